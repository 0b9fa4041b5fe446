/*
 * Builds a plain Dialog in code: a vertical LinearLayout with the title text above a row of up to
 * two equal-width buttons. Builder collects the title and each button's text and listener. create
 * builds the views, and the caller then shows the returned dialog. A button is added only when its
 * text was set, and a button without a listener just dismisses the dialog.
 */
package com.dordero.freezer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title and two buttons (positive on the left); a button calls its listener with
 * the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, the listener closes the dialog.
 */
public class YesOrNoDialog extends Dialog {

    private YesOrNoDialog(Context context) {
        super(context);
        // Hides the window title, so only the TextView built in create shows the title; this must
        // come before setContentView, which create calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String positiveText, negativeText;
        /**
         * OnClickListener here is DialogInterface.OnClickListener, inherited through Dialog, so a
         * listener gets the dialog and the button constant.
         */
        private OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Makes one button that calls listener.onClick(dialog, which), where which is
         * BUTTON_POSITIVE or BUTTON_NEGATIVE; with no listener the click dismisses the dialog
         * instead.
         */
        private Button button(final YesOrNoDialog dialog, String text, final OnClickListener listener,
                              final int which) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set, the dialog stays open unless that listener dismisses
                    // it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly: two buttons get half each, and a single
            // button gets the full width.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            return button;
        }

        public YesOrNoDialog create() {
            YesOrNoDialog dialog = new YesOrNoDialog(context);
            // 16 dp in pixels for the current screen, e.g. 32 px at density 2.0. It is used as the
            // side and top padding and as the gap under the title.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // The bottom padding is half of that, 8 dp.
            root.setPadding(pad, pad, pad, pad / 2);
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tvTitle.setPadding(0, 0, 0, pad);
            root.addView(tvTitle);
            LinearLayout buttons = new LinearLayout(context);
            // The positive button is added first, so it sits on the left; with neither text set,
            // the row stays empty.
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE));
            }
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
            }
            root.addView(buttons);
            // The dialog is returned unshown.
            dialog.setContentView(root);
            return dialog;
        }
    }
}
