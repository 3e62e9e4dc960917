/*
 * Value type of two Int ids; data class equality and hashing use both.
 */
package com.fenrorex.ai.local.db.dao2

data class Pair(val srcLangId: Int, val dstLangId: Int)
