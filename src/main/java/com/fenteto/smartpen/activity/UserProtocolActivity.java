/*
 * Shows a web page in an Html5Webview, with a back image that closes the screen. The web view is
 * paused and resumed along with the activity. The hardware back key first steps back through the
 * page history before leaving.
 */
package com.fenteto.smartpen.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.widget.Html5Webview;

public class UserProtocolActivity extends BaseActivity {

    private Html5Webview mWebView;
    private ImageView mIvBack;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_protocol;
    }

    @Override
    protected void init() {
        super.init();
        // These views are looked up by hand rather than bound, so they exist before initView and
        // the listener below use them.
        mWebView = findViewById(R.id.h5_webview);
        mIvBack = findViewById(R.id.iv_back);
        initView();
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProtocolActivity.this.finish();
            }
        });
    }

    private void initView() {
        String privacyUrl = "https://www.notes-vendor.example/privacy.html";
        mWebView.loadUrl(privacyUrl);
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        // pauseTimers affects every WebView in the process, not only this one, so onResume must
        // call resumeTimers to undo it.
        mWebView.pauseTimers();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mWebView.onResume();
        mWebView.resumeTimers();
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
