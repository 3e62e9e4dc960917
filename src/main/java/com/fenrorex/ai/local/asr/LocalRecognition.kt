package com.fenrorex.ai.local.asr

/**
 * The local recognizer the recognizer model registers as provider 9: the same engine.
 */
typealias LocalRecognition = LocalAsrEngine
