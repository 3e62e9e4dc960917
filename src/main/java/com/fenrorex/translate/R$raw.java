/*
 * Integer IDs of the two raw resources, each a compile-time constant.
 */
package com.fenrorex.translate;

public final class R$raw {
    public static final int beep = 2131689474;
    public static final int credential = 2131689475;

    private R$raw() {
    }
}
