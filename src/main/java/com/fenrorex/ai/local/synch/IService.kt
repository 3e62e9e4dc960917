/*
 * Retrofit definition for the offline package sync call, which posts a wrapped PacketBody and
 * emits the server's packet list as an RxJava Observable.
 */
package com.fenrorex.ai.local.synch

import io.reactivex.Observable

import com.fenrorex.ai.local.db.dao2.Packet
import com.fenrorex.ai.local.db.dao2.PacketBody
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.network2.RetrofitProvider
import com.fenrorex.universal.config.ServerSettings

import retrofit2.http.Body
import retrofit2.http.POST

interface IService {

    @POST("/mono-biz-app/translation/confOfflinePackage")
    fun synchLocalPack(@Body msg: BaseMsg<PacketBody>):
            Observable<BaseReply<List<Packet>>>

    companion object {
        fun build(): IService {
            // The endpoint path starts with a slash, so it resolves against the host and drops any
            // path in the base URL.
            val builed = RetrofitProvider.createRxRetrofit(ServerSettings.url("https://www.translate-api.example/webapi/"))
            return builed.create(IService::class.java)
        }
    }
}
