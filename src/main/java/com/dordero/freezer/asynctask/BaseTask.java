/*
 * Base AsyncTask that shows a loading dialog before the background work and dismisses it
 * afterwards, and holds one reusable toast. doInBackground returns null here, so subclasses supply
 * the work and the result string.
 */
package com.dordero.freezer.asynctask;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

import com.dordero.freezer.R;

public class BaseTask extends AsyncTask<Object, Void, String> {

	private Context mContext;
	protected Dialog dialog;
	private Toast toast;

	public BaseTask(Context context) {
		this.mContext = context;
		// mContext must be set before this call because initDialog builds the dialog from it.
		this.dialog = initDialog();
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

	}
	@Override
	protected void onPreExecute() {
		if(mContext != null){
			showLoadingDialog();
		}
		super.onPreExecute();
	}

	protected String doInBackground(Object... values) {
		return null;
	}

	@Override
	protected void onPostExecute(String resultData) {
		if(mContext != null){
			hidenDialog();
		}
		super.onPostExecute(resultData);
	}


	/**
	 * 初始化对话框
	 */
	private Dialog initDialog() {
		Dialog result = new Dialog(mContext, R.style.theme_dialog_alert);
		result.setContentView(R.layout.dialog_layout);
		result.setCancelable(true);
		android.view.WindowManager.LayoutParams lp = result.getWindow().getAttributes();
		// The dim flag is added but with amount 0, so nothing behind the dialog is darkened.
		lp.dimAmount=0f;
		result.getWindow().setAttributes(lp);	
		result.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		return result;
	}

	/**
	 * 展示对话框
	 */
	public void showLoadingDialog() {
		if(dialog != null){
			// Exceptions from show are printed rather than thrown, so a failed display does not
			// stop the task.
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭对话框
	 */
	public void hidenDialog() {
		if(dialog != null && dialog.isShowing()){
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showShortToast(String msg){
		// The one toast from the constructor is reused, so each call replaces its text instead of
		// creating a new toast.
		toast.setText(msg);
		toast.show();
	}

	public void showLongToast(String msg){
		toast.setText(msg);
		toast.show();
	}


}
