package com.sinovoice.hcicloudsdk.common.tts;

import com.sinovoice.hcicloudsdk.common.InitParam;

/** Stand-in for the SinoVoice HCI cloud SDK's TTS session config. */
public class TtsConfig extends InitParam {
}
