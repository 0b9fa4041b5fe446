/*
 * Lists the goods-prepare records for one asset within a check record, page by page, with a delete
 * and an edit button on each row and an add action in the title bar. When type is "1" or "2", all
 * three actions are hidden and the list is view-only. The first load and every reload start in
 * onResume, which clears the list and requests from index 0. Later pages go through updateData,
 * which is registered with CommonUtil for a page size of 30. Row taps open the detail screen, edit
 * opens the form with isNew "0", and the title action opens it with isNew "1".
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.BindData;
import com.dordero.freezer.adapter.CommonListAdapter;
import com.dordero.freezer.bean.GoodsPrepareInfo;
import com.dordero.freezer.response.GoodsPrepareInfoResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.CommonUtil;
import com.dordero.freezer.utils.RequestDividePageTask;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditFreezerManagerListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		RequestDividePageTask {

	private ListView listView;
	private List<GoodsPrepareInfo> data = new ArrayList<>();
	private CommonListAdapter<GoodsPrepareInfo> adapter;
	private ParseObjectProtocol protocolGoodsPrepare;
	private IResponseCallback<DataSourceModel<GoodsPrepareInfoResponse>> callbackGoodsPrepare;
	private ParseStringProtocol protocoldeleteGoodsPrepares;
	private IResponseCallback<DataSourceModel<String>> callbackdeleteGoodsPrepares;
	private String assetsId;
	/**
	 * getStringExtra overwrites this default in onCreate, so the caller must pass "type". Without
	 * it the value is null and initView's equals call throws.
	 */
	private String type = "0";
	private String checkRecordUUID = "";
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_freezer_manager_list);
		type = getIntent().getStringExtra("type");
		initView();
		initData();
		// These extras can be read after initView and initData because they are used only in click
		// handlers and requests, and none of those run before onResume.
		assetsId = getIntent().getStringExtra("assetsId");

		checkRecordUUID = getIntent().getStringExtra("checkRecordUUID");
		// Keep the page size of 30 in step with the reloads in onResume and after a delete.
		CommonUtil.registerDividePageListener(listView, this, data, 30);
	}

	private void initView() {
		((TextView) findViewById(R.id.title_tv_name)).setText(R.string.string258);
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		TextView tvOperation = (TextView) findViewById(R.id.title_tv_operation);
		tvOperation.setText(R.string.string259);
		// INVISIBLE hides the add action but keeps its space in the title bar.
		if (type.equals("1") || type.equals("2")) {
			tvOperation.setVisibility(View.INVISIBLE);
		} else {
			tvOperation.setVisibility(View.VISIBLE);
		}
		tvOperation.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list_view_manager);
		adapter = new CommonListAdapter<>(getApplicationContext(), data,
				R.layout.item_my_shop_brief_other,
				new BindData<GoodsPrepareInfo>() {

					@Override
					public void setData(View bindView,
							final GoodsPrepareInfo itemData, final int position) {
						TextView tv_name = (TextView) bindView
								.findViewById(R.id.tv_name);
						TextView tv_num = (TextView) bindView
								.findViewById(R.id.tv_num);
						TextView tv_model = (TextView) bindView
								.findViewById(R.id.tv_model);
						TextView tv_danwei = (TextView) bindView
								.findViewById(R.id.tv_danwei);
						TextView tv_beizhu = (TextView) bindView
								.findViewById(R.id.tv_beizhu);
						TextView btn_delete = (TextView) bindView
								.findViewById(R.id.btn_delete);
						TextView btn_edit = (TextView) bindView
								.findViewById(R.id.btn_edit);

						tv_name.setText(getResources().getString(
								R.string.string260)
								+ itemData.getGoodsName());
						tv_num.setText(getResources().getString(
								R.string.string261)
								+ itemData.getGoodsAmount());
						tv_model.setText(getResources().getString(
								R.string.string262)
								+ itemData.getGoodsNum());
						tv_danwei.setText(getResources().getString(
								R.string.string263)
								+ itemData.getGoodsUnit());
						tv_beizhu.setText(getResources().getString(
								R.string.string264)
								+ itemData.getRemark());
						// The id comes from the adapter's data at the bound position. Nothing asks
						// for confirmation. On success the first page reloads, and on failure a
						// toast is shown.
						btn_delete.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								String mId = adapter.getData().get(position)
										.getId();
								Map<String, String> map = new HashMap<>();
								map.put("id", mId);

								try {
									map.put("userId", FreezerApplication.getSavedUser().getId());
								} catch (Exception e) {
								}
								
								protocoldeleteGoodsPrepares.getData(map,
										callbackdeleteGoodsPrepares);
							}
						});
						btn_edit.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(
										EditFreezerManagerListActivity.this,
										EditFreezerManagerActivity.class);
								// This key and an isNew of "0" are what the edit screen reads in
								// edit mode.
								intent.putExtra("goodsCompetitorInfo",
										adapter.getData().get(
												position));
								intent.putExtra("isNew", "0");
								intent.putExtra("checkRecordUUID", checkRecordUUID);
								startActivity(intent);
							}
						});

						// The row buttons follow the same type rule as the title action.
						if (type.equals("1") || type.equals("2")) {
							btn_delete.setVisibility(View.INVISIBLE);
							btn_edit.setVisibility(View.INVISIBLE);
						} else {
							btn_delete.setVisibility(View.VISIBLE);
							btn_edit.setVisibility(View.VISIBLE);
						}

					}
				});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void initData() {
		String url = ChannelUtil.getHost(this)
				+ "service/remoting/checkrecord/goodsPrepares/";
		protocolGoodsPrepare = new ParseObjectProtocol<GoodsPrepareInfoResponse>(
				this, url, GoodsPrepareInfoResponse.class);
		callbackGoodsPrepare = new IResponseCallback<DataSourceModel<GoodsPrepareInfoResponse>>() {

			@Override
			public void onSuccess(
					DataSourceModel<GoodsPrepareInfoResponse> responseInfo) {
				// A null temp means no payload at all, which is treated the same as an empty page.
				if (responseInfo.temp == null) {
					CommonUtil.showNoMoreDataTip(EditFreezerManagerListActivity.this);
					return;
				}

				GoodsPrepareInfoResponse response = responseInfo.temp;
				// Results are appended, never replaced. Any list reset comes from updateData(0,
				// ...) clearing the data before the request.
				if (response != null && response.getTotal() > 0
						&& response.getList() != null
						&& response.getList().size() > 0) {

					adapter.addData(response.getList());
				} else {
					CommonUtil.showNoMoreDataTip(EditFreezerManagerListActivity.this);
				}

			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				if (errorModel != null) {
					showShortToast(errorModel.getMsg());
				} else {
					showShortToast(getResources().getString(
							R.string.string265));
				}
			}

			// Neither the list request nor the delete request shows a loading dialog.
			@Override
			public void onStart() {
			}
		};

		String urlDeleteGoodsPrepares = ChannelUtil.getHost(this)
				+ "service/remoting/checkrecord/deleteGoodsPrepares/";
		protocoldeleteGoodsPrepares = new ParseStringProtocol(this,
				urlDeleteGoodsPrepares);
		callbackdeleteGoodsPrepares = new IResponseCallback<DataSourceModel<String>>() {

			@Override
			public void onSuccess(DataSourceModel<String> data) {
				updateData(0, 30);
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				if (errorModel != null) {
					showShortToast(errorModel.getMsg());
				} else {
					showShortToast(getResources().getString(
							R.string.string265));
				}
			}

			@Override
			public void onStart() {
			}
		};
	}

	@Override
	public void updateData(int startIndex, int pageSize) {
		// Index 0 clears the list first, so the reply replaces the list instead of adding to it.
		// Any other index appends. For example, updateData(0, 30) clears, then requests pageNum
		// "0" with pageSize "30". The startIndex is sent unchanged as pageNum.
		if (startIndex == 0) {
			adapter.getData().clear();
			adapter.notifyDataSetChanged();
		}
		getData(startIndex, pageSize);
	}

	private void getData(int start, int count) {
		Map<String, String> map = new HashMap<>();
		map.put("assets_id", assetsId);
		map.put("pageNum", start + "");
		map.put("pageSize", count + "");

		map.put("checkRecordUUID", checkRecordUUID);

		// If no user can be read, userId is left out and the page request still goes.
		try {
			map.put("userId", FreezerApplication.getSavedUser().getId());
		} catch (Exception e) {
		}
		
		protocolGoodsPrepare.getData(map, callbackGoodsPrepare);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, EditFreezerManagerDetailActivity.class);
		// This key matches the one the detail screen reads.
		intent.putExtra("goodsPrepareInfo", adapter.getItem(position));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			finish();
			break;
		case R.id.title_tv_operation:

			// These are the keys the edit screen reads in add mode, where isNew is "1".
			Map<String, String> param = new HashMap<>();
			param.put("isNew", "1");
			param.put("assetsId", assetsId);
			param.put("checkRecordUUID", checkRecordUUID);
			startActivity(EditFreezerManagerActivity.class, param);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because onResume runs after onCreate and again after the edit or add screen finishes,
		// the list shows the first page fresh each time the screen returns to the foreground.
		data.clear();
		adapter.setData(data);
		updateData(0, 30);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each time this screen leaves the foreground, the static flag on
		// DeviceSignedActionActivity is set to false.
		DeviceSignedActionActivity.isSetStoreData = false;
	}
}
