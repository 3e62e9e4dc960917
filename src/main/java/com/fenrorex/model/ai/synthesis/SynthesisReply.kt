package com.fenrorex.model.ai.synthesis

/**
 * langId is private but still counts in equals and toString.
 */
data class SynthesisReply(val session: Int, private val langId: Int,
                          val audioType: Int, val audioPath: String?)
