/*
 * Base class for the app's activities: it applies the stored app language to the base context,
 * registers the activity with AppManager for its whole lifetime, inflates the subclass layout,
 * binds views and then calls the init hook. It also offers shared toasts, a one-button dialog, a
 * loading dialog that can be driven from any thread and a navigation helper. Storage access goes
 * through toSDmissions, which ends in either the grantedSuccess or the grantedError hook,
 * immediately or after the system permission result.
 */
package com.fenteto.smartpen.base;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.app.AppManager;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.language.AppLanguageUtils;
import com.fenteto.smartpen.widget.CustomProgressDialog;

import butterknife.ButterKnife;

/**
 * 所有页面的基类: 布局, 绑定, 提示, 加载框, 存储权限
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 存储权限申请码 (10010 belongs to the subclasses' own requests)
     */
    private static final int SD_PERMISSIONS_CODE = 10086;
    /**
     * Both permissions go in one request; if either one is missing, both are asked for again.
     */
    private static final String[] SD_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 输入过滤: 不能输入空格和换行
     */
    protected InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" drops the typed text and null keeps it; only input that is exactly one
            // space or one newline is dropped, so pasted text that contains spaces passes through.
            if (source.equals(" ") || source.toString().contentEquals("\n")) {
                return "";
            }
            return null;
        }
    };

    /**
     * One Toast object is reused by showCenterToast, with its view, duration and gravity set again
     * on every call.
     */
    private Toast mToast;

    /**
     * The layout returned here is inflated in onCreate before ButterKnife binds, so it must
     * contain every view the subclass binds.
     */
    public abstract int getLayoutResId();

    /**
     * Runs at the end of onCreate, after the views are bound.
     */
    protected void init() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The language has to be applied here, before onCreate, so that setContentView and later
        // getString calls already see the wrapped context.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(base, App.getIntance().getAppLanguage(base)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: register with AppManager, inflate the layout, bind the views to it,
        // then let init use them.
        AppManager.getAppManager().addActivity(this);
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only removes this activity from the stack; it is already finishing, so finish() is not
        // called again.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showCenterToast(String msg) {
        showCenterToast(msg, false);
    }

    /**
     * @param success true: 成功样式
     */
    public void showCenterToast(String msg, boolean success) {
        if (mToast == null) {
            mToast = new Toast(this);
        }
        // The success layout is shown for LENGTH_SHORT and the plain layout for LENGTH_LONG; both
        // layouts must contain R.id.tv_msg.
        View view = View.inflate(this, success ? R.layout.custom_success_toast : R.layout.custom_toast, null);
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        mToast.setView(view);
        mToast.setDuration(success ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public void showDialog(String msg) {
        // A null title leaves the dialog without a title.
        showDialog(null, msg);
    }

    public void showDialog(String title, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 加载框; callers may be on a worker thread, so it is shown on the UI thread
     */
    public void showLoading(final String msg, final Context context) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the context passed in rather than this activity.
                CustomProgressDialog.show(context, msg);
            }
        });
    }

    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomProgressDialog.stop();
            }
        });
    }

    public void toActivity(Class<?> cls, int bookId, int pageId) {
        Intent intent = new Intent(this, cls);
        // Receivers read the ids under the keys "bookId" and "pagerId".
        intent.putExtra("bookId", bookId);
        intent.putExtra("pagerId", pageId);
        startActivity(intent);
    }

    /**
     * 申请存储权限: grantedSuccess() 或 grantedError()
     */
    public void toSDmissions() {
        for (String permission : SD_PERMISSIONS) {
            // Returns at the first missing permission; when both are already granted,
            // grantedSuccess runs at once, without a request.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, SD_PERMISSIONS, SD_PERMISSIONS_CODE);
                return;
            }
        }
        grantedSuccess();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, such as the subclasses' own, are left to the
        // subclasses.
        if (requestCode != SD_PERMISSIONS_CODE) {
            return;
        }
        // A single denial gives grantedError; an empty grantResults array skips the loop and
        // reaches grantedSuccess.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                grantedError();
                return;
            }
        }
        grantedSuccess();
    }

    /**
     * Empty hooks; subclasses override whichever outcome they need.
     */
    protected void grantedSuccess() {
    }

    protected void grantedError() {
    }
}
