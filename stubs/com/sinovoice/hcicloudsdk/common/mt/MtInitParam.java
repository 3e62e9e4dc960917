package com.sinovoice.hcicloudsdk.common.mt;

import com.sinovoice.hcicloudsdk.common.InitParam;

/** Stand-in for the SinoVoice HCI cloud SDK's machine translation init parameters. */
public class MtInitParam extends InitParam {
}
