package com.mpush.a.m;

/**
 * Stand-in for the push SDK's commands of the audio channel (the push SDK is not served by any
 * registry). Listeners get the ordinal as the command number.
 */
public enum a_2 {
    AUDIO_CONFIG,
    AUDIO_STREAM
}
