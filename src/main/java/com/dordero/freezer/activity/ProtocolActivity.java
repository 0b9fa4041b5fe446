/*
 * Shows a web page under a title. startProtocolActivity packs url and title as extras, and
 * onCreate reads them back into the title bar and the WebView.
 */
package com.dordero.freezer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dordero.freezer.R;

/**
 * 协议页: 标题栏显示 title, 网页显示 url
 */
public class ProtocolActivity extends BaseActivity {

    /**
     * activity both builds the intent and starts it, so it must be a live activity.
     */
    public static void startProtocolActivity(String url, String title, Activity activity) {
        Intent intent = new Intent(activity, ProtocolActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        ((TextView) findViewById(R.id.title_tv_name)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
