/*
 * Shows the user's name and points, taken from the intent extras "points" and "name", above a
 * paged list of point exchange records fetched from the getProductExchangeRecordlist endpoint.
 * Each row's button depends on the record's status: "N" and any other value give a disabled button
 * with different labels, while "Y" gives an enabled button whose confirmation dialog calls
 * requestExchange. That request goes to updateProductExchangeRecord, and on success the list is
 * reloaded from page 1. onCreate must call initView before initData and both before updateData,
 * since getData uses the protocol built in initData and responses are added through the adapter
 * built in initView. The data list is shared by the adapter, the paging listener and updateData,
 * which clears it when page 1 is requested.
 */
package com.dordero.freezer.activity;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.BindData;
import com.dordero.freezer.adapter.CommonListAdapter;
import com.dordero.freezer.bean.ExchangeRecordInfo;
import com.dordero.freezer.response.ExchangeRecordResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.CommonUtil;
import com.dordero.freezer.utils.RequestDividePageTask;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.landeren.mycommon.utils.DateUtils;
import com.landeren.mycommon.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的兑换记录
 */
public class MyExchangeRecordActivity extends BaseActivity implements View.OnClickListener, RequestDividePageTask, AdapterView.OnItemClickListener {


    private Button btnBack;//返回按钮
    private TextView tvTitle;//标题
    private TextView tvName;//用户名
    private TextView tvPoints;//用户积分

    private ListView listView;

    /**
     * Both stay null when the intent carries no extras.
     */
    private String points;//积分
    private String realname;//姓名

    /**
     * One list shared by the adapter, the paging listener and updateData; it is cleared on every
     * page 1 request and appended to on each successful page.
     */
    private List<ExchangeRecordInfo> data = new ArrayList<>();

