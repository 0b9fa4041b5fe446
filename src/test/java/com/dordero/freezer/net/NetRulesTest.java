/*
 * Checks two pieces of the network layer. First, the Gson from CustomizeAdapterType.BuildGson must
 * read malformed numeric strings as zero while still parsing well-formed ones. Second,
 * ResponseTransformer.handleResult must unwrap a ResponseModelBean stream. The unwrap helper
 * composes the transformer onto an upstream and records what reaches a TestSubscriber, so each
 * case can assert a single value or the message of the first error.
 */
package com.dordero.freezer.net;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.observers.TestSubscriber;

/** ResponseTransformer's unwrapping and the lenient number parsing of the Retrofit Gson. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

    static class Numbers {
        int count;
        long total;
        double price;
        Integer boxed;
    }

    @Test
    public void malformedNumbersBecomeZero() {
        Gson gson = CustomizeAdapterType.BuildGson();
        // Each field tests a different number rule. "12a" and "" are not numbers, so the int and
        // long fields become 0. "3.5" is a quoted but valid double. "n/a" must give a boxed 0
        // rather than null.
        Numbers n = gson.fromJson("{\"count\":\"12a\",\"total\":\"\",\"price\":\"3.5\",\"boxed\":\"n/a\"}", Numbers.class);
        assertEquals(0, n.count);
        assertEquals(0L, n.total);
        assertEquals(3.5, n.price, 0.0);
        assertEquals(Integer.valueOf(0), n.boxed);
    }

    /**
     * The tests read the subscriber as soon as this returns, so they rely on the composed chain
     * delivering its value or error on the calling thread.
     */
    private static TestSubscriber<String> unwrap(Observable<ResponseModelBean<String>> upstream) {
        TestSubscriber<String> subscriber = new TestSubscriber<>();
        upstream.compose(ResponseTransformer.<String>handleResult()).subscribe(subscriber);
        return subscriber;
    }

    @Test
    public void handleResultUnwrapsCodeOneAndCarriesErrors() {
        Gson gson = CustomizeAdapterType.BuildGson();
        // Code 1 is the success case, and only the payload string is passed on.
        ResponseModelBean<String> ok = gson.fromJson("{\"code\":1,\"msg\":\"成功\",\"payload\":\"data\"}",
                new com.google.gson.reflect.TypeToken<ResponseModelBean<String>>() { }.getType());
        unwrap(Observable.just(ok)).assertValue("data");

        // A code other than 1 becomes an error whose message is the server's msg field.
        ResponseModelBean<String> refused = gson.fromJson("{\"code\":3,\"msg\":\"无权限\",\"payload\":null}",
                new com.google.gson.reflect.TypeToken<ResponseModelBean<String>>() { }.getType());
        List<Throwable> errors = unwrap(Observable.just(refused)).getOnErrorEvents();
        assertEquals("无权限", errors.get(0).getMessage());

        // A transport failure such as this IOException is replaced by a fixed connection message,
        // not its own "reset" text.
        errors = unwrap(Observable.<ResponseModelBean<String>>error(new IOException("reset"))).getOnErrorEvents();
        assertEquals("连接异常", errors.get(0).getMessage());
    }
}
