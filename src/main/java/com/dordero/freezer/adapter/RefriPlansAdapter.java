/*
 * Binds a list of plan entries into cards with one view type. Each card shows dealer details, plan
 * and procured counts, and two sections of totals, budgets and available budgets, one from the gt
 * getters and one from the dg getters. onBindViewHolder writes every label as a resource string
 * with the value appended. It reopens all three collapsible sections and wires three icons that
 * fade each section in or out. Taps on the plan section or the look button go to one
 * OnItemClickListener with the bound position. The entry's review value decides whether the look
 * button or a state label is shown.
 */
package com.dordero.freezer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.RefriPlanBean;
import com.dordero.freezer.utils.BusinessUtil;

import java.util.List;

/**
 * Description: 采购计划列表 adapter
 */
public class RefriPlansAdapter extends RecyclerView.Adapter<RefriPlansAdapter.MyIViewHolder> {

    /**
     * Used only for resource lookups: label strings and the state colour passed to BusinessUtil.
     */
    private final Context context;
    /**
     * Held by reference, not copied; getItemCount and every bind read it directly, so the owner
     * must notify the adapter after changing it.
     */
    private final List<RefriPlanBean.ListBean> list;
    private LayoutInflater inflater;
    /**
     * Stays null until setOnItemClickListener is called; the plan-section tap checks for null
     * before reporting.
     */
    private OnItemClickListener listener;

