/*
 * Shows one image full screen in a zoomable view. onCreate initialises the shared image loader if
 * it has not been set up yet, reads the DeviceSignedActionImage passed as the "url" extra, and
 * then loads its bitmap. getData must run before initViews, because initViews reads device.
 */
package com.dordero.freezer.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.dordero.freezer.R;
import com.dordero.freezer.bean.DeviceSignedActionImage;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.view.ZoomImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DeviceSignActImageMainActivity extends BaseActivity {
    private DeviceSignedActionImage device;

    private ZoomImageView mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_sign_act_image_main);
        // The loader is used on this screen only and is set up on its first use.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        getData();
        initViews();
    }

    private void initViews() {

        mImage = (ZoomImageView) findViewById(R.id.device_image_view);
        Bitmap loadedImage;
        // A server path gets the channel host in front of it, and otherwise the local path is used
        // as it is.
        if (device.getHttpUrl() != null) {
            // loadImageSync blocks until the image is loaded, and it runs here inside onCreate.
            loadedImage = ImageLoader.getInstance().loadImageSync(ChannelUtil.getHost(this) + device.getHttpUrl());
        } else {
            loadedImage = ImageLoader.getInstance().loadImageSync(device.getLocalUrl());
        }
        mImage.setImage(loadedImage);
    }

    private void getData() {
        showShortToast("before:" + device);
        // The "url" extra must be present and hold a DeviceSignedActionImage, or this cast fails.
        device = (DeviceSignedActionImage) getIntent().getExtras().get("url");

        showShortToast("" + device);
    }
}
