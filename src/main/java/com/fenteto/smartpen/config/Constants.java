/*
 * Holds app-wide constants: server base addresses, request path segments, script type and language
 * codes, debug settings, sample sharing content, and the root folder for app files. Most values
 * are compile-time literals, but a few fields are not final and can be reassigned at runtime, and
 * APP_ROOT_PATH is computed when the class initializes.
 */
package com.fenteto.smartpen.config;

import android.os.Environment;

import com.fenteto.smartpen.app.App;

public class Constants {

    public static final int onPause=0x200005;
    public static final String HOST = "https://203.0.113.10:8083/";
    public static final String HOST2 = "https://203.0.113.10:8086/";
    public static final String HOST3 = "https://203.0.113.10:9001/";
    public static final String HOST4 = "https://203.0.113.10:8000/";
    public static final String HOST5 = "https://recognition.vendor.example/";

    public static final int upDataPause=0x200004;
    public static final int State0=0;
    public static final int State20002=0x4e22;
    public static final String MY_SCRIPT = "script";
    /**
     * Appended straight to APP_ROOT_PATH, which ends without a separator, so the leading slash is
     * needed; RetrofitHttp keeps downloaded files in this folder.
     */
    public static final String DOWNLOAD_DIR = "/downlaod/";
    public static String GoogleLogin="GoogleLogin";

    public static final String LOGIN = "login";
    public static final String REGUISTER = "register";
    public static final String SMS = "sms";
    public static final String HEADIMG = "headimg";
    public static final String UPDATEPASS = "updatepass";
    public static final String UPDATENICK = "updatenick";

    public static final String HELPURL = "http://203.0.113.20:48081/ie-link/userHelp.html";
    public static final String REGISTERURL = "http://203.0.113.20:48081/ie-link/userProtocol.html";

    public static final String SCRIPTTYPE_TEXT = "Text";
    public static final String SCRIPTTYPE_DIAGRAM = "Diagram";
    public static final String SCRIPTTYPE_MATH = "Math";

    public static final String  TEXTHOST = "http://api-test.vendor.example/api/v1/";
    /**
     * Not final, unlike most values here, so other code can assign it at runtime.
     */
    public static String MY_SCRIPT_KEY = "YOUR_MYSCRIPT_KEY";
    public static final String OTA = "pen/ota";
    public static final String GETVERSION = "file/getversion";
    public static final String keyUser = "key_user";
    public static final String keyUrl = "http://203.0.113.30/myscript/key";
    // 是否调试
    public static final boolean DEBUG = true;
    // 调试级别
    public static final int DEBUGLEVEL = 7;


    public static final String LANGUAGES_ENGLISH = "en_US";
    public static final String LANGUAGES_CHINESE = "zh_CN";

    public static String imageurl = "https://mobile.umeng.com/images/pic/home/social/img-1.png";
    public static String url = "http://mobile.umeng.com/social";
    public static String videourl = "http://video.sina.com.cn/p/sports/cba/v/2013-10-22/144463050817.html";
    public static String musicurl = "https://y.qq.com/n/yqq/song/108782194_num.html?ADTAG=h5_playsong&no_redirect=1";
    public static String text = "欢迎使用【友盟+】社会化组件U-Share，SDK包最小，集成成本最低，助力您的产品开发、运营与推广";
    public static String title = "【友盟+】社会化组件U-Share";
    /**
     * Built during static initialization from App.getIntance(), so the App instance must exist
     * before this class first initializes; reading a compile-time constant such as HOST does not
     * trigger that, but reading a non-final field such as GoogleLogin does. The result is the
     * app's external Documents folder, a slash, then the package name.
     */
    public static final String APP_ROOT_PATH = App.getIntance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + App.getIntance().getPackageName();

}
