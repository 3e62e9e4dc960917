/*
 * Gets the system language string from the settings provider.
 */
package com.fenrorex.bridge.arouterservice.setting;

import com.alibaba.android.arouter.launcher.ARouter;

import com.fenrorex.bridge.protocol.ILanguageApi;

public class SystemLanguageService {

    public static String getSystemLanguage() {
        // Stays null when no provider answers the route, so callers must check before they use the
        // result.
        String language = null;
        ILanguageApi languageApi = (ILanguageApi) ARouter.getInstance().build("/setting/language").navigation();
        if (languageApi != null) {
            language = languageApi.getSystemLanguage();
        }
        return language;
    }
}
