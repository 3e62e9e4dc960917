package a.b.a;

/**
 * Stand-in for the bpush SDK's logger interface (the bpush SDK is not served by any registry).
 */
public interface Logger extends com.mpush.a.Logger {
}
