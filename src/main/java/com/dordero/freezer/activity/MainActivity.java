/*
 * Main screen with two tabs, home and mine, held as fragments in one container and switched by
 * show/hide, plus a toolbar menu that opens other screens. onCreate first looks the fragments up
 * by tag, so after recreation it reuses the ones the FragmentManager restored instead of adding
 * duplicates. showTab then makes home visible.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.fragment.HomeMNFragment;
import com.dordero.freezer.fragment.UserInforMNFragment;
import com.dordero.freezer.jingxiaoshang.activity.FreezerReceiveHistory;
import com.dordero.freezer.kuguan.activity.FreezerDeliveryHistory;

/**
 * 主页: 首页 / 我的 两个标签, 菜单进入巡检签到、冰柜登记、下级、经销商和记录
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, Toolbar.OnMenuItemClickListener {

    /**
     * Both fragments stay added for the screen's whole life; only one is visible at a time.
     */
    private Fragment homeFragment;
    private Fragment mineFragment;
    private TextView tvTabHome;
    private TextView tvTabMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.main);
        toolbar.setOnMenuItemClickListener(this);
        tvTabHome = (TextView) findViewById(R.id.tv_tab_home);
        tvTabMine = (TextView) findViewById(R.id.tv_tab_mine);
        tvTabHome.setOnClickListener(this);
        tvTabMine.setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        homeFragment = fm.findFragmentByTag("home");
        mineFragment = fm.findFragmentByTag("mine");
        // Checks only home, because both are added together in one transaction. mineFragment is
        // therefore restored whenever homeFragment is.
        if (homeFragment == null) {
            homeFragment = new HomeMNFragment();
            mineFragment = new UserInforMNFragment();
            fm.beginTransaction()
                    .add(R.id.fl_content, homeFragment, "home")
                    .add(R.id.fl_content, mineFragment, "mine")
                    .commit();
        }
        // Always opens on the home tab, even after recreation while the mine tab was showing.
        showTab(true);
    }

    private void showTab(boolean home) {
        getSupportFragmentManager().beginTransaction()
                .show(home ? homeFragment : mineFragment)
                .hide(home ? mineFragment : homeFragment)
                .commit();
        // The selected tab's text gets #1565C0 and the other gets #616161.
        tvTabHome.setTextColor(home ? Color.parseColor("#1565C0") : Color.parseColor("#616161"));
        tvTabMine.setTextColor(home ? Color.parseColor("#616161") : Color.parseColor("#1565C0"));
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the home tab shows the mine tab. Only the two tab views have
        // this listener.
        showTab(v.getId() == R.id.tv_tab_home);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_patrol:
                // Patrol opens the sign-in screen with type HomeMNFragment.XUNJIAN; the other
                // items open their screen with no extras.
                Intent intent = new Intent(this, DeviceSignActivity.class);
                intent.putExtra("type", HomeMNFragment.XUNJIAN);
                startActivity(intent);
                return true;
            case R.id.menu_register_freezer:
                startActivity(RegisterFreezerActivity.class);
                return true;
            case R.id.menu_lower_level:
                startActivity(MyLowerLevelListActivity.class);
                return true;
            case R.id.menu_dealer:
                startActivity(MyDealerListActivity.class);
                return true;
            case R.id.menu_delivery_history:
                startActivity(FreezerDeliveryHistory.class);
                return true;
            case R.id.menu_receive_history:
                startActivity(FreezerReceiveHistory.class);
                return true;
        }
        // Ids not handled here return false so the click is not consumed.
        return false;
    }
}
