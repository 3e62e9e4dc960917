/*
 * Asks the settings update provider three yes-or-no questions about updates and the local version.
 * Each method resolves the same route again and answers false when no provider is found.
 */
package com.fenrorex.bridge.arouterservice.setting;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Context;

import com.fenrorex.bridge.protocol.IUpdateApi;

public class UpdateArouterService {

    public static boolean isUpdateAble(Context mContext) {
        // false also stands for a missing provider, so a caller cannot tell "no update" apart from
        // "no provider".
        boolean updateAble = false;
        IUpdateApi updateApi =
                (IUpdateApi) ARouter.getInstance().build("/setting/updateable").navigation();
        if (updateApi != null) {
            updateAble = updateApi.isUpdateAble(mContext);
        }
        return updateAble;
    }

    public static boolean isLocalVersionCanUse(Context mContext) {
        // Uses the same route and false default as isUpdateAble; only the provider method that
        // gets called is different.
        boolean canUse = false;
        IUpdateApi updateApi =
                (IUpdateApi) ARouter.getInstance().build("/setting/updateable").navigation();
        if (updateApi != null) {
            canUse = updateApi.isLocalVersionCanUse(mContext);
        }
        return canUse;
    }

    public static boolean isLocalCanUse(Context mContext) {
        boolean localCanUse = false;
        IUpdateApi updateApi =
                (IUpdateApi) ARouter.getInstance().build("/setting/updateable").navigation();
        if (updateApi != null) {
            localCanUse = updateApi.isLocalCanUse(mContext);
        }
        return localCanUse;
    }
}
