/*
 * Runs the retrofit2 ParseObjectProtocol and ParseStringProtocol against a real local HTTP server
 * and checks how the code/msg/payload envelope turns into onSuccess or onFailure. Each test sets
 * the reply text through the body field. setUp starts the server on a free port and builds an
 * activity for the protocols. Each request helper then issues a call and spins the main looper
 * until a callback fills its result array or ten seconds pass. The handler also records the raw
 * query string, so a test can check which parameters were sent.
 */
package com.dordero.freezer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dordero.freezer.bean.UnreadMsgBean;
import com.landeren.mycommon.ErrorConstants;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The protocols' envelope rules: code 1 succeeds with the parsed payload, other codes fail with the server's message. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private HttpServer server;
    private String body;
    private String query;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS choose a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Written on the server thread and read by the test after the callback arrives. It
                // holds only the most recent request's query.
                query = exchange.getRequestURI().getRawQuery();
                // body must be set before any request, since getBytes on a null reference throws.
                byte[] bytes = body.getBytes("UTF-8");
                // Sending the exact length lets the client read a fixed-size body.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        // The protocols are built with this activity as their context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/service/remoting/orderCount/";
    }

    /** Runs one GET and waits on the main looper for its callback; returns the result or the error. */
    private Object[] get(ParseObjectProtocol<UnreadMsgBean> protocol) {
        // Slot 0 receives the success model and slot 1 the error, so a caller can tell which
        // callback ran and assert that the other stayed null.
        final Object[] result = new Object[2];
        Map<String, String> params = new HashMap<>();
        params.put("userId", "7");
        protocol.getData(params, new IResponseCallback<DataSourceModel<UnreadMsgBean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(DataSourceModel<UnreadMsgBean> model) {
                result[0] = model;
            }

            @Override
            public void onFailure(ErrorModel error) {
                result[1] = error;
            }
        });
        // Robolectric holds main-looper work until it is idled. This loop alternates idling and
        // yielding to the network thread until one slot fills or ten seconds pass, and leaves both
        // slots null on timeout.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && result[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return result;
    }

    @Test
    public void codeOneParsesPayloadAndSendsDeviceFields() {
        body = "{\"code\":1,\"msg\":\"ok\",\"payload\":{\"total\":\"5\"}}";
        Object[] result = get(new ParseObjectProtocol<>(activity, url(), UnreadMsgBean.class));
        DataSourceModel<?> model = (DataSourceModel<?>) result[0];
        // The payload's total is the string "5" yet arrives as the int 5, so bean number fields
        // accept quoted numbers.
        assertEquals(5, ((UnreadMsgBean) model.temp).getTotal());
        assertEquals(1, model.status);
        // Besides the caller's userId, the request must carry a phoneModel parameter that the
        // protocol adds itself.
        assertEquals(true, query.contains("userId=7") && query.contains("phoneModel="));
    }

    @Test
    public void otherCodesAndBadBodiesFail() {
        // Code 0 with a null payload must reach onFailure with the server's msg and produce no
        // model.
        body = "{\"code\":0,\"msg\":\"密码错误\",\"payload\":null}";
        Object[] result = get(new ParseObjectProtocol<>(activity, url(), UnreadMsgBean.class));
        assertNull(result[0]);
        assertEquals("密码错误", ((ErrorModel) result[1]).getMsg());

        // A body that is not JSON at all maps to the library's JSONException message.
        body = "<html>not json</html>";
        result = get(new ParseObjectProtocol<>(activity, url(), UnreadMsgBean.class));
        assertEquals(ErrorConstants.JSONException_MSG, ((ErrorModel) result[1]).getMsg());

        // Code 1 with no payload, or one that does not fit the bean, fails on a reused protocol too.
        ParseObjectProtocol<UnreadMsgBean> reused = new ParseObjectProtocol<>(activity, url(), UnreadMsgBean.class);
        // A first successful call on the reused protocol shows that the bad replies below are not
        // answered with this earlier result.
        body = "{\"code\":1,\"msg\":\"ok\",\"payload\":{\"total\":\"5\"}}";
        get(reused);
        for (String bad : new String[]{"{\"code\":1,\"msg\":\"ok\"}", "{\"code\":1,\"msg\":\"ok\",\"payload\":[1,2]}"}) {
            body = bad;
            // The body is passed as the assertion message, so a failure names the reply that got
            // through.
            assertEquals(bad, ErrorConstants.JSONException_MSG, ((ErrorModel) get(reused)[1]).getMsg());
        }
    }

    @Test
    public void overlappingRequestsReachTheirOwnCallbacks() {
        // Both requests share one protocol and are in flight together, and each callback records
        // its own name.
        body = "{\"code\":1,\"msg\":\"ok\",\"payload\":{\"total\":\"5\"}}";
        ParseObjectProtocol<UnreadMsgBean> protocol = new ParseObjectProtocol<>(activity, url(), UnreadMsgBean.class);
        final List<String> calls = new ArrayList<>();
        for (final String name : new String[]{"first", "second"}) {
            protocol.getData(new HashMap<String, String>(), new IResponseCallback<DataSourceModel<UnreadMsgBean>>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(DataSourceModel<UnreadMsgBean> model) {
                    calls.add(name);
                }

                @Override
                public void onFailure(ErrorModel error) {
                    calls.add(name + " failed");
                }
            });
        }
        long end = System.currentTimeMillis() + 10000;
        // Waits for two entries. If one callback fired twice, the printed list would show a
        // repeated name and a missing one.
        while (calls.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(calls.toString(), calls.contains("first") && calls.contains("second"));
    }

    @Test
    public void stringProtocolKeepsPayloadText() {
        // The string protocol hands back the payload as raw JSON text in model.json instead of a
        // bean.
        body = "{\"code\":1,\"msg\":\"ok\",\"payload\":{\"integral\":12}}";
        ParseStringProtocol protocol = new ParseStringProtocol(activity, url());
        assertEquals("{\"integral\":12}", post(protocol));
        // A later reply without payload fails instead of handing back the earlier text.
        body = "{\"code\":1,\"msg\":\"ok\"}";
        assertTrue(post(protocol) instanceof ErrorModel);
    }

    private Object post(ParseStringProtocol protocol) {
        // One slot is enough because success stores a String and failure an ErrorModel, and the
        // caller tells them apart by type.
        final Object[] result = new Object[1];
        protocol.postData(new HashMap<String, String>(),
                new IResponseCallback<DataSourceModel<String>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(DataSourceModel<String> model) {
                        result[0] = model.json;
                    }

                    @Override
                    public void onFailure(ErrorModel error) {
                        result[0] = error;
                    }
                });
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return result[0];
    }
}
