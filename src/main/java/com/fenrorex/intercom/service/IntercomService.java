package com.fenrorex.intercom.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenrorex.common.ScreenBroadcastReceiver;
import com.fenrorex.common.utils.BreathLightUtils;
import com.fenrorex.intercom.common.HintCache;
import com.fenrorex.intercom.common.ICMConstant;
import com.fenrorex.intercom.common.ICMEventMSG;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.intercom.common.Intercom;
import com.fenrorex.intercom.database.ICMChannelDB;
import com.fenrorex.intercom.database.ICMMessageDB;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.intercom.entity.ICMReqChannel;
import com.fenrorex.intercom.entity.ICMReqExit;
import com.fenrorex.intercom.entity.ICMReqInvite;
import com.fenrorex.intercom.entity.ICMReqJoin;
import com.fenrorex.intercom.entity.ICMReqMessage;
import com.fenrorex.intercom.entity.ICMReqSetChannelCfg;
import com.fenrorex.intercom.entity.ICMReqSetGName;
import com.fenrorex.intercom.entity.MessageTags;
import com.fenrorex.intercom.model.IntercomState;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.config.StoragePaths;
import com.fenrorex.universal.entity.http.BaseMsg;
import com.fenrorex.universal.entity.http.BaseReply;
import com.fenrorex.universal.entity.push.Packet;
import com.fenrorex.universal.gson.GsonHolder;
import com.fenrorex.universal.push.IMPush;
import com.fenrorex.universal.push.IPushCallback;
import com.fenrorex.universal.push.mpush.MPushHelper;
import com.fenrorex.universal.thread.TimeoutScheduler;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IntercomService extends Service implements IService {
    private String TAG = getClass().getSimpleName();
    private Map<String, ICallback> mCallbacks = null;
    private IMPush mPush;
    private ICMChannelDB mChannelDB;
    private ICMMessageDB mMessageDB;
    private ICMPlayer mPlayer;
    private List<ICMChannel> mChannels;
    private String mActiveGid;                    //当前频道
    private AtomicInteger mSession = new AtomicInteger();    //消息ID
    private Map<String, Long> lastMessage;                    //最后一条消息的时间
    private TimeoutScheduler<RequestHeader> timeoutManager;    //消息超时
    /**
     * 全局播放状态
     */
    private boolean isGlobalEnabled;
    /**
     * 前台播放
     */
    private boolean isAudioEnabled;
    private HintCache mUnreadStack;                //未读消息缓存
    private ScreenBroadcastReceiver receiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new ICMBinder();
    }

    public class ICMBinder extends Binder {
        public IntercomService getService() {
            return IntercomService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("start intercom service");
        // 统计编号置0
        mSession.set(0);
        // 回调列表容器
        mCallbacks = new ConcurrentHashMap<>();

        mUnreadStack = HintCache.getInstance(getApplicationContext());

        //播放
        mPlayer = new ICMPlayer();
        mPlayer.start();
        // 初始化全局播放状态
        isGlobalEnabled = IntercomState.isAudioEnabled(this);
        isAudioEnabled = true;
        // 初始化频道和消息
        initChannels();
        initMessages();
        initTimeoutManager();
        initPush();
        // EventBus is registered after the player, the channels and the state exist, because
        // events use mPlayer and mActiveGid at once.
        EventBus.getDefault().register(this);
        register();
    }

    private void register() {
        receiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("stop intercom service");
        EventBus.getDefault().unregister(this);
        // mPush is null while disconnected, so its callback is removed only if a connection
        // exists.
        if (mPush != null)
            mPush.delCallback(TAG);
        MPushHelper.INSTANCE.removeCallback(TAG);

        mPlayer.destroy();

        try {
            // unregisterReceiver throws if the receiver is not registered, so the failure is
            // caught and only logged.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 添加回调
     *
     * @param tag
     * @param callback
     */
    @Override
    public void addCallback(String tag, ICallback callback) {
        mCallbacks.put(tag, callback);
    }

    /**
     * 删除回调
     *
     * @param tag
     */
    @Override
    public void delCallback(String tag) {
        mCallbacks.remove(tag);
    }

    /**
     * 获取频道列表
     *
     * @param body
     * @return
     */
    @Override
    public int getChannels(ICMReqChannel body) {
        // The local database list goes to listeners right away with code 0. The server's list
        // follows later through handlerChannles.
        refreshChannels();
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.findlist", ICMConstant.SESSION_GET_CHANNEL);
    }

    /**
     * 加入频道
     *
     * @param body
     * @return
     */
    @Override
    public int joinChannel(ICMReqJoin body) {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.join", ICMConstant.SESSION_JOIN_INTERCOM);
    }

    /**
     * 新建频道
     *
     * @param body
     * @return
     */
    @Override
    public int newChannel(ICMReqJoin body) {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.create", ICMConstant.SESSION_CREATE_INTERCOM);
    }

    /**
     * 退出频道
     *
     * @param body
     * @return
     */
    @Override
    public int exitChannel(ICMReqExit body) {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.exit", ICMConstant.SESSION_EXIT_CHANNEL);
    }

    /**
     * 获取邀请码
     *
     * @param body
     * @return
     */
    @Override
    public int getInviteCode(ICMReqInvite body) {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.applyinvitationcode", ICMConstant.SESSION_GET_INVITA);
    }

    /**
     * 获取离线消息
     *
     * @param body
     * @return
     */
    @Override
    public int getOfflineMessage(ICMReqMessage body) {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.getofflinemessage", ICMConstant.SESSION_GET_MESSAGE);
    }

    /**
     * 设置频道参数
     *
     * @param body
     * @return
     */
    @Override
    public int setChannelCfg(ICMReqSetChannelCfg body) {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.setprivateconfiguration", ICMConstant.SESSION_SET_CHANNELCFG);
    }

    /**
     * 发送消息
     *
     * @param body
     * @return
     */
    @Override
    public int sendMessage(ICMMessage body) {
        // The send time is stamped before sending, so the stored copy and the packet carry the
        // same time. The message is saved locally only if the push was accepted.
        body.setSendTime(System.currentTimeMillis());
        int code = putPacket(body, "com.fenrorex.mpush.plugins.intercom.plus.chat", ICMConstant.SESSION_SEND_MESSAGE);
        if (code == 0) {
            addMessage(body, false);
        }
        return code;
    }

    @Override
    public int setGroupName(ICMReqSetGName body) {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.plus.setgname", ICMConstant.SESSION_SET_GROUP_NAME);
    }

    /**
     * 获取消息
     *
     * @param gid
     * @param lastId
     * @param count
     * @return
     */
    @Override
    public List<ICMMessage> getICMMessages(String gid, long lastId, int count) {
        mMessageDB = new ICMMessageDB(getApplicationContext());
        return mMessageDB.query(gid, lastId, count);
    }

    /**
     * 获取频道列表
     *
     * @return
     */
    @Override
    public List<ICMChannel> getICMChannels() {
        return mChannels;
    }

    /**
     * 获取频道
     *
     * @param gid
     * @return
     */
    @Override
    public ICMChannel getICMChannel(String gid) {
        int size = mChannels == null ? 0 : mChannels.size();
        ICMChannel channel = null;
        if (size > 0) {
            for (ICMChannel temp : mChannels) {
                String tmpId = temp.getGid();
                // Channels with an empty gid are skipped. A null gid or no match returns null.
                if (!TextUtils.isEmpty(tmpId) && temp.getGid().equals(gid)) {
                    channel = temp;
                    break;
                }
            }
        }
        return channel;
    }

    /**
     * 点击播放消息
     *
     * @param body
     * @return
     */
    @Override
    public int play(ICMMessage body) {
        // Clicking a message replaces the whole playlist instead of queuing behind it.
        mPlayer.stopAndClear();
        mPlayer.addPlaylist(body);
        return 0;
    }

    /**
     * 翻译
     *
     * @param body
     * @return
     */
    @Override
    public int translate(ICMMessage body) {
        return putTranslate(body);
    }

    /**
     * mpush绑定成功后,获取离线消息
     */
    private void getOfflineMessage() {
        ICMReqMessage msg = new ICMReqMessage();
        msg.setDeviceId(ICMUtils.getDeviceId(this));
        getOfflineMessage(msg);
    }

    /**
     * 初始化频道
     */
    private void initChannels() {

        mChannelDB = new ICMChannelDB(getApplicationContext());
        mChannels = mChannelDB.query();
        mActiveGid = IntercomState.getCheckedChannel(this);
    }

    /**
     * 初始化消息
     */
    private void initMessages() {
        mMessageDB = new ICMMessageDB(getApplicationContext());
        lastMessage = new ConcurrentHashMap<>();
    }

    /**
     * 请求超时方案
     */
    private void initTimeoutManager() {
        timeoutManager = new TimeoutScheduler<RequestHeader>(new TimeoutScheduler.TimeoutCallback<RequestHeader>() {
            @Override
            public void onTimeout(RequestHeader token) {
                // Any request that gets no reply before its timeout is reported to listeners with
                // code 1006.
                setError(token, 1006);
            }
        });
    }

    /**
     * 初始化MPush通道
     */
    private void initPush() {
        // mPush is set only while connected. putPacket treats null as no connection.
        MPushHelper.INSTANCE.addCallback(TAG, new MPushHelper.ConnectionCallback() {
            @Override
            public void onConnected(IMPush push) {
                mPush = push;
                mPush.addCallback(TAG, pushCallback);
            }

            @Override
            public void onDisconnected() {
                mPush.delCallback(TAG);
                mPush = null;
            }
        });
    }

    /**
     * 上行翻译
     *
     * @param message
     * @return
     */
    private int putTranslate(ICMMessage message) {
        BaseMsg<ICMMessage> body = new BaseMsg<>(message);
        Packet<BaseMsg<ICMMessage>> packet = new Packet<>("iq", "com.fenrorex.mpush.plugins.intercom.plus.recognitiontranslation", null, null, "1.0.0", body);
        MessageTags tags = new MessageTags();
        tags.setGid(message.getGid());
        tags.setUniqueId(message.getUniqueId());
        // Request type 108 carries tags instead of a counter, so a timeout can rebuild a message
        // with the gid and uniqueId for onTranslate.
        RequestHeader header = new RequestHeader(ICMConstant.SESSION_TRANSLATE_MESSAGE, tags);
        // Translation waits 30000 ms (30 s) before setError reports 1006.
        header.setTimeout(30000);
        return putPacket(header, packet);
    }

    /**
     * 发送MPUSH消息
     *
     * @param header
     * @param packet
     */
    private int putPacket(RequestHeader header, Packet packet) {
        // 10003 is returned when there is no push connection, so nothing is sent.
        int code = 10003;
        if (mPush != null) {
            String buffer = GsonHolder.getGson().toJson(packet);
            Logger.info("send push : " + buffer);
            code = mPush.sendPush(buffer.getBytes(StoragePaths.utf8));
        }

        if (code == 0) {
            // A timeout is armed only when the send was accepted. A failed send is reported to
            // listeners at once through setError and is also returned to the caller.
            timeoutManager.schedule(header, header.getTimeout());
        } else {
            Logger.error("send push error : " + code);
            setError(header, code);
        }
        return code;
    }

    /**
     * 上行数据
     *
     * @param body
     * @param session
     * @param tag
     * @param <T>
     * @return
     */
    private <T> int putPacket(T body, String session, int tag) {
        BaseMsg<T> baseMsg = new BaseMsg<T>(body);
        Packet<BaseMsg<T>> packet = new Packet<>("iq", session, null, null, "1.0.0", baseMsg);
        // The request type (100–109) is the first argument. getSession() adds an increasing
        // counter, starting at 1 after onCreate.
        RequestHeader header = new RequestHeader(tag, getSession());
        return putPacket(header, packet);
    }

    /**
     * MPUSH监听
     */
    private IPushCallback pushCallback = new PushCallbackAdapter() {
        @Override
        public void onReceivePush(IMPush push, int session, Packet packet) {
            if (packet != null) {
                parserPacket(packet);
            }
        }

        @Override
        public void onBind(boolean succeed, String alias) {
            super.onBind(succeed, alias);
            Logger.info("on bind : " + succeed);
            if (succeed) {
                // Offline messages are requested every time binding succeeds, including after a
                // reconnect.
                getOfflineMessage();
            }
        }
    };

    /**
     * 解析json
     *
     * @param body
     * @param type
     * @param <T>
     * @return
     */
    private final <T> T parserBody(Object body, Type type) {
        T message = null;
        if (body != null) {
            // The push body arrives untyped. It is turned back into JSON text with fastjson and
            // then read by Gson into the generic type given. A null body gives null.
            String buffer = JSON.toJSONString(body);
            Logger.info("receive push : " + buffer);
            message = GsonHolder.getGson().fromJson(buffer, type);
        }
        return message;
    }

    /**
     * 解析MPUSH
     *
     * @param packet
     */
    private void parserPacket(Packet packet) {
        // Only "iq" packets are handled. Each query string is mapped to its reply type and
        // handler, and unknown queries are ignored.
        if ("iq".equals(packet.getMsgName())) {
            String query = packet.getQuery();
            Object body = packet.getBody();
            if ("com.fenrorex.mpush.plugins.intercom.findlist".equals(query)) {
                //频道列表
                Type type = new TypeToken<BaseReply<List<ICMChannel>>>() {
                }.getType();
                BaseReply<List<ICMChannel>> message = parserBody(body, type);
                handlerChannles(message);
            } else if ("com.fenrorex.mpush.plugins.intercom.plus.chat".equals(query)) {
                //发消息
                Type type = new TypeToken<BaseReply>() {
                }.getType();
                BaseReply message = parserBody(body, type);
                handlerSendMessage(message);
            } else if ("com.fenrorex.mpush.plugins.intercom.create".equals(query)) {
                //创建频道
                Type type = new TypeToken<BaseReply<ICMChannel>>() {
                }.getType();
                BaseReply<ICMChannel> message = parserBody(body, type);
                handlerCreateChannel(message);
            } else if ("com.fenrorex.mpush.plugins.intercom.exit".equals(query)) {
                // 退出频道
                Type type = new TypeToken<BaseReply<ICMChannel>>() {
                }.getType();
                BaseReply<ICMChannel> message = parserBody(body, type);
                handlerExitChannel(message);
            } else if ("com.fenrorex.mpush.plugins.intercom.applyinvitationcode".equals(query)) {
                // 获取邀请码
                Type type = new TypeToken<BaseReply<ICMChannel>>() {
                }.getType();
                BaseReply<ICMChannel> message = parserBody(body, type);
                handlerGetInvita(message);
            } else if ("com.fenrorex.mpush.plugins.intercom.join".equals(query)) {
                // 加入频道
                Type type = new TypeToken<BaseReply<ICMChannel>>() {
                }.getType();
                BaseReply<ICMChannel> message = parserBody(body, type);
                handlerJoinChannel(message);
            } else if ("com.fenrorex.mpush.plugins.intercom.setprivateconfiguration".equals(query)) {
                // 设置频道参数
                Type type = new TypeToken<BaseReply<ICMChannel>>() {
                }.getType();
                BaseReply<ICMChannel> message = parserBody(body, type);
                handlerSetChannelCfg(message);
            } else if ("com.fenrorex.mpush.plugins.intercom.getofflinemessage".equals(query)) {
                //获取离线消息
                Type type = new TypeToken<BaseReply<List<ICMMessage>>>() {
                }.getType();
                BaseReply<List<ICMMessage>> message = parserBody(body, type);
                handlerGetMessage(message);
            } else if ("com.fenrorex.mpush.plugins.intercom.plus.chat.receive".equals(query)) {
                //接收消息
                Type type = new TypeToken<BaseMsg<ICMMessage>>() {
                }.getType();
                BaseMsg<ICMMessage> msg = parserBody(body, type);
                handlerRecvMessage(msg);
            } else if ("com.fenrorex.mpush.plugins.intercom.realtimepush".equals(query)) {
                //频道人数变化推送
                Type type = new TypeToken<BaseMsg<ICMChannel>>() {
                }.getType();
                BaseMsg<ICMChannel> msg = parserBody(body, type);
                handlerRefreshChannel(msg);
            } else if ("com.fenrorex.mpush.plugins.intercom.plus.recognitiontranslation".equals(query)) {
                //翻译返回
                Type type = new TypeToken<BaseReply<ICMMessage>>() {
                }.getType();
                BaseReply<ICMMessage> msg = parserBody(body, type);
                handlerTranslate(msg);
            } else if ("com.fenrorex.mpush.plugins.intercom.plus.setgname".equals(query)) {
                //设置群昵称
                Type type = new TypeToken<BaseReply<ICMReqSetGName>>() {
                }.getType();
                BaseReply<ICMReqSetGName> msg = parserBody(body, type);
                handlerSetGroupName(msg);

            } else if ("com.fenrorex.mpush.plugins.intercom.plus.setgname.reply".equals(query)) {
                //昵称改变推送
                Type type = new TypeToken<BaseReply<ICMReqSetGName>>() {
                }.getType();
                BaseReply<ICMReqSetGName> msg = parserBody(body, type);
                handlerNotifySetGroupName(msg);
            }
        }
    }

    /**
     * 设置群昵称请求返回接收
     *
     * @param body
     */
    private void handlerSetGroupName(BaseReply<ICMReqSetGName> body) {
        if (body != null) {
            int code = body.getCode();
            // A server code of 8000 counts as success and is mapped to 0. Every reply handler does
            // the same, so callbacks only ever see 0 for success.
            code = code == 8000 ? 0 : code;
            if (code == 0) {
                ICMReqSetGName reqSetGName = body.getBody();
                if (reqSetGName != null) {
                    ICMChannel temp = getICMChannel(reqSetGName.getGid());
                    if (temp != null) {
                        temp.setGname(reqSetGName.getGname());
                        temp.setDeviceIdOwner(reqSetGName.getDeviceId());
                        mChannelDB.update(temp);
                        for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                            entry.getValue().onChannel(temp.getGid(), temp);
                        }
                    }
                    String deviceId = ICMUtils.getDeviceId(getApplicationContext());
                    String rDeviceId = reqSetGName.getDeviceId();
                    // A notice message (msgType 3) is stored only when another device renamed the
                    // group. handlerNotifySetGroupName below stores one for every change push.
                    if (!deviceId.equals(rDeviceId)) {
                        ICMMessage temp2 = new ICMMessage();
                        temp2.setDeviceId(reqSetGName.getDeviceId());
                        temp2.setGid(reqSetGName.getGid());
                        temp2.setSerialNumber(reqSetGName.getSerialNumber());
                        temp2.setSource(reqSetGName.getGname());
                        temp2.setSendTime(System.currentTimeMillis());
                        temp2.setMsgType(3);
                        mMessageDB.insert(temp2);
                    }
                }
            }
            for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                // Listeners are told the result even on failure, with the server's code and body.
                entry.getValue().onSetGroupName(code, body.getBody());
            }
        }
    }

    /**
     * 设置群昵称通知接收
     *
     * @param body
     */
    private void handlerNotifySetGroupName(BaseReply<ICMReqSetGName> body) {
        if (body != null) {
            int code = body.getCode();
            code = code == 8000 ? 0 : code;
            if (code == 0) {
                ICMReqSetGName reqSetGName = body.getBody();
                if (reqSetGName != null) {
                    ICMChannel temp = getICMChannel(reqSetGName.getGid());
                    if (temp != null) {
                        temp.setGname(reqSetGName.getGname());
                        temp.setDeviceIdOwner(reqSetGName.getDeviceId());
                        mChannelDB.update(temp);
                        for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                            entry.getValue().onChannel(reqSetGName.getGid(), temp);
                        }
                    }
                    ICMMessage temp2 = new ICMMessage();
                    temp2.setDeviceId(reqSetGName.getDeviceId());
                    temp2.setGid(reqSetGName.getGid());
                    temp2.setSerialNumber(reqSetGName.getSerialNumber());
                    temp2.setSource(reqSetGName.getGname());
                    temp2.setSendTime(System.currentTimeMillis());
                    temp2.setMsgType(3);
                    mMessageDB.insert(temp2);
                }
                // Listeners get this notice only when the code is success.
                for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                    entry.getValue().onNotifyGroupNameChange(reqSetGName);
                }
            }
        }
    }

    /**
     * 翻译接收
     *
     * @param body
     */
    private void handlerTranslate(BaseReply<ICMMessage> body) {
        if (body != null) {
            int code = body.getCode();
            code = code == 8000 ? 0 : code;
            if (code == 0) {
                ICMMessage message = body.getBody();
                if (message != null) {
                    ICMMessage temp = mMessageDB.queryById(message.getUniqueId());
                    if (temp != null) {
                        temp.setTarget(message.getTarget());
                        mMessageDB.update(temp);
                    }
                }
            }
            ICMMessage reply = body.getBody();
            if (reply != null) {
                MessageTags tags = new MessageTags();
                tags.setGid(reply.getGid());
                tags.setUniqueId(reply.getUniqueId());
                timeoutManager.cancel(new RequestHeader(ICMConstant.SESSION_TRANSLATE_MESSAGE, tags));
            }
            for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                entry.getValue().onTranslate(code, body.getBody());
            }
        }
    }

    /**
     * 校验频道列表
     *
     * @param channels
     * @return
     */
    private List<ICMChannel> toChannels(List<ICMChannel> channels) {
        if (mChannels == null) {
            mChannels = new ArrayList<ICMChannel>();
        }
        mChannels.clear();
        // Clears the current list and refills it only with non-null channels that have a non-empty
        // gid. A null or empty reply leaves the cache empty.
        int size = channels == null ? 0 : channels.size();
        if (size > 0) {
            for (ICMChannel temp : channels) {
                if (temp != null && !TextUtils.isEmpty(temp.getGid())) {
                    mChannels.add(temp);
                }
            }
        }
        return mChannels;
    }

    /**
     * 频道人数变化推送
     *
     * @param body
     */
    private void handlerRefreshChannel(BaseMsg<ICMChannel> body) {
        if (body != null) {
            ICMChannel channel = body.getBody();
            if (channel != null) {
                ICMChannel temp = getICMChannel(channel.getGid());
                if (temp != null) {
                    // Only the member count is copied into the cached list and it is not written
                    // to the database. Listeners get the pushed channel object, not the cached
                    // one.
                    temp.setCount(channel.getCount());
                }
                for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                    entry.getValue().onChannel(channel.getGid(), channel);
                }
            }
        }
    }

    /**
     * 频道列表返回
     *
     * @param body
     */
    private void handlerChannles(BaseReply<List<ICMChannel>> body) {
        // 1002 is reported when the reply body could not be parsed. Every reply handler uses the
        // same default.
        int code = 1002;
        if (body != null) {
            code = body.getCode();
            code = code == 8000 ? 0 : code;
            if (code == 0) {
                // toChannels reuses the mChannels list in place, so holders of the list from
                // getICMChannels see the update.
                mChannels = toChannels(body.getBody());
                mChannelDB.insert(mChannels);
            }
            // Cancels the pending timeout using a header built only from the request type (100).
            // The counter from getSession() is not used for the lookup.
            timeoutManager.cancel(new RequestHeader(ICMConstant.SESSION_GET_CHANNEL));
        }
        for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
            // Listeners get the list even on failure. In that case it is the last cached list.
            entry.getValue().onChannels(code, mChannels);
        }
    }

    /**
     * 发消息返回
     *
     * @param body
     */
    private void handlerSendMessage(BaseReply body) {
        int code = 1002;
        if (body != null) {
            code = body.getCode();
            code = code == 8000 ? 0 : code;
            timeoutManager.cancel(new RequestHeader(ICMConstant.SESSION_SEND_MESSAGE));
        }
        for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
            entry.getValue().onSendMessage(code);
        }
    }

    /**
     * 创建频道返回
     *
     * @param body
     */
    private void handlerCreateChannel(BaseReply<ICMChannel> body) {
        int code = 1002;
        ICMChannel channel = null;
        if (body != null) {
            code = body.getCode();
            code = code == 8000 ? 0 : code;
            if (code == 0) {
                channel = body.getBody();
                if (channel != null) {
                    // getValidity() is taken as seconds, so the expiry is now plus validity times
                    // 1000 ms. Example: validity 3600 gives an expiry one hour from now.
                    channel.setTimestamp(System.currentTimeMillis() + (channel.getValidity() * 1000));
                    mChannelDB.insertOrUpdate(channel);
                    refreshChannels();
                }
            }
            timeoutManager.cancel(new RequestHeader(ICMConstant.SESSION_CREATE_INTERCOM));
        }
        for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
            entry.getValue().onNewChannel(code, channel);
        }
    }

    /**
     * 退出频道返回
     *
     * @param body
     */
    private void handlerExitChannel(BaseReply<ICMChannel> body) {
        int code = 1002;
        ICMChannel channel = null;
        if (body != null) {
            code = body.getCode();
            code = code == 8000 ? 0 : code;
            timeoutManager.cancel(new RequestHeader(ICMConstant.SESSION_EXIT_CHANNEL));
            if (code == 0) {
                channel = body.getBody();
                if (channel != null) {
                    // Messages are deleted before the channel row, so no stored message is left
                    // pointing at a deleted channel.
                    mMessageDB.deleteChannel(channel.getGid());
                    mChannelDB.delete(channel.getGid());
                    refreshChannels();
                }
            }
        }
        for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
            entry.getValue().onExitChannel(code, channel);
        }
    }

    /**
     * 获取邀请码返回
     *
     * @param body
     */
    private void handlerGetInvita(BaseReply<ICMChannel> body) {
        int code = 1002;
        ICMChannel newChannel = null;
        if (body != null) {
            code = body.getCode();
            code = code == 8000 ? 0 : code;
            if (code == 0) {
                newChannel = body.getBody();
                newChannel.setTimestamp(System.currentTimeMillis() + (newChannel.getValidity() * 1000));
                ICMChannel channel = mChannelDB.query(newChannel.getGid());
                if (channel != null) {
                    channel.setValidity(newChannel.getValidity());
                    channel.setTimestamp(newChannel.getTimestamp());
                    channel.setInvitationCode(newChannel.getInvitationCode());
                    mChannelDB.update(channel);
                    refreshChannels();
                }
            }
            timeoutManager.cancel(new RequestHeader(ICMConstant.SESSION_GET_INVITA));
        }
        for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
            entry.getValue().onGetInvite(code, newChannel);
        }
    }

    /**
     * 加入频道返回
     *
     * @param body
     */
    private void handlerJoinChannel(BaseReply<ICMChannel> body) {
        int code = 1002;
        ICMChannel channel = null;
        if (body != null) {
            code = body.getCode();
            code = code == 8000 ? 0 : code;
            if (code == 0) {
                channel = body.getBody();
                if (channel != null) {
                    mChannelDB.insertOrUpdate(channel);
                    refreshChannels();
                }
            }
            timeoutManager.cancel(new RequestHeader(ICMConstant.SESSION_JOIN_INTERCOM));
        }
        for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
            entry.getValue().onJoinChannel(code, channel);
        }
    }

    /**
     * 设置频道参数返回
     *
     * @param body
     */
    private void handlerSetChannelCfg(BaseReply<ICMChannel> body) {
        int code = 1002;
        ICMChannel channel = null;
        if (body != null) {
            code = body.getCode();
            code = code == 8000 ? 0 : code;
            timeoutManager.cancel(new RequestHeader(ICMConstant.SESSION_SET_CHANNELCFG));
            if (code == 0) {
                channel = body.getBody();
                if (channel != null) {
                    ICMChannel src = getICMChannel(channel.getGid());
                    if (src != null) {
                        // Only the config fields are copied onto the cached channel. The cached
                        // object, not the server reply, is what gets saved.
                        src.copyConfig(channel);
                    }
                    mChannelDB.insertOrUpdate(src);
                    refreshChannels();
                }
            }
        }
        for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
            entry.getValue().onSetChannelCfg(code, channel);
        }
    }

    /**
     * 获取离线消息
     *
     * @param body
     */
    private void handlerGetMessage(BaseReply<List<ICMMessage>> body) {
        int code = 1002;
        if (body != null) {
            code = body.getCode();
            code = code == 8000 ? 0 : code;
            if (code == 0) {
                List<ICMMessage> messages = body.getBody();
                // On success, listeners are told once per channel from addOfflineMessage. If the
                // list is empty, no callback fires.
                addOfflineMessage(messages);
            }
            timeoutManager.cancel(new RequestHeader(ICMConstant.SESSION_GET_MESSAGE));
        }
        // Only failures are reported here, with a null gid.
        if (code != 0) {
            for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                entry.getValue().onOfflineMessage(code, null);
            }
        }
    }

    /**
     * 接收消息返回
     *
     * @param body
     */
    private void handlerRecvMessage(BaseMsg<ICMMessage> body) {
        if (body != null) {
            ICMMessage message = body.getBody();
            if (message != null) {
                addMessage(message, true);
            }
        }
    }

    /**
     * 设置错误
     *
     * @param header
     * @param code
     */
    private void setError(RequestHeader header, int code) {
        if (mCallbacks != null && header != null) {
            int type = header.getCommand();
            MessageTags tags = header.getTags();
            // Dispatches on the request type 100–108 used by the send methods and reports the
            // failure to the matching callback with a null result. Any other type, including 109,
            // falls to default and notifies nobody.
            switch (type) {
                case ICMConstant.SESSION_GET_CHANNEL:
                    for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                        entry.getValue().onChannels(code, null);
                    }
                    break;
                case ICMConstant.SESSION_JOIN_INTERCOM:
                    for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                        entry.getValue().onJoinChannel(code, null);
                    }
                    break;
                case ICMConstant.SESSION_CREATE_INTERCOM:
                    for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                        entry.getValue().onNewChannel(code, null);
                    }
                    break;
                case ICMConstant.SESSION_EXIT_CHANNEL:
                    for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                        entry.getValue().onExitChannel(code, null);
                    }
                    break;
                case ICMConstant.SESSION_GET_INVITA:
                    for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                        entry.getValue().onGetInvite(code, null);
                    }
                    break;
                case ICMConstant.SESSION_GET_MESSAGE:
                    for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                        entry.getValue().onOfflineMessage(code, null);
                    }
                    break;
                case ICMConstant.SESSION_SET_CHANNELCFG:
                    for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                        entry.getValue().onSetChannelCfg(code, null);
                    }
                    break;
                case ICMConstant.SESSION_SEND_MESSAGE:
                    for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                        entry.getValue().onSendMessage(code);
                    }
                    break;
                case ICMConstant.SESSION_TRANSLATE_MESSAGE:
                    ICMMessage message = null;
                    if (tags != null) {
                        message = new ICMMessage();
                        message.setGid(tags.getGid());
                        message.setUniqueId(tags.getUniqueId());
                    }
                    for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                        entry.getValue().onTranslate(code, message);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取消息编号
     *
     * @return
     */
    private int getSession() {
        return mSession.incrementAndGet();
    }

    /**
     * 判断是否活跃频道
     *
     * @param gid
     * @return
     */
    private boolean isActiveGid(String gid) {
        // Returns false while no channel is active.
        return mActiveGid != null && mActiveGid.equals(gid);
    }

    /**
     * 刷新频道数据
     */
    private void refreshChannels() {
        // Reloads from the database, then reports the new list to listeners with code 0.
        mChannels = mChannelDB.query();
        for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
            entry.getValue().onChannels(0, mChannels);
        }
    }

    /**
     * 对讲是否在运行
     *
     * @return
     */
    private boolean isRunning() {
        return Intercom.build().isRunning();
    }

    @Subscribe
    public void onEventBusMSG(ICMEventMSG message) {

        int session = message.getSession();
        switch (session) {
            case 1:
                // 全局播放控制
                isGlobalEnabled = (boolean) message.getContent();
                if (!isGlobalEnabled) {
                    if (mPlayer != null) mPlayer.stopAndClear();
                }
                break;
            case 2:
                // 活跃频道
                String gid = message.getChannel();
                setActiveChannel(gid);
                break;
            case 3:
                // 对讲未运行时停止播放
                if (!isRunning()) {
                    if (mPlayer != null) mPlayer.stopAndClear();
                }
                break;
            case 4:
                // 暂停或恢复播放
                boolean isPause = (boolean) message.getContent();
                if (mPlayer != null) {
                    if (isPause) {
                        mPlayer.pause();
                    } else {
                        mPlayer.resume();
                    }
                }
                break;
            case 8:
                // 前台播放控制
                isAudioEnabled = (boolean) message.getContent();
                if (!isAudioEnabled) {
                    if (mPlayer != null) mPlayer.stopAndClear();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取会话空闲时间
     *
     * @param gid
     * @return
     */
    private boolean isTimeout(String gid) {
        boolean isTimeout = false;
        Long lastTime = lastMessage.get(gid);
        if (lastTime != null) {
            // 300000 ms is 5 minutes. Returns false when this channel has no recorded last time.
            // lastMessage is only held in memory, so the first live message after the service
            // starts never gets a time marker.
            if (System.currentTimeMillis() - lastTime >= 300000L) {
                isTimeout = true;
            }
        }
        return isTimeout;
    }

    /**
     * 添加时间消息到消息队列
     *
     * @param gid
     * @param time
     */
    private void addTimeMessage(String gid, long time) {
        ICMMessage temp = new ICMMessage();
        temp.setSendTime(time);
        temp.setGid(gid);
        temp.setMsgType(2);
        mMessageDB.insert(temp);
        for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
            entry.getValue().onMessage(gid, temp);
        }
    }

    /**
     * 添加新消息
     *
     * @param newMessage
     * @param isRemote   send / received;
     */
    private void addMessage(ICMMessage newMessage, boolean isRemote) {
        String gid = newMessage.getGid();
        if (isTimeout(gid)) {
            // The marker uses the new message's own send time, so it sorts just ahead of that
            // message.
            addTimeMessage(gid, newMessage.getSendTime());
        }
        boolean isActive = isActiveGid(gid);
        if (isRemote) {
            // msgType 1 marks a received message and 0 a sent one. Elsewhere, 2 marks a time
            // marker and 3 marks a group name change notice.
            newMessage.setMsgType(1);
            if (!isActive) {
                // A message for a channel that is not being viewed turns on the unread flag and
                // the breath light. setActiveChannel turns them off again once no unread hints
                // remain.
                IntercomState.setHasUnreadMsg(this, true);
                BreathLightUtils.turnOnBreathLight(this, 2);
            }
        } else {
            newMessage.setMsgType(0);
        }
        // 刷新最后消息的时间
        lastMessage.put(gid, newMessage.getSendTime());
        // 保存数据库;
        long id = mMessageDB.insert(newMessage);
        // 赋给值
        newMessage.setId(id);
        // 播放消息，如果页面不在前台，或者未播放状态则不需要播放;
        if (isRunning() && isAudioEnabled && isGlobalEnabled && isRemote && isActive) {
            ICMChannel channel = getICMChannel(gid);
            if (channel.getMute() == 0) {
                mPlayer.addPlaylist(newMessage);
            }
        }
        if (!isActive) {
            // 记录未读消息;
            mUnreadStack.addHint(gid);
        }
        for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
            entry.getValue().onMessage(gid, newMessage);
            // Hint callbacks go out only for inactive channels, after onMessage for each listener.
            if (!isActive) {
                entry.getValue().onHintMessage(mUnreadStack);
            }
        }

    }

    /**
     * 插入离线数据
     *
     * @param messages response messages list;
     * @return whether any message was inserted
     */
    private boolean addOfflineMessage(List<ICMMessage> messages) {
        boolean isOnlineMessage = false;
        int size = messages == null ? 0 : messages.size();
        if (size > 0) {
            // Groups messages by gid and drops null messages and empty gids, so each channel is
            // sorted and marked with time markers on its own.
            Map<String, List<ICMMessage>> newMessages = new HashMap<>();
            for (ICMMessage m : messages) {
                String gid = m != null ? m.getGid() : null;
                if (!TextUtils.isEmpty(gid)) {
                    List<ICMMessage> temp = newMessages.get(gid);
                    if (temp == null) {
                        temp = new ArrayList<>();
                    }
                    temp.add(m);
                    newMessages.put(gid, temp);
                }
            }

            // 批量插入消息
            for (Map.Entry<String, List<ICMMessage>> ms : newMessages.entrySet()) {
                if (ms != null) {
                    List<ICMMessage> ml = ms.getValue();
                    size = ml == null ? 0 : ml.size();
                    if (size > 0) {
                        isOnlineMessage = true;
                        Collections.sort(ml, new Comparator<ICMMessage>() {
                            @Override
                            public int compare(ICMMessage o1, ICMMessage o2) {
                                // Sorts each channel's batch by send time, oldest first, so the
                                // five-minute gap check below compares each message with the one
                                // sent just before it.
                                return Long.compare(o1.getSendTime(), o2.getSendTime());
                            }
                        });
                        long lastTime = 0;
                        for (int i = 0; i < size; i++) {
                            ICMMessage message = ml.get(i);
                            // lastTime starts at 0, so the first message of every channel batch
                            // always gets a time marker (msgType 2). After that, a marker goes in
                            // only when the gap is at least 300000 ms (5 minutes). Example:
                            // messages at 0, 2 and 9 minutes get markers before the first and the
                            // third.
                            if (message.getSendTime() - lastTime >= 300000L) {
                                ICMMessage temp = new ICMMessage();
                                temp.setSendTime(message.getSendTime());
                                temp.setGid(message.getGid());
                                temp.setMsgType(2);
                                mMessageDB.insert(temp);
                            }
                            lastTime = message.getSendTime();
                            // Offline messages are stored with the msgType the server sent. Unlike
                            // addMessage, this path does not update lastMessage, the unread hints
                            // or the breath light.
                            mMessageDB.insert(message);
                        }
                        for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
                            // Fires once per channel that had messages, passing that channel's
                            // gid. Every entry in ml has the same gid because of the grouping
                            // above.
                            entry.getValue().onOfflineMessage(0, ml.get(0).getGid());
                        }
                    }
                }
            }
        }
        return isOnlineMessage;
    }

    private String mCurrActiveChannelGid;

    /**
     * 置换当前活动页面的频道
     *
     * @param currActiveGid
     */
    @Override
    public void setCurrActiveGid(String currActiveGid) {
        mCurrActiveChannelGid = currActiveGid;
    }

    /**
     * 置换当前活动频道
     *
     * @param gid
     */
    private void setActiveChannel(String gid) {
        // 切换到另一个会话，停止上一次的播放;
        if (!isActiveGid(gid)) {
            mPlayer.stopAndClear();
        }
        mActiveGid = gid;
        mUnreadStack.removeHint(gid);
        for (Map.Entry<String, ICallback> entry : mCallbacks.entrySet()) {
            entry.getValue().onHintMessage(mUnreadStack);
        }
        // The unread flag and breath light are cleared only once no channel has unread hints left.
        if (mUnreadStack.getHintCount() <= 0) {
            Logger.info("stop ledLight");
            IntercomState.setHasUnreadMsg(this, false);
            BreathLightUtils.turnOffBreathLight(this);
        }
        Logger.debug("setActiveChannel : " + gid);
    }
}
