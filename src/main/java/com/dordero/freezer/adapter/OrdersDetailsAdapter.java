/*
 * Binds the detail rows of a procurement order, each a ProcurementOrderDetail.ListBean, as
 * read-only label fields, a payment voucher image, a payment date area and three CuEditTextView
 * inputs for amount, remark and remitter. The editState flag, switched through setEdit, decides
 * which inputs are enabled. Edits flow back into the bean through TextWatchers that are attached
 * only after the user touches a field, and each write also marks the bean modified. Taps on the
 * date area, the voucher image and the look text all go to one OnItemIVClickListener together with
 * the row position, so setOnItemIVClickListener must be called before rows can be tapped.
 */
package com.dordero.freezer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.bean.ProcurementOrderDetail;
import com.dordero.freezer.utils.Constants;
import com.dordero.freezer.view.CuEditTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 采购单详情界面的条目显示适配器
 */

public class OrdersDetailsAdapter extends CommonRecycleAdapter<ProcurementOrderDetail.ListBean> {

    /**
     * When true, bound rows enable their inputs; bindData reads it, so a change only shows after
     * rows bind again.
     */
    private boolean editState;
    /**
     * Single receiver for the date, voucher and look taps of every row; the caller tells them
     * apart by the View it is given.
     */
    private OnItemIVClickListener listener;


    public boolean isEditState() {
        return editState;
    }

    public OrdersDetailsAdapter(Context context, List<ProcurementOrderDetail.ListBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    /**
     * Stores the flag, then calls notifyDataSetChanged so every visible row binds again and picks
     * up the new enabled states.
     */
    public void setEdit(boolean edit) {
        editState = edit;
        notifyDataSetChanged();
    }


    /**
     * The final position is captured by the click listeners, so callbacks report the index this
     * row had when it was bound.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    void bindData(CommonViewHolder holder, final int position) {

        final ProcurementOrderDetail.ListBean bean = dataList.get(position);
        TextView mTvAttributesLabel = (TextView) holder.getView(R.id.tv_attributes_label);   // 投放类型
        mTvAttributesLabel.setText(String.format("%s%s", context.getString(R.string.throw_type), bean.getAttributesLabel()));
        TextView mTvManufacturerLabel = (TextView) holder.getView(R.id.tv_manufacturer_label); //供应商名称
        mTvManufacturerLabel.setText(context.getString(R.string.supplier) + bean.getManufacturerLabel());
        TextView mTvProductModel = (TextView) holder.getView(R.id.tv_product_model_label); //产品型号

        mTvProductModel.setText(context.getString(R.string.product_type) + bean.getProductModelLabel());
        TextView mTvRebate = (TextView) holder.getView(R.id.tv_rebate_label);  //返利
        mTvRebate.setText(context.getString(R.string.rebateLabel) + bean.getRebateLabel());
        TextView mTvChannel_type_label = (TextView) holder.getView(R.id.tv_channel_type_tabel);  // 渠道类型
        mTvChannel_type_label.setText(context.getString(R.string.channel_type_label) + bean.getChannelTypeLabel());
        TextView mTvThird_channel_type_label = (TextView) holder.getView(R.id.tv_third_channel_type_label); // 第三渠道类型
        mTvThird_channel_type_label.setText(context.getString(R.string.third_channel_type_label) + bean.getThirdChannelTypeLabel());
        TextView mTvPurchasing_amount = (TextView) holder.getView(R.id.tv_purchasing_amount);
        mTvPurchasing_amount.setText(context.getString(R.string.purchasing_amount) + bean.getPurchasingAmount());
        final TextView mTvLook = (TextView) holder.getView(R.id.tv_look);

        final CuEditTextView mTvAmount = (CuEditTextView) holder.getView(R.id.tv_amount);

        final TextView mTvPaymentDate = (TextView) holder.getView(R.id.tv_payment_date);     //支付时间

        final CuEditTextView mTvRemark = (CuEditTextView) holder.getView(R.id.tv_remark);

        CuEditTextView mTvRemiter = (CuEditTextView) holder.getView(R.id.tv_remitter);

        ImageView mIvPaymentVoucher = (ImageView) holder.getView(R.id.iv_payment_voucher);
        LinearLayout mLlayoutPaymentDate = (LinearLayout) holder.getView(R.id.llayout_payment_date);
        // The date area forwards its taps to the shared listener with this row's position.
        mLlayoutPaymentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemIVClick(v, position);
            }
        });
        // A voucher value is either a local file path or a server-relative path: an existing local
        // file loads directly, otherwise the Constants image prefix is prepended. A null voucher
        // skips loading entirely, and a failed load shows image_add_icon.
        if (bean.getPaymentVoucher() != null) {
            File file = new File(bean.getPaymentVoucher());
            if (file.exists()) {
                Picasso.with(context).load(file).resize(170, 170).error(R.drawable.image_add_icon).into(mIvPaymentVoucher);
            } else {
                Picasso.with(context).load(Constants.mengniuIMG + bean.getPaymentVoucher()).resize(170, 170).error(R.drawable.image_add_icon).into(mIvPaymentVoucher);
            }
        }


        TextView mTv_num = (TextView) holder.getView(R.id.tv_num);
        mTv_num.setText(context.getString(R.string.num) + bean.getNum());  //数量

        TextView mTvUnit_price = (TextView) holder.getView(R.id.tv_unit_price);
        mTvUnit_price.setText(context.getString(R.string.unitPrice) + bean.getUnitPrice());

        TextView mTvSecond_channel_type_label = (TextView) holder.getView(R.id.tv_second_channel_type_label);
        mTvSecond_channel_type_label.setText(context.getString(R.string.second_channel_type_label) + bean.getSecondChannelTypeLabel());

        TextView mTvMarket_label = (TextView) holder.getView(R.id.tv_market_label);
        mTvMarket_label.setText(context.getString(R.string.market_label) + bean.getMarketLabel());
        TextView mTvPurchase_form_label = (TextView) holder.getView(R.id.tv_purchase_form_label);
        mTvPurchase_form_label.setText(context.getString(R.string.purchase_form_label) + bean.getPurchaseFormLabel());

        // The look text shows only when reView is exactly "1"; null or any other value hides it
        // and frees its space with GONE.
        if (bean.getReView() != null && bean.getReView().equals("1")) {
            mTvLook.setVisibility(View.VISIBLE);
        } else {
            mTvLook.setVisibility(View.GONE);
        }

        mTvPaymentDate.setText(bean.getPaymentDate());
        // Watchers are detached before setText, so filling the fields from the bean does not fire
        // afterTextChanged, which would otherwise mark the bean modified or write into the bean of
        // whatever row this view showed before.
        mTvAmount.removeAllTextChangedListener();
        mTvRemark.removeAllTextChangedListener();
        mTvRemiter.removeAllTextChangedListener();
        mTvAmount.setText(bean.getAmount());
        mTvRemark.setText(bean.getRemark());
        mTvRemiter.setText(bean.getRemitter());

        /**
         * 编辑框内容的变化监听
         */

        TextWatcher amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Copies the full text into the bean and sets the modify flag; in this adapter it is
            // the only path by which an amount edit reaches the bean.
            @Override
            public void afterTextChanged(Editable s) {
                bean.setAmount(s.toString());
                bean.setModify(true);
            }
        };

