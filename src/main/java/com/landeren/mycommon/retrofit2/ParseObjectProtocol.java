/*
 * Parses responses whose payload field holds one JSON value. It decodes that value into mClass
 * with a Gson from CustomizeAdapterType and wraps it in a DataSourceModel along with code and msg.
 */
package com.landeren.mycommon.retrofit2;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.retrofit2.net.CustomizeAdapterType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:解析对象extends BaseProtocol
 * 将Json中的payload解析成一个<T>的类（bean）数据
 */
public class ParseObjectProtocol<T> extends BaseProtocol<DataSourceModel<T>> {

	/**
	 * One model is reused by every parseJson call on this instance. Each result overwrites the
	 * last, and msg keeps its earlier text when a later response sends null.
	 */
	private DataSourceModel<T> dataSourceModel;
	private Class<T> mClass;
 
	public ParseObjectProtocol(Activity context, String baseUrl, Class<T> classs) {
		super(context, baseUrl);
		mClass = classs;
		dataSourceModel = new DataSourceModel<>();
	}

	@Override
	protected DataSourceModel<T> parseJson(String res) {
		// On a parse error null is returned, so BaseProtocol reports a failure.
		try {
			JSONObject object = new JSONObject(res);

			Gson gson = CustomizeAdapterType.BuildGson();

			dataSourceModel.temp = gson.fromJson(object.getString("payload"),mClass);
			dataSourceModel.status = object.getInt("code");
			// org.json's getString returns the text "null" for a JSON null, which this comparison
			// filters out.
			if (!(object.getString("msg")).equals("null")) {
				dataSourceModel.msg = object.getString("msg");
			}
		} catch (JSONException |JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}

		return dataSourceModel;
	}
}
