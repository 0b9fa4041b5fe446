/*
 * Shows a paged list of freezers for the user id passed as the "id" extra, and opens the detail
 * screen when a row is tapped. onCreate binds the list to an adapter over data, builds one request
 * protocol and callback, and registers a paging listener with page size 30 that calls back into
 * updateData. Each page that has results is appended to the adapter, and an empty page or zero
 * total triggers CommonUtil.hasLoadAllData.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.adapter.FreezerListAdapter;
import com.dordero.freezer.bean.FreezerBriefInfo;
import com.dordero.freezer.response.FreezerBriefInfoListResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.CommonUtil;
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
 * 冰柜列表
 */
public class FreezerListActivity extends BaseActivity implements
		View.OnClickListener, RequestDividePageTask, AdapterView.OnItemClickListener {
	private ListView listView;

	private String userId;
	private FreezerListAdapter adapter;

	private ParseObjectProtocol protocolFreezerBriefInfoList;
	private IResponseCallback<DataSourceModel<FreezerBriefInfoListResponse>> callbackFreezerBriefInfoList;
	/**
	 * This list is passed to both the adapter and the paging listener.
	 */
	private List<FreezerBriefInfo> data = new ArrayList<FreezerBriefInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freezer_list);
		Intent intent = getIntent();
		initView();
		initData();
		// Paging is registered before userId is read; the first page (page 1, size 30) is
		// requested only when an "id" extra is present.
		CommonUtil.registerDividePageListener(listView, this, data, 30);
		if (intent != null) {
			userId = intent.getStringExtra("id");
			if (userId != null) {
				updateData(1, 30);
			}
		}

	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title_tv_name);
		title.setText(R.string.string328);
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_view);
		adapter = new FreezerListAdapter(getApplicationContext(), data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void initData() {
		protocolFreezerBriefInfoList = new ParseObjectProtocol<FreezerBriefInfoListResponse>(
				FreezerListActivity.this, ChannelUtil
						.getHost(FreezerListActivity.this)
						+ "service/remoting/freezer/list/",
				FreezerBriefInfoListResponse.class);
		callbackFreezerBriefInfoList = new IResponseCallback<DataSourceModel<FreezerBriefInfoListResponse>>() {

			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(
					DataSourceModel<FreezerBriefInfoListResponse> responseInfo) {
				hidenDialog();
				if (responseInfo.temp != null) {
					FreezerBriefInfoListResponse data = responseInfo.temp;
					// A page is appended only when it has items and the reported total is
					// positive; otherwise the end of the data is signalled.
					if (data.getList().size() > 0 && data.getTotal() > 0) {
						adapter.addData(data.getList());
					} else {
						CommonUtil.hasLoadAllData(FreezerListActivity.this);
					}
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				hidenDialog();
				if (errorModel != null) {
					showShortToast(errorModel.getMsg());
				} else {
					showShortToast(getResources().getString(R.string.string270));
				}
			}
		};
	}

	private void getData(int startIndex, int pageSize) {
		Map<String, String> map = new HashMap<String, String>();
		// Page number and size are sent as strings, together with the user id and an empty
		// keyword.
		map.put("pageNum", "" + startIndex);
		map.put("pageSize", "" + pageSize);
		map.put("userId", userId);
		map.put("keyWord", "");
		protocolFreezerBriefInfoList.postData(map, callbackFreezerBriefInfoList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 标题栏返回按钮
		case R.id.title_btn_back:
			finish();
			break;
		}
	}

	@Override
	public void updateData(int startIndex, int pageSize) {
		getData(startIndex, pageSize);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the tapped row from the adapter's data, turns its id into a string and opens the
		// detail screen with the id and asset number, the two extras FreezerDetailActivity reads.
		CommonUtil.startFreezerDetailActivity(adapter
				.getData().get(position).getId()
				+ "", adapter.getData().get(position)
				.getAssetsNum(), getApplicationContext());
	}

}
