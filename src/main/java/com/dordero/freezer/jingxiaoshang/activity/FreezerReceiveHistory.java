/*
 * Lists the user's sign-for records ("QS") or stock-in records (any other type extra) as rows with
 * a count and a date, loading them page by page from one endpoint. The type is sent as the status
 * filter, so the same screen and request serve both kinds. The views, then the protocol and
 * callback, must exist before page 1 is requested, because getData uses the fields they set.
 * Tapping a row opens FreezerDetailList with the same type and, as value, the row's createTime for
 * "QS" or its recordNum otherwise.
 */
package com.dordero.freezer.jingxiaoshang.activity;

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
 *
 *  入库签收记录
 */

public class FreezerReceiveHistory extends BaseActivity implements View.OnClickListener,RequestDividePageTask,AdapterView.OnItemClickListener {

    //控件
    private TextView tvTitle;
    private Button btnBack;
    private ListView listView;

    //数据
    private CommonListAdapter<ReceiveHistoryBean> adapter;
    private List<ReceiveHistoryBean> data = new ArrayList<>();
    /**
     * Defaults to "QS"; the title, the row labels, the status filter and the value passed on a tap
     * all branch on this one field.
     */
    private String type = "QS";

    //服务器请求
    private ParseObjectProtocol protocolReceiveHistoryBean;
    private IResponseCallback<DataSourceModel<ReceiveHistoryResponse>> callbackReceiveHistoryResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivehistory_list);
        if (getIntent()!=null&&getIntent().getStringExtra("type")!=null){
            type=getIntent().getStringExtra("type");
        }
        initView();
        initData();
        // The listener gets the same list and page size 30 as the first request right after it,
        // which is made directly with pageNum 1.
        CommonUtil.registerDividePageListener(listView,this,data,30);
        updateData(1,30);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_tv_name);
        if (type.equals("QS")){
            tvTitle.setText("签收记录");
        }
        else {
            tvTitle.setText("入库记录");
        }

        btnBack = (Button) findViewById(R.id.title_btn_back);
        btnBack.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new CommonListAdapter<ReceiveHistoryBean>(this, data, R.layout.item_receive_history, new BindData<ReceiveHistoryBean>() {

            @Override
            public void setData(View bindView, final ReceiveHistoryBean itemData, int position) {
                TextView tv_num = (TextView) bindView.findViewById(R.id.tv_num);
                TextView tv_date = (TextView) bindView.findViewById(R.id.tv_date);
                if (type.equals("QS")){
                    tv_num.setText("签收数量:"+itemData.getNum());
                    // createTime is formatted to a yyyy-MM-dd day for display only; a tap passes
                    // on the raw value, not this string.
                    tv_date.setText("签收时间:"+ DateUtils.getStrTime(itemData.getCreateTime(),"yyyy-MM-dd"));
                }
                else {
                    tv_num.setText("入库数量:"+itemData.getNum());
                    tv_date.setText("入库时间:"+ DateUtils.getStrTime(itemData.getCreateTime(),"yyyy-MM-dd"));
                }




            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    private void initData() {
        // One endpoint serves both record kinds; the status parameter set in getData separates
        // them.
        protocolReceiveHistoryBean= new ParseObjectProtocol<>(this,
                ChannelUtil.getHost(this)+"service/remoting/freezer/getAssetsRecordlist/", ReceiveHistoryResponse.class);

        callbackReceiveHistoryResponse=new IResponseCallback<DataSourceModel<ReceiveHistoryResponse>>() {
            @Override
            public void onSuccess(DataSourceModel<ReceiveHistoryResponse> responseInfo) {
                FreezerReceiveHistory.this.hidenDialog();
                // A null temp hides the dialog with no message; an empty or null list shows the
                // no-more-data toast, also when the very first page is empty.
                if (responseInfo.temp!=null){
                    ReceiveHistoryResponse response=responseInfo.temp;
                    if (response!=null&&response.getList()!=null&&response.getList().size()>0){
                        adapter.addData(response.getList());
                    }
                    else {
                        FreezerReceiveHistory.this.showShortToast("无更多数据");
                    }
                }


            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // The dialog opened in onStart is closed on failure just as on success, before the
                // error text or the fallback message is shown.
                FreezerReceiveHistory.this.hidenDialog();
                if (errorModel!=null){
                    FreezerReceiveHistory.this.showShortToast(errorModel.getMsg());
                }
                else {
                    FreezerReceiveHistory.this.showShortToast("获取失败");
                }
            }

            @Override
            public void onStart() {
                FreezerReceiveHistory.this.showLoadingDialog();
            }
        };
    }

    /**
     * 获取数据
     */
    private void getData(int startIndex, int pageSize) {
        Map<String ,String > map=new HashMap<String,String >();
        map.put("pageNum", "" + startIndex);
        map.put("pageSize", "" + pageSize);
        // For type "QS" the request sends status "QS"; any other type string is sent unchanged as
        // the status.
        map.put("status", type);
        // This call has no try/catch, so an exception from getSavedUser leaves getData before the
        // request is sent.
        map.put("userId", FreezerApplication.getSavedUser().getId());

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
        // Called for page 1 from onCreate; later pages come through the RequestDividePageTask
        // interface that this method implements.
        getData(startIndex,pageSize);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(FreezerReceiveHistory.this,FreezerDetailList.class);
        intent.putExtra("type",type);
        // The detail list reads value as a createTime for "QS", which it formats to a day, and as
        // a recordNum otherwise, so this choice must match its own branch on type.
        if (type.equals("QS")){
            intent.putExtra("value",adapter.getData().get(position).getCreateTime());
        }
        else {
            intent.putExtra("value",adapter.getData().get(position).getRecordNum());
        }
        startActivity(intent);
    }
}
