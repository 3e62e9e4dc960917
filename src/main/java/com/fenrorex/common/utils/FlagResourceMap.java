/*
 * Maps numeric ids to bundled mipmap flag images. getFlagResId asks getFlagResIds for the table
 * and returns -1 when the id has no entry. getFlagResIds builds the table on its first call and
 * keeps it in a static field, which every later call reuses. The table covers a fixed set of ids
 * with gaps, so callers must treat -1 as "no bundled image" and not as a usable resource id.
 */
package com.fenrorex.common.utils;

import android.content.Context;
import android.util.SparseArray;

import com.fenrorex.common.R;

/**
 * <pre>
 *   Desc   : 国旗资源管理
 * </pre>
 */
public class FlagResourceMap {

    /**
     * Null until the first getFlagResIds call fills it. After that, the same SparseArray is handed
     * to every caller, so any caller that adds or removes entries changes the table for all later
     * lookups.
     */
    private static SparseArray<Integer> flagResIds = null;

    /**
     * Looks up the bundled image for an id. For example, id 5 yields R.mipmap.defaultflag_5, while
     * id 2 or id 8 has no entry in the table, so the null check below turns it into -1.
     */
    public static int getFlagResId(Context context, int id) {
        SparseArray<Integer> arr = getFlagResIds(context);
        Integer resId = arr.get(id);
        if (resId == null) {
            return -1;
        }
        return resId;
    }

    public static SparseArray<Integer> getFlagResIds(Context context) {
        // Later calls return the cached table without rebuilding it.
        if (flagResIds != null) {
            return flagResIds;
        }
        // Keys are the numeric ids and values are the matching mipmap resource ids. Ids such as 2,
        // 8, 15, 26 and 29 are not put, so lookups for them fall through to -1 in getFlagResId.
        flagResIds = new SparseArray<>();

        flagResIds.put(0, R.mipmap.defaultflag_0);
        flagResIds.put(1, R.mipmap.defaultflag_1);
        flagResIds.put(3, R.mipmap.defaultflag_3);
        flagResIds.put(4, R.mipmap.defaultflag_4);
        flagResIds.put(5, R.mipmap.defaultflag_5);
        flagResIds.put(6, R.mipmap.defaultflag_6);
        flagResIds.put(7, R.mipmap.defaultflag_7);
        flagResIds.put(9, R.mipmap.defaultflag_9);
        flagResIds.put(10, R.mipmap.defaultflag_10);
        flagResIds.put(11, R.mipmap.defaultflag_11);
        flagResIds.put(12, R.mipmap.defaultflag_12);
        flagResIds.put(13, R.mipmap.defaultflag_13);
        flagResIds.put(14, R.mipmap.defaultflag_14);
        flagResIds.put(16, R.mipmap.defaultflag_16);
        flagResIds.put(17, R.mipmap.defaultflag_17);

        flagResIds.put(18, R.mipmap.defaultflag_18);
        flagResIds.put(19, R.mipmap.defaultflag_19);
        flagResIds.put(20, R.mipmap.defaultflag_20);
        flagResIds.put(21, R.mipmap.defaultflag_21);
        flagResIds.put(22, R.mipmap.defaultflag_22);
        flagResIds.put(23, R.mipmap.defaultflag_23);
        flagResIds.put(24, R.mipmap.defaultflag_24);
        flagResIds.put(25, R.mipmap.defaultflag_25);
        flagResIds.put(27, R.mipmap.defaultflag_27);
        flagResIds.put(28, R.mipmap.defaultflag_28);
        flagResIds.put(30, R.mipmap.defaultflag_30);
        flagResIds.put(33, R.mipmap.defaultflag_33);
        flagResIds.put(34, R.mipmap.defaultflag_34);
        flagResIds.put(35, R.mipmap.defaultflag_35);
        flagResIds.put(36, R.mipmap.defaultflag_36);
        flagResIds.put(37, R.mipmap.defaultflag_37);
        flagResIds.put(38, R.mipmap.defaultflag_38);
        flagResIds.put(45, R.mipmap.defaultflag_45);
        flagResIds.put(47, R.mipmap.defaultflag_47);
        flagResIds.put(53, R.mipmap.defaultflag_53);
        flagResIds.put(55, R.mipmap.defaultflag_55);
        flagResIds.put(57, R.mipmap.defaultflag_57);
        flagResIds.put(59, R.mipmap.defaultflag_59);
        flagResIds.put(60, R.mipmap.defaultflag_60);
        flagResIds.put(61, R.mipmap.defaultflag_61);
        flagResIds.put(62, R.mipmap.defaultflag_62);
        flagResIds.put(63, R.mipmap.defaultflag_63);
        flagResIds.put(64, R.mipmap.defaultflag_64);
        flagResIds.put(65, R.mipmap.defaultflag_65);
        flagResIds.put(66, R.mipmap.defaultflag_66);
        flagResIds.put(67, R.mipmap.defaultflag_67);
        flagResIds.put(68, R.mipmap.defaultflag_68);
        flagResIds.put(69, R.mipmap.defaultflag_69);
        flagResIds.put(70, R.mipmap.defaultflag_70);
        flagResIds.put(71, R.mipmap.defaultflag_71);
        flagResIds.put(72, R.mipmap.defaultflag_72);
        flagResIds.put(73, R.mipmap.defaultflag_73);
        flagResIds.put(76, R.mipmap.defaultflag_76);
        flagResIds.put(77, R.mipmap.defaultflag_77);
        flagResIds.put(78, R.mipmap.defaultflag_78);
        flagResIds.put(80, R.mipmap.defaultflag_80);
        flagResIds.put(81, R.mipmap.defaultflag_81);
        flagResIds.put(83, R.mipmap.defaultflag_83);
        flagResIds.put(84, R.mipmap.defaultflag_84);
        flagResIds.put(85, R.mipmap.defaultflag_85);
        flagResIds.put(86, R.mipmap.defaultflag_86);
        flagResIds.put(87, R.mipmap.defaultflag_87);
        flagResIds.put(92, R.mipmap.defaultflag_92);
        flagResIds.put(110, R.mipmap.defaultflag_110);
        flagResIds.put(111, R.mipmap.defaultflag_111);
        flagResIds.put(112, R.mipmap.defaultflag_112);
        flagResIds.put(113, R.mipmap.defaultflag_113);
        flagResIds.put(114, R.mipmap.defaultflag_114);
        flagResIds.put(117, R.mipmap.defaultflag_117);
        flagResIds.put(118, R.mipmap.defaultflag_118);
        flagResIds.put(119, R.mipmap.defaultflag_119);

        flagResIds.put(121, R.mipmap.defaultflag_121);
        flagResIds.put(122, R.mipmap.defaultflag_122);
        flagResIds.put(124, R.mipmap.defaultflag_124);
        flagResIds.put(125, R.mipmap.defaultflag_125);
        flagResIds.put(127, R.mipmap.defaultflag_127);
        flagResIds.put(128, R.mipmap.defaultflag_128);

        // The returned array is the cached field itself, not a copy.
        return flagResIds;
    }
}
