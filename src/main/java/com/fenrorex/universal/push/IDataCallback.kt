/*
 * Receives a cmd, a code and optional bytes along with the IMPush that delivered them.
 */
package com.fenrorex.universal.push

interface IDataCallback {
    fun onReceiveData(push: IMPush, cmd: Int, code: Int, data: ByteArray?)
}
