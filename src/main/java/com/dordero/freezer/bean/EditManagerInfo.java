/*
 * Holds the values of one edited goods item as strings, together with the item's id. Every getter
 * returns an empty string in place of null, so a default instance reads as all empty.
 */
package com.dordero.freezer.bean;

public class EditManagerInfo {
    private String goodsBrand;   //商品品牌
    private String goodsNum;   //商品数量
    private String goodsAmount;    //商品金额
    private String goodsUnit;    //商品单位
    private String comment;    //备注
    private String itemId;//编辑项id

    /**
     * Leaves all fields null; the getters still yield empty strings.
     */
    public EditManagerInfo(){

    };

    /**
     * Every parameter is a String, so the compiler cannot catch swapped arguments; quantity and
     * amount are kept as unparsed text.
     */
    public EditManagerInfo(String goodsBrand, String goodsNum, String goodsAmount, String goodsUnit, String comment, String itemId) {
        this.goodsBrand = goodsBrand;
        this.goodsNum = goodsNum;
        this.goodsAmount = goodsAmount;
        this.goodsUnit = goodsUnit;
        this.comment = comment;
        this.itemId = itemId;
    }

    public String getGoodsBrand() {
        return goodsBrand == null ? "" : goodsBrand;
    }

    public void setGoodsBrand(String goodsBrand) {
        this.goodsBrand = goodsBrand;
    }

    public String getGoodsNum() {
        return goodsNum == null ? "" : goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGoodsAmount() {
        return goodsAmount == null ? "" : goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public String getGoodsUnit() {
        return goodsUnit == null ? "" : goodsUnit;
    }

    public void setGoodsUnit(String goodsUnit) {
        this.goodsUnit = goodsUnit;
    }

    public String getComment() {
        return comment == null ? "" : comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Reads as an empty string when the id was never set, like the other fields.
     */
    public String getItemId() {
        return itemId == null ? "" : itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
