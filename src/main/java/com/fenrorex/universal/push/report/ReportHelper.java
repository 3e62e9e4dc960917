package com.fenrorex.universal.push.report;

import com.alibaba.fastjson.JSON;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.constant.Constants;
import com.fenrorex.universal.entity.http.BaseMsg;
import com.fenrorex.universal.entity.http.BaseReply;
import com.fenrorex.universal.entity.push.Packet;
import com.fenrorex.universal.entity.push.ReportInfo;
import com.fenrorex.universal.entity.push.ReportReply;
import com.fenrorex.universal.gson.GsonHolder;
import com.fenrorex.universal.push.IMPush;
import com.fenrorex.universal.push.PacketHandler;
import com.fenrorex.universal.push.mpush.MPushHelper;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sends the device's identity report to the server over the push connection and hands the
 * server's reply to the report callback.
 */
public class ReportHelper {

    public static final String QUERY = "com.fenrorex.mpush.plugins.reportdeviceinfo";

    public static final ReportHelper instance = new ReportHelper();

    private IMPush pushClient;

    private IReportCallback reportCallback;

    private ReportHelper() {
        MPushHelper.INSTANCE.addCallback(getClass().getName(), new MPushHelper.ConnectionCallback() {
            @Override
            public void onConnected(@Nullable IMPush iMPush) {
                pushClient = iMPush;
                if (pushClient != null) {
                    pushClient.register("iq", QUERY + ".reply", replyHandler);
                }
            }

            @Override
            public void onDisconnected() {
                if (pushClient != null) {
                    pushClient.unregister("iq", QUERY + ".reply");
                }
                pushClient = null;
            }
        });
    }

    public void setReportCallback(IReportCallback reportCallback) {
        this.reportCallback = reportCallback;
    }

    /**
     * Returns the sendPush result, or 10004 when no push client is connected (the callback is told
     * the same code).
     */
    public int reportDeviceInfo(ReportInfo reportInfo) {
        Packet<BaseMsg<ReportInfo>> packet = new Packet<>("iq", QUERY, null, null, "1.0.0", new BaseMsg<>(reportInfo));
        int result = 10004;
        if (pushClient != null) {
            result = pushClient.sendPush(GsonHolder.getGson().toJson(packet).getBytes(Constants.CHARSET));
        } else {
            Logger.info("report device info, push is null");
        }
        if (result != 0 && reportCallback != null) {
            reportCallback.onReport(result, null);
        }
        return result;
    }

    private final PacketHandler replyHandler = new PacketHandler() {
        @Override
        public void handler(@NotNull Packet<?> packet, @Nullable byte[] bytes, @NotNull IMPush iMPush) {
            if (packet.getBody() == null) {
                return;
            }
            BaseReply<ReportReply> reply = GsonHolder.getGson().fromJson(JSON.toJSONString(packet.getBody()),
                    new TypeToken<BaseReply<ReportReply>>() {
                    }.getType());
            if (reply != null && reportCallback != null) {
                reportCallback.onReport(reply.getCode(), reply.getBody());
            }
        }
    };
}
