/*
 * Shows the user's stores as a pageable, searchable list, and returns the tapped store to the
 * calling screen as the result. onResume clears the shared data list and requests page 1. Later
 * pages come through updateData, which this activity provides as the RequestDividePageTask. Each
 * response is appended to the adapter, and the store whose id matches the incoming storeId is
 * marked checked. Searching from the keyboard or the search icon stores the typed text and
 * restarts at page 1. The add button opens MyShopAddActivity, except on one build channel.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.BindData;
import com.dordero.freezer.adapter.CommonListAdapter;
import com.dordero.freezer.bean.StoreInfo;
import com.dordero.freezer.response.StoreInfoResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.CommonUtil;
import com.dordero.freezer.utils.Constants;
import com.dordero.freezer.utils.RequestDividePageTask;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的店铺列表
 *
 */
public class MyShopListActivity extends BaseActivity implements View.OnClickListener,RequestDividePageTask,AdapterView.OnItemClickListener {
	
	
	/**
	 * One list backs the adapter and is also handed to the paging listener, so clearing it in
	 * onResume empties the shown rows.
	 */
	private List<StoreInfo> data = new ArrayList<StoreInfo>();
	private ListView listView;
	private CommonListAdapter<StoreInfo> adapter;
	private ParseObjectProtocol protocolStoreInfoResponse;
	private IResponseCallback<DataSourceModel<StoreInfoResponse>> callbackStoreInfo;
	private EditText etSearchContent;
	/**
	 * Forwarded unchanged to MyShopAddActivity when the add button is used.
	 */
	private String assetsId = "";
	/**
	 * Sent as the "id" request parameter, and used to mark the matching store as checked when a
	 * page arrives.
	 */
	private String storeId = "";
	/**
	 * Last submitted search text, sent with every page request until the next search replaces it.
	 */
	private String searchContent = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shop_list);
		initView();
		initData();
		// These extras are read after initData, but the callback reads storeId only when a
		// response arrives, and the first request comes from onResume, so it is already set by
		// then.
		assetsId = getIntent().getStringExtra("assetsId");
		storeId = getIntent().getStringExtra("storeId");
		// Hooks paging onto the list with a page size of 30, matching the size that updateData is
		// called with elsewhere.
		CommonUtil.registerDividePageListener(listView,this,data,30);
	}
	
	
	private void initView(){
		TextView tvTitleName = (TextView) findViewById(R.id.title_tv_name);
		etSearchContent = (EditText) findViewById(R.id.et_search_content);
		etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isGo = false;
				if (actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_SEARCH) {
					isGo = true;
				}
				// A search runs for IME_NULL or IME_ACTION_SEARCH, with or without a key event.
				// Returning true consumes the action.
				if (isGo) {
					// The text is captured only on submit, so typing alone does not change the
					// query, and the search restarts at page 1.
					searchContent = etSearchContent.getText().toString();
					updateData(1, 30);
					return true;
				}
				return false;
			}
		});
		tvTitleName.setText(R.string.string346);
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		findViewById(R.id.iv_search).setOnClickListener(this);
		Button btn_add = (Button) findViewById(R.id.btn_add);
		String channel = ChannelUtil.getChannel(this);
		// On the channel equal to Constants.hostQuyu the add button is hidden; INVISIBLE rather
		// than GONE keeps its layout space.
		if(channel.equals(Constants.hostQuyu)){
			btn_add.setVisibility(View.INVISIBLE);
		}else{
			btn_add.setVisibility(View.VISIBLE);
		}
		btn_add.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_view);
		adapter = new CommonListAdapter<>(getApplicationContext(), data,
				R.layout.item_my_shop_brief, new BindData<StoreInfo>() {

					@Override
					public void setData(View bindView, StoreInfo itemData, int position) {
						ImageView iv_duihao = (ImageView) bindView.findViewById(R.id.iv_duihao);
						TextView tv_store_state = (TextView) bindView.findViewById(R.id.tv_store_state);
						TextView tv_store_name = (TextView) bindView.findViewById(R.id.tv_store_name);
						TextView tv_store_address = (TextView) bindView.findViewById(R.id.tv_store_address);
						TextView tv_store_area = (TextView) bindView.findViewById(R.id.tv_store_area);
						TextView tv_store_tel = (TextView) bindView.findViewById(R.id.tv_store_tel);
						tv_store_name.setText(getResources().getString(R.string.string347) + itemData.getStoreName());
						tv_store_address.setText(getResources().getString(R.string.string348) + itemData.getStoreAddress());
						tv_store_tel.setText(getResources().getString(R.string.string349) + itemData.getPhoneNumber());
						// An empty area still shows its label, with no value after it.
						if(!TextUtils.isEmpty(itemData.getArea())){
							tv_store_area.setText(getResources().getString(R.string.string350) + itemData.getArea());
						}else{
							tv_store_area.setText(getResources().getString(R.string.string350));
						}
						// A checked store gets the tick icon, the string351 state text and color1
						// on every field; other rows get string352 and gray text.
						if(itemData.isChecked()){
							iv_duihao.setVisibility(View.VISIBLE);
							tv_store_state.setText(getResources().getString(R.string.string351));
							tv_store_state.setTextColor(getResources().getColor(R.color.color1));
							tv_store_address.setTextColor(getResources().getColor(R.color.color1));
							tv_store_area.setTextColor(getResources().getColor(R.color.color1));
							tv_store_tel.setTextColor(getResources().getColor(R.color.color1));
							tv_store_name.setTextColor(getResources().getColor(R.color.color1));
						}else{
							iv_duihao.setVisibility(View.INVISIBLE);
							tv_store_state.setText(getResources().getString(R.string.string352));
							tv_store_state.setTextColor(getResources().getColor(R.color.black3));
							tv_store_address.setTextColor(getResources().getColor(R.color.gray_text));
							tv_store_area.setTextColor(getResources().getColor(R.color.gray_text));
							tv_store_tel.setTextColor(getResources().getColor(R.color.gray_text));
							tv_store_name.setTextColor(getResources().getColor(R.color.gray_text));
						}

					}

				});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	private void initData(){
		// All store pages are POSTed to this endpoint on the channel's host and parsed into
		// StoreInfoResponse.
		protocolStoreInfoResponse = new ParseObjectProtocol<StoreInfoResponse>(
				this,
				ChannelUtil.getHost(this) + "service/remoting/store/stores/",
				StoreInfoResponse.class);
		callbackStoreInfo = new IResponseCallback<DataSourceModel<StoreInfoResponse>>() {

			@Override
			public void onSuccess(DataSourceModel<StoreInfoResponse> responseInfo) {
				// isDestroyed exists only from API 17, so older devices skip this guard and go on
				// to update the views.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
						&& isDestroyed()) // Activity is destroyed ,do nothing;
				{
					return;
				}

				hidenDialog();

				// A response without a body returns quietly; the loading dialog has already been
				// hidden above.
				if (responseInfo.temp == null)
					return;
				StoreInfoResponse data = responseInfo.temp;
				// Rows are used only when the server reports a positive total and returns a
				// non-empty list; otherwise the string275 toast is shown, on later pages as well.
				if (data !=null && data.getTotal() > 0 && data.getList()!=null && data.getList().size() > 0) {

					// Pages are appended; the clearing for a fresh search or refresh happens in
					// updateData before the request goes out.
					adapter.addData(data.getList());
					// The first store of this page whose id equals storeId is marked checked, and
					// the search stops there.
					if(!TextUtils.isEmpty(storeId)){
						for (int i = 0; i < data.getList().size(); i++) {
							if(data.getList().get(i).getId().equals(storeId)){
								data.getList().get(i).setChecked(true);
								return;
							}
						}
					}

				} else {
					showShortToast(getString(R.string.string275));
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				hidenDialog();
			}

			@Override
			public void onStart() {
				showLoadingDialog();
			}
		};
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Each resume, including the first one and a return from the add screen, empties the list
		// and reloads page 1.
		data.clear();
		adapter.setData(data);
		updateData(1, 30);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.iv_search:{
			searchContent = etSearchContent.getText().toString();
			updateData(1, 30);
		}
		break;
		case R.id.btn_add:{
			Intent intent = new Intent(this,MyShopAddActivity.class);
			intent.putExtra("assetsId", assetsId);
			intent.putExtra("locationLatitude", getIntent().getDoubleExtra("locationLatitude", 0));
			intent.putExtra("locationLongitude", getIntent().getDoubleExtra("locationLongitude", 0));
			startActivity(intent);
		}
		break;

		case R.id.title_btn_back: {
			finish();
		}
		break;

		default:
			break;
		}
	}
	@Override
	public void updateData(int startIndex, int pageSize) {
		// Page 1 means a fresh query, so the rows shown so far are dropped before the request.
		if (startIndex == 1) {// refresh
			adapter.getData().clear();
		}
		getData(startIndex, pageSize);
	}
	private void getData(int startIndex, int pageSize) {
		Map<String, String> map = new HashMap<>();
		// Numbers are sent as strings; for example, page 2 of 30 posts pageNum "2" and pageSize
		// "30", together with the search text, storeId and the saved user's id.
		map.put("pageNum", "" + startIndex);
		map.put("pageSize", "" + pageSize);
		map.put("search", searchContent);
		map.put("id", storeId);
		map.put("userId", FreezerApplication.getSavedUser().getId());
		protocolStoreInfoResponse.postData(map, callbackStoreInfo);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A static flag on DeviceSignedActionActivity is set before the chosen StoreInfo is
		// returned as "storeInfo" with RESULT_OK. List positions map directly to adapter rows
		// because this list has no header.
		DeviceSignedActionActivity.isSetStoreData = true;
		Intent intent = new Intent();
		intent.putExtra("storeInfo", adapter.getData().get(position));
		setResult(RESULT_OK, intent);
		finish();
	}
}
