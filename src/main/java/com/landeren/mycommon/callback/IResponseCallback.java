/*
 * Request listener: BaseProtocol calls onStart before enqueueing, then onSuccess or onFailure;
 * onLoading has an empty default.
 */
package com.landeren.mycommon.callback;

import com.landeren.mycommon.model.ErrorModel;

/**
 * 请求结果回调
 */
public abstract class IResponseCallback<T> {
	
	public abstract void onStart();

    public abstract void onSuccess(T result);

    public abstract void onFailure(ErrorModel error);

    public void onLoading(long count, long current,boolean upload) {
    }
}
