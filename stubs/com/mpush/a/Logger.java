package com.mpush.a;

/**
 * Stand-in for the push SDK's logger interface (the push SDK is not served by any registry): the
 * app hands one to the client config, and the connection reports through it.
 */
public interface Logger {

    void enable(boolean enabled);

    void d(String format, Object... args);

    void i(String format, Object... args);

    void w(String format, Object... args);

    void e(Throwable e, String format, Object... args);
}
