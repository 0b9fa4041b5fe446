/*
 * Parses a JSON response into a DataSourceModel that keeps the payload as raw text in json, beside
 * the code and an optional msg. One model instance is reused for every parse.
 */
package com.landeren.mycommon.xutils;

import android.content.Context;

import com.landeren.mycommon.model.DataSourceModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseStringProtocol extends BaseProtocol<DataSourceModel<String>> {

    private DataSourceModel<String> dataSourceModel;


    public ParseStringProtocol(Context context) {
        super(context);
        dataSourceModel = new DataSourceModel<>();
    }


    @Override
    protected DataSourceModel<String> parseJson(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);

            // Fields are set in the order code, msg, payload. A missing key returns null, and
            // BaseProtocol reports a failure.
            dataSourceModel.status = jsonObject.getInt("code");
            // A JSON null arrives as "null" and is skipped, leaving msg unchanged from the last
            // parse.
            if (!jsonObject.getString("msg").equals("null")) {
                dataSourceModel.msg = jsonObject.getString("msg");
            }
            // getString turns an object or array payload into its JSON text.
            dataSourceModel.json = jsonObject.getString("payload");

        } catch (JSONException e) {
            e.printStackTrace();
            // Fields set before the failing key stay on the shared model.
            return null;
        }
        return dataSourceModel;

    }
}
