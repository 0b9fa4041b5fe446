/*
 * Fills each row of a delivery-receipt list from one OrderListBean.OrderBean, using the context,
 * dataList and row layout kept by the CommonRecycleAdapter base. bindData writes a string-resource
 * label followed by the matching bean value into thirteen text views, then loads three pictures
 * through Picasso into the row's image views. No state is kept between rows, and each bind
 * rewrites all sixteen views, so a recycled row never keeps text or images from an earlier order.
 */
package com.dordero.freezer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.bean.OrderListBean;
import com.dordero.freezer.utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 收货确认条目显示的适配器
 */
public class OrderReceiverAdapter extends CommonRecycleAdapter<OrderListBean.OrderBean> {

    public OrderReceiverAdapter(Context context, List<OrderListBean.OrderBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    /**
     * Binds the order at position; position must be a valid index into dataList, otherwise
     * List.get throws IndexOutOfBoundsException before any view is touched.
     */
    @Override
    public void bindData(CommonViewHolder holder, int position) {
        View view = holder.itemView;
        OrderListBean.OrderBean bean = dataList.get(position);
        final TextView tv_sign_num = (TextView) holder.getView(R.id.tv_sign_num);
        final TextView tv_sign_person = (TextView) holder.getView(R.id.tv_sign_person);
        final TextView tv_sign_date = (TextView) holder.getView(R.id.tv_sign_date);
        TextView mTvAttributes = (TextView) holder.getView(R.id.tv_attributes);
        TextView mTvRebate = (TextView) holder.getView(R.id.tv_rebate);
        TextView mTvManufacturer = (TextView) holder.getView(R.id.tv_manufacturer);
        TextView mTvProductModel = (TextView) holder.getView(R.id.tv_product_model);
        TextView tv_order_id = (TextView) holder.getView(R.id.tv_order_id);
        TextView tv_expect_date = (TextView) holder.getView(R.id.tv_expect_date);
        TextView mTvSignedPersion = (TextView) holder.getView(R.id.tv_signed_persion);
        TextView mTvPhoneNum = (TextView) holder.getView(R.id.tv_phone_num);
        TextView mTvArrivalAddress = (TextView) holder.getView(R.id.tv_arrival_address);
        TextView mTvRemark = (TextView) holder.getView(R.id.tv_remark);

        ImageView mIvImage1Path = (ImageView) holder.getView(R.id.iv_image1_path);
        ImageView mIvImage2Path = (ImageView) holder.getView(R.id.iv_image2_path);
        ImageView mIvImage3Path = (ImageView) holder.getView(R.id.iv_image3_path);

        // Each line is label plus value by plain string concatenation, so a null bean field shows
        // as the text null after its label, e.g. a missing sign number renders as the sign_num
        // label followed by null.
        tv_sign_num.setText(context.getString(R.string.sign_num) + bean.getSign_num());
        tv_sign_person.setText(context.getString(R.string.sign_person) + bean.getSignPerson());
        tv_sign_date.setText(context.getString(R.string.sign_date) + bean.getSignDate());
        mTvAttributes.setText(context.getString(R.string.attributes) + bean.getAttributes());
        mTvRebate.setText(context.getString(R.string.rebate) + bean.getRebate());
        mTvManufacturer.setText(context.getString(R.string.manufacturer) + bean.getManufacturer());
        mTvProductModel.setText(context.getString(R.string.product_model) + bean.getProduct_model());
        mTvSignedPersion.setText(context.getString(R.string.signed_persion) + bean.getSigned_persion());
        mTvPhoneNum.setText(context.getString(R.string.phone_num) + bean.getPhone_num());
        mTvArrivalAddress.setText(context.getString(R.string.arrival_address) + bean.getArrival_address());
        mTvRemark.setText(context.getString(R.string.remark) + bean.getRemark());
        tv_order_id.setText(context.getString(R.string.order) + bean.getOrder_no());
        tv_expect_date.setText(context.getString(R.string.expect_date) + bean.getExpect_date());

        // Each image URL is the Constants image prefix plus the bean's relative path; Picasso
        // scales the result to 170 by 170 pixels and shows image_add_icon when the load fails, so
        // an empty or wrong path still leaves a placeholder in the slot.
        Picasso.with(context).load(Constants.mengniuIMG + bean.getImage1_path()).resize(170,170).error(R.drawable.image_add_icon).into(mIvImage1Path);
        Picasso.with(context).load(Constants.mengniuIMG + bean.getImage2_path()).resize(170,170).error(R.drawable.image_add_icon).into(mIvImage2Path);
        Picasso.with(context).load(Constants.mengniuIMG + bean.getImage3_path()).resize(170,170).error(R.drawable.image_add_icon).into(mIvImage3Path);
    }
}
