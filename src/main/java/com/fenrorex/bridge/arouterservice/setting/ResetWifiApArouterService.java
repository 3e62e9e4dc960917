/*
 * Triggers a Wi-Fi access point reset through the settings provider and reports whether a provider
 * was there to carry it out.
 */
package com.fenrorex.bridge.arouterservice.setting;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Context;

import com.fenrorex.bridge.protocol.IResetWifiApApi;

import org.jetbrains.annotations.NotNull;

public class ResetWifiApArouterService {

    public static boolean resetWifiAp(@NotNull Context mContext) {
        IResetWifiApApi updateApi =
                (IResetWifiApApi) ARouter.getInstance().build("/setting/resetwifiap").navigation();
        if (updateApi == null) return false;
        updateApi.resetWifiAp(mContext);
        // A true result only means the provider's call returned; nothing it produces is passed on.
        return true;
    }
}
