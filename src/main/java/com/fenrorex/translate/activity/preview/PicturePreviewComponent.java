/*
 * Declares the single entry point that fills a PicturePreviewActivity's dependencies.
 */
package com.fenrorex.translate.activity.preview;

public interface PicturePreviewComponent {
    void inject(PicturePreviewActivity activity);
}
