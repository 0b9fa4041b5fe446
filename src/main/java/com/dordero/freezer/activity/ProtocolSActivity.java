/*
 * Screen with two cards, each opening ProtocolActivity with a fixed document URL and title: the
 * first for the user agreement and the second for the privacy policy. The toolbar's navigation
 * icon closes the screen.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dordero.freezer.R;

/**
 * 用户协议、隐私协议
 */
public class ProtocolSActivity extends BaseActivity {


    private CardView mCardview;
    private CardView mCardview1;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocols);
        initView();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mCardview = (CardView) findViewById(R.id.cardview);
        mCardview1 = (CardView) findViewById(R.id.cardview1);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user agreement page, titled 用户协议, passing this activity as the
                // context.
                ProtocolActivity.startProtocolActivity("http://docs.example/secret/zsyb-standard.html", "用户协议", ProtocolSActivity.this);
            }
        });
        mCardview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy policy page, titled 隐私协议.
                ProtocolActivity.startProtocolActivity("http://docs.example/secret/standard.html", "隐私协议", ProtocolSActivity.this);
            }
        });
    }
}
