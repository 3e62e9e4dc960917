/*
 * Groups the three roles of the intercom home screen. The view is what the presenter drives. The
 * model wraps channel data, stored settings and callbacks. The presenter actions are what the view
 * triggers from the title bar and the mute dialog.
 */
package com.fenrorex.intercom.activity.home;

import com.fenrorex.intercom.IntercomAdapter;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.universal.mvp.IModel;
import com.fenrorex.universal.mvp.IView;

import java.util.List;

public interface IntercomContract {

    interface IIntercomView extends IView {
        void setAdapter(IntercomAdapter adapter);
        void refreshView(IntercomAdapter adapter);
        void setAudioEnableView(int resId);
        void showMuteConfirm();
    }

    interface IIntercomModel extends IModel {
        List<ICMChannel> getChannels();
        void setICallback(IIntercomCallback callback);
        String getActiveChannel();
        void setActiveChannel(String gid);
        boolean isAudioEnabled();
        void setAudioEnabled(boolean enabled);
    }


    interface IIntercomPresenter {
        void audioEnabled();
        void confirmAudioMute();
    }

}
