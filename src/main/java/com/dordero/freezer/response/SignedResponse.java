package com.dordero.freezer.response;

import com.dordero.freezer.bean.AssetsInfo;
import com.dordero.freezer.bean.GoodsCompetitorInfo;
import com.dordero.freezer.bean.GoodsPrepareInfo;
import com.dordero.freezer.bean.SignedImageInfo;
import com.dordero.freezer.bean.StoreInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * onCreated is empty, so no extra SQL runs after xUtils creates the table.
 */
@Table(name = "signedr_model", onCreated = "")                                                                                                  //表名
public class SignedResponse implements Serializable {
    /**
     * autoGen lets the database assign id when the row is saved. Until then the field holds the
     * int default of 0.
     */
    @Column(name = "id", isId = true, autoGen = true, property = "NOT NULL")
    private int id;

    @Column(name = "userInfo")
    private String userInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Column(name = "assetsInfo")
    private AssetsInfo assetsInfo;//冰柜信息

    @Column(name = "storeInfo")
    private StoreInfo storeInfo;//门店信息

    @Column(name = "checkRecordInfo")
    private CheckRecordInfo checkRecordInfo;//拜访记录

    @Column(name = "checkRecordUUID")
    private String checkRecordUUID;//拜访记录UUID

    @Column(name = "goodsCompetitorInfo")
    private ArrayList<GoodsCompetitorInfo> goodsCompetitorInfo;//竞品信息

    @Column(name = "goodsPrepareInfo")
    private ArrayList<GoodsPrepareInfo> goodsPrepareInfo;//备货信息信息

    @Column(name = "imageInfo")
    private List<SignedImageInfo> imageInfo;//上传的图片信息

    /**
     * Starts as "" rather than null, and the getter still maps any later null back to "".
     */
    @Column(name = "mal_remark")
    private String mal_remark="";//故障类型描述

    @Column(name = "malfunction")
    private String malfunction="";//故障类型

    @Column(name = "createTime")
    private String createTime;//拜访时间


    public String getUserInfo() {
        return userInfo==null?"":userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }


    public StoreInfo getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfo storeInfo) {
        this.storeInfo = storeInfo;
    }

    /**
     * Unlike the String and list getters, the object getters such as this one return null when the
     * field is unset.
     */
    public AssetsInfo getAssetsInfo() {
        return assetsInfo;
    }

    public void setAssetsInfo(AssetsInfo assetsInfo) {
        this.assetsInfo = assetsInfo;
    }


    public ArrayList<GoodsCompetitorInfo> getGoodsCompetitorInfo() {
        // The empty list returned for null is not stored in the field, so items added to it do not
        // reach this object unless they are passed to setGoodsCompetitorInfo.
        return goodsCompetitorInfo==null?new ArrayList<GoodsCompetitorInfo>():goodsCompetitorInfo;
    }

    public void setGoodsCompetitorInfo(ArrayList<GoodsCompetitorInfo> goodsCompetitorInfo) {
        this.goodsCompetitorInfo = goodsCompetitorInfo;
    }

    public ArrayList<GoodsPrepareInfo> getGoodsPrepareInfo() {
        return goodsPrepareInfo==null?new ArrayList<GoodsPrepareInfo>():goodsPrepareInfo;
    }

    public void setGoodsPrepareInfo(ArrayList<GoodsPrepareInfo> goodsPrepareInfo) {
        this.goodsPrepareInfo = goodsPrepareInfo;
    }

    public List<SignedImageInfo> getImageInfo() {
        return imageInfo==null?new ArrayList<SignedImageInfo>():imageInfo;
    }

    public void setImageInfo(List<SignedImageInfo> imageInfo) {
        this.imageInfo = imageInfo;
    }


    public String getMal_remark() {
        return mal_remark==null?"":mal_remark;
    }

    public void setMal_remark(String mal_remark) {
        this.mal_remark = mal_remark;
    }

    public String getMalfunction() {
        return malfunction==null?"":malfunction;
    }

    public void setMalfunction(String malfunction) {
        this.malfunction = malfunction;
    }

    public String getCreateTime() {
        return createTime==null?"":createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCheckRecordUUID() {
        return checkRecordUUID==null?"":checkRecordUUID;
    }

    public void setCheckRecordUUID(String checkRecordUUID) {
        this.checkRecordUUID = checkRecordUUID;
    }

    public CheckRecordInfo getCheckRecordInfo() {
        return checkRecordInfo;
    }

    public void setCheckRecordInfo(CheckRecordInfo checkRecordInfo) {
        this.checkRecordInfo = checkRecordInfo;
    }
}
