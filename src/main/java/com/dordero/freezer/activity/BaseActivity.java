/*
 * Base for the app's screens, offering toasts, one lazily built loading dialog, an OK-only message
 * dialog, and startActivity overloads that take a class and optional String extras.
 * showProgressDialog and dismissProgressDialog only forward to showLoadingDialog and hidenDialog.
 */
package com.dordero.freezer.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.Map;

/**
 * 所有页面的基类: 提示, 加载框, 带参数跳转
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first showLoadingDialog and reused after that. It is null until then, which
     * hidenDialog checks for.
     */
    private ProgressDialog loadingDialog;

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void showShortToastNetError() {
        showShortToast("网络不可用，请检查网络设置");
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Skips showing while the activity is finishing, since its window is going away. Also
        // skips when the dialog is already shown, so repeated calls don't stack.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hidenDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showProgressDialog() {
        showLoadingDialog();
    }

    public void dismissProgressDialog() {
        hidenDialog();
    }

    /**
     * 没有侧滑返回, 保留给调用者
     */
    public void setSwipeBackEnable(boolean enable) {
    }

    public void showDialogMeg(String msg) {
        // Passes a null listener, so closing this dialog triggers nothing further.
        showDialogMeg(msg, null);
    }

    /**
     * 提示框; 点"确定"与返回键一样取消对话框, 都会回调 onCancelListener
     */
    public void showDialogMeg(String msg, DialogInterface.OnCancelListener onCancelListener) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(onCancelListener)
                .show();
    }

    public <T> void startActivity(Class<T> toClass) {
        startActivity(new Intent(this, toClass));
    }

    /**
     * param 的每一项作为 String extra 传给目标页面
     */
    public <T> void startActivity(Class<T> toClass, Map<String, String> param) {
        Intent intent = new Intent(this, toClass);
        // param must not be null. An empty map starts the screen with no extras.
        for (Map.Entry<String, String> entry : param.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        startActivity(intent);
    }
}
