/*
 * Value object whose equality and hash cover requestId, attempt and timeoutMillis. No member
 * changes these fields from their starting values of 0, 0 and 6000, so any two tokens compare
 * equal and share a hash key.
 */
package com.fenrorex.chat.service;

import java.util.Objects;

public class RequestToken {
    private int requestId = 0;
    private int attempt = 0;
    private int timeoutMillis = 6000;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RequestToken that = (RequestToken) o;
        return requestId == that.requestId && attempt == that.attempt && timeoutMillis == that.timeoutMillis;
    }

    @Override
    public int hashCode() {
        return Objects.hash(requestId, attempt, timeoutMillis);
    }
}
