/*
 * Declares no methods. PicturePreviewPresenter implements it.
 */
package com.fenrorex.translate.activity.preview;

public interface PicturePreviewPresenterMarker {
}
