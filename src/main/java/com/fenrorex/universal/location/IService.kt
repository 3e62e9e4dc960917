/*
 * Retrofit declarations for the location and language-file endpoints; Creator builds a new service
 * from RetrofitProvider on every call. getLocation's path starts with a slash, so Retrofit
 * resolves it from the host and drops any path in the base URL. getLangConfig's relative path is
 * appended to the base URL instead.
 */
package com.fenrorex.universal.location

import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.entity.location.LangCfgRequestBody
import com.fenrorex.universal.entity.location.LangCfgResponseBody
import com.fenrorex.universal.entity.location.Location
import com.fenrorex.universal.network2.RetrofitProvider
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IService {
     @POST("/mono-biz-app/ips/getIpInfo")
     fun getLocation(@Body body: BaseMsg<String>) : Call<BaseReply<Location>>

     @POST("mono-biz-app/translation/translationLanguageFile")
     fun getLangConfig(@Body body: LangCfgRequestBody) : Observable<BaseReply<LangCfgResponseBody>>

     object Creator {
          internal fun newService(baseUrl: String) : IService {
               return RetrofitProvider.createRetrofit(baseUrl).create(IService::class.java)
          }
     }
}
