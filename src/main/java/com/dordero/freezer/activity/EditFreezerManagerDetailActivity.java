/*
 * Shows one goods-prepare record read-only, taking it from the "goodsPrepareInfo" extra that the
 * list screen's item tap supplies. Name, number, amount, unit and remark are copied into text
 * views, and the back button closes the screen.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.bean.GoodsPrepareInfo;

public class EditFreezerManagerDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView etGoodsBrand, etGoodsNum, etGoodsAmount, etGoodsUnit,
			etComment;
	private GoodsPrepareInfo goodsPrepareInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_freezer_manager_detail);
		Bundle bundle = getIntent().getExtras();
		// The extra must be present, because initView calls getters on this object with no null
		// check.
		goodsPrepareInfo = (GoodsPrepareInfo) bundle.get("goodsPrepareInfo");
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title_tv_name)).setText(R.string.string266);
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		// The title's operation action is hidden, since this screen offers no action besides back.
		findViewById(R.id.title_tv_operation).setVisibility(View.GONE);

		etGoodsBrand = (TextView) findViewById(R.id.et_good_brand);
		etGoodsNum = (TextView) findViewById(R.id.et_good_num);
		etGoodsAmount = (TextView) findViewById(R.id.et_goods_amount);
		etGoodsUnit = (TextView) findViewById(R.id.et_goods_unit);
		etComment = (TextView) findViewById(R.id.et_comment);

		etGoodsBrand.setText(goodsPrepareInfo.getGoodsName());
		etGoodsNum.setText(goodsPrepareInfo.getGoodsNum());
		etGoodsAmount.setText(goodsPrepareInfo.getGoodsAmount());
		etGoodsUnit.setText(goodsPrepareInfo.getGoodsUnit());
		etComment.setText(goodsPrepareInfo.getRemark());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
