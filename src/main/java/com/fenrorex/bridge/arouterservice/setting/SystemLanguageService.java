package com.fenrorex.bridge.arouterservice.setting;

import a.a.a.a.c.a_2;

import com.fenrorex.bridge.protocol.ILanguageApi;

public class SystemLanguageService {

    public static String getSystemLanguage() {
        // Stays null when no service is found, so callers must handle a null language.
        String language = null;
        ILanguageApi languageApi = (ILanguageApi) a_2.c().a("/setting/language").s();
        if (languageApi != null) {
            language = languageApi.getSystemLanguage();
        }
        return language;
    }
}
