/*
 * Reports each resume and pause of a screen to Umeng's MobclickAgent, so subclasses get session
 * statistics just by extending it.
 */
package com.dordero.freezer.activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计页面会话的基类 (页面内的 Fragment 自己统计页面)
 */
public class BaseYMActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
