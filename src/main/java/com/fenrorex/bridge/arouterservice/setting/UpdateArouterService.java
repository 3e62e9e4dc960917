package com.fenrorex.bridge.arouterservice.setting;

import a.a.a.a.c.a_2;

import android.content.Context;

import com.fenrorex.bridge.protocol.IUpdateApi;

public class UpdateArouterService {

    /**
     * All three methods fall back to false when "/setting/updateable" yields nothing, and they
     * repeat the lookup on every call.
     */
    public static boolean isUpdateAble(Context mContext) {
        boolean updateAble = false;
        IUpdateApi updateApi =
                (IUpdateApi) a_2.c().a("/setting/updateable").s();
        if (updateApi != null) {
            updateAble = updateApi.isUpdateAble(mContext);
        }
        return updateAble;
    }

    public static boolean isLocalVersionCanUse(Context mContext) {
        // false also covers the missing service, so callers cannot tell the two cases apart.
        boolean canUse = false;
        IUpdateApi updateApi =
                (IUpdateApi) a_2.c().a("/setting/updateable").s();
        if (updateApi != null) {
            canUse = updateApi.isLocalVersionCanUse(mContext);
        }
        return canUse;
    }

    public static boolean isLocalCanUse(Context mContext) {
        boolean localCanUse = false;
        IUpdateApi updateApi =
                (IUpdateApi) a_2.c().a("/setting/updateable").s();
        if (updateApi != null) {
            localCanUse = updateApi.isLocalCanUse(mContext);
        }
        return localCanUse;
    }
}
