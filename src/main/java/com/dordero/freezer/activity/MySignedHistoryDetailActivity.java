/*
 * Patrol detail screen that sets its title and closes on the back button. It reads no extras, so
 * anything else shown comes from the layout alone.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordero.freezer.R;

/**
 * 巡检详情: 调用方不传数据, 只显示标题和"暂无数据"
 */
public class MySignedHistoryDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_signed_history_detail);
        ((TextView) findViewById(R.id.title_tv_name)).setText("巡检详情");
        findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
