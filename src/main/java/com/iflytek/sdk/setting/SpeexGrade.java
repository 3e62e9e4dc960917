/*
 * Defines short codes for audio compression grades, with SPEEX_RAW (-1) for uncompressed audio and
 * SPEEX_0 through SPEEX_10 for Speex levels; MscRecognizerController maps only RAW, 7 and 10 to
 * settings.
 */
package com.iflytek.sdk.setting;

public class SpeexGrade {

	public static final short SPEEX_RAW = -1;

	public static final short SPEEX_0 = 0;

	public static final short SPEEX_1 = 1;

	public static final short SPEEX_2 = 2;

	public static final short SPEEX_3 = 3;

	public static final short SPEEX_4 = 4;

	public static final short SPEEX_5 = 5;

	public static final short SPEEX_6 = 6;

	public static final short SPEEX_7 = 7;

	public static final short SPEEX_8 = 8;

	public static final short SPEEX_9 = 9;

	public static final short SPEEX_10 = 10;

}
