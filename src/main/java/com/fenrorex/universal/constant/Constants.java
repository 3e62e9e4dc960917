package com.fenrorex.universal.constant;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Constants {

    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private Constants() {
    }
}
