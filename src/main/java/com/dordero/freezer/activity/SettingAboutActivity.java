/*
 * About screen showing a fixed title and a version line. The line is the version_hite string
 * followed directly by the version name from SystemUtil; back closes the screen.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.landeren.mycommon.utils.SystemUtil;

/**
 * 关于我们: 应用名称与版本号
 */
public class SettingAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);
        ((TextView) findViewById(R.id.title_tv_name)).setText("关于我们");
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version_hite) + SystemUtil.getVersionName(this));
        findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
