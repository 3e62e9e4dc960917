/*
 * Binds to IntercomService and forwards IService calls to it, while also serving as the callback
 * the service reports back to. Binding starts in the constructor and completes asynchronously.
 * Until onServiceConnected stores the service, request methods return 10003, query methods return
 * null and setCurrActiveGid does nothing. Subclasses override the empty callback methods and the
 * onServiceConnected hook to react to results. destroy unregisters and unbinds, and must be called
 * only once, since unbinding an already unbound connection throws.
 */
package com.fenrorex.intercom.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fenrorex.intercom.common.HintCache;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.entity.ICMReqChannel;
import com.fenrorex.intercom.entity.ICMReqExit;
import com.fenrorex.intercom.entity.ICMReqInvite;
import com.fenrorex.intercom.entity.ICMReqJoin;
import com.fenrorex.intercom.entity.ICMReqMessage;
import com.fenrorex.intercom.entity.ICMReqSetChannelCfg;
import com.fenrorex.intercom.entity.ICMReqSetGName;
import com.fenrorex.logger.Logger;

import java.util.List;

public class IntercomServiceClient implements ICallback, IService {
    protected Context mContext;
    /**
     * The key under which this client registers its callback is the runtime subclass's simple
     * name, so two live clients of the same subclass use the same key.
     */
    private String TAG = getClass().getSimpleName();
    private IntercomService mService;
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only when the service runs in the same process and returns its local
            // ICMBinder.
            mService = ((IntercomService.ICMBinder)service).getService();
            mService.addCallback(TAG, IntercomServiceClient.this);
            Logger.log(TAG + " onServiceConnected");
            // Runs after registration, so the subclass hook can already issue requests and receive
            // their results.
            IntercomServiceClient.this.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is cleared, so later calls fall back to 10003 or null.
            mService = null;
            Logger.log(TAG + " onServiceDisconnected");
        }
    };

    public IntercomServiceClient(Context context){
        this.mContext = context;
        connect();
    }

    public void destroy(){
        // Unregisters first, while mService is still set, and then unbinds.
        if(null != mService) mService.delCallback(TAG);
        disconnect();
    }

    protected void onServiceConnected(){

    }

    private void connect(){
        Intent intent = new Intent(mContext, IntercomService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The connection callback
        // arrives later on the main thread.
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void disconnect(){
        mContext.unbindService(mConnection);
    }

    /**
     * A no-op. The client registers itself in onServiceConnected, so registration requests made
     * through it are ignored.
     */
    @Override
    public void addCallback(String key, ICallback callback) {}

    @Override
    public void delCallback(String key) {}

    @Override
    public int getChannels(ICMReqChannel body) {
        // 10003 is returned for every request while no service is bound. The other forwarding
        // methods use the same value.
        return null != mService ? mService.getChannels(body) : 10003;
    }

    @Override
    public int joinChannel(ICMReqJoin body) {
        return null != mService ? mService.joinChannel(body) : 10003;
    }

    @Override
    public int newChannel(ICMReqJoin body) {
        return null != mService ? mService.newChannel(body) : 10003;
    }

    @Override
    public int exitChannel(ICMReqExit body) {
        return null != mService ? mService.exitChannel(body) : 10003;
    }

    @Override
    public int getInviteCode(ICMReqInvite body) {
        return null != mService ? mService.getInviteCode(body) : 10003;
    }

    @Override
    public int getOfflineMessage(ICMReqMessage messagelist) {
        return null != mService ? mService.getOfflineMessage(messagelist) : 10003;
    }

    @Override
    public int setChannelCfg(ICMReqSetChannelCfg body) {
        return null != mService ? mService.setChannelCfg(body) : 10003;
    }

    @Override
    public int sendMessage(ICMMessage msg) {
        return null != mService ? mService.sendMessage(msg) : 10003;
    }

    @Override
    public int setGroupName(ICMReqSetGName body) {
        return null != mService ? mService.setGroupName(body) : 10003;
    }

    /**
     * Empty by default. Subclasses override the result callbacks they need.
     */
    @Override
    public void onSetGroupName(int code, ICMReqSetGName resp) {}

    @Override
    public void onNotifyGroupNameChange(ICMReqSetGName resp) {}

    @Override
    public int play(ICMMessage info) {
        return null != mService ? mService.play(info) : 10003;
    }

    @Override
    public void onTranslate(int code, ICMMessage resp) {}

    @Override
    public int translate(ICMMessage body) {
        return null != mService ? mService.translate(body) : 10003;
    }

    @Override
    public void onChannel(String value, ICMChannel resp) {

    }

    @Override
    public void onChannels(int code, List<ICMChannel> resp) {

    }

    @Override
    public void onNewChannel(int code, ICMChannel resp) {

    }

    @Override
    public void onExitChannel(int code, ICMChannel resp) {}

    @Override
    public void onJoinChannel(int code, ICMChannel resp) {

    }

    @Override
    public void onSendMessage(int code) {

    }

    @Override
    public void onGetInvite(int code, ICMChannel resp) {}

    @Override
    public void onOfflineMessage(int code, String id) {}

    @Override
    public void onMessage(String groupId, ICMMessage msg) {

    }

    @Override
    public void onSetChannelCfg(int code, ICMChannel resp) {}

    @Override
    public void onHintMessage(HintCache message) {}

    @Override
    public List<ICMMessage> getICMMessages(String groupId, long sendTime, int limit) {
        // Returns null rather than an empty list while unbound, so callers must check for it.
        if(null != mService){
            return mService.getICMMessages(groupId, sendTime, limit);
        }
        return null;
    }

    @Override
    public List<ICMChannel> getICMChannels() {
        if(null != mService){
            return mService.getICMChannels();
        }
        return null;
    }

    @Override
    public ICMChannel getICMChannel(String groupId) {
        if(null != mService){
            return mService.getICMChannel(groupId);
        }
        return null;
    }

    @Override
    public void setCurrActiveGid(String gid) {
        if(null != mService) mService.setCurrActiveGid(gid);
    }
}
