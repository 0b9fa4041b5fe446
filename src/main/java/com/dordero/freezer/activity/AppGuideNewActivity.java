/*
 * Shows the guide screen. Its one button stores hasOpenApp = true, opens the login screen and
 * closes the guide.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.view.View;

import com.dordero.freezer.R;
import com.dordero.freezer.utils.SPUtil;

/**
 * 首次打开的引导页: "立即体验" 记下已打开过, 进入登录
 */
public class AppGuideNewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide_new);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.getInstance(AppGuideNewActivity.this).putBoolean("hasOpenApp", true);
                startActivity(LoginActivity.class);
                // finish takes the guide off the back stack, so Back on the login screen does not
                // return here.
                finish();
            }
        });
    }
}
