/*
 * Sends a GET or POST to a full URL and turns the string reply into a typed result or an
 * ErrorModel for the caller's IResponseCallback. Before each request it adds the device's model,
 * IMEI and MAC address to the parameters. Each request calls onStart first, then enqueues on a
 * service built for that URL. The reply callback parses the body as JSON and asks the subclass's
 * parseJson for the result only when the reply's "code" is 1; every other outcome ends in one
 * onFailure call.
 */
package com.landeren.mycommon.xutils;

import android.content.Context;

import com.landeren.mycommon.ErrorConstants;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.BaseApiService;
import com.landeren.mycommon.retrofit2.RetrofitClient2;
import com.landeren.mycommon.utils.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 以完整接口地址请求 (附带设备信息), 回复的 code 为 1 时交给 parseJson
 */
public abstract class BaseProtocol<T> implements ErrorConstants {

    /**
     * Read only to look up the device's IMEI for each request.
     */
    private Context mContext;

    public BaseProtocol(Context context) {
        this.mContext = context;
    }

    public void getData(String url, Map<String, String> params, IResponseCallback<T> callback) {
        callback.onStart();
        // Writes three keys into the caller's own map, so the map must be mutable, and any values
        // the caller put under those keys are overwritten.
        addDeviceInfo(params);
        api(url).executeGet(params).enqueue(getCallback(callback));
    }

    public void postData(String url, Map<String, String> params, IResponseCallback<T> callback) {
        callback.onStart();
        addDeviceInfo(params);
        api(url).executePost("", params).enqueue(getCallback(callback));
    }

    private void addDeviceInfo(Map<String, String> params) {
        params.put("phoneModel", SystemUtil.getSystemModel());
        params.put("deviceNo", SystemUtil.getIMEI(mContext));
        params.put("MACAddress", SystemUtil.getMac());
    }

    private BaseApiService api(String url) {
        return RetrofitClient2.getInstance(null, url).createBaseApi();
    }

    private Callback<String> getCallback(final IResponseCallback<T> callback) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ErrorModel error = new ErrorModel();
                // Preset to the JSON-error code and message, so a null body, an unparsable body, a
                // missing "code" or a null from parseJson all report this same error.
                error.setCode(JSONException);
                error.setMsg(JSONException_MSG);
                try {
                    if (response.body() != null) {
                        JSONObject object = new JSONObject(response.body());
                        if (object.getInt("code") == 1) {
                            T t = parseJson(response.body());
                            // A null from parseJson falls through to onFailure with the preset
                            // JSON error, not with the server's msg.
                            if (t != null) {
                                callback.onSuccess(t);
                                return;
                            }
                        } else {
                            // If "msg" is missing, getString throws before the code is copied, so
                            // both the preset code and the preset message stay.
                            error.setMsg(object.getString("msg"));
                            error.setCode(object.getInt("code"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFailure(error);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ErrorModel error = new ErrorModel();
                // No code is set on this path; an IOException gets the fixed connection-error text
                // and any other throwable passes on its own message.
                error.setMsg(t instanceof IOException ? "连接异常" : t.getMessage());
                callback.onFailure(error);
            }
        };
    }

    protected abstract T parseJson(String res);
}
