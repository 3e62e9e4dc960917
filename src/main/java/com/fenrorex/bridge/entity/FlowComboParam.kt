package com.fenrorex.bridge.entity

/** Parameters the flow monitor is started with. */
class FlowComboParam
