/*
 * Lists option labels in a RecyclerView, one tv_text per ListBean. A tap on a label reports its
 * bound position to the OnItemClickListener set through setOnItemClickListener, and taps made
 * before a listener is set are ignored.
 */
package com.dordero.freezer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.bean.SelectByTypeBean;

import java.util.List;

public class OptionAdapter extends CommonRecycleAdapter<SelectByTypeBean.ListBean> {
    OnItemClickListener listener;
    public OptionAdapter(Context context, List<SelectByTypeBean.ListBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    void bindData(CommonViewHolder holder, final int position) {
        final SelectByTypeBean.ListBean data = dataList.get(position);
        ((TextView)holder.getView(R.id.tv_text)).setText(data.getLabel());
        holder.getView(R.id.tv_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    public interface OnItemClickListener{
      void   onItemClick(int position);
    }
}
