/*
 * Shows a form for adding a new goods-prepare record or editing an existing one, and submits
 * either kind to the same addGoodsPrepare endpoint. onCreate reads the "isNew" extra first: "0"
 * means edit, and the record passed as "goodsCompetitorInfo" supplies the id and assetsId; "1"
 * means add, and only "assetsId" is passed. initView then sets the title and, in edit mode, fills
 * the fields. initData builds the protocol and callback that the commit button later uses through
 * postData. The screen closes only after the server reports success.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.EditManagerInfo;
import com.dordero.freezer.bean.GoodsPrepareInfo;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.CommonUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.landeren.mycommon.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EditFreezerManagerActivity extends BaseActivity implements View.OnClickListener {

	private EditFreezerManagerActivity instance;
	private EditText etGoodsBrand, etGoodsNum, etGoodsAmount, etGoodsUnit,
			etComment;
	private Button btnCommit;
	private LayoutInflater inflater;
	private String isNew, goodsBrand, goodsNum, goodsAmount, goodsUnit, comment;
	private GoodsPrepareInfo goodsPrepareInfo;
	private ParseStringProtocol protocolAddGoodsPrepare;
	private String assetsId;
	/**
	 * Only edit mode replaces this value, and postData sends it as "id", so an add request posts
	 * "0".
	 */
	private String itemId = "0";
	/**
	 * bundle.getString returns null when the extra is absent, so the "" default lasts only until
	 * onCreate runs.
	 */
	private String checkRecordUUID = "";
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {

		}
	};
	/**
	 * This is built in initData, which onCreate calls before any click can reach postData.
	 */
	private IResponseCallback<DataSourceModel<String>> callbackAddGoodsPrepare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freezer_manager_edit);
		Bundle bundle = getIntent().getExtras();
		isNew = bundle.getString("isNew");
		// The caller must supply isNew, because equals is called on it here and again in initView.
		// Any value other than "0" or "1" leaves both goodsPrepareInfo and assetsId null.
		if (isNew.equals("0")) {
			goodsPrepareInfo = (GoodsPrepareInfo) bundle
					.get("goodsCompetitorInfo");
			itemId = goodsPrepareInfo.getId();
			assetsId = goodsPrepareInfo.getAssetsId();
		} else if (isNew.equals("1")) {
			assetsId = bundle.getString("assetsId");
		}
		checkRecordUUID = bundle.getString("checkRecordUUID");
		instance = this;
		inflater = LayoutInflater.from(instance);
		// initView reads isNew and, in edit mode, goodsPrepareInfo, so both must be set before it
		// runs.
		initView();
		initData();
	}

	/**
	 * One protocol and callback serve every submit. onStart shows the loading dialog and both
	 * outcomes hide it. On failure the toast uses the server's message when an ErrorModel arrives,
	 * and a generic string when it is null. On success the screen finishes, so the caller's screen
	 * resumes.
	 */
	private void initData() {
		protocolAddGoodsPrepare = new ParseStringProtocol(this,
				ChannelUtil.getHost(this)
						+ "service/remoting/checkrecord/addGoodsPrepare/");
		callbackAddGoodsPrepare = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> data) {
				hidenDialog();
				showShortToast(getResources().getString(R.string.string218));
				EditFreezerManagerActivity.this.finish();
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				hidenDialog();
				if (errorModel != null) {
					showShortToast(errorModel.getMsg());
				} else {
					showShortToast(getResources()
							.getString(R.string.string231));
				}
			}

			@Override
			public void onStart() {
				showLoadingDialog();
			}
		};
	}

	private void postData(EditManagerInfo data) {
		// prepare_time is the device's current time at submit, formatted in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Map<String, String> map = new HashMap<>();
		map.put("goods_name", data.getGoodsBrand());
		map.put("goods_num", data.getGoodsNum());
		map.put("goods_amount", data.getGoodsAmount());
		map.put("goods_unit", data.getGoodsUnit());
		map.put("assets_id", assetsId);
		map.put("prepare_time", sdf.format(new Date()));
		map.put("remark", data.getComment());
		map.put("id", data.getItemId());

		map.put("checkRecordUUID", checkRecordUUID);
		// Any exception here, such as no saved user, leaves userId out of the map, and the request
		// is still sent.
		try {
			map.put("userId", FreezerApplication.getSavedUser().getId());
		} catch (Exception e) {
		}

		protocolAddGoodsPrepare.postData(map, callbackAddGoodsPrepare);
	}

	private void initView() {
		TextView tvTitleName = (TextView) findViewById(R.id.title_tv_name);
		if (isNew.equals("0")) {
			tvTitleName.setText(getResources().getString(R.string.string426));
		} else if (isNew.equals("1")) {
			tvTitleName.setText(getResources().getString(R.string.string427));
		}
		findViewById(R.id.title_btn_back).setOnClickListener(this);

		// The commit and back views share this activity's onClick, which tells them apart by view
		// id.
		btnCommit = (Button) findViewById(R.id.btn_manager_commit);
		btnCommit.setOnClickListener(this);

		etGoodsBrand = (EditText) findViewById(R.id.et_good_brand);
		etGoodsNum = (EditText) findViewById(R.id.et_good_num);
		etGoodsAmount = (EditText) findViewById(R.id.et_goods_amount);
		etGoodsUnit = (EditText) findViewById(R.id.et_goods_unit);
		etComment = (EditText) findViewById(R.id.et_comment);

		StringUtils.setProhibitEmoji(etGoodsBrand);
		StringUtils.setProhibitEmoji(etGoodsNum);
		StringUtils.setProhibitEmoji(etGoodsAmount);
		StringUtils.setProhibitEmoji(etGoodsUnit);
		StringUtils.setProhibitEmoji(etComment);

		// Add mode leaves every field empty.
		if (isNew.equals("0")) {
			etGoodsBrand.setText(goodsPrepareInfo.getGoodsName());
			etGoodsNum.setText(goodsPrepareInfo.getGoodsNum());
			etGoodsAmount.setText(goodsPrepareInfo.getGoodsAmount());
			etGoodsUnit.setText(goodsPrepareInfo.getGoodsUnit());
			etComment.setText(goodsPrepareInfo.getRemark());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_manager_commit:
			// When offline, fields are neither read nor validated and nothing is posted.
			if (!CommonUtil.isEnabledNetWork(instance)) {
				showShortToastNetError();
				return;
			}
			goodsBrand = etGoodsBrand.getText().toString().trim();
			goodsNum = etGoodsNum.getText().toString().trim();
			goodsAmount = etGoodsAmount.getText().toString().trim();
			goodsUnit = etGoodsUnit.getText().toString().trim();
			comment = etComment.getText().toString().trim();

			// Only the amount is checked, and it must parse as an int. "12" and "-3" pass, while
			// "", "1.5", "abc" and "3000000000" (out of int range) fail with string375. Brand,
			// number, unit and comment may be empty.
			boolean amountIsNumber = true;
			try {
				Integer.parseInt(goodsAmount);
			} catch (Exception e) {
				e.printStackTrace();
				amountIsNumber = false;
			}
			if (!amountIsNumber) {
				showShortToast(getResources().getString(R.string.string375));
				return;
			}
			// itemId rides along in EditManagerInfo and comes back out as the posted "id".
			EditManagerInfo data = new EditManagerInfo(goodsBrand, goodsNum,
					goodsAmount, goodsUnit, comment, itemId);
			postData(data);
			break;
		case R.id.title_btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
