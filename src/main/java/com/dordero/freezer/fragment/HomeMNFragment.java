/*
 * Builds the home dashboard: each time the fragment starts, it sends five server requests keyed by
 * the saved user's id. The replies fill three badge counters, a notice card and an alarm card.
 * Taps on the shortcut grid, the two cards and the pull-to-refresh notice list open other screens.
 * All request subscriptions go into one CompositeSubscription that onStart creates and onStop
 * releases, so replies reach the views only between those two calls. The notice list is filled
 * only by onRefresh, which also stores the list that onItemClick later reads by position.
 */
package com.dordero.freezer.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.activity.BaseActivity;
import com.dordero.freezer.activity.DeviceSignActivity;
import com.dordero.freezer.activity.MapFreezerListActivity;
import com.dordero.freezer.activity.MessageAlarmActivity;
import com.dordero.freezer.activity.MyPointsListActivity;
import com.dordero.freezer.activity.MySignedHistroyListActivity;
import com.dordero.freezer.activity.NotificationActivity;
import com.dordero.freezer.activity.OrderManagerActivity;
import com.dordero.freezer.activity.OrderReceiverActivity;
import com.dordero.freezer.activity.OrderSendActivity;
import com.dordero.freezer.activity.RefriBuyActivity;
import com.dordero.freezer.activity.RefriListActivity;
import com.dordero.freezer.activity.RefriPlansActivity;
import com.dordero.freezer.adapter.AlarmAdapter;
import com.dordero.freezer.bean.MessageDevice;
import com.dordero.freezer.bean.NotificationListBean;
import com.dordero.freezer.bean.UnreadMsgBean;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.dordero.freezer.response.MessageDeviceResponse;
import com.dordero.freezer.utils.CommonUtil;
import com.landeren.mycommon.view.NoticeNumTextView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.MessageFormat;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

/**
 * Serves as its own click listener for the shortcuts and cards, its own pull-to-refresh listener
 * for the notice list, and its own item listener for the AlarmAdapter rows.
 */
public class HomeMNFragment extends BaseFragment implements View.OnClickListener, XRecyclerView.LoadingListener, AlarmAdapter.OnItemClickListener {


    private View view;

    private Toolbar mTbHome;
    private XRecyclerView mTvNotices;

    private TextView mTvRefriList;
    private TextView mTvRefriMap;
    private TextView mTvRefriPatrol;
    private NoticeNumTextView mTvRefriAlarm;
    private NoticeNumTextView mTvRefriOrder;
    private NoticeNumTextView mTvRefriBuy;
    private TextView mTvRefriStorage;
    private TextView mTvLatticePoint;
    private TextView mTvIntegral;
    private TextView tv_alarm1;
    private TextView tv_importent_notifacation;

    private TextView mTvAlarmTitle;
    private TextView mTvAlarmText;
    private ImageView mIvAlarmRightArrow;
    private TextView mTvAlarmTime;
    private TextView mTvAlarmOrigin;
    private RelativeLayout mRlayoutAlarm;

