/*
 * Models an order listing: an outer object holds a total and a list of order records, and each
 * record carries order, remittance, shipping and sign-off details. Gson @SerializedName
 * annotations bind camelCase JSON keys to the snake_case fields, while unannotated fields bind to
 * keys equal to their own names. Reads go through getters that turn null Strings into "" and a
 * null list into an empty one, so display code needs no null checks. Numbers come back as stored,
 * with 0 for anything never set, and setters store values unchanged, null included.
 */
package com.dordero.freezer.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderListBean {

    /**
     * Kept as the String it arrives as; nothing here parses it or checks it against the size of
     * the list.
     */
    private String total;
    /**
     * Stays null when the source has no list, so read it through getList rather than directly.
     */
    private List<OrderBean> list;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * On null this returns a new empty ArrayList on each call without storing it, so items added
     * to that result are lost; call setList first when building a listing by hand.
     */
    public List<OrderBean> getList() {
        return list == null ? new ArrayList<OrderBean>() : list;
    }

    public void setList(List<OrderBean> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing OrderListBean; code
     * outside this class must create one as outer.new OrderBean() rather than new OrderBean().
     */
    public class OrderBean {
        private String creator;

        //进货状态
        @SerializedName("orderStatus")
        private int order_status;

        /**
         * The status fields are plain ints, so a key missing from the JSON leaves 0, which cannot
         * be told apart from a status sent as 0.
         */
        @SerializedName("confirmStatus")
        private int confirm_status;//确认状态

        /**
         * The three voucher image paths are separate fields rather than a list; each getter turns
         * a missing path into "", so a check for an image should test isEmpty() rather than null.
         */
        @SerializedName("image1Path")
        private String image1_path;//第一张凭证的图片路径
        @SerializedName("image2Path")
        private String image2_path;//第二张凭证的图片路径
        @SerializedName("image3Path")
        private String image3_path;//第三张凭证的图片路径
        @SerializedName("consignNum")
        private int consign_num;//发货数量
        @SerializedName("remitPersion")
        private String remit_persion;//汇款人
        @SerializedName("arrivalAddress")
        private String arrival_address;//到货地址

        @SerializedName("needNum")
        private int need_num;//需求数量
        @SerializedName("productModel")
        private String product_model;//产品型号
        @SerializedName("createDate")
        private String create_date;//创建时间
        @SerializedName("purchaseType")
        private String purchase_type;//采购方式
        @SerializedName("phoneNum")
        private String phone_num;//手机号码
        @SerializedName("signNum")
        private int sign_num;//签收数量
        @SerializedName("signStatus")
        private int sign_status;//签收状态
        @SerializedName("signedPersion")
        private String signed_persion;//签收人
        private String attributes;//机型属性

        @SerializedName("expectDate")
        private String expect_date;//期望到货时间

        @SerializedName("remitDate")
        private String remit_date;//汇款日期
        private String manufacturer;//生产厂家
        /**
         * A double here, while remit_money below is a String; getPurchase_money gives 0.0 when
         * unset but getRemit_money gives "", and arithmetic on the remittance amount needs the
         * text parsed first.
         */
        @SerializedName("purchaseMoney")
        private double purchase_money;//进货款
        private String remark;//备注
        @SerializedName("consignDate")
        private String consign_date;//发货日期
        @SerializedName("orderNo")
        private String order_no;//单号
        @SerializedName("remitMoney")
        private String remit_money;//汇款金额
        /**
         * Unit price as a double; nothing here multiplies it by a quantity, so totals such as
         * purchase_money are stored values and not derived.
         */
        private double price;//单价
        private String rebate;//返利
        @SerializedName("logisticsStatus")
        private String logistics_status;//物流状态
        /**
         * signDate and signPerson are already camelCase, so they bind without annotation;
         * signed_persion is a separate field bound from the key "signedPersion".
         */
        private String signDate;//签收时间

        private String signPerson;//送收人

        @SerializedName("consignStatus")
        private int consign_status;//发货状态

        @SerializedName("createId")
        private int create_id;//创建人id
        private String modifier;//修改人

        /**
         * Like every String getter in OrderBean, this returns "" for null; the setter still stores
         * null, so the field itself may be null even though reads never show it.
         */
        public String getCreator() {
            return creator == null ? "" : creator;
        }


        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getSignDate() {
            return signDate == null ? "" : signDate;
        }

        public void setSignDate(String signDate) {
            this.signDate = signDate;
        }

        public String getSignPerson() {
            return signPerson == null ? "" : signPerson;
        }

        public void setSignPerson(String signPerson) {
            this.signPerson = signPerson;
        }

        public String getOrder_no() {
            return order_no == null ? "" : order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        /**
         * Number getters return the primitive field as is, so an absent count reads as 0.
         */
        public int getConsign_num() {
            return consign_num;
        }

        public void setConsign_num(int consign_num) {
            this.consign_num = consign_num;
        }

        public int getNeed_num() {
            return need_num;
        }

        public void setNeed_num(int need_num) {
            this.need_num = need_num;
        }

        /**
         * Dates such as expect_date are kept as Strings in whatever format they arrive in; nothing
         * here parses or validates them.
         */
        public String getExpect_date() {
            return expect_date == null ? "" : expect_date;
        }

        public void setExpect_date(String expect_date) {
            this.expect_date = expect_date;
        }

        public String getRemit_persion() {
            return remit_persion == null ? "" : remit_persion;
        }

        public void setRemit_persion(String remit_persion) {
            this.remit_persion = remit_persion;
        }

        /**
         * Returns 0.0 for an order whose JSON carried no purchaseMoney key.
         */
        public double getPurchase_money() {
            return purchase_money;
        }

        public void setPurchase_money(double purchase_money) {
            this.purchase_money = purchase_money;
        }

        public String getManufacturer() {
            return manufacturer == null ? "" : manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getArrival_address() {
            return arrival_address == null ? "" : arrival_address;
        }

        public void setArrival_address(String arrival_address) {
            this.arrival_address = arrival_address;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public int getCreate_id() {
            return create_id;
        }

        public void setCreate_id(int create_id) {
            this.create_id = create_id;
        }


        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getSign_status() {
            return sign_status;
        }

        public void setSign_status(int sign_status) {
            this.sign_status = sign_status;
        }

        public int getSign_num() {
            return sign_num;
        }

        public void setSign_num(int sign_num) {
            this.sign_num = sign_num;
        }

        public String getPhone_num() {
            return phone_num == null ? "" : phone_num;
        }

        public void setPhone_num(String phone_num) {
            this.phone_num = phone_num;
        }

        public String getCreate_date() {
            return create_date == null ? "" : create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }


        public String getSigned_persion() {
            return signed_persion == null ? "" : signed_persion;
        }

        public void setSigned_persion(String signed_persion) {
            this.signed_persion = signed_persion;
        }


        public String getProduct_model() {
            return product_model == null ? "" : product_model;
        }

        public void setProduct_model(String product_model) {
            this.product_model = product_model;
        }

        public String getPurchase_type() {
            return purchase_type == null ? "" : purchase_type;
        }

        public void setPurchase_type(String purchase_type) {
            this.purchase_type = purchase_type;
        }


        public String getRebate() {
            return rebate == null ? "" : rebate;
        }

        public void setRebate(String rebate) {
            this.rebate = rebate;
        }

        public String getConsign_date() {
            return consign_date == null ? "" : consign_date;
        }

        public void setConsign_date(String consign_date) {
            this.consign_date = consign_date;
        }

        public int getConfirm_status() {
            return confirm_status;
        }

        public void setConfirm_status(int confirm_status) {
            this.confirm_status = confirm_status;
        }

        public String getImage1_path() {
            return image1_path == null ? "" : image1_path;
        }

        public void setImage1_path(String image1_path) {
            this.image1_path = image1_path;
        }

        public String getRemit_date() {
            return remit_date == null ? "" : remit_date;
        }

        public void setRemit_date(String remit_date) {
            this.remit_date = remit_date;
        }


        public String getAttributes() {
            return attributes == null ? "" : attributes;
        }

        public void setAttributes(String attributes) {
            this.attributes = attributes;
        }


        public String getImage2_path() {
            return image2_path == null ? "" : image2_path;
        }

        public void setImage2_path(String image2_path) {
            this.image2_path = image2_path;
        }

        public String getImage3_path() {
            return image3_path == null ? "" : image3_path;
        }

        public void setImage3_path(String image3_path) {
            this.image3_path = image3_path;
        }

        public int getConsign_status() {
            return consign_status;
        }

        public void setConsign_status(int consign_status) {
            this.consign_status = consign_status;
        }

        /**
         * Returned as text, so a value like "1500.00" stays a String and an absent one reads as ""
         * rather than 0.
         */
        public String getRemit_money() {
            return remit_money == null ? "" : remit_money;
        }

        public void setRemit_money(String remit_money) {
            this.remit_money = remit_money;
        }

        public String getRemark() {
            return remark == null ? "" : remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getLogistics_status() {
            return logistics_status == null ? "" : logistics_status;
        }

        public void setLogistics_status(String logistics_status) {
            this.logistics_status = logistics_status;
        }


        public String getModifier() {
            return modifier == null ? "" : modifier;
        }

        public void setModifier(String modifier) {
            this.modifier = modifier;
        }
    }
}
