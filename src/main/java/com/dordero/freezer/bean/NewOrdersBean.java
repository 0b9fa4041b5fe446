/*
 * Holds a new order being filled in: header details about the user, agency, dealer company,
 * delivery address and contact, plus a list of line items. Each line item keeps its dropdown
 * choices as SelectByTypeBean.ListBean label/value pairs and its amounts as text. The inner
 * SubmitNewOrderListDataBean copies one line item's chosen values into plain strings.
 * SubmitNewOrdersBean carries the header fields and those flattened lines as public fields. The
 * choices must be set before the flattened copy is built, because that copy reads them only once,
 * in its constructor.
 */
package com.dordero.freezer.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewOrdersBean implements Serializable{
    private String userId;
    private String userName;
    /**
     * agencyName and agencyId start as empty strings, while the other header fields start null.
     * The getters here return fields unchanged, so callers still see null for an unset userId,
     * userName and the rest.
     */
    private String agencyName="";
    private String agencyId="";
    private String dealerCompanyId;
    private String masterPorter;//主业务
	private String arrivalAddress;//收货地址
	private String contact;//收货人

    public String getUserId() {
        return userId;
    }
    public String getMasterPorter() {
        return masterPorter;
    }

    public void setMasterPorter(String masterPorter) {
        this.masterPorter = masterPorter;
    }

	public String getArrivalAddress() {
		return arrivalAddress;
	}

	public void setArrivalAddress(String arrivalAddress) {
		this.arrivalAddress = arrivalAddress;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAgencyId() {
        return agencyId;
    }

    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDealerCompanyId() {
        return dealerCompanyId;
    }

    public void setDealerCompanyId(String dealerCompanyId) {
        this.dealerCompanyId = dealerCompanyId;
    }

    /**
     * Line items of the order. It stays null until setList is called, since no initializer creates
     * it.
     */
    List<NewOrderListDataBean> list;

    public List<NewOrderListDataBean> getList() {
        return list;
    }

    public void setList(List<NewOrderListDataBean> list) {
        this.list = list;
    }

    /**
     * One order line. Each dropdown choice is a label/value pair, and price, quantity, amount and
     * date are kept as strings.
     */
    public static class NewOrderListDataBean implements Serializable{
        public NewOrderListDataBean() {
        	// One shared empty label/value object is assigned to all nine choice fields, so each
        	// starts non-null and getValue can be called on it. Because it is a single instance,
        	// changing its label or value through any getter changes all nine, until a setter
        	// replaces that field.
        	SelectByTypeBean.ListBean defBean=new SelectByTypeBean.ListBean();
        	defBean.setLabel("");
        	defBean.setValue("");
        	attributes=defBean;
        	manufacturer=defBean;
        	productModel=defBean;
        	rebate=defBean;
        	channelType=defBean;
        	secondChannelType=defBean;
        	thirdChannelType=defBean;
        	purchaseForm=defBean;
			marketType=defBean;
        }
        SelectByTypeBean.ListBean attributes;//属性
        SelectByTypeBean.ListBean manufacturer;//制造商
        SelectByTypeBean.ListBean productModel;//服务车型
        SelectByTypeBean.ListBean rebate;//返利
        SelectByTypeBean.ListBean channelType;
        SelectByTypeBean.ListBean secondChannelType;
        SelectByTypeBean.ListBean thirdChannelType;
        SelectByTypeBean.ListBean purchaseForm;//购买形式
		SelectByTypeBean.ListBean marketType;
        String description;
        /**
         * unitPrice and num start as "0", and their getters also map null to "0". purchasingAmount
         * and expectedDate use "" for the same cases.
         */
        String unitPrice="0";
        String num="0";
        String purchasingAmount="";//进货金额
        String expectedDate="";//期望日期

        public SelectByTypeBean.ListBean getAttributes() {
            return attributes;
        }

        public void setAttributes(SelectByTypeBean.ListBean attributes) {
            this.attributes = attributes;
        }

        public SelectByTypeBean.ListBean getManufacturer() {
            return manufacturer;
        }

        public SelectByTypeBean.ListBean getProductModel() {
            return productModel;
        }

        public void setProductModel(SelectByTypeBean.ListBean productModel) {
            this.productModel = productModel;
        }

        public String getUnitPrice() {
            return  unitPrice==null?"0":unitPrice;
        }

        public void setUnitPrice(String unitPrice) {
            this.unitPrice = unitPrice;
        }

        public String getNum() {
            return num==null?"0":num;
        }



        public SelectByTypeBean.ListBean getRebate() {
            return rebate;
        }

        public void setRebate(SelectByTypeBean.ListBean rebate) {
            this.rebate = rebate;
        }

        public SelectByTypeBean.ListBean getChannelType() {
            return channelType;
        }

        public SelectByTypeBean.ListBean getSecondChannelType() {
            return secondChannelType;
        }

        public SelectByTypeBean.ListBean getThirdChannelType() {
            return thirdChannelType;
        }

        public void setThirdChannelType(SelectByTypeBean.ListBean thirdChannelType) {
            this.thirdChannelType = thirdChannelType;
        }

        public SelectByTypeBean.ListBean getPurchaseForm() {
            return purchaseForm;
        }

        public void setPurchaseForm(SelectByTypeBean.ListBean purchaseForm) {
            this.purchaseForm = purchaseForm;
        }

        public String getPurchasingAmount() {
            return purchasingAmount==null?"":purchasingAmount;
        }

        public void setPurchasingAmount(String purchasingAmount) {
            this.purchasingAmount = purchasingAmount;
        }

        public String getExpectedDate() {
            return expectedDate==null?"":expectedDate;
        }

        public void setExpectedDate(String expectedDate) {
            this.expectedDate = expectedDate;
        }
		public SelectByTypeBean.ListBean getMarketType() {
			return marketType;
		}

		public void setMarketType(SelectByTypeBean.ListBean marketType) {
			this.marketType = marketType;
		}

		public String getDescription() {
	        return description==null?"":description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

        public void setManufacturer(SelectByTypeBean.ListBean manufacturer) {
            this.manufacturer = manufacturer;
        }

        /**
         * An empty string is stored as "0". The argument must not be null, because isEmpty is
         * called on it directly.
         */
        public void setNum(String num) {
            if(num.isEmpty()){
                this.num="0";
            }else {
                this.num = num;
            }
        }

        /**
         * Setting the first channel level resets the second level to a fresh empty pair, and that
         * call in turn resets the third. So after setChannelType(x), both lower levels read value
         * "". Set the levels from top to bottom; calling this after the lower levels were chosen
         * wipes them.
         */
        public void setChannelType(SelectByTypeBean.ListBean channelType) {
            this.channelType = channelType;
			SelectByTypeBean.ListBean defBean=new SelectByTypeBean.ListBean();
			defBean.setLabel("");
			defBean.setValue("");
            setSecondChannelType(defBean);
        }

        /**
         * Resets only the third level, in the same way, and setThirdChannelType resets nothing.
         * For example, calling setSecondChannelType(y) clears a third level chosen earlier.
         */
        public void setSecondChannelType(SelectByTypeBean.ListBean secondChannelType) {
            this.secondChannelType = secondChannelType;
			SelectByTypeBean.ListBean defBean=new SelectByTypeBean.ListBean();
			defBean.setLabel("");
			defBean.setValue("");
            setThirdChannelType(defBean);
        }

        /**
         * Inner, non-static class, so each instance is created from a line item as item.new
         * SubmitNewOrderListDataBean(). It copies that item's chosen values at that moment, and
         * later edits to the item do not reach it.
         */
        public class SubmitNewOrderListDataBean{
            public SubmitNewOrderListDataBean() {
                // Runs after the field initializers, so unitPrice and purchasingAmount replace
                // their defaults with the getter results. For example, an item whose
                // purchasingAmount is null ends up with "" here, not "0". Every choice field read
                // here must be non-null, or getValue throws.
                unitPrice=getUnitPrice();
                num=getNum();
                rebate=getRebate().getValue();
                channelType=getChannelType().getValue();
                secondChannelType=getSecondChannelType().getValue();
                thirdChannelType=getThirdChannelType().getValue();
                purchaseForm=getPurchaseForm().getValue();
                purchasingAmount=getPurchasingAmount();
                expectedDate=getExpectedDate();
				marketType=getMarketType().getValue();
            }
            public String unitPrice="0";
            public String num="0";
            String purchasingAmount="0";//进货金额
            String expectedDate="";//期望日期
            /**
             * These three are filled by field initializers, which Java runs in order before the
             * constructor body, from the enclosing item's choices.
             */
            public String attributes=getAttributes().getValue();//属性
            public String manufacturer=getManufacturer().getValue();//制造商
            public String productModel=getProductModel().getValue();//服务车型
            public  String rebate;//返利
            String channelType;
            String secondChannelType;
            String thirdChannelType;
            String purchaseForm;//购买形式
			public String marketType;
        }
    }
    /**
     * Header plus flattened lines ready to be sent, with every field public. list starts as an
     * empty ArrayList, so callers can add flattened lines without creating it first.
     */
    public static class SubmitNewOrdersBean{
        public String userId;
        public String userName;
        public String agencyName="";
        public String agencyId="";
        public String dealerCompanyId;
		public String masterPorter;//主业务
		public String arrivalAddress;//收货地址
		public String contact;//收货人
		public String remark;
        public List<NewOrderListDataBean.SubmitNewOrderListDataBean> list=new ArrayList<>();
    }
}