    private TextView mTvNoticeTitle;
    private TextView mTvNoticeText;
    private ImageView mIvRightArrow;
    private TextView mTvNoticeTime;
    private TextView mTvNoticeOrigin;
    private RelativeLayout mRlayoutNotice;
    private AlarmAdapter adapter;
    private NotificationListBean notificationBean;
    /**
     * Values sent as the "type" extra to DeviceSignActivity; only RUKU is sent from this class.
     */
    public static int XUNJIAN = 0x001;
    public static int RUKU = 0x002;
    ProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        view = inflater.inflate(R.layout.fragment_home_mn, container, false);
        // Must run before onStart, since every request callback writes into the view fields bound
        // here.
        initView(view);
        initData();
        dialog = new ProgressDialog(getActivity());
        return view;
    }

    /**
     * Replaced in every onStart instead of reused, because an RxJava 1 CompositeSubscription that
     * has been unsubscribed at once unsubscribes anything added to it later.
     */
    protected CompositeSubscription msubscription;

    @Override
    public void onStart() {
        super.onStart();
        msubscription = new CompositeSubscription();
        // Unread order count for the order tile. Each request passes through the project's
        // scheduler and result transformers, and call then receives the bean itself.
        Subscription subscribe = NetWorkManager.getAPIService().orderCount(FreezerApplication.getSavedUser().getId())
                .compose(SchedulerProvider.<UnreadMsgBean>applySchedulers())
                .compose(ResponseTransformer.<UnreadMsgBean>handleResult())
                .subscribe(new Action1<UnreadMsgBean>() {
                    @Override
                    public void call(UnreadMsgBean unreadMsgBean) {
                        // Badge rule used by all three counters: a total of 0 sets an empty string
                        // to clear the badge, and any other total is shown as text, e.g. 7 becomes
                        // "7".
                        if (unreadMsgBean.getTotal() == 0) {
                            mTvRefriOrder.setNoticeNum("");
                        } else {
                            mTvRefriOrder.setNoticeNum(String.valueOf(unreadMsgBean.getTotal()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

        // Same pattern as the order count, but for the alarm tile.
        Subscription subscribe2 = NetWorkManager.getAPIService().alarmCount(FreezerApplication.getSavedUser().getId())
                .compose(SchedulerProvider.<UnreadMsgBean>applySchedulers())
                .compose(ResponseTransformer.<UnreadMsgBean>handleResult())
                .subscribe(new Action1<UnreadMsgBean>() {
                    @Override
                    public void call(UnreadMsgBean unreadMsgBean) {
                        if (unreadMsgBean.getTotal() == 0) {
                            mTvRefriAlarm.setNoticeNum("");
                        } else {
                            mTvRefriAlarm.setNoticeNum(String.valueOf(unreadMsgBean.getTotal()));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        //采购未确认合计单数
        Subscription subscribe3 = Observable.zip(NetWorkManager.getAPIService().countOrderNum(FreezerApplication.getSavedUser().getId())
                .compose(SchedulerProvider.<UnreadMsgBean>applySchedulers())
                .compose(ResponseTransformer.<UnreadMsgBean>handleResult()), NetWorkManager.getAPIService().countPlanNum(FreezerApplication.getSavedUser().getId())
                .compose(SchedulerProvider.<UnreadMsgBean>applySchedulers())
                .compose(ResponseTransformer.<UnreadMsgBean>handleResult()), new Func2<UnreadMsgBean, UnreadMsgBean, Integer>() {
            // zip waits for one value from both the order-count and plan-count requests and emits
            // their sum, e.g. 3 and 2 give 5. If either request fails, only the error action runs
            // and the buy badge is left unchanged.
            @Override
            public Integer call(UnreadMsgBean unreadMsgBean, UnreadMsgBean planBean) {
                return unreadMsgBean.getTotal() + planBean.getTotal();
            }
        }).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (integer == 0) {
                    mTvRefriBuy.setNoticeNum("");
                } else {
                    mTvRefriBuy.setNoticeNum(String.valueOf(integer));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });

        //重要通知
        Subscription subscribe4 = NetWorkManager.getAPIService().getImportantNotificationList(FreezerApplication.getSavedUser().getId())
                .compose(SchedulerProvider.<NotificationListBean>applySchedulers())
                .compose(ResponseTransformer.<NotificationListBean>handleResult())
                .subscribe(new Action1<NotificationListBean>() {
                    @Override
                    public void call(NotificationListBean listBean) {
                        // Shows the first entry whose count is above 0 and then stops. The hide
                        // branch is reached only when no earlier entry matched and the last one
                        // has count 0. An empty list runs no iteration, so the card keeps its
                        // previous visibility. A negative last count also leaves it unchanged.
                        List<NotificationListBean.NotificationBean> list = listBean.getList();
                        for (int i = 0; i < list.size(); i++) {
                            NotificationListBean.NotificationBean data = list.get(i);
                            if (data.getCount() > 0) {
                                // Title and count are joined as "title(count)", e.g. title "A"
                                // with count 4 shows "A(4)".
                                mTvNoticeTitle.setText(MessageFormat.format("{0}({1})", data.getMsgTitle(), data.getCount()));
                                mTvNoticeText.setText(data.getMsgContent());
                                mTvNoticeTime.setText(data.getMsgTime());
                                // The origin label depends only on whether msgType contains this
                                // substring; every other type gets the second label.
                                if (data.getMsgType().contains("站内信")) {
                                    mTvNoticeOrigin.setText("——站内信");
                                } else {
                                    mTvNoticeOrigin.setText("——系统消息");
                                }
                                mRlayoutNotice.setVisibility(View.VISIBLE);
                                break;
                            } else if (i == list.size() - 1 && data.getCount() == 0) {
                                mRlayoutNotice.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

        //设备预警
        Subscription subscribe5 = NetWorkManager.getAPIService().getAlarmRecord(1, 5, FreezerApplication.getSavedUser().getId())
                .compose(SchedulerProvider.<MessageDeviceResponse>applySchedulers())
                .compose(ResponseTransformer.<MessageDeviceResponse>handleResult())
                .subscribe(new Action1<MessageDeviceResponse>() {
                    @Override
                    public void call(MessageDeviceResponse msg) {
                        // Only the first record is shown on the card, and an empty list hides the
                        // card.
                        List<MessageDevice> list = msg.getList();
                        if (list.size() > 0) {
                            mRlayoutAlarm.setVisibility(View.VISIBLE);
                            MessageDevice data = list.get(0);
                            mTvAlarmTitle.setText(data.getDescription());
                            mTvAlarmText.setText("资产号：" + data.getAssets_num());
                            // The raw created time is turned into display text by
                            // CommonUtil.getStringDate.
                            mTvAlarmTime.setText(CommonUtil.getStringDate(data.getCreated_time()));
                            mTvAlarmOrigin.setText("所在门店：" + data.getStore_name());
                        } else {
                            mRlayoutAlarm.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        // All five are collected so the single unsubscribe in onStop cancels every request still
        // in flight.
        msubscription.add(subscribe);
        msubscription.add(subscribe2);
        msubscription.add(subscribe3);
        msubscription.add(subscribe4);
        msubscription.add(subscribe5);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels pending requests so no callback updates the views after the fragment stops. The
        // next onStart sends them all again, which refreshes the badges when the user comes back.
        msubscription.unsubscribe();
    }

    private void initData() {
    }

    private void initView(View view) {
        mTbHome = (Toolbar) view.findViewById(R.id.tb_home);
        mTvNotices = (XRecyclerView) view.findViewById(R.id.tv_notices);
        mTvRefriList = (TextView) view.findViewById(R.id.tv_refri_list);
        mTvRefriList.setOnClickListener(this);
        mTvRefriMap = (TextView) view.findViewById(R.id.tv_refri_map);
        mTvRefriMap.setOnClickListener(this);
        mTvRefriPatrol = (TextView) view.findViewById(R.id.tv_refri_patrol);
        mTvRefriPatrol.setOnClickListener(this);
        mTvRefriAlarm = (NoticeNumTextView) view.findViewById(R.id.tv_refri_alarm);
        mTvRefriAlarm.setOnClickListener(this);
        mTvRefriBuy = (NoticeNumTextView) view.findViewById(R.id.tv_refri_buy);
        mTvRefriBuy.setOnClickListener(this);
        mTvRefriOrder = (NoticeNumTextView) view.findViewById(R.id.tv_refri_order);
        mTvRefriOrder.setOnClickListener(this);
        mTvRefriStorage = (TextView) view.findViewById(R.id.tv_refri_storage);
        mTvRefriStorage.setOnClickListener(this);
        mTvLatticePoint = (TextView) view.findViewById(R.id.tv_lattice_point);
        mTvLatticePoint.setOnClickListener(this);
        mTvIntegral = (TextView) view.findViewById(R.id.tv_integral);
        mTvIntegral.setOnClickListener(this);
        // These two section headers open the full alarm and notification screens.
        tv_importent_notifacation = (TextView) view.findViewById(R.id.tv_notifacation);
        tv_alarm1 = (TextView) view.findViewById(R.id.tv_alarm1);
        tv_importent_notifacation.setOnClickListener(this);
        tv_alarm1.setOnClickListener(this);

        mTvNotices.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Load-more is turned off, so only pull-to-refresh reaches this listener and the empty
        // onLoadMore never has work to do.
        mTvNotices.setLoadingMoreEnabled(false);
        mTvNotices.setLoadingListener(this);


        mTvAlarmTitle = (TextView) view.findViewById(R.id.tv_alarm_title);
        mTvAlarmText = (TextView) view.findViewById(R.id.tv_alarm_text);
        mIvAlarmRightArrow = (ImageView) view.findViewById(R.id.iv_alarm_right_arrow);
        mTvAlarmTime = (TextView) view.findViewById(R.id.tv_alarm_time);
        mTvAlarmOrigin = (TextView) view.findViewById(R.id.tv_alarm_origin);
        mRlayoutAlarm = (RelativeLayout) view.findViewById(R.id.rlayout_alarm);
        mRlayoutAlarm.setOnClickListener(this);

        mTvNoticeTitle = (TextView) view.findViewById(R.id.tv_notice_title);
        mTvNoticeText = (TextView) view.findViewById(R.id.tv_notice_text);
        mIvRightArrow = (ImageView) view.findViewById(R.id.iv_right_arrow);
        mTvNoticeTime = (TextView) view.findViewById(R.id.tv_notice_time);
        mTvNoticeOrigin = (TextView) view.findViewById(R.id.tv_notice_origin);
        mRlayoutNotice = (RelativeLayout) view.findViewById(R.id.rlayout_notice);
        mRlayoutNotice.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Fetches the same important-notification list as onStart but shows every entry in the
        // list instead of one card. A new adapter is built on each refresh, and refreshComplete is
        // called on both success and error so the refresh indicator always stops.
        Subscription subscribe = NetWorkManager.getAPIService().
                getImportantNotificationList(FreezerApplication.getSavedUser().getId())
                .compose(SchedulerProvider.<NotificationListBean>applySchedulers())
                .compose(ResponseTransformer.<NotificationListBean>handleResult())
                .subscribe(new Action1<NotificationListBean>() {
                    @Override
                    public void call(NotificationListBean listBean) {
                        mTvNotices.refreshComplete();
                        // Kept so onItemClick can map a tapped position back to its entry; rows
                        // exist only after this assignment, so clicks never arrive before it.
                        notificationBean = listBean;
                        adapter = new AlarmAdapter(getActivity(), notificationBean.getList());
                        // The listener is set before the adapter is attached, so taps on the first
                        // rows drawn are already routed.
                        adapter.setListener(HomeMNFragment.this);
                        mTvNotices.setAdapter(adapter);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mTvNotices.refreshComplete();
                        showShortToast(throwable.getMessage());
                    }
                });
        // Added to the same composite, so onStop also cancels a refresh still in progress.
        msubscription.add(subscribe);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(int pos) {
        // Checks msgType against five substrings in a fixed order, and the first match picks the
        // screen. A type containing two of them goes to the earlier branch, and an unmatched type
        // only shows a toast.
        if (notificationBean.getList().get(pos).getMsgType().contains("采购规划")) {
            startActivity(RefriPlansActivity.class);
        } else if (notificationBean.getList().get(pos).getMsgType().contains("采购下单")) {
            startActivity(RefriBuyActivity.class);
        } else if (notificationBean.getList().get(pos).getMsgType().contains("积分兑换")) {
            startActivity(MyPointsListActivity.class);
        } else if (notificationBean.getList().get(pos).getMsgType().contains("发货")) {
            startActivity(OrderSendActivity.class);
        } else if (notificationBean.getList().get(pos).getMsgType().contains("签收")) {
            startActivity(OrderReceiverActivity.class);
        } else {
            showShortToast("未知来源");
        }
    }

    @Override
    public void onClick(View v) {
        // Each shortcut or card id maps to one destination screen; unknown ids fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.tv_refri_list://设备管理
                startActivity(RefriListActivity.class);
                break;
            case R.id.tv_refri_map: //设备地图
                ((BaseActivity) getActivity()).showLoadingDialog();
                // The application context is passed so the location request does not hold on to
                // the activity.
                CommonUtil.startLocation(getActivity().getApplicationContext(), new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation amapLocation) {
                        if (amapLocation != null) {
                            // In the AMap location library, an error code of 0 means a valid fix;
                            // a null result or any other code shows the location error toast
                            // instead of opening the map.
                            if (amapLocation.getErrorCode() == 0) {
                                ((BaseActivity) getActivity()).hidenDialog();
                                Intent intent = new Intent(getActivity(), MapFreezerListActivity.class);
                                // The fix is passed as the "Latitude" and "Longitude" double
                                // extras the map screen is started with.
                                intent.putExtra("Latitude", amapLocation.getLatitude());
                                intent.putExtra("Longitude", amapLocation.getLongitude());
                                startActivity(intent);
                            } else {
                                ((BaseActivity) getActivity()).hidenDialog();
                                showShortToast(getString(R.string.location_error));
                            }
                        } else {
                            ((BaseActivity) getActivity()).hidenDialog();
                            showShortToast(getString(R.string.location_error));
                        }
                        // Stopping after the first callback makes each tap use one fix, not a
                        // stream of updates.
                        CommonUtil.stopLocation();
                    }
                });

                break;
            case R.id.tv_refri_patrol: //设备巡检
                startActivity(MySignedHistroyListActivity.class);
                break;
            case R.id.tv_refri_alarm://设备预警
                startActivity(MessageAlarmActivity.class);
                break;
            case R.id.tv_refri_buy: //采购计划
                startActivity(RefriBuyActivity.class);
                break;
            case R.id.tv_refri_order://订单管理
                startActivity(OrderManagerActivity.class);
                break;
            case R.id.tv_refri_storage: //设备入库
                // Storage intake is opened only for users whose group id equals "dealer"; everyone
                // else gets a toast and stays on this screen.
                if (FreezerApplication.getSavedUser().getGroupId().equals("dealer")) {
                    Intent intent = new Intent(getActivity(), DeviceSignActivity.class);
                    intent.putExtra("type", RUKU);
                    startActivity(intent);
                } else {
                    showShortToast("没有入库权限");
                }
                break;
            case R.id.tv_integral: //积分商城
                startActivity(MyPointsListActivity.class);
                break;
            case R.id.tv_alarm1:
                startActivity(MessageAlarmActivity.class);
                break;
            case R.id.tv_notifacation:
                startActivity(NotificationActivity.class);
                break;
            case R.id.rlayout_alarm:
                startActivity(MessageAlarmActivity.class);
                break;
            case R.id.rlayout_notice:
                startActivity(NotificationActivity.class);
                break;
            default:
                break;
        }
    }


}
