package a.b.a.m;

/**
 * Stand-in for the bpush SDK's commands of the audio channel (the bpush SDK is not served by any
 * registry). Listeners get the ordinal as the command number.
 */
public enum a_2 {
    AUDIO_CONFIG,
    AUDIO_STREAM
}
