package com.fenrorex.ai.local.files

/**
 * state is the shell exit code, or -1 when it failed.
 */
data class ExecuteReply(val state: Int, val reply: String?, val error: String?)
