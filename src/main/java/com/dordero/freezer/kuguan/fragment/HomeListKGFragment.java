/*
 * Shows one paged list of recycle sign records for the saved user, filtered by a flag argument and
 * a search word, and opens a detail screen when a row is tapped. initData must run before
 * requestData, because it builds the shared protocol and callback that every page request reuses.
 * requestData sends the page query. The callback appends the returned rows, advances mIndex and
 * toggles the empty view. Pull-to-refresh restarts at page 1, while load-more asks for page
 * mIndex. The last created instance is kept in a static field so other code can reach its list and
 * search word.
 */
package com.dordero.freezer.kuguan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.fragment.BaseFragment;
import com.dordero.freezer.jingxiaoshang.activity.FreezerReceiveDetailActivity;
import com.dordero.freezer.jingxiaoshang.bean.ScanBean;
import com.dordero.freezer.jingxiaoshang.response.ScanHomeResponse;
import com.dordero.freezer.kuguan.adapter.HomeListAdapter;
import com.dordero.freezer.utils.ChannelUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.landeren.mycommon.utils.DateUtils;
import com.telrara.pulltorefresh.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：仓库管理首页
 */

public class HomeListKGFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private HomeListAdapter adapter;
    private XListView listView;
    private View view;
    private View emptyView;
    /**
     * Number of the next page to load: reset to 1 on a refresh and raised by one after each
     * non-empty page, so once page 1 arrives it is 2 and load-more asks for page 2.
     */
    private int mIndex = 1;//需要进行刷新的页数
    //网络请求
    private ParseObjectProtocol protocolGetList;
    private IResponseCallback<DataSourceModel<ScanHomeResponse>> callbackGetList;
    //data
    private List<ScanBean> data = new ArrayList<>();
    /**
     * True from the moment a request is sent until either callback runs; both pull handlers check
     * it before sending another request.
     */
    private boolean isLoading = false;
    /**
     * Sent as the flag parameter and passed on to the detail screen; it is "RK" unless the
     * fragment's arguments supply a non-empty "flag".
     */
    private String flag = "RK";
    private String searchWord = "";
    private static HomeListKGFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_list, null);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        if (!TextUtils.isEmpty(getArguments().getString("flag")))
            flag = getArguments().getString("flag");

        initView(view);
        initData();
        requestData(1, 30);
        // Set after the first request is sent, so getInstance returns null until a view has been
        // created, and afterwards the most recently created fragment.
        instance = this;
        return view;
    }

    private void initView(View view) {
        listView = (XListView) view.findViewById(R.id.list_view);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(DateUtils.getCurrentTime());
        emptyView = view.findViewById(R.id.empty);

        // The adapter gets the fragment's own data list, so adapter.getData() and data are the
        // same list object.
        adapter = new HomeListAdapter(activity.getApplicationContext(), data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void initData() {
        String host = ChannelUtil.getHost(getActivity());
        protocolGetList = new ParseObjectProtocol<>(getActivity(), host + "service/remoting/freezer/getRecycleSignAssetsRecordList/", ScanHomeResponse.class);
        callbackGetList = new IResponseCallback<DataSourceModel<ScanHomeResponse>>() {
            @Override
            public void onSuccess(DataSourceModel<ScanHomeResponse> data) {
                isLoading = false;
                activity.hidenDialog();
                ScanHomeResponse response = data.temp;
                //加载更多
                if (response != null && response.getTotal() > 0 &&
                        response.getList() != null && response.getList().size() > 0) {
                    // Only a page with rows moves mIndex forward, so a failed or empty page is
                    // requested again on the next load-more.
                    mIndex++;
                    adapter.addData(response.getList());
                }
                // The empty view follows the whole list, not the last page: an empty final page
                // after earlier rows still keeps it hidden.
                if (adapter.getData() == null || adapter.getData().size() == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                isLoading = false;
                activity.hidenDialog();
                if (errorModel != null) showShortToast(errorModel.getMsg());
                else showShortToast("获取失败");
                //加载空布局
                if (adapter.getData() == null || adapter.getData().size() == 0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                activity.showLoadingDialog();
            }
        };
    }

    public void requestData(int startIndex, int pageSize) {
        //下拉刷新后设置页数为1
        if (startIndex == 1) {
            mIndex = 1;
            // Clearing before sending leaves the list empty while page 1 loads and keeps the reply
            // from being appended after the old rows.
            adapter.getData().clear();//清空
            adapter.notifyDataSetChanged();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("keyWord", searchWord);
        // pageNum is 1-based, matching the reset of mIndex to 1.
        map.put("pageNum", startIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("flag", flag);
        map.put("userId", FreezerApplication.getSavedUser().getId());
        isLoading = true;
        protocolGetList.getData(map, callbackGetList);
    }

    @Override
    public void onRefresh() {
        // A pull while a page is still on its way sends nothing, so no reply lands twice or late.
        if (!isLoading) requestData(1, 30);
        // The indicators are stopped at once rather than when the reply arrives; the loading
        // dialog is what shows that a request is still running.
        onLoad();
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) requestData(mIndex, 30);
        onLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(FreezerApplication.context, FreezerReceiveDetailActivity.class);
        // The code treats list position 1 as the adapter's first item, hence position - 1; the
        // tapped ScanBean is sent as the "bean" extra.
        intent.putExtra("bean", adapter.getData().get(position - 1));
        intent.putExtra("flag", flag);
        // Starting an activity from the application context rather than from an activity requires
        // FLAG_ACTIVITY_NEW_TASK on Android.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FreezerApplication.context.startActivity(intent);
    }

    public static HomeListKGFragment getInstance() {
        return instance;
    }

    public List<ScanBean> getData() {
        return adapter.getData();
    }

    public void setSearchContent(String searchWord) {
        // Only stores the word; it is sent with the next requestData call, such as a refresh.
        this.searchWord = searchWord;
    }
}
