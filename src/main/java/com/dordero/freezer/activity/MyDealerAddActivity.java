/*
 * Form for adding a dealer: name, leader, phone, address and comment fields, three picture slots,
 * and a grid of picked images. Tapping one of the first five grid cells whose item type is 1 opens
 * a picture popup. Its result comes back through onActivityResult, which turns the image into a
 * local path and appends a DeviceSignedActionImage to dataList for the adapter. callBack treats
 * the last entry of dataList as the image being uploaded. The commit button checks the fields and
 * shows one toast for each field that fails.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.adapter.DeviceSignedActionAdapter;
import com.dordero.freezer.bean.DeviceSignedActionImage;
import com.dordero.freezer.utils.CommonUtil;
import com.dordero.freezer.utils.Constants;
import com.dordero.freezer.view.SelectPictruePopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.commons.lang.StringUtils;

/**
 * Describe:发展新型经销商
 * 
 */
public class MyDealerAddActivity extends BaseActivity implements View.OnClickListener {

	private EditText etName;
	private EditText etLeader;
	private EditText etPhone;
	private EditText etAddress;
	private EditText etComment;
	private Button btnCommit;
	private ImageView ivSelectedPic1, ivSelectedPic2, ivSelectedPic3;
	/**
	 * Set to this in onCreate and used as the context for getRealPathFromURI.
	 */
	private MyDealerAddActivity instance;
	/**
	 * A millisecond timestamp string set on each grid tap; when the result has no Intent, it is
	 * the file name read back from Constants.FOLDER_IMAGE.
	 */
	private String camperPicName;
	private String imageUrl1, imageUrl2, imageUrl3;
	private GridView mGrid;
	private DeviceSignedActionAdapter adapter;
	/**
	 * Order matters: new images are appended at the end, and callBack always works on the last
	 * element.
	 */
	List<DeviceSignedActionImage> dataList = new ArrayList<DeviceSignedActionImage>();

	/**
	 * onLoading shows a toast on every progress report. onSuccess stores the response text as the
	 * HTTP URL of the newest image. onFailure removes that image, so dataList must end with the
	 * image being uploaded.
	 */
	private AjaxCallBack<String> callBack = new AjaxCallBack<String>() {
		@Override
		public void onLoading(long count, long current) {
			showShortToast(getResources().getString(R.string.string356));
		}

		@Override
		public void onSuccess(String t) {
			DeviceSignedActionImage deviceSignedActionImage = dataList.get(dataList.size() - 1);
			deviceSignedActionImage.setHttpUrl("" + t);
			showShortToast(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dataList.remove(dataList.size() - 1);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dealer_add);
		instance = this;
		initView();
	}

	private void initView() {

		((TextView) findViewById(R.id.title_tv_name)).setText(R.string.string329);
		findViewById(R.id.title_btn_back).setOnClickListener(this);

		etName = (EditText) findViewById(R.id.edt_name);
		etLeader = (EditText) findViewById(R.id.edt_leader);
		etPhone = (EditText) findViewById(R.id.edt_phone);
		etAddress = (EditText) findViewById(R.id.edt_address);
		etComment = (EditText) findViewById(R.id.edt_comment);
		btnCommit = (Button) findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(this);

		ivSelectedPic1 = (ImageView) findViewById(R.id.iv_select_pic1);
		ivSelectedPic2 = (ImageView) findViewById(R.id.iv_select_pic2);
		ivSelectedPic3 = (ImageView) findViewById(R.id.iv_select_pic3);

		ivSelectedPic1.setOnClickListener(this);
		ivSelectedPic2.setOnClickListener(this);
		ivSelectedPic3.setOnClickListener(this);
		
		
		//网格
		mGrid = (GridView) findViewById(R.id.grid_view_my_dealer_add);
		adapter = new DeviceSignedActionAdapter(this);
		mGrid.setAdapter(adapter);
		
		
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The name is renewed on every tap, even when no popup opens, so it always names
				// the next camera shot.
				camperPicName = System.currentTimeMillis() + "";
				// Positions 0 to 4 are accepted and position 5 or higher shows a limit toast;
				// among accepted cells, only items of type 1 open the picker.
				if (position<5) {
					DeviceSignedActionImage deviceSignedActionImage = adapter.getItem(position);
					if (deviceSignedActionImage.getType()==1) {
						SelectPictruePopupWindow menuWindow = new SelectPictruePopupWindow(MyDealerAddActivity.this, 1, camperPicName);
						// The popup is anchored to the bottom of the window through btnCommit.
						menuWindow.showAtLocation(btnCommit, Gravity.BOTTOM, 0, 0);
					}			
				}else {
					showShortToast(getResources().getString(R.string.string330));
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			String name = etName.getText().toString();
			String leader = etLeader.getText().toString();
			String phone = etPhone.getText().toString();
			String address = etAddress.getText().toString();
			String comment = etComment.getText().toString();
			// Each check runs on its own, so an empty name together with a bad phone number shows
			// two toasts in a row.
			if (StringUtils.isEmpty(name)) showShortToast(getResources().getString(R.string.string331));
			if (StringUtils.isEmpty(leader)) showShortToast(getResources().getString(R.string.string332));
			// The phone number must be non-empty and pass CommonUtil.isPhoneNumber.
			if (StringUtils.isEmpty(phone) || !CommonUtil.isPhoneNumber(phone)) showShortToast(getResources().getString(R.string.string333));
			if (StringUtils.isEmpty(address)) showShortToast(getResources().getString(R.string.string334));
			

			break;
		case R.id.title_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK leads to an image being added; a cancelled pick is ignored, and super is
		// called in every case.
		if (resultCode == RESULT_OK) {
			setPictrue(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 处理相册选图或拍照返回的图片
	 */
	public void setPictrue(Intent data) {
		// An Intent with a Uri is handled as a gallery pick. A null Intent is handled as a camera
		// shot saved under camperPicName.
		if (data != null) {
			Uri selectedImage = data.getData();
			if (selectedImage != null) {
				String path = CommonUtil.getRealPathFromURI(data, selectedImage, instance);
				loadPictrue(path);
			}
		} else {
			try {
				// The camera file is inserted into MediaStore to get a content Uri; any exception
				// along the way is printed and no image is added.
				Uri cameraUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),Constants.FOLDER_IMAGE + camperPicName, null, null));
				String path = CommonUtil.getRealPathFromURI(data, cameraUri, instance);
				loadPictrue(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 拍照后本地图片显示
	 */
	public void loadPictrue(String path) {
		DeviceSignedActionImage deviceImage = new DeviceSignedActionImage();
		deviceImage.setLocalUrl("file://" + path);
		dataList.add(deviceImage);
		// The whole list is handed to the adapter again after each addition.
		adapter.setData(dataList);
		// The image is still added when there is no network; a toast is the only warning.
		if (!CommonUtil.isEnabledNetWork(this)) {
			showShortToastNetError();
		}
	}

}
