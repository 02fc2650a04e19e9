/*
 * Hosts a two-page pager for pairing the pen, automatic and manual, and closes itself when a
 * connection event reports success. init() fetches the pen agent and the SQLite DAO, registers
 * with EventBus, builds the toolbar and pager, then asks for location permission. Public methods
 * expose the agent, the stored connect history and a switch to the manual page. Connection events
 * arrive on the main thread: status 0 finishes the screen, status 1 tells the automatic page the
 * attempt failed, and any other status is only logged. Registration lasts until onDestroy.
 */
package com.fenteto.smartpen.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.bean.ConnectHistoryBean;
import com.fenteto.smartpen.event.ConnectedStatusEvent;
import com.fenteto.smartpen.fragment.AutoConnectFragment;
import com.fenteto.smartpen.fragment.ManualConnectFragment;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;
import com.google.android.material.tabs.TabLayout;
import com.tqltech.tqlpencomm.PenCommAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 连接智能笔: 自动连接 / 手动连接 两页. 笔连接成功后关闭本页.
 */
public class ConnectSmartPenActivity extends BaseActivity {
    private static final String TAG = "ConnectSmartPenActivity";
    /**
     * Request code of the location permission that the BLE scan of both pages needs.
     */
    private static final int REQUEST_LOCATION = 52;
    /**
     * Index of mManualConnectFragment in the pager's fragment array, so it must match the order
     * built in initViewPager.
     */
    private static final int PAGE_MANUAL = 1;
    /**
     * The permissions ManualConnectFragment lists in its perm field.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AutoConnectFragment mAutoConnectFragment;
    private ManualConnectFragment mManualConnectFragment;
    private PenCommAgent mPenCommAgent;
    private MySQLiteCommonDao mSQLiteCommonDao;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_connect_smart_pen;
    }

    @Override
    protected void init() {
        // Fetched once here and handed out unchanged by getPenCommAgent().
        mPenCommAgent = PenCommAgent.GetInstance(getApplication());
        mSQLiteCommonDao = MySQLiteCommonDao.getMySQLiteCommonDao(getApplicationContext());
        // Not sticky: the last sticky event may still say "connected" for the pen that is being
        // replaced, and only a connection made while this page is open closes it.
        EventBus.getDefault().register(this);
        initToolbar();
        initViewPager();
        requestLocationPermission();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.title_connect_smart_pen);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void initViewPager() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        mAutoConnectFragment = new AutoConnectFragment();
        mManualConnectFragment = new ManualConnectFragment();
        final Fragment[] fragments = {mAutoConnectFragment, mManualConnectFragment};
        // titles runs parallel to fragments: tab 0 shows auto_connect, tab 1 manual_connect.
        final String[] titles = {getString(R.string.auto_connect), getString(R.string.manual_connect)};
        // The old constructor keeps setUserVisibleHint calls, which the lazy
        // onFragmentFirstVisible of the pages relies on.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Hands out the instances built above by index, 0 or 1, rather than creating new
                // ones.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Takes the tab labels from getPageTitle and keeps tab and page selection in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * BLE scans find nothing without the location permission (Android 6 and later).
     */
    private void requestLocationPermission() {
        // Before Android 6 these permissions are granted at install time, so nothing is asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        for (String p : LOCATION_PERMISSIONS) {
            // One missing permission is enough to ask for both together, and the loop stops there;
            // when both are granted no dialog appears.
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, REQUEST_LOCATION);
                return;
            }
        }
    }

    public PenCommAgent getPenCommAgent() {
        return mPenCommAgent;
    }

    public ArrayList<ConnectHistoryBean> getConnectHistoryList() {
        // Queries the database on every call, so the caller gets the history as currently stored.
        return mSQLiteCommonDao.queryConnectHistory();
    }

    /**
     * 切换到手动连接页
     */
    public void showManualConnect() {
        // Example: with fragments = {auto, manual}, setCurrentItem(1) shows the manual page, and
        // the tab indicator follows through setupWithViewPager.
        viewPager.setCurrentItem(PAGE_MANUAL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePenConnectedStatus(ConnectedStatusEvent event) {
        LogUtils.i(TAG, "receivePenConnectedStatus: " + event.getConnectedStatus());
        // Example: status 0 ends this screen; status 1 leaves it open and only informs the
        // automatic page; any other value falls through the switch after the log line.
        switch (event.getConnectedStatus()) {
            case 0:
                finish();
                break;
            case 1:
                mAutoConnectFragment.onConnectFailed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops further connection events from reaching this destroyed activity
        // and its pages.
        EventBus.getDefault().unregister(this);
    }
}
