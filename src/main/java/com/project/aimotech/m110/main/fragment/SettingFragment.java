/*
 * Builds the settings screen as a RecyclerView of ten SettingItem rows. An anonymous
 * SettingListAdapter turns each tapped position into an action. Most rows start a settings
 * activity, the feedback row opens the app's store page, and the version row does nothing. The
 * click switch and getSettingList must keep the same order, because rows are matched only by
 * index.
 */
package com.project.aimotech.m110.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.adapter.SettingListAdapter;
import com.project.aimotech.m110.main.adapter.item.SettingItem;
import com.project.aimotech.m110.setting.LabelPropertyActivity;
import com.project.aimotech.m110.setting.TutorialActivity;
import com.project.aimotech.m110.setting.history.PrintHistoryActivity;
import com.project.aimotech.m110.setting.industry.SelectIndustryActivity;
import com.project.aimotech.m110.setting.language.LanguageActivity;
import com.project.aimotech.m110.setting.printer.PrinterListActivity;
import com.project.aimotech.m110.setting.property.PropertyListActivity;
import com.project.aimotech.m110.setting.server.ServerActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends Fragment {

    private RecyclerView mRvSetting;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.main_fragment_setting, null);
        mRvSetting = view.findViewById(R.id.rv_setting);
        mRvSetting.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built with a fresh list from getSettingList, and its onItemClick below
        // decides what each row does.
        SettingListAdapter adapter = new SettingListAdapter(getActivity(), getSettingList()) {
            @Override
            protected void onItemClick(int position) {
                // Cases are bare indexes into getSettingList's list. Inserting or moving a row
                // there shifts every later case, so both places must change together.
                switch (position) {
                    case 0: // Printer
                        startActivity(new Intent(getActivity(), PrinterListActivity.class));
                        break;
                    case 1: // 打印历史
                        startActivity(new Intent(getActivity(), PrintHistoryActivity.class));
                        break;
                    case 2: // 标签属性
                        startActivity(new Intent(getActivity(), LabelPropertyActivity.class));
                        break;
                    case 3: // Property
                        startActivity(new Intent(getActivity(), PropertyListActivity.class));
                        break;
                    case 4: // Language
                        startActivity(new Intent(getActivity(), LanguageActivity.class));
                        break;
                    case 5: // 选择行业
                        startActivity(new Intent(getActivity(), SelectIndustryActivity.class));
                        break;
                    case 6: // Feedback
                        // The market: URI asks a store app to show this package's page. If no app
                        // handles it, startActivity throws, the catch shows the market_not_found
                        // toast, and the screen stays put.
                        try {
                            Uri content_url = Uri.parse("market://details?id=" + getActivity().getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                            // FLAG_ACTIVITY_NEW_TASK opens the store in its own task rather than
                            // on top of this one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), R.string.market_not_found, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        break;
                    case 7: // Tutorial
                        startActivity(new Intent(getActivity(), TutorialActivity.class));
                        break;
                    // The version row only displays its info text. It has no arrow because its
                    // info is non-null, and tapping it does nothing.
                    case 8: // version
                        break;
                    case 9: // Server
                        startActivity(new Intent(getActivity(), ServerActivity.class));
                        break;
                    // The list has exactly ten rows (0 to 9), so this branch is reached only if
                    // rows are added without a matching case.
                    default:
                        break;
                }
            }
        };
        mRvSetting.setAdapter(adapter);

        return view;
    }

    /**
     * Row order here defines the positions used in onItemClick: 0 is printer through 8 for
     * version and 9 for server, ten rows in all.
     */
    private List<SettingItem> getSettingList() {
        List<SettingItem> list = new ArrayList<>();
        list.add(new SettingItem(R.mipmap.setting_list_icon_printer, R.string.printer));
        list.add(new SettingItem(R.mipmap.setting_list_icon_history, R.string.history));
        list.add(new SettingItem(R.mipmap.setting_list_icon_label_property, R.string.label_property));
        list.add(new SettingItem(R.mipmap.setting_list_icon_property, R.string.property));
        list.add(new SettingItem(R.mipmap.setting_list_icon_language, R.string.language));
        list.add(new SettingItem(R.mipmap.setting_list_icon_industry, R.string.select_industry));
        list.add(new SettingItem(R.mipmap.setting_list_icon_feedback, R.string.feedback));
        list.add(new SettingItem(R.mipmap.setting_list_icon_tutorial, R.string.tutorial));
        // The third argument becomes the row's info text. This literal is what the version row
        // shows.
        list.add(new SettingItem(R.mipmap.setting_list_icon_version, R.string.version,
                "2.0.2"));
        list.add(new SettingItem(R.mipmap.setting_list_icon_server, R.string.server));
        return list;
    }
}
