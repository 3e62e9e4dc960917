/*
 * Immutable language record; voicer defaults to empty, gender to 0, and only tag can change later.
 */
package com.fenrorex.universal.entity.iso

data class LanguageISO(val langId: Int,
                       val language: String,
                       val voicer: String = "",
                       val gender: Int = 0,
                       var tag: String? = null)
