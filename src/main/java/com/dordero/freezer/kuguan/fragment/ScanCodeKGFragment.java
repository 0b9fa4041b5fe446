/*
 * Hosts a child scanner fragment and gathers the distinct codes it reads into mData, showing a
 * running count. Each successful scan is checked by CommonUtil.invalidateSer, normalised, and
 * added only if it is not already present. The storage button hands the list to
 * CheckResultActivity once it holds at least one entry. The delivery button hands it to
 * DeliveryInfoActivity.
 */
package com.dordero.freezer.kuguan.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.fragment.BaseFragment;
import com.dordero.freezer.fragment.ScanCodeQrcvFragment;
import com.dordero.freezer.kuguan.activity.CheckResultActivity;
import com.dordero.freezer.kuguan.activity.DeliveryInfoActivity;
import com.dordero.freezer.lib.zxing.activity.CodeUtils;
import com.dordero.freezer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class ScanCodeKGFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private Button btn_delivery, btn_storage;
    /**
     * Codes collected during this view's life; it is recreated empty in each onCreateView, and
     * this same ArrayList is passed to the next screen.
     */
    private List<String> mData;
    private TextView tv_num;
    private ScanCodeQrcvFragment scanCodeFragment;
    private String text = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_scan_code_kg, null);
        initView(view);

        mData = new ArrayList<>();
        scanCodeFragment = new ScanCodeQrcvFragment();
        scanCodeFragment.setAnalyzeCallback(analyzeCallback);
        // replace puts the scanner into fl_my_container and drops any fragment already there; the
        // callback is set first, so the very first scan is already handled.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_my_container, scanCodeFragment).commit();
        return view;
    }

    private void initView(View view) {
        //标题栏
        TextView tv_name = (TextView) (view.findViewById(R.id.title_tv_name));
        tv_name.setText(R.string.string185);
        view.findViewById(R.id.title_btn_back).setOnClickListener(this);
        tv_num = (TextView) (view.findViewById(R.id.tv_num));
        btn_delivery = (Button) view.findViewById(R.id.btn_delivery);
        btn_delivery.setOnClickListener(this);
        btn_storage = (Button) view.findViewById(R.id.btn_storage);
        btn_storage.setOnClickListener(this);
    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result, String scanType) {
            // Scanning pauses on each hit and is resumed below, 3 s later, also when the code
            // yields no content.
            scanCodeFragment.stopSpot();
            // An empty result from invalidateSer means the scan is not accepted, so nothing is
            // added or announced and only the scanner restart below runs.
            String content = CommonUtil.invalidateSer("1", result, activity);
            if (!TextUtils.isEmpty(content)) {
                // Normalising removes backslashes, slashes, spaces, hyphens and em dashes, so
                // "AB-12/3" and "AB 123" both become "AB123" and a later scan of either counts as
                // a duplicate.
                content = content.replaceAll("\\\\", "").replaceAll("/", "").replaceAll(" ", "").replace("-", "")
                        .replaceAll("\\\\\\\\", "").replace("—", "").replace("//", "").trim();
                // The duplicate check runs on the normalised text, so the count grows only for new
                // codes.
                if (!mData.contains(content)) {
                    mData.add(content);
                    tv_num.setText(getResources().getString(R.string.stringValue126) +
                            mData.size());
                    showShortToast(getResources().getString(R.string.string212));
                } else {
                    showShortToast(getResources().getString(R.string.string213));
                }
            }
            scanCodeFragment.startSpot(3000);
        }

        @Override
        public void onAnalyzeFailed() {
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                getActivity().finish();
                break;
            case R.id.btn_storage:
                text = "确认入库";
                checkAssets();
                break;
            case R.id.btn_delivery:
                Intent intent = new Intent(activity, DeliveryInfoActivity.class);
                // The cast holds because mData is created as an ArrayList; unlike the storage
                // path, this path passes the list on even when it is empty.
                intent.putStringArrayListExtra("data", (ArrayList<String>) mData);
                startActivity(intent);
                break;
        }
    }

    private void checkAssets() {
        // An empty list only shows a message; CheckResultActivity is opened only when at least one
        // code has been scanned.
        if (mData.size() == 0) {
            showShortToast(getResources().getString(R.string.string214));
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, CheckResultActivity.class);
            intent.putExtra("text", "确认入库");
            // The list goes under "dataOn" here but under "data" for the delivery screen, so each
            // receiving activity must read its own key.
            intent.putStringArrayListExtra("dataOn", (ArrayList<String>) mData);
            startActivity(intent);
        }
    }
}
