package com.landeren.mycommon.retrofit2;

/**
 * Only onSucess and onError have to be implemented; the other methods default to doing nothing.
 */
public abstract class CallBack {
	/***
	 * 开始传输文件
	 *
	 */
	public void onStart() {
	}

	;

	/***
	 * 传输完成
	 *
	 */
	public void onCompleted() {
	}

	;

	/**
	 * 传输进度
	 *
	 */
	public void onProgress(long seek) {
	}

	;

	/**
	 * 传输成功
	 *
	 */
	public abstract void onSucess(String path, String md5, long fileSize );

	/**
	 * 传输失败
	 *
	 */
	public abstract void onError(Throwable e);

}
