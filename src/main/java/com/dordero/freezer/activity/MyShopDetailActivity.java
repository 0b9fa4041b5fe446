/*
 * Shows the fields of one store passed in the intent extras under "storeInfo", read-only, with a
 * back button that closes the screen. initView must run before getData, since setDataToView writes
 * into the views that initView looks up.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.bean.StoreInfo;

public class MyShopDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvName, tvAddress, tvArea, tvLeader, tvPhone, tvComment;
    private StoreInfo storeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shop_detail);

        initView();

        getData();
    }

    private void getData() {
        storeInfo = (StoreInfo) getIntent().getExtras().get("storeInfo");
        // With no storeInfo extra, the views keep whatever text the layout gives them.
        if (storeInfo != null) {
            setDataToView(storeInfo);
        }
    }

    private void setDataToView(StoreInfo info) {
        tvName.setText(info.getStoreName());
        tvAddress.setText(info.getStoreAddress());
        tvArea.setText(info.getArea());
        // The leader row shows the store's creator field.
        tvLeader.setText(info.getCreator());
        tvPhone.setText(info.getPhoneNumber());
        tvComment.setText(info.getRemark());
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.title_tv_name);
        tvTitle.setText(R.string.string238);
        findViewById(R.id.title_btn_back).setOnClickListener(this);

        tvName = (TextView) findViewById(R.id.tv_store_name);
        tvAddress = (TextView) findViewById(R.id.tv_store_address);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvLeader = (TextView) findViewById(R.id.tv_leader);
        tvPhone = (TextView) findViewById(R.id.tv_contract);
        tvComment = (TextView) findViewById(R.id.tv_comment);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
