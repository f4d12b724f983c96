/*
 * Lists the auto power-off choices from the auto_power_time string array and highlights the one
 * the printer reports. A tap sends the chosen type to the printer, returns it to the caller under
 * KEY_AUTO_POWER and closes the screen. List positions and printer types are converted in both
 * directions with the same offset-by-one rule, and slot 8 stands for type 0.
 */
package com.project.aimotech.m110.setting.printer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.project.aimotech.m110.setting.printer.adapter.AutoPowerAdapter;
import com.project.aimotech.printer.PrinterKit;

public class AutoPowerActivity extends StateActivity {

  public static final String KEY_AUTO_POWER = "AUTO_POWER";
  
  private RecyclerView mRvAutoPower;
  private AutoPowerAdapter mAdapterAutoPower;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting_auto_power_activity);
    initToolBar();
    
    mRvAutoPower = findViewById(R.id.rv_auto_power);
    mRvAutoPower.setLayoutManager(new LinearLayoutManager(this));
    String[] autoPowers = getResources().getStringArray(R.array.auto_power_time);
    mAdapterAutoPower = new AutoPowerAdapter(this, autoPowers) {
      @Override
      public void onItemClick(int position) {
        // the last list entry maps to type 0
        int type = position + 1 > 8 ? 0 : position + 1;
        PrinterKit.setAutoPower(type);
        Intent data = new Intent();
        data.putExtra(KEY_AUTO_POWER, type);
        setResult(Activity.RESULT_OK, data);
        finish();
      }
    };
    mRvAutoPower.setAdapter(mAdapterAutoPower);
    
    PrinterKit.getAutoPower(type -> {
      // This is the inverse of the click mapping: type 3 selects index 2, and type 0 or any lower
      // value selects index 8.
      int index = type - 1 < 0 ? 8 : type - 1;
      mAdapterAutoPower.setSelectedIndex(index);
    });
    
  }

  @Override
  protected void initToolBar() {
    super.initToolBar();
    mTvTitle.setText(R.string.auto_power_setting);
  }
}
