package com.fenrorex.chat.timeout;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Size of the storages: entry 0 is the default (shared) storage, the entries after it the
 * removable SD cards.
 */
public class StorageStats {

    public static class StorageStat {
        public String path;
        public long totalSize;
        public long freeSize;
    }

    public static List<StorageStat> getStorageStats(Context context) {
        List<StorageStat> stats = new ArrayList<>();
        stats.add(statOf(Environment.getExternalStorageDirectory()));
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (int i = 1; i < dirs.length; i++) {
                if (dirs[i] != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
                    stats.add(statOf(volumeRoot(dirs[i])));
                }
            }
        }
        return stats;
    }

    public static boolean hasSdCard(Context context) {
        return getStorageStats(context).size() > 1;
    }

    public static List<StorageStat> getSdCardStats(Context context) {
        return getStorageStats(context);
    }

    /** The volume's root: the app folder is <root>/Android/data/<package>/files. */
    private static File volumeRoot(File appDir) {
        String path = appDir.getAbsolutePath();
        int index = path.indexOf("/Android/data/");
        return index > 0 ? new File(path.substring(0, index)) : appDir;
    }

    private static StorageStat statOf(File dir) {
        StorageStat stat = new StorageStat();
        stat.path = dir.getAbsolutePath();
        StatFs statFs = new StatFs(stat.path);
        stat.totalSize = statFs.getTotalBytes();
        stat.freeSize = statFs.getAvailableBytes();
        return stat;
    }
}
