package com.fenrorex.microsoft.entity

/**
 * One entry of a translate reply: the translations of the entry's text.
 */
data class ResponeBody(val translations: List<Translation>?) {
    data class Translation(val text: String, val to: String?)
}
