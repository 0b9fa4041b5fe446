/*
 * Changes the logged-in user's password. The user enters the old and new passwords, and both must
 * be non-empty. They are then posted with the saved user's id to the modifyPassword endpoint built
 * in initData. Success shows a toast and closes the screen, and failure shows the server message
 * or a fallback.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.utils.ChannelUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.landeren.mycommon.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码
 * 
 */
public class PasswordResetActivity extends BaseActivity implements View.OnClickListener {

	private EditText etOldPassword;
	private EditText etNewPassword;
	private Button btnCommit;
	private TextView tvName;

	private ParseStringProtocol protocolPasswordReset;
	private IResponseCallback<DataSourceModel<String>> callbackPasswordReset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_reset);
		initView();
		initData();
	}

	private void initView() {
		tvName = (TextView) findViewById(R.id.title_tv_name);
		tvName.setText(R.string.string200);
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		etOldPassword = (EditText) findViewById(R.id.et_old_password);
		etNewPassword = (EditText) findViewById(R.id.et_new_password);
		StringUtils.setProhibitEmoji(etOldPassword);
		StringUtils.setProhibitEmoji(etNewPassword);
		btnCommit = (Button) findViewById(R.id.bt_commit);
		btnCommit.setOnClickListener(this);
	}

	private void initData() {
		// The endpoint is the channel-specific host from ChannelUtil plus a fixed service path.
		String url = ChannelUtil.getHost(this) + "service/remoting/user/modifyPassword/";
		protocolPasswordReset = new ParseStringProtocol(this, url);
		callbackPasswordReset = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> data) {
				// Success closes the screen whatever the body holds, with no null check on data.
				hidenDialog();
				showShortToast(getResources().getString(R.string.string201));
				finish();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				hidenDialog();
				if (errorModel != null) {
					showShortToast(errorModel.getMsg());
				} else {
					showShortToast(getResources().getString(R.string.string202));
				}
			}

			@Override
			public void onStart() {
				showLoadingDialog();
			}
		};
	}

	private void getData(String oldPassword, String newPassword) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("oldPassword", oldPassword);
		map.put("newPassword", newPassword);
		// The saved user's id is looked up here without a try block, so any exception from
		// getSavedUser propagates out of the click handler.
		map.put("userId", FreezerApplication.getSavedUser().getId());
		protocolPasswordReset.postData(map, callbackPasswordReset);
	}

	@Override
	public void onClick(View v) {
		String oldPassword = etOldPassword.getText().toString();
		String newPassword = etNewPassword.getText().toString();
		switch (v.getId()) {
		case R.id.bt_commit:
			// The old password is checked first; only emptiness is tested, with no password rule
			// or repeat field.
			if (org.apache.commons.lang.StringUtils.isNotEmpty(oldPassword)) {
				if (org.apache.commons.lang.StringUtils.isNotEmpty(newPassword)) {
					getData(oldPassword, newPassword);
				} else {
					showShortToast(getResources().getString(R.string.string203));
				}
			} else {
				showShortToast(getResources().getString(R.string.string204));
			}

			break;
		case R.id.title_btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
