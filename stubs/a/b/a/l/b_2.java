package a.b.a.l;

/**
 * Stand-in for the bpush SDK's HTTP request sent through the push link (the bpush SDK is not
 * served by any registry): method (0 GET, 1 POST), url, body with its content type, timeout.
 */
public class b_2 {

    public final com.mpush.a.l.b_2 request;

    public b_2(byte method, String url) {
        request = new com.mpush.a.l.b_2(method, url);
    }

    public void a(byte[] body, String contentType) {
        request.a(body, contentType);
    }

    public void a(int timeout) {
        request.a(timeout);
    }

    public void a(a_2 callback) {
        request.a(new com.mpush.a.l.a_2() {
            @Override
            public void a(com.mpush.a.l.c_2 response) {
                callback.a(new c_2(response.a, response.b, response.d));
            }

            @Override
            public void a() {
                callback.a();
            }
        });
    }
}
