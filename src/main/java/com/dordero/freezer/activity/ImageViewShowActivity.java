/*
 * Full-screen image viewer: loads the url extra with Picasso and closes when tapped.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dordero.freezer.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 查看大图: extra "url" 为网络地址或本地文件路径, 点击关闭
 */
public class ImageViewShowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_show);
        ImageView ivImage = (ImageView) findViewById(R.id.iv_image);
        String url = getIntent().getStringExtra("url");
        // The url extra must be present, since startsWith is called on it directly. Anything
        // starting with "http", https included, loads from the network; any other value is read as
        // a file path.
        if (url.startsWith("http")) {
            Picasso.with(this).load(url).into(ivImage);
        } else {
            Picasso.with(this).load(new File(url)).into(ivImage);
        }
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
