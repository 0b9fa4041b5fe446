/*
 * Extends CommonRecycleAdapter with one footer row after the data rows and binds each data row as
 * an editable plan line. A data row has three choice rows, a delete button and a number field.
 * Taps on any of these are reported through RefriPlansModifyClickListener. Edits are written back
 * into the item's budget or num before onItemInnerEdit fires. The footer view must be supplied
 * with setfootView before the list first creates the footer holder.
 */
package com.dordero.freezer.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.bean.ProcurementDetailBean;
import com.dordero.freezer.view.CuEditTextView;

import java.util.List;

/**
 * Positions below the base item count are data rows; the one position after them is the footer.
 */
public class RefriPlansModifyAdapter extends CommonRecycleAdapter<ProcurementDetailBean.DetailItemBean> {

    private RefriPlansModifyClickListener listener;
    /**
     * View type reported for the footer; a data row that reported this same value would also be
     * built from footView.
     */
    private int FootViewType = 1;
    /**
     * The single view instance wrapped by the footer holder; it is not inflated here.
     */
    private View footView;

    public RefriPlansModifyAdapter(Context context, List<ProcurementDetailBean.DetailItemBean> dataList, int layoutId) {
        super(context, dataList, layoutId);

    }


    @Override
    public int getItemCount() {
        // Adds one row for the footer: 3 items give 4 rows, with positions 0 to 2 as data and
        // position 3 as the footer.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // super.getItemCount() is the data count only, so this separates data rows from the
        // footer.
        if (position < super.getItemCount()) {
            return super.getItemViewType(position);
        } else {
            return FootViewType;
        }
    }

    private boolean isFootView(int type) {
        if (type == FootViewType) {
            return true;
        }
        return false;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isFootView(viewType)) {
            // Footer holders wrap the view given to setfootView instead of inflating a layout.
            return new CommonViewHolder(footView);
        } else {

            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * 设置
     *
     * @param listener
     */
    public void setRefriPlansModifyClickListener(RefriPlansModifyClickListener listener) {
        this.listener = listener;
    }

    @Override
    void bindData(CommonViewHolder holder, final int position) {
        // The footer position fails this check, so it receives no binding.
        if (position < super.getItemCount()) {

            final ProcurementDetailBean.DetailItemBean data = dataList.get(position);
            // Throw type, supplier, product type and delete all report through onItemInnerClick
            // with the tapped view, so the listener tells them apart by that view.
            holder.getView(R.id.rlayout_throw_type).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemInnerClick(v, position);
                    }
                }
            });
            TextView tv_throw_type = (TextView) holder.getView(R.id.tv_throw_type);
            tv_throw_type.setText(context.getString(R.string.throw_type)+data.getAttributesLabel());

            holder.getView(R.id.rlayout_supplier).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemInnerClick(v, position);
                    }
                }
            });
            TextView tv_supplier = (TextView) holder.getView(R.id.tv_supplier);
            tv_supplier.setText(context.getString(R.string.supplier)+data.getManufacturerLabel());

            holder.getView(R.id.rlayout_product_type).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemInnerClick(v, position);
                    }
                }
            });
            TextView tv_product_type = (TextView) holder.getView(R.id.tv_product_type);
            tv_product_type.setText(context.getString(R.string.product_type)+data.getProductModelLabel());

            final CuEditTextView editText = (CuEditTextView) holder.getView(R.id.editText);
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {


                    // Only text typed into the focused field updates the item and reports the edit.
                    if (editText.isFocused()) {
                        // Attribute "1" stores a float budget, and empty text counts as 0. For
                        // example, "12.5" stores 12.5 and "" stores 0. Input that cannot be parsed
                        // leaves the budget as it was.
                        if (data.getAttributes().equals("1")) {
                            String editCt = s.toString();
                            if (editCt.equals("")) {
                                editCt = "0";
                            }
                            // partial input such as "." or "-" is not a number yet
                            try {
                                data.setTotalGtBudget(Float.parseFloat(editCt));
                            } catch (NumberFormatException ignored) {
                            }
                        } else
                            data.setNum(s.toString());
                        if (listener != null) {
                            // Reported only after the item has been updated, with the edit field
                            // as the view.
                            listener.onItemInnerEdit(editText, position);
                        }
                    }
                }
            };


            TextView plan = (TextView) holder.getView(R.id.tv_buy_plan_num);

            // Drops watchers left from an earlier bind before setText, so filling a recycled field
            // cannot write this item's text into the item it showed before.
            editText.removeAllTextChangedListener();


            // Attribute "1" edits the budget as a signed decimal; any other value edits num with
            // plain number input.
            if (data.getAttributes().equals("1")) {

                plan.setText(context.getString(R.string.plan_acount));
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                editText.setText(String.valueOf(data.getTotalGtBudget()));

            } else {

                plan.setText(context.getString(R.string.buy_plan));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setText(data.getNum());
            }

            TextView tv_delect = (TextView) holder.getView(R.id.tv_delect);
            tv_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onItemInnerClick(v, position);
                    }
                }
            });

            editText.removeAllTextChangedListener();
            // The watcher is attached only after setText, so filling in the starting value neither
            // changes the item nor fires onItemInnerEdit.
            editText.addTextChangedListener(textWatcher);

        }


    }

    public void setfootView(View footView) {

        // Must be called before the footer holder is created; a holder that already exists keeps
        // the view it was given.
        this.footView = footView;
    }

    public interface RefriPlansModifyClickListener {
        /**
         * Fired for the throw type, supplier, product type and delete targets, with the position
         * captured at bind time.
         */
        void onItemInnerClick(View view, int position);

        /**
         * Fired after each edit in a focused field, once the item's budget or num has been
         * updated.
         */
        void onItemInnerEdit(View view, int position);

    }
}
