/*
 * Shows one competitor goods record read-only, taken from the "GoodsCompetitorInfo" extra that the
 * list screen puts in on a row tap. initView copies the five fields into TextViews and sets the
 * title. Only the back button acts.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.bean.GoodsCompetitorInfo;

/**
 * 描述:细分之对同行业竞争对手分析详情
 */
public class EditFreezerAnalyDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvTitleName, tvOperation;
	private TextView etName, etLableNumber, etNumber, etPhase, etComment;

	private GoodsCompetitorInfo goodsCompetitorInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_freezer_analy_detail);
		Bundle bundle = getIntent().getExtras();
		// The key starts with a capital G, matching the list's onItemClick, unlike the edit
		// screen's lowercase key.
		goodsCompetitorInfo = (GoodsCompetitorInfo) bundle
				.get("GoodsCompetitorInfo");
		initView();

	}

	private void initView() {
		// 获取TextView
		etName = (TextView) findViewById(R.id.edt_analy_name);
		etLableNumber = (TextView) findViewById(R.id.et_analy_label);
		etNumber = (TextView) findViewById(R.id.et_analy_number);
		etPhase = (TextView) findViewById(R.id.edt_analy_phase);
		etComment = (TextView) findViewById(R.id.et_analy_comment);

		etName.setText(goodsCompetitorInfo.getGoodsName());
		etLableNumber.setText(goodsCompetitorInfo.getGoodsNum());
		etNumber.setText(goodsCompetitorInfo.getGoodsAmount());
		etPhase.setText(goodsCompetitorInfo.getGoodsUnit());
		etComment.setText(goodsCompetitorInfo.getRemark());

		// TextView返回
		tvTitleName = (TextView) findViewById(R.id.title_tv_name);
		tvTitleName.setText(R.string.string289);
		findViewById(R.id.title_btn_back).setOnClickListener(this);

		// The operation button is styled but made INVISIBLE, so it keeps its layout space. Its
		// click reaches onClick, which only handles back, so tapping it does nothing.
		tvOperation = (TextView) findViewById(R.id.title_tv_operation);
		tvOperation.setBackgroundResource(R.drawable.iv_add_addresslist_selector);
		tvOperation.setText("");
		tvOperation.setVisibility(View.INVISIBLE);
		tvOperation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back: // 返回
			finish();
			break;
		}
	}
}
