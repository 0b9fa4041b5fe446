/*
 * Shows the procurement home screen with two cards, one opening the purchase-plan list and one the
 * order list. On start, the user's group id decides whether the plan card appears and whether a
 * no-permission dialog is shown.
 */
package com.dordero.freezer.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;

/**
 * 
 * @描述 采购首页
 */
public class RefriBuyActivity extends BaseActivity implements View.OnClickListener  {

	private CardView   mClayoutBuyPlan;   //采购计划
	private CardView   mClayoutBuyConfirm;   //采购确认
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refri_buy);
		initView();
		initData();
	}

	/**
	 * Must run after initView, which assigns mClayoutBuyPlan. A "salesMan" user gets a dialog that
	 * finishes the activity only when it is cancelled. Execution still continues below, so the
	 * card visibility is set either way. A "dealer" user has the plan card hidden; every other
	 * group sees it.
	 */
	private void initData() {
		if(FreezerApplication.getUser().getGroupId().equals("salesMan")){
			showDialogMeg("您没有权限查看此功能", new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		}
		//经销商没有采购计划权限
		if(FreezerApplication.getUser().getGroupId().equals("dealer")){
			mClayoutBuyPlan.setVisibility(View.GONE);
		}else{
			mClayoutBuyPlan.setVisibility(View.VISIBLE);
		}
	}

	
	private void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mClayoutBuyPlan = (CardView) findViewById(R.id.clayout_buy_plan);
		mClayoutBuyPlan.setOnClickListener(this);
		
		mClayoutBuyConfirm = (CardView) findViewById(R.id.clayout_buy_confirm);
		mClayoutBuyConfirm.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		// Both cards share this listener, and their view ids pick which activity to start.
		switch (v.getId()) {
		case R.id.clayout_buy_plan:
			startActivity(RefriPlansActivity.class);
			break;
		case R.id.clayout_buy_confirm:
			startActivity(RefriOrdersActivity.class);
			break;
		}
	}
	
}
