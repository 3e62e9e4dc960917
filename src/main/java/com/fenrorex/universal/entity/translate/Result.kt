/*
 * Pairs a src string with a dst string, both empty by default.
 */
package com.fenrorex.universal.entity.translate

data class Result(var src: String = "", var dst: String = "")