    private CommonListAdapter<ExchangeRecordInfo> adapter;
    /**
     * Two protocol and callback pairs: one fetches a page of records, the other changes one
     * record's exchange status.
     */
    private ParseObjectProtocol protocolPointsProductListResponse;
    private IResponseCallback<DataSourceModel<ExchangeRecordResponse>> callbackPointsProductListResponse;
    private ParseStringProtocol protocolSureExchange;
    private IResponseCallback<DataSourceModel<String>> callbackSureExchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            points = bundle.getString("points");
            realname = bundle.getString("name");

        }

        // The order matters: initData builds the protocols that getData uses, and initView creates
        // the adapter that the success callback fills.
        initView();
        initData();

        // Paging uses 30 rows per page, and page numbers here start at 1.
        CommonUtil.registerDividePageListener(listView, this, data, 30);
        updateData(1, 30);

    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_tv_name);
        tvTitle.setText(getResources().getString(R.string.stringValue129));

        btnBack = (Button) findViewById(R.id.title_btn_back);
        btnBack.setOnClickListener(this);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvPoints = (TextView) findViewById(R.id.tv_points);

        // String concatenation is used, so a missing "name" extra shows as the prefix followed by
        // "null".
        tvName.setText(getResources().getString(R.string.string381) + realname);
        tvPoints.setText(points);

        listView = (ListView) findViewById(R.id.list_view);

        adapter = new CommonListAdapter<ExchangeRecordInfo>(this, data, R.layout.item_exchange_record, new BindData<ExchangeRecordInfo>() {
            @Override
            public void setData(View bindView, final ExchangeRecordInfo itemData, int position) {

                TextView tv_point_need = (TextView) bindView.findViewById(R.id.tv_point_need);
                TextView tv_good = (TextView) bindView.findViewById(R.id.tv_good);
                TextView tv_price_market = (TextView) bindView.findViewById(R.id.tv_price_market);
                TextView tv_exchange_date = (TextView) bindView.findViewById(R.id.tv_exchange_date);
                Button btn_exchange = (Button) bindView.findViewById(R.id.btn_exchange);

                ImageView ivIcon = (ImageView) bindView.findViewById(R.id.iv_icon);

                // createTime is formatted as a yyyy-MM-dd date and shown after a prefix string.
                String dateStr = DateUtils.getStrTime(itemData.getCreateTime(), "yyyy-MM-dd");
                tv_good.setText(itemData.getProductName());
                tv_exchange_date.setText(getResources().getString(R.string.string382) + dateStr);
                tv_point_need.setText(itemData.getRequiredPoints());
                tv_price_market.setText(getResources().getString(R.string.string383) + itemData.getMarketValue());

                // Only "N" and "Y" are matched; every other status falls to the last branch, which
                // disables the button with a third label.
                if (itemData.getStatus().equals("N")) { //兑换中

                    btn_exchange.setText(getResources().getString(R.string.string384));
                    btn_exchange.setEnabled(false);
                    btn_exchange.setBackgroundResource(R.drawable.shape_btn_disable);
                    btn_exchange.setTextColor(getResources().getColor(R.color.color_white));

                } else if (itemData.getStatus().equals("Y")) { //确认兑换
                    btn_exchange.setEnabled(true);
                    btn_exchange.setBackgroundResource(R.drawable.shape_btn_get_code);
                    btn_exchange.setTextColor(ContextCompat.getColor(MyExchangeRecordActivity.this , R.color.color_title_bg));
                    btn_exchange.setText(getResources().getString(R.string.string385));

                    // The click listener is attached only in the "Y" branch, where the button is
                    // also the only enabled one.
                    btn_exchange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final AlertDialog myDialog = new AlertDialog.Builder(MyExchangeRecordActivity.this).create();
                            // The custom layout is set on the window after show(), because the
                            // dialog creates its default content when it is first shown; the view
                            // lookups below depend on this layout being in place.
                            myDialog.show();
                            myDialog.getWindow().setContentView(R.layout.alert_point_exchange);

                            TextView tv_content = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);
                            tv_content.setText(getResources().getString(R.string.string386));

                            myDialog.getWindow().findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // itemData is final so this listener can capture it; the
                                    // record's id is sent and the dialog is closed right away,
                                    // while progress is shown by the request's own loading dialog.
                                    requestExchange(itemData.getId());
                                    myDialog.cancel();

                                }
                            });
                            myDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myDialog.cancel();

                                }
                            });

                        }
                    });


                } else {
                    btn_exchange.setText(getResources().getString(R.string.string387));
                    btn_exchange.setBackgroundResource(R.drawable.shape_btn_disable);
                    btn_exchange.setTextColor(getResources().getColor(R.color.color_white));
                    btn_exchange.setEnabled(false);
                }

                // Picasso loads the product image on every bind, and fit() scales it to the
                // ImageView's measured size.
                RequestCreator creator = Picasso.with(MyExchangeRecordActivity.this).load(itemData.getProductImage());
                creator.fit().into(ivIcon);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    private void initData() {
        // The endpoint URL is the channel host from ChannelUtil with the service path appended.
        protocolPointsProductListResponse = new ParseObjectProtocol<ExchangeRecordResponse>(this, ChannelUtil.getHost(this) + "service/remoting/freezer/getProductExchangeRecordlist/", ExchangeRecordResponse.class);
        callbackPointsProductListResponse = new IResponseCallback<DataSourceModel<ExchangeRecordResponse>>() {
            @Override
            public void onSuccess(DataSourceModel<ExchangeRecordResponse> responseInfo) {
                // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices always
                // continue; on newer ones a response arriving after the activity is destroyed is
                // dropped without touching the UI.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                    hidenDialog();
                } else
                    return;
                if (responseInfo.temp != null) {

                    ExchangeRecordResponse exchangeResponse = responseInfo.temp;
                    if (exchangeResponse != null && exchangeResponse.getData() != null && exchangeResponse.getData().size() > 0) {
                        // The page is appended (updateData clears the rows for page 1). A missing
                        // or empty list leaves the current rows and shows a toast instead.
                        adapter.addData(exchangeResponse.getData());
                    } else {
                        showShortToast(getResources().getString(R.string.string242));
                    }
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // Shows the server's error message, or a fallback string when no ErrorModel is
                // given.
                hidenDialog();
                if (errorModel != null) {
                    showShortToast(errorModel.getMsg());
                } else {
                    showShortToast(getResources().getString(R.string.string270));
                }
            }

            @Override
            public void onStart() {
                // The loading dialog opened here is hidden again in both onSuccess and onFailure.
                showLoadingDialog();
            }
        };

        //修改兑换状态的接口
        protocolSureExchange = new ParseStringProtocol(MyExchangeRecordActivity.this, ChannelUtil.getHost(this) + "service/remoting/freezer/updateProductExchangeRecord/");
        callbackSureExchange = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                hidenDialog();

                // The server's message is shown only when it is non-empty; a success with no
                // message shows nothing.
                if (!TextUtils.isEmpty(data.msg)) {
                    Utils.toastShow(MyExchangeRecordActivity.this, data.msg);
                }
                // Reloads from page 1, which clears the list first, so the changed status replaces
                // the old rows instead of duplicating them.
                updateData(1, 30);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {

                hidenDialog();
                // Falls back to a fixed string when the error carries no message.
                if (TextUtils.isEmpty(errorModel.getMsg())){
                    Utils.toastShow(MyExchangeRecordActivity.this, getResources().getString(R.string.string388));
                }else {
                    Utils.toastShow(MyExchangeRecordActivity.this, errorModel.getMsg());
                }
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }
        };


    }

    /**
     * 获取服务数据
     *
     * @param startIndex
     * @param pageSize
     */
    private void getData(int startIndex, int pageSize) {
        // All parameters are sent as strings; pageNum is the startIndex as given, so the first
        // request sends "1".
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", startIndex + "");
        map.put("pageSize", pageSize + "");
        map.put("userId", FreezerApplication.getSavedUser().getId());
        protocolPointsProductListResponse.getData(map, callbackPointsProductListResponse);
    }

    /**
     * 修改兑换状态的接口
     */
    private void requestExchange(String id) {
        // Sends the record id from the confirmed row together with the signed-in user's id.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("userId", FreezerApplication.getSavedUser().getId());
        protocolSureExchange.getData(map, callbackSureExchange);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.title_btn_back:
                this.finish();
                break;
        }
    }

    @Override
    public void updateData(int startIndex, int pageSize) {
        // Page 1 means a refresh, so the old rows are dropped; for a call such as updateData(2,
        // 30) the list is kept and the new page is appended.
        if (startIndex == 1) data.clear();
        getData(startIndex, pageSize);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }
}
