/*
 * Scans for BLE advertisements while its view exists and collects each distinct beacon parsed from
 * them. On the first repeated sighting it stops scanning and lets the user pick one beacon. The
 * scan callback and the chooser share the data list: the callback appends to it,
 * showDialogChangeDevice reads it and processActionRequest clears it. onDestroyView stops the scan
 * through the stored callback.
 */
package com.dordero.freezer.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.activity.BaseActivity;
import com.dordero.freezer.bean.IBeacon;
import com.dordero.freezer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class BluetoothFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout view;

    /**
     * Holds distinct beacons in order of first sighting, with duplicates judged by IBeacon.equals
     * through contains.
     */
    List<IBeacon> data= new ArrayList<>();
    /**
     * Kept so onDestroyView can stop the same scan; it stays null below API 18, where no scan
     * starts.
     */
    private BluetoothAdapter.LeScanCallback scanCallback;
    @Override
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_bluetooth,null);
        initView(view);
        initData();
        return view;
    }

    @SuppressWarnings("deprecation")
    private void initView(View view){
        ((TextView) view.findViewById(R.id.title_tv_name)).setText(R.string.string272);

        view.findViewById(R.id.title_btn_back).setOnClickListener(this);
    }


    private void initData(){

        final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(activity.getApplicationContext().BLUETOOTH_SERVICE);
        // startLeScan exists only from API 18, so older devices never scan and the list stays
        // empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            mBluetoothAdapter.startLeScan(scanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi,
                                     byte[] scanRecord) {
                    // Records that CommonUtil cannot read as a beacon come back null and are
                    // skipped.
                    IBeacon iBeacon = CommonUtil.fromScanData(device, rssi, scanRecord);
                    if(iBeacon!=null){
                        // Seeing any beacon a second time ends collection: if A, B, A arrive, the
                        // list holds A and B when the chooser opens.
                        if(!data.contains(iBeacon))
                            data.add(iBeacon);
                        else{
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                mBluetoothAdapter.stopLeScan(this);
                            }

                            showDialogChangeDevice(data);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The scan started with this view ends with it.
        if (scanCallback != null) {
            // Stopping needs the same callback object that started the scan; this call reaches it
            // through the default adapter.
            BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_btn_back:
                getActivity().finish();
                break;
        }
    }

    public void showDialogChangeDevice(final List<IBeacon> datas){
        String[] items = new String[datas.size()];
        // With no beacons, nothing is shown.
        if (datas == null || datas.size() == 0) {
        } else {

            if (datas != null && datas.size() > 0) {
                // A single beacon skips the dialog: colons are removed from its address, so
                // AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, and the result is appended to string273.
                if (datas.size() == 1) {


                    processActionRequest(getResources().getString(R.string.string273) + datas.get(0).getBluetoothAddress().replaceAll(":", ""), activity);

                    return;
                }
            }

            // Each label is the beacon name plus its distance in metres, kept in list order so
            // that index which maps back to the same beacon.
            for(int i =0;i<datas.size();i++){
                String distance = "(距离："+datas.get(i).getDistance()+"米)";
                items[i] = datas.get(i).getName() + distance;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);

            builder.setTitle(getResources().getString(R.string.string274));
            // The first item is preselected, and tapping any item closes the dialog and submits
            // that beacon the same way as the single-beacon case.
            builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {

                    dialog.dismiss();

                    processActionRequest(getResources().getString(R.string.string273) + datas.get(which).getBluetoothAddress().replaceAll(":", ""), activity);
                }
            });

            builder.show();
        }
    }


    /**
     * Empties the shared beacon list, which is the same list the dialog was built from.
     */
    private void processActionRequest(String serNo, final BaseActivity activity) {
        data.clear();
    }


}
