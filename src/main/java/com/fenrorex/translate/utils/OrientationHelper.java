/*
 * Turns two axis readings into a rotation angle: the larger-magnitude axis decides, and beyond ±7
 * gives 270, 90, 0 or 180, else 360 (x=8, y=2 gives 270).
 */
package com.fenrorex.translate.utils;

/**
 * a helper utility class to detect device orientation.
 *
 */

public class OrientationHelper {

	public static int getRotationAngle(float x, float y) {
		int resultAngle = 360; // default

		if (Math.abs(x) > Math.abs(y)) {
			if (x > 7.0f) {
				resultAngle = 270;
			}
			else if (x < -7.0f) {
				resultAngle = 90;
			}
		} else {

			if (y > 7.0f) {
				resultAngle = 0;
			}
			else if (y < -7.0f) {
				resultAngle = 180;
			}
		}
		return resultAngle;
	}
}
