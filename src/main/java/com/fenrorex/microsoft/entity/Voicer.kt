/*
 * Holds a voice's language, optional name, gender and a cloud flag that defaults to true.
 */
package com.fenrorex.microsoft.entity

data class Voicer(val language: String, var name: String?, val gender: String, var cloud: Boolean = true)
