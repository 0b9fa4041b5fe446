/*
 * Feeds an AdapterView list of freezer summaries. Each row is inflated once from
 * item_freezer_brief2, and its child views are cached in a ViewHolder stored in the row's tag, so
 * later binds reuse the holder instead of looking views up again. getView fills the texts and
 * thumbnail through ViewHolder.setData, then picks the row background from the asset type. The
 * list passed to the constructor becomes the adapter's backing list, so addData, setData and any
 * caller holding that list all share one list. Each change made through the adapter calls
 * notifyDataSetChanged so the list redraws.
 */
package com.dordero.freezer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.FreezerBriefInfo;
import com.dordero.freezer.bean.User;
import com.dordero.freezer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FreezerListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list.
	 */
	private List<FreezerBriefInfo> data = new ArrayList<>();
	private User user;
	private LayoutInflater inflater;


	/**
	 * Keeps a reference to the given list, not a copy, reads the saved user once and builds the
	 * inflater from the given context.
	 */
	public FreezerListAdapter(Context mContext,
			List<FreezerBriefInfo> data) {
		this.context = mContext;
		this.data = data;
		this.user = FreezerApplication.getSavedUser();
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends to the shared list. A null argument is ignored and triggers no redraw.
	 */
	public void addData(List<FreezerBriefInfo> data){
		if(data!=null){
			this.data.addAll(data);
			this.notifyDataSetChanged();
		}
	}


	public List<FreezerBriefInfo> getData(){
		return this.data;
	}

	/**
	 * Replaces the contents in place with clear then addAll, so a caller holding the list sees the
	 * new rows too, and null leaves the rows unchanged. Passing the adapter's own list from
	 * getData empties it, because clear runs before addAll reads it.
	 */
	public void setData(List<FreezerBriefInfo> data){
		if(data!=null){
			this.data.clear();
			this.data.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Equals data.size(), and an empty list gives 0.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (data.size() != 0) {
			count = data.size();
		}

		return count;
	}

	/**
	 * Returns the position, not the bean. The bean for a row is data.get(position), reachable
	 * through getData().
	 */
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
		final FreezerBriefInfo itemData = data.get(position);
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle. The row is inflated with
		// attachToRoot false so the parent list adds it itself, the child views are looked up
		// once, and the holder is kept in the tag for later binds.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_freezer_brief2, parent, false);
			viewHolder.findId(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.setData(itemData, position, context);
		// Runs after setData, so the background chosen here is the last one set on rlRoot. Types
		// 1, 2 and 3 each get their own drawable, and any other type reuses the type 1 drawable.
		switch (itemData.getAssetType()) {
			case 1//gprs固定报
					:
				viewHolder.rlRoot.setBackgroundResource(R.drawable.home_list_item_bg_gprs);
				break;
			case 2//一般型
					:
				viewHolder.rlRoot.setBackgroundResource(R.drawable.home_list_item_bg_general);
				break;
			case 3//贝克
					:
				viewHolder.rlRoot.setBackgroundResource(R.drawable.home_list_item_bg_beike);
				break;
			default:
				viewHolder.rlRoot.setBackgroundResource(R.drawable.home_list_item_bg_gprs);
				break;
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row, so rebinding a recycled row needs no
	 * findViewById calls.
	 */
	static class ViewHolder {
		private View rlRoot;
		private TextView tv_title1, tv_title2, tv_title3;
		private TextView dealer_nameTv;
		private TextView tv_throw_type;
		private TextView tv_is_checked;
		private TextView tv_signed_number;
		private TextView tv_charge_time;
		private ImageView iv_freezer_thumbnail_personal;
		private LinearLayout ll_date;

		private void findId(View view) {
			rlRoot = view.findViewById( R.id.rl_root );
			tv_title1 =  view.findViewById(R.id.tv_title1);
			tv_title2 =  view.findViewById(R.id.tv_title2);
			tv_title3 =  view.findViewById(R.id.tv_title3);
			dealer_nameTv = view.findViewById( R.id.dealer_name );
			tv_throw_type = view.findViewById( R.id.textView2 );
			tv_is_checked = view.findViewById( R.id.textView3 );

			ll_date =  view.findViewById(R.id.ll_date);
			tv_signed_number =  view.findViewById(R.id.tv_signed_number);
			tv_charge_time =  view.findViewById(R.id.tv_charge_time);
			iv_freezer_thumbnail_personal = view.findViewById( R.id.iv_freezer_thumbnail_personal );
		}

		/**
		 * Each text is a resource label followed by a value. Store name, asset number, address,
		 * check count and charge time go through CommonUtil.getDefaultStrContent, the charge time
		 * after CommonUtil.getStringDate. The last three values are joined directly, so a null
		 * value shows as the text null.
		 */
		private void setData(FreezerBriefInfo itemData, int position, Context context) {
			CommonUtil.setFreezerItemBg(itemData, rlRoot);

			tv_title1.setText(context.getResources().getString(R.string.string423)+CommonUtil.getDefaultStrContent(itemData.getStoreName())); //客户名称
			tv_title2.setText(context.getResources().getString(R.string.stringValue16)+ CommonUtil.getDefaultStrContent(itemData.getAssetsNum())); //资产编号
			tv_title3.setText(context.getResources().getString(R.string.stringValue25)+ CommonUtil.getDefaultStrContent(itemData.getStoreAddress())); //位置地址

			tv_signed_number.setText(context.getResources().getString(R.string.stringValue62)+ CommonUtil.getDefaultStrContent(itemData.getCheckCount()));
			tv_charge_time.setText(context.getResources().getString(R.string.stringValue146)+ CommonUtil.getDefaultStrContent(CommonUtil.getStringDate(itemData.getCrtimes())));

			tv_throw_type.setText(context.getString(R.string.throw_type)+itemData.getAttributesName());
			dealer_nameTv.setText(context.getString(R.string.dealer_name)+itemData.getAgencyName());
			tv_is_checked.setText(context.getString(R.string.ischeck)+itemData.getIsChecked());
			// Status 0 shows the freezer icon and any other value shows the error drawable. Both
			// branches set an image, so a recycled row keeps no earlier icon.
			if (itemData.getShiyongstatus() == 0) {
				iv_freezer_thumbnail_personal.setImageDrawable(context.getResources().getDrawable(R.drawable.freezer_list_icon));
			} else {
				iv_freezer_thumbnail_personal.setImageDrawable(context.getResources().getDrawable(R.drawable.error));
			}
		}
	}

}