    public RefriPlansAdapter(Context context, List<RefriPlanBean.ListBean> list) {
        this.context = context;
        this.list = list;
        // Created once from the context and reused for every holder instead of being looked up per
        // row.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public MyIViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout, so viewType is ignored; attachToRoot is false because
        // the RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.item_buy_plan, parent, false);
        return new MyIViewHolder(view);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyIViewHolder holder, final int position) {

        // listBean is the same element as list.get(position); both forms are used below.
        final RefriPlanBean.ListBean listBean = list.get(position);
        // Each text is the label resource followed directly by the raw value, with no separator
        // added here; numeric values go through String.valueOf first.
        holder.mTv_dealer_id.setText(context.getString(R.string.dealer_id) + list.get(position).getAgencyId());
        holder.mTv_dealer_name.setText(context.getString(R.string.dealer_name) + list.get(position).getAgencyName());
        holder.mTv_dealer_plan_num.setText(context.getString(R.string.dealer_plan_num) + String.valueOf(list.get(position).getTotalPlanPurchase()));
        holder.mTv_dealer_confirm_num.setText(context.getString(R.string.dealer_confirm_num) + String.valueOf(list.get(position).getProcured()));

        holder.mTv_dealer_people.setText(context.getString(R.string.dealer_people) + list.get(position).getLastUpdateUser());
        holder.mTv_dealer_time.setText(context.getString(R.string.dealer_time) + list.get(position).getLastUpdateTime());

        // These four fields take the gt values for plan purchase, budget, procured and available
        // budget, in that order; the next four take the dg values in the same order.
        holder.mTv_r_year_plan_num.setText(context.getString(R.string.r_year_plan_num) + String.valueOf(listBean.getTotalGtPlanPurchase()));
        holder.mTv_dealer_plan_budget.setText(context.getString(R.string.dealer_plan_budget) + String.valueOf(listBean.getTotalGtBudget()));
        holder.mTv_dealer_plan_num_can.setText(context.getString(R.string.dealer_plan_num_can) + String.valueOf(listBean.getGtProcured()));
        holder.mTv_r_year_confirm_num.setText(context.getString(R.string.r_year_confirm_num) + String.valueOf(listBean.getAvailableGtBudget()));

        holder.mTv_r_year_plan_num1.setText(context.getString(R.string.r_year_plan_num) + String.valueOf(listBean.getTotalDgPlanPurchase()));
        holder.mTv_dealer_plan_budget1.setText(context.getString(R.string.dealer_plan_budget1) + String.valueOf(listBean.getTotalDgBudget()));
        holder.mTv_dealer_plan_num_can1.setText(context.getString(R.string.dealer_plan_num_can1) + String.valueOf(listBean.getDgProcured()));
        holder.mTv_r_year_confirm_num1.setText(context.getString(R.string.r_year_confirm_num1) + String.valueOf(listBean.getAvailableDgBudget()));

        // The reported position is the one captured at this bind, not one looked up at tap time,
        // so it stays correct only while the list is unchanged or rebound after changes.
        holder.mRlayout_buy_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });
        // A recycled holder may show sections another plan collapsed; each bind opens them again.
        holder.mRlayout_buy_plan.setVisibility(View.VISIBLE);
        holder.mRlayout_gt.setVisibility(View.VISIBLE);
        holder.mRlayout_dg.setVisibility(View.VISIBLE);
        //年度采购条目点击展开
        holder.mIv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle reads its section's visibility at tap time, so the open or closed
                // state lives in the holder's views until the next bind reopens it.
                if (holder.mRlayout_buy_plan.getVisibility() == View.VISIBLE) {

                    // An alpha 1 to 0 fade is attached before hiding; the other branch attaches 0
                    // to 1 before showing, and the other two icons follow the same pattern.
                    holder.mRlayout_buy_plan.setAnimation(new AlphaAnimation(1F, 0F));
                    holder.mRlayout_buy_plan.setVisibility(View.GONE);

                } else {
                    holder.mRlayout_buy_plan.setAnimation(new AlphaAnimation(0F, 1F));
                    holder.mRlayout_buy_plan.setVisibility(View.VISIBLE);

                }
            }
        });
        //保温冰箱点击展开
        holder.mIv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.mRlayout_gt.getVisibility() == View.VISIBLE) {
                    holder.mRlayout_gt.setAnimation(new AlphaAnimation(1F, 0F));
                    holder.mRlayout_gt.setVisibility(View.GONE);
                } else {
                    holder.mRlayout_gt.setAnimation(new AlphaAnimation(0F, 1F));
                    holder.mRlayout_gt.setVisibility(View.VISIBLE);

                }
            }
        });
        //低温冰箱展开
        holder.mIv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.mRlayout_dg.getVisibility() == View.VISIBLE) {
                    holder.mRlayout_dg.setAnimation(new AlphaAnimation(1F, 0F));
                    holder.mRlayout_dg.setVisibility(View.GONE);
                } else {
                    holder.mRlayout_dg.setAnimation(new AlphaAnimation(0F, 1F));
                    holder.mRlayout_dg.setVisibility(View.VISIBLE);

                }
            }
        });
        // Sends the same callback as tapping the plan section, with the same bound position, so
        // the listener can tell the two apart only by the view.
        holder.tv_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onItemClick(v,position);
            }
        });

        // Review 1 shows only the look button. Any other value hides the button and shows a state
        // label whose text and colour BusinessUtil derives from the entry's state. For example,
        // review 0 takes the state-label branch.
        switch (listBean.getReview()) {

            case 1:
                holder.tv_look.setVisibility(View.VISIBLE);
                holder.mTv_examine_state.setVisibility(View.GONE);
                break;

            default:
                holder.mTv_examine_state.setVisibility(View.VISIBLE);
                holder.mTv_examine_state.setText(BusinessUtil.getStateDes(list.get(position).getState(), FreezerApplication.getSavedUser().isBinPing()));
                holder.mTv_examine_state.setTextColor(BusinessUtil.getStateColor(context, list.get(position).getState()));
                holder.tv_look.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Plain list size; this adapter adds no header or footer rows.
        return list.size();
    }

    /**
     * 设置
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; click handlers from earlier binds read this field at tap
        // time, so they use the new listener too.
        this.listener = listener;
    }

    /**
     * item点击回调
     */
    public interface OnItemClickListener {
        /**
         * view is the tapped plan section or look button; position is the adapter position
         * captured when the row was bound.
         */
        void onItemClick(View view, int position);
    }

    /**
     * Caches the views of item_buy_plan so each bind sets text and visibility without searching
     * the view tree again.
     */
    class MyIViewHolder extends IViewHolder {

        //状态
        TextView mTv_examine_state;
        TextView mTv_dealer_id;
        TextView mTv_dealer_name;
        TextView mTv_dealer_plan_num;
        TextView mTv_dealer_confirm_num;
        TextView mTv_dealer_people;
        TextView mTv_dealer_time;
        TextView mTv_r_year_plan_num;
        TextView mTv_dealer_plan_budget;
        TextView mTv_dealer_plan_num_can;
        TextView mTv_r_year_confirm_num;
        TextView mTv_r_year_plan_num1;
        TextView mTv_dealer_plan_budget1;
        TextView mTv_dealer_plan_num_can1;
        TextView mTv_r_year_confirm_num1;
        /**
         * The three collapsible sections, toggled by mIv_1, mIv_2 and mIv_3 in that order.
         */
        RelativeLayout mRlayout_buy_plan;
        RelativeLayout mRlayout_gt;
        RelativeLayout mRlayout_dg;
        TextView tv_plan_year;
        TextView tv_look;

        ImageView mIv_1;
        ImageView mIv_2;
        ImageView mIv_3;

        MyIViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * Looks up each view by id once per holder; an id absent from the layout leaves its field
         * null.
         */
        private void bindViews(View itemView) {
            mIv_1 = (ImageView) itemView.findViewById(R.id.iv_1);
            mTv_examine_state = (TextView) itemView.findViewById(R.id.tv_examine_state);
            mTv_dealer_id = (TextView) itemView.findViewById(R.id.tv_dealer_id);
            mTv_dealer_name = (TextView) itemView.findViewById(R.id.tv_dealer_name);
            mTv_dealer_plan_num = (TextView) itemView.findViewById(R.id.tv_dealer_plan_num);
            mTv_dealer_confirm_num = (TextView) itemView.findViewById(R.id.tv_dealer_confirm_num);
            mTv_dealer_people = (TextView) itemView.findViewById(R.id.tv_dealer_people);
            mTv_dealer_time = (TextView) itemView.findViewById(R.id.tv_dealer_time);

            mIv_2 = (ImageView) itemView.findViewById(R.id.iv_2);
            mTv_r_year_plan_num = (TextView) itemView.findViewById(R.id.tv_r_year_plan_num);
            mTv_dealer_plan_budget = (TextView) itemView.findViewById(R.id.tv_dealer_plan_budget);
            mTv_dealer_plan_num_can = (TextView) itemView.findViewById(R.id.tv_dealer_plan_num_can);
            mTv_r_year_confirm_num = (TextView) itemView.findViewById(R.id.tv_r_year_confirm_num);

            mIv_3 = (ImageView) itemView.findViewById(R.id.iv_3);
            mTv_r_year_plan_num1 = (TextView) itemView.findViewById(R.id.tv_r_year_plan_num1);
            mTv_dealer_plan_budget1 = (TextView) itemView.findViewById(R.id.tv_dealer_plan_budget1);
            mTv_dealer_plan_num_can1 = (TextView) itemView.findViewById(R.id.tv_dealer_plan_num_can1);
            mTv_r_year_confirm_num1 = (TextView) itemView.findViewById(R.id.tv_r_year_confirm_num1);



            mRlayout_buy_plan = (RelativeLayout) itemView.findViewById(R.id.rlayout_buy_plan);
            mRlayout_gt = (RelativeLayout) itemView.findViewById(R.id.rlayou_gt);
            mRlayout_dg = (RelativeLayout) itemView.findViewById(R.id.rlayou_dg);


            tv_plan_year = (TextView) itemView.findViewById(R.id.tv_plan_year);
            tv_look = (TextView) itemView.findViewById(R.id.tv_look);

        }


    }
}
