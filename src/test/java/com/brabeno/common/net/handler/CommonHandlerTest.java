/*
 * Checks that CommonHandler reads a UTF-8 JSON reply into a GlobleResponse with its code, msg and
 * payload object fields, and that a JSON null payload leaves getPayLoad() null.
 */
package com.brabeno.common.net.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brabeno.common.bean.response.GlobleResponse;
import com.brabeno.common.net.ResponseWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The handler turns a reply's text into code, msg and payload. */
@RunWith(RobolectricTestRunner.class)
public class CommonHandlerTest {

    private GlobleResponse resolve(String json) throws Exception {
        // The reply is encoded as UTF-8 bytes, so the Chinese msg values must decode back
        // unchanged for the assertions to hold.
        return new CommonHandler().resolveResponse(new ResponseWrapper(json.getBytes("UTF-8")));
    }

    @Test
    public void readsCodeMsgAndPayload() throws Exception {
        GlobleResponse response = resolve("{\"code\":1,\"msg\":\"成功\",\"payload\":{\"name\":\"冰柜\",\"num\":3}}");
        assertEquals(1, response.getCode());
        assertEquals("成功", response.getMsg());
        assertEquals("冰柜", response.getPayLoad().getString("name"));
        assertEquals(3, response.getPayLoad().getInt("num"));
    }

    @Test
    public void leavesPayloadUnsetWhenThereIsNone() throws Exception {
        GlobleResponse response = resolve("{\"code\":0,\"msg\":\"密码错误\",\"payload\":null}");
        assertEquals(0, response.getCode());
        assertEquals("密码错误", response.getMsg());
        assertNull(response.getPayLoad());
    }
}
