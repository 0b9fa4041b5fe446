/*
 * Shows a modal loading dialog inflated from a layout and keeps the dialog, its image and its
 * progress view in static fields, so only one dialog is tracked at a time and hideDialog can
 * dismiss it from anywhere. A self-rescheduling runnable on a shared handler steps the image
 * drawable's level through frames 1 to 7 every 150 ms. Cancelling or dismissing the dialog removes
 * every pending callback from that handler.
 */
package com.landeren.mycommon.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.landeren.mycommon.R;

public class LoadingD {
    private static ProgressBarCircularIndeterminate progress;
    private static Dialog myProgressDialog;
    static ImageView spaceshipImage;

    /**
     * Created when the class loads, so it posts to the looper of whichever thread first touches
     * LoadingD; on a thread without a looper the Handler constructor throws.
     */
    private static Handler mHandler = new Handler();
    /**
     * Current animation frame, kept between 1 and 7 by the poll task.
     */
    static int aminNum = 1;

    private static Runnable mPollTask = new Runnable() {
        public void run() {
            aminNum++;
            // Wraps the frame: from 7 the increment gives 8, which resets to 1, so frames run 1,
            // 2, …, 7, 1.
            if (aminNum > 7) {
                aminNum = 1;
            }
            updateDisplay(aminNum);
            // Re-posts itself, so the frames keep advancing every 150 ms until the handler's
            // callbacks are removed.
            mHandler.postDelayed(mPollTask, 150);
        }
    };


    public static Dialog showDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        spaceshipImage = (ImageView) v.findViewById(R.id.img);
        progress = (ProgressBarCircularIndeterminate) v
                .findViewById(R.id.progress);
        // Dismisses any earlier dialog before the static field is reassigned, because after
        // reassignment hideDialog could no longer reach it.
        hideDialog();
        myProgressDialog = new Dialog(context, R.style.loading_dialog);
        // Back press cancels the dialog, while the later setting stops touches outside it from
        // doing so.
        myProgressDialog.setCancelable(true);
        myProgressDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        myProgressDialog.setCanceledOnTouchOutside(false);
        myProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mPollTask);
                        // A null token removes everything queued on the shared handler, not only
                        // the poll task.
                        mHandler.removeCallbacksAndMessages(null);
                    }
                } catch (Exception e) {
                }
            }
        });
        myProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mPollTask);
                        mHandler.removeCallbacksAndMessages(null);
                    }
                } catch (Exception e) {
                }
            }
        });

        myProgressDialog.dismiss();
        myProgressDialog.show();
        return myProgressDialog;
    }

    /**
     * Does nothing when no dialog has been created yet, and any exception from dismiss is
     * swallowed.
     */
    public static void hideDialog() {
        try {
            if (myProgressDialog != null) {
                myProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the image drawable's level to the given animation frame (1-7).
     */
    private static void updateDisplay(int frame) {
        // Values outside 1 to 7 match no case and leave the level unchanged; spaceshipImage must
        // already be set by showDialog, or the lookup fails.
        switch (frame) {
            case 1:
                spaceshipImage.getDrawable().setLevel(1);
                break;

            case 2:
                spaceshipImage.getDrawable().setLevel(2);
                break;

            case 3:
                spaceshipImage.getDrawable().setLevel(3);
                break;

            case 4:
                spaceshipImage.getDrawable().setLevel(4);
                break;

            case 5:
                spaceshipImage.getDrawable().setLevel(5);
                break;

            case 6:
                spaceshipImage.getDrawable().setLevel(6);
                break;
            case 7:
                spaceshipImage.getDrawable().setLevel(7);
                break;
        }
    }
}
