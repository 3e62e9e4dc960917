/*
 * Declares a Retrofit endpoint that posts device auth info and returns a reply carrying AuthInfo;
 * Creator builds the service for a given base URL.
 */
package com.fenrorex.model.ai.auth

import com.fenrorex.model.ai.entity.AuthInfo
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.network2.HttpModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

internal interface IService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so any path segment
     * in the base URL is dropped.
     */
    @POST("/mono-biz-app/authDevice/reportAuthByDeviceInfo")
    fun verify(@Body baseMsg: BaseMsg<AuthInfo>): Call<BaseReply<AuthInfo>>

    object Creator {

        internal fun newService(baseUrl: String): IService {
            return HttpModel.getRetrofit(baseUrl).create(IService::class.java);
        }
    }

}
