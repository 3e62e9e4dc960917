package com.sinovoice.hcicloudsdk.common.mt;

import com.sinovoice.hcicloudsdk.common.InitParam;

/** Stand-in for the SinoVoice HCI cloud SDK's machine translation session config. */
public class MtConfig extends InitParam {
}
