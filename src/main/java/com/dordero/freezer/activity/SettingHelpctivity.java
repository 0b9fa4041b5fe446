/*
 * Help screen with a fixed title. The back button is shown only when the caller passes isShow "1".
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordero.freezer.R;

/**
 * 使用帮助; isShow 为 "1" 时显示返回键
 */
public class SettingHelpctivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_help);
        ((TextView) findViewById(R.id.title_tv_name)).setText("使用帮助");
        View back = findViewById(R.id.title_btn_back);
        // Any other value, or no extra, makes back INVISIBLE. Unlike GONE, it keeps its space in
        // the title bar, and it gets no taps while invisible.
        back.setVisibility("1".equals(getIntent().getStringExtra("isShow")) ? View.VISIBLE : View.INVISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
