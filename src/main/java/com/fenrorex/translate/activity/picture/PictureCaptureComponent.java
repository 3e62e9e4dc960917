/*
 * Component contract with one call that injects the capture activity's dependencies.
 */
package com.fenrorex.translate.activity.picture;

public interface PictureCaptureComponent {

	void injectMembers(PictureCaptureActivityPhoto activity);
}
