/*
 * Groups the three roles of the chat screen. The view side takes display commands such as title,
 * hint bar, adapter, scrolling and edit mode, and reports the last visible row back. The model
 * side runs recognition, translation and playback, loads messages and channels, and reports
 * through a callback. The presenter side receives user actions. In the activity shown, presses
 * start and stop recognition through the presenter, and the presenter drives the screen through
 * IICMChatView.
 */
package com.fenrorex.intercom.activity.chat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

import java.util.List;

public interface ICMChatContract {

    public interface IICMChatView extends IView {

        public void msgEdit(boolean isEdit);
        public void allCheckSelect(boolean isCheck);

        void setMainTitleText(String text);

        void setHintView(int backResId, String text);

        void hideHintView();

        void setAdapter(RecyclerView.Adapter adapter);

        void scrollToBottom();

        void scrollToPosition(int position);

        int getBottomMsgPosition();

    }

    public interface IICMChatModel extends IModel {

        int startTranslate(ICMMessage message);

        int startRecognizer();

        void stopRecognizer();

        void setChannel(ICMChannel channel);

        void setCallback(ICallback callback);

        List<ICMMessage> getMessages(long sendTime, int limitSize);

        List<ICMChannel> getChannels();

        Language getLanguage();

        void playMessage(ICMMessage message);
    }

    public interface IICMChatPresenter {

        void onRightKeyDown();

        void onLeftKeyDown();

        void showHintMessage();

        void onActivityResult(Intent intent);

        void startRecognizer();

        void stopRecognizer();

        void showMoreView();

        void showMoreMessage();


    }

}
