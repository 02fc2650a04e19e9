/*
 * Runs the three-panel automatic connection flow on the host ConnectSmartPenActivity's pen agent.
 * Next or Try again starts a scan, and the first device reported is connected. A single timeout
 * runnable limits both the scan and the connect to SCAN_PERIOD each, and it shows the failure
 * panel when it fires. The mScanning and mConnecting flags, touched only on the UI thread, make
 * late scan results, failures and timeouts harmless once a phase has ended. Hiding the page or
 * stopping the fragment cancels the work and shows the intro again.
 */
package com.fenteto.smartpen.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenteto.smartpen.activity.ConnectSmartPenActivity;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseFragment;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.LogUtils;
import com.tqltech.tqlpencomm.BLEException;
import com.tqltech.tqlpencomm.BLEScanner;

/**
 * 自动连接: 第一步说明 → 下一步; 第二步搜索并连接找到的第一支笔 → 停止; 第三步失败 → 重试 / 手动连接
 */
public class AutoConnectFragment extends BaseFragment {
    private static final String TAG = "AutoConnectFragment";

    /**
     * A search, and a connect after a pen was found, each give up after 10 s.
     */
    private static final long SCAN_PERIOD = 10 * 1000;

    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.ll_one_root)
    LinearLayout llOneRoot;
    @BindView(R.id.btn_stop_search)
    Button btnStopSearch;
    @BindView(R.id.ll_two_root)
    LinearLayout llTwoRoot;
    @BindView(R.id.btn_try_again)
    Button btnTryAgain;
    @BindView(R.id.btn_manual_connect)
    Button btnManualConnect;
    @BindView(R.id.rl_three_root)
    RelativeLayout rlThreeRoot;
    @BindView(R.id.iv_connect_anim)
    ImageView ivConnectAnim;
    @BindView(R.id.iv_search_drawable)
    ImageView ivSearchDrawable;
    @BindView(R.id.iv_faild_icon)
    ImageView ivFaildIcon;

    /**
     * Set by a cast in onAttach, so this fragment can only be attached to ConnectSmartPenActivity;
     * it supplies the pen agent, the toasts and the switch to manual mode.
     */
    private ConnectSmartPenActivity mActivity;
    private Handler mHandler;
    /**
     * True from the start of a search until it is stopped, has failed or a pen was found.
     */
    private boolean mScanning = false;
    /**
     * True from the connect call until the connect result or the timeout.
     */
    private boolean mConnecting = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (ConnectSmartPenActivity) context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_auto_connect;
    }

    @Override
    protected void init() {
        // Created on the UI thread in onCreateView, so the timeout runnable also runs on the UI
        // thread.
        mHandler = new Handler();
        showStep(1);
    }

    @OnClick({R.id.btn_next, R.id.btn_stop_search, R.id.btn_try_again, R.id.btn_manual_connect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
            // Try again follows the same path as Next.
            case R.id.btn_try_again:
                // 已有笔连接, 直接关闭
                if (App.isBluetoothConnected) {
                    mActivity.showCenterToast(getString(R.string.a_smart_pen_is_already_connected));
                    mActivity.finish();
                    return;
                }
                startSearch();
                break;
            case R.id.btn_stop_search:
                stopSearch();
                // Stopping returns to the intro panel rather than to the failure panel.
                showStep(1);
                break;
            case R.id.btn_manual_connect:
                // The intro is restored first, so coming back to this page starts from step 1.
                showStep(1);
                mActivity.showManualConnect();
                break;
        }
    }

    /**
     * Shows one of the three panels: 1 intro, 2 searching, 3 failed.
     */
    private void showStep(int step) {
        // A step other than 1, 2 or 3 hides all three panels.
        llOneRoot.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        llTwoRoot.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        rlThreeRoot.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
        if (step == 2) {
            // Turns once every 1.5 s around the image's centre and repeats until clearAnimation in
            // another step.
            RotateAnimation rotate = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1500);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            ivConnectAnim.startAnimation(rotate);
        } else {
            ivConnectAnim.clearAnimation();
        }
    }

    private void startSearch() {
        // This fails at once, without a timeout, when BLE is unsupported, the adapter is missing
        // or Bluetooth is off.
        if (!isBluetoothReady()) {
            showStep(3);
            return;
        }
        showStep(2);
        mScanning = true;
        mConnecting = false;
        // Posted before the scan starts, so if FindAllDevices throws or never reports, the timeout
        // still moves the screen to the failure panel after 10 s.
        mHandler.postDelayed(mTimeoutRunnable, SCAN_PERIOD);
        try {
            mActivity.getPenCommAgent().FindAllDevices(new BLEScanner.OnBLEScanListener() {
                @Override
                public void onScanResult(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Results are handed to the UI thread, so the flags and views are only read
                    // and changed there.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            connectFirstPen(device);
                        }
                    });
                }

                @Override
                public void onScanFailed(final BLEException e) {
                    LogUtils.e(TAG, "onScanFailed: " + e.getMessage());
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failure that arrives after the user stopped or after a pen was
                            // found is ignored.
                            if (mScanning) {
                                stopSearch();
                                showStep(3);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects the first pen the search reports; later results are ignored.
     */
    private void connectFirstPen(BluetoothDevice device) {
        // The first result clears mScanning through stopSearch, so for pens A then B only A is
        // connected and B returns here.
        if (!mScanning || mConnecting) {
            return;
        }
        LogUtils.i(TAG, "connectFirstPen: " + device.getAddress());
        // stopSearch also resets mConnecting and removes the scan timeout, which is why
        // mConnecting is set only afterwards.
        stopSearch();
        mConnecting = true;
        // A new timeout for the connect itself.
        mHandler.postDelayed(mTimeoutRunnable, SCAN_PERIOD);
        boolean connect = false;
        try {
            connect = mActivity.getPenCommAgent().connect(device.getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A refused or throwing connect fails at once; this works because mConnecting is already
        // true.
        if (!connect) {
            onConnectFailed();
        }
    }

    /**
     * Called by the host when the pen service reports a failed or lost connection.
     */
    public void onConnectFailed() {
        // After a timeout or a stop, mConnecting is false, so a late report does not change the
        // panel.
        if (!mConnecting) {
            return;
        }
        mConnecting = false;
        mHandler.removeCallbacks(mTimeoutRunnable);
        showStep(3);
    }

    private void stopSearch() {
        // Clearing this makes any later onConnectFailed call a no-op.
        mConnecting = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
        // stopFindAllDevices is called only while a scan is active, so calling stopSearch twice
        // does nothing more.
        if (mScanning) {
            mScanning = false;
            try {
                mActivity.getPenCommAgent().stopFindAllDevices();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One runnable serves both phases; each phase removes the previous posting or posts a new one,
     * so at most the latest timing fires.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.i(TAG, "timeout scanning=" + mScanning + " connecting=" + mConnecting);
            stopSearch();
            showStep(3);
        }
    };

    /**
     * 判断设备支持, 蓝牙未开启时尝试开启 (开启后需重试)
     */
    private boolean isBluetoothReady() {
        if (!mActivity.getPenCommAgent().isSupportBLE()) {
            return false;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        if (!bluetoothAdapter.isEnabled()) {
            // enable() returns before the radio is on, so this attempt fails and the user has to
            // try again.
            bluetoothAdapter.enable();
            return false;
        }
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Switching to the manual page ends a running search, so only one scan runs at a time.
        if (!isVisibleToUser && mScanning) {
            stopSearch();
            // Only reached while scanning, when the bound views exist.
            showStep(1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends a running search; the intro is shown again on return.
        if (mScanning || mConnecting) {
            stopSearch();
            showStep(1);
        }
    }
}
