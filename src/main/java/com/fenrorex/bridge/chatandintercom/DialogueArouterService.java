package com.fenrorex.bridge.chatandintercom;

import a.a.a.a.b.a_2;

import android.content.Context;

public class DialogueArouterService {
    public static final String DIALOGUE_FAST = "dialogue_fast";

    public static void jumpDialogue() {
        a_2 postcard = a.a.a.a.c.a_2.c().a("/dialogue/main");
        // DIALOGUE_FAST is always set to true. Every jump takes this path.
        postcard.a(DIALOGUE_FAST, true);
        postcard.s();
    }

    public static int getDialogueALangID(Context context) {
        IDialogueLang mDialogueLang = (IDialogueLang) a.a.a.a.c.a_2.c().a("/dialogue/dialogue/language").s();
        // Both language getters return 0 when no language service is found, for side A and side B
        // alike.
        if (mDialogueLang != null) {
            return mDialogueLang.getALangID(context);
        }
        return 0;
    }

    public static int getDialogueBLangID(Context context) {
        IDialogueLang mDialogueLang = (IDialogueLang) a.a.a.a.c.a_2.c().a("/dialogue/dialogue/language").s();
        if (mDialogueLang != null) {
            return mDialogueLang.getBLangID(context);
        }
        return 0;
    }
}
