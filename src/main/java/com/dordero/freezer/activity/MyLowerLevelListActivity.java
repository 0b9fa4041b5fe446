/*
 * Lists the subordinates of a user page by page, using the mySubordinates endpoint. The user is
 * taken from the "id" intent extra when present, and otherwise from the saved signed-in user. Each
 * row shows a name, a freezer count and a phone number. Two links in the row either reopen this
 * same activity for that subordinate, so the hierarchy can be walked one level at a time, or open
 * FreezerListActivity for them. A row tap also opens FreezerListActivity with the subordinate's
 * user id passed as "id". Pages are appended as they arrive, and the first request uses page index
 * 0.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.BindData;
import com.dordero.freezer.adapter.CommonListAdapter;
import com.dordero.freezer.bean.LowerLevel;
import com.dordero.freezer.response.LowerLevelResponse;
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
 * 我的下级界面
 */
public class MyLowerLevelListActivity extends BaseActivity implements View.OnClickListener, RequestDividePageTask, AdapterView.OnItemClickListener {

    private ListView listView;
    private CommonListAdapter<LowerLevel> adapter;
    /**
     * Shared by the adapter, the paging listener and onItemClick, which reads the row's user id
     * from it by position.
     */
    private List<LowerLevel> data = new ArrayList<>();

    private ParseObjectProtocol protocolLowerLevel;
    private IResponseCallback<DataSourceModel<LowerLevelResponse>> callbackLowerLevel;
    /**
     * An empty string marks "use the signed-in user"; a non-empty value is the user whose
     * subordinates are listed.
     */
    private String id = "";

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lower_level_list);

        // id is replaced only when the extra exists, so an opened screen without one keeps the
        // empty-string marker.
        if (getIntent().getStringExtra("id") != null) {
            id = getIntent().getStringExtra("id");
        }


        // initData must follow initView, and both must run before the first request, because the
        // callback adds rows through the adapter and getData uses the protocol.
        initView();
        initData();

        CommonUtil.registerDividePageListener(listView, this, data, 30);
        // The first page is requested with index 0, which is sent unchanged as pageNum.
        updateData(0, 30);
    }

    private void initView() {
        TextView tvTitleName = (TextView) findViewById(R.id.title_tv_name);
        tvTitleName.setText(getResources().getString(R.string.stringValue128));

        findViewById(R.id.title_btn_back).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list_view);

        adapter = new CommonListAdapter<LowerLevel>(getApplicationContext(), data, R.layout.item_my_next_level_brief, new BindData<LowerLevel>() {
            @Override
            public void setData(View bindView, final LowerLevel itemData, int position) {
                TextView tvName = (TextView) bindView.findViewById(R.id.tv_name);
                TextView tvFreezerCount = (TextView) bindView.findViewById(R.id.tv_freezer_count);
                TextView tvContract = (TextView) bindView.findViewById(R.id.tv_contract);
                TextView tvHislower = (TextView) bindView.findViewById(R.id.tv_hislower);
                TextView tvHisfreezer = (TextView) bindView.findViewById(R.id.tv_hisfreezer);


                // Each field is a resource prefix concatenated with the value, so a null value is
                // shown as "null".
                tvName.setText(getResources().getString(R.string.string389) + itemData.getUserName());
                tvFreezerCount.setText(getResources().getString(R.string.string390) + itemData.getCount());
                tvContract.setText(getResources().getString(R.string.string391) + itemData.getPhone());

                // Opens another instance of this activity with the subordinate's user id as "id",
                // so the new screen lists that user's own subordinates; each level adds one
                // activity to the back stack.
                tvHislower.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String,String> param = new HashMap<String,String>();
                        param.put("id",itemData.getUserId());

                        startActivity(MyLowerLevelListActivity.class,param);
                    }
                });

                // Shows the freezers of this row's subordinate, passing the same "id" key as the
                // row tap does.
                tvHisfreezer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String,String> param = new HashMap<String,String>();
                        param.put("id",itemData.getUserId());

                        startActivity(FreezerListActivity.class,param);
                    }

                });


            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The operation view in the title bar opens MyDealerAddActivity, handled in onClick.
        findViewById(R.id.title_tv_operation).setOnClickListener(this);
    }

    private void initData() {
        // The endpoint URL is the channel host from ChannelUtil with the service path appended.
        protocolLowerLevel = new ParseObjectProtocol<LowerLevelResponse>(MyLowerLevelListActivity.this, ChannelUtil.getHost(this)
                + "service/remoting/user/mySubordinates/", LowerLevelResponse.class);

        callbackLowerLevel = new IResponseCallback<DataSourceModel<LowerLevelResponse>>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(DataSourceModel<LowerLevelResponse> responseInfo) {
                hidenDialog();
                if (responseInfo.temp != null) {
                    LowerLevelResponse lowerLevelResponse = responseInfo.temp;
                    // A non-empty list is appended to the current rows; a missing or empty list is
                    // passed to CommonUtil.hasLoadAllData instead, and nothing is added.
                    if (lowerLevelResponse != null && lowerLevelResponse.getList() != null && lowerLevelResponse.getList().size() > 0) {
                        adapter.addData(lowerLevelResponse.getList());
                    } else {
                        CommonUtil.hasLoadAllData(MyLowerLevelListActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // Failures only hide the loading dialog; no message is shown and the rows stay as
                // they were.
                hidenDialog();
            }
        };

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
            case R.id.title_tv_operation:
                startActivity(MyDealerAddActivity.class);
                break;

        }
    }

    @Override
    public void updateData(int startIndex, int pageSize) {
        // Nothing is cleared here, so every call appends its page to the rows already shown.
        getData(startIndex, pageSize);
    }

    /**
     * 获取服务数据
     *
     * @param startIndex
     * @param pageSize
     */
    private void getData(int startIndex, int pageSize) {
        Map<String, String> map = new HashMap<>();
        // Any exception while reading the user id is swallowed, and the request then goes out with
        // only the paging parameters.
        try {
            // An empty id means no user was passed in, so the saved signed-in user's id is used.
            if (id.equals("")) {
                map.put("userId", FreezerApplication.getSavedUser().getId());
            } else {
                map.put("userId", id);
            }
        } catch (Exception e) {

        }
        map.put("pageNum", startIndex + "");
        map.put("pageSize", pageSize + "");
        protocolLowerLevel.getData(map, callbackLowerLevel);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, String> param = new HashMap<String, String>();
        // The tapped position indexes directly into the backing list to get that subordinate's
        // user id.
        param.put("id", data.get(position).getUserId());

        startActivity(FreezerListActivity.class, param);

    }
}
