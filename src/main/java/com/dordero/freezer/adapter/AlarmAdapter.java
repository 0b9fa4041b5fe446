/*
 * RecyclerView adapter that shows notification entries from a caller-supplied list, one item_alarm
 * row per entry. Each row shows a title, content, time and an origin label. A tap reports the
 * row's position to the listener set through setListener.
 */
package com.dordero.freezer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.bean.NotificationListBean;

import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.MyHolder> {
    private LayoutInflater inflater;
    private List<NotificationListBean.NotificationBean> list;
    /**
     * Must be set before any row is tapped, because the click handler calls it directly.
     */
    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AlarmAdapter(Context context, List<NotificationListBean.NotificationBean> list) {
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list reference, so later changes to that list show only after the
        // adapter is notified.
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_alarm, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        NotificationListBean.NotificationBean bean = list.get(position);
        // A positive count is appended to the title in brackets, e.g. "Alarm" with count 3 shows
        // "Alarm(3)"; zero or a negative count shows the bare title.
        if (bean.getCount() > 0) {
            holder.tv_notice_title.setText(bean.getMsgTitle() + "(" + bean.getCount() + ")");
        } else {
            holder.tv_notice_title.setText(bean.getMsgTitle());
        }
        holder.tv_notice_text.setText(bean.getMsgContent());
        holder.tv_notice_time.setText(bean.getMsgTime());
        // Any type containing the in-site-message marker gets that origin label; every other type
        // is labelled as a system message.
        if (bean.getMsgType().contains("站内信")) {
            holder.tv_notice_origin.setText("——站内信");
        } else {
            holder.tv_notice_origin.setText("——系统消息");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, so rows must be rebound after
                // inserts or removals for it to stay current.
                listener.onItemClick(position);
            }
        });
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView tv_notice_title;
        TextView tv_notice_text;
        TextView tv_notice_time;
        TextView tv_notice_origin;

        MyHolder(View itemView) {
            super(itemView);
            tv_notice_title = (TextView) itemView.findViewById(R.id.tv_notice_title);
            tv_notice_text = (TextView) itemView.findViewById(R.id.tv_notice_text);
            tv_notice_time = (TextView) itemView.findViewById(R.id.tv_notice_time);
            tv_notice_origin = (TextView) itemView.findViewById(R.id.tv_notice_origin);
        }
    }
}
