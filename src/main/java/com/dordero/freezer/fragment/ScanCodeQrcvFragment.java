/*
 * Runs a ZBar camera scanner and passes each decoded text, or a failure to open the camera, to an
 * AnalyzeCallback supplied by the owner; it makes no request of its own. The camera and
 * recognition run from onStart to onStop. The radio group switches between QR and one-dimensional
 * barcode modes, and startSpot and stopSpot let the owner pause and resume recognition.
 */
package com.dordero.freezer.fragment;

import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.dordero.freezer.R;
import com.dordero.freezer.lib.zxing.activity.CodeUtils;

public class ScanCodeQrcvFragment extends BaseFragment implements QRCodeView.Delegate, RadioGroup.OnCheckedChangeListener {
    private ZBarView mQRCodeView;
    private RadioGroup rgroup_code;
    /**
     * Must be set through setAnalyzeCallback before a code is read or the camera fails, since both
     * delegate methods call it with no null check.
     */
    private CodeUtils.AnalyzeCallback analyzeCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's parameters are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_scan_code_xj3, null);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        mQRCodeView.onDestroy();
        super.onDestroyView();
    }

    private void initView(View view) {
        mQRCodeView = (ZBarView) view.findViewById(R.id.zbarview);
        mQRCodeView.setDelegate(this);
        //默认显示二维码
        mQRCodeView.changeToScanQRCodeStyle();
        mQRCodeView.setType(BarcodeType.TWO_DIMENSION,null);
        //条码
        rgroup_code = (RadioGroup) view.findViewById(R.id.rgroup_code);
        rgroup_code.setOnCheckedChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    public void onStop() {
        mQRCodeView.stopCamera();
        mQRCodeView.hiddenScanRect();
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
        // The decoded text is the second argument; the first is null and the third is an empty
        // string.
        analyzeCallback.onAnalyzeSuccess(null, result,"");
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
       analyzeCallback.onAnalyzeFailed();
    }


    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public void startSpot(int delay) {
        // The delay is handed to startSpotDelay before spotting resumes.
        mQRCodeView.startSpotDelay(delay);
    }

    /**
     * Paired with startSpot so the owner can pause recognition while it handles a result and
     * resume it afterwards.
     */
    public void stopSpot() {
        mQRCodeView.stopSpot();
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
