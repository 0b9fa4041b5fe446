/*
 * Lists sign-in records, placing the sign-ins saved in the local database as drafts above the
 * records fetched from the server. When an "id" extra is present, the list covers that one asset
 * and uses the checkRecords endpoint. Otherwise it uses getCheckRecord, with agency and date
 * filters chosen from a header view. Pull-to-refresh rebuilds the drafts and reloads page 1, and
 * load-more requests the page held in mIndex. Tapping a draft reopens it in
 * DeviceSignedActionActivity, and the list refreshes when that screen returns. Tapping a server
 * record opens its details. The dealer-list subscription is kept in a CompositeSubscription, which
 * onDestroy unsubscribes.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.BindData;
import com.dordero.freezer.adapter.CommonListAdapter;
import com.dordero.freezer.bean.DealerListBean;
import com.dordero.freezer.bean.MySignediBriefInfo;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.dordero.freezer.response.MySignedBriefInfoListResponse;
import com.dordero.freezer.response.SignedResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.CommonUtil;
import com.dordero.freezer.utils.DbUtils;
import com.dordero.freezer.view.BottomOptionView;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.landeren.mycommon.utils.DateUtils;
import com.landeren.mycommon.utils.Utils;
import com.telrara.pulltorefresh.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 签到签到列表页面
 *
 */
