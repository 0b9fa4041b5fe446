/*
 * Shrinks an image file by decoding it with a power-of-two sample size and recompressing it to
 * JPEG.
 */
package com.landeren.mycommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

    private static final int MAX_SIDE = 1280;

    /**
     * 把图片缩到长边不超过 MAX_SIDE 并以 JPEG 80% 写入 outFile (可与源文件相同)
     */
    public static void sizeCompress(String srcPath, File outFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile loads no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles the sample until the long side divided by it fits. E.g. a 4000×3000 photo gives
        // 4000, 2000, then 1000, so the sample is 4 and the bitmap is 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // decodeFile returns null for a missing or unreadable file, and outFile is then left
        // untouched.
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            // The stream is opened only after decoding, which is what lets outFile be the source:
            // the pixels are already in memory when the file is truncated.
            out = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The bitmap is recycled whether or not the write succeeded.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
