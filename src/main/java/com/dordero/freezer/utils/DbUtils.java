/*
 * Keeps one lazily opened xUtils SQLite database and uses it as local storage for sign-in records.
 * savaSignedInfo flattens a SignedResponse into a single SignedLocalInfo row and saves its
 * competitor and prepare goods lists in their own tables, each row tagged with the record's
 * createTime. getSignedList reverses this, joining goods rows back by that tag and splitting the
 * stored image string. The other helpers check whether an asset has a record and delete records,
 * either all of them or by createTime. Every database call here catches DbException and only
 * prints it, so failures show up to callers as null, false or 0 results.
 */
package com.dordero.freezer.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dordero.freezer.bean.AssetsInfo;
import com.dordero.freezer.bean.GoodsCompetitorInfo;
import com.dordero.freezer.bean.GoodsPrepareInfo;
import com.dordero.freezer.bean.SignedImageInfo;
import com.dordero.freezer.bean.SignedLocalInfo;
import com.dordero.freezer.bean.StoreInfo;
import com.dordero.freezer.response.CheckRecordInfo;
import com.dordero.freezer.response.SignedResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DbUtils {

    /**
     * Shared database handle, null until the first getInstance call opens it; the helpers below
     * reach the database through getInstance rather than this field.
     */
    private static DbManager manager;

    /**
     * Returns the cached handle and calls init only when none exists yet, so the DaoConfig below
     * is applied once while the field stays set.
     */
    public static DbManager getInstance() {
        if (manager == null) {
            manager = init();
        }
        return manager;
    }

    /**
     * Builds the xUtils configuration for yuebing.db at schema version 4 and opens it through
     * x.getDb, which invokes the listeners set here.
     */
    private static DbManager init() {
        /*db配置信息*/
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("yuebing.db")
                .setDbVersion(4)//若数据库言出增加字段，版本号要加1。
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Write-ahead logging is switched on each time the database is opened.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        // Only three version pairs are handled: 2 to 3, 3 to 4, and 2 to 4; any
                        // other pair, such as 1 to 4, adds no columns. Raising the version in the
                        // config needs a matching branch here.
                        if (newVersion == 3
                                && oldVersion == 2) {
                            // A failed addColumn is only printed, and onUpgrade then returns
                            // normally.
                            try {
                                db.addColumn(SignedLocalInfo.class, "assetTypeName");
                                db.addColumn(SignedLocalInfo.class, "contacts");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        if (newVersion == 4
                                && oldVersion == 3) {
                            try {
                                db.addColumn(SignedLocalInfo.class, "checkRecordUUID");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        // A device still at version 2 that moves straight to 4 takes only this
                        // branch, so it must add the columns of both steps, all three of them.
                        if (newVersion == 4
                                && oldVersion == 2) {
                            try {
                                db.addColumn(SignedLocalInfo.class, "assetTypeName");
                                db.addColumn(SignedLocalInfo.class, "contacts");
                                db.addColumn(SignedLocalInfo.class, "checkRecordUUID");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                        // Logs each table's name when xUtils creates it.
                        Log.i("JAVA", "onTableCreated：" + table.getName());
                    }
                });
        return x.getDb(daoConfig);
    }

    /**
     * Saves one sign-in record: the fields of the response and its parts are copied into a new
     * SignedLocalInfo row, with the image string and fault fields passed in as arguments.
     */
    public static void savaSignedInfo(SignedResponse model, String imageInfo, String mal_remark, String malfunction) {
        try {
            SignedLocalInfo info = new SignedLocalInfo();
            info.setMal_remark(mal_remark);
            info.setMalfunction(malfunction);
            AssetsInfo assetsInfo = model.getAssetsInfo();
            StoreInfo storeInfo = model.getStoreInfo();
            // Asset and store columns are filled only when those parts are present; otherwise they
            // keep the defaults of a new SignedLocalInfo.
            if (assetsInfo != null) {
                info.setAgencyName(assetsInfo.getAgencyName());
                info.setAgencyId(assetsInfo.getAgency());
                info.setAssetId(assetsInfo.getId());
                info.setAssetTypeName(assetsInfo.getAssetTypeName());
                info.setAssetProductModel(assetsInfo.getProductModel());
                info.setAssetRfid(assetsInfo.getRfid());
                info.setAssetsNum(assetsInfo.getAssetsNum());
                info.setBangency(assetsInfo.isBangency());
            }
            info.setImageInfo(imageInfo);
            info.setCreateTime(model.getCreateTime());
            if (model.getCheckRecordInfo() != null) {
                info.setDetailAddress(model.getCheckRecordInfo().getDetailAddress());
                info.setLocationLatitude(model.getCheckRecordInfo().getLatitude());
                info.setLocationLongitude(model.getCheckRecordInfo().getLongitude());
                info.setRemark(model.getCheckRecordInfo().getRemark());
            }
            info.setUserInfo(model.getUserInfo());
            info.setCheckRecordUUID(model.getCheckRecordUUID());
            if (storeInfo != null) {
                info.setStoreAddress(storeInfo.getStoreAddress());
                info.setStoreArea(storeInfo.getArea());
                info.setStoreCreator(storeInfo.getCreator());
                info.setStoreId(storeInfo.getId());
                info.setStorePhoneNumber(storeInfo.getPhoneNumber());
                info.setStoreName(storeInfo.getStoreName());
                info.setContacts(storeInfo.getContacts());
            }
            // The main row is saved before the goods lists and no transaction wraps them, so a
            // DbException while saving goods leaves this row stored.
            getInstance().save(info);
            if (model.getGoodsCompetitorInfo() != null) {
                ArrayList<GoodsCompetitorInfo> goodsCompetitorInfo = model.getGoodsCompetitorInfo();
                for (int i = 0; i < goodsCompetitorInfo.size(); i++) {
                    // Each goods row gets the record's createTime as its marking, the key
                    // getSignedList uses to find it again; this changes the caller's list objects
                    // in place.
                    goodsCompetitorInfo.get(i).setMarking(model.getCreateTime());
                }
                getInstance().save(goodsCompetitorInfo);
            }
            if (model.getGoodsPrepareInfo() != null) {
                ArrayList<GoodsPrepareInfo> goodsPrepareInfo = model.getGoodsPrepareInfo();
                for (int i = 0; i < goodsPrepareInfo.size(); i++) {
                    goodsPrepareInfo.get(i).setMarking(model.getCreateTime());
                }
                getInstance().save(goodsPrepareInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds a SignedResponse for every stored SignedLocalInfo row, attaching goods lists and
     * images; returns null when findAll returns null or a DbException is thrown, and otherwise a
     * list that may be empty.
     */
    public static List<SignedResponse> getSignedList(Context context) {
        List<SignedResponse> list = null;
        try {
            List<SignedLocalInfo> listLocal = getInstance().selector(SignedLocalInfo.class).findAll();
            if (listLocal != null) {
                list = new ArrayList<>();
                for (SignedLocalInfo signedLocal : listLocal) {
                    // On this channel, outdated records from earlier days are purged instead of returned
                    if (ChannelUtil.getChannel(context).equals(Constants.hostQuyu)) {
                        if (CommonUtil.isAfter8(signedLocal.getCreateTime()) && !CommonUtil.isToday(signedLocal.getCreateTime())) {
                            // Deletes every SignedLocalInfo row with this createTime, then skips
                            // building a response for it.
                            deleteSignedLocalByTime(signedLocal.getCreateTime());
                            continue;
                        }
                    }
                    // Goods rows are matched on marking equal to createTime, so two records with
                    // the same createTime would get the same goods lists.
                    List<GoodsCompetitorInfo> goodsCompetitorInfoList = getInstance().selector(GoodsCompetitorInfo.class).where("marking", "=", signedLocal.getCreateTime()).findAll();
                    List<GoodsPrepareInfo> goodsPrepareInfoList = getInstance().selector(GoodsPrepareInfo.class).where("marking", "=", signedLocal.getCreateTime()).findAll();
                    SignedResponse response = new SignedResponse();
                    response.setMalfunction(signedLocal.getMalfunction());
                    response.setMal_remark(signedLocal.getMal_remark());
                    // StoreInfo, AssetsInfo and CheckRecordInfo objects are always built, even
                    // when the saved row had no store or asset data, in which case their fields
                    // hold whatever the row stored.
                    StoreInfo storeInfo = new StoreInfo();
                    storeInfo.setId(signedLocal.getStoreId());
                    storeInfo.setStoreAddress(signedLocal.getStoreAddress());
                    storeInfo.setArea(signedLocal.getStoreArea());
                    storeInfo.setCreator(signedLocal.getStoreCreator());
                    storeInfo.setPhoneNumber(signedLocal.getStorePhoneNumber());
                    storeInfo.setStoreName(signedLocal.getStoreName());
                    storeInfo.setContacts(signedLocal.getContacts());
                    AssetsInfo assetsInfo = new AssetsInfo();
                    assetsInfo.setAgencyName(signedLocal.getAgencyName());
                    assetsInfo.setAgency(signedLocal.getAgencyId());
                    assetsInfo.setId(signedLocal.getAssetId());
                    assetsInfo.setProductModel(signedLocal.getAssetProductModel());
                    assetsInfo.setRfid(signedLocal.getAssetRfid());
                    assetsInfo.setAssetsNum(signedLocal.getAssetsNum());
                    assetsInfo.setBangency(signedLocal.isBangency());
                    assetsInfo.setAssetTypeName(signedLocal.getAssetTypeName());
                    CheckRecordInfo checkRecordInfo = new CheckRecordInfo();
                    checkRecordInfo.setDetailAddress(signedLocal.getDetailAddress());
                    checkRecordInfo.setLatitude(signedLocal.getLocationLatitude());
                    checkRecordInfo.setLongitude(signedLocal.getLocationLongitude());
                    checkRecordInfo.setRemark(signedLocal.getRemark());
                    checkRecordInfo.setCreateTime(signedLocal.getCreateTime());
                    response.setCheckRecordInfo(checkRecordInfo);
                    response.setCreateTime(signedLocal.getCreateTime());
                    response.setUserInfo(signedLocal.getUserInfo());
                    response.setCheckRecordUUID(signedLocal.getCheckRecordUUID());
                    // The stored image string is comma-separated; for example "a.jpg,b.jpg"
                    // becomes two SignedImageInfo entries named a.jpg and b.jpg. A null or empty
                    // string leaves the response's image list unset.
                    if (!TextUtils.isEmpty(signedLocal.getImageInfo())) {
                        List<SignedImageInfo> imageInfo = new ArrayList<>();
                        List<String> imageList = Arrays.asList(signedLocal.getImageInfo().split(","));
                        for (String url : imageList) {
                            SignedImageInfo info = new SignedImageInfo();
                            info.setImageName(url);
                            imageInfo.add(info);
                        }
                        response.setImageInfo(imageInfo);
                    }
                    response.setAssetsInfo(assetsInfo);
                    response.setStoreInfo(storeInfo);
                    // An empty or null goods result leaves the response field unset rather than
                    // set to an empty list; the cast expects findAll to have returned an
                    // ArrayList.
                    if (goodsPrepareInfoList != null && goodsPrepareInfoList.size() > 0) {
                        response.setGoodsPrepareInfo((ArrayList<GoodsPrepareInfo>) goodsPrepareInfoList);
                    }
                    if (goodsCompetitorInfoList != null && goodsCompetitorInfoList.size() > 0) {
                        response.setGoodsCompetitorInfo((ArrayList<GoodsCompetitorInfo>) goodsCompetitorInfoList);
                    }
                    list.add(response);
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * True when at least one SignedLocalInfo row has this assetId; a null query result or a
     * DbException both give false.
     */
    public static boolean isExist(String assetId) {
        List<SignedLocalInfo> list = new ArrayList<>();
        try {
            list = getInstance().selector(SignedLocalInfo.class).where("assetId", "=", assetId).findAll();
            if (list == null) {
                list = new ArrayList<>();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list.size() > 0;
    }

    /**
     * Removes every SignedLocalInfo row; the goods tables are not touched.
     */
    public static void deleteSignedLocal() {
        try {
            getInstance().delete(SignedLocalInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the SignedLocalInfo rows whose createTime equals the argument and returns how many
     * were removed, or 0 when a DbException is thrown; goods rows with that marking stay.
     */
    public static int deleteSignedLocalByTime(String createTime) {
        int delete = 0;
        try {
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("createTime", "=", createTime);
            delete = getInstance().delete(SignedLocalInfo.class, whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return delete;
    }

}
