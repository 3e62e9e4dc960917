package com.sinovoice.hcicloudsdk.api.asr;

import com.sinovoice.hcicloudsdk.api.SoltaVexSys;
import com.sinovoice.hcicloudsdk.common.InitParam;
import com.sinovoice.hcicloudsdk.common.Session;
import com.sinovoice.hcicloudsdk.common.asr.AsrRecogResult;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the SinoVoice HCI cloud SDK's speech recognition (no registry serves the SDK). It
 * needs a licence; audio is sent to the cloud, in one piece ("realtime=no") or gathered until the
 * caller ends the utterance with null audio ("realtime=yes": 211 asks for more audio).
 */
public final class SoltaVexAsr {

    public static final int MORE_AUDIO = 211;
    private static Map<String, String> init;

    private SoltaVexAsr() {
    }

    public static synchronized int hciAsrInit(String stringConfig) {
        if (!SoltaVexSys.authorised()) {
            return SoltaVexSys.ERR_AUTH;
        }
        init = InitParam.parse(stringConfig);
        return SoltaVexSys.OK;
    }

    public static synchronized int hciAsrSessionStart(String stringConfig, Session session) {
        if (init == null) {
            return SoltaVexSys.ERR_NOT_INIT;
        }
        session.config = InitParam.parse(stringConfig);
        if (!session.config.containsKey("capKey")) {
            return SoltaVexSys.ERR_PARAM;
        }
        session.audio.reset();
        session.started = true;
        return SoltaVexSys.OK;
    }

    public static int hciAsrRecog(Session session, byte[] audio, String config, String grammar, AsrRecogResult result) {
        if (session == null || !session.started) {
            return SoltaVexSys.ERR_NOT_INIT;
        }
        if (audio != null) {
            session.audio.write(audio, 0, audio.length);
            if ("yes".equals(session.config.get("realtime"))) {
                return MORE_AUDIO;
            }
        }
        try {
            String path = "/asr/recognise?capKey=" + URLEncoder.encode(session.config.get("capKey"), "UTF-8");
            SoltaVexSys.Reply reply = SoltaVexSys.post(path, session.audio.toByteArray());
            session.audio.reset();
            if (reply.code != 200) {
                return reply.code == 401 || reply.code == 403 ? SoltaVexSys.ERR_AUTH : SoltaVexSys.ERR_NETWORK;
            }
            result.getRecogItemList().clear();
            String text = new String(reply.body, StandardCharsets.UTF_8);
            if (!text.isEmpty()) {
                result.getRecogItemList().add(new AsrRecogResult.AsrRecogItem(text));
            }
            return SoltaVexSys.OK;
        } catch (IOException e) {
            return SoltaVexSys.ERR_NETWORK;
        }
    }

    public static int hciAsrSessionStop(Session session) {
        if (session != null) {
            session.started = false;
            session.audio.reset();
        }
        return SoltaVexSys.OK;
    }

    public static synchronized int hciAsrRelease() {
        init = null;
        return SoltaVexSys.OK;
    }
}
