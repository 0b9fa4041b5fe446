/*
 * Shows the saved user's asset records with status "TF" as a list requested in pages of 30.
 * onCreate builds the adapter, one shared request protocol and one callback, then registers the
 * list for paging through CommonUtil and requests page 1 itself. Every later page comes in through
 * updateData and uses the same protocol and callback. Each non-empty page is appended to the
 * adapter, while an empty one shows a "no more data" toast instead. Tapping a row opens
 * FreezerDetailList for that record's number.
 */
package com.dordero.freezer.kuguan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.activity.BaseActivity;
import com.dordero.freezer.adapter.BindData;
import com.dordero.freezer.adapter.CommonListAdapter;
import com.dordero.freezer.jingxiaoshang.activity.FreezerDetailList;
import com.dordero.freezer.jingxiaoshang.bean.ReceiveHistoryBean;
import com.dordero.freezer.jingxiaoshang.response.ReceiveHistoryResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.CommonUtil;
import com.dordero.freezer.utils.RequestDividePageTask;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.landeren.mycommon.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投放历史
 */
public class FreezerDeliveryHistory extends BaseActivity implements View.OnClickListener,
        RequestDividePageTask, AdapterView.OnItemClickListener {
    private TextView tvTitle;
    private Button btnBack;
    private ListView listView;
    private CommonListAdapter<ReceiveHistoryBean> adapter;
    private List<ReceiveHistoryBean> data = new ArrayList<ReceiveHistoryBean>();

    private ParseObjectProtocol protocolReceiveHistoryBean;
    private IResponseCallback<DataSourceModel<ReceiveHistoryResponse>> callbackReceiveHistoryResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivehistory_list);
        initView();
        initData();
        // Paging is tied to the same data list the adapter holds, with 30 rows per page, and the
        // first page is requested by hand right after.
        CommonUtil.registerDividePageListener(listView, FreezerDeliveryHistory.this, data, 30);
        updateData(1, 30);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_tv_name);
        tvTitle.setText("投放记录");
        btnBack = (Button) findViewById(R.id.title_btn_back);
        btnBack.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        // Each row shows reserve1 to reserve4 under the four level labels, then the count and the
        // creation time formatted as yyyy-MM-dd.
        adapter = new CommonListAdapter<ReceiveHistoryBean>(this, data,R.layout.item_delivery_history, new BindData<ReceiveHistoryBean>() {
            @Override public void setData(View bindView, ReceiveHistoryBean itemData, int position) {
                TextView tv_daqu = (TextView)bindView.findViewById(R.id.tv_daqu);
                TextView tv_fenbu = (TextView)bindView.findViewById(R.id.tv_fenbu);
                TextView tv_jingxiao = (TextView)bindView.findViewById(R.id.tv_jingxiao);
                TextView tv_mendian = (TextView)bindView.findViewById(R.id.tv_mendian);
                TextView tv_num = (TextView)bindView.findViewById(R.id.tv_num);
                TextView tv_date = (TextView)bindView.findViewById(R.id.tv_date);

                tv_daqu.setText("大区:"+itemData.getReserve1());
                tv_fenbu.setText("分部:"+itemData.getReserve2());
                tv_jingxiao.setText("经销商:"+itemData.getReserve3());
                tv_mendian.setText("门店:"+itemData.getReserve4());
                tv_num.setText("投放数量:"+itemData.getNum());
                tv_date.setText("投放时间:"+DateUtils.getStrTime(itemData.getCreateTime(),"yyyy-MM-dd"));
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        // Built once and reused for every page request, so all pages go through the callback
        // below.
        protocolReceiveHistoryBean = new ParseObjectProtocol<ReceiveHistoryResponse>(this, ChannelUtil.getHost(this)+"service/remoting/freezer/getAssetsRecordlist/", ReceiveHistoryResponse.class);

        callbackReceiveHistoryResponse = new IResponseCallback<DataSourceModel<ReceiveHistoryResponse>>() {
            @Override public void onSuccess(DataSourceModel<ReceiveHistoryResponse> responseInfo) {
                hidenDialog();
                if (responseInfo.temp != null) {
                    // This local data is the reply, not the list field.
                    ReceiveHistoryResponse data = responseInfo.temp;
                    // An empty or missing page stops here with a toast and adds nothing. Otherwise
                    // rows are appended rather than replaced, so pages accumulate.
                    if (data == null || data.getList() == null || data.getList().size() <= 0) {
                        showShortToast("无更多数据");
                        return;
                    }
                    adapter.addData(data.getList());
                }
            }

            @Override public void onFailure(ErrorModel errorModel) {
                hidenDialog();
                if (errorModel != null) {
                    showShortToast(errorModel.getMsg());
                } else {
                    showShortToast("获取失败");
                }
            }

            @Override public void onStart() {
                showLoadingDialog();
            }
        };
    }

    private void getData(int startIndex, int pageSize) {
        Map<String, String> map = new HashMap<String, String>();
        // pageNum is whatever the paging caller passes, and onCreate starts at 1. Status "TF" is
        // the same type passed to the detail screen on tap.
        map.put("pageNum", startIndex+"");
        map.put("pageSize", pageSize+"");
        map.put("status", "TF");
        map.put("userId", FreezerApplication.getSavedUser().getId());
        protocolReceiveHistoryBean.getData(map, callbackReceiveHistoryResponse);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
        }
    }

    @Override
    public void updateData(int startIndex, int pageSize) {
        getData(startIndex, pageSize);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, FreezerDetailList.class);
        intent.putExtra("type", "TF");
        // The record number is read from the adapter's list at the tapped position and sent as
        // "value" along with type "TF".
        intent.putExtra("value", adapter.getData().get(position).getRecordNum());
        startActivity(intent);
    }
}
