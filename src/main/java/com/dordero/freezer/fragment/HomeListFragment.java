/*
 * Shows the user's freezers as a paged, pull-to-refresh list fetched from the server. requestData
 * builds the page request and picks the endpoint by the saved user's group. The callbacks append
 * rows, advance mIndex, compare the row count against total to switch off load-more, and toggle
 * the empty view. isLoading stops refresh and load-more from overlapping a request in flight.
 * initView and initData must run before requestData, which uses the adapter and protocols they
 * create, and the static instance lets other code read the rows and set the search word.
 */
package com.dordero.freezer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.FreezerListAdapter;
import com.dordero.freezer.bean.FreezerBriefInfo;
import com.dordero.freezer.response.FreezerBriefInfoListResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.CommonUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.landeren.mycommon.utils.DateUtils;
import com.telrara.pulltorefresh.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeListFragment extends BaseFragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
    private View view;

    private XListView listView;

    private View emptyView;

    private ParseObjectProtocol protocolGetList,protocolGetListSimple;

    /**
     * The next page number to request; it rises only after a page arrives with rows, so a failed
     * or empty page is requested again on the next load-more.
     */
    private int mIndex = 1;

    /**
     * The row count reported by the server, used to end load-more.
     */
    private int total = 0;

    private FreezerListAdapter adapter;

    private List<FreezerBriefInfo> data = new ArrayList<>();

    private IResponseCallback<DataSourceModel<FreezerBriefInfoListResponse>> callbackGetList,callbackGetListSimple;

    private String searchWord = "";
    /**
     * True from sending a request until either result callback runs; onStart only shows the
     * dialog.
     */
    private boolean isLoading = false;

    /**
     * Set each time a view is created and null until then; it keeps pointing at the last fragment
     * even after that fragment's view is gone.
     */
    private static HomeListFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_list,null);

        initView(view);

        initData();

        // Starts with page 1 of 30 rows, which also resets the list.
        requestData(1, 30);

        instance = this;

        return view;
    }

    public void onResume() {
        super.onResume();

        // Started here and ended in onPause, so analytics times each visit to this page.
        MobclickAgent.onPageStart("HomeListFragment");
    }

    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("HomeListFragment");
    }

    private void initView(View view){
        listView = (XListView) view.findViewById(R.id.list_view);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(DateUtils.getCurrentTime());

        emptyView = view.findViewById(R.id.empty);
        adapter = new FreezerListAdapter(activity.getApplicationContext(), data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void initData() {

        protocolGetListSimple = new ParseObjectProtocol<FreezerBriefInfoListResponse>(getActivity(), ChannelUtil.getHost(getActivity()) + "service/remoting/freezer/getRecycleSignAssetsRecordList/", FreezerBriefInfoListResponse.class);
        callbackGetListSimple = new IResponseCallback<DataSourceModel<FreezerBriefInfoListResponse>>() {

            @Override
            public void onSuccess(DataSourceModel<FreezerBriefInfoListResponse> data) {
                isLoading = false;
                activity.hidenDialog();

                FreezerBriefInfoListResponse response = data.temp;
                if (response != null && response.getTotal() > 0 && response.getList() != null && response.getList().size() > 0) {
                    mIndex++;
                    adapter.addData(response.getList());
                }
                if (adapter.getData() == null || adapter.getData().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                isLoading = false;
                activity.hidenDialog();
                if (errorModel != null)
                    showShortToast(errorModel.getMsg());
                else
                    showShortToast("获取失败");

                if (adapter.getData() == null || adapter.getData().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {
                activity.showLoadingDialog();
            }
        };

        protocolGetList = new ParseObjectProtocol<FreezerBriefInfoListResponse>(getActivity(), ChannelUtil.getHost(getActivity()) + "service/remoting/freezer/list/", FreezerBriefInfoListResponse.class);
        callbackGetList = new IResponseCallback<DataSourceModel<FreezerBriefInfoListResponse>>() {

            @Override
            public void onSuccess(DataSourceModel<FreezerBriefInfoListResponse> data) {
                isLoading = false;
                activity.hidenDialog();

                FreezerBriefInfoListResponse response = data.temp;
                // A page counts only if it has a positive total and at least one row; any other
                // reply leaves the rows and mIndex unchanged.
                if (response != null && response.getTotal() > 0 && response.getList() != null && response.getList().size() > 0) {
                    mIndex++;
                    adapter.addData(response.getList());
                    total = response.getTotal();
                    // For example, with total 75 and pages of 30, the rows reach 30, then 60, then
                    // 75; at 75 load-more is switched off and mIndex is 4.
                    if (adapter.getData().size() >= total)
                        listView.setPullLoadEnable(false);
                }
                // Checked after every reply, so a refresh that returns nothing shows the empty
                // view instead of a blank list.
                if (adapter.getData() == null || adapter.getData().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                isLoading = false;
                activity.hidenDialog();
                // A null error model shows no message, but the empty view is still updated.
                if (errorModel != null)
                    showShortToast(errorModel.getMsg());
                if (adapter.getData() == null || adapter.getData().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {
                activity.showLoadingDialog();

            }
        };
    }

    public void requestData(int startIndex, int pageSize) {
        // Page 1 means starting over: the counter resets, the current rows are cleared, so
        // results replace rather than append, and load-more is on again until the new total.
        if (startIndex == 1) {
            mIndex = 1;
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            listView.setPullLoadEnable(true);
        }
        Map<String, String> map = new HashMap<>();
        map.put("keyWord",searchWord);
        map.put("pageNum", startIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("userId", FreezerApplication.getSavedUser().getId());
        isLoading = true;
        // Sales staff post to the freezer list endpoint, and every other group sends the same map
        // by GET to the recycle-sign endpoint; in both cases callbackGetList handles the reply.
        if(FreezerApplication.getSavedUser().getGroupId().equals("salesMan")) {
            protocolGetList.postData(map, callbackGetList);
        }else {
            protocolGetListSimple.getData(map, callbackGetList);
        }
    }

    @Override
    public void onRefresh() {
        // A pull while a page is still on its way sends nothing, so no reply lands twice or late.
        if (!isLoading) requestData(1, 30);
        // The spinners stop at once whether or not a request went out, and the loading dialog
        // opened in the callback's onStart covers the wait.
        onLoad();
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils.getCurrentTime());
    }

    @Override
    public void onLoadMore() {
        // Requests page mIndex, which is the page after the last one that returned rows.
        if (!isLoading) requestData(mIndex, 30);
        onLoad();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of adapter rows, so tapping position 1 opens row 0 and
        // passes its freezer id and asset number to the detail screen.
        CommonUtil.startFreezerDetailActivity("" + adapter.getData().get(position - 1).getId(),adapter.getData().get(position-1).getAssetsNum(), activity.getApplicationContext());
    }

    public static HomeListFragment getInstance(){
        return instance;
    }

    public List<FreezerBriefInfo> getData(){
        return adapter.getData();
    }

    /**
     * Sent as keyWord from the next requestData call onward; nothing is fetched here.
     */
    public void setSearchContent(String text){
        this.searchWord=text;
    }
}
