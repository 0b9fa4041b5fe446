/*
 * Shows the individual freezers behind one sign-for or stock-in record, loading them page by page
 * from the server. The type and value extras decide the query: for type "QS", value is turned into
 * a day string and sent as createTime; for any other type it is sent as recordNum. onCreate must
 * build the views, then the request protocol and callback, and only then ask for page 1, because
 * getData reads the fields those steps fill. Each response's list goes to the adapter, which is
 * built over the same data list that the paging listener receives.
 */
package com.dordero.freezer.jingxiaoshang.activity;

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
 * 冷柜详情(收签入库记录列表点击跳转)
 */

public class FreezerDetailList extends BaseActivity implements View.OnClickListener,RequestDividePageTask,AdapterView.OnItemClickListener {

    //控件
    private TextView tvTitle;
    private Button btnBack;
    private ListView listView;

    //数据
    private CommonListAdapter<ReceiveHistoryBean> adapter;
    private List<ReceiveHistoryBean> data = new ArrayList<>();
    /**
     * Defaults to "QS" when the intent carries no type extra; any other value selects the
     * record-number endpoint and query.
     */
    private String type = "QS";
    /**
     * Stays empty when the type extra is absent; when type is present this is overwritten by the
     * value extra, which can then be null.
     */
    private String value = "";

    //服务器请求
    private ParseObjectProtocol protocolReceiveHistoryBean;
    private IResponseCallback<DataSourceModel<ReceiveHistoryResponse>> callbackReceiveHistoryResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivehistory_list);
        // value is read only when type is given, so a caller passing just value gets the default
        // "QS" query with an empty value.
        if (getIntent()!=null&&getIntent().getStringExtra("type")!=null){
            type=getIntent().getStringExtra("type");
            value=getIntent().getStringExtra("value");
        }
        initView();
        initData();
        // The listener gets the same list and page size 30 as the first request below, and page 1
        // is fetched directly rather than left to the listener.
        CommonUtil.registerDividePageListener(listView,this,data,30);
        updateData(1,30);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_tv_name);
        tvTitle.setText("冷柜详情");
        btnBack = (Button) findViewById(R.id.title_btn_back);
        btnBack.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new CommonListAdapter<ReceiveHistoryBean>(this, data, R.layout.item_receive_detail, new BindData<ReceiveHistoryBean>() {

            @Override
            public void setData(View bindView, final ReceiveHistoryBean itemData, int position) {
                TextView tv_asset_num = (TextView) bindView.findViewById(R.id.tv_asset_num);
                TextView tv_jiqi = (TextView) bindView.findViewById(R.id.tv_jiqi);
                TextView tv_xinghao = (TextView) bindView.findViewById(R.id.tv_xinghao);
                TextView tv_xinpian_num = (TextView) bindView.findViewById(R.id.tv_xinpian_num);
                tv_asset_num.setText("资产号:"+itemData.getAssetsNum());
                tv_jiqi.setText("机器编号:"+itemData.getSerialNum());
                tv_xinghao.setText("型号:"+itemData.getProductModel());
                tv_xinpian_num.setText("芯片号:"+itemData.getRfid());

            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    private void initData() {
        // "QS" uses its own endpoint, and getData sends status plus createTime for "QS" and
        // recordNum otherwise, so the two branches must stay in step.
        if (type.equals("QS")){
            protocolReceiveHistoryBean= new ParseObjectProtocol<>(this,
                    ChannelUtil.getHost(this)+"service/remoting/freezer/getAssetsRecordDetailsList_QS/", ReceiveHistoryResponse.class);
        }
        else {
            protocolReceiveHistoryBean= new ParseObjectProtocol<>(this,
                    ChannelUtil.getHost(this)+"service/remoting/freezer/getAssetsRecordDetailsList/", ReceiveHistoryResponse.class);
        }

        callbackReceiveHistoryResponse=new IResponseCallback<DataSourceModel<ReceiveHistoryResponse>>() {
            @Override
            public void onSuccess(DataSourceModel<ReceiveHistoryResponse> responseInfo) {
                FreezerDetailList.this.hidenDialog();
                // When temp is null the dialog is hidden but no toast is shown; an empty or null
                // list shows the no-more-data toast instead, also on a first page with no matches.
                if (responseInfo.temp!=null){
                    ReceiveHistoryResponse response=responseInfo.temp;
                    if (response!=null&&response.getList()!=null&&response.getList().size()>0){
                        adapter.addData(response.getList());
                    }
                    else {
                        FreezerDetailList.this.showShortToast("无更多数据");
                    }
                }


            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                FreezerDetailList.this.hidenDialog();
                if (errorModel!=null){
                    FreezerDetailList.this.showShortToast(errorModel.getMsg());
                }
                else {
                    FreezerDetailList.this.showShortToast("获取失败");
                }
            }

            @Override
            public void onStart() {
                FreezerDetailList.this.showLoadingDialog();
            }
        };
    }

    /**
     * 获取数据
     */
    private void getData(int startIndex, int pageSize) {
        Map<String ,String > map=new HashMap<String,String>();
        // Both numbers go as strings; the first call sends pageNum "1" and pageSize "30".
        map.put("pageNum", "" + startIndex);
        map.put("pageSize", "" + pageSize);
        try {
            // Any exception from reading the saved user is swallowed, and the request then goes
            // out without a userId.
            map.put("userId", FreezerApplication.getSavedUser().getId());
        }
        catch (Exception ex){

        }
        if (type.equals("QS")){
            map.put("status","QS");
            // value is the createTime passed by the history list; it is formatted to a yyyy-MM-dd
            // day and sent together with status "QS".
            map.put("createTime", DateUtils.getStrTime(value,"yyyy-MM-dd"));

        }
        else {
            map.put("recordNum", value);
        }

        protocolReceiveHistoryBean.getData(map,callbackReceiveHistoryResponse);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.title_btn_back:
                finish();
                break;
        }

    }

    @Override
    public void updateData(int startIndex, int pageSize) {
        // Paging entry point from RequestDividePageTask; it only forwards to getData, so every
        // page reuses the single protocol and callback built in initData.
        getData(startIndex,pageSize);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
