package com.sinovoice.hcicloudsdk.api.mt;

import com.sinovoice.hcicloudsdk.api.SoltaVexSys;
import com.sinovoice.hcicloudsdk.common.InitParam;
import com.sinovoice.hcicloudsdk.common.Session;
import com.sinovoice.hcicloudsdk.common.mt.MtTransResult;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the SinoVoice HCI cloud SDK's machine translation (no registry serves the SDK). It
 * needs a licence; the text goes to the cloud with the session's capKey ("mt.cloud.&lt;src&gt;2&lt;dst&gt;")
 * and the translation comes back.
 */
public final class SoltaVexMt {

    /** Returned by a second init: the engine is already initialised. */
    public static final int ALREADY_INIT = 601;

    private static Map<String, String> init;

    private SoltaVexMt() {
    }

    public static synchronized int hciMtInit(String stringConfig) {
        if (!SoltaVexSys.authorised()) {
            return SoltaVexSys.ERR_AUTH;
        }
        if (init != null) {
            return ALREADY_INIT;
        }
        init = InitParam.parse(stringConfig);
        return SoltaVexSys.OK;
    }

    public static synchronized int hciMtSessionStart(String stringConfig, Session session) {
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

    public static int hciMtTrans(Session session, String text, String config, MtTransResult result) {
        if (session == null || !session.started) {
            return SoltaVexSys.ERR_NOT_INIT;
        }
        if (text == null || text.isEmpty()) {
            return SoltaVexSys.ERR_PARAM;
        }
        try {
            String path = "/mt/trans?capKey=" + URLEncoder.encode(session.config.get("capKey"), "UTF-8");
            SoltaVexSys.Reply reply = SoltaVexSys.post(path, text.getBytes(StandardCharsets.UTF_8));
            if (reply.code != 200) {
                return reply.code == 401 || reply.code == 403 ? SoltaVexSys.ERR_AUTH : SoltaVexSys.ERR_NETWORK;
            }
            result.setTransResult(new String(reply.body, StandardCharsets.UTF_8));
            return SoltaVexSys.OK;
        } catch (IOException e) {
            return SoltaVexSys.ERR_NETWORK;
        }
    }

    public static int hciMtSessionStop(Session session) {
        if (session != null) {
            session.started = false;
        }
        return SoltaVexSys.OK;
    }
}
