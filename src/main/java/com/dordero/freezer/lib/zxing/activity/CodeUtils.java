package com.dordero.freezer.lib.zxing.activity;

import android.graphics.Bitmap;

/**
 * Code scanning contracts.
 */
public class CodeUtils {

    /** Result of one scan: the decoded text and the kind of code, or a failure to scan. */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result, String scanType);

        void onAnalyzeFailed();
    }
}
