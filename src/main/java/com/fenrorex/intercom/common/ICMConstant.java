/*
 * Collects the intercom module's shared constants: cache paths, the database name, channel limits
 * and defaults, and the server query names used for each request and push. It also holds intent
 * extra keys; mode, session, upload, EventBus and message-list codes; request codes; and timeouts.
 * Every field is static and final, so other classes read the values directly, and a change here
 * shifts behavior wherever these numbers or strings are compared. Times are in milliseconds;
 * MESSAGE_VALIDITY works out to 7 × 86,400,000 = 604,800,000 ms.
 */
package com.fenrorex.intercom.common;

import com.fenrorex.universal.config.StoragePaths;

import java.util.concurrent.TimeUnit;

public class ICMConstant {

    /**
     * Built by appending /intercom/audio to StoragePaths.CACHE_DIR when the class loads, so it
     * moves with that cache directory.
     */
    public static final String INTERCOM_AUDIO_PATH = StoragePaths.CACHE_DIR + "/intercom/audio";


    /**
     * Gid placed on the placeholder channels that ICMUtils.completionSixChannels appends to pad a
     * list up to MAX_CHANNEL entries.
     */
    public static final String INVALID_GID                  = "invalid_gid";

    //数据库名称
    public static final String DB_INTERCOM                  = "Intercom";

    public static final int MAX_MESSAGE                     = 5;

    //ICM 最大通道数量
    public static final int MAX_CHANNEL                     = 6;

    //ICM 历史语言保留个数
    public static final int HISTORY_LANGUAGE_COUNT          = 5;

    //ICM 新建通道的默认语言配置
    public static final int DEFAULT_CHANNEL_LANG_ID         = 18;

    /************************URL*******************/
    //http请求地址
    public static final String HTTP_HOST_URL                = "https://www.intercom-server.example/webapi/";

    //http协议上传ICM Audio
    public static final String HTTP_UPLOAD_ICM_AUDIO        = "/mono-biz-app/file/upload.shtml";


    //mpush query 领取当前最新刷新的通道列表
    public static final String PUSH_QUERY_CHANNEL_LIST      = "com.fenrorex.mpush.plugins.intercom.findlist";

    //mpush query 创建INTERCOM通道
    public static final String PUSH_QUERY_CREATE_INTERCOM   = "com.fenrorex.mpush.plugins.intercom.create";

    //mpush query 加入INTERCOM通道
    public static final String PUSH_QUERY_JOIN_INTERCOM     = "com.fenrorex.mpush.plugins.intercom.join";

    //mpush query 退出INTERCOM通道
    public static final String PUSH_QUERY_EXIT_CHANNEL      = "com.fenrorex.mpush.plugins.intercom.exit";

    //mpush query 获取邀请码
    public static final String PUSH_QUERY_GET_INVITA        = "com.fenrorex.mpush.plugins.intercom.applyinvitationcode";

    //mpush query 领取离线消息
    public static final String PUSH_QUERY_GET_MESSAGE       = "com.fenrorex.mpush.plugins.intercom.getofflinemessage";

    //mpush query 设置通道配置
    public static final String PUSH_QUERY_SET_CHANNELCFG    = "com.fenrorex.mpush.plugins.intercom.setprivateconfiguration";

    //mpush query 设置通道名称
    public static final String PUSH_QUERY_SET_GROUP_NAME    = "com.fenrorex.mpush.plugins.intercom.plus.setgname";

    //mpush query 上传INTERCOM消息
    public static final String PUSH_QUERY_SEND_MESSAGE      = "com.fenrorex.mpush.plugins.intercom.plus.chat";

    //mpush query 申请翻译服务
    public static final String PUSH_QUERY_TRANSLATE_MESSAGE = "com.fenrorex.mpush.plugins.intercom.plus.recognitiontranslation";

    //mpush query push 接收INTERCOM消息
    public static final String PUSH_QUERY_RECV_MESSAGE              = "com.fenrorex.mpush.plugins.intercom.plus.chat.receive";
    //mpush query push 返回通道名称改变push
    public static final String PUSH_QUERY_NOTIFY_GROUP_NAME_CHANGE  = "com.fenrorex.mpush.plugins.intercom.plus.setgname.reply";
    //mpush query push 刷新通道列表
    public static final String PUSH_QUERY_REFRESH_CHANNEL           = "com.fenrorex.mpush.plugins.intercom.realtimepush";





    public static final String ICM_INVALID_ID               = "-";


    /**
     * 30 * 1000 = 30,000 ms. This one is typed int, whereas MESSAGE_TIMEOUT below (5 * 60 * 1000 =
     * 300,000 ms) is typed long.
     */
    public static final int ICM_SEND_TIMEOUT_MS             = 30*1000;//ms
    //每个语音包的时效性时长 - 5min
    public static final long MESSAGE_TIMEOUT                = 5*60*1000;