public class MySignedHistroyListActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView listView;
	private CommonListAdapter<MySignediBriefInfo> adapter;
	/**
	 * Next server page to request; it starts at 1 and goes up only when a non-empty page arrives.
	 */
	private int mIndex = 1;
	/**
	 * Row count reported by the server, which excludes local drafts.
	 */
	private int total = 0;
	private List<MySignediBriefInfo> data = new ArrayList<MySignediBriefInfo>();
	private ParseObjectProtocol protocolMyList;
	private ParseObjectProtocol protocolOneList;
	private IResponseCallback<DataSourceModel<MySignedBriefInfoListResponse>> callbackGetList;
	/**
	 * Read from the intent (default 0) and passed through as the "flag" parameter.
	 */
	private int flag = 0;
	/**
	 * When non-empty, selects the single-asset endpoint and limits drafts to that asset; when
	 * null, the filter header is added.
	 */
	String id = null;
	private CompositeSubscription msubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_signed_history_list);

		// A recreated instance closes itself, yet setup below still runs for this pass.
		if (savedInstanceState != null) {
			finish();
		}
		msubscription = new CompositeSubscription();

		Intent intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("id");
			flag = intent.getIntExtra("flag", 0);
		}
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A refresh resets paging to 1 and clears the rows, lists the local drafts (of this freezer when
	 * id is set) first, in signedList's order, then asks for the first page.
	 */
	private void refreshData() {
		// Paging restarts and load-more is re-enabled, since an earlier response may have turned
		// it off.
		mIndex = 1;
		listView.setPullLoadEnable(true);
		adapter.getData().clear();
		// signedList is rebuilt in step with the draft rows added to the adapter, so a draft's
		// index in signedList equals its adapter index; onItemClick relies on this.
		signedList = new ArrayList<>();
		List<SignedResponse> drafts = getSignedList();
		for (int i = 0; drafts != null && i < drafts.size(); i++) {
			final SignedResponse draft = drafts.get(i);
			if (StringUtils.isEmpty(id) || id.equals(draft.getAssetsInfo().getId())) {
				signedList.add(draft);
				// A draft is wrapped as a row reporting status 1, which the binder shows with the
				// upload marker, and which onItemClick uses to tell drafts from server records.
				adapter.getData().add(new MySignediBriefInfo() {
					@Override
					public int getStatus() {
						return 1;
					}

					@Override
					public String getCreate_time() {
						return draft.getCreateTime();
					}

					@Override
					public String getAssets_num() {
						return draft.getAssetsInfo().getAssetsNum();
					}

					@Override
					public String getShop() {
						return CommonUtil.getDefaultStrContent(draft.getStoreInfo().getStoreName());
					}
				});
			}
		}
		adapter.notifyDataSetChanged();
		// Drafts are already in the adapter when page 1 is requested, so server rows are appended
		// after them.
		getData(mIndex, 30);

	}
	TextView tv_agency, tv_filter_time;
	private void initView() {

		TextView tvTitleName = (TextView) findViewById(R.id.title_tv_name);
		tvTitleName.setText(getResources().getString(R.string.string428));
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		listView = (XListView) findViewById(R.id.list_view);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(DateUtils.getCurrentTime());
		// 添加headview
		View view = LayoutInflater.from(this).inflate(R.layout.view_head_filter, null);
		tv_agency = (TextView) view.findViewById(R.id.tv_agency);
		tv_filter_time = (TextView) view.findViewById(R.id.tv_filter_time);
		tv_agency.setOnClickListener(this);
		tv_filter_time.setOnClickListener(this);

		adapter = new CommonListAdapter<>(getApplicationContext(), data,
				R.layout.item_my_signed_brief, new BindData<MySignediBriefInfo>() {

			@Override
			public void setData(View bindView, MySignediBriefInfo itemData, int position) {

				TextView tvTitle = (TextView) bindView
						.findViewById(R.id.tv_title);
				TextView tvStateDes = (TextView) bindView
						.findViewById(R.id.tv_stateDes);
				TextView tvSignedTime = (TextView) bindView
						.findViewById(R.id.tv_signed_time);
				TextView tvUpLoad = (TextView) bindView
						.findViewById(R.id.tv_toUpload);
				// Draft rows show their stored creation time as is; server rows pass it through
				// CommonUtil.getStringDate first.
				if (itemData.getStatus() == 1) {
					tvUpLoad.setVisibility(View.VISIBLE);
					tvSignedTime.setText(getResources().getString(R.string.stringValue17) + itemData.getCreate_time());
				} else {
					tvUpLoad.setVisibility(View.INVISIBLE);
					tvSignedTime.setText(getResources().getString(R.string.stringValue17) + CommonUtil.getStringDate(itemData.getCreate_time()));

				}
				tvTitle.setText(getResources().getString(R.string.stringValue16) + itemData.getAssets_num());
				tvStateDes.setText(getResources().getString(R.string.string250) + itemData.getShop());
			}

		});
		// The agency and date filter header is shown only when no asset id was passed in.
		if (id == null) {
			listView.addHeaderView(view);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void initData() {

		protocolOneList = new ParseObjectProtocol<>(
				this, ChannelUtil.getHost(this)
				+ "service/remoting/checkrecord/checkRecords/",
				MySignedBriefInfoListResponse.class);

		protocolMyList = new ParseObjectProtocol<>(
				this, ChannelUtil.getHost(this)
				+ "service/remoting/checkrecord/getCheckRecord/",
				MySignedBriefInfoListResponse.class);

		// Handles responses from both endpoints, appending each server page after the rows already
		// present.
		callbackGetList = new IResponseCallback<DataSourceModel<MySignedBriefInfoListResponse>>() {

			@Override
			public void onSuccess(
					DataSourceModel<MySignedBriefInfoListResponse> response) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) // Activity is destroyed ,do nothing;
				{
					return;
				}

				hidenDialog();

				if (response.temp == null)
					return;
				MySignedBriefInfoListResponse data = response.temp;
				if (data != null && data.getList() != null && data.getList().size() > 0) {
					// Paging advances only on a non-empty page. Once the adapter holds at least
					// total server rows, load-more is turned off.
					mIndex++;
					adapter.addData(data.getList());
					total = data.getTotal();
					// Drafts are subtracted before comparing with total. For example, with 2
					// drafts and a total of 45, page 1 gives 32 − 2 = 30 (below 45), and page 2
					// adds 15, giving 47 − 2 = 45, so load-more is switched off.
					if (adapter.getData().size() - signedList.size() >= total) {
						listView.setPullLoadEnable(false);
						showShortToast(getResources().getString(R.string.string431));
					}
				} else {
					CommonUtil.hasLoadAllData(MySignedHistroyListActivity.this);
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
		// The first load runs from here during onCreate; onResume does not reload.
		onRefresh();
	}

	private void getData(int startIndex, int pageSize) {
		Map<String, String> map = new HashMap<>();
		map.put("pageNum", "" + startIndex);
		map.put("pageSize", "" + pageSize);
		map.put("flag", "" + flag);
		map.put("userId",FreezerApplication.getSavedUser().getId());
		// A single-asset query sends only the id, while the general list sends the agency id and
		// both date strings, which are empty until chosen.
		if (StringUtils.isNotEmpty(id)) {
			map.put("id", "" + id);
			protocolOneList.getData(map, callbackGetList);
		} else {
			map.put("agency", agency);
			map.put("startTime", startTime);
			map.put("endTime", endTime);
			protocolMyList.getData(map, callbackGetList);
		}
	}

	/**
	 * Drafts listed in the current refresh, in the same order as the first adapter rows.
	 */
	ArrayList<SignedResponse> signedList;

	String agency = "", startTime = "", endTime = "";

	@Override
	public void onRefresh() {

		refreshData();
		// The pull indicators are stopped right after the request is sent rather than when its
		// response arrives.
		onLoad();
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getCurrentTime());
	}

	@Override
	public void onLoadMore() {

		// Requests the page after the last non-empty one; an empty reply leaves mIndex unchanged.
		getData(mIndex, 30);
		onLoad();
	}

	private List<SignedResponse> getSignedList() {
		return DbUtils.getSignedList(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_btn_back: {
				finish();
			}
			break;
			case R.id.tv_agency: {
				showOption(new Action1<DealerListBean>() {
					@Override
					public void call(final DealerListBean dealerBeanList) {
						// Names are built in the order of the dealer list, so the picked position
						// indexes the same entry to get its id.
						String[] agencyName = new String[dealerBeanList.getList().size()];
						for (int i = 0; i < dealerBeanList.getList().size(); i++) {
							agencyName[i] = dealerBeanList.getList().get(i).getCompanyName();
						}
						new BottomOptionView.Builder(MySignedHistroyListActivity.this)
								.setDatas(agencyName)
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										agency = dealerBeanList.getList().get(position).getId();
										tv_agency.setText(getString(R.string.agency) + dealerBeanList.getList().get(position).getCompanyName());
										//刷新数据
										mIndex = 1;
										listView.autoRefresh();
									}
								})
								.build()
								.show();
					}
				});
			}
			break;
			case R.id.tv_filter_time: {

				showTimeOption(STARTTIME_SELECT);
			}
			break;
			default:
				break;
		}
	}

	final int STARTTIME_SELECT = 0;
	final int ENDTIME_SELECT = 1;
	long startTimelong, endTimeLong;

	/**
	 * STARTTIME_SELECT picks the start date and then opens a second picker for the end date.
	 * ENDTIME_SELECT picks the end date.
	 */
	private void showTimeOption(final int timeSelect) {

		DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
			@Override
			public void onDatePickCompleted(int year, int month, int day, String dateDesc) {

				if (timeSelect == ENDTIME_SELECT) {
					// The number is yyyyMMdd (2024, 3, 5 gives 20240305); the text is not padded: "2024-3-5".
					endTimeLong = year * 10000L + month * 100 + day;
					endTime = String.valueOf(year) + "-" + month + "-" + day;
					tv_filter_time.setText(getString(R.string.filter_time) + startTime + "——" + endTime);
					//刷新数据
					mIndex = 1;
					// An end date earlier than the start shows a toast and skips the refresh, but
					// endTime keeps the new value for later requests.
					if (endTimeLong >= startTimelong) {
						listView.autoRefresh();
					} else {
						showShortToast(getString(R.string.starttime_error));
					}
				} else {
					startTimelong = year * 10000L + month * 100 + day;
					startTime = String.valueOf(year) + "-" + month + "-" + day;
					// Choosing a start date immediately opens a second picker for the end date.
					showTimeOption(ENDTIME_SELECT);
					tv_filter_time.setText(getString(R.string.filter_time) + startTime);
				}


			}
		}).textConfirm("确定") //text of confirm button
				.textCancel("取消") //text of cancel button
				.btnTextSize(Utils.sp2px(this, 5)) // button text size
				.viewTextSize(Utils.sp2px(this, 5)) // pick view text size
				.colorCancel(Color.parseColor("#999999")) //color of cancel button
				.colorConfirm(Color.parseColor("#009900"))//color of confirm button
				.minYear(Integer.parseInt(Utils.getTime(System.currentTimeMillis(), "yyyy")) - 10) //min year in loop

				.maxYear(Integer.parseInt(Utils.getTime(System.currentTimeMillis(), "yyyy")) + 10) // max year in loop
				.dateChose(Utils.getTime(System.currentTimeMillis(), "yyyy-MM-dd")).build();
		pickerPopWin.showPopWin(this);
	}

	private void showOption(final Action1<DealerListBean> action1) {
		// The dealer list is fetched with a progress indicator; any error is shown as the
		// throwable's text in a toast.
		Subscription subscription = NetWorkManager.getAPIService().getDealerList(FreezerApplication.getSavedUser().getId())
				.compose(SchedulerProvider.<DealerListBean>applySchedulers())
				.compose(ResponseTransformer.<DealerListBean>handleResult())
				.compose(ResponseTransformer.<DealerListBean>showNetProgress(MySignedHistroyListActivity.this))
				.subscribe(action1, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						showShortToast(throwable.toString());
					}
				});
		// Kept so that onDestroy can cancel a request still in flight.
		msubscription.add(subscription);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Header rows shift positions, so the header count is subtracted. Tapping the header
			// gives index −1; that lookup throws, and the catch below only prints the exception.
			if (adapter.getData().get(position - listView.getHeaderViewsCount()).getStatus() == 1) {
				// 该打开添加签到页面了
				Intent intent = new Intent(this, DeviceSignedActionActivity.class);
				intent.putExtra("SignedResponse", signedList.get(position - listView.getHeaderViewsCount()));
				intent.putExtra("type", "2");
				// Request code 100 ties the draft editor's return to the refresh in
				// onActivityResult.
				startActivityForResult(intent, 100);

			} else {
				// 打开历史记录之类的
				CommonUtil.openAddSignedActivity(MySignedHistroyListActivity.this,
						"" + adapter.getData().get(position - listView.getHeaderViewsCount()).getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from request 100 refreshes the list, whatever the result code.
		if (requestCode == 100) {
			onRefresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		msubscription.unsubscribe();
	}
}
