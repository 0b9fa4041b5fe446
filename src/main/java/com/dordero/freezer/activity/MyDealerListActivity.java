/*
 * Shows a list of dealers, each row with a thumbnail and a name, backed by a list that onCreate
 * fills with ten fixed entries before the view is built. The title bar's back button closes the
 * screen and its operation button opens MyDealerAddActivity. Tapping any row opens
 * MyDealerDetailActivity. A paging listener with page size 30 is registered on the list, and page
 * 1 is requested through updateData.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.adapter.BindData;
import com.dordero.freezer.adapter.CommonListAdapter;
import com.dordero.freezer.bean.MyDealerBriefInfo;
import com.dordero.freezer.utils.CommonUtil;
import com.dordero.freezer.utils.RequestDividePageTask;

import java.util.ArrayList;
import java.util.List;

public class MyDealerListActivity extends BaseActivity implements View.OnClickListener , RequestDividePageTask , AdapterView.OnItemClickListener{
    private ListView listView;
    private CommonListAdapter<MyDealerBriefInfo> adapter;

    /**
     * Backing list shared by the adapter and the paging listener; entries added here before
     * initView are the rows the adapter first shows.
     */
    private List<MyDealerBriefInfo> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dealer_list);

        // Ten identical entries, each with id 1, the same name and an empty thumbnail string.
        data.add(new MyDealerBriefInfo(1L,"冰柜",""));
        data.add(new MyDealerBriefInfo(1L,"冰柜",""));
        data.add(new MyDealerBriefInfo(1L,"冰柜",""));
        data.add(new MyDealerBriefInfo(1L,"冰柜",""));
        data.add(new MyDealerBriefInfo(1L,"冰柜",""));
        data.add(new MyDealerBriefInfo(1L,"冰柜",""));
        data.add(new MyDealerBriefInfo(1L,"冰柜",""));
        data.add(new MyDealerBriefInfo(1L,"冰柜",""));
        data.add(new MyDealerBriefInfo(1L,"冰柜",""));
        data.add(new MyDealerBriefInfo(1L,"冰柜",""));

        initView();
        // Must run after initView, because listView is only assigned there and would still be null
        // before it.
        CommonUtil.registerDividePageListener(listView,this,data,30);
        updateData(1,30);

    }

    private void initView() {
        TextView tvTitleName = (TextView) findViewById(R.id.title_tv_name);
        TextView tvOperation = (TextView) findViewById(R.id.title_tv_operation);

        // The operation text view acts as an icon button: its text is cleared and a selector
        // drawable is set as its background.
        tvOperation.setBackgroundResource(R.drawable.iv_add_addresslist_selector);
        tvOperation.setText("");
        tvOperation.setVisibility(View.VISIBLE);
        tvOperation.setOnClickListener(this);

        tvTitleName.setText(R.string.my_dealers);

        findViewById(R.id.title_btn_back).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list_view);

        // Each row is bound by looking up the thumbnail and title views in the item layout and
        // filling them from that position's MyDealerBriefInfo.
        adapter = new CommonListAdapter<MyDealerBriefInfo>(getApplicationContext(),data,R.layout.item_my_dealer_brief,new BindData<MyDealerBriefInfo>() {
            @Override
            public void setData(View bindView, MyDealerBriefInfo itemData,int position) {
                ImageView ivThumbNail = (ImageView)bindView.findViewById(R.id.iv_thumbnail);
                TextView tvTitle = (TextView)bindView.findViewById(R.id.tv_title);

                // The thumbnail is loaded through CommonUtil, with two drawable resources passed
                // along with it for the empty and failed cases.
                CommonUtil.downloadIcon2View(itemData.getThumbnail(),ivThumbNail, R.drawable.default_image_empty, R.drawable.default_img_fail);
                tvTitle.setText(itemData.getName());
            }
        });

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, so only the two title bar views registered in
        // initView are handled.
        switch (v.getId()){
            case R.id.title_btn_back:
                finish();
                break;
            case R.id.title_tv_operation:

                startActivity(MyDealerAddActivity.class);
                break;
        }
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void updateData(int startIndex, int pageSize) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen the same way for every row; neither the position nor the item
        // data is passed.
        startActivity(MyDealerDetailActivity.class);
    }
}
