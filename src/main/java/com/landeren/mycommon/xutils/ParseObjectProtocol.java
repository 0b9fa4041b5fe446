/*
 * Turns a JSON response into a DataSourceModel. It reads the integer code and an optional msg, and
 * converts the payload string into an instance of the given class with a custom Gson. The model is
 * created once in the constructor and filled again on each parse, so the caller gets the same
 * object every time.
 */
package com.landeren.mycommon.xutils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.retrofit2.net.CustomizeAdapterType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求javaBean的解析协议
 */
public class ParseObjectProtocol<T> extends BaseProtocol<DataSourceModel<T>> {


    private Class<T> mClass;
    private DataSourceModel<T> dataSourceModel;


    public ParseObjectProtocol(Context context, Class<T> clz) {
        super(context);
        this.mClass = clz;
        dataSourceModel = new DataSourceModel<T>();
    }

    @Override
    protected DataSourceModel<T> parseJson(String json) {

        try {
            // If payload, code or msg is missing or payload does not fit, null is returned and
            // BaseProtocol reports a failure.
            JSONObject jsonObject = new JSONObject(json);

            Gson gson = CustomizeAdapterType.BuildGson();
            // The payload is read as a string, so a nested object is turned into JSON text and
            // then bound to mClass.
            dataSourceModel.temp = gson.fromJson(jsonObject.getString("payload"), mClass);

            dataSourceModel.status = jsonObject.getInt("code");
            // org.json returns the text "null" for a JSON null, which is skipped here, leaving msg
            // as the previous parse set it.
            if (!jsonObject.getString("msg").equals("null")) {
                dataSourceModel.msg = jsonObject.getString("msg");
            }

        } catch (JSONException | JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return dataSourceModel;

    }
}
