/*
 * Lets the user choose the app language from four fixed entries or an automatic option, applying
 * each choice at once through LocaleUtil and saving it only on leaving. onItemClick maps a list
 * position to a Locale, and loadLocaleIndex maps a locale back to a position, with -1 standing for
 * automatic. onBackPressed compares the index on entry with the current one. If they differ, it
 * saves the choice and restarts MainActivity in a cleared task; otherwise it leaves normally.
 */
package com.project.aimotech.m110.setting.language;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.util.LocaleUtil;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.project.aimotech.m110.main.MainActivity;

import java.util.Locale;

public class LanguageActivity extends StateActivity  {

    private RecyclerView mRvLanguage;
    private LanguageAdapter mAdapterLanguage;
    private ImageView mIvAutoCheck;
    private TextView mTvAuto;
    /**
     * Locale of the last tapped row, null until a tap. onBackPressed saves it only when the index
     * moved to a row, which takes a tap, so it is set by then.
     */
    private Locale mLocale;
    /**
     * Row on entry: 0 simplified Chinese, 1 zh-HK, 2 en-US, 3 ko-KR, or -1 for automatic.
     */
    private int mLastSelectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_language_activity);
        initToolBar();
        mRvLanguage = findViewById(R.id.rv_language);
        mIvAutoCheck = findViewById(R.id.iv_auto_check);
        mTvAuto = findViewById(R.id.tv_auto);
        mRvLanguage.setLayoutManager(new LinearLayoutManager(this));
        mAdapterLanguage = new LanguageAdapter(this,
                getResources().getStringArray(R.array.language_list)) {
            @Override
            void onItemClick(int position) {
                // Positions must follow the order of R.array.language_list and the mapping in
                // loadLocaleIndex; a position outside 0 to 3 keeps the previous mLocale.
                switch (position) {
                    case 0:
                        mLocale = Locale.SIMPLIFIED_CHINESE;
                        break;
                    case 1:
                        // Locale upper-cases the country, so this equals zh_HK, which is what
                        // loadLocaleIndex compares against.
                        mLocale = new Locale("zh", "hk");
                        break;
                    case 2:
                        mLocale = new Locale("en", "us");
                        break;
                    case 3:
                        mLocale = new Locale("ko", "kr");
                        break;
                }
                if (mLocale != null) {
                    setLanguage(mLocale.getLanguage(), mLocale.getCountry());
                }
                // Picking a row clears the automatic tick.
                mIvAutoCheck.setVisibility(View.INVISIBLE);
            }
        };
        mRvLanguage.setAdapter(mAdapterLanguage);
        // get last selected index.
        loadLocaleIndex();
        // For automatic (-1) the layout's tick is left as it is; otherwise the tick is hidden and
        // the saved row is checked.
        if (mLastSelectedIndex >= 0) {
            mIvAutoCheck.setVisibility(View.INVISIBLE);
            mAdapterLanguage.setSelectedIndex(mLastSelectedIndex);
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mTvTitle.setText(R.string.language);
    }

    private void loadLocaleIndex() {
        if (LocaleUtil.mIsAuto) {
            mLastSelectedIndex = -1;
        } else {
            Locale locale = LocaleUtil.getLocale();
            if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                mLastSelectedIndex = 0;
            } else if (locale.equals(new Locale("zh", "hk"))) {
                mLastSelectedIndex = 1;
            } else if (locale.equals(new Locale("ko", "kr"))) {
                mLastSelectedIndex = 3;
            } else {
                // Any locale not matched above, including other English variants, maps to row 2.
                mLastSelectedIndex = 2;
            }
        }
    }

    public void auto(View view) {
        // -1 matches no row, so every row's tick is hidden.
        mAdapterLanguage.setSelectedIndex(-1);
        mIvAutoCheck.setVisibility(View.VISIBLE);
        // Null language and country are passed to LocaleUtil for the automatic case.
        setLanguage(null, null);
    }

    private void setLanguage(String language, String country) {
        LocaleUtil.setLanguage(this, language, country);
        // The visible texts are reloaded from resources right after LocaleUtil.setLanguage, so
        // they show the language it just set.
        mTvAuto.setText(R.string.language_auto);
        mTvTitle.setText(R.string.language);
    }

    @Override
    public void onBackPressed() {
        int currentSelectedIndex = mAdapterLanguage.getSelectedIndex();
        // Example: entering on row 2 and tapping row 0 gives 2 != 0, so zh_CN is saved and the app
        // restarts; tapping row 2 again saves nothing.
        if (mLastSelectedIndex != currentSelectedIndex) {
            if (currentSelectedIndex < 0) {
                // A null locale is saved for automatic.
                LocaleUtil.saveLocale(null);
            } else {
                LocaleUtil.saveLocale(mLocale);
            }

            final Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK only takes effect together with NEW_TASK
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
