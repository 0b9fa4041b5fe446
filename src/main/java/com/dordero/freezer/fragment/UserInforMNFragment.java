/*
 * Shows the logged-in user's profile page: name, dealer labels, phone, a device or record count,
 * an unread-message marker and a points total, with rows that open other screens or switch the
 * user's role. Every method reads the current user from FreezerApplication.getSavedUser().
 * onCreateView finds the views, then initData fills them and starts the count request; onStart
 * refreshes the message marker and points each time the page starts. Confirming a role switch
 * calls changePersion, which logs in again, replaces the saved user, and re-runs initData,
 * isExitMsg and getPoints. Rx requests are added to msubscription, which is created with the view
 * and unsubscribed when it is destroyed.
 */
package com.dordero.freezer.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.activity.MessageCenterActivity;
import com.dordero.freezer.activity.MyPointsListActivity;
import com.dordero.freezer.activity.ProtocolSActivity;
import com.dordero.freezer.activity.RefriListActivity;
import com.dordero.freezer.activity.SettingListActivity;
import com.dordero.freezer.activity.XunjianPlanActivity;
import com.dordero.freezer.bean.User;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseModelBean;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.dordero.freezer.response.FreezerBriefInfoListResponse;
import com.dordero.freezer.response.UserResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.Constants;
import com.dordero.freezer.utils.SPUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.landeren.mycommon.view.NoticeNumTextView;
import com.landeren.mycommon.xutils.ParseObjectProtocol;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class UserInforMNFragment extends BaseFragment implements View.OnClickListener {
    IResponseCallback<DataSourceModel<UserResponse>> callbackLogin;
    ParseObjectProtocol protocolLogin;
    private TextView mTvMy;
    private ImageView mIvSetting;
    private ImageView mIvUserPic;
    private TextView mTvName;
    private TextView mTvLabel1;
    private TextView mTvLabel2;
    private TextView mUserPhone;
    private TextView mTvTodayCheck;
	TextView tv_jifen;
	TextView tv_num;
    private RelativeLayout mRlayoutCount;
    private RelativeLayout mRlayoutIntergration;
    private NoticeNumTextView mTvTodayIntegration;
    private NoticeNumTextView mTvTodayChecked;
	ImageView iv_msg;
	private RelativeLayout rlayout_change;
	private RelativeLayout rlayout_protocol;
	/**
	 * Collects the Rx subscriptions from initData and changePersion. A new one is made in each
	 * onCreateView because an RxJava 1 CompositeSubscription that has been unsubscribed at once
	 * cancels anything added to it later.
	 */
	protected CompositeSubscription msubscription;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_uerinfor_mn, container, false);
		// Must exist before initData runs, since initData adds its count request to it.
		msubscription = new CompositeSubscription();
        // initView has to run first: initData writes into the views that initView looks up.
        initView(view);
        initData();
        return view;
    }


	@Override public void onDestroyView() {
		super.onDestroyView();
		// Cancels a pending count request or role switch, so its reply is never delivered to views
		// that no longer exist.
		msubscription.unsubscribe();
	}
    /**
     * Looks up the views and registers this fragment as their click listener. Only the ids handled
     * in onClick lead anywhere.
     */
    private void initView(View view) {

        mTvMy = (TextView) view.findViewById(R.id.tv_my);
        mIvSetting = (ImageView) view.findViewById(R.id.iv_setting);
        mIvUserPic = (ImageView) view.findViewById(R.id.iv_user_pic);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvLabel1 = (TextView) view.findViewById(R.id.tv_label1);
        mTvLabel2 = (TextView) view.findViewById(R.id.tv_label2);
        mUserPhone = (TextView) view.findViewById(R.id.user_phone);
        mTvTodayCheck = (TextView) view.findViewById(R.id.tv_today_check);

        mTvMy.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        mIvUserPic.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mTvLabel1.setOnClickListener(this);
        mTvLabel2.setOnClickListener(this);
        mUserPhone.setOnClickListener(this);
        mTvTodayCheck.setOnClickListener(this);
        mRlayoutCount = (RelativeLayout) view.findViewById(R.id.rlayout_count);
        mRlayoutIntergration = (RelativeLayout) view.findViewById(R.id.rlayout_intergration);
        mTvTodayCheck = (NoticeNumTextView) view.findViewById(R.id.tv_today_check);
        mTvTodayChecked = (NoticeNumTextView) view.findViewById(R.id.tv_today_checked);
        mTvTodayIntegration = (NoticeNumTextView) view.findViewById(R.id.tv_today_integration);
		mRlayoutCount = (RelativeLayout) view.findViewById(R.id.rlayout_count);
		mRlayoutCount.setOnClickListener(this);
		mRlayoutIntergration = (RelativeLayout) view.findViewById(R.id.rlayout_intergration);
		mRlayoutIntergration.setOnClickListener(this);
		tv_jifen=(TextView)view.findViewById(R.id.tv_jifen);
		tv_num=(TextView)view.findViewById(R.id.tv_num);
		iv_msg=(ImageView)view.findViewById(R.id.iv_msg);
		iv_msg.setOnClickListener(this);
		rlayout_change=(RelativeLayout)view.findViewById(R.id.rlayout_change);
		rlayout_change.setOnClickListener(this);
		rlayout_protocol=(RelativeLayout)view.findViewById(R.id.rlayout_protocol);
		rlayout_protocol.setOnClickListener(this);
    }
    /**
     * Public and idempotent, so changePersion can call it again after a switch. Each dealer label
     * is hidden when its name is null or empty. The switch-role row appears only when agencyId is
     * non-empty, because changePersion sends that agencyId.
     */
    public void initData() {
        mTvName.setText(FreezerApplication.getSavedUser().getRealName());
        if (StringUtils.isNotEmpty(FreezerApplication.getSavedUser().getDealerName1())) {
            mTvLabel1.setVisibility(View.VISIBLE);
            mTvLabel1.setText(FreezerApplication.getSavedUser().getDealerName1());
        } else {
            mTvLabel1.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(FreezerApplication.getSavedUser().getDealerName2())) {
            mTvLabel2.setVisibility(View.VISIBLE);
            mTvLabel2.setText(FreezerApplication.getSavedUser().getDealerName2());
        } else {
            mTvLabel2.setVisibility(View.GONE);
        }
        mUserPhone.setText(FreezerApplication.getSavedUser().getMobilePhoneNo());

		if(StringUtils.isNotEmpty(FreezerApplication.getSavedUser().getAgencyId())){
			rlayout_change.setVisibility(View.VISIBLE);
		}else{
			rlayout_change.setVisibility(View.GONE);
		}
		// Sales staff see their freezer count, everyone else their "RK" recycle/sign records
		Observable<ResponseModelBean<FreezerBriefInfoListResponse>> listObservable;
		// A null or empty groupId takes the same RK record request as any group other than
		// "salesMan".
		if (StringUtils.isNotEmpty(FreezerApplication.getSavedUser().getGroupId())) {
			if (FreezerApplication.getSavedUser().getGroupId().equals("salesMan")) {
				listObservable = NetWorkManager.getAPIService().freezerlist(
						"",
						1,
						1,
						FreezerApplication.getSavedUser().getId()
				);

			}else {
				listObservable = NetWorkManager.getAPIService().getRecycleSignAssetsRecordList("",
						1,
						1,
						FreezerApplication.getSavedUser().getId(),
						"RK");
			}
		} else {
			listObservable = NetWorkManager.getAPIService().getRecycleSignAssetsRecordList("",
					1,
					1,
					FreezerApplication.getSavedUser().getId(),
					"RK");
		}
		// applySchedulers sets the threads, and handleResult unwraps ResponseModelBean to the
		// inner response. Only getTotal is shown, followed by 台: a total of 12 gives "12台". Errors
		// are swallowed, so tv_num keeps its previous text.
		Subscription subscription = listObservable.compose(SchedulerProvider
				.applySchedulers())
				.compose(ResponseTransformer.handleResult())
				.subscribe(new Action1<FreezerBriefInfoListResponse>() {
					@Override public void call(FreezerBriefInfoListResponse freezerBriefInfoListResponse) {
										tv_num.setText(freezerBriefInfoListResponse.getTotal()+"台");
					}
				}, new Action1<Throwable>() {
					@Override public void call(Throwable throwable) {
					}
				});
		msubscription.add(subscription);


    }

    @Override
    public void onClick(View v) {
        // tv_my, iv_user_pic, tv_name, both labels and user_phone also send clicks here. They have
        // no case, so they reach default and do nothing.
        switch (v.getId()) {
            case R.id.iv_setting:
                startActivity(SettingListActivity.class);//setting
                break;
			case R.id.iv_msg:
				startActivity(MessageCenterActivity.class);
				break;
			case R.id.rlayout_count:
				startActivity(RefriListActivity.class);
				break;
			case R.id.rlayout_intergration:
				startActivity(MyPointsListActivity.class);
				break;
			// Asks "切换角色？" first. Only the confirm button calls changePersion; cancel just
			// dismisses the dialog.
			case R.id.rlayout_change:
				new AlertDialog.Builder(getActivity())
						.setMessage("切换角色？")
						.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								changePersion();
							}
						}).create().show();
				break;
			case R.id.rlayout_protocol:
				startActivity(ProtocolSActivity.class);
				break;
			case R.id.tv_today_check:
				// Passes the saved user's planNum to the inspection plan screen under the extra
				// key "planNum".
				Intent plan = new Intent(getActivity(), XunjianPlanActivity.class);
				plan.putExtra("planNum", FreezerApplication.getSavedUser().getPlanNum());
				startActivity(plan);
				break;
            default:
                break;
        }
    }

	/**
	 * Logs in again with the current saved user's agencyId, password and departmentFlag. A
	 * successful reply replaces the saved user with the one it returns.
	 */
	private void changePersion() {
		Observable<ResponseModelBean<UserResponse>> loginObservable =
				NetWorkManager.getAPIService().changeLogin(
						FreezerApplication.getSavedUser().getAgencyId(),
						FreezerApplication.getSavedUser().getPassword(),
						FreezerApplication.getSavedUser().getDepartmentFlag()
				);
		Subscription subscription = loginObservable
				.compose(SchedulerProvider.applySchedulers())
				.compose(ResponseTransformer.handleResult())
				.subscribe(new Action1<UserResponse>() {
					@Override public void call(UserResponse user) {
						// Builds the new user from the reply's User and copies onto it the reply's
						// total, unread count and bussId.
						User userBean =null;
						if (user != null) {
							userBean = user.getUser();
							userBean.setTotal(user.getTotal());
							// Takes groupId from the first role's roleidentity when the role list
							// is non-null and non-empty. This lets initData's "salesMan" branch
							// follow the new role. Otherwise the groupId in the reply is kept.
							if (user.getUser().getRoles() != null ) {
								if(!user.getUser().getRoles().isEmpty())
									userBean.setGroupId(user.getUser().getRoles().get(0).getRoleidentity());

							}
							userBean.setUnReadCount(user.getUnReadCount());
							// Carries over the current saved user's password, so another switch
							// can send it again.
							userBean.setPassword(FreezerApplication.getSavedUser().getPassword());
							userBean.setBussId(user.getBussId());
						}
						// Stores the new user in memory and in shared preferences under
						// Constants.sp_user_info.
						if(user!=null)
						{

							FreezerApplication.setUser(userBean);
							SPUtil.getInstance(getActivity().getApplicationContext()).putObj(Constants.sp_user_info, userBean);
						}
						// Uses getSavedUser() after setUser, so the push alias becomes the new
						// user's id.
						JPushInterface.setAlias(getActivity(), 1, String.valueOf(FreezerApplication.getSavedUser().getId()));
						showShortToast("切换成功");
						// Re-run so the name, labels, switch row, count, unread dot and points
						// reflect the switched role.
						initData();
						isExitMsg();
						getPoints();
					}
				}, new Action1<Throwable>() {
					@Override public void call(Throwable throwable) {
						// A failed switch leaves the saved user unchanged and shows only the error
						// message.
						showShortToast(throwable.getMessage());
					}
				});
		// Held in the composite so leaving the page cancels the switch before its reply can reach
		// a detached fragment and destroyed views.
		msubscription.add(subscription);
	}

	/**
	 * Runs on every start, including each return from a screen opened by onClick, so the message
	 * marker and points stay current.
	 */
	@Override
	public void onStart() {
		super.onStart();
		isExitMsg();
		getPoints();
	}

	/**
	 * Sends the saved user's id and reads the boolean isExistReceiveMessage from the JSON reply.
	 * true shows the dotted icon; false shows the plain one. If the key is missing, the stack
	 * trace is printed and the icon is left unchanged. Network failures are ignored.
	 */
	private void isExitMsg(){
		ParseStringProtocol protocolLogin = new ParseStringProtocol(activity,ChannelUtil.getHost(getActivity())+"service/remoting/messages/isExistReceiveMessage/");
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("userId", FreezerApplication.getSavedUser().getId());

		protocolLogin.getData(paramMap, new IResponseCallback<DataSourceModel<String>>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(ErrorModel errorModel) {

			}

			@Override
			public void onSuccess(DataSourceModel<String> data) {

				try {
					JSONObject object = new JSONObject(data.json);
					boolean isExistReceiveMessage = object.getBoolean("isExistReceiveMessage");

					if (isExistReceiveMessage) {
						// getResources needs the fragment attached, and the reply can arrive after
						// the fragment has been detached.
						if (isAdded()) {
							iv_msg.setImageDrawable(getResources().getDrawable(R.drawable.iv_msg_dian));
						}

					}else{
						if (isAdded()) {
							iv_msg.setImageDrawable(getResources().getDrawable(R.drawable.iv_msg));
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} );
	}


	/**
	 * Sends the saved user's id and shows the integer "integral" followed by 分, so 35 gives "35分".
	 */
	private void getPoints(){
		ParseStringProtocol protocolGetPoints = new ParseStringProtocol(activity, ChannelUtil.getHost(getActivity()) +
				"service/remoting/user/getIntegralByUserId/");

		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("userId", FreezerApplication.getSavedUser().getId());
		protocolGetPoints.getData(paramMap, new IResponseCallback<DataSourceModel<String>>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(ErrorModel errorModel) {

			}

			@Override
			public void onSuccess(DataSourceModel<String> data) {
				try {
					JSONObject jsonObject = new JSONObject(data.json);
					tv_jifen.setText(jsonObject.getInt("integral")+"分");
				} catch (JSONException e) {
					// Unparsable JSON or a missing "integral" key shows "0分". A network failure
					// instead goes to onFailure and leaves the text as it was.
					tv_jifen.setText("0分");
				}
			}
		});
	}
}
