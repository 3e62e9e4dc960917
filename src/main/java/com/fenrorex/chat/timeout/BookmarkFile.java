/*
 * Derives the bookmark file location under the external storage root; saveBookmarks takes a
 * message list but its body is empty.
 */
package com.fenrorex.chat.timeout;

import android.os.Environment;

import com.fenrorex.chat.entity.CollectionEntity;

import java.util.List;

public class BookmarkFile {
    private static final String bookmarkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bookmark";

    public static String getFilePath() {
        // Appends the file name to the folder, giving <external root>/Bookmark/Bookmark.txt.
        return bookmarkPath + "/" + "Bookmark.txt";
    }

    public static void saveBookmarks(List<CollectionEntity> messages) {
    }

}