    /**
     * Generic 0/1 switch values; MUTE_OFF and MUTE_ON further down reuse the same two numbers.
     */
    public static final int OFF                             = 0;
    public static final int ON                              = 1;

    public static final int SOURCE_APP_INTERCOM             = 3;

    /**
     * Three distinct values, 0, 1 and 2, so a single int selects exactly one of create, join or
     * invite.
     */
    public static final int ICM_MODE_CREATE                 = 0;
    public static final int ICM_MODE_JOIN                   = 1;
    public static final int ICM_MODE_INVITE                 = 2;

    /**
     * Intent extra keys. Sender and receiver must use the same constant, since a differently
     * spelled key reads back as absent.
     */
    public static final String EXTRA_ICM_CREATE_MODE        = "IntercomCreateMode";
    public static final String EXTRA_ICM_CHANNEL            = "ICMChannel";
    public static final String EXTRA_ICM_CHANNEL_GID        = "ICMChannelGid";
    public static final String EXTRA_NEW_LANGUAGE           = "ChannelLanguage";
    public static final String EXTRA_RENAME_NEWNAME         = "RenameNewname";
    public static final String EXTRA_FINISH_ACTIVITY        = "FinishActivity";

    //播报
    public static final int AUDIO_TYPE_MEDIA                = 0;
    //合成音
    public static final int AUDIO_TYPE_SYNTHESIS            = 1;


    /*************************值定义******************/
    public static final int SESSION_GET_CHANNEL             = 100;
    /**
     * Continues the sequence from SESSION_GET_CHANNEL = 100, with one value per query kind up to
     * SESSION_SET_GROUP_NAME = 109. A new kind needs an unused number.
     */
    public static final int SESSION_JOIN_INTERCOM           = 101;
    public static final int SESSION_CREATE_INTERCOM         = 102;
    public static final int SESSION_EXIT_CHANNEL            = 103;
    public static final int SESSION_GET_INVITA              = 104;
    public static final int SESSION_GET_MESSAGE             = 105;
    public static final int SESSION_SET_CHANNELCFG          = 106;
    public static final int SESSION_SEND_MESSAGE            = 107;
    public static final int SESSION_TRANSLATE_MESSAGE       = 108;
    public static final int SESSION_SET_GROUP_NAME          = 109;

    //上传音频时使用的type, 常规对话
    public static final int UPLOAD_USE_SINGLE_CHAT          = 1;
    //上传音频时使用的type, 群组对话
    public static final int UPLOAD_USE_GROUP_CHAT           = 2;
    //上传音频时使用的type, 设置头像
    public static final int UPLOAD_USE_INIT_PHOTO           = 3;


    //EventBus 发送+接收消息枚举值
    public static final int EVENT_BUS_MUTE_ENABLE           = 1;


    /**
     * EventBus codes run from 1 to 8, starting at EVENT_BUS_MUTE_ENABLE. Subscribers that tell
     * events apart by value rely on each code being unique.
     */
    public static final int EVENT_BUS_ACTIVE_CHANNEL        = 2;

    public static final int EVENT_BUS_INTERCOM_ENABLED      = 3;

    public static final int EVENT_BUS_PAUSE_PLAY            = 4;

    public static final int EVENT_BUS_MAIN_HINT_MSG         = 5;

    public static final int EVENT_BUS_PLAY_STARTED          = 6;

    public static final int EVENT_BUS_PLAY_STOPED           = 7;

    public static final int EVENT_BUS_INTETCOMENABLE_PLAYSTOPED = 8;

    //ICM 消息列表类型定义
    public static final int ICM_MSG_TYPE_ONESELF            = 0;
    /**
     * Message list item types take the values 0 to 3, starting with ICM_MSG_TYPE_ONESELF; a new
     * type needs a fresh value.
     */
    public static final int ICM_MSG_TYPE_OTHER              = 1;
    public static final int ICM_MSG_TYPE_TIME               = 2;
    public static final int ICM_MSG_TYPE_RENAME             = 3;

    //更多页面请求码
    public static final int REQUEST_MORE_CHAT_CONFIG        = 128;
    /**
     * Defined relative to REQUEST_MORE_CHAT_CONFIG, giving 128 + 1 = 129. This keeps the two
     * request codes adjacent and distinct if the base changes.
     */
    public static final int REQUEST_MORE_SET_LANGUAGE       = REQUEST_MORE_CHAT_CONFIG + 1;

    //ICM 上传音频超时时间
    public static final long UPLOAD_AUDIO_TIMEOUT_MS        = 6 * 1000;

    //ICM 回复消息超时时间  - 6sec
    public static final int REPLY_TIMEOUT_MS                = 6 * 1000;

    //静音状态Mute Off
    public static final int MUTE_OFF                        = 0;
    //静音状态Mute On
    public static final int MUTE_ON                         = 1;

    /**
     * 消息有效期(7天)
     */
    public static final long MESSAGE_VALIDITY               = TimeUnit.DAYS.toMillis(7);

}
