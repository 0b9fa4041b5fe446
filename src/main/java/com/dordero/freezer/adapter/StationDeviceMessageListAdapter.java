/*
 * Shows device messages in a BaseAdapter list: asset number, date, description, an alarm kind
 * label and a processing status. getView reuses rows through a ViewHolder kept in each row's tag.
 * For messages that have a type, the row opens FreezerDetailActivity with the message's ids and
 * the message itself. addData appends and setData replaces, both inside the list given to the
 * constructor, and each redraws the list afterwards.
 */
package com.dordero.freezer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.activity.FreezerDetailActivity;
import com.dordero.freezer.bean.MessageDevice;
import com.dordero.freezer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StationDeviceMessageListAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list and keeps it by reference, so addData
	 * and setData change the caller's list as well.
	 */
	private List<MessageDevice> data = new ArrayList<>();
	private Context context;

	public StationDeviceMessageListAdapter(Context mContext,List<MessageDevice> dataDevice) {
		this.context = mContext;
		this.data = dataDevice;
	}

	public void addData(List<MessageDevice> data) {
		// Null input is ignored and no redraw is requested.
		if (null != data) {
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}

	public void setData(List<MessageDevice> data) {
		if (null != data) {
			// Clears and refills the same list object rather than swapping in the argument.
			this.data.clear();
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}


	@Override
	public int getCount() {
		// Amounts to data.size(); an empty list gives 0 rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageDevice itemData = data.get(position);
		ViewHolder viewHolder;
		// A row is inflated only when there is none to reuse; the holder is kept in the tag so
		// reused rows skip the id lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_message_device2, null);
			viewHolder.findId(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setData(itemData, position);
		// Rows with a type open the freezer's detail; others drop a recycled row's handler, so the list's item click runs.
		if (StringUtils.isNotEmpty(itemData.getType())){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FreezerDetailActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
					// Activity. Both ids are sent as strings by prefixing "". The whole message
					// goes as processInfo, which needs MessageDevice to be Serializable or
					// Parcelable for putExtra to accept it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("id", "" + itemData.getAssetsId());
					intent.putExtra("assetsNum",""+itemData.getAssets_num());
					intent.putExtra("isFromMsg", true);
					intent.putExtra("processInfo",itemData);
					context.startActivity(intent);
				}
			});
		} else {
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
			return convertView;
	}


	class ViewHolder {

		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvDes;
		private TextView tvReadFlag;
		private TextView tv_status;

		private void findId(View view) {
			tvTitle = (TextView) view.findViewById(R.id.tv_title);
			tvDes = (TextView) view.findViewById(R.id.tv_des);
			tvReadFlag = (TextView) view.findViewById(R.id.tv_show_flag);
			tvContent = (TextView) view.findViewById(R.id.tv_content);
			tv_status = (TextView) view.findViewById(R.id.tv_status);
		}


		private void setData(MessageDevice itemData, int position) {
			// Title, date and description are set on every bind; the alarm label and status are
			// touched only when their fields are non-empty, and otherwise keep what the row last
			// showed.
			tvTitle.setText(context.getResources().getString(R.string.stringValue18)+itemData.getAssets_num());
			tvDes.setText(context.getResources().getString(R.string.string191)+CommonUtil.getStringDate(itemData.getCreated_time()));
			tvContent.setText(context.getResources().getString(R.string.string192)+CommonUtil.getDefaultStrContent(itemData.getDescription()));
            if (StringUtils.isNotEmpty(itemData.getType())) {
                // Types "1" and "3" both use color1 and "2" uses black2; any other type clears the
                // text but keeps the previous colour.
                switch (itemData.getType()) {
                    case "1":
                        tvReadFlag.setText(context.getResources().getString(R.string.location_alarm));
                        tvReadFlag.setTextColor(context.getResources().getColor(R.color.color1));
                        break;
                    case "2":
                        tvReadFlag.setText(context.getResources().getString(R.string.scan_alarm));
                        tvReadFlag.setTextColor(context.getResources().getColor(R.color.black2));
                        break;
                    case "3":
                        tvReadFlag.setText(context.getResources().getString(R.string.freezer_alarm));
                        tvReadFlag.setTextColor(context.getResources().getColor(R.color.color1));
                        break;
                    default:
                        tvReadFlag.setText("");
                }
            }
			if (StringUtils.isNotEmpty(itemData.getStatus())){
				// "0" and "1" each have their own text; any other non-empty status, such as "5",
				// shows the had_process text.
				switch (itemData.getStatus()){
					case "0":
						tv_status.setText(context.getString(R.string.no_process));
						break;
					case "1":
						tv_status.setText(context.getString(R.string.do_process));
						break;
					default:
						tv_status.setText(context.getString(R.string.had_process));
						break;
				}
			}

		}


	}
}
