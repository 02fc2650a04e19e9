/*
 * A WebView that every constructor configures the same way. JavaScript and DOM storage are on, and
 * wide viewport with overview mode scales pages to fit the width. A plain WebViewClient keeps link
 * navigation inside this view.
 */
package com.fenteto.smartpen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 描述: 显示 H5 页面的 WebView：开启 JavaScript 和 DOM 存储，页面内的链接在本控件内打开
 * （这样返回键可以 goBack）。
 */
public class Html5Webview extends WebView {

    public Html5Webview(Context context) {
        super(context);
        init();
    }

    public Html5Webview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Html5Webview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Once any WebViewClient is set, the WebView loads navigated URLs itself instead of
        // passing them to another app.
        setWebViewClient(new WebViewClient());
    }
}
