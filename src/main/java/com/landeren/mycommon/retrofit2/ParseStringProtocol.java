/*
 * Parses responses into a DataSourceModel whose json field holds the payload value as text, left
 * for the caller to decode.
 */
package com.landeren.mycommon.retrofit2;

import android.app.Activity;

import com.landeren.mycommon.model.DataSourceModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:解析String  extends BaseProtocol
 * 将Json解析成一个String类型数据
 */
public class ParseStringProtocol extends BaseProtocol<DataSourceModel<String>> {

	/**
	 * Shared across calls, so each result overwrites the previous one. msg keeps its earlier value
	 * when a response's msg is null.
	 */
	private DataSourceModel<String> dataSourceModel;

	public ParseStringProtocol(Activity context, String baseUrl) {
		super(context, baseUrl);
		dataSourceModel = new DataSourceModel<>();

	}

	@Override
	protected DataSourceModel<String> parseJson(String res) {
		try {
			JSONObject object = new JSONObject(res);
			// A missing key returns null, so BaseProtocol reports a failure.
			dataSourceModel.status = object.getInt("code");
			if (!(object.getString("msg")).equals("null")) {
				dataSourceModel.msg = object.getString("msg");
			}
			// payload is read last, so if it is missing, status and msg are already written to the
			// shared model before null is returned.
			dataSourceModel.json = object.getString("payload");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return dataSourceModel;
	}
}
