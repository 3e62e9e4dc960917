package com.sinovoice.hcicloudsdk.common;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Stand-in for the SinoVoice HCI cloud SDK's session handle: the session's config and the audio
 * gathered for it.
 */
public class Session {

    public Map<String, String> config;
    public final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    public boolean started;
}
