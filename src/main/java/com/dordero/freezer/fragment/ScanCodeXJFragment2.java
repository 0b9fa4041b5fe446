/*
 * Scans QR codes or one-dimensional barcodes with a ZBar camera view, cleans each decoded text and
 * sends it to the scan API with scan type 1. A single returned action opens
 * DeviceSignedScanActionActivity, while action type 100 stops the camera and asks for confirmation
 * before confrimCollectGoods. Recognition pauses on every hit and is resumed by the response
 * handlers. The camera runs between onStart and onStop, and all requests go into msubscription,
 * which onDestroyView unsubscribes.
 */
package com.dordero.freezer.fragment;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.activity.BaseActivity;
import com.dordero.freezer.activity.DeviceSignedScanActionActivity;
import com.dordero.freezer.bean.ScanResultActionInfo;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.dordero.freezer.response.ScanResultActionInfoResponse;
import com.dordero.freezer.utils.CommonUtil;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class ScanCodeXJFragment2 extends BaseFragment implements View.OnClickListener, QRCodeView.Delegate, RadioGroup.OnCheckedChangeListener {
    private ZBarView mQRCodeView;
    /**
     * Collects scan and collect requests so onDestroyView can cancel them before their callbacks
     * touch the destroyed view or camera.
     */
    protected CompositeSubscription msubscription;
    private RadioGroup rgroup_code;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_code_xj2, null);
        initView(view);
        msubscription = new CompositeSubscription();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mQRCodeView.onDestroy();
        msubscription.unsubscribe();
    }

    private void initView(View view) {
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv_name);
        titleTv.setText(R.string.string294);
        view.findViewById(R.id.title_btn_back).setOnClickListener(this);
        //条码
        rgroup_code = (RadioGroup)view.findViewById(R.id.rgroup_code);
        rgroup_code.setOnCheckedChangeListener(this);
        mQRCodeView = (ZBarView) view.findViewById(R.id.zbarview);
        mQRCodeView.setDelegate(this);
        mQRCodeView.changeToScanQRCodeStyle();
        // The view starts in QR mode; onCheckedChanged repeats these calls for the QR button and
        // uses the barcode versions for the other button.
        mQRCodeView.setType(BarcodeType.TWO_DIMENSION,null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, the camera opens, the frame appears and recognition
        // begins, in that order; onStop stops the camera and recognition again.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    public void onStop() {
        mQRCodeView.stopCamera();
        mQRCodeView.stopSpot();
        super.onStop();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // Spotting stops on every hit so one code triggers one request. It restarts 3000 ms after
        // a result, or when the error dialog is cancelled. If invalidateSer returns an empty
        // value, no request is made and spotting restarts 3000 ms later.
        mQRCodeView.stopSpot();
       String  finalSerNo = CommonUtil.invalidateSer("1",result,activity);
        if (!TextUtils.isEmpty(finalSerNo)){
            // Spaces, slashes, backslashes, hyphens and em dashes are removed in turn, so "AB-12/3
            // 4" becomes "AB1234" before it is sent.
            finalSerNo = finalSerNo.replaceAll(" ","").replaceAll("/","").
                    replaceAll("\\\\","").replace("-","").replaceAll("\\\\\\\\","")
                    .replace("//","").replace("—","").trim();

        // A separate copy is needed because finalSerNo is reassigned above, and the anonymous
        // callbacks below may only capture an effectively final local.
        String finalSerNo1 = finalSerNo;
        // The user id comes from FreezerApplication.user; the last transformer takes the hosting
        // activity, which must be a BaseActivity.
        Subscription subscribe = NetWorkManager.getAPIService().scan(FreezerApplication.user.getId(), finalSerNo1,1)
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .compose(ResponseTransformer.showNetProgress((BaseActivity) getActivity()))
                .subscribe(new Action1<ScanResultActionInfoResponse>() {
                    @Override
                    public void call(ScanResultActionInfoResponse info) {
                        // Resumption is scheduled before the response is examined, so scanning
                        // also resumes when the result ends in a toast.
                        mQRCodeView.startSpotDelay(3000);
                        ScanResultActionInfo scanResultActionInfo = null;
                        List<ScanResultActionInfo> list = info.getList();
                        // Only a list with exactly one entry is acted on; a null, empty or longer
                        // list shows the toast below.
                        if (list!=null&&list.size()==1) {
                            scanResultActionInfo = list.get(0);
                        }
                        if (scanResultActionInfo != null) {
                            // Any other action type opens the action screen with the type, the
                            // freezer id, and "0" under "type", in a new task.
                            if(scanResultActionInfo.getActionType()==100){
                                showdialog(scanResultActionInfo.getFreezerId(),"1",scanResultActionInfo.getActionType(), finalSerNo1);
                            }else {
                                Intent intent = new Intent(activity, DeviceSignedScanActionActivity.class);
                                intent.putExtra("actionType", scanResultActionInfo.getActionType());
                                intent.putExtra("id", scanResultActionInfo.getFreezerId());
                                intent.putExtra("type", "0");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } else {
                            showShortToast(getString(R.string.string211));
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ((BaseActivity) getActivity()).showDialogMeg(throwable.getMessage(), new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mQRCodeView.startSpotDelay(3000);

                            }
                        });

                    }
                });
        msubscription.add(subscribe);
        } else {
            mQRCodeView.startSpotDelay(3000);
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    /**
     * Stopping the camera keeps new scans from arriving while the user decides; scanType and
     * actionType are only carried on to confrimCollectGoods.
     */
    private void showdialog(String freezerId, String scanType, int actionType, String finalResult) {
        mQRCodeView.stopCamera();

        // The dialog cannot be cancelled, so a button must be chosen: cancel restarts the camera,
        // frame and recognition in the same order as onStart, and confirm sends the collect
        // request.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(getString(R.string.asset_receiver_hint))
                .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mQRCodeView.startCamera();
                        mQRCodeView.showScanRect();
                        mQRCodeView.startSpot();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm_receiver, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        confrimCollectGoods(freezerId,scanType,actionType, finalResult);

                    }
                }).create();
        dialog.show();
    }




    /**
     * Sends the cleaned code assets_num, not freezerId, with the id from getSavedUser(). Success
     * finishes the activity; failure shows a toast and restarts the camera so scanning can go on.
     */
    private void confrimCollectGoods(String freezerId, String scanType, int actionType, String assets_num) {
        Subscription subscribe = NetWorkManager.getAPIService()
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
                        // Restarting follows the order in onStart, since showdialog stopped the
                        // camera before this request.
                        mQRCodeView.startCamera();
                        mQRCodeView.showScanRect();
                        mQRCodeView.startSpot();

                    }
                });
        msubscription.add(subscribe);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera failure is only logged; no message or callback reaches the user.
        Log.e("", "打开相机出错");

    }

    @Override
    public void onClick(View v) {
        // Back is the only id handled, and it finishes the hosting activity.
        switch (v.getId()) {
            case R.id.title_btn_back:
                getActivity().finish();
                break;
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each choice sets the frame style and the barcode type together, then restarts
        // recognition with the frame shown; any other id changes nothing.
        switch (checkedId) {
            case R.id.rbtn_qrcode:
                mQRCodeView.changeToScanQRCodeStyle();
                mQRCodeView.setType(BarcodeType.TWO_DIMENSION,null);
                mQRCodeView.startSpotAndShowRect();
                break;
            case R.id.rbtn_barcode:
                mQRCodeView.changeToScanBarcodeStyle();
                mQRCodeView.setType(BarcodeType.ONE_DIMENSION,null);
                mQRCodeView.startSpotAndShowRect();
        }

    }
}
