package com.sinovoice.hcicloudsdk.common.asr;

import com.sinovoice.hcicloudsdk.common.InitParam;

/** Stand-in for the SinoVoice HCI cloud SDK's ASR session config. */
public class AsrConfig extends InitParam {
}
