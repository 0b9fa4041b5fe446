/*
 * Shows a form to add a new competitor goods record or edit an existing one, with fields for name,
 * label number, amount, unit and remark. onCreate reads the "isNew" extra: "0" is edit mode and
 * brings a GoodsCompetitorInfo whose id becomes itemId, while "1" is add mode and brings an
 * assetsId. initView sets the title and, in edit mode, fills the form. initData prepares the POST
 * protocol and its callback. onClick checks the network and the amount, then postData sends the
 * fields to the addGoodsCompetitor endpoint and a successful reply closes the screen.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.DeviceSignedActionImage;
import com.dordero.freezer.bean.EditCompetitionInfo;
import com.dordero.freezer.bean.GoodsCompetitorInfo;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.CommonUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.landeren.mycommon.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 新增或编辑同行业竞争对手分析
 */
public class EditFreezerAnalyActivity extends BaseActivity implements
		View.OnClickListener {

	List<DeviceSignedActionImage> dataList = new ArrayList<DeviceSignedActionImage>();

	private TextView tvTitleName, tvOperation;
	private Button btnCommit;
	private EditText etName, etLableNumber, etNumber, etPhase, etComment;
	private EditFreezerAnalyActivity instance;
	private String name, lableNumber, count, phase, comment;
	/**
	 * assetsId comes from the extras in add mode; in edit mode it stays null until onClick copies
	 * it from the record just before posting.
	 */
	private String isNew, assetsId;
	private GoodsCompetitorInfo goodsCompetitorInfo;
	/**
	 * Stays "0" in add mode and is sent as "id"; in edit mode it is replaced by the existing
	 * record's id.
	 */
	private String itemId = "0";
	private ParseStringProtocol protocolAddGoodsCompetitor;
	private IResponseCallback<DataSourceModel<String>> callbackAddGoodsCompetitor;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freezer_analy_edit);

		Bundle extras = getIntent().getExtras();
		// isNew drives the title, the prefill and where assetsId comes from; any value other than
		// "0" gets the add title and no prefill.
		isNew = extras.getString("isNew");
		if (isNew.equals("0")) {
			goodsCompetitorInfo = (GoodsCompetitorInfo) extras
					.get("goodsCompetitorInfo");
			itemId = goodsCompetitorInfo.getId();
		} else if (isNew.equals("1")) {
			assetsId = extras.getString("assetsId");
		}

		instance = this;

		// initView must run after the extras are read, because it uses isNew and
		// goodsCompetitorInfo to pick the title and prefill the fields.
		initView();
		initData();

	}

	private void initData() {
		protocolAddGoodsCompetitor = new ParseStringProtocol(
				EditFreezerAnalyActivity.this, ChannelUtil
						.getHost(EditFreezerAnalyActivity.this)
						+ "service/remoting/checkrecord/addGoodsCompetitor/");

		callbackAddGoodsCompetitor = new IResponseCallback<DataSourceModel<String>>() {

			// After a save the screen finishes, and the list screen's onResume then reloads page 0
			// so the new or changed row appears.
			@Override
			public void onSuccess(DataSourceModel<String> data) {
				hidenDialog();
				showShortToast(getResources().getString(R.string.string218));
				finish();
			}

			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onFailure(ErrorModel mErrorModel) {
				hidenDialog();
				if (mErrorModel != null) {
					showShortToast(mErrorModel.getMsg());
				} else {
					showShortToast(getResources().getString(R.string.string290));
				}
			}
		};

	}

	/**
	 * 网络请求提交竞争对手分析编辑数据
	 * 
	 * @param postFreezerAnaly 要提交的编辑数据
	 */
	private void postData(EditCompetitionInfo postFreezerAnaly) {
		// prepare_time is the device's local time at submit, in 24-hour "yyyy-MM-dd HH:mm:ss"
		// form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_name", postFreezerAnaly.getName());
		map.put("goods_num", postFreezerAnaly.getLableNumber());
		map.put("goods_amount", postFreezerAnaly.getNumber());
		map.put("goods_unit", postFreezerAnaly.getPhase());
		map.put("assets_id", assetsId);
		map.put("prepare_time", sdf.format(new Date()));
		map.put("remark", postFreezerAnaly.getComment());
		// "0" for a new record, or the existing record's id when editing.
		map.put("id", postFreezerAnaly.getItemId());
		// If there is no saved user or the lookup throws, userId is left out and the request is
		// still sent.
		try {
			map.put("userId", FreezerApplication.getSavedUser().getId());
		} catch (Exception exception) {
		}
		protocolAddGoodsCompetitor.postData(map, callbackAddGoodsCompetitor);

	}

	private void initView() {
		// TextView返回
		tvTitleName = (TextView) findViewById(R.id.title_tv_name);
		if (isNew.equals("0")) {
			tvTitleName.setText(getResources().getString(R.string.string373));
		} else {
			tvTitleName.setText(getResources().getString(R.string.string374));
		}
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		// 提交
		btnCommit = (Button) findViewById(R.id.btn_analy_commit);
		btnCommit.setOnClickListener(this);

		tvOperation = (TextView) findViewById(R.id.title_tv_operation);
		tvOperation.setVisibility(View.GONE);
		
		// 获取edittext
		etName = (EditText) findViewById(R.id.edt_analy_name);
		etLableNumber = (EditText) findViewById(R.id.et_analy_label);
		etNumber = (EditText) findViewById(R.id.et_analy_number);
		etPhase = (EditText) findViewById(R.id.edt_analy_phase);
		etComment = (EditText) findViewById(R.id.et_analy_comment);

		// 屏蔽表情
		StringUtils.setProhibitEmoji(etName);
		StringUtils.setProhibitEmoji(etLableNumber);
		StringUtils.setProhibitEmoji(etNumber);
		StringUtils.setProhibitEmoji(etPhase);
		StringUtils.setProhibitEmoji(etComment);

		if (isNew.equals("0")) {
			// The "" + prefix turns each getter's value into a String whatever its type.
			etName.setText("" + goodsCompetitorInfo.getGoodsName());
			etLableNumber.setText("" + goodsCompetitorInfo.getGoodsNum());
			etNumber.setText("" + goodsCompetitorInfo.getGoodsAmount());
			etPhase.setText("" + goodsCompetitorInfo.getGoodsUnit());
			etComment.setText("" + goodsCompetitorInfo.getRemark());

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_analy_commit: // 提交
			// When offline, only a toast is shown and no field is read.
			if (!CommonUtil.isEnabledNetWork(instance)) {
				showShortToastNetError();
			} else {
				name = etName.getText().toString().trim();
				lableNumber = etLableNumber.getText().toString().trim();
				count = etNumber.getText().toString().trim();
				phase = etPhase.getText().toString().trim();
				comment = etComment.getText().toString().trim();
				// Only the amount is validated, and other fields may be empty. For example "12"
				// passes, but "", "1.5", "abc" or a value above Integer.MAX_VALUE throw and set
				// the flag false.
				boolean amountIsNumber = true;
				try {
					Integer.parseInt(count);
				} catch (Exception e) {
					e.printStackTrace();
					amountIsNumber = false;
				}

				if (amountIsNumber) {
						EditCompetitionInfo editCompetitionInfo = new EditCompetitionInfo(
								name, lableNumber, count, phase, comment, itemId);
						// The edit-mode assetsId is taken from the record here because onCreate
						// reads it only in add mode.
						if (isNew.equals("0")) {
							assetsId = goodsCompetitorInfo.getAssetsId();
						}
						postData(editCompetitionInfo);
				}else{
					showShortToast(getResources().getString(R.string.string375));
				}
			}
			break;
		case R.id.title_btn_back:
			finish();
			break;
		}
	}
}
