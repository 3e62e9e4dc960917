/*
 * Declares injection into the chat activity and exposes the chat and synthesis models.
 */
package com.fenrorex.intercom.activity.chat;

import com.fenrorex.intercom.model.ICMSynthesisModel;

public interface ICMChatComponent {

    void inject(ICMChatActivity activity);

    ICMChatContract.IICMChatModel chatModel();

    ICMSynthesisModel synthesisModel();
}
