/*
 * Shows a full-screen bottom sheet whose list slides up from the bottom and slides back down
 * before the window closes. A Builder collects the host activity, an item listener, and either a
 * ready adapter or a list of objects plus the name of a String field. The constructor reads that
 * field from each object by reflection to get the row labels. initView then wires the list, the
 * tap-to-close background and the window settings, and show and the overridden dismiss animate the
 * list itself.
 */
package com.dordero.freezer.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dordero.freezer.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BottomObjectOptionView extends PopupWindow {
    Activity activity;
    View view;
    private ListAdapter adapter;
    private ListView lv;
    private AdapterView.OnItemClickListener listener;
    private String[] showDatas;

    /**
     * build() works only after setDatas has supplied a list and a class, because getShowData runs
     * even when an adapter is given; a null class or list throws an uncaught NullPointerException
     * here.
     */
    public BottomObjectOptionView(Builder builder) {
        this.view = builder.view;
        this.activity = builder.context;
        this.listener = builder.listener;
        // 获取展示的数据
        showDatas = getShowData(builder.datas, builder.field, builder.tClass);
        adapter = builder.adapter;
        initView();

    }

    /**
     * getDeclaredField finds only fields declared on tClass itself, not inherited ones. Example:
     * two items whose name fields hold "a" and "b", with fieldString "name", give {"a", "b"}. A
     * missing field is printed and yields an empty array, and an access failure midway keeps the
     * labels read so far.
     */
    private <T> String[] getShowData(List<T> datas, String fieldString, Class<T> tClass){
        List<String> result = new ArrayList<>();
        // 获取model中的string
        try {
            Field field = tClass.getDeclaredField(fieldString);
            field.setAccessible(true);
            for (T data : datas) {
                result.add((String) field.get(data));
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result.toArray(new String[result.size()]);
    }

    private void initView() {
        View view = View.inflate(activity, R.layout.bottom_option_view, null);
        RelativeLayout rlayout_option_bg = (RelativeLayout) view.findViewById(R.id.rlayout_option_bg);
        rlayout_option_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        lv = (ListView) view.findViewById(R.id.lv);
        // A caller-supplied adapter wins; otherwise each label becomes one row of the simple item
        // layout.
        if (adapter == null) {
            adapter = new ArrayAdapter<String>(activity, R.layout.item_simple_list_item, showDatas);
        }
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs first, then the sheet starts its closing slide
                // whatever row was tapped.
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });
        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.FadeInOptionPopWin);
        this.setContentView(view);
        // Full-screen width and height let the background layout, which dismisses on click, cover
        // everything outside the list.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void show() {
        // A from-Y of 1 relative to self starts the list one full list height below its place, so
        // it rises into view over 200 ms.
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        trans.setDuration(200);
        trans.setInterpolator(new AccelerateDecelerateInterpolator());
        lv.startAnimation(trans);
    }

    @Override
    public void dismiss() {
        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        trans.setDuration(200);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real PopupWindow dismiss waits for the slide to end, so the window stays up
                // for the 200 ms while the list drops by its own height.
                BottomObjectOptionView.super.dismiss();
            }
        });
        lv.startAnimation(trans);
    }



    /**
     * Setters return the raw Builder so calls chain, and build hands the builder itself to the
     * view's constructor.
     */
    public static class Builder<T> {

        private final Activity context;
        private AdapterView.OnItemClickListener listener;
        private View view;
        private ListAdapter adapter;
        private List<T> datas;
        private Class<T> tClass;
        private String field;

        public Builder(Activity activity) {
            this.context = activity;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setDatas(List<T> datas, String field, Class<T> tClass) {
            this.datas = datas;
            this.field = field;
            this.tClass = tClass;
            return this;
        }

        public BottomObjectOptionView build() {
            return new BottomObjectOptionView(this);
        }
    }

}
