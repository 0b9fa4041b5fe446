package com.dordero.freezer.bean;

import java.util.List;

/**
 * Payload of common/getDealerList/: the dealers the user may pick.
 */
public class DealerListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A dealer: id is its dealer company id, companyId its agency id, plus its market type.
     */
    public static class ListBean {
        private String id;
        private String companyName;
        private String companyId;
        private String marketType;
        private String marketTypeName;

        public String getId() {
            return id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getMarketType() {
            return marketType;
        }

        public String getMarketTypeName() {
            return marketTypeName;
        }
    }
}
