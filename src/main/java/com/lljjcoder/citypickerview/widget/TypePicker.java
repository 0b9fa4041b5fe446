/*
 * Shows a bottom popup with a single wheel of names and reports the chosen name and its id to a
 * listener when confirm is tapped. Data comes in through setData or refreshData before show. Each
 * show rebuilds the wheel adapter from mData and preselects the first entry. The wheel's changing
 * listener keeps mCurrentTypeName and mCurrentTypeId in step with the scrolled position.
 */
package com.lljjcoder.citypickerview.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lljjcoder.citypickerview.R;
import com.lljjcoder.citypickerview.widget.wheel.OnWheelChangingListener;
import com.lljjcoder.citypickerview.widget.wheel.WheelView;
import com.lljjcoder.citypickerview.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class TypePicker {

    /**
     * Display names, parallel to mIds: index i of both lists comes from the same map entry, so
     * their lengths must match the wheel adapter.
     */
    protected ArrayList<String> mData = new ArrayList<String>();

    protected ArrayList<String> mIds = new ArrayList<String>();

    private Context mContext;
    private WheelView mViewType;
    private PopupWindow popwindow;
    private View popview;
    private TextView mTvCancel;
    private TextView mTvOK;


    /**
     * Current selection, reset to index 0 by setUpData and updated by the wheel; confirm passes
     * these to the listener.
     */
    protected String mCurrentTypeName;
    protected String mCurrentTypeId;

    private OnTypeItemClickListener listener;

    public TypePicker(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        popview = inflater.inflate(R.layout.pop_typepicker, null);
        mViewType = (WheelView) popview.findViewById(R.id.id_type);
        mTvOK = (TextView) popview.findViewById(R.id.tv_confirm);
        mTvCancel = (TextView) popview.findViewById(R.id.tv_cancel);

        popwindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A translucent black backdrop fills the screen behind the wheel.
        popwindow.setBackgroundDrawable(new ColorDrawable(0xa0000000));

        popwindow.setAnimationStyle(R.style.AnimBottom);
        popwindow.setTouchable(true);

        // Taps outside the content do not close the popup; cancel and confirm call hide.
        popwindow.setOutsideTouchable(false);
        popwindow.setFocusable(true);

        mViewType.addChangingListener(new OnWheelChangingListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is used directly as an index into both lists.
                mCurrentTypeName = mData.get(newValue);
                mCurrentTypeId = mIds.get(newValue);
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mTvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnTypeItemClickListener must have been called before confirm is tapped, as
                // listener is invoked here directly.
                listener.onSelected(mCurrentTypeName, mCurrentTypeId);
                hide();
            }
        });
    }

    public void setOnTypeItemClickListener(OnTypeItemClickListener listener) {
        this.listener = listener;
    }


    public int size() {
        return mData.size();
    }

    public void clear() {
        mData.clear();
        mIds.clear();
    }

    /**
     * Fills only when mData is empty, so a second call with data already loaded is ignored.
     * Entries follow the map's iteration order, e.g. a LinkedHashMap keeps insertion order.
     */
    public void setData(Map<String, String> map) {
        if (mData.size() == 0) {
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                mIds.add(key);
                String value = (String) entry.getValue();
                mData.add(value);
            }
        }
    }

    /**
     * Clearing both lists first lets setData's empty check pass, replacing the old entries.
     */
    public void refreshData(Map<String, String> map) {
        mData.clear();
        mIds.clear();
        setData(map);
    }

    /**
     * Needs at least one entry, since index 0 is read from both lists.
     */
    private void setUpData() {
        String[] typeItem = mData.toArray(new String[mData.size()]);
        ArrayWheelAdapter<String> typeData = new ArrayWheelAdapter<String>(this.mContext,
                typeItem);
        typeData.setPadding(15);
        typeData.setTextColor(0xff585858);
        typeData.setTextSize(18);
        mViewType.setCyclic(false);
        mViewType.setViewAdapter(typeData);
        mViewType.setCurrentItem(0);

        mCurrentTypeId = mIds.get(0);

        mCurrentTypeName = mData.get(0);
    }

    public void show() {
        // Skipping while already showing keeps the current selection from being reset to the first
        // item.
        if (!popwindow.isShowing()) {
            setUpData();
            popwindow.showAtLocation(popview, Gravity.BOTTOM, 0, 0);

        }
    }

    public void hide() {
        if (popwindow.isShowing()) {
            popwindow.dismiss();

        }
    }

    /**
     * 监听确定选择按钮
     */
    public interface OnTypeItemClickListener {
        void onSelected(String typeName, String typeId);

        void onCancel();
    }

}
