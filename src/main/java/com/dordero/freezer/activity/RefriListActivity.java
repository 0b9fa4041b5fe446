/*
 * Hosts one of two list fragments in ll_content and fronts it with a search box and a map button.
 * initView wires the widgets first. initData then picks the fragment from the user's group id and
 * commits it. Typing plus the IME search key, or the cancel button, sends the query to whichever
 * fragment was created, restarting it at page one. The map button opens MapActivity and passes the
 * list fragment's current rows when that fragment exists.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.fragment.BaseFragment;
import com.dordero.freezer.fragment.HomeListFragment;
import com.dordero.freezer.kuguan.fragment.HomeListKGFragment;
import com.dordero.freezer.utils.Constants;
import com.dordero.freezer.utils.SPUtil;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * 查看进销存列表
 */
public class RefriListActivity extends BaseYMActivity implements View.OnClickListener  {

	private EditText etSearchContent;
	private TextView tvCancle;
	private BaseFragment currnetFragment;
	private HomeListFragment listFragment;
	private HomeListKGFragment listKGFragment;
	private ImageView tvBack;
	private View tvShowMode;
	/**
	 * Display-mode values: 1 is the list view and 2 is the map view. viewShowMode holds the
	 * current mode, and initData sets it to the list mode.
	 */
	private int viewShowMode = 1;
	private int viewShowModeList = 1;
	private int viewShowModeMap = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refri_list);
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initData() {
		// When no user is held in memory, the saved user object is read back from shared
		// preferences under Constants.sp_user_info before its group id is read.
		if (FreezerApplication.getUser() == null) {
			FreezerApplication.user = SPUtil.getInstance(this).getObj(Constants.sp_user_info, null);
		}
		// Any non-empty group id, "salesMan" or not, gets HomeListFragment. Only an empty group id
		// gets HomeListKGFragment with flag "RK".
		if(StringUtils.isNotEmpty(FreezerApplication.getUser().getGroupId())){
			switch (FreezerApplication.getUser().getGroupId()) {
				case "salesMan":
					this.listFragment = new HomeListFragment();
					this.currnetFragment = listFragment;						
					tvShowMode.setVisibility(View.VISIBLE);
					break;
				default:
					this.listFragment = new HomeListFragment();
					this.currnetFragment = listFragment;						
					tvShowMode.setVisibility(View.VISIBLE);
					break;
			}
		}else{
			this.listKGFragment = new HomeListKGFragment();
			Bundle bundle = new Bundle();
			bundle.putString("flag","RK");
			listKGFragment.setArguments(bundle);
			this.currnetFragment = listKGFragment;						
			tvShowMode.setVisibility(View.VISIBLE);
		}
		viewShowMode = viewShowModeList;
		FragmentManager fragmentManager= this.getSupportFragmentManager();
		FragmentTransaction transation = fragmentManager.beginTransaction();
		// commitAllowingStateLoss lets the transaction commit even after the activity's state has
		// been saved. The trade-off is that the change can be lost if the activity is later
		// restored from that state.
		transation.replace(R.id.ll_content, this.currnetFragment).commitAllowingStateLoss();
	}


	/**
	 * Must run before initData, which calls tvShowMode.setVisibility and would otherwise find the
	 * field unassigned.
	 */
	private void initView() {
		this.tvShowMode = findViewById(R.id.tv_personal_show_mode);
		tvBack = (ImageView) findViewById(R.id.tv_back);
		tvBack.setOnClickListener(this);

		etSearchContent = (EditText) findViewById(R.id.et_search);
		tvCancle = (TextView) findViewById(R.id.tv_cancle);
		tvCancle.setOnClickListener(this);
		etSearchContent.setOnClickListener(this);
		tvShowMode.setOnClickListener(this);
		etSearchContent.setOnClickListener(this);
		etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only a key-down event from an Enter key (IME_NULL) or the search action triggers
				// a search. When the IME passes a null event, the condition fails and false is
				// returned, so the default editor handling applies.
				if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH)
						&& event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
					search(etSearchContent.getText().toString());
					return true;
				}
				return false;
			}
		});
		etSearchContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The cancel button is shown only while the box holds text. For example, deleting
				// the last character hides it again.
				if (StringUtils.isNotEmpty(etSearchContent.getText().toString())) {
					tvCancle.setVisibility(View.VISIBLE);
				} else {
					tvCancle.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_cancle:
			//取消并且重新刷新数据
			search("");
			// search("") runs before the box is cleared, so the fragment reloads unfiltered.
			// Clearing the text also fires afterTextChanged, which hides tvCancle.
			etSearchContent.setText("");
			etSearchContent.clearFocus();
			tvCancle.setVisibility(View.GONE);
			break;
		case R.id.tv_personal_show_mode:
			Intent intent = new Intent(this, MapActivity .class);
			// The map reads FreezerBriefInfo rows. The keeper list's ScanBean rows carry no
			// coordinates, so for it the map shows only the device's own position.
			if(listFragment != null){
				// The cast throws ClassCastException at runtime unless getData returns a
				// Serializable object.
				intent.putExtra("data", (Serializable)listFragment.getData());
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** Searches the list that is shown, from its first page, in pages of the size load-more asks for. */
	private void search(String word) {
		// initData creates exactly one of the two fragments, so this null check selects the one on
		// screen.
		if (listFragment != null) {
			listFragment.setSearchContent(word);
			// Page 1 with 30 rows per request; the fragment's own paging state restarts from this
			// call.
			listFragment.requestData(1, 30);
		} else {
			listKGFragment.setSearchContent(word);
			listKGFragment.requestData(1, 30);
		}
	}
}
