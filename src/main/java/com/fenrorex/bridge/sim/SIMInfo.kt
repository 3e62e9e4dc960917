package com.fenrorex.bridge.sim

/** One SIM card as the SIM manager reports it. */
class SIMInfo
