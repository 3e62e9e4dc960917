/*
 * Supplies the chat screen's dependencies: the given view, one ICMSynthesisModel created in the
 * constructor, and a new ICMChatModel on each provideChatModel call. Every chat model is built
 * around that same synthesis model, so provideSpeechModel and the chat model share one instance.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Context;

import com.fenrorex.intercom.model.ICMSynthesisModel;

public class ICMChatModule {

    private ICMChatContract.IICMChatView view;
    private Context context;
    private ICMSynthesisModel synthesisModel;


    public ICMChatModule(Context context, ICMChatContract.IICMChatView view){
        this.view = view;
        this.context = context;

        synthesisModel = new ICMSynthesisModel(context);
    }

    ICMChatContract.IICMChatView provideView(){
        return view;
    }

    ICMSynthesisModel provideSpeechModel(){
        return synthesisModel;
    }

    ICMChatContract.IICMChatModel provideChatModel(){
        ICMChatModel model = new ICMChatModel(context, synthesisModel);
        return model;
    }
}
