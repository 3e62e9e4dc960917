/*
 * Captures the generic type BaseReply<MonoTransData> so Gson can parse translation replies.
 */
package com.fenrorex.library.cloud.recognition

import com.fenrorex.library.cloud.entity.MonoTransData
import com.fenrorex.universal.entity.http.BaseReply
import com.google.gson.reflect.TypeToken

class ReplyTypeToken : TypeToken<BaseReply<MonoTransData>>()
