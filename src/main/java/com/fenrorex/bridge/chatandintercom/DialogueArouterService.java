/*
 * Opens the dialogue screen in fast mode and reads the two dialogue language IDs from the dialogue
 * language provider.
 */
package com.fenrorex.bridge.chatandintercom;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Context;

public class DialogueArouterService {
    public static final String DIALOGUE_FAST = "dialogue_fast";

    public static void jumpDialogue() {
        Postcard postcard = ARouter.getInstance().build("/dialogue/main");
        // The target screen receives the DIALOGUE_FAST extra set to true.
        postcard.withBoolean(DIALOGUE_FAST, true);
        postcard.navigation();
    }

    public static int getDialogueALangID(Context context) {
        IDialogueLang mDialogueLang = (IDialogueLang) ARouter.getInstance().build("/dialogue/dialogue/language").navigation();
        if (mDialogueLang != null) {
            Integer langId = mDialogueLang.getALangID(context);
            // A null ID is mapped to 0 instead of being unboxed, so null gives 0 and 5 gives 5.
            // The method also returns 0 when no provider exists, which makes the two cases look
            // alike.
            return langId != null ? langId : 0;
        }
        return 0;
    }

    public static int getDialogueBLangID(Context context) {
        IDialogueLang mDialogueLang = (IDialogueLang) ARouter.getInstance().build("/dialogue/dialogue/language").navigation();
        if (mDialogueLang != null) {
            // Applies the same fallback to the B language that the A side uses.
            Integer langId = mDialogueLang.getBLangID(context);
            return langId != null ? langId : 0;
        }
        return 0;
    }
}
