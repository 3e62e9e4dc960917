package com.bpush.util.crypto;

/**
 * Stand-in for the push SDK's Base64 helper (com.bpush.util.crypto.Base64), which isn't served:
 * the standard Base64 coders.
 */
public final class Base64 {
    private Base64() {
    }

    public static java.util.Base64.Encoder getEncoder() {
        return java.util.Base64.getEncoder();
    }
}
