/* Stand-in for BGA QRCode's QRCodeView (not served): no camera here; a decoded text is handed in through
   handOnDecoded, as the camera would, and reaches the delegate only while the camera is on and spotting. */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View scanRect;
    private Delegate delegate;
    private boolean cameraOn;
    private boolean spotting;

    private final Runnable startSpotTask = new Runnable() {
        @Override
        public void run() {
            startSpot();
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(2), 0xFF00C853);
        scanRect = new View(context);
        scanRect.setBackground(border);
        scanRect.setVisibility(GONE);
        addView(scanRect);
        changeToScanQRCodeStyle();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        cameraOn = false;
    }

    public void startSpot() {
        handler.removeCallbacks(startSpotTask);
        spotting = true;
    }

    public void startSpotDelay(int delay) {
        handler.removeCallbacks(startSpotTask);
        handler.postDelayed(startSpotTask, delay);
    }

    public void stopSpot() {
        handler.removeCallbacks(startSpotTask);
        spotting = false;
    }

    public void startSpotAndShowRect() {
        startSpot();
        showScanRect();
    }

    public void showScanRect() {
        scanRect.setVisibility(VISIBLE);
    }

    public void hiddenScanRect() {
        scanRect.setVisibility(GONE);
    }

    /** Square frame for QR codes. */
    public void changeToScanQRCodeStyle() {
        scanRect.setLayoutParams(new LayoutParams(dp(200), dp(200), Gravity.CENTER));
    }

    /** Wide, low frame for bar codes. */
    public void changeToScanBarcodeStyle() {
        scanRect.setLayoutParams(new LayoutParams(dp(280), dp(120), Gravity.CENTER));
    }

    public void onDestroy() {
        stopSpot();
        stopCamera();
        delegate = null;
    }

    /** Test/host hook: a text decoded as the camera would; true if it reached the delegate. */
    public boolean handOnDecoded(String text) {
        if (!cameraOn || !spotting || delegate == null) {
            return false;
        }
        delegate.onScanQRCodeSuccess(text);
        return true;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
