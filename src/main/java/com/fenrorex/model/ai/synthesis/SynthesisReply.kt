package com.fenrorex.model.ai.synthesis

/**
 * session and langId are private but still count in equals and toString.
 */
data class SynthesisReply(private val session: Int, private val langId: Int,
                          val audioType: Int, val audioPath: String?)
