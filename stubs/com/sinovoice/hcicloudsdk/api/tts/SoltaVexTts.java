package com.sinovoice.hcicloudsdk.api.tts;

import com.sinovoice.hcicloudsdk.api.SoltaVexSys;
import com.sinovoice.hcicloudsdk.common.InitParam;
import com.sinovoice.hcicloudsdk.common.Session;
import com.sinovoice.hcicloudsdk.common.tts.ITtsSynthCallback;
import com.sinovoice.hcicloudsdk.common.tts.TtsSynthResult;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for the SinoVoice HCI cloud SDK's speech synthesis (no registry serves the SDK). It
 * needs a licence; the text goes to the cloud and its PCM comes back to the callback.
 */
public final class SoltaVexTts {

    private static Map<String, String> init;

    private SoltaVexTts() {
    }

    public static synchronized int hciTtsInit(String stringConfig) {
        if (!SoltaVexSys.authorised()) {
            return SoltaVexSys.ERR_AUTH;
        }
        init = InitParam.parse(stringConfig);
        return SoltaVexSys.OK;
    }

    public static synchronized int hciTtsSessionStart(String stringConfig, Session session) {
        if (init == null) {
            return SoltaVexSys.ERR_NOT_INIT;
        }
        session.config = InitParam.parse(stringConfig);
        if (!session.config.containsKey("capKey")) {
            return SoltaVexSys.ERR_PARAM;
        }
        session.started = true;
        return SoltaVexSys.OK;
    }

    public static int hciTtsSynthEx(Session session, byte[] text, String config, ITtsSynthCallback callback) {
        if (session == null || !session.started) {
            return SoltaVexSys.ERR_NOT_INIT;
        }
        try {
            String path = "/tts/synth?capKey=" + URLEncoder.encode(session.config.get("capKey"), "UTF-8");
            SoltaVexSys.Reply reply = SoltaVexSys.post(path, text);
            int code = reply.code == 200 ? SoltaVexSys.OK
                    : reply.code == 401 || reply.code == 403 ? SoltaVexSys.ERR_AUTH : SoltaVexSys.ERR_NETWORK;
            if (callback != null) {
                callback.onSynthFinish(code, code == SoltaVexSys.OK ? new TtsSynthResult(reply.body) : null);
            }
            return code;
        } catch (IOException e) {
            return SoltaVexSys.ERR_NETWORK;
        }
    }

    public static int hciTtsSessionStop(Session session) {
        if (session != null) {
            session.started = false;
        }
        return SoltaVexSys.OK;
    }

    public static synchronized int hciTtsRelease() {
        init = null;
        return SoltaVexSys.OK;
    }
}
