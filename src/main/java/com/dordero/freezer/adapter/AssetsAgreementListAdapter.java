/*
 * Binds agreement entries into rows whose layout holds an image, a label, an amount field and
 * creator fields. Entries flagged isAdd are being entered: their image and label forward taps to
 * the listener, and they show the saved user as creator and today's date. When attributes is "1",
 * their amount field is editable and writes each change back into the bean. Other entries are
 * read-only and show their stored creator and time.
 */
package com.dordero.freezer.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.AssetsAgreementListBean;
import com.dordero.freezer.utils.Constants;
import com.dordero.freezer.view.CuEditTextView;
import com.landeren.mycommon.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AssetsAgreementListAdapter
        extends CommonRecycleAdapter<AssetsAgreementListBean.AssetsAgreementBean>{
    /**
     * Receives taps on the image and label of isAdd rows, together with the data position; it must
     * be set before such a row is tapped.
     */
    private OnRVItemClickListener listener;

    public void setListener(OnRVItemClickListener listener) {
        this.listener = listener;
    }

    public AssetsAgreementListAdapter(Context context, List<AssetsAgreementListBean.AssetsAgreementBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    void bindData(CommonViewHolder holder,final int position) {
        // position is already a data index, because CommonRecycleAdapter subtracts one when a
        // header view is present.
        final AssetsAgreementListBean.AssetsAgreementBean bean = getDataList().get(position);
        ImageView iv_agreement_image = holder.getView(R.id.iv_agreement_image);
        TextView tv_attributesLabel = holder.getView(R.id.tv_attributesLabel);
        CuEditTextView edit_attributesNum = holder.getView(R.id.edit_attributesNum);
        TextView tv_createName = holder.getView(R.id.tv_createName);
        TextView tv_createTime = holder.getView(R.id.tv_createTime);
        // Old watchers must be removed before the setText calls below. Otherwise a recycled row's
        // watcher would copy this bean's amount into the bean that row showed before.
        edit_attributesNum.removeAllTextChangedListener();
        if (bean.isAdd()) {
            iv_agreement_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnItemClick(v,position);
                }
            });
            tv_attributesLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnItemClick(v,position);
                }
            });

            // Both branches load the stored image path appended to Constants.mengniuIMG, resized
            // to 170 by 170, and show the add icon if loading fails.
            Picasso.with(context)
                    .load(Constants.mengniuIMG + bean.getAgreementImage())
                    .resize(170, 170)
                    .error(R.drawable.image_add_icon)
                    .into(iv_agreement_image);

            tv_attributesLabel.setText(context.getString(R.string.attributesLabel)+ bean.getAttributesLabel());
            edit_attributesNum.setText(bean.getAgreementNum());
            // Only attributes "1" allows editing. The watcher is attached after setText, so
            // filling in the stored amount is not recorded as an edit.
            if (bean.getAttributes().equals("1")) {
                edit_attributesNum.setEnabled(true);
                edit_attributesNum.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps the bean in step with typing, so the entered amount survives
                        // scrolling and rebinding.
                        bean.setAgreementNum(s.toString());
                    }
                });
            } else {
                edit_attributesNum.setEnabled(false);
            }
            tv_createName.setText(context.getString(R.string.createName) + FreezerApplication.getSavedUser().getRealName());
            // The creation date is today's date formatted as yyyy-MM-dd, worked out again at every
            // bind.
            tv_createTime.setText(context.getString(R.string.createTime) + Utils.getTime(System.currentTimeMillis(), "yyyy-MM-dd"));
        } else {
            // A recycled row may still hold the click listeners of an entry being added.
            iv_agreement_image.setOnClickListener(null);
            tv_attributesLabel.setOnClickListener(null);
            Picasso.with(context)
                    .load(Constants.mengniuIMG + bean.getAgreementImage())
                    .resize(170, 170)
                    .error(R.drawable.image_add_icon)
                    .into(iv_agreement_image);

            tv_attributesLabel.setText(context.getString(R.string.attributesLabel)+ bean.getAttributesLabel());
            edit_attributesNum.setText(bean.getAgreementNum());
            tv_createName.setText(context.getString(R.string.createName) + bean.getCreateName());
            tv_createTime.setText(context.getString(R.string.createTime) + bean.getCreateTime());
            // Existing entries are never editable; this also undoes the enabled state left by an
            // editable row that used this holder earlier.
            edit_attributesNum.setEnabled(false);
        }

    }
}
