/*
 * Home screen with two entries. "New" opens NewLabelActivity. "Template" opens
 * SelectIndustryActivity with the Guide extra set on the first tap ever, and HomeActivity on every
 * later tap. A private SharedPreferences flag tracks whether that first tap has happened.
 */
package com.project.aimotech.m110.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.NewLabelActivity;
import com.project.aimotech.m110.resource.templet.HomeActivity;
import com.project.aimotech.m110.setting.industry.SelectIndustryActivity;

public class HomeFragment extends Fragment {

    private TextView mTvNew;
    private TextView mTvTemplate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_home, null);

        mTvNew = view.findViewById(R.id.tv_new);
        mTvTemplate = view.findViewById(R.id.tv_template);

        mTvNew.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), NewLabelActivity.class)));
        mTvTemplate.setOnClickListener(v -> {
            // The "Templet" key in the "FirstLauncher" file defaults to true, so a fresh install
            // takes the first-launch branch.
            SharedPreferences firstLauncher = LibraryKit.getContext().getSharedPreferences("FirstLauncher", Activity.MODE_PRIVATE);
            boolean isFirstLauncher = firstLauncher.getBoolean("Templet", true);
            if (isFirstLauncher) {
                // commit writes the flag synchronously before the screen starts, so every later
                // tap goes to HomeActivity, even if the industry screen is left without choosing.
                firstLauncher.edit().putBoolean("Templet", false).commit();
                Intent intent = new Intent(getActivity(), SelectIndustryActivity.class);
                intent.putExtra("Guide", true);
                startActivity(intent);
            } else {
                startActivity(new Intent(getActivity(), HomeActivity.class));
            }
        });

        return view;
    }
}
