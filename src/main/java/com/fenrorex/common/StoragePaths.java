/*
 * Builds folder paths under external storage once, when the class initializes: Bookmark, then CSV
 * inside it, then three folders inside CSV.
 */
package com.fenrorex.common;

import android.os.Environment;

public class StoragePaths {
    public static final String BOOKMARK_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bookmark";

    public static final String CSV_PATH = BOOKMARK_PATH + "/CSV";

    public static final String DIALOG_TALK_ONLINE_PATH = CSV_PATH + "/Dialog_Talk_Online";

    public static final String DIALOG_TALK_OFFLINE_PATH = CSV_PATH + "/Dialog_Talk_Offline";

    public static final String FAVORITE_PATH = CSV_PATH + "/Favorite";
}
