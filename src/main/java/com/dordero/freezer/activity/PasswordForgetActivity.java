/*
 * Lets a user reset a forgotten password with a verification code. Tapping the get-code text posts
 * the entered account to the sendValidateCode endpoint and starts a 60-second countdown shown on
 * that text. The commit button checks the fields in order and posts the account, code and new
 * password to forgetPassword, and success opens the login screen. The remaining countdown time and
 * the account are kept in static FreezerApplication fields, so reopening the screen restores both.
 * initData must run before any click, because it builds both request protocols and callbacks.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.CommonUtil;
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
public class PasswordForgetActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvGetVerCode;// 获取验证码
	private Button btCommit;// 提交
	private EditText etUserName;
	private EditText etVerCode;
	private EditText etNewpassword;
	private EditText etNewpasswordRep;
	private TextView tvTitleName;

	private IResponseCallback<DataSourceModel<String>> callbackPasswordForget;
	private ParseStringProtocol protocolPasswordForget;
	/**
	 * Countdown currently running; it stays null until a code is requested or a previous countdown
	 * is resumed.
	 */
	GetVeriCodeTimerCount getVeriCodeTimerCount;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_forget);
		initView();
		initData();
	}

	private void initView() {
		etUserName = (EditText) findViewById(R.id.et_user_name);
		etVerCode = (EditText) findViewById(R.id.et_ver_code);
		etNewpassword = (EditText) findViewById(R.id.tv_new_password);
		etNewpasswordRep = (EditText) findViewById(R.id.et_new_password_repeat);

		// All four inputs reject emoji.
		StringUtils.setProhibitEmoji(etUserName);
		StringUtils.setProhibitEmoji(etVerCode);
		StringUtils.setProhibitEmoji(etNewpassword);
		StringUtils.setProhibitEmoji(etNewpasswordRep);

		tvGetVerCode = (TextView) findViewById(R.id.tv_get_vercode);
		btCommit = (Button) findViewById(R.id.bt_commit);
		tvTitleName = (TextView) findViewById(R.id.title_tv_name);
		tvTitleName.setText(R.string.forgett_password);
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		tvGetVerCode.setOnClickListener(this);
		btCommit.setOnClickListener(this);
		// 倒计时未结束时恢复上次的账号和倒计时
		if (FreezerApplication.countDownTimer != 0 && org.apache.commons.lang.StringUtils.isNotEmpty(FreezerApplication.accountNumber)) {
			etUserName.setText(FreezerApplication.accountNumber);
			// countDownTimer holds the milliseconds left at the last tick, so 23000 resumes a
			// 23-second countdown with one-second ticks.
			getVeriCodeTimerCount = new GetVeriCodeTimerCount(FreezerApplication.countDownTimer, 1000);
			getVeriCodeTimerCount.start();
		}
	}

	private void initData() {
		// The endpoint is the channel-specific host from ChannelUtil plus a fixed service path.
		String url = ChannelUtil.getHost(this) + "service/remoting/user/forgetPassword/";
		protocolPasswordForget = new ParseStringProtocol(this, url);
		callbackPasswordForget = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> data) {
				hidenDialog();
				// A null body counts as failure even in onSuccess and gets the same fallback toast
				// as onFailure.
				if (data != null) {
					showShortToast(getResources().getString(R.string.string205));
					startActivity(LoginActivity.class);
				} else {
					showShortToast(getResources().getString(R.string.string206));
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				hidenDialog();
				if (errorModel != null) {
					showShortToast(errorModel.getMsg());
				} else {
					showShortToast(getResources().getString(R.string.string206));
				}
			}

			@Override
			public void onStart() {
				showLoadingDialog();
			}
		};

		url = ChannelUtil.getHost(this) + "service/remoting/user/sendValidateCode/";
		protocolGetVerCode = new ParseStringProtocol(this, url);
		callbackGetVerCode = new IResponseCallback<DataSourceModel<String>>() {
			@Override
			public void onSuccess(DataSourceModel<String> data) {
				hidenDialog();
				if (data != null) {
					showShortToast(getResources().getString(R.string.string207));
				} else {
					showShortToast(getResources().getString(R.string.string208));
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				hidenDialog();
				// Calling onFinish by hand restores the get-code text and zeroes the stored
				// countdown, and cancel stops further ticks that would overwrite the text, so the
				// user can ask for a new code straight away.
				getVeriCodeTimerCount.onFinish();
				getVeriCodeTimerCount.cancel();
				if (errorModel != null) {
					showShortToast(errorModel.getMsg());
				} else {
					showShortToast(getResources().getString(R.string.string208));
				}
			}

			@Override
			public void onStart() {
				showLoadingDialog();
			}
		};
	}

	private void commit(String userName, String verCode, String pwd) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("veriCode", verCode);
		map.put("userName", userName);
		map.put("newPassword", pwd);
		try {
			// Any exception from looking up the saved user is ignored, so the request is still
			// sent, just without userId.
			map.put("userId", FreezerApplication.getSavedUser().getId());
		} catch (Exception e) {
		}
		protocolPasswordForget.postData(map, callbackPasswordForget);
	}

	/**
	 * Declared here but assigned in initData, together with the reset request's fields.
	 */
	private ParseStringProtocol protocolGetVerCode;
	private IResponseCallback<DataSourceModel<String>> callbackGetVerCode;

	private void getVerCode(String phoneNumber) {
		Map<String, String> map = new HashMap<String, String>();
		// Whatever was typed in the account field is sent as the phone number.
		map.put("phoneNumber", phoneNumber);
		protocolGetVerCode.postData(map, callbackGetVerCode);
	}

	@Override
	public void onClick(View v) {
		String userName = etUserName.getText().toString();
		String verCode = etVerCode.getText().toString();
		String newPassword = etNewpassword.getText().toString();
		String newPasswordRept = etNewpasswordRep.getText().toString();
		switch (v.getId()) {
		case R.id.tv_get_vercode:
			// 获取验证码
			if (org.apache.commons.lang.StringUtils.isNotEmpty(etUserName.getText().toString())) {
				// The text equals the get-code label only when no countdown is running, because
				// onTick replaces it with seconds, so repeat taps during the countdown send
				// nothing.
				if (tvGetVerCode.getText().toString().equals(getString(R.string.get_val_code))) {
					getVerCode(userName);
					// 60-second countdown with one-second ticks.
					getVeriCodeTimerCount = new GetVeriCodeTimerCount(60 * 1000, 1000);
					getVeriCodeTimerCount.start();
					// Remembered so the account can be refilled if the screen is reopened
					// mid-countdown.
					FreezerApplication.accountNumber = userName;
				}
			} else {
				showShortToast(getResources().getString(R.string.string236));
			}
			break;
		case R.id.bt_commit:
			// 提交
			if (org.apache.commons.lang.StringUtils.isNotEmpty(userName)) {
				if (!org.apache.commons.lang.StringUtils.isEmpty(verCode)) {
					if (CommonUtil.isValidatePassword(newPassword)) {
						if (newPassword.equals(newPasswordRept)) {
							commit(userName, verCode, newPassword);
						} else {
							showShortToast(getResources().getString(R.string.string233));
						}
					} else {
						showShortToast(getResources().getString(R.string.string234));
					}
				} else {
					showShortToast(getResources().getString(R.string.string235));
				}
			} else {
				showShortToast(getResources().getString(R.string.string236));
			}
			break;
		case R.id.title_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	class GetVeriCodeTimerCount extends CountDownTimer {
		/**
		 * 
		 * @param millisInFuture
		 *            倒计时总时长 毫秒
		 * @param countDownInterval
		 *            每次的间隔时间 毫秒
		 */
		public GetVeriCodeTimerCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Zero means no countdown is pending, which is what the restore check in initView
			// tests.
			FreezerApplication.countDownTimer = 0;
			tvGetVerCode.setText(R.string.get_val_code);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction: 42500 ms left shows 42 followed by the suffix
			// string.
			tvGetVerCode.setText((millisUntilFinished / 1000) + getResources().getString(R.string.string237));
			// Stored on every tick so a reopened screen can resume from here.
			FreezerApplication.countDownTimer = millisUntilFinished;
		}

	}
}
