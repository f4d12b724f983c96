/*
 * Shows details of the connected printer taken from PrinterInfo and hides the rows that the
 * current model does not support. The auto power-off setting and the battery level are fetched
 * from the printer asynchronously and written to the views on the UI thread; the battery is read
 * again on every resume. On the M110 and M200, the auto power row opens AutoPowerActivity for a
 * result, and onActivityResult updates the label with the returned type. The remove button asks
 * for confirmation, then disconnects and closes the screen.
 */
package com.project.aimotech.m110.setting.printer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.project.aimotech.basiclib.constant.RequestCode;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basicres.dialog.ConfirmDialog;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.project.aimotech.printer.Printer;
import com.project.aimotech.printer.PrinterKit;

public class PrinterManageActivity extends StateActivity {

  private ImageView mIvPrinter;
  /**
   * These are the value views for the info rows; rows hidden for a model still get their text set
   * below.
   */
  private TextView mTvName, mTvSerial, mTvMac, mTvAutoPower, mTvVersion, mTvBattery;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting_printer_manage_activity);
    initToolBar();
    initView();
    
    // Type 0 shows entry 8 of auto_power_time, and type n shows entry n-1, the same mapping
    // AutoPowerActivity uses.
    PrinterKit.getAutoPower(type -> {
      runOnUiThread(() -> {
        int index = type - 1 < 0 ? 8 : type - 1;
        mTvAutoPower.setText(getResources().getStringArray(R.array.auto_power_time)[index]);
      });
    });
    
  }
  
  @Override
  protected void initToolBar() {
    super.initToolBar();
    mTvTitle.setText(R.string.device_management);
  }
  
  private void initView() {
    mIvPrinter = findViewById(R.id.iv_printer);
    mTvName = findViewById(R.id.tv_name);
    mTvAutoPower = findViewById(R.id.tv_auto_power);
    mTvVersion = findViewById(R.id.tv_version);
    mTvBattery = findViewById(R.id.tv_battery);
    mTvMac = findViewById(R.id.tv_mac);
    mTvSerial = findViewById(R.id.tv_serial);
    // Visible rows depend on the model. The first group hides auto power and battery, the M210
    // hides every info row except the name, and only the M110 and M200 make auto power tappable.
    switch (PrinterInfo.model) {
      case Printer.MODEL_D68:
      case Printer.MODEL_YCN_M3:
      case Printer.MODEL_BWM_M3: {
        findViewById(R.id.rl_auto_power).setVisibility(View.GONE);
        findViewById(R.id.rl_battery).setVisibility(View.GONE);
      } break;
      case Printer.MODEL_YCN_M210: {
        findViewById(R.id.rl_version).setVisibility(View.GONE);
        findViewById(R.id.rl_mac).setVisibility(View.GONE);
        findViewById(R.id.rl_serial).setVisibility(View.GONE);
        findViewById(R.id.rl_auto_power).setVisibility(View.GONE);
        findViewById(R.id.rl_battery).setVisibility(View.GONE);
      } break;
      case Printer.MODEL_M110:
      case Printer.MODEL_M200: {
        findViewById(R.id.rl_auto_power).setOnClickListener(v -> {
          Intent autoPower = new Intent(this, AutoPowerActivity.class);
          // The request code must match the case handled in onActivityResult.
          startActivityForResult(autoPower, RequestCode.REQUEST_CODE_AUTO_POWER);
        });
      } break;
      default:
        break;
    }
    
    // These values come from PrinterInfo as it stands when the screen is created; only the version
    // is written again later, in onResume.
    mIvPrinter.setImageResource(PrinterKit.getPrinterResourceId());
    mTvName.setText(PrinterInfo.name);
    mTvSerial.setText(PrinterInfo.serial);
    mTvMac.setText(PrinterInfo.mac);
    mTvVersion.setText(PrinterInfo.version);
    findViewById(R.id.btn_remove).setOnClickListener(v -> {
      // Nothing is disconnected unless the positive choice is made; the negative choice only
      // closes the dialog.
      final ConfirmDialog dialog = new ConfirmDialog(this);
      dialog.setTitle(R.string.remove_device);
      dialog.setMessage(R.string.remove_message);
      dialog.setSelectListener(new ConfirmDialog.SelectListener() {
        @Override
        public void onNegative() {
          dialog.dismiss();
        }

        @Override
        public void onPositive() {
          dialog.dismiss();
          PrinterKit.disconnect();
          PrinterManageActivity.this.finish();
        }
      });
      dialog.show();
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on each resume, so the battery level is refreshed after returning from
    // AutoPowerActivity or from the background.
    PrinterKit.getBatter(battery -> {
      runOnUiThread(() -> {
        mTvBattery.setText(battery + "%");
        // a version asked in onStart (after a connect) is answered before the battery
        mTvVersion.setText(PrinterInfo.version);
      });
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Anything but RESULT_OK, such as backing out of AutoPowerActivity, leaves the label as it
    // was, and data is only read past this check.
    if (resultCode != Activity.RESULT_OK) return;
    switch (requestCode) {
      case RequestCode.REQUEST_CODE_AUTO_POWER: {
        // A missing extra defaults to -1, which the index rule below maps to index 8, the same
        // entry as type 0.
        int type = data.getIntExtra(AutoPowerActivity.KEY_AUTO_POWER, -1);
        int index = type - 1 < 0 ? 8 : type - 1;
        mTvAutoPower.setText(getResources().getStringArray(R.array.auto_power_time)[index]);
      } break;
    }
  }
}
