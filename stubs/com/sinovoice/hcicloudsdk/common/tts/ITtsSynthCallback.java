package com.sinovoice.hcicloudsdk.common.tts;

/** Stand-in for the SinoVoice HCI cloud SDK's synthesis callback. */
public interface ITtsSynthCallback {
    boolean onSynthFinish(int errorCode, TtsSynthResult result);
}
