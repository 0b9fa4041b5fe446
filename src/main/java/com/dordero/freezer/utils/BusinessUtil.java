package com.dordero.freezer.utils;

import android.content.Context;

/**
 * Review states of purchase plans and orders: 0 submitted, 1 rejected, 2 to 7 passed review level
 * state-1, 8 and above fully approved (orders may then be placed, see NewOrdersActivity).
 */
public class BusinessUtil {
    private static final int STATE_PENDING = 0, STATE_REJECTED = 1, STATE_APPROVED = 8;

    /** Bin-ping users see the levels in between as one "in review" state. */
    public static String getStateDes(int state, boolean isBinPing) {
        if (state == STATE_PENDING) {
            return "待审核";
        } else if (state == STATE_REJECTED) {
            return "已驳回";
        } else if (state >= STATE_APPROVED) {
            return "审核通过";
        } else if (state > STATE_REJECTED) {
            return isBinPing ? "审核中" : "第" + (state - 1) + "级审核通过";
        }
        return "未知状态";
    }

    public static int getStateColor(Context context, int state) {
        int color;
        if (state == STATE_PENDING) {
            color = android.R.color.holo_orange_dark;
        } else if (state == STATE_REJECTED) {
            color = android.R.color.holo_red_dark;
        } else if (state >= STATE_APPROVED) {
            color = android.R.color.holo_green_dark;
        } else {
            color = android.R.color.holo_blue_dark;
        }
        return context.getResources().getColor(color);
    }

    public static String getOrderStateDes(int state, boolean isBinPing) {
        return getStateDes(state, isBinPing);
    }

    public static int getOrderStateColor(int state, Context context, boolean isBinPing) {
        return getStateColor(context, state);
    }
}
