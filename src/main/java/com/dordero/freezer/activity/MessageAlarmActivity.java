/*
 * Lists alarm records for the saved user 10 rows per page, adding each page to the list as it
 * arrives. onCreate binds the list to the adapter, builds the request protocol and its callback in
 * initData, registers the paging listener with CommonUtil, and asks for page 1. Later pages come
 * through updateData, the RequestDividePageTask callback. When a page comes back empty, CommonUtil
 * is told that everything has loaded. Tapping a row marks that record read locally.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.StationDeviceMessageListAdapter;
import com.dordero.freezer.bean.MessageDevice;
import com.dordero.freezer.response.MessageDeviceResponse;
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
 * Describe:告警信息
 */
public class MessageAlarmActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RequestDividePageTask {
	private StationDeviceMessageListAdapter adapterDevice;
	private ListView listView;
	/**
	 * The same list goes to the adapter and to the paging registration, and onItemClick reads rows
	 * from it by position.
	 */
	private List<MessageDevice> dataDevice = new ArrayList<MessageDevice>();
	private ParseObjectProtocol protocolMessageDevice;
	private IResponseCallback<DataSourceModel<MessageDeviceResponse>> callbackMessageDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_message_center);
		initView();
		initData();
		// This has to run after initView and initData, because listView and protocolMessageDevice
		// are set there.
		CommonUtil.registerDividePageListener(listView, this, dataDevice, 10);
		// Alarm paging starts at page number 1 and asks for 10 rows.
		updateData(1, 10);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv_name)).setText(R.string.string365);
		this.listView = (ListView) findViewById(R.id.list_view);
		this.adapterDevice = new StationDeviceMessageListAdapter(getApplicationContext(), dataDevice);
		this.listView.setAdapter(adapterDevice);
		this.listView.setOnItemClickListener(this);
	}

	private void initData() {
		protocolMessageDevice = new ParseObjectProtocol<>(this,
				ChannelUtil.getHost(this) + "service/remoting/alarmRecord/getAlarmRecord/", MessageDeviceResponse.class);
		callbackMessageDevice = new IResponseCallback<DataSourceModel<MessageDeviceResponse>>() {

			@Override
			public void onSuccess(DataSourceModel<MessageDeviceResponse> responseInfo) {
				hidenDialog();
				// If the body is missing, a "server exception" toast is shown. If the body has a
				// null or empty list, the end of the data is signalled and nothing is added.
				if (responseInfo.temp != null) {
					MessageDeviceResponse data = responseInfo.temp;
					if (data != null && data.getList() != null && data.getList().size() > 0) {
						adapterDevice.addData(data.getList());
					} else {
						CommonUtil.hasLoadAllData(MessageAlarmActivity.this);
					}
				} else {
					showShortToast("server exception");
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
				// A failure only closes the loading dialog; no message is shown.
				hidenDialog();
			}

			@Override
			public void onStart() {

			}
		};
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

	@Override
	public void updateData(int startIndex, int pageSize) {
		// A loading dialog opens for every page; the success and failure callbacks both close it.
		showLoadingDialog();
		getData(startIndex, pageSize);
	}

	private void getData(int startIndex, int pageSize) {
		Map<String, String> map = new HashMap<String, String>();
		// Paging values are sent as strings: page 2 with 10 rows becomes "2" and "10".
		map.put("pageNum", startIndex + "");
		map.put("pageSize", pageSize + "");
		map.put("userId", FreezerApplication.getSavedUser().getId());
		protocolMessageDevice.getData(map, callbackMessageDevice);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MessageDevice message = dataDevice.get(position);
		// Only the local copy changes; no request is sent, and notifyDataSetChanged redraws the
		// row.
		message.setStatus("1");// "0"-未读；"1"-已读
		message.getId();
		adapterDevice.notifyDataSetChanged();
	}

}
