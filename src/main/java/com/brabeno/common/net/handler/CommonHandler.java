/*
 * Turns the text of a ResponseWrapper into a GlobleResponse by reading "msg", "code" and an
 * optional "payload" object from its JSON. Any exception raised while parsing replaces the code
 * and message with the JSON error pair from ErrorConstants.
 */
package com.brabeno.common.net.handler;

import com.brabeno.common.bean.response.GlobleResponse;
import com.brabeno.common.net.BaseResponseHandler;
import com.brabeno.common.net.JsonObjWrapper;
import com.brabeno.common.net.ResponseWrapper;
import com.landeren.mycommon.ErrorConstants;

public class CommonHandler extends BaseResponseHandler<GlobleResponse> {


    @Override
    public GlobleResponse resolveResponse(ResponseWrapper myWrapper) {
        String json = parseText(myWrapper);
        GlobleResponse commonResponse = new GlobleResponse();
        try {
            JsonObjWrapper jsonObjWrapper = new JsonObjWrapper(json);
            commonResponse.setMsg(jsonObjWrapper.getString("msg"));
            commonResponse.setCode(jsonObjWrapper.getInt("code"));

            JsonObjWrapper jsonObjResult = jsonObjWrapper.getJSONObject("payload");
            // The payload is left unset when the JSON has no "payload" object.
            if (jsonObjResult != null) {
                commonResponse.setPayLoad(jsonObjResult);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A msg or code already read is overwritten, so a partial parse is still reported as
            // the JSON error.
            commonResponse.setCode(ErrorConstants.JSONException);
            commonResponse.setMsg(ErrorConstants.JSONException_MSG);
        }
        return commonResponse;


    }


}
