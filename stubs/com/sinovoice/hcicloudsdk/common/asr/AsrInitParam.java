package com.sinovoice.hcicloudsdk.common.asr;

import com.sinovoice.hcicloudsdk.common.InitParam;

/** Stand-in for the SinoVoice HCI cloud SDK's ASR init parameters. */
public class AsrInitParam extends InitParam {
}
