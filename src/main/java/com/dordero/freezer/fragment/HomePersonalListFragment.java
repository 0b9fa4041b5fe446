/*
 * Shows freezer summaries from CommonUtil's demo data, opens a detail screen for the tapped row,
 * and lets a caller swap the shown rows for a search-filtered set. The fragment-owned list goes to
 * the adapter in initView and is filled afterwards in onCreateView. It is then registered with
 * CommonUtil for paging with a page size of 10, while the updateData paging callback does nothing
 * here.
 */
package com.dordero.freezer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordero.freezer.R;
import com.dordero.freezer.adapter.FreezerPersonalListAdapter;
import com.dordero.freezer.bean.FreezerBriefInfo;
import com.dordero.freezer.utils.CommonUtil;
import com.dordero.freezer.utils.RequestDividePageTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class HomePersonalListFragment extends BaseFragment implements View.OnClickListener,RequestDividePageTask,AdapterView.OnItemClickListener{

    private ListView listView;

    private FreezerPersonalListAdapter adapter;

    private View view;

    private List<FreezerBriefInfo> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not resolved against
        // a container.
        view = inflater.inflate(R.layout.fragment_home_list_personal, null);
        initView(view);
        // The adapter already holds this same list instance from initView, so adding to it here
        // fills what the adapter displays. The list outlives a recreated view, so it is emptied
        // first.
        data.clear();
        data.addAll(CommonUtil.getFeezerDemoDataList());
        updateData(1,10);
        // The same list instance and page size as the initial updateData call are handed to the
        // paging helper.
        CommonUtil.registerDividePageListener(listView, this, data, 10);
        return view;
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list_view_personal);
        adapter = new FreezerPersonalListAdapter(activity.getApplicationContext(),data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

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
        // The numeric id is turned into a string by concatenating it with an empty string before
        // the detail screen is started.
        CommonUtil.startFreezerDetailActivity(""+data.get(position).getId(), activity.getApplicationContext());
    }

    public void updateListData(String searchContent){
        // StringUtils.isNotEmpty treats null and "" alike, so both restore the full demo list, and
        // any other text loads the filtered list.
        if(StringUtils.isNotEmpty(searchContent)){
            adapter.setData(CommonUtil.getFeezerDemoDataList(searchContent));
        }else{
            adapter.setData(CommonUtil.getFeezerDemoDataList());
        }
    }
}
