package a.b.a.l;

/**
 * Stand-in for the bpush SDK's answer to an HTTP request sent through the push link (the bpush SDK
 * is not served by any registry): status, reason and body.
 */
public class c_2 {

    public final int a_5;

    public final String b;

    public final byte[] d;

    public c_2(int status, String reason, byte[] body) {
        this.a_5 = status;
        this.b = reason;
        this.d = body;
    }
}
