package com.sinovoice.hcicloudsdk.common.tts;

/** Stand-in for the SinoVoice HCI cloud SDK's synthesis result: 16 kHz 16-bit mono PCM. */
public class TtsSynthResult {

    private final byte[] voiceData;

    public TtsSynthResult(byte[] voiceData) {
        this.voiceData = voiceData;
    }

    public byte[] getVoiceData() {
        return voiceData;
    }
}
