/*
 * Shows the signed-in user's name and points balance above a paged list of products that can be
 * redeemed with points. onCreate builds the views, creates two request protocols with their
 * callbacks in initData, hooks a paging listener to the list and asks for page 1. Each product
 * page that arrives is appended through the adapter. onResume refetches the balance into the
 * points and realname fields. The exchange dialog compares that balance with a product's required
 * points, and the title-bar action passes both values to the exchange-record screen.
 */
package com.dordero.freezer.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.dordero.freezer.bean.PointsProductListInfo;
import com.dordero.freezer.response.PointsProductListResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.CommonUtil;
import com.dordero.freezer.utils.RequestDividePageTask;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own paging source through RequestDividePageTask, so the paging listener registered
 * in onCreate calls back into updateData.
 */
public class MyPointsListActivity extends BaseActivity implements View.OnClickListener, RequestDividePageTask, AdapterView.OnItemClickListener {

    /**
     * Fetches one page of products and parses the reply into PointsProductListResponse; it is
     * created in initData.
     */
    private ParseObjectProtocol<PointsProductListResponse> protocolPointsProductListResponse;

    /**
     * Shows the loading dialog when a page request starts and appends the page's items on success.
     */
    private IResponseCallback<DataSourceModel<PointsProductListResponse>> callbackPointsProductListResponse;

    /**
     * The same list instance is handed to both the adapter and the paging listener.
     */
    private List<PointsProductListInfo> data = new ArrayList<>();

    private ListView listView;
    private CommonListAdapter<PointsProductListInfo> adapter;

    private TextView tvPoints, tvName;
    private Button btnBack,btnExchangeRecord;

    private TextView tvTitle;

    /**
     * The balance is kept as the string received, starting at "0" so the exchange check has a
     * number before any balance reply. realname stays null until that reply arrives.
     */
    private String points="0",realname;

