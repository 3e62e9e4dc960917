package com.fenrorex.universal.entity.push

//推送汇总数据
data class Packet<T>(val msgName: String,
                     val query: String,
                     var to: String? = null,
                     var from: String? = null,
                     var ver: String? = "1.0.0",
                     var body: T?
)
