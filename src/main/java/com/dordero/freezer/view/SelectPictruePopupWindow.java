/*
 * A full-width popup for picking a picture, which hands the choice to the host BaseActivity. The
 * camera button launches an image-capture intent, the hidden gallery button would launch a pick
 * intent, and the close button only dismisses. Results return to the activity's onActivityResult
 * under the requestCode given here.
 */
package com.dordero.freezer.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dordero.freezer.R;
import com.dordero.freezer.activity.BaseActivity;
import com.dordero.freezer.utils.Constants;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class SelectPictruePopupWindow extends BasePopWindow implements View.OnClickListener {

    private BaseActivity mContext;
    private Button btnCamare;
    private Button btnPhoto;
    private Button btnClose;
    private LayoutInflater inflater;
    private String cameraPicName;
    private View popView;
    private int requestCode;

    public SelectPictruePopupWindow(BaseActivity context, int requestCode, String cameraPicName) {
        super(context);
        this.requestCode = requestCode;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.cameraPicName = cameraPicName;
        popView = inflater.inflate(R.layout.popupwindow_select_pictrue, null);
        initViews(popView);
        setContentView(popView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        // 设置动画效果
        this.setAnimationStyle(R.style.AnimationFade);
        // A solid white background fills the popup behind the inflated layout.
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.color_white));
        this.setBackgroundDrawable(dw);
        // 触摸弹出窗体即关闭
        popView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }

    private void initViews(View v) {
        btnClose = (Button) v.findViewById(R.id.rl_btn_selcect_pic_close);
        btnCamare = (Button) v.findViewById(R.id.rl_selcect_pic_camare);
        btnPhoto = (Button) v.findViewById(R.id.rl_selcect_pic_photo);
        // The gallery button starts out GONE, so the pick branch in onClick runs only if something
        // makes it visible again.
        btnPhoto.setVisibility(View.GONE);

        btnClose.setOnClickListener(this);
        btnCamare.setOnClickListener(this);
        btnPhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_selcect_pic_photo:
                Intent pictureHandheld = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                mContext.startActivityForResult(pictureHandheld, requestCode);
                dismiss();
                break;
            case R.id.rl_selcect_pic_camare:
                //判断SD卡是否挂载
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 点击调用照相机。
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With a non-empty name, the capture is written to Constants.FOLDER_IMAGE plus
                    // that name, so the activity can read the file afterwards; with a null or
                    // empty name no output Uri is set.
                    if (!StringUtils.isEmpty(cameraPicName)) {
                        Uri uri = Uri.fromFile(new File(Constants.FOLDER_IMAGE + cameraPicName));
                        intent.putExtra("orientation", 0);
                        // 指定存储路径，这样就可以保存原图了
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                uri);
                    }
                    mContext.startActivityForResult(intent, requestCode);
                } else {
                    mContext.showShortToast("\ufffd\ufffd\ufffd\ufffdSD\ufffd\ufffd");
                }
                // Every camera path dismisses, whether the intent was sent or the toast was shown.
                dismiss();
                break;
            case R.id.rl_btn_selcect_pic_close:
                dismiss();
                break;
            default:
                break;
        }
    }


}
