/* Stand-in for multi-image-selector's picker screen (not served): opens the system image picker (and the camera when
   asked), copies the picks to local files and returns their paths under EXTRA_RESULT. */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_SHOW_CAMERA = "show_camera";
    static final String EXTRA_COUNT = "max_select_count";
    static final String EXTRA_ORIGIN = "default_list";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        // The library's activity shows its own grid of gallery images. Here the system picker is
        // used instead, and content picks come back as paths of copies in the cache dir rather
        // than the images' own file paths.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_COUNT, 1) > 1);
        Intent chooser = Intent.createChooser(pick, null);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        startActivityForResult(chooser, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<String>();
        ArrayList<String> origin = getIntent().getStringArrayListExtra(EXTRA_ORIGIN);
        if (origin != null) {
            // Earlier paths are always kept here and cannot be deselected. The library's picker
            // shows them preselected and lets the user untick them.
            paths.addAll(origin);
        }
        int picked = 0;
        if (resultCode == RESULT_OK && data != null) {
            try {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        paths.add(toFile(clip.getItemAt(i).getUri(), null));
                        picked++;
                    }
                } else if (data.getData() != null || data.getParcelableExtra("data") instanceof Bitmap) {
                    // The camera without an output file hands back its picture as a bitmap in "data".
                    paths.add(toFile(data.getData(), (Bitmap) data.getParcelableExtra("data")));
                    picked++;
                }
            } catch (IOException e) {
                e.printStackTrace();
                picked = 0;
            }
        }
        if (picked == 0) {
            setResult(RESULT_CANCELED);
        } else {
            // Newest picks win when the total passes the allowed count.
            int count = getIntent().getIntExtra(EXTRA_COUNT, 1);
            while (paths.size() > count) {
                paths.remove(0);
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        }
        finish();
    }

    /** A local file path for the picked image: file URIs as they are, content copied into the cache dir. */
    private String toFile(Uri uri, Bitmap bitmap) throws IOException {
        if (uri != null && "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(getCacheDir(), "pick_" + System.nanoTime() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            if (uri == null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                InputStream in = getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new IOException("cannot open " + uri);
                }
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
