package com.mpush.a.l;

/**
 * Stand-in for the push SDK's callback of an HTTP request sent through the push link (the push SDK
 * is not served by any registry).
 */
public interface a_2 {

    /** The answer arrived. */
    void a(c_2 response);

    /** No answer within the request's timeout. */
    void a();
}
