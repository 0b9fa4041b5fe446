/* Stand-in for brabeno common's ResponseWrapper (not served): the raw body of an HTTP response. */
package com.brabeno.common.net;

public class ResponseWrapper {

    private final byte[] body;

    public ResponseWrapper(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }
}
