/*
 * Hosts a bottom bar of scan, NFC and Bluetooth tabs, each of which swaps its fragment into
 * ll_content. The intent's "type" extra sets the mode: HomeMNFragment.RUKU uses ScanCodeKGFragment
 * and any other value uses ScanCodeXJFragment2, and NFCFragment gets the same mode in its "DATA"
 * argument. A tab click greys out every tab, highlights the clicked one, points currnetFragment at
 * its fragment and replaces the container. New intents are passed to NFCFragment only while it is
 * the fragment on screen.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.fragment.BaseFragment;
import com.dordero.freezer.fragment.BluetoothFragment;
import com.dordero.freezer.fragment.HomeMNFragment;
import com.dordero.freezer.fragment.NFCFragment;
import com.dordero.freezer.fragment.ScanCodeXJFragment2;
import com.dordero.freezer.kuguan.fragment.ScanCodeKGFragment;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.Constants;

public class DeviceSignActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlNavScan;
    private RelativeLayout rlNavNfc;
    private RelativeLayout rlNavBlueTooth;

    private ImageView ivScan;
    private ImageView ivNfc;
    private ImageView ivBlueTooth;

    private TextView tvScan;
    private TextView tvNfc;
    private TextView tvBlueTooth;

    private ScanCodeXJFragment2 scanCodeXJFragment;
    private ScanCodeKGFragment scanCodeKGFragment;
    private NFCFragment nfcFragment;
    private BluetoothFragment bluetoothFragment;

    private BaseFragment currnetFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pixel format is set before super.onCreate and setContentView, so the window is
        // created translucent.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_sign);
        initView();
        initListener();
        initFragment();
    }

    /**
     * Creates one fragment instance per tab, reused across switches, and shows the scan fragment
     * first. Only the scan fragment that matches the mode is built, and the other field stays
     * null.
     */
    private void initFragment(){
        bluetoothFragment = new BluetoothFragment();
        nfcFragment = new NFCFragment();
        // getIntExtra falls back to 0 when "type" is absent, so a missing extra takes this branch
        // only if RUKU is 0.
        if (getIntent() != null && getIntent().getIntExtra("type", 0) == HomeMNFragment.RUKU) {
            Bundle bundle = new Bundle();
            bundle.putInt("DATA", HomeMNFragment.RUKU);
            nfcFragment.setArguments(bundle);
            scanCodeKGFragment = new ScanCodeKGFragment();
            currnetFragment = scanCodeKGFragment;
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("DATA", HomeMNFragment.XUNJIAN);
            nfcFragment.setArguments(bundle);
            scanCodeXJFragment = new ScanCodeXJFragment2();
            currnetFragment = scanCodeXJFragment;
        }
        processFragmentJump();
    }

    private void initView() {
        rlNavScan = ((RelativeLayout) findViewById(R.id.rl_nav_scan));
        rlNavNfc = ((RelativeLayout) findViewById(R.id.rl_nav_nfc));
        rlNavBlueTooth = ((RelativeLayout) findViewById(R.id.rl_nav_blute_tooth));
        // The Bluetooth tab is always hidden; INVISIBLE still keeps its space in the bar.
        rlNavBlueTooth.setVisibility(View.INVISIBLE);
        // The scan and NFC tabs appear only for these four channels. Other channels see no tabs,
        // but the scan fragment still fills the content.
        if (ChannelUtil.getChannel(this).equals(Constants.hostQiuLin) ||
                ChannelUtil.getChannel(this).equals(Constants.hostnustle) ||
                ChannelUtil.getChannel(this).equals(Constants.hostmengniu) ||
                ChannelUtil.getChannel(this).equals(Constants.hostCeshi)) {
            rlNavScan.setVisibility(View.VISIBLE);
            rlNavNfc.setVisibility(View.VISIBLE);
        } else {
            rlNavScan.setVisibility(View.INVISIBLE);
            rlNavNfc.setVisibility(View.INVISIBLE);
        }
        ivScan = ((ImageView) findViewById(R.id.iv_scan));
        ivNfc = ((ImageView) findViewById(R.id.iv_nfc));
        ivBlueTooth = ((ImageView) findViewById(R.id.iv_blute_tooth));
        tvScan = ((TextView) findViewById(R.id.tv_scan));
        tvNfc = ((TextView) findViewById(R.id.tv_nfc));
        tvBlueTooth = ((TextView) findViewById(R.id.tv_blute_tooth));

    }

    private void initListener() {
        rlNavScan.setOnClickListener(this);
        rlNavNfc.setOnClickListener(this);
        rlNavBlueTooth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_nav_scan:
                processNavBg();
                // Uses the same test as initFragment, so it picks the scan fragment that was
                // actually created and never the null one.
                if (getIntent() != null && getIntent().getIntExtra("type",0) == HomeMNFragment.RUKU) {
                    currnetFragment = scanCodeKGFragment;
                } else {
                    currnetFragment = scanCodeXJFragment;
                }
                // The highlight is applied after processNavBg, which resets all three tabs; the
                // other way round, the reset would undo it.
                ivScan.setImageResource(R.drawable.action_scan_select);
                tvScan.setTextColor(Color.parseColor("#d83f40"));
                processFragmentJump();
                break;
            case R.id.rl_nav_nfc:
                processNavBg();
                currnetFragment = nfcFragment;
                ivNfc.setImageResource(R.drawable.action_nfc_select);
                tvNfc.setTextColor(Color.parseColor("#d83f40"));
                processFragmentJump();
                break;
            case R.id.rl_nav_blute_tooth:
                processNavBg();
                currnetFragment = bluetoothFragment;
                ivBlueTooth.setImageResource(R.drawable.action_blue_select);
                tvBlueTooth.setTextColor(Color.parseColor("#d83f40"));
                processFragmentJump();
                break;
        }
    }

    private void processNavBg() {
        // Resets every tab to its unselected look, whichever tab was selected before.
        rlNavScan.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        rlNavNfc.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        rlNavBlueTooth.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        ivScan.setImageResource(R.drawable.action_scan_normal);
        ivNfc.setImageResource(R.drawable.action_nfc_noraml);
        ivBlueTooth.setImageResource(R.drawable.action_blue_normal);

        tvScan.setTextColor(Color.parseColor("#999999"));
        tvNfc.setTextColor(Color.parseColor("#999999"));
        tvBlueTooth.setTextColor(Color.parseColor("#999999"));
    }

    private void processFragmentJump() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace removes whatever fragment sits in the container. Because the instances are
        // reused, their fields survive a switch while their views are rebuilt.
        // commitAllowingStateLoss lets the swap go through even after the state has been saved.
        fragmentManager.beginTransaction().replace(R.id.ll_content, currnetFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that arrive while another tab is shown are not passed on to any fragment.
        if (nfcFragment == currnetFragment) {
            nfcFragment.onNewIntent(intent);
        }

    }
}
