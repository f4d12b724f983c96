/*
 * Hosts the main screen: a two-page ViewPager (home and settings) kept in step with a RadioGroup
 * indicator, plus a toolbar icon that mirrors the printer connection state. Once per process it
 * asks the server for app info, and an accepted update runs checkAppVersion, then a dialog,
 * downloadApk with progress in a notification, and finally installAPK when the download completes.
 * Tapping the printer icon goes through Bluetooth enabling and a location permission request
 * before PrinterListActivity opens. onDestroy removes the connect-state listener registered in
 * onCreate and cancels any running download together with its notification.
 */
package com.project.aimotech.m110.main;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.project.aimotech.basiclib.constant.RequestCode;
import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.App;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.basicres.dialog.AlertDialog;
import com.project.aimotech.basicres.dialog.ConfirmDialog;
import com.project.aimotech.bluetooth.BluetoothKit;
import com.project.aimotech.m110.QuinApplication;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.project.aimotech.m110.main.fragment.HomeFragment;
import com.project.aimotech.m110.main.fragment.SettingFragment;
import com.project.aimotech.m110.setting.printer.PrinterListActivity;
import com.project.aimotech.printer.PrinterKit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends StateActivity {

    /**
     * Holds this activity so anonymous callbacks and dialogs can use it where this would refer to
     * the callback object.
     */
    private Activity mContext = this;

    private ViewPager mVpContent;
    private RadioGroup mRgIndicator;

    private List<Fragment> mListFragment;

    private ImageView mIvConnectState;

    /**
     * Non-null only after downloadApk has run; onDestroy uses that to decide whether there is a
     * download to cancel.
     */
    DownloadTask mDownloadTask;
    /**
     * builder and manager are only assigned in initNotification, so the download callbacks depend
     * on downloadApk calling it before enqueueing.
     */
    NotificationCompat.Builder builder;
    NotificationManager manager;
    /**
     * One fixed id for notify and cancel, so each progress update replaces the same notification.
     */
    private int mDownloadNotifyId = 3;
    /**
     * Channel id and name are only used on Android O and later, where a notification channel must
     * exist.
     */
    String channelID = "10001";
    String channelName = "download";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // initToolBar creates mIvConnectState, which the connect-state listener and onResume write
        // to, so it has to run before the listener is registered.
        initToolBar();
        initView();
        initContent();
        PrinterKit.addConnectStateListener(mConnectStateListener);

        checkAppVersion();
    }

    private void checkAppVersion() {
        // The static flag is set before the request is sent, so recreating this activity in the
        // same process does not ask again, even when the request fails.
        if (QuinApplication.mCheckedApp) {
            return;
        }

        QuinApplication.mCheckedApp = true;
        new ResourceApi().getAppInfo(new ApiCallback<App>() {
            @Override
            public void onSuccess(final App data) {
                // No dialog when isUpdate is false; a forced update gets a single-button
                // AlertDialog with no way to defer, otherwise a ConfirmDialog also offers a later
                // option.
                if (data.isUpdate()) {
                    if (data.isForce()) {
                        final AlertDialog dialog = new AlertDialog(mContext);
                        dialog.setTitle(R.string.update_prompt);
                        dialog.setMessage(R.string.update_msg);
                        dialog.setButton(R.string.update_now);
                        dialog.setConfirmListener(() -> {
                            ToastUtil.toastCenter(MainActivity.this, R.string.update_downloading);
                            downloadApk(data);
                            dialog.dismiss();
                        });
                        dialog.show();
                    } else {
                        final ConfirmDialog dialog = new ConfirmDialog(mContext);
                        dialog.setTitle(R.string.update_prompt);
                        dialog.setMessage(R.string.update_msg);
                        dialog.setNegative(R.string.update_later);
                        dialog.setPositive(R.string.update_now);
                        dialog.setSelectListener(new ConfirmDialog.SelectListener() {
                            @Override
                            public void onNegative() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositive() {
                                ToastUtil.toastCenter(MainActivity.this, R.string.update_downloading);
                                downloadApk(data);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            }

            // Request failures and exceptions show nothing, and because the flag is already set,
            // no new check happens until the process restarts.
            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable e) {

            }
        });
    }

    /**
     * Creates the channel on Android O and later and binds the builder to it; older versions use
     * the builder without a channel. The first notification is posted straight away, and the
     * progress range of 100 is set afterwards for the updates posted from the progress callback.
     */
    private void initNotification() {
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            builder = new NotificationCompat.Builder(getApplicationContext(), channelID);
            manager.createNotificationChannel(channel);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle("正在下载新版本");
        manager.notify(mDownloadNotifyId, builder.build());
        builder.setProgress(100, 0, false);
    }

    /**
     * FileManager decides the APK path from the app name; the task downloads into that file's
     * parent folder under that file's name, so the File later passed to installAPK points at the
     * downloaded data.
     */
    private void downloadApk(App app) {
        initNotification();
        final File mApkFile = FileManager.getApkFile(app.getAppName());
        mDownloadTask = new DownloadTask.Builder(app.getUrl(), mApkFile.getParentFile())
                .setFilename(mApkFile.getName())
                // the minimal interval milliseconds for callback progress
                .setMinIntervalMillisCallbackProcess(1)
                // ignore the same task has already completed in the past.
                .setPassIfAlreadyCompleted(false)
                .build();
        // Tags the task with the app version id.
        mDownloadTask.setTag(app.getAppVersionId());
        mDownloadTask.enqueue(new DownloadListener1() {

            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {

            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // Converts bytes to a whole percent, e.g. 2,621,440 of 10,485,760 bytes gives
                // 262,144,000 / 10,485,760 = 25.
                builder.setProgress(100, ((int) (currentOffset * 100f / totalLength)), false);
                manager.notify(mDownloadNotifyId, builder.build());

            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception e, @NonNull Listener1Assist.Listener1Model model) {
                // The progress notification is removed for every end cause before the result is
                // checked.
                manager.cancel(mDownloadNotifyId);
                // Only a COMPLETED end starts the installer; any other cause, such as cancel or
                // error, shows the failure toast.
                if (cause == EndCause.COMPLETED) {
                    installAPK(mApkFile);
                } else {
                    ToastUtil.toastCenter(MainActivity.this, R.string.update_download_fail);
                }
            }
        });
    }

    private void installAPK(File apkFile) {
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(mContext, "com.project.aimotech.m110.fileprovider", apkFile);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Starts the installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //授予读取权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The package-archive MIME type is what lets the system installer handle this intent.
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the shared connection flag on every return to the foreground, so the icon is
        // correct even if the state changed while this screen was paused.
        mIvConnectState.setSelected(PrinterInfo.isConnect);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The main screen has no back action, so the left icon is hidden.
        mIvLeftIcon.setVisibility(View.GONE);
        mIvConnectState = new ImageView(this);
        mIvConnectState.setImageResource(R.drawable.common_printer_state);
        mIvConnectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Bluetooth already on it goes straight to the location permission request;
                // otherwise it asks the user to enable Bluetooth, and onActivityResult continues
                // with the same permission request once that succeeds.
                if (BluetoothKit.isBluetoothEnable()) {
                    requestPermissions(PERMISSION_LOCATION, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, R.string.permission_location);
                } else {
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), RequestCode.REQUEST_CODE_BLUETOOTH);
                }
            }
        });
        addRightIcon(mIvConnectState);
        mTvTitle.setText(R.string.app_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused or cancelled enable request ends the flow here without a message.
        if (requestCode == RequestCode.REQUEST_CODE_BLUETOOTH && resultCode == RESULT_OK) {
            requestPermissions(PERMISSION_LOCATION, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, R.string.permission_location);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps PrinterKit from calling into this destroyed activity's views.
        PrinterKit.removeConnectStateListener(mConnectStateListener);
        // manager is non-null whenever mDownloadTask is, because downloadApk always calls
        // initNotification before creating the task.
        if (mDownloadTask != null) {
            manager.cancel(mDownloadNotifyId);
            mDownloadTask.cancel();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Intent intent = new Intent(this, PrinterListActivity.class);
        intent.putExtra("Request_Connect", true);
        startActivity(intent);
    }

    private void initView() {
        mVpContent = findViewById(R.id.vp_content);
        mRgIndicator = findViewById(R.id.rg_indicator);
    }

    /**
     * Index 0 is home and index 1 is settings; these positions must match the order of the
     * indicator's RadioButton children and the ids handled in the checked-change listener.
     */
    private void initContent() {
        mListFragment = new ArrayList<>();
        mListFragment.add(new HomeFragment());
        mListFragment.add(new SettingFragment());
        mVpContent.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mListFragment.get(position);
            }

            @Override
            public int getCount() {
                return mListFragment.size();
            }
        });
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Casts the indicator child at the page's index, so the RadioGroup must hold only
                // RadioButtons in page order. Checking it fires the checked-change listener, which
                // sets the pager to the page it is already on.
                RadioButton rb = (RadioButton) mRgIndicator.getChildAt(position);
                rb.setChecked(true);
                // Page 0 shows the app name as the title; every other page shows the settings
                // title.
                if (position == 0) {
                    setTitle(getResources().getString(R.string.app_name));
                } else {
                    setTitle(getResources().getString(R.string.setting));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Checked ids other than rb_home and rb_setting leave the pager where it is.
        mRgIndicator.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_home:
                    mVpContent.setCurrentItem(0);
                    break;
                case R.id.rb_setting:
                    mVpContent.setCurrentItem(1);
                    break;
            }
        });
    }

    /**
     * A failed connection leaves the icon as it was; only connect and disconnect change its
     * selected state.
     */
    private PrinterKit.ConnectStateListener mConnectStateListener = new PrinterKit.ConnectStateListener() {
        @Override
        public void onConnected() {
            mIvConnectState.setSelected(true);
        }

        @Override
        public void onConnectFailed() {

        }

        @Override
        public void onDisconnected() {
            mIvConnectState.setSelected(false);
        }
    };
}
