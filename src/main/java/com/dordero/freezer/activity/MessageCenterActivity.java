/*
 * Shows the notices the saved user has received, loading 10 per page and adding each page to the
 * adapter. initView binds the list to dataMsg, initData creates the request and its callback, then
 * the paging listener is registered and page number 0 is requested. At the end of onCreate, a
 * static instance field is set so other code can reach the running screen through getInstance.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.StationMessageListAdapter;
import com.dordero.freezer.bean.MessageNotice;
import com.dordero.freezer.response.MessageNoticeResponse;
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
 * Describe:消息中心
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RequestDividePageTask {
	private StationMessageListAdapter adapterMsg;
	private ListView listView;
	private List<MessageNotice> dataMsg = new ArrayList<MessageNotice>();
	private ParseObjectProtocol protocolMessageNotice;
	private IResponseCallback<DataSourceModel<MessageNoticeResponse>> callbackMessageNotice;

	/**
	 * Holds the most recently created screen; nothing in this class resets it.
	 */
	private static MessageCenterActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_message_center);
		initView();
		initData();
		CommonUtil.registerDividePageListener(listView, this, dataMsg, 10);
		// Notice paging starts at page number 0, with 10 rows per request.
		updateData(0, 10);
		instance = this;
	}

	private void initView() {
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv_name)).setText(R.string.string199);
		this.listView = (ListView) findViewById(R.id.list_view);
		this.adapterMsg = new StationMessageListAdapter(this, dataMsg);
		this.listView.setAdapter(adapterMsg);
		this.listView.setOnItemClickListener(this);
	}

	private void initData() {
		protocolMessageNotice = new ParseObjectProtocol<>(this, ChannelUtil.getHost(this) + "service/remoting/messages/getReceiveMessage/", MessageNoticeResponse.class);
		callbackMessageNotice = new IResponseCallback<DataSourceModel<MessageNoticeResponse>>() {

			@Override
			public void onSuccess(DataSourceModel<MessageNoticeResponse> responseInfo) {
				hidenDialog();
				// If the body is missing, a toast is shown; if the list is empty or null, all data
				// is marked as loaded.
				if (responseInfo.temp != null) {
					MessageNoticeResponse data = responseInfo.temp;
					if (data != null && data.getList() != null && data.getList().size() > 0) {
						adapterMsg.addData(data.getList());
					} else {
						CommonUtil.hasLoadAllData(MessageCenterActivity.this);
					}
				} else {
					showShortToast("server exception");
				}
			}

			@Override
			public void onFailure(ErrorModel errorModel) {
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
		showLoadingDialog();
		getData(startIndex, pageSize);
	}

	private void getData(int startIndex, int pageSize) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNum", startIndex + "");
		map.put("pageSize", pageSize + "");
		// If reading the saved user throws, the request still goes out, but without a userId
		// entry.
		try {
			map.put("userId", FreezerApplication.getSavedUser().getId());
		} catch (Exception e) {
		}
		protocolMessageNotice.getData(map, callbackMessageNotice);
	}

	/**
	 * Tapping a notice row does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Returns null until the first onCreate has run.
	 */
	public static MessageCenterActivity getInstance() {
		return instance;
	}

}
