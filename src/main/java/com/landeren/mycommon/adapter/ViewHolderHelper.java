package com.landeren.mycommon.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

public class ViewHolderHelper {
    private SparseArray<View> mViews; // 缓存条目中的控件，键为控件id
    private View convertView; // 条目对应的View 对象
    private int position; // 条目位置
    
    /**
     * 填充条目布局，并把当前对象设为convertView的标签
     */ 
    public ViewHolderHelper(Context mContext,int layoutId,int position) {
                mViews = new SparseArray<>();// 实例化 mViews
        convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
        convertView.setTag(this); //与converView关联
        this.position = position;
    }
    /** 
     * convertView为空时新建实例，否则复用其标签中的实例并更新条目位置
     * @param mContext 当前ListView的Context
     * @param convertView ListView.getView()方法中那个参数convertView
     * @param layoutId 条目要显示的布局id
     * @param position 条目位置
     * @return 与convertView关联的ViewHolderHelper
     */ 
    public static ViewHolderHelper getInstance(Context mContext, View convertView, int layoutId, int position) {
        ViewHolderHelper holderHelper = null;
        if(convertView == null){
             //新的convertView --> 新实例化HolderHelper
            holderHelper = new ViewHolderHelper(mContext, layoutId, position);          
        } else {
            // The tag is only set by the constructor, so convertView must have been created by
            // this helper for the cast to succeed.
            holderHelper = (ViewHolderHelper) convertView.getTag();
            holderHelper.position = position; // 重新设置条目position
        } 
        return holderHelper;
    } 
    /**
     * 通过view的id来获取对应的控件，如果mViews中没有则查找后加入mViews中
     * @param viewId 控件id
     * @return 对应的控件
     */ 
    public <T extends View> T findViewById(int viewId){
        // 在当前条目对象的mViews里面根据id查找控件
        View view = mViews.get(viewId); 
        // A missing id caches null, so the next call does the lookup again.
        if (view == null) {// 如果没有缓存则从convertView中查找
            view = convertView.findViewById(viewId);
            // 并将其加入到 mViews 中
            mViews.put(viewId, view);
        }
        // The cast is unchecked. Asking for the wrong view type throws ClassCastException where
        // the caller assigns the result.
        return (T) mViews.get(viewId); }

    /** 
     * 获取当前条目关联的convertView 对象
     * @return convertView */ 
    public View getConvertView(){
        return convertView; 
    }

}
