package com.dordero.freezer.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of getImportantNotificationList/: one entry per kind of notice. getList returns an
 * empty list for null.
 */
public class NotificationListBean {
    private List<NotificationBean> list;

    public List<NotificationBean> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * A kind of notice: its newest title, content and time, and count of unread ones. msgType
     * names the kind (e.g. "采购规划", "站内信") and decides which screen a tap opens.
     */
    public static class NotificationBean {
        private String msgTitle;
        private String msgContent;
        private String msgTime;
        private String msgType;
        private int count;

        public String getMsgTitle() {
            return msgTitle;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public String getMsgTime() {
            return msgTime;
        }

        public String getMsgType() {
            return msgType == null ? "" : msgType;
        }

        public int getCount() {
            return count;
        }
    }
}
