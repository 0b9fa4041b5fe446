/*
 * Shows the agreements recorded for one asset as a paged list loaded from the server, and lets the
 * user append one new agreement, fill it in and save it. Paging runs through the XRecyclerView
 * loading callbacks onRefresh and onLoadMore, which share pageNum and the bean whose list backs
 * the adapter. The add button appends a blank entry flagged isAdd and swaps in save and cancel
 * buttons. Item clicks on that entry pick and upload an image or choose an attribute from server
 * options, and both write into the last list entry. Saving checks the entry, then either returns
 * it to the calling activity or posts it to the server, depending on the origin passed in the
 * intent.
 */
package com.dordero.freezer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.AssetsAgreementListAdapter;
import com.dordero.freezer.adapter.OnRVItemClickListener;
import com.dordero.freezer.bean.AssetsAgreementListBean;
import com.dordero.freezer.bean.SelectByTypeBean;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.Constants;
import com.dordero.freezer.view.BottomOptionView;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscription;
import rx.functions.Action1;

public class AssetsAgreementListActivity extends BaseMNActivity implements XRecyclerView.LoadingListener, View.OnClickListener, OnRVItemClickListener {

    /**
     * Replaced on every successful refresh, and when the first entry is added with no list yet;
     * each time it wraps bean.getList(), so changes to that list appear after
     * notifyDataSetChanged.
     */
    private AssetsAgreementListAdapter adapter;
    XRecyclerView xrv_assets_agreement;
    String assetsId;
    /**
     * Values for origin, read from the intent extra under origin_key; SCAN_ORIGIN is the default
     * when the extra is missing, and it makes save hand the entry back to the caller instead of
     * posting it.
     */
    public static int SCAN_ORIGIN = 0;
    public static int DETAILS_ORGIN = 1;
    /**
     * With this origin the add button is hidden from the start, so no entry can be added.
     */
    public static int SCAN_DETAILS_ORGIN = 2;
    int origin;
    /**
     * Intent extra keys under which callers pass the asset id and the origin.
     */
    public static String assetsId_key = "assetsId_key";
    public static String origin_key = "from_key";
    private int pageSize = 10;
    /**
     * Number of the last page requested; onRefresh resets it to 1 and onLoadMore raises it before
     * its request, lowering it again if that request fails, so pageNum*pageSize is the row count
     * expected while more pages remain.
     */
    private int pageNum = 1;
    /**
     * The latest refreshed page plus any appended pages and the new entry; null until the first
     * refresh succeeds or the add button is pressed.
     */
    private AssetsAgreementListBean bean;
    /**
     * Handed to the image picker as its already-selected paths.
     */
    private ArrayList<String> uriList = new ArrayList<>();
    private ImageView iv_add_agreement;
    private ImageView iv_save;
    private ImageView iv_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_agreement_list);
        // initView must run first, because initData reads the views it looks up and starts loading
        // through the listener it registers.
        initView();
        initData();
    }

    private void initData() {
        assetsId = getIntent().getStringExtra(assetsId_key);
        origin = getIntent().getIntExtra(origin_key, SCAN_ORIGIN);

        if (origin == SCAN_DETAILS_ORGIN){
            iv_add_agreement.setVisibility(View.INVISIBLE);
        }
        // A missing asset id is sent as an empty string rather than null in the list and save
        // requests.
        if (assetsId == null){
            assetsId = "";
        }
        // Shows the refresh state and loads the first page through onRefresh.
        xrv_assets_agreement.refresh();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        iv_add_agreement = (ImageView) findViewById(R.id.iv_add_agreement);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        xrv_assets_agreement = (XRecyclerView) findViewById(R.id.xrv_assets_agreement);

        iv_save.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_add_agreement.setOnClickListener(this);

        // onRefresh and onLoadMore are reached through this listener, on pull down and on reaching
        // the end of the list.
        xrv_assets_agreement.setLoadingListener(this);
        xrv_assets_agreement.setLoadingMoreEnabled(true);
        xrv_assets_agreement.setPullRefreshEnabled(true);
        xrv_assets_agreement.setLayoutManager(new LinearLayoutManager(this));
        xrv_assets_agreement.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page, so its response replaces the whole list.
        pageNum = 1;
        Subscription subscribe = NetWorkManager.getAPIService()
                .getAssetsAgreementList(FreezerApplication.getSavedUser().getId(), assetsId, pageNum, pageSize)
                .compose(SchedulerProvider.<AssetsAgreementListBean>applySchedulers())
                .compose(ResponseTransformer.<AssetsAgreementListBean>handleResult())
                .subscribe(new Action1<AssetsAgreementListBean>() {
                    @Override
                    public void call(AssetsAgreementListBean s) {
                        // An entry added while this page was on its way stays last.
                        if (bean != null && !bean.getList().isEmpty() && bean.getList().get(bean.getList().size() - 1).isAdd()) {
                            s.getList().add(bean.getList().get(bean.getList().size() - 1));
                        }
                        bean = s;
                        // A fresh adapter and listener are attached because bean now points at a
                        // new list.
                        xrv_assets_agreement.setAdapter(adapter = new AssetsAgreementListAdapter(AssetsAgreementListActivity.this, bean.getList(), R.layout.item_assets_agreement));
                        adapter.setListener(AssetsAgreementListActivity.this);

                        xrv_assets_agreement.refreshComplete();
                        // A page shorter than requested means the server has no more rows: with
                        // pageSize 10, 7 rows give 7 < 1*10 and load-more stops, while 10 rows
                        // keep it on. A kept new entry counts toward the size.
                        if (adapter.getDataList().size() < pageNum*pageSize){
                            xrv_assets_agreement.setNoMore(true);
                        }else {
                            xrv_assets_agreement.setNoMore(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The spinner is ended on failure too, so the list does not stay in its
                        // refreshing state.
                        xrv_assets_agreement.refreshComplete();
                        showShortToast(throwable.getMessage());
                    }
                });
        addSubscription(subscribe);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before it is sent: after page 1 this asks for page 2.
        Subscription subscribe = NetWorkManager.getAPIService()
                .getAssetsAgreementList(FreezerApplication.getSavedUser().getId(), assetsId, ++pageNum, pageSize)
                .compose(SchedulerProvider.<AssetsAgreementListBean>applySchedulers())
                .compose(ResponseTransformer.<AssetsAgreementListBean>handleResult())
                .subscribe(new Action1<AssetsAgreementListBean>() {
                    @Override
                    public void call(AssetsAgreementListBean s) {
                        // Appends the page to the list the adapter was built from, before an entry
                        // added meanwhile so that it stays last, then redraws.
                        int at = bean.getList().size();
                        if (at > 0 && bean.getList().get(at - 1).isAdd()) {
                            at--;
                        }
                        bean.getList().addAll(at, s.getList());
                        adapter.notifyDataSetChanged();
                        xrv_assets_agreement.loadMoreComplete();
                        // For example, a second page of 4 rows gives 14 < 2*10, so there is
                        // nothing more to load.
                        if (adapter.getDataList().size() < pageNum*pageSize){
                            xrv_assets_agreement.setNoMore(true);
                        }else {
                            xrv_assets_agreement.setNoMore(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                        xrv_assets_agreement.loadMoreComplete();
                        // Undoes the increment so that the next load-more asks for the same page
                        // again.
                        --pageNum;
                    }
                });
        addSubscription(subscribe);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add_agreement:
                // A blank entry flagged isAdd marks the row being created; save and cancel find it
                // by that flag, and the image and attribute handlers find it by its last position.
                AssetsAgreementListBean.AssetsAgreementBean assetsAgreementBean = new AssetsAgreementListBean.AssetsAgreementBean();
                assetsAgreementBean.setAdd(true);
                // With no list yet, because no refresh has succeeded, the entry becomes the whole
                // list and an adapter is built for it.
                if (bean == null){
                    bean = new AssetsAgreementListBean();
                    List<AssetsAgreementListBean.AssetsAgreementBean> list = new ArrayList<>();
                    list.add(assetsAgreementBean);
                    bean.setList(list);
                    xrv_assets_agreement.setAdapter(adapter = new AssetsAgreementListAdapter(AssetsAgreementListActivity.this, bean.getList(), R.layout.item_assets_agreement));
                    adapter.setListener(AssetsAgreementListActivity.this);
                }else {
                    bean.getList().add(assetsAgreementBean);
                    adapter.notifyDataSetChanged();
                    // Brings the new entry, always appended last, into view.
                    xrv_assets_agreement.smoothScrollToPosition(bean.getList().size()-1);
                }
                // Only one new entry exists at a time: the add button stays hidden until cancel,
                // and save and cancel take its place.
                iv_add_agreement.setVisibility(View.INVISIBLE);
                iv_save.setVisibility(View.VISIBLE);
                iv_cancel.setVisibility(View.VISIBLE);
                // Paging stays locked while the entry is being filled in; only cancel turns it
                // back on.
                xrv_assets_agreement.setLoadingMoreEnabled(false);
                xrv_assets_agreement.setPullRefreshEnabled(false);
                break;
            case R.id.iv_save:
                //遍历  找到新添加的bean并保存
                for (int i = 0; i < bean.getList().size(); i++) {
                    if (bean.getList().get(i).isAdd()){
                        AssetsAgreementListBean.AssetsAgreementBean addBean = bean.getList().get(i);
                        save(addBean);
                        break;
                    }
                }
                break;
            case R.id.iv_cancel:
                // Removes the flagged entry, then restores the add button and paging, undoing each
                // step of the add case.
                for (int i = 0; i < bean.getList().size(); i++) {
                    if (bean.getList().get(i).isAdd()){
                        bean.getList().remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                iv_add_agreement.setVisibility(View.VISIBLE);
                iv_save.setVisibility(View.INVISIBLE);
                iv_cancel.setVisibility(View.INVISIBLE);
                xrv_assets_agreement.setLoadingMoreEnabled(true);
                xrv_assets_agreement.setPullRefreshEnabled(true);
                break;
        }
    }

    /**
     * Returns true once the entry passes the checks and its save has started, and false after a
     * toast has named what is missing.
     */
    private boolean save(AssetsAgreementListBean.AssetsAgreementBean addBean){
        // Checks run in this order and report only the first gap: image, then attributes, then a
        // number when attributes is "1".
        if (addBean.getAgreementImage().isEmpty()){
            showShortToast(getString(R.string.please_select_pic));
        }else if (addBean.getAttributes().isEmpty()){
            showShortToast(getString(R.string.please_select_attributes));
        }else if (addBean.getAttributes().equals("1") && addBean.getAgreementNum().isEmpty()){
            showShortToast(getString(R.string.please_edit_agreementNum));
        }else {
            //保存
            if (origin == SCAN_ORIGIN){
                Intent intent = new Intent();
                intent.putExtra(AssetsAgreementListActivity.class.getSimpleName(), addBean);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }else {

                // Otherwise the entry is posted for assetsId with the current user's id, under a
                // progress indicator. The screen closes only on success; on failure it stays open
                // with the entry still in place.
                Subscription subscribe = NetWorkManager.getAPIService()
                        .addAssetsAgreement(assetsId, addBean.getAgreementNum(), addBean.getAgreementImage(), addBean.getAttributes(), FreezerApplication.getSavedUser().getId())
                        .compose(SchedulerProvider.<String>applySchedulers())
                        .compose(ResponseTransformer.<String>handleResult())
                        .compose(ResponseTransformer.<String>showNetProgress(this))
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                showShortToast(getString(R.string.string369));
                               finish();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                showShortToast(throwable.getMessage());
                            }
                        });
                addSubscription(subscribe);
            }
            return true;
        }
        return false;
    }

    @Override
    public void OnItemClick(View view, int position) {
        switch (view.getId()){
            // Opens the picker for one image; its answer comes back to onActivityResult under
            // request code 1.
            case R.id.iv_agreement_image:
                MultiImageSelector.create()
                        .showCamera(true) // 是否显示相机
                        .count(1) // 最大选择图片数量
                        .single() // 单选模式
                        .multi() // 多选模式
                        .origin(uriList) // 默认已选择图片
                        .start(this, 1);
                break;
            case R.id.tv_attributesLabel:
                // Asks the server for the options of type attributes for the current user, with no
                // parent.
                Map<String, Object> map = new HashMap<>();
                map.put("type", "attributes");
                map.put("userId", FreezerApplication.getSavedUser().getId());
                map.put("parentId", "");
                showOptions(map);
                break;
        }
    }

    private void showOptions(Map<String, Object> map) {
        Subscription subscribe = NetWorkManager.getAPIService()
                .getSelectByType(map)
                .compose(SchedulerProvider.<SelectByTypeBean>applySchedulers())
                .compose(ResponseTransformer.<SelectByTypeBean>handleResult())
                .compose(ResponseTransformer.<SelectByTypeBean>showNetProgress(this))
                .subscribe(new Action1<SelectByTypeBean>() {
                    @Override
                    public void call(final SelectByTypeBean selectByTypeBean) {
                        // Labels are listed in the same order as the response, so the picked
                        // position indexes back into it to find the value.
                        String[] optionStrings = new String[selectByTypeBean.getList().size()];
                        for (int i = 0; i < selectByTypeBean.getList().size(); i++) {
                            optionStrings[i] = selectByTypeBean.getList().get(i).getLabel();
                        }
                        new BottomOptionView.Builder(AssetsAgreementListActivity.this)
                                .setDatas(optionStrings)
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        // The choice is written to the last list entry, which is
                                        // the new one because refresh and load-more keep it last.
                                        // The label is kept for display; the value is what save
                                        // checks and sends.
                                        bean.getList().get(bean.getList().size()-1).setAttributes(selectByTypeBean.getList().get(position).getValue());
                                        bean.getList().get(bean.getList().size()-1).setAttributesLabel(selectByTypeBean.getList().get(position).getLabel());
                                        adapter.notifyDataSetChanged();
                                    }
                                }).build().show();

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                    }
                });
        addSubscription(subscribe);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the image click uses. Only the first path is read, since the
        // picker allows one image.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) { //图片选择完
            ArrayList<String> smartPhotos = data.getStringArrayListExtra("select_result");
            upLoadImg(smartPhotos.get(0));
        }
    }

    private void upLoadImg(String imagePath) {
        // The upload address is the channel's host followed by the upload path constant.
        ParseStringProtocol protocolUpload = new ParseStringProtocol(this, ChannelUtil.getHost(this) + Constants
                .uploadImageHaiEr);

        IResponseCallback<DataSourceModel<String>> callbackUpload = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                hidenDialog();
                // The returned msg is stored as the new entry's image, which save requires to be
                // non-empty.
                bean.getList().get(bean.getList().size()-1).setAgreementImage(data.msg);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                hidenDialog();
                showShortToast(getResources().getString(R.string.string406));
            }

            @Override
            public void onStart() {
                // The loading dialog opened here is closed in both onSuccess and onFailure.
                showLoadingDialog();
            }
        };
        Map<String, RequestBody> maps = new HashMap<>();
        File fileSave = new File(imagePath);
        RequestBody requestBodySave = RequestBody.create(MediaType.parse("image/*"), fileSave);
        // The quotes in the key end the part name and add a filename. When the key is written
        // inside name="...", the part reads as field image carrying the file's own name.
        maps.put("image\"; filename=\"" + fileSave.getName(), requestBodySave);
        protocolUpload.uploadImgs(maps, callbackUpload);
    }
}