    /**
     * Returns the balance reply as a raw string, which callbackGetPoints parses itself with
     * JSONObject.
     */
    private ParseStringProtocol protocolGetPoints;
    private IResponseCallback<DataSourceModel<String>> callbackGetPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_list);
        initView();
        initData();
        // Registered after initData, because any page request it triggers goes through getData and
        // needs the protocols created there. Its page size of 30 matches the first request below.
        CommonUtil.registerDividePageListener(listView, this, data, 30);
        // The first page number is 1, so pageNum starts at 1.
        updateData(1, 30);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the balance each time the screen comes back to the foreground, such as on
        // return from the address or record screens, so the dialog compares against a fresh value.
        getPoints();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_tv_name);
        tvTitle.setText(R.string.stringValue136);
        btnBack = (Button) findViewById(R.id.title_btn_back);
        btnBack.setOnClickListener(this);
        // The title bar's right-hand text is the link to the exchange record; it is hidden by
        // default, so it is made visible here and handled in onClick.
        TextView tv_right = (TextView) findViewById(R.id.title_tv_operation);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.string239);
        tv_right.setOnClickListener(this);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvPoints = (TextView) findViewById(R.id.tv_points);

        listView = (ListView) findViewById(R.id.list_view);

        // Binds one product per row: name, required points, market price, image and an exchange
        // button.
        adapter = new CommonListAdapter<>(this, data, R.layout.item_point_list, new BindData<PointsProductListInfo>() {
            @Override
            public void setData(View bindView, final PointsProductListInfo itemData, int position) {
                //积分
                TextView tvPointNeed = (TextView) bindView.findViewById(R.id.tv_point_need);

                //市场价
                TextView tvPriceMarket = (TextView) bindView.findViewById(R.id.tv_price_market);

                //商品标题
                TextView tvGood = (TextView) bindView.findViewById(R.id.tv_good);

                Button btnExchange = (Button) bindView.findViewById(R.id.btn_exchange);

                ImageView ivIcon = (ImageView) bindView.findViewById(R.id.iv_icon);

                tvGood.setText(itemData.getProductName());
                tvPointNeed.setText(itemData.getRequiredPoints());
                // The market price is shown as a label string followed by the value.
                tvPriceMarket.setText(getResources().getString(R.string.string240) + itemData.getMarketValue());

                // itemData is final and captured, so each row's button acts on the product bound
                // to that row at the time of binding.
                btnExchange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is shown before its window gets the custom layout, and every
                        // view below is looked up from that window rather than from the activity.
                        final AlertDialog myDialog = new AlertDialog.Builder(MyPointsListActivity.this).create();
                        myDialog.show();
                        myDialog.getWindow().setContentView(R.layout.alert_point_exchange);

                        TextView tvContent = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);
                        Button btnSure = (Button) myDialog.getWindow().findViewById(R.id.btn_sure);
                        try{
                            // An exchange is offered when the balance covers the required points
                            // (an equal balance included). A non-numeric balance or requirement
                            // throws and is caught below.
                            if (Integer.parseInt(points) >= Integer.parseInt(itemData.getRequiredPoints())) {
                                // The prompt combines the required points and the product name.
                                // Confirming opens EditAddressActivity with the product id and
                                // closes the dialog.
                                tvContent.setText("\uD83D\uDE0A确定要用" + itemData.getRequiredPoints() + "积分兑换" + itemData.getProductName() + "?");
                                btnSure.setText(getResources().getString(R.string.deleteorder_sure));
                                btnSure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setClass(MyPointsListActivity.this, EditAddressActivity.class);
                                        intent.putExtra("productId", itemData.getId());
                                        startActivity(intent);
                                        myDialog.dismiss();
                                    }
                                });
                                myDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        myDialog.cancel();
                                    }
                                });
                            } else {
                                // When the balance is too low, the one remaining button only
                                // closes the dialog and the cancel button is hidden.
                                tvContent.setText(R.string.string241);
                                btnSure.setText(R.string.string366);
                                btnSure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        myDialog.cancel();
                                    }
                                });
                                myDialog.getWindow().findViewById(R.id.btn_cancle).setVisibility(View.GONE);
                            }
                        }catch (NumberFormatException e){
                            // Reached when either value fails Integer.parseInt, for example a
                            // required-points value of "abc"; only a toast is shown.
                            showShortToast("无数据");
                        }
                    }
                });

                // fit() scales the loaded image to the ImageView's measured size.
                RequestCreator creator = Picasso.with(MyPointsListActivity.this).load(itemData.getProductImage());
                creator.fit().into(ivIcon);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        // The full URL is the channel's host followed by the service path; the balance protocol
        // below builds its URL the same way.
        protocolPointsProductListResponse = new ParseObjectProtocol<>(this, ChannelUtil.getHost(this) + "service/remoting/freezer/getProductlist/", PointsProductListResponse.class);
        callbackPointsProductListResponse = new IResponseCallback<DataSourceModel<PointsProductListResponse>>() {
            @Override
            public void onSuccess(DataSourceModel<PointsProductListResponse> responseInfo) {
                // isDestroyed exists only from API 17, so on older devices the check is skipped.
                // On API 17 and later, a reply that arrives after the activity is destroyed is
                // ignored.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                    hidenDialog();
                    if(responseInfo.temp != null) {
                        PointsProductListResponse pointsProductList = responseInfo.temp;
                        // A reply with no items shows a toast instead of adding rows.
                        if(pointsProductList != null && pointsProductList.getData() != null && pointsProductList.getData().size() > 0) {
                            adapter.addData(pointsProductList.getData());
                        } else {
                            showShortToast(getResources().getString(R.string.string242));
                        }
                    }
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                hidenDialog();
                // Without an error model, a generic message is shown instead of the server's.
                if(errorModel != null) {
                    showShortToast(errorModel.getMsg());
                } else {
                    showShortToast(getResources().getString(R.string.string270));
                }
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }
        };

        protocolGetPoints = new ParseStringProtocol(this, ChannelUtil.getHost(this) + "service/remoting/user/getIntegralByUserId/");
        callbackGetPoints = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.json);
                    // For example, integral "120" gives points "120", while the text "null" or an
                    // empty string gives "0".
                    points = (jsonObject.getString("integral") != null && !jsonObject.getString("integral").equals("null") && !jsonObject.getString("integral").isEmpty())?jsonObject.getString("integral"):"0";
                    realname = jsonObject.getString("realname");
                    // The name is shown after a label string, and the balance text is set to the
                    // same value the exchange check will parse.
                    tvName.setText(getResources().getString(R.string.string381) + realname);
                    tvPoints.setText(points);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {

            }

            @Override
            public void onStart() {

            }
        };
    }

    /**
     * startIndex goes out as pageNum and pageSize as pageSize, both as decimal strings, along with
     * the saved user's id. The result goes to callbackPointsProductListResponse, whose onStart
     * shows the loading dialog.
     */
    private void getData(int startIndex, int pageSize) {
            Map<String, String> map = new HashMap<>();
            map.put("pageNum", "" + startIndex);
            map.put("pageSize", "" + pageSize);
            map.put("userId",FreezerApplication.getSavedUser().getId());
            protocolPointsProductListResponse.getData(map, callbackPointsProductListResponse);
    }

    /**
     * Sends only the saved user's id. Its callback's onStart is empty, so no loading dialog
     * appears for this request.
     */
    private void getPoints(){
        Map<String,String> map=new HashMap<>();
        map.put("userId",FreezerApplication.getSavedUser().getId());
        protocolGetPoints.getData(map,callbackGetPoints);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
            // Passes the latest name and balance to the record screen; before the first balance
            // reply these are null and "0".
            case R.id.title_tv_operation:
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putString("name",realname);
                bundle.putString("points",points);
                intent.putExtras(bundle);
                intent.setClass(this, MyExchangeRecordActivity.class);
                startActivity(intent);
        }
    }

    @Override
    public void updateData(int startIndex, int pageSize) {
        getData(startIndex, pageSize);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
