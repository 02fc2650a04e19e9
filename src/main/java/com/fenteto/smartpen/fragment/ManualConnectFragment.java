/*
 * Lists nearby Bluetooth LE pens and connects to the one the user taps. On first visibility it
 * makes sure Bluetooth is on, building the list, header, listeners and help dialog once, then
 * starts a scan through the activity's pen agent. Scan results are deduplicated by address, tagged
 * with the last connect time from the activity's history and shown in the list, and a handler
 * runnable stops the scan after ten seconds. Pull-to-refresh clears the list and rescans, and
 * tapping an item stops the scan and connects to that address.
 */
package com.fenteto.smartpen.fragment;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenteto.smartpen.activity.ConnectSmartPenActivity;
import com.fenteto.smartpen.adapter.SearchListAdapter;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseFragment;
import com.fenteto.smartpen.bean.ConnectHistoryBean;
import com.fenteto.smartpen.bean.PenBean;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.fenteto.smartpen.widget.CustomRecyclerView;
import com.tqltech.tqlpencomm.BLEException;
import com.tqltech.tqlpencomm.BLEScanner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 手动连接,获取所有蓝牙设备
 */
public class ManualConnectFragment extends BaseFragment {
    private static final String TAG = "ManualConnectFragment";

    /**
     * Scan length in milliseconds (10 × 1000 = 10000 ms), after which mRunnable stops the scan.
     */
    private static final long SCAN_PERIOD = 10 * 1000;

    /**
     * True from scan start until the scan is stopped or times out; pull-to-refresh is ignored
     * while it is set.
     */
    private boolean mScanning = false;
    /**
     * Holds the addresses already seen in the current scan, so repeated results for one device are
     * skipped.
     */
    private List<String> bluetoothName = new ArrayList<>();

    private ConnectSmartPenActivity mActivity;
    private SearchListAdapter listAdapter;
    @BindView(R.id.recyclerview)
    CustomRecyclerView recyclerview;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list handed to the adapter; it is cleared together with bluetoothName on refresh.
     */
    private ArrayList<PenBean> penList = new ArrayList<>();
    private String bluetoothDeviceAddress;

    private ImageView iv_use_help;
    private View headView;
    /**
     * Replaced on each initView; scanLeDevice(true) needs it non-null, so initView must run before
     * any scan.
     */
    private Handler mHandler;

    private Dialog mUseHelpDialog;

    String[] perm =
            {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
    private BluetoothAdapter mBluetoothAdapter;
    private PopupWindow pop;
    /**
     * Fetched from the activity on first setup and used to fill in each PenBean's last connect
     * time.
     */
    private ArrayList<ConnectHistoryBean> mConnectHistoryList;
    /**
     * Time of the last accepted item tap, used by the 5000 ms guard in the item click listener.
     */
    private long mLastClickTime;
    /**
     * Set while Bluetooth is being switched on by openBluetooth. It runs initView once the adapter
     * is on.
     */
    private BroadcastReceiver mBluetoothOnReceiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every other method relies on this activity's pen agent; a host of any other type fails
        // this cast with ClassCastException.
        mActivity = (ConnectSmartPenActivity) context;
    }

    @Override
    protected void init() {
        Log.i(TAG, "init: ");
    }

    @Override
    public void onFragmentFirstVisible() {
        Log.i(TAG, "onFragmentFirstVisible: ");

        // Nothing is built without Bluetooth. When openBluetooth switches the adapter on, initView
        // runs once the adapter is on.
        if (!openBluetooth()) {
            return;
        }

        initView();
    }

    private void initView() {
        if (mHandler != null) {
            // A timeout still pending on the old handler could not be removed through the new one.
            mHandler.removeCallbacks(mRunnable);
        }
        mHandler = new Handler();

        // Views and listeners are set up only on the first run; a later initView, such as one from
        // the Bluetooth receiver, only restarts the scan.
        if (mConnectHistoryList == null || listAdapter == null) {
            LogUtils.i(TAG, "mConnectHistoryList == null || listAdapter == null");

            // The returned list must not be null, since size() is called on it right away.
            mConnectHistoryList = mActivity.getConnectHistoryList();
            for (int i = 0; i < mConnectHistoryList.size(); i++) {
                LogUtils.i(TAG, "mConnectHistoryList ---" + i + "---" + ",name=" + mConnectHistoryList.get(i).getPen_mac());
            }

            swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN);
            // Order matters: initListener uses the headView and listAdapter created by
            // initRecylerView, and the help icon opens the dialog that initDialog builds.
            initRecylerView();
            initListener();
            initDialog();
        }
        else
        {
            LogUtils.e(TAG, "mConnectHistoryList != null");
        }

