/*
 * Acts as the process-wide application object. It keeps the application context, itself, a
 * main-thread Handler and the pen's state in static fields, and applies the saved app language
 * when the base context is attached, on create and on every configuration change. It binds
 * BluetoothLEService, which screens reach through getBluetoothLEService once the connection
 * callback has run. attachBaseContext runs before onCreate, so getContext, getIntance and
 * getHandler return null until onCreate sets them. It also offers a blocking JSON POST helper
 * whose text result getRecognitionResult unpacks.
 */
package com.fenteto.smartpen.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.fenteto.smartpen.service.BluetoothLEService;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.language.AppLanguageUtils;
import com.tqltech.tqlpencomm.Dot;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends Application {

    private static final String TAG = "App";
    private static Context context;
    private static App intance;
    /**
     * Stays null until onServiceConnected runs, which happens asynchronously after bindService,
     * and is set back to null by unbindService(), so callers must handle null.
     */
    public BluetoothLEService mService;

    private static Handler mHandler;

    public static String sUserId = null;
    public static ArrayList<Dot> mInItDotBeans = new ArrayList<>();


    public static boolean isBluetoothConnected = false;

    public static String mPenType = "";
    public static String mPenMac = "";
    public static String sPenMcuVersion = "";
    public static String sPenBTVersion = "";
    public static int mPenBattery = 0;
    public static boolean isPenEnableLed = false;
    public static boolean isPenAutoPowerOnModel = false;
    private Intent intent;
    /**
     * Holds the internal files directory with a trailing separator, so file names can be appended
     * directly.
     */
    public static String phoneCommonPath;

    public static App getIntance() {
        return intance;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        intance = this;
        Log.i(TAG, "onCreate: " + getLanguage());
        onLanguageChange();
        // Created in onCreate, which runs on the main thread, so work posted to this handler runs
        // on the main looper.
        mHandler = new Handler();
        intent = new Intent(this, BluetoothLEService.class);
        phoneCommonPath = App.getContext().getFilesDir().getAbsolutePath() + File.separator;
        Log.e(TAG, "connectBlutooth = " + isBluetoothConnected);
        // isAppProcess always returns true, so the service is bound in every process that creates
        // this Application. BIND_AUTO_CREATE starts the service if it is not already running.
        if (isAppProcess()) bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        initSql();
        Log.e(TAG, "connectBlutooth 222= " + isBluetoothConnected);
        closeAndroidPDialog();
    }

    private void onLanguageChange() {
        String appLanguage = AppLanguageUtils.getSupportLanguage(getAppLanguage(this));
        Log.i(TAG, "onLanguageChange: " + appLanguage);
        AppLanguageUtils.changeAppLanguage(this, appLanguage);
    }

    public String getLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        // Gives the language and country joined by an underscore, for example zh_CN. On N and
        // later, only the first (primary) locale is read.
        return locale.getLanguage() + "_" + locale.getCountry();
    }


    private void initSql() {
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onLanguageChange();
    }

    public static Context getContext() {
        return context;
    }


    @Override
    protected void attachBaseContext(Context base) {
        // An empty language leaves the base context untouched. getAppLanguage falls back to a
        // non-empty value in every shown case, so the wrapped context is the usual path.
        String appLanguage = getAppLanguage(base);
        if (!TextUtils.isEmpty(appLanguage)) {
            super.attachBaseContext(AppLanguageUtils.attachBaseContext(base, appLanguage));
        } else {
            super.attachBaseContext(base);
        }
    }

    //Service 链接
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.i(TAG, "onServiceConnected: ");
            // The cast to LocalBinder holds only for a binder from the same process. initialize()
            // runs again on every reconnect.
            mService = ((BluetoothLEService.LocalBinder) service).getService();
            mService.initialize();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    public BluetoothLEService getBluetoothLEService() {
        return mService;
    }

    @Override
    public void onTerminate() {
        Log.i(TAG, "onTerminate: ");
        // Android calls onTerminate only in emulated process environments, never on production
        // devices, so this unbind cannot be relied on for cleanup.
        this.unbindService(mServiceConnection);
        super.onTerminate();
    }

    public void unbindService() {
        Log.i(TAG, "unbindService: ");
        // Unbinding a connection that is not bound throws IllegalArgumentException, so this must
        // not run twice or after onTerminate has unbound.
        this.unbindService(mServiceConnection);
        this.mService = null;
    }


    public boolean isAppProcess() {
        return true;
    }

    /**
     * @description: 解除弹窗限制，Android P及更高
     **/
    private void closeAndroidPDialog() {
        // Both blocks use reflection on hidden framework members. The first only looks up a
        // PackageParser$Package constructor and makes it accessible. The second sets
        // ActivityThread's mHiddenApiWarningShown flag to true on the current thread object. Each
        // block catches its own failure, so a class or field absent on some Android version only
        // prints a stack trace.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setHandWritingRecognizeBean() {

    }


    public String requestService(String url, String parmData) {

        // Returns an empty string for a null or empty body, a non-200 status or any exception, so
        // callers cannot tell these cases apart by the result.
        String resultData = "";
        if (parmData == null || parmData.equals("")) {
            return resultData;
        }
        HttpURLConnection conn = null;
        OutputStream out = null;
        BufferedReader in = null;
        try {

            // Performs blocking network I/O. On the main thread Android throws
            // NetworkOnMainThreadException, which the catch below turns into an empty result.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("charset", "utf-8");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            out = conn.getOutputStream();
            out.write(parmData.toString().getBytes());
            int resultCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == resultCode) {
                InputStream inputStream = conn.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                in = new BufferedReader(inputStreamReader);
                String line;
                while ((line = in.readLine()) != null) {
                    // Lines are joined without their line breaks, so a multi-line body comes back
                    // as one line.
                    resultData += line;
                }
                Log.i(TAG, "onSuccess: " + resultData);
            } else {
                Log.i(TAG, "onFailure: " + resultCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resultData;
    }


    public String getRecognitionResult(String data) {
        String recognitionText = "";
        if (data != null && !data.trim().equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                Log.i(TAG, "getRecognitionResult: " + jsonObject.toString());
                // The code value is discarded, but getInt still throws if "code" is missing or not
                // a number. In that case the text stays empty even when "data" is present.
                jsonObject.getInt("code");
                recognitionText = jsonObject.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return recognitionText;
    }

    /**
     * Returns the stored language code. On first use it derives one from the current locale by
     * finding an entry in AppLanguageUtils.mAllLanguages with the same language: a TW country
     * gives "zh-hant", otherwise the locale's bare language code is used, and the result is saved.
     * With no match nothing is saved and "zh-hant" is returned, so the lookup repeats on each
     * call; for example, an unlisted locale always yields "zh-hant".
     */
    public String getAppLanguage(Context context) {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        String language =
                preferences.getString(context.getString(R.string.app_language_pref_key), "");
        if (TextUtils.isEmpty(language)) {
            Locale locale = AppLanguageUtils.getAppLocale(context);
            Set<String> strings = AppLanguageUtils.mAllLanguages.keySet();
            for (String s : strings) {
                if (TextUtils.equals(AppLanguageUtils.mAllLanguages.get(s).getLanguage(),
                        locale.getLanguage())) {
                    if (AppLanguageUtils.getCountry(locale).equals("TW")) {
                        language = "zh-hant";
                    } else {
                        language = locale.getLanguage();
                    }
                    break;
                }
            }
            if (!TextUtils.isEmpty(language)) {
                preferences.edit()
                        .putString(context.getString(R.string.app_language_pref_key), language)
                        .apply();
            }
        }
        return !TextUtils.isEmpty(language) ? language : "zh-hant";
    }
}
