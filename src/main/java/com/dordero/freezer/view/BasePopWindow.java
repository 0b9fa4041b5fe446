/*
 * Wraps a PopupWindow with one loading dialog and one reusable toast, both built in the
 * constructor from the given context. Subclasses show and hide the dialog or post short messages,
 * and errors while showing are printed instead of thrown.
 */
package com.dordero.freezer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dordero.freezer.R;

public class BasePopWindow extends PopupWindow {
	
	protected Dialog dialog;
	private Context mContext;
	private Toast toast;
	
	public BasePopWindow(Context context) {
		this.mContext = context;
		this.dialog = this.initDialog();
		// The toast is created once and reused, so each showShortToast call replaces its text
		// instead of stacking new toasts.
		this.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	private Dialog initDialog(){
		Dialog dialog = new Dialog(mContext, R.style.theme_dialog_alert);
		dialog.setContentView(R.layout.dialog_layout);
		dialog.setCancelable(true);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// With dim amount 0, the window behind stays undarkened even though FLAG_DIM_BEHIND is
		// set.
		lp.dimAmount = 0;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		return dialog;
	}
	
	public void showLoadingDialog(){
		if(this.dialog != null){
			try {
				this.dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void hidenDialog(){
		if(this.dialog != null && this.dialog.isShowing()){
			try {
				this.dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void showShortToast(String msg){
		try {
			this.toast.setText(msg);
			this.toast.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
		
	}
}