        // Runs on every call, also when setup was skipped.
        scanLeDevice(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.e(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume ");
        getUserVisibleHint();
    }

    private void initRecylerView() {
        recyclerview.setHasFixedSize(true);
        listAdapter = new SearchListAdapter();
        // The header is inflated without a parent and holds the help icon that initListener looks
        // up.
        headView = View.inflate(mActivity, R.layout.recylerview_search_list_head, null);
        listAdapter.setHeaderView(headView);
        recyclerview.setAdapter(listAdapter);
    }

    private void initListener() {
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during a running scan leaves the spinner showing and does not start a
                // second scan.
                if (mScanning) return ;

                // When Bluetooth is off, openBluetooth may be switching it on; the spinner is
                // stopped here and the rescan is left to the receiver's initView.
                if (!openBluetooth()) {
                    if (swipeRefreshLayout != null) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                    LogUtils.d(TAG, " 不支持");
                    return;
                }

                // Both the seen-address list and the pen list are emptied, so pens found earlier
                // show up again in the new scan.
                if (bluetoothName.size() > 0) {
                    bluetoothName.clear();
                }

                if (penList.size() > 0) {
                    Log.i(TAG, " penList.clear();");
                    penList.clear();
                }

                // Clears the adapter's own data and redraws the now empty list before scanning.
                listAdapter.getData().clear();
                listAdapter.notifyDataSetChanged();

                scanLeDevice(true);
            }
        });

        iv_use_help = headView.findViewById(R.id.iv_use_help);
        iv_use_help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mUseHelpDialog.show();
            }
        });

        //连接
        listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Log.e(TAG, "Connected  点击连接");
                // Taps within 5000 ms of the last accepted tap are dropped. For example, a tap at
                // 3 s after one at 0 s returns early without moving mLastClickTime, so the next
                // accepted tap is at 5 s or later.
                clickTime = System.currentTimeMillis();
                if (clickTime - mLastClickTime < 5000) {
                    LogUtils.e(TAG, "3秒内 不可以点击");
                    return;
                }
                mLastClickTime = clickTime;
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                // With a pen already connected, the screen closes instead of connecting a second
                // one.
                if (App.isBluetoothConnected) {
                    mActivity.showCenterToast("当前已有智能笔连接");
                    mActivity.finish();
                } else {
                    if (!openBluetooth()) {
                        LogUtils.d(TAG, " 不支持");
                        return;
                    }
                    try {
                        // The scan is stopped before connecting, and the click flow goes on after
                        // the stop.
                        scanLeDevice(false);
                        // Adapter data holds the PenBean items added in onScanResult; position is
                        // the index the adapter passes to this callback.
                        PenBean penBean = (PenBean) adapter.getData().get(position); //获取选中的设备
                        bluetoothDeviceAddress = penBean.getBluetoothDevice().getAddress();
                        if (null != bluetoothDeviceAddress) { //连接
                            Log.i(TAG, "onItemChildClick:" + bluetoothDeviceAddress);
                            mActivity.getPenCommAgent().connect(bluetoothDeviceAddress);
                        }
                    } catch (Exception e) {
                        // Any failure in stopping the scan, reading the item or connecting is only
                        // logged.
                        LogUtils.d(TAG, "连接 异常 " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void initDialog() {
        mUseHelpDialog = new Dialog(mActivity, R.style.customDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_imply, null);
        ImageView iv_toast_info_close = contentView.findViewById(R.id.toast_info_close);
        mUseHelpDialog.setContentView(contentView);
        // The dialog cannot be dismissed by tapping outside it; only the close icon dismisses it.
        mUseHelpDialog.setCanceledOnTouchOutside(false);
        iv_toast_info_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUseHelpDialog.dismiss();
            }
        });
    }

    /**
     * 扫描蓝牙设备
     *
     * @param enable true 开始扫描, false 停止扫描
     */
    private void scanLeDevice(final boolean enable) {

        if (enable) {

            // The timeout is scheduled before the scan starts, and each call with true posts
            // another one.
            mHandler.postDelayed(mRunnable, SCAN_PERIOD);

            mScanning = true;
            //下拉刷新
            if (!swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(true);
            try { //扫描所有蓝牙设备
                // Results arrive through this listener for each advertisement received; the
                // address check keeps one row per device.
                mActivity.getPenCommAgent().FindAllDevices(new BLEScanner.OnBLEScanListener() { //扫描设备回调
                    @Override
                    public void onScanResult(BluetoothDevice device, int rss, byte[] scanRecord) {
                        LogUtils.e(TAG, " device  getAddress = " + device.getAddress() + "   getName = " + device.getName()+" "+device.getBluetoothClass().toString());
                        if (!bluetoothName.contains(device.getAddress())) {
                            bluetoothName.add(device.getAddress());
                            PenBean penBean = new PenBean(device, "");
                            // If the address appears in the history more than once, the last match
                            // wins because the loop never breaks.
                            for (int i = 0; i < mConnectHistoryList.size(); i++) {
                                if (device.getAddress().equals(mConnectHistoryList.get(i).getPen_mac())) {
                                    penBean.setLastTime(mConnectHistoryList.get(i).getConnect_time().toString());
                                }
                            }

                            penList.add(penBean);
                            // The whole list is passed again on each new device so the adapter
                            // shows the latest set.
                            listAdapter.setNewData(penList);
                        }
                    }

                    @Override
                    public void onScanFailed(BLEException e) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Stop path: clears the flag, the spinner and the pending timeout before telling the
            // agent to stop.
            mScanning = false;
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }

            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }

            try {
                mActivity.getPenCommAgent().stopFindAllDevices();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs from mHandler after SCAN_PERIOD and stops the scan. The spinner update goes through
     * runOnUiThread and is null-checked, because the binding's unbind sets swipeRefreshLayout to
     * null.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                mScanning = false;
                mActivity.getPenCommAgent().stopFindAllDevices();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**判断设备支持,并开启蓝牙*/
    public Boolean openBluetooth() {
        // Returns true only when BLE is supported, an adapter exists and it is already on; every
        // other case returns false.
        if (!mActivity.getPenCommAgent().isSupportBLE()) {
            return false;
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) return false;

            if (!mBluetoothAdapter.isEnabled()) {
                // enable() only asks for Bluetooth to be switched on, so this still returns false
                // and the caller stops. initView is then run from mBluetoothOnReceiver once the
                // adapter is on, so the scan does not start while it is still turning on.
                if (mBluetoothAdapter.enable() && mBluetoothOnReceiver == null) {
                    // Only one receiver is registered at a time. It unregisters itself on
                    // STATE_ON, and onDestroy unregisters it if that state never arrives.
                    mBluetoothOnReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Other states, such as turning on, are ignored, so the receiver keeps
                            // waiting.
                            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                                mActivity.unregisterReceiver(this);
                                mBluetoothOnReceiver = null;
                                initView();
                            }
                        }
                    };
                    mActivity.registerReceiver(mBluetoothOnReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                }
                return false; //蓝牙未开启,尝试开启
            }

            return true;
        }
    }

    private Comparator<PenBean> comparator = new Comparator<PenBean>() {
        @Override
        public int compare(PenBean penBean, PenBean penBean1) {
            if (penBean.getLastTime() == null || penBean.getLastTime().isEmpty() || penBean1.getLastTime() == null || penBean1.getLastTime().isEmpty()) {
                return -1;
            } else {
                return penBean1.getLastTime().compareTo(penBean.getLastTime());
            }
        }
    };


    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onDestroy: " + (swipeRefreshLayout == null ? "null" : "not null"));
        // Leaving the screen stops any scan and drops all pending callbacks, including the
        // timeout; the null check skips this when initView never ran.
        if (mHandler != null) {
            scanLeDevice(false);
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private long clickTime = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters a receiver still waiting for Bluetooth, so initView cannot be called on a
        // destroyed fragment.
        if (mBluetoothOnReceiver != null) {
            mActivity.unregisterReceiver(mBluetoothOnReceiver);
            mBluetoothOnReceiver = null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_manual_connect;
    }
}
