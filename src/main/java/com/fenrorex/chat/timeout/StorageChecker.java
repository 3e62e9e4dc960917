/*
 * Checks free space against fixed MB thresholds using StorageStats, and offers a reverse lookup
 * from value to key in a LongSparseArray.
 */
package com.fenrorex.chat.timeout;

import android.content.Context;
import android.util.LongSparseArray;

public class StorageChecker {
    /**
     * SD卡剩余空间不大于50M，或者默认存储剩余空间不大于300M时返回false
     */
    public static boolean hasEnoughSpace(Context context) {
        boolean flag = true;
        // Entry 0 of the stats is checked when there is no SD card or default storage is chosen;
        // otherwise entry 1 is checked.
        if (!StorageStats.hasSdCard(context) || PlaybackSettings.getInstance(context).isDefaultStorage()) {
            // Integer division truncates, so 300.9 MB counts as 300 and fails the check; exactly
            // 301 MB passes.
            long freesize = (StorageStats.getStorageStats(context).get(0).freeSize) / 1024 / 1024;
            System.out.println("freesize:" + freesize);
            if (freesize <= 300) {
                flag = false;
            }
        } else {
            long freesize = (StorageStats.getStorageStats(context).get(1).freeSize) / 1024 / 1024;
            if (freesize <= 50) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Linear scan in ascending key order that returns the first key whose value equals the given
     * string. A null value never matches, and -1 means not found.
     */
    public static long findKeyByValue(LongSparseArray<String> arrayList, String value) {
        long result = -1;
        for (int i = 0; i < arrayList.size(); i++) {
            long key = arrayList.keyAt(i);
            String obj = arrayList.valueAt(i);
            if (obj != null && obj.equals(value)) {
                result = key;
                break;
            }
        }
        return result;
    }

}
