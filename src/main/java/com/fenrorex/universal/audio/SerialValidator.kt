/*
 * Accepts a serial only when it has exactly 15 characters and parses as a Long.
 */
package com.fenrorex.universal.audio

object SerialValidator{

    /**
     * SerialNumber校验
     * @return 是否 合法的 Box SerialNumber
     */
    fun isValidSerial(serial: String): Boolean {
        var res = false
        if (serial.length == 15 ){
            try {
                // A leading sign still parses, so "-" plus 14 digits passes.
                serial.toLong()
                res = true
            }catch (e:NumberFormatException)
            {
                e.printStackTrace()// 非数字的 序列号
            }
        }
        return res
    }

}
