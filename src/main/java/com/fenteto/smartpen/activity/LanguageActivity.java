/*
 * Lists the languages the user can pick, marks the one in use, and on a tap saves the choice,
 * applies it to the application context and closes. The list comes from filtering a fixed key
 * table against AppLanguageUtils.mAllLanguages; the kept keys in mKeys line up index for index
 * with the shown rows, and that pairing is what maps a tapped row back to a key.
 */
package com.fenteto.smartpen.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.base.BaseActivity;
import com.fenteto.smartpen.t_one.R;
import com.fenteto.smartpen.utils.language.AppLanguageUtils;

import java.util.ArrayList;

/**
 * 切换语言: 选中的语言存入默认 SharedPreferences (app_language_pref_key) 并立即应用
 */
public class LanguageActivity extends BaseActivity {

    /**
     * The language keys SystemSettingActivity can display, in its order.
     */
    private static final String[] LANGUAGE_KEYS = {"zh", "zh-hant", "en", "ja"};
    /**
     * Display-name strings, parallel to LANGUAGE_KEYS index for index, so both arrays must change
     * together.
     */
    private static final int[] LANGUAGE_NAMES = {
            R.string.setting_language_chinese,
            R.string.setting_language_chinese_tw,
            R.string.setting_language_english,
            R.string.setting_language_japanese
    };

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView lvLanguage;
    /**
     * Keys of the rows actually shown; row i of the list stands for mKeys.get(i).
     */
    private ArrayList<String> mKeys = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_language;
    }

    @Override
    protected void init() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        lvLanguage = findViewById(R.id.lv_language);
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.title_language);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        ArrayList<String> names = new ArrayList<>();
        // Example: if mAllLanguages lacks "ja", mKeys becomes [zh, zh-hant, en] and names holds
        // the three matching strings.
        for (int i = 0; i < LANGUAGE_KEYS.length; i++) {
            // Only languages AppLanguageUtils can apply are offered.
            if (AppLanguageUtils.mAllLanguages.containsKey(LANGUAGE_KEYS[i])) {
                mKeys.add(LANGUAGE_KEYS[i]);
                names.add(getString(LANGUAGE_NAMES[i]));
            }
        }
        lvLanguage.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvLanguage.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // indexOf gives -1 when the current language is not among the offered keys, and then no
        // row is checked.
        int current = mKeys.indexOf(App.getIntance().getAppLanguage(this));
        if (current >= 0) {
            lvLanguage.setItemChecked(current, true);
        }
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps through mKeys, not LANGUAGE_KEYS, so skipped languages do not
                // shift the choice; in the example above, position 2 is "en".
                String language = mKeys.get(position);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LanguageActivity.this);
                // apply() writes to disk in the background; the new value is already visible in
                // memory to later reads.
                preferences.edit().putString(getString(R.string.app_language_pref_key), language).apply();
                AppLanguageUtils.changeAppLanguage(App.getContext(), language);
                finish();
            }
        });
    }
}