        // The amount watcher is attached when a finger lifts off the field, so only user
        // interaction starts syncing; returning false lets the edit view still handle the touch
        // for focus and cursor placement.
        mTvAmount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mTvAmount.addTextChangedListener(amountWatcher);
                        break;
                }
                return false;
            }
        });


        // Same pattern as the amount watcher, writing the remark text into the bean and marking it
        // modified.
        TextWatcher remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setRemark(s.toString());
                bean.setModify(true);
            }
        };

        // Attaches the remark watcher on touch release, like the amount field, and lets the view
        // handle the touch normally.
        mTvRemark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mTvRemark.addTextChangedListener(remarkWatcher);
                        break;
                }
                return false;
            }
        });


        // Same pattern again for the remitter text.
        TextWatcher remitterWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bean.setRemitter(s.toString());
                bean.setModify(true);
            }
        };

        // Attaches the remitter watcher on touch release, like the other two inputs.
        mTvRemiter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mTvRemiter.addTextChangedListener(remitterWatcher);
                        break;
                }
                return false;
            }
        });
        // The voucher image and the look text use the same callback as the date area, so the
        // listener has to tell them apart by the id of v.
        mIvPaymentVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemIVClick(v, position);
            }
        });

        mTvLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemIVClick(v, position);
            }
        });

        // In edit mode the remark, the remitter and the date area are always enabled, while the
        // amount is enabled only for rows whose purchase form label equals the fixed value
        // compared here; outside edit mode all four are disabled.
        if (editState) {
            if (bean.getPurchaseFormLabel().equals("授信")) {
                mTvAmount.setEnabled(true);
            } else {
                mTvAmount.setEnabled(false);
            }
            mLlayoutPaymentDate.setEnabled(true);
            mTvRemark.setEnabled(true);
            mTvRemiter.setEnabled(true);
        } else {
            mTvAmount.setEnabled(false);
            mLlayoutPaymentDate.setEnabled(false);
            mTvRemark.setEnabled(false);
            mTvRemiter.setEnabled(false);
        }

    }


    /**
     * Must be set before any tap on a bound row, since the click handlers call the listener
     * without a null check.
     */
    public void setOnItemIVClickListener(OnItemIVClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for taps on a row's date area, voucher image or look text; position is the adapter
     * index from bind time.
     */
    public interface OnItemIVClickListener {
        void onItemIVClick(View v, int position);
    }


}
