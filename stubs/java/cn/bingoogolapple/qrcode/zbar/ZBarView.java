/* Stand-in for BGA QRCode's ZBarView (not served): the scanner view the app lays out; decoding is QRCodeView's hook. */
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Texts come in already decoded, so the code type and formats are accepted and ignored. */
    public void setType(BarcodeType barcodeType, List<?> formatList) {
    }
}
