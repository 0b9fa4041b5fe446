/*
 * Lists the competitor goods records of one asset in pages of 30, and offers add, edit, delete and
 * detail views. assetsId and type come from the intent, and a type of "1" or "2" hides the add,
 * edit and delete controls. data is given to both the adapter and CommonUtil's paging listener,
 * and this activity serves as the RequestDividePageTask whose updateData fetches pages. Every
 * onResume calls updateData(0, 30), which clears the rows and reloads, so returning from the edit
 * screen refreshes the list. A successful delete does the same.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.BindData;
import com.dordero.freezer.adapter.CommonListAdapter;
import com.dordero.freezer.bean.GoodsCompetitorInfo;
import com.dordero.freezer.response.GoodsCompetitorInfoResponse;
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

/**
 * 描述:细分之同行业竞争对手分析列表
 * 
 */
public class EditFreezerAnalyListActivity extends BaseActivity implements
		View.OnClickListener, RequestDividePageTask, AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView tvTitleName, tvOperation;
	/**
	 * Backing list handed both to the adapter and to the paging listener, so both work on the same
	 * rows.
	 */
	private List<GoodsCompetitorInfo> data = new ArrayList<GoodsCompetitorInfo>();
	private ParseObjectProtocol protocolGoodsCompetitor;
	private IResponseCallback<DataSourceModel<GoodsCompetitorInfoResponse>> callbackGoodsCompetitor;
	private CommonListAdapter<GoodsCompetitorInfo> adapter;
	private String assetsId;
	private ParseStringProtocol protocoldeleteGoodsCompetitor;
	private IResponseCallback<DataSourceModel<String>> callbackdeleteGoodsCompetitor;

	/**
	 * Replaced by the intent's "type" extra in onCreate; "1" and "2" make the screen read-only.
	 */
	private String type = "0";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_freezer_analy_list);
		assetsId = getIntent().getStringExtra("assetsId");
		type = getIntent().getStringExtra("type");
		initView();
		initData();
		// Registers scroll paging with a page size of 30 that matches the reload calls in onResume
		// and after delete.
		CommonUtil.registerDividePageListener(listView,
				EditFreezerAnalyListActivity.this, data, 30);
	}

	private void initView() {
		// TextView返回
		tvTitleName = (TextView) findViewById(R.id.title_tv_name);
		tvTitleName.setText(getResources().getString(R.string.string379));
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		// 增加
		tvOperation = (TextView) findViewById(R.id.title_tv_operation);
		tvOperation
				.setText(getResources().getString(R.string.string259));
		tvOperation.setVisibility(View.VISIBLE);
		tvOperation.setOnClickListener(this);

		// Overrides the VISIBLE just set. A read-only type hides the add button but keeps its
		// space in the title bar.
		if (type.equals("1")||type.equals("2")) {
			tvOperation.setVisibility(View.INVISIBLE);
		}else{
			tvOperation.setVisibility(View.VISIBLE);
		}
		listView = (ListView) findViewById(R.id.list_view_analy);

		adapter = new CommonListAdapter<>(EditFreezerAnalyListActivity.this,
				data, R.layout.item_my_shop_brief_other,
				new BindData<GoodsCompetitorInfo>() {

					@Override
					public void setData(View bindView,
							final GoodsCompetitorInfo itemData, int position) {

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

						TextView tv_progress = (TextView) bindView
								.findViewById(R.id.tv_progress);
						ProgressBar progressbar = (ProgressBar) bindView
								.findViewById(R.id.progressbar);

						// The progress bar and its text are always shown. For example, a percent
						// of 40 fills the bar to 40 and shows "40%".
						tv_progress.setVisibility(View.VISIBLE);
						progressbar.setVisibility(View.VISIBLE);

						progressbar.setProgress(itemData.getPercent());
						tv_progress.setText(itemData.getPercent() + "%");
						tv_name.setText(getResources().getString(R.string.string260)
								+ itemData.getGoodsName());
						// tv_num shows the amount and tv_model shows the label number, so the view
						// ids do not match the getters.
						tv_num.setText(getResources().getString(R.string.string261)
								+ itemData.getGoodsAmount());
						tv_model.setText(getResources().getString(R.string.string262)
								+ itemData.getGoodsNum());
						tv_danwei.setText(getResources().getString(R.string.string263)
								+ itemData.getGoodsUnit());
						tv_beizhu.setText(getResources().getString(R.string.string264)
								+ itemData.getRemark());

						btn_delete.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Delete runs at once, with no confirmation. It sends the record
								// id and the userId (left out if the user lookup throws) as a GET
								// request, and the callback reloads page 0.
								final String mId = itemData.getId();
								Map<String, String> map = new HashMap<String, String>();
								map.put("id", mId);
								try {
									map.put("userId", FreezerApplication
											.getSavedUser().getId());
								} catch (Exception exception) {
								}
								protocoldeleteGoodsCompetitor.getData(map,
										callbackdeleteGoodsCompetitor);
							}
						});
						btn_edit.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens the form in edit mode; the record goes under the lowercase
								// key "goodsCompetitorInfo" that EditFreezerAnalyActivity reads.
								Intent intent = new Intent(
										EditFreezerAnalyListActivity.this,
										EditFreezerAnalyActivity.class);
								intent.putExtra("goodsCompetitorInfo",
										itemData);
								intent.putExtra("isNew", "0");
								
								startActivity(intent);
								
							}
						});
						// Visibility is set in both branches because list rows may be reused, so a
						// row must not keep an earlier state.
						if (type.equals("1")||type.equals("2")) {
							btn_delete.setVisibility(View.INVISIBLE);
							btn_edit.setVisibility(View.INVISIBLE);
						}else{
							btn_delete.setVisibility(View.VISIBLE);
							btn_edit.setVisibility(View.VISIBLE);
						}

					}
				});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	private void initData() {
		protocolGoodsCompetitor = new ParseObjectProtocol<GoodsCompetitorInfoResponse>(
				EditFreezerAnalyListActivity.this, ChannelUtil
						.getHost(EditFreezerAnalyListActivity.this)
						+ "service/remoting/checkrecord/goodsCompetitors/",
				GoodsCompetitorInfoResponse.class);

		callbackGoodsCompetitor = new IResponseCallback<DataSourceModel<GoodsCompetitorInfoResponse>>() {

			@Override
			public void onSuccess(
					DataSourceModel<GoodsCompetitorInfoResponse> responseInfo) {
				hidenDialog();
				// Rows are appended only when temp is non-null, total is above 0 and the list is
				// non-empty. Otherwise the no-more-data tip shows, even for an empty first page.
				if (responseInfo.temp != null) {
					GoodsCompetitorInfoResponse data = responseInfo.temp;
					if (data != null && data.getTotal() > 0
							&& data.getList() != null && data.getList().size() > 0) {

						adapter.addData(data.getList());
					} else {
						CommonUtil.showNoMoreDataTip(
								EditFreezerAnalyListActivity.this);

					}
				} else {
					CommonUtil.showNoMoreDataTip(
							EditFreezerAnalyListActivity.this);
				}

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

		protocoldeleteGoodsCompetitor = new ParseStringProtocol(
				EditFreezerAnalyListActivity.this, ChannelUtil
						.getHost(EditFreezerAnalyListActivity.this)
						+ "service/remoting/checkrecord/deleteGoodsCompetitors/");

		callbackdeleteGoodsCompetitor = new IResponseCallback<DataSourceModel<String>>() {

			// Delete shows no loading dialog. On success it toasts and reloads from index 0 so the
			// removed row disappears.
			@Override
			public void onSuccess(DataSourceModel<String> data) {
				showShortToast(getResources().getString(R.string.string380));
				updateData(0, 30);
			}

			@Override
			public void onStart() {
			}

			// A null ErrorModel falls back to a generic delete-failure string.
			@Override
			public void onFailure(ErrorModel mErrorModel) {
				if (mErrorModel != null) {
					showShortToast(mErrorModel.getMsg());
				} else {
					showShortToast(getResources().getString(R.string.string231));
				}
			}
		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back: // 返回
			finish();
			break;
		// The map carries isNew "1" and the asset id that the edit screen reads in add mode,
		// through BaseActivity's startActivity helper.
		case R.id.title_tv_operation: // 增加
			Map<String, String> param = new HashMap<String, String>();
			param.put("isNew", "1");
			param.put("assetsId", assetsId);
			startActivity(EditFreezerAnalyActivity.class, param);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, EditFreezerAnalyDetailActivity.class);
		intent.putExtra("GoodsCompetitorInfo", adapter.getItem(position));
		startActivity(intent);
	}

	@Override
	public void updateData(final int startIndex, int pageSize) {
		// Index 0 means a full reload, so the rows are cleared and redrawn before the fetch and
		// fresh results replace the old ones instead of being appended. Other indexes keep the
		// loaded rows.
		if (startIndex == 0) {
			adapter.getData().clear();
			adapter.notifyDataSetChanged();
		}
		getData(startIndex, pageSize);
	}

	private void getData(int startIndex, int pageSize) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("assets_id", assetsId);
		// startIndex is sent unchanged as pageNum; reloads always send 0.
		map.put("pageNum", "" + startIndex);
		map.put("pageSize", "" + pageSize);
		try {
			map.put("userId", FreezerApplication.getSavedUser().getId());
		} catch (Exception exception) {
		}
		protocolGoodsCompetitor.getData(map, callbackGoodsCompetitor);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate on first launch too, so this is also where the first page loads.
		updateData(0, 30);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears a static flag on DeviceSignedActionActivity each time this screen leaves the
		// foreground.
		DeviceSignedActionActivity.isSetStoreData = false;
	}

}
