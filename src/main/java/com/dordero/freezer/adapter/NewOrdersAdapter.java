/*
 * Binds editable order lines in a RecyclerView adapter and appends one footer row after them.
 * getItemCount adds one slot, getItemViewType gives every position at or past the data count the
 * footer type, onCreateViewHolder wraps the view passed to setfootView for that type, and bindData
 * skips that slot. Each line shows labelled choice fields whose taps go to the OnItemInnerClick
 * callback, plus a delete control and price and quantity fields. Edits to price or quantity are
 * written back into the bean along with the recomputed purchase amount. Edit watchers join a field
 * only after a touch lifts on it, and each bind clears them before anything else.
 */
package com.dordero.freezer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.bean.NewOrdersBean;
import com.dordero.freezer.view.CuEditTextView;

import java.util.List;

@SuppressLint("SetTextI18n")
public class NewOrdersAdapter extends CommonRecycleAdapter<NewOrdersBean.NewOrderListDataBean>{

    /**
     * Footer row view. It must be set with setfootView before the footer holder is created, since
     * onCreateViewHolder wraps it as is.
     */
    private  View footView;
    /**
     * View type returned for the footer slot.
     */
    private  int FootViewType = 1;
    private OnItemInnerClick itemInnerClick;

    public NewOrdersAdapter(Context context, List<NewOrdersBean.NewOrderListDataBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public int getItemCount()
    {
        return super.getItemCount() + 1;//原来的基础上加1 脚部布局
    }

    //布局类型
    @Override
    public int getItemViewType(int position)
    {
        // With 3 beans, getItemCount is 4 and position 3 is the only one at or past 3, so it is
        // the footer.
        if ( position >= super.getItemCount())
        {
            return FootViewType;
        }
        return super.getItemViewType(position);
    }

    //获得什么类型的holder
    private boolean isFootView(int viewType)
    {
        return viewType == FootViewType;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isFootView(viewType)){
            return new CommonViewHolder(footView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setfootView(View footView){
        this.footView = footView;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    void bindData(final CommonViewHolder holder, final int position) {
        // Skips the footer slot, which has no bean behind it.
        if (position<dataList.size()){
            View itemView = holder.itemView;
            final NewOrdersBean.NewOrderListDataBean dataBean = dataList.get(position);
            final TextView mTvAttributesItemNewOrderView = holder.getView(R.id.tv_attributes);
            final TextView mTvManufacturerItemNewOrderView = holder.getView(R.id.tv_manufacturer);
            final TextView mTvProductModelItemNewOrderView = holder.getView(R.id.tv_product_model);
            final CuEditTextView mTvUnitPriceItemNewOrderView = holder.getView(R.id.tv_unit_price);
            final CuEditTextView mTvNumItemNewOrderView = holder.getView(R.id.tv_num);
            final TextView mTvRebateItemNewOrderView = holder.getView(R.id.tv_rebate);
            final TextView mTvChannelTypeItemNewOrderView = holder.getView(R.id.tv_channel_type);
            final TextView mTvSecondChannelTypeItemNewOrderView = holder.getView(R.id.tv_second_channel_type);
            final TextView mTvThirdChannelTypeItemNewOrderView = holder.getView(R.id.tv_third_channel_type);
            final TextView mTvPurchaseFormItemNewOrderView = holder.getView(R.id.tv_purchase_form);
            final TextView tv_time = holder.getView(R.id.tv_time);
            final CuEditTextView tv_purchasing_amount = holder.getView(R.id.tv_purchasing_amount);
            TextView tv_market_type = holder.getView(R.id.tv_market_type);
            TextView tv_product_model_des = holder.getView(R.id.tv_product_model_des);
            // These calls run before the fields are refilled and before new watchers can be added.
            // The watchers below capture this row's bean, and any left from an earlier bind of
            // this reused holder would otherwise keep writing into the earlier bean.
            mTvUnitPriceItemNewOrderView.removeAllTextChangedListener();
            mTvNumItemNewOrderView.removeAllTextChangedListener();
            tv_purchasing_amount.removeAllTextChangedListener();

            // Each choice field is its label plus the nested bean's label, so these nested beans
            // must be non-null when bound.
            mTvAttributesItemNewOrderView.setText(context.getString(R.string.attributes)+dataBean.getAttributes().getLabel());
            mTvManufacturerItemNewOrderView.setText(context.getString(R.string.manufacturer)+dataBean.getManufacturer().getLabel());
            mTvProductModelItemNewOrderView.setText(context.getString(R.string.product_model)+dataBean.getProductModel().getLabel());
            mTvUnitPriceItemNewOrderView.setText(dataBean.getUnitPrice());
            mTvRebateItemNewOrderView.setText(context.getString(R.string.rebate)+dataBean.getRebate().getLabel());
            mTvChannelTypeItemNewOrderView.setText(context.getString(R.string.channel_type)+dataBean.getChannelType().getLabel());
            mTvSecondChannelTypeItemNewOrderView.setText(context.getString(R.string.second_channel_type)+dataBean.getSecondChannelType().getLabel());
            mTvThirdChannelTypeItemNewOrderView.setText(context.getString(R.string.third_channel_type)+dataBean.getThirdChannelType().getLabel());
            mTvPurchaseFormItemNewOrderView.setText(context.getString(R.string.purchase_form)+dataBean.getPurchaseForm().getLabel());
            tv_market_type.setText(context.getString(R.string.market_type)+dataBean.getMarketType().getLabel());
            tv_time.setText(context.getString(R.string.time)+dataBean.getExpectedDate());
            tv_product_model_des.setText(context.getString(R.string.description)+dataBean.getDescription());
            // The amount is recomputed from the stored price and quantity on every bind, as
            // doubles: price "2.5" and num "4" give "10.0". Both strings must parse with
            // Double.valueOf, or the bind throws NumberFormatException.
            dataBean.setPurchasingAmount(String.valueOf(Double.valueOf(dataBean.getUnitPrice())*Double.valueOf(dataBean.getNum())));
            // The amount field is display only here. It is refreshed from price and quantity edits.
            tv_purchasing_amount.setEnabled(false);
            mTvNumItemNewOrderView.setText(dataBean.getNum());
            tv_purchasing_amount.setText(dataBean.getPurchasingAmount());
            // The position is the one captured at this bind. itemInnerClick is called with no null
            // check, so setOnItemInnerClick has to be called before any tap, and the receiver
            // tells the fields apart by the view passed in.
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemInnerClick.onItemInnerClick(v,position);
                }
            });
            // The choice fields below forward their taps the same way.
            mTvAttributesItemNewOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemInnerClick.onItemInnerClick(v,position);
                }
            });
            mTvManufacturerItemNewOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemInnerClick.onItemInnerClick(v,position);
                }
            });
            mTvProductModelItemNewOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemInnerClick.onItemInnerClick(v,position);
                }
            });

            mTvRebateItemNewOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemInnerClick.onItemInnerClick(v,position);
                }
            });

            mTvChannelTypeItemNewOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemInnerClick.onItemInnerClick(v,position);
                }
            });

            mTvSecondChannelTypeItemNewOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemInnerClick.onItemInnerClick(v,position);
                }
            });

            mTvThirdChannelTypeItemNewOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemInnerClick.onItemInnerClick(v,position);
                }
            });

            mTvPurchaseFormItemNewOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemInnerClick.onItemInnerClick(v,position);
                }
            });
          // Deletes the bean at the captured position and redraws every row with
          // notifyDataSetChanged. The rows after it then rebind with their new positions instead
          // of keeping the old ones.
          holder.getView(R.id.tv_delect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataList.remove(position);
                    notifyDataSetChanged();
                }
            });
            // Built fresh on each bind, so it closes over this row's bean and views.
            final TextWatcher priceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only edits made while the field has focus reach the bean. An emptied price,
                    // or a lone "." on the way to ".5", counts as 0, and the amount follows the new price.
                    if (mTvUnitPriceItemNewOrderView.isFocused()){
                        dataBean.setUnitPrice(s.toString().equals("")||s.toString().equals(".")?"0":s.toString());
                        dataBean.setPurchasingAmount(String.valueOf(Double.valueOf(dataBean.getUnitPrice())*Double.valueOf(dataBean.getNum())));
                        tv_purchasing_amount.setText(dataBean.getPurchasingAmount());
                    }
                }
            };
            // Attaches the price watcher only after a touch lifts on the field, so setText during
            // the bind never writes back. Returning false leaves the touch to the field, which
            // still takes focus and places the cursor. Each lift adds the watcher again until the
            // next bind clears it, and a second copy only writes the same values again.
            mTvUnitPriceItemNewOrderView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction()==MotionEvent.ACTION_UP){
                        mTvUnitPriceItemNewOrderView.addTextChangedListener(priceWatcher);
                    }
                    return false;
                }
            });
            final TextWatcher numWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Quantity follows the price rules, except that only an empty text becomes
                    // "0". Example: with price "2.5" and the quantity cleared, num becomes "0" and
                    // the amount "0.0".
                    if (mTvNumItemNewOrderView.isFocused()){
                        String  num = s.toString().equals("")?"0":s.toString();
                        dataBean.setNum(num);
                        dataBean.setPurchasingAmount(String.valueOf(Double.valueOf(dataBean.getUnitPrice())*Double.valueOf(dataBean.getNum())));
                        tv_purchasing_amount.setText(dataBean.getPurchasingAmount());
                    }
                }
            };
            // Uses the same touch-up attachment as the price field.
            mTvNumItemNewOrderView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction()==MotionEvent.ACTION_UP){
                        mTvNumItemNewOrderView.addTextChangedListener(numWatcher);
                    }
                    return false;
                }
            });
            final TextWatcher amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Copies the amount text into the bean unparsed, and only while the field has
                    // focus.
                    if (tv_purchasing_amount.isFocused()){
                        dataBean.setPurchasingAmount(s.toString());
                    }
                }
            };
            // Uses the same touch-up attachment as the other two edit fields.
            tv_purchasing_amount.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction()==MotionEvent.ACTION_UP){
                        tv_purchasing_amount.addTextChangedListener(amountWatcher);
                    }
                    return false;
                }
            });

        }
    }
    /**
     * Callback for taps on a line's choice and date fields. view is the tapped field and position
     * is the line's index at bind time.
     */
    public interface OnItemInnerClick{
        void onItemInnerClick(View view, int position);
    }

    /**
     * Replaces any earlier callback, and one receiver serves every line.
     */
    public void setOnItemInnerClick(OnItemInnerClick click){
        itemInnerClick = click;
    }

}
