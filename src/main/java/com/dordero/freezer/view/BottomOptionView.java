/*
 * Shows a list of strings in a full-screen PopupWindow over the activity's decor view. Builder
 * supplies the items and an optional row listener. show slides the list up by its own height.
 * dismiss is overridden so that a close from a row tap or a background tap first slides the list
 * down and only then calls PopupWindow.dismiss.
 */
package com.dordero.freezer.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dordero.freezer.R;

/**
 * Full-screen popup with a list of texts sliding up from the bottom (the same sheet as
 * BottomObjectOptionView). A tap on a row reports its position, then the sheet closes; a tap on the
 * background only closes it.
 */
public class BottomOptionView extends PopupWindow {
    private final Activity activity;
    private final ListView lv;

    private BottomOptionView(final Builder builder) {
        activity = builder.activity;
        View view = View.inflate(activity, R.layout.bottom_option_view, null);
        // A tap on the layout's background view closes the sheet without reporting any row.
        view.findViewById(R.id.rlayout_option_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        lv = (ListView) view.findViewById(R.id.lv);
        // Each string in builder.datas becomes one row, and the reported position indexes that
        // array; an empty array shows an empty list.
        lv.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_simple_list_item, builder.datas));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional; the sheet closes after the tap either way.
                if (builder.listener != null) {
                    builder.listener.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.FadeInOptionPopWin);
        setContentView(view);
        // MATCH_PARENT on both sides makes the popup cover the whole window, so the list's place
        // comes from the layout.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static TranslateAnimation slide(float fromY, float toY) {
        // Offsets are fractions of the view's own height. slide(1, 0) starts one full height below
        // the list's place and ends in place, and slide(0, 1) goes the other way; X stays 0.
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // 200 ms for both directions.
        trans.setDuration(200);
        return trans;
    }

    public void show() {
        // Anchored on the decor view, so the activity's window must be showing when show is
        // called.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Only the list is animated, not the background.
        lv.startAnimation(slide(1, 0));
    }

    /** Closes once the list has slid down. */
    @Override
    public void dismiss() {
        TranslateAnimation trans = slide(0, 1);
        // The popup stays on screen, still touchable, for the 200 ms of the slide.
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A qualified super call: a plain dismiss() here would reach this override and
                // start another slide instead of closing.
                BottomOptionView.super.dismiss();
            }
        });
        lv.startAnimation(trans);
    }

    public static class Builder {
        private final Activity activity;
        /**
         * The empty default means build without setDatas gives an empty list rather than handing
         * null to ArrayAdapter.
         */
        private String[] datas = new String[0];
        private AdapterView.OnItemClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Varargs, so setDatas("A", "B") and an existing String[] both work.
         */
        public Builder setDatas(String... datas) {
            this.datas = datas;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomOptionView build() {
            return new BottomOptionView(this);
        }
    }
}
