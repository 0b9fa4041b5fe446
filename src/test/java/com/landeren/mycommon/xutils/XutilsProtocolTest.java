/*
 * Runs the xutils ParseObjectProtocol and ParseStringProtocol against a local HTTP server that
 * replies with whatever the body field holds. The protocols are expected to treat the
 * code/msg/payload envelope like the retrofit2 ones. Unlike those, these take the URL on each call
 * and are built with the application context. The run helper sends one GET or POST and idles the
 * main looper until a model or an ErrorModel arrives, returning null after ten seconds.
 */
package com.landeren.mycommon.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordero.freezer.bean.UnreadMsgBean;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

/** The xutils protocols parse a reply like their retrofit2 twins. */
@RunWith(RobolectricTestRunner.class)
public class XutilsProtocolTest {
    private HttpServer server;
    private String body;

    @Before
    public void setUp() throws IOException {
        // Port 0 picks a free port, which run reads back to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The handler reads body when each request arrives, so one server can serve every
                // reply in a test once body is set beforehand.
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs one request and waits on the main looper for its result (a model or an ErrorModel). */
    private <T> Object run(BaseProtocol<T> protocol, boolean post) {
        // One slot holds either outcome, and callers tell success from failure by the object's
        // type.
        final Object[] result = new Object[1];
        IResponseCallback<T> callback = new IResponseCallback<T>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(T model) {
                result[0] = model;
            }

            @Override
            public void onFailure(ErrorModel error) {
                result[0] = error;
            }
        };
        // The single context at "/" answers every path with the same body.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/service/remoting/orderCount/";
        if (post) {
            protocol.postData(url, new HashMap<String, String>(), callback);
        } else {
            protocol.getData(url, new HashMap<String, String>(), callback);
        }
        // Idles the main looper and yields to the network thread until a result arrives or ten
        // seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return result[0];
    }

    @Test
    public void objectAndStringProtocolsParseTheReply() {
        ParseObjectProtocol<UnreadMsgBean> objects = new ParseObjectProtocol<>(RuntimeEnvironment.getApplication(), UnreadMsgBean.class);
        body = "{\"code\":1,\"msg\":\"ok\",\"payload\":{\"total\":\"5\"}}";
        DataSourceModel<?> model = (DataSourceModel<?>) run(objects, false);
        // The quoted "5" must still land in the int total.
        assertEquals(5, ((UnreadMsgBean) model.temp).getTotal());
        assertEquals("ok", model.msg);

        // A payload that does not fit the bean, or none, fails as in the retrofit2 twin, not as the last success.
        body = "{\"code\":1,\"msg\":\"ok\",\"payload\":[1,2]}";
        assertTrue(run(objects, false) instanceof ErrorModel);
        body = "{\"code\":1,\"msg\":\"ok\"}";
        assertTrue(run(objects, false) instanceof ErrorModel);

        // Code 0 must fail with the server's msg as the error message.
        body = "{\"code\":0,\"msg\":\"无数据\",\"payload\":null}";
        assertEquals("无数据", ((ErrorModel) run(objects, false)).getMsg());

        body = "{\"code\":1,\"msg\":\"ok\",\"payload\":{\"integral\":12}}";
        ParseStringProtocol strings = new ParseStringProtocol(RuntimeEnvironment.getApplication());
        model = (DataSourceModel<?>) run(strings, true);
        // The payload is kept as its raw JSON text rather than parsed into a bean.
        assertEquals("{\"integral\":12}", model.json);
        body = "{\"code\":1,\"msg\":\"ok\"}";
        // A reply with no payload must fail rather than repeat the earlier text.
        assertTrue(run(strings, true) instanceof ErrorModel);
    }
}
