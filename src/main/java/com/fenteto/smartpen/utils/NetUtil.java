/*
 * Checks for an active WiFi connection through the application context, and rewrites request URLs
 * to another server when the smartpen.server system property is set.
 */
package com.fenteto.smartpen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenteto.smartpen.app.App;

import java.net.URI;

/**
 * 网络状态
 */
public class NetUtil {

    /**
     * 当前是否连着 WiFi
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 服务器地址: 设置了系统属性 smartpen.server (如 http://127.0.0.1:8080/) 时, 把 url 的 scheme/host/port
     * 换成它的, 路径不变; 没设置时原样返回
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("smartpen.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        URI serverUri = URI.create(server);
        // Only the url's raw path and query are kept; its fragment is dropped, and any path in the
        // server value, such as a trailing "/", is ignored. URI.create throws
        // IllegalArgumentException on a malformed url or server.
        return serverUri.getScheme() + "://" + serverUri.getRawAuthority() + (uri.getRawPath() == null ? "" : uri.getRawPath())
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }
}
