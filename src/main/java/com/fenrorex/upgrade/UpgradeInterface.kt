/*
 * Retrofit service whose checkUpgrade POSTs a BaseMsg-wrapped UpgradeReq as the request body and
 * emits the BaseReply-wrapped UpgradeReply as an RxJava Observable.
 */
package com.fenrorex.upgrade

import io.reactivex.Observable
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.upgrade.entity.UpgradeReply
import com.fenrorex.upgrade.entity.UpgradeReq
import retrofit2.http.Body
import retrofit2.http.POST

internal interface UpgradeInterface {

    @POST("/mono-biz-app/update/getVersion")
    fun checkUpgrade(@Body upgrade: BaseMsg<UpgradeReq>): Observable<BaseReply<UpgradeReply>>

}
