/*
 * Reads NFC tag UIDs while the hosting activity is in the foreground and turns each into a code
 * through CommonUtil.invalidateSer. In the RUKU mode given by the "DATA" argument, codes are
 * collected locally without duplicates and handed to CheckResultActivity on confirm. In any other
 * mode each code goes to the scan API, and the single returned action either opens
 * DeviceSignedScanActionActivity or, for action type 100, asks for confirmation before
 * confrimCollectGoods. Foreground dispatch is prepared in onCreateView, enabled in onResume and
 * disabled in onPause, and the isProcess flag lets only one tag be handled at a time.
 */
package com.dordero.freezer.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.activity.BaseActivity;
import com.dordero.freezer.activity.DeviceSignedScanActionActivity;
import com.dordero.freezer.bean.ScanResultActionInfo;
import com.dordero.freezer.kuguan.activity.CheckResultActivity;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.dordero.freezer.response.ScanResultActionInfoResponse;
import com.dordero.freezer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class NFCFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Points back to the hosting activity's own class with FLAG_ACTIVITY_SINGLE_TOP, so a
     * discovered tag reaches the running activity as a new intent instead of starting another
     * instance.
     */
    private PendingIntent pendingIntent;
    private NfcAdapter nfcAdapter;
    private IntentFilter[] mFilters;
    /**
     * Each inner array lists techs a tag must all support, and a tag matches if any inner array
     * fits, so here either MifareClassic or NfcA is enough.
     */
    private String[][] mTechLists;
    private TextView tvResult;
    private TextView tv_num;
    private TextView tv_confirm_ruku;
    private String serNo;
    /**
     * Codes gathered in RUKU mode, in scan order and without duplicates; initData creates it only
     * for that mode.
     */
    private List<String> mData;
    /**
     * Read from the "DATA" argument and compared with HomeMNFragment.RUKU to choose between
     * collecting codes locally and calling the scan API.
     */
    private int type;
    /**
     * Holds the scan request subscriptions so onDestroyView can unsubscribe them before their
     * callbacks reach a destroyed view.
     */
    private CompositeSubscription msubscription;
    /**
     * Set when a tag starts being handled and cleared once its code is stored or the scan request
     * answers; while it is set, onNewIntent drops further tags instead of queuing them.
     */
    boolean isProcess = false;

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nfc, container, false);
        RelativeLayout rl = (RelativeLayout) view;
        type = getArguments().getInt("DATA");
        msubscription = new CompositeSubscription();
        initView(rl);
        // initData must run after initView, because it changes the visibility of tv_num and
        // tv_confirm_ruku, which initView looks up.
        initData();
        // A null adapter means the device has no NFC; a toast shows here, onResume shows a
        // message, and dispatch is never enabled.
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (nfcAdapter == null) {
            showShortToast(getResources().getString(R.string.string252));
        } else {
            // 判断NFC是否开启
            if (!nfcAdapter.isEnabled()) {
                // With NFC present but switched off, the positive button opens the system NFC
                // settings and catches any exception from startActivity; the negative button only
                // dismisses the dialog.
                new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(getResources().getString(R.string.string253))
                        .setPositiveButton(getResources().getString(R.string.string254), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(getResources().getString(R.string.string256), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消按钮退回原界面
                       dialog.dismiss();
                    }
                }).show();
            }
        }
        pendingIntent = PendingIntent.getActivity(
                activity, 0, new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        ndef.addCategory("*/*");
        mFilters = new IntentFilter[]{ndef}; // 产生Intent Filter使用的数组
        // 设置允许扫描的标签类型
        mTechLists = new String[][]{
                new String[]{MifareClassic.class.getName()},
                new String[]{NfcA.class.getName()}

        };

        return rl;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        msubscription.unsubscribe();
    }

    private void initView(View view) {
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv_name);
        titleTv.setText(R.string.nfc);
        tvResult = (TextView) view.findViewById(R.id.tv_result);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_confirm_ruku = (TextView) view.findViewById(R.id.tv_confirm_ruku);
        tv_confirm_ruku.setOnClickListener(this);
        view.findViewById(R.id.title_btn_back).setOnClickListener(this);
    }

    private void initData() {
        if (type == HomeMNFragment.RUKU){
            tv_num.setVisibility(View.VISIBLE);
            tv_confirm_ruku.setVisibility(View.VISIBLE);
            mData = new ArrayList<String>();
        }else {
            tv_num.setVisibility(View.GONE);
            tv_confirm_ruku.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_confirm_ruku :
                // Only reachable in RUKU mode, where the button is visible and mData exists; an
                // empty list shows a toast instead of opening the next screen.
                if (mData.isEmpty()){
                    showShortToast(getString(R.string.string214));
                }else {
                Intent intent = new Intent();
                intent.setClass(activity, CheckResultActivity.class);
                intent.putExtra("text", "确认入库");
                intent.putExtra("type", type);
                // The cast holds because initData creates mData as an ArrayList; the whole list
                // goes to CheckResultActivity together with the mode.
                intent.putStringArrayListExtra("dataOn", (ArrayList<String>) mData);
                startActivity(intent);
                }
                break;
            case R.id.title_btn_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Foreground dispatch may only be active while the activity is resumed, so it is
            // enabled here and disabled again in onPause, passing the filters and tech lists built
            // in onCreateView.
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent,
                    mFilters, mTechLists); // 恢复
        } else {
            tvResult.setText(R.string.string267); // 不支持NFC
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 处理ForegroundDispatch启用时的Intent
     */
    public void onNewIntent(Intent newIntent) {
        // Not a Fragment callback: it runs only when the host hands it the activity's new intents.
        // A second tap made while a request is running is lost and must be repeated.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(newIntent.getAction())) {
            if (!isProcess){
                isProcess = true;
                processIntent(newIntent);
            }
        }
    }
    private void processIntent(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        byte[] uid = tag.getId(); // 获取NFC标签UID
        // Example: UID bytes {0x04, 0xA1} become "0x04a1" before validation.
        String resultStr = bytesToHexString(uid);
        Log.i("===", "processIntent: "+resultStr+"___"+uid.toString());
        // The value stored or sent, and checked here, is code from invalidateSer with "2".
        String code = CommonUtil.invalidateSer("2", resultStr, activity);

        if (StringUtils.isNotEmpty(code)) {
            if (type == HomeMNFragment.RUKU){ // 入库
                // Duplicates are matched by exact string comparison, so re-tapping the same tag
                // only shows a toast and leaves the count unchanged.
                if (mData.contains(code)){
                    showShortToast(getString(R.string.string213));
                }else {
                mData.add(code);
                // The counter shows the resource prefix followed by the list size; after three
                // distinct tags it ends in "3".
                tv_num.setText(getText(R.string.stringValue126)+ String.valueOf(mData.size()));

            }
            isProcess = false;
            }else {
                // Sends the current user's id, the code and scan type 2; the last transformer
                // takes the hosting activity, which must be a BaseActivity.
                Subscription subscribe = NetWorkManager.getAPIService().scan(FreezerApplication.user.getId(), code,2)
                        .compose(SchedulerProvider.applySchedulers())
                        .compose(ResponseTransformer.handleResult())
                        .compose(ResponseTransformer.showNetProgress((BaseActivity) getActivity()))
                        .subscribe(new Action1<ScanResultActionInfoResponse>() {
                            @Override
                            public void call(ScanResultActionInfoResponse info) {
                                // Cleared first so the next tag is accepted whatever the response
                                // holds, including the dialog and navigation paths below.
                                isProcess = false;
                                ScanResultActionInfo scanResultActionInfo = null;
                                List<ScanResultActionInfo> list = info.getList();
                                // Only a list with exactly one entry counts; a null, empty or
                                // longer list falls through to the toast.
                                if (list!=null&&list.size()==1) {
                                    scanResultActionInfo = list.get(0);
                                }
                                if (scanResultActionInfo != null) {
                                    // Action type 100 goes to a confirmation dialog instead of the
                                    // action screen, and the return skips the navigation below.
                                    if (scanResultActionInfo.getActionType()==100){
                                        showdialog(scanResultActionInfo.getFreezerId(),scanResultActionInfo.getActionType(),code);

                                        return;
                                    }
                                    Intent intent = new Intent(activity, DeviceSignedScanActionActivity.class);
                                    intent.putExtra("actionType", scanResultActionInfo.getActionType());
                                    intent.putExtra("id", scanResultActionInfo.getFreezerId());
                                    intent.putExtra("type", "0");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    showShortToast(getString(R.string.string211));
                                }

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                isProcess = false;
                                showShortToast(throwable.getMessage());

                            }
                        });
                msubscription.add(subscribe);
            }
                }
    }

    /**
     * Not cancelable, so one of the two buttons must be chosen: cancel only closes the dialog, and
     * confirm passes the tag's code on to confrimCollectGoods.
     */
    private void showdialog(String freezerId, int actionType, String code) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(getString(R.string.asset_receiver_hint))
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm_receiver, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        confrimCollectGoods(freezerId,actionType,code);

                    }
                }).create();
        dialog.show();
    }


    /**
     * Sends the tag's code assets_num with the id from getSavedUser(). On success the hosting
     * activity finishes; on error a toast shows the message.
     */
    private void confrimCollectGoods(String freezerId, int actionType, String assets_num) {
        NetWorkManager.getAPIService()
                .confrimCollectGoods(assets_num, FreezerApplication.getSavedUser().getId())
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .compose(ResponseTransformer.showNetProgress((BaseActivity) getActivity()))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        getActivity().finish();

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());

                    }
                });

    }

    /**
     * 传入的byte数组转化为16进制字符串的形式
     */
    private String bytesToHexString(byte[] src) {
        // The result always starts with "0x", followed by two lowercase hex digits per byte.
        StringBuilder stringBuilder = new StringBuilder("0x");
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            // The byte is widened with sign extension, so the mask is needed for negative bytes.
            // Example: 0xA1 is -95, widens to 0xFFFFFFA1, shifts to 0x0FFFFFFA and masks to 0xA,
            // giving 'a'; the low nibble 0x1 gives '1'.
            buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
            System.out.println(buffer);
            stringBuilder.append(buffer);
        }
        return stringBuilder.toString();
    }
}
