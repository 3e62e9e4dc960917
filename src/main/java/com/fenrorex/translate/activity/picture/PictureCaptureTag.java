/*
 * Empty marker interface; it has no members, so it constrains nothing.
 */
package com.fenrorex.translate.activity.picture;

public interface PictureCaptureTag {
}
