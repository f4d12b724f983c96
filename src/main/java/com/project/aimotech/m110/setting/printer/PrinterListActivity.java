/*
 * Scans for printers, lists each one found, and connects to the one the user taps, showing
 * progress in a ConnectStatePopup. If a printer is already connected, a tap disconnects it first
 * and keeps the tapped device in mNextDevice, and the disconnect callback then starts the connect.
 * mIsConnecting blocks further taps until one of the three connect-state callbacks clears it. The
 * listener is registered in onCreate and removed in onDestroy. When the screen is started with
 * KEY_REQUEST_CONNECT set, it closes as soon as a connection succeeds.
 */
package com.project.aimotech.m110.setting.printer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.ConnectStatePopup;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.project.aimotech.m110.setting.printer.adapter.PrinterListAdapter;
import com.project.aimotech.printer.PrinterDevice;
import com.project.aimotech.printer.PrinterKit;

import java.util.ArrayList;

public class PrinterListActivity extends StateActivity {

  /**
   * This is a boolean intent extra. When true, the activity finishes on the first successful
   * connect instead of showing the connected state.
   */
  public static final String KEY_REQUEST_CONNECT = "Request_Connect";
  
  private RecyclerView mRvPrinter;
  private PrinterListAdapter mAdapterPrinter;
  private ConnectStatePopup mConnectStatePopup;
  /**
   * One listener instance serves the first scan in initPrinterList and every rescan started from
   * the toolbar icon.
   */
  private PrinterKit.OnPrinterFoundListener mOnPrinterFoundListener = this::onDeviceFound;
  private PrinterKit.ConnectStateListener mConnectedListener;
  private PrinterDevice mNextDevice;
  private TextView mTvCurrentName;
  private boolean mIsConnecting;
  private boolean mIsRequestConnect;
  
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting_printer_list_activity);
    initToolBar();
    initView();
    initPrinterList();
    listenConnectState();
    mIsRequestConnect = getIntent().getBooleanExtra(KEY_REQUEST_CONNECT, false);
  }
  
  @Override
  protected void initToolBar() {
    super.initToolBar();
    ImageView ivScan = new ImageView(this);
    ivScan.setImageResource(R.mipmap.setting_toolbar_icon_scan);
    ivScan.setOnClickListener(v -> {
      // Empties the list so that only devices reported by the new scan are shown.
      mAdapterPrinter.clear();
      PrinterKit.scan(mOnPrinterFoundListener);
    });
    addRightIcon(ivScan);
    mTvTitle.setText(R.string.printer_list);
  }
  
  public void toPrinterManage(View view) {
    // Opens the manage screen only while PrinterInfo reports a connection; otherwise the tap does
    // nothing.
    if (PrinterInfo.isConnect) {
      startActivity(new Intent(this, PrinterManageActivity.class));
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    mTvCurrentName.setText(PrinterInfo.name);
  }

  private void onDeviceFound(PrinterDevice device) {
    mAdapterPrinter.add(device);
  }
  
  private void initView() {
    mTvCurrentName = findViewById(R.id.tv_current_name);
    mRvPrinter = findViewById(R.id.rv_printer);
    mConnectStatePopup = new ConnectStatePopup(this);
  }
  
  private void listenConnectState() {
    mConnectedListener = new PrinterKit.ConnectStateListener() {
      @Override
      public void onConnected() {
        mIsConnecting = false;
        runOnUiThread(() -> {
          if (mIsRequestConnect) {
            finish();
            return;
          }
          mConnectStatePopup.showState(ConnectStatePopup.CONNECT_STATE_CONNECTED);
          // The newly connected printer is taken out of the found list, since it now appears as
          // the current name.
          mAdapterPrinter.remove(PrinterInfo.mac);
          mTvCurrentName.setText(PrinterInfo.name);
        });
      }

      @Override
      public void onDisconnected() {
        mIsConnecting = false;
        runOnUiThread(() -> mConnectStatePopup.showState(ConnectStatePopup.CONNECT_STATE_DISCONNECTED));
        // a device picked while connected is connected once the old one is gone
        if (mNextDevice != null) {
          runOnUiThread(() -> mConnectStatePopup.showState(ConnectStatePopup.CONNECT_STATE_CONNECTING));
          PrinterKit.connect(mNextDevice.getName(), mNextDevice.getMac());
          // Cleared after use so a later disconnect does not reconnect to the same device again.
          mNextDevice = null;
        }
      }

      @Override
      public void onConnectFailed() {
        mIsConnecting = false;
        runOnUiThread(() -> mConnectStatePopup.showState(ConnectStatePopup.CONNECT_STATE_CONNECT_FAILED));
      }
    };
    PrinterKit.addConnectStateListener(mConnectedListener);
  }
  
  private void initPrinterList() {
    mRvPrinter.setLayoutManager(new LinearLayoutManager(this));
    mAdapterPrinter = new PrinterListAdapter(this, new ArrayList<>()) {
      @Override
      public void onItemClick(PrinterDevice device) {
        // Ignores taps while a connect or a disconnect-then-connect is still in progress.
        if (mIsConnecting) return;
        mIsConnecting = true;
        if (PrinterInfo.isConnect) {
          PrinterKit.disconnect();
          mNextDevice = device;
        } else {
          PrinterKit.connect(device.getName(), device.getMac());
          mConnectStatePopup.showState(ConnectStatePopup.CONNECT_STATE_CONNECTING);
        }
      }
    };
    mRvPrinter.setAdapter(mAdapterPrinter);
    PrinterKit.scan(mOnPrinterFoundListener);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering means later connection changes no longer call back into this destroyed
    // activity.
    PrinterKit.removeConnectStateListener(mConnectedListener);
    mConnectedListener = null;
  }

  @Override
  public void onBackPressed() {
    // Stops the scan started in initPrinterList or from the toolbar before the screen closes.
    PrinterKit.cancelScan();
    super.onBackPressed();
  }
}
