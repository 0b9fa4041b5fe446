/*
 * Wraps a Retrofit service so that subclasses supply only parseJson. getData, postData and
 * uploadImgs call the caller's onStart, enqueue the request and route the string body through
 * getCallback. The body must be a JSON object with an integer code: code 1 goes to parseJson and
 * then onSuccess, and any other code goes to onFailure with the server's msg and code. Each
 * request keeps the callback it was started with, even though target holds only the latest.
 */
package com.landeren.mycommon.retrofit2;

import android.app.Activity;

import com.landeren.mycommon.Constants;
import com.landeren.mycommon.ErrorConstants;
import com.landeren.mycommon.R;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.utils.SystemUtil;
import com.landeren.mycommon.utils.UtilsLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.PartMap;

/**
 * description retrofit封装类
 * 1.get访问
 * 2.post访问
 * 3.上传多个文件
 */
public abstract class BaseProtocol<T> implements Constants, ErrorConstants
{

	public final static String TAG = "retrofit==";
	protected WeakReference<IResponseCallback<T>> mTarget;
	protected RetrofitClient2 retrofitClient;
	private BaseApiService apiService;
	protected Activity mContext;
	private IResponseCallback<T> target;

	public BaseProtocol(Activity mContext, String baseUrl) {
		this.mContext = mContext;
		this.retrofitClient = RetrofitClient2.getInstance(mContext, baseUrl);
		// apiService is built once here and reused by every request on this instance.
		this.apiService = retrofitClient.createBaseApi();
	}

	//get访问
	public void getData(Map<String, String>  parameters, IResponseCallback<T> mTarget) {
		// Each call replaces target, but each request's response goes to the callback it was
		// started with.
		this.mTarget = new WeakReference<>(mTarget);
		// The WeakReference is read right after creation while the argument still holds the
		// callback, so it yields null only when the caller passed null, and then the call does
		// nothing.
		this.target = this.mTarget.get();
		if (this.target != null) {

			UtilsLog.d(TAG, "请求参数：" + parameters.toString());

			this.target.onStart();
			// The map is changed in place, so it must be mutable. These entries are added after
			// the log line, so the logged parameters leave them out.
			parameters.put("phoneModel", SystemUtil.getSystemModel());
			parameters.put("deviceNo", SystemUtil.getIMEI(mContext));
			parameters.put("MACAddress", SystemUtil.getMac());
			Call<String> taskResultCall = apiService.executeGet(parameters);
			taskResultCall.enqueue(getCallback(this.target));
		}
	}

	//post访问
	public void postData(Map<String, String>  parameters,  IResponseCallback<T> mTarget) {
		this.mTarget = new WeakReference<>(mTarget);
		this.target = this.mTarget.get();
		if (this.target != null) {

			UtilsLog.d(TAG, "请求参数：" + parameters.toString());

			this.target.onStart();
			parameters.put("phoneModel", SystemUtil.getSystemModel());
			parameters.put("deviceNo", SystemUtil.getIMEI(mContext));
			parameters.put("MACAddress", SystemUtil.getMac());
			Call<String> taskResultCall = apiService.executePost("", parameters);
			taskResultCall.enqueue(getCallback(this.target));
		}
	}

	//上传多个文件
	public void uploadImgs(@PartMap Map<String, RequestBody> params, IResponseCallback<T> mTarget){
		this.mTarget = new WeakReference<>(mTarget);
		this.target = this.mTarget.get();
		if (this.target != null) {
			this.target.onStart();
			// Uploads add no device entries and log no parameters.
			Call<String> call = apiService.upLoadFiles(params);
			call.enqueue(getCallback(this.target));
		}
	}

	/**
	 * 回调数据，并根据返回的code码进行处理
	 */
	private Callback<String> getCallback(final IResponseCallback<T> target) {
		return new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				UtilsLog.d(TAG, "请求路径数据：" + call.request().url().toString());

				// target is the callback this request was started with; a null one drops the response.
				if (target == null) {
					return;
				} else {
					try {
						if (response.body() != null) {
							// A body that isn't a JSON object, or that lacks an integer code,
							// throws here and ends in the catch with code 1000. For example,
							// {"code":0,"msg":"x"} fails with code 0 and msg x. A non-1 code with
							// no msg also throws and ends in the catch.
							JSONObject object = new JSONObject(response.body());
							UtilsLog.d(TAG, "请求到得数据：" + object);

							if (object.getInt("code") == 1) {
								T t = parseJson(response.body());
								if (null != t) {
									target.onSuccess(t);
								} else {
									ErrorModel error = new ErrorModel();
									error.setCode(JSONException);
									error.setMsg(JSONException_MSG);
									target.onFailure(error);
								}
							} else {
								// code不为1的时候，表示返回数据有问题
								ErrorModel error = new ErrorModel();
								error.setMsg(object.getString("msg"));
								error.setCode(object.getInt("code"));
								UtilsLog.d(TAG, object.getString("msg"));
								target.onFailure(error);
							}
						} else {
							// Retrofit leaves body null for non-2xx responses, so HTTP errors also
							// end here with the generic code 1000.
							ErrorModel error = new ErrorModel();
							error.setCode(JSONException);
							error.setMsg(JSONException_MSG);
							target.onFailure(error);
						}
					} catch (JSONException e) {
						// 捕获Json异常,并直接回调error
						UtilsLog.d(TAG, e.toString());
						ErrorModel error = new ErrorModel();
						error.setCode(JSONException);
						error.setMsg(JSONException_MSG);
						target.onFailure(error);
					}
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				if (target == null) {
					return;
				} else {
					ErrorModel error = new ErrorModel();
					// The null-message check comes first, so an IOException without a message gets
					// the string resource rather than the connection text. The error code is not
					// set on this path.
					if (t.getMessage() != null) {
						if(t instanceof IOException){
							error.setMsg("连接异常");
						}else {
							error.setMsg(t.getMessage().toString());
						}
					}else {
						error.setMsg(mContext.getResources().getString(R.string.string431));
					}
					target.onFailure(error);
				}
			}
		};
	}


	//子类实现具体的Json解析
	protected abstract T parseJson(String res);
}
