/* Stand-in for brabeno common's BaseResponseHandler (not served): turns a response into a result object. */
package com.brabeno.common.net;

import java.nio.charset.Charset;

public abstract class BaseResponseHandler<T> {

    public abstract T resolveResponse(ResponseWrapper myWrapper);

    /** The body as UTF-8 text; empty when there is none. */
    protected String parseText(ResponseWrapper myWrapper) {
        byte[] body = myWrapper == null ? null : myWrapper.getBody();
        return body == null ? "" : new String(body, Charset.forName("UTF-8"));
    }
}
