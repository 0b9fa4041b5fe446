/*
 * Declares the Retrofit endpoints of the freezer backend, each as a method whose annotations give
 * the HTTP verb, the relative path and how each argument is sent. Form-encoded POSTs send
 * arguments as @Field entries, GETs send them as @Query parameters, and the four procurement calls
 * marked with a JSON Content-Type header send a whole bean as the @Body. Every method returns an
 * RxJava 1 Observable of ResponseModelBean, which ResponseTransformer.handleResult can reduce to
 * the data on code 1 or to an ApiException otherwise. Some endpoints have overloads:
 * getSelectByType takes explicit arguments or a free-form query map, and
 * getRecycleSignAssetsRecordList and freezerlist each have a second form that adds a radius r and
 * coordinates.
 */
package com.dordero.freezer.net;

import com.dordero.freezer.bean.AssetsAgreementListBean;
import com.dordero.freezer.bean.DealerListBean;
import com.dordero.freezer.bean.EditProcurementListBean;
import com.dordero.freezer.bean.InventoryListBean;
import com.dordero.freezer.bean.NewOrdersBean;
import com.dordero.freezer.bean.NotificationListBean;
import com.dordero.freezer.bean.OrderListBean;
import com.dordero.freezer.bean.ProcurementDetailBean;
import com.dordero.freezer.bean.ProcurementOrderBean;
import com.dordero.freezer.bean.ProcurementOrderDetail;
import com.dordero.freezer.bean.ProcurementOrderModifyBean;
import com.dordero.freezer.bean.ProcurementOrderNewBean;
import com.dordero.freezer.bean.RebateBean;
import com.dordero.freezer.bean.RegionCodeBean;
import com.dordero.freezer.bean.SelectByTypeBean;
import com.dordero.freezer.bean.UnreadMsgBean;
import com.dordero.freezer.response.FreezerBriefInfoListResponse;
import com.dordero.freezer.response.MessageDeviceResponse;
import com.dordero.freezer.response.ScanResultActionInfoResponse;
import com.dordero.freezer.response.UserResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface APIService {
    /**
     * @param username
     * @param departmentFlag
     * @return 店老板
     */
    @FormUrlEncoded
    @POST("service/remoting/user/changeLogin/")
    Observable<ResponseModelBean<UserResponse>> changeLogin(@Field("username") String username, @Field("password") String password, @Field("departmentFlag") String departmentFlag);

    /**
     * @param assets_num U码
     * @param userId     工号
     */
    @GET("service/remoting/checkrecord/scan/")
    Observable<ResponseModelBean<ScanResultActionInfoResponse>> scan(@Query("userId") String userId, @Query("assets_num") String assets_num, @Query("type") int type);

    /**
     * @param assets_num
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("service/remoting/checkrecord/confirmCollectGoods/")
    Observable<ResponseModelBean<String>> confrimCollectGoods(@Field("assets_num") String assets_num, @Field("userId") String userId);

    /**
     * @param pageNum
     * @param pageSize
     * @param userId
     * @return
     */
    @GET("service/remoting/alarmRecord/getAlarmRecord/")
    Observable<ResponseModelBean<MessageDeviceResponse>> getAlarmRecord(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("userId") String userId);

    /**
     * @param assetsId
     * @param agreementNum
     * @param agreementImage
     * @return
     */
    @FormUrlEncoded
    @POST("service/remoting/assetsAgreement/addAssetsAgreement/")
    Observable<ResponseModelBean<String>> addAssetsAgreement(@Field("assetsId") String assetsId, @Field("agreementNum") String agreementNum, @Field("agreementImage") String agreementImage, @Field("attributes") String attributes, @Field("userId") String userId);

    /**
     * @param userId
     * @param assets_num
     * @param pageNum
     * @param pageSize
     * @return
     */
    @FormUrlEncoded
    @POST("service/remoting/assetsAgreement/getAssetsAgreementList/")
    Observable<ResponseModelBean<AssetsAgreementListBean>> getAssetsAgreementList(@Field("userId") String userId, @Field("assetsId") String assets_num, @Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

    /**
     * TODO: 用户注册
     *
     * @param formEntityMap
     * @return
     */
    @FormUrlEncoded
    @POST("service/remoting/store/addStore/")
    Observable<ResponseModelBean<String>> addStore(@FieldMap Map<String, String> formEntityMap);


    /**
     * TODO: 当前经销商信息，及下一级经销商
     *
     * @param userId 用户id
     * @return 经销商列表
     */
    @GET("service/remoting/common/getDealerList/")
    Observable<ResponseModelBean<DealerListBean>> getDealerList(@Query("userId") String userId);

    /**
     * TODO: 获取根据类型或上级Id获取字典
     *
     * @param userId
     * @param type
     * @param parentId
     * @return
     */
    @GET("service/remoting/common/getSelectByType/")
    Observable<ResponseModelBean<SelectByTypeBean>> getSelectByType(@Query("userId") String userId, @Query("type") String type, @Query("parentId") String parentId);

    /**
     * 通过经纬度获取省市区
     */
    @GET("service/remoting/store/getRegionCodeByLocation/")
    Observable<ResponseModelBean<RegionCodeBean>> getRegionCodeByLocation(@Query("userId") String userId, @Query("locationLongitude") Double locationLongitude, @Query("locationLatitude") Double locationLatitude);

    /**
     * TODO: 获取根据类型或上级Id获取字典
     */
    @GET("service/remoting/common/getSelectByType/")
    Observable<ResponseModelBean<SelectByTypeBean>> getSelectByType(@QueryMap Map<String, Object> queryMap);

    /**
     * 重要通知
     */
    @GET("service/remoting/getImportantNotificationList/")
    Observable<ResponseModelBean<NotificationListBean>> getImportantNotificationList(@Query("userId") String userId);

    /**
     * @param keyWord
     * @param pageNum
     * @param pageSize
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @POST("service/remoting/freezer/list/")
    Observable<ResponseModelBean<FreezerBriefInfoListResponse>> freezerlist(@Field("keyWord") String keyWord, @Field("pageNum") int pageNum, @Field("pageSize") int pageSize, @Field("userId") String userId);

    /**
     * 获取我的订单数量
     *
     * @return
     */
    @GET("service/remoting/orderCount/")
    Observable<ResponseModelBean<UnreadMsgBean>> orderCount(@Query("userId") String userId);

    /**
     * 获取返点
     */
    @GET("service/remoting/common/getRebate/")
    Observable<ResponseModelBean<RebateBean>> getRebate(@QueryMap Map<String, Object> queryMap);

    /**
     * 获取库存
     *
     * @param userId
     * @return
     */
    @GET("service/remoting/inventoryResource/getInventoryList/")
    Observable<ResponseModelBean<InventoryListBean>> getInventoryList(@Query("userId") String userId);

    /**
     * 获取我的订单
     *
     * @return
     */
    @GET("service/remoting/orderResource/getOrderList/")
    Observable<ResponseModelBean<OrderListBean>> getOrderList(@Query("userId") String userId, @Query("type") int type, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * @return
     */
    @GET("service/remoting/alarmCount/")
    Observable<ResponseModelBean<UnreadMsgBean>> alarmCount(@Query("userId") String userId);


    /**
     * 获取未读采购单的数量
     * 采购订单
     */
    @GET("service/remoting/procurement/countOrderNum/")
    Observable<ResponseModelBean<UnreadMsgBean>> countOrderNum(@Query("userId") String userId);

    /**
     * 获取未读采购计划的数量
     * 采购计划
     */
    @GET("service/remoting/procurement/countPlanNum/")
    Observable<ResponseModelBean<UnreadMsgBean>> countPlanNum(@Query("userId") String userId);

    /**
     * TODO: 获取采购单和采购计划
     *
     * @param userId     用户id
     * @param pageNum    页码
     * @param pageSize   每页显示条数
     * @return ProcurementOrderBean
     */
    @FormUrlEncoded
    @POST("service/remoting/procurement/getProcurementOrder/")
    Observable<ResponseModelBean<ProcurementOrderBean>> getProcurementOrder(@Field("userId") String userId,@Field("pageNum") int pageNum,@Field("pageSize") int pageSize);

    /**
     * TODO: 通过订单id 获取订单详细信息
     *
     * @param userId     用户id
     * @param id         采购单id 或 采购计划Id
     * @return
     */
    @FormUrlEncoded
    @POST("service/remoting/procurement/getProcurementOrderDetail/")
    Observable<ResponseModelBean<ProcurementOrderDetail>> getProcurementOrderDetail(@Field("userId") String userId, @Field("id") String id);


    /**
     * TODO: 获取采购详情
     *
     * @param userId          用户id
     * @param dealerCompanyId 经销商id
     * @param pageNum         页码
     * @param pageSize        每页显示条数
     * @return ProcurementDetailBean
     */
    @FormUrlEncoded
    @POST("service/remoting/procurement/getProcurementDetail/")
    Observable<ResponseModelBean<ProcurementDetailBean>> getProcurementDetailBean(@Field("userId") String userId, @Field("dealerCompanyId") String dealerCompanyId,@Field("pageNum") int pageNum,@Field("pageSize") int pageSize);

    /**
     * TODO: 获取下级经销商详细信息
     *
     * @param userId            用户id
     * @param dealerCompanyId   经销商id Desc 上级经销商id
     * @return ProcurementOrderNewBean
     */
    @FormUrlEncoded
    @POST("service/remoting/procurement/initProcurementOrder/")
    Observable<ResponseModelBean<ProcurementOrderNewBean>> initProcurementOrder(@Field("userId") String userId, @Field("dealerCompanyId") String dealerCompanyId);

    /**
     * TODO; 添加采购计划
     * @param powerList
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("service/remoting/procurement/addProcurementList/")
    Observable<ResponseModelBean<String>> addProcurementList(@Body EditProcurementListBean powerList);

    /**
     * TODO; 添加采购单
     * @param submitOrder
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("service/remoting/procurement/addProcurementOrder/")
    Observable<ResponseModelBean<String>> addProcurementOrder(@Body NewOrdersBean.SubmitNewOrdersBean submitOrder);

    /**
     * TODO: 更新汇款状态
     * @param orderModify
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("service/remoting/procurement/editRemittance/")
    Observable<ResponseModelBean<String>> editRemittance(@Body ProcurementOrderModifyBean orderModify);

    /**
     * TODO: 编辑采购计划
     * @param powerList
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("service/remoting/procurement/editProcurementList/")
    Observable<ResponseModelBean<String>> editProcurementList(@Body EditProcurementListBean powerList);

    /**
     * TODO: 审核采购计划
     *
     * @param userId
     * @param userNanme
     * @param dealerCompanyId
     * @param state
     * @return
     */
    @FormUrlEncoded
    @POST("service/remoting/procurement/reviewProcurementPlan/")
    Observable<ResponseModelBean<String>> reviewProcurementPlan(@Field("userId") String userId, @Field("userName") String userNanme, @Field("dealerCompanyId") String dealerCompanyId, @Field("state") int state);


    /**
     * TODO: 审核采购单
     *
     * @param userId
     * @param useerName
     * @param dealerCompanyId
     * @param state
     * @return
     */
    @FormUrlEncoded
    @POST("service/remoting/procurement/reviewProcurementOrder/")
    Observable<ResponseModelBean<String>> reviewProcurementOrder(@Field("userId") String userId, @Field("userName") String useerName, @Field("dealerCompanyId") String dealerCompanyId, @Field("state") int state, @Field("id") String id);

    /**
     * 验证
     */
    @GET("service/remoting/freezer/getRecycleSignAssetsRecordList/")
    Observable<ResponseModelBean<FreezerBriefInfoListResponse>> getRecycleSignAssetsRecordList(@Query("keyWord") String keyWord, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("userId") String userId, @Query("flag") String flag);

    /**
     * 通过经纬度查找冰柜
     *
     * @param keyWord           U码
     * @param pageNum           当前页
     * @param pageSize          一页显示多少数据
     * @param userId            用户工号
     * @param r                 查找几公里以内
     * @param locationLatitude  纬度
     * @param locationLongitude 经度
     */
    @GET("service/remoting/freezer/getRecycleSignAssetsRecordList/")
    Observable<ResponseModelBean<FreezerBriefInfoListResponse>> getRecycleSignAssetsRecordList(@Query("keyWord") String keyWord, @Query("pageNum") int pageNum,
                                                                                               @Query("pageSize") int pageSize, @Query("userId") String userId,
                                                                                               @Query("flag") String flag, @Query("r") int r,
                                                                                               @Query("locationLatitude") double locationLatitude,
                                                                                               @Query("locationLongitude") double locationLongitude);

    /**
     * 通过经纬度查找冰柜
     *
     * @param keyWord           U码
     * @param pageNum           当前页
     * @param pageSize          一页显示多少数据
     * @param userId            用户工号
     * @param r                 查找几公里以内
     * @param locationLatitude  纬度
     * @param locationLongitude 经度
     */
    @FormUrlEncoded
    @POST("service/remoting/freezer/list/")
    Observable<ResponseModelBean<FreezerBriefInfoListResponse>> freezerlist(@Field("keyWord") String keyWord, @Field("pageNum") int pageNum,
                                                                            @Field("pageSize") int pageSize, @Field("userId") String userId,
                                                                            @Field("r") int r, @Field("locationLatitude") double locationLatitude,
                                                                            @Field("locationLongitude") double locationLongitude);
}
