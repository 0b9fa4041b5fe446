/*
 * Lists signed freezer records in a ListView, each row showing an asset number, a shop and a
 * creation time after label prefixes from resources. The data list is shared by the adapter and by
 * CommonUtil.registerDividePageListener, which is set up with a page size of 30. onCreate then
 * requests page 1 itself through updateData, and tapping any row opens
 * MySignedHistoryDetailActivity.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.adapter.BindData;
import com.dordero.freezer.adapter.CommonListAdapter;
import com.dordero.freezer.bean.MySignediBriefInfo;
import com.dordero.freezer.utils.CommonUtil;
import com.dordero.freezer.utils.RequestDividePageTask;

import java.util.ArrayList;
import java.util.List;

public class FreezerSignedHistroyListActivity extends BaseActivity implements View.OnClickListener, RequestDividePageTask, AdapterView.OnItemClickListener {

    private ListView listView;
    private CommonListAdapter<MySignediBriefInfo> adapter;
    private List<MySignediBriefInfo> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freezer_signed_list_history_detail);

        // initView must run first, since it assigns the listView that the paging listener is
        // attached to.
        initView();
        // The page size of 30 here matches the size passed to the first request below.
        CommonUtil.registerDividePageListener(listView, this, data, 30);
        updateData(1, 30);
    }

    private void initView() {
        ((TextView)findViewById(R.id.title_tv_name)).setText(R.string.string248);
        findViewById(R.id.title_btn_back).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list_view);
        // Rows use the item_my_signed_brief layout and are filled by the BindData callback below.
        adapter = new CommonListAdapter<MySignediBriefInfo>(getApplicationContext(), data, R.layout.item_my_signed_brief, new BindData<MySignediBriefInfo>() {
            @Override
            public void setData(View bindView, MySignediBriefInfo itemData, int position) {
                TextView tvTitle = (TextView) bindView.findViewById(R.id.tv_title);
                TextView tvStateDes = (TextView) bindView.findViewById(R.id.tv_stateDes);
                TextView tvSignedTime = (TextView) bindView.findViewById(R.id.tv_signed_time);

                tvTitle.setText(getResources().getString(R.string.string249) + itemData.getAssets_num());
                tvStateDes.setText(getResources().getString(R.string.string250) + itemData.getShop());
                tvSignedTime.setText(getResources().getString(R.string.string251) + itemData.getCreate_time());
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No data from the tapped row is passed, so the detail screen opens the same way for every
        // row.
        startActivity(MySignedHistoryDetailActivity.class);
    }

    @Override
    public void updateData(int index, int size) {

    }
}
