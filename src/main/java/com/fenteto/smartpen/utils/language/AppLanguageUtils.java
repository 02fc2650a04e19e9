/*
 * Maps four language keys to Locales and applies one to a context's resources. Unsupported or null
 * keys fall back to "zh-hant" through getSupportLanguage, which every locale lookup goes through.
 * On Android N and later, attachBaseContext builds a new configured context; earlier versions
 * change the existing resources' configuration in place and the process default locale.
 */
package com.fenteto.smartpen.utils.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 应用内语言切换. 语言键: "zh" 简体中文, "zh-hant" 繁体中文, "en" 英文, "ja" 日文
 */
public class AppLanguageUtils {

    /**
     * 不支持的语言键改用它 (与 App.getAppLanguage 的默认值相同)
     */
    private static final String DEFAULT_LANGUAGE = "zh-hant";

    /**
     * LinkedHashMap keeps insertion order, so iteration lists zh, zh-hant, en, ja; the map is
     * public and mutable, and getSupportLanguage accepts whatever keys it holds.
     */
    public static Map<String, Locale> mAllLanguages = new LinkedHashMap<>();

    static {
        mAllLanguages.put("zh", Locale.SIMPLIFIED_CHINESE);
        mAllLanguages.put("zh-hant", Locale.TRADITIONAL_CHINESE);
        mAllLanguages.put("en", Locale.ENGLISH);
        mAllLanguages.put("ja", Locale.JAPANESE);
    }

    /**
     * 支持的语言键原样返回, 否则返回默认语言键
     */
    public static String getSupportLanguage(String language) {
        if (language != null && mAllLanguages.containsKey(language)) {
            return language;
        }
        return DEFAULT_LANGUAGE;
    }

    private static Locale getLocaleByLanguage(String language) {
        // Returns non-null as long as the default key stays in the map.
        return mAllLanguages.get(getSupportLanguage(language));
    }

    /**
     * 修改 context 的资源配置为该语言
     */
    @SuppressWarnings("deprecation")
    public static void changeAppLanguage(Context context, String newLanguage) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocaleByLanguage(newLanguage);
        // The Configuration returned by getConfiguration is changed directly, then pushed back
        // with updateConfiguration.
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        }
        // Changing the JVM default locale also affects default-locale formatting elsewhere, such
        // as TimeTaskUtil.getTime.
        Locale.setDefault(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Activity/Application 的 attachBaseContext 用: 返回按该语言配置的 Context
     */
    public static Context attachBaseContext(Context context, String language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale locale = getLocaleByLanguage(language);
            // Works on a copy so the incoming context's resources are left untouched.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            configuration.setLocales(new LocaleList(locale));
            return context.createConfigurationContext(configuration);
        }
        changeAppLanguage(context, language);
        return context;
    }

    /**
     * context 当前配置的语言
     */
    @SuppressWarnings("deprecation")
    public static Locale getAppLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The first entry in the locale list is the primary locale.
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    public static String getCountry(Locale locale) {
        // TRADITIONAL_CHINESE gives "TW" and SIMPLIFIED_CHINESE gives "CN", while ENGLISH and
        // JAPANESE have no country and give "".
        return locale.getCountry();
    }
}
