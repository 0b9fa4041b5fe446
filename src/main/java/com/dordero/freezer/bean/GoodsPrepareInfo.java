package com.dordero.freezer.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @Table 指定类所对应的表
 * name 表名称(必须以字母开头，如果是字母和数字需要加单引号)，默认将类名称带入。(1字母开头，如果是字母和数字需要加单引号)
 */
@Table(name = "goodsprepare_model", onCreated = "")
public class GoodsPrepareInfo implements Serializable {
    /**
     * Fixed serialization version. Changing it makes instances serialized with the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1L;
    @Column(name = "aid", isId = true, autoGen = true, property = "NOT NULL")
    private int aid;
    @Column(name = "id")
    private String id;
    @Column(name = "goodsName")
    private String goodsName;
    @Column(name = "goodsNum")
    private String goodsNum;
    @Column(name = "goodsAmount")
    private String goodsAmount;
    @Column(name = "goodsUnit")
    private String goodsUnit;
    @Column(name = "remark")
    private String remark;
    @Column(name = "prepareTime")
    private String prepareTime;
    @Column(name = "creator")
    private String creator;
    @Column(name = "creatorId")
    private String creatorId;
    @Column(name = "createTime")
    private String createTime;
    @Column(name = "assetsId")
    private String assetsId;
    @Column(name = "marking")
    private String marking;


    /**
     * Leaves all String fields null and aid at 0 until the database assigns a key on insert.
     */
    public GoodsPrepareInfo() {
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getId() {
        return id==null?"":id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName==null?"":goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsNum() {
        return goodsNum==null?"":goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGoodsAmount() {
        return goodsAmount==null?"":goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public String getGoodsUnit() {
        return goodsUnit==null?"":goodsUnit;
    }

    public void setGoodsUnit(String goodsUnit) {
        this.goodsUnit = goodsUnit;
    }

    public String getRemark() {
        return remark==null?"":remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * prepareTime and createTime are separate text columns. Each getter returns "" when its field
     * was never set.
     */
    public String getPrepareTime() {
        return prepareTime==null?"":prepareTime;
    }

    public void setPrepareTime(String prepareTime) {
        this.prepareTime = prepareTime;
    }

    public String getCreator() {
        return creator==null?"":creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatorId() {
        return creatorId==null?"":creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreateTime() {
        return createTime==null?"":createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAssetsId() {
        return assetsId==null?"":assetsId;
    }

    public void setAssetsId(String assetsId) {
        this.assetsId = assetsId;
    }

    public String getMarking() {
        return marking==null?"":marking;
    }

    public void setMarking(String marking) {
        this.marking = marking;
    }

    /**
     * Prints the raw fields, so unset values appear as null. marking and aid are not included.
     */
    @Override
    public String toString() {
        return "GoodsPrepareInfo [id=" + id + ", goodsName=" + goodsName + ", goodsNum=" + goodsNum + ", goodsAmount="
                + goodsAmount + ", goodsUnit=" + goodsUnit + ", remark=" + remark + ", prepareTime=" + prepareTime
                + ", creator=" + creator + ", creatorId=" + creatorId + ", createTime=" + createTime + ", assetsId="
                + assetsId + "]";
    }

    /**
     * Equality is decided only by the id strings obtained through getId, which never returns null.
     * As a result, two entries with no id compare equal. A non-GoodsPrepareInfo argument goes to
     * super.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof GoodsPrepareInfo) {
            GoodsPrepareInfo other = (GoodsPrepareInfo) o;
            try {
                return this.getId().equals(other.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.equals(o);
    }

    /**
     * Hashes the same getId value that equals compares, keeping the two consistent. A missing id
     * hashes as "", giving 0.
     */
    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
