/*
 * Shows received messages as expandable rows, each with the sender, the formatted send time and
 * the content, greyed once read. getView reuses row views through a ViewHolder kept in the view
 * tag. Its click handler drives the rest: an unread item goes to updateFlag, is marked read
 * locally and the list redraws, then the content toggles between one line and full length. The
 * adapter edits the list it was given in place, so addData and setData change the caller's list
 * too.
 */
package com.dordero.freezer.adapter;

import android.app.Activity;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.MessageNotice;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.CommonUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class StationMessageListAdapter extends BaseAdapter {
    private Activity context;
    private List<MessageNotice> data = new ArrayList<>();

    /**
     * Keeps the passed list itself, not a copy; dataMsg must be non-null because getCount and the
     * add and set methods call into it.
     */
    public StationMessageListAdapter(Activity mContext, List<MessageNotice> dataMsg) {
        this.context = mContext;
        this.data = dataMsg;
    }

    /**
     * Appends at the end; a null list is ignored and causes no redraw.
     */
    public void addData(List<MessageNotice> data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears first so the rows are replaced rather than appended; null leaves the current rows
     * untouched.
     */
    public void setData(List<MessageNotice> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return data.size() != 0 ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MessageNotice itemData = data.get(position);
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are looked up once and stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_message_device, null);
            viewHolder.findId(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(itemData, position);
        final ViewHolder holder = viewHolder;
        // The listener is set again on each bind so a recycled row acts on its current position
        // and item, not on the ones it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            boolean is = true;

            @Override
            public void onClick(View v) {
                // Only status "0" triggers the server call, so clicking an already-read row sends
                // nothing; status must be non-null here.
                if (itemData.getStatus().equals("0")) {
                    updateFlag(position);
                }
                itemData.getId();
                // Marks the item read locally before any server reply; the redraw rebinds the row
                // through ViewHolder.setData in the read colors.
                itemData.setStatus("1");
                notifyDataSetChanged();
                // getLayout is null before the text has been laid out, and then the click changes
                // only the read state.
                Layout l = holder.tvContent.getLayout();
                if (l != null) {
                    int lines = l.getLineCount();
                    if (lines > 0) {
                        // An ellipsis on the last line means the text is cut: a message shown on
                        // one line ending in an ellipsis has a count above 0, so it expands to all
                        // lines with the up icon, and a second click finds no ellipsis and
                        // collapses it to one line with the down icon.
                        if (l.getEllipsisCount(lines - 1) > 0) {
                            holder.tvContent.setMaxLines(Integer.MAX_VALUE);
                            holder.ivShowReadFlag.setImageResource(R.drawable.icon_jian_up);
                        } else {
                            holder.ivShowReadFlag.setImageResource(R.drawable.icon_jian_down);
                            holder.tvContent.setMaxLines(1);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder {

        private TextView tvTitle;
        private TextView tvDes;
        private TextView tvContent;
        private ImageView ivShowReadFlag;

        private void findId(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDes = (TextView) view.findViewById(R.id.tv_des);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            ivShowReadFlag = (ImageView) view.findViewById(R.id.iv_show_flag);

        }

        /**
         * An empty sender falls back to a placeholder shown after a fixed prefix, and empty
         * content gets the same placeholder; status "1" picks the read colors, any other value the
         * unread ones.
         */
        private void setData(MessageNotice itemData, int position) {
            String title = itemData.getSendUserName();
            if (StringUtils.isEmpty(title)) {
                title = "暂无数据";
            }
            tvTitle.setText("来自:" + title);

            tvDes.setText(CommonUtil.getStringDate(itemData.getCreateTime()));
            tvContent.setText(StringUtils.isEmpty(itemData.getContent()) ? "暂无数据" : itemData.getContent());
            if (itemData.getStatus().equals("1")) {//已读
                refresh(true, ViewHolder.this);
            } else
                refresh(false, ViewHolder.this);
        }
    }

    private void refresh(boolean isRead, ViewHolder holder) {
        if (isRead) {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.gray_text));
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.gray_text));
            holder.tvDes.setTextColor(context.getResources().getColor(R.color.gray_text));

        } else {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.black2));
            holder.tvContent.setTextColor(context.getResources().getColor(R.color.black2));
            holder.tvDes.setTextColor(context.getResources().getColor(R.color.black2));
        }

    }

    private void updateFlag(int position) {
        ParseStringProtocol protocol = new ParseStringProtocol(context, ChannelUtil.getHost(context) + "service/remoting/messages/getReceiveMessageDetail/");
        Map<String, String> map = new HashMap<>();
        map.put("id", data.get(position).getId());
        // If reading the saved user fails, the exception is swallowed and the request goes out
        // with only the id.
        try {
            map.put("userId", FreezerApplication.getSavedUser().getId());
        } catch (Exception e) {
        }
        // All callbacks are empty, so the reply is not used and the item stays marked read locally
        // whatever the outcome.
        protocol.getData(map, new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> response) {

            }

            @Override
            public void onFailure(ErrorModel errorModel) {

            }

            @Override
            public void onStart() {

            }
        });
    }
}
