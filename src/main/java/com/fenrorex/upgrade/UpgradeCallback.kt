package com.fenrorex.upgrade

import com.fenrorex.upgrade.entity.UpgradeReply

/**
 * Events of an upgrade check and package download; onError carries an error code and onDownload
 * reports bytes downloaded against the total.
 */
internal interface UpgradeCallback {

    /**
     * 反馈服务器返回的升级信息
     * @param [reply] 服务器返回的升级数据
     */
    fun onServerReply(reply: UpgradeReply?)

    /**
     * 无升级信息（无升级数据）
     */
    fun onNoUpdate()

    /**
     * 升级错误
     * @param [code] 错误码
     */
    fun onError(code: Int)

    /**
     * 是否拦截提示升级
     */
    fun onInterceptDownload(reply: UpgradeReply): Boolean

    /**
     * 可以开始下载升级包
     */
    fun onUpdateable(info: UpgradeInfo)

    /**
     * 升级包下载中
     * @param [downloaded] 已下载字节数
     * @param [total] 总字节数
     */
    fun onDownload(downloaded: Long, total: Long)

}
