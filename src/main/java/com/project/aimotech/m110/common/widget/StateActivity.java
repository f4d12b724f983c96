/*
 * Base activity that turns printer events into dialogs and drives firmware updates. onStart
 * registers a printer listener: paper out, cover open and overheat each raise an alert that closes
 * when that condition clears while it is still the one shown, low battery raises a warning, and a
 * reported firmware version is checked with the server. If a newer firmware exists the user is
 * prompted, the file is downloaded, its MD5 is compared with the server's, and it is sent to the
 * printer on an IO thread, with retry prompts after failures. mDialog is shared by the condition
 * alerts and the download and update progress dialogs, and mCurrentState records which condition
 * the shared alert shows.
 */
package com.project.aimotech.m110.common.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.project.aimotech.basiclib.http.api.device.DeviceApi;
import com.project.aimotech.basiclib.http.api.device.dto.Firmware;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.FileUtil;
import com.project.aimotech.basicres.activity.BaseActivity;
import com.project.aimotech.basicres.dialog.AlertDialog;
import com.project.aimotech.basicres.dialog.ConfirmDialog;
import com.project.aimotech.m110.R;
import com.project.aimotech.printer.Printer;
import com.project.aimotech.printer.PrinterKit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Map;

public class StateActivity extends BaseActivity {

    private static final int STATE_NULL = -1;
    private static final int STATE_OUT_OF_PAPER = 1;
    private static final int STATE_COVER_OPEN = 2;
    private static final int STATE_OVERHEAT = 3;
    private AlertDialog mDialog;
    private int mCurrentState;
    @Override
    protected void onStart() {
        super.onStart();
        // Every condition callback goes through getAlertDialg, so a new condition retitles an
        // alert still on screen rather than stacking a second one.
        PrinterKit.setPrinterStateListener(new Printer.PrinterStateChangeListener() {
            @Override
            public void onPaperStateChange(boolean hasPaper) {
                // Paper events are ignored while the cover is open, so the cover alert is not
                // replaced by a paper one.
                if(PrinterInfo.isCoverClosed) {
                    if(!hasPaper) {
                        AlertDialog dialog = getAlertDialg();
                        dialog.setTitle(R.string.alert_title_out_of_paper);
                        dialog.setMessage(R.string.alert_msg_out_of_paper);
                        // The state is recorded only if the dialog is shown, so a finishing
                        // activity keeps its earlier state.
                        if(!isFinishing()) {
                            mCurrentState = STATE_OUT_OF_PAPER;
                            dialog.show();
                        }
                    }else {
                        // Only an alert raised for this same condition is closed; paper returning
                        // while the overheat alert shows leaves it open.
                        if (mCurrentState == STATE_OUT_OF_PAPER && mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onCoverStateChange(boolean isOpen) {
                // Cover open alerts whatever the paper state; closing the cover dismisses only a
                // cover alert.
                if(isOpen) {
                    AlertDialog dialog = getAlertDialg();
                    dialog.setTitle(R.string.alert_title_cover_open);
                    dialog.setMessage(R.string.alert_msg_cover_open);
                    if(!isFinishing()) {
                        mCurrentState = STATE_COVER_OPEN;
                        dialog.show();
                    }
                }else {
                    if(mCurrentState == STATE_COVER_OPEN && mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            }

            @Override
            public void onOverheaStatetChange(boolean isOverheat) {
                // Overheat follows the same show-and-clear pattern as cover open.
                if(isOverheat) {
                    AlertDialog dialog = getAlertDialg();
                    dialog.setTitle(R.string.alert_title_overheat);
                    dialog.setMessage(R.string.alert_msg_overheat);
                    if(!isFinishing()) {
                        mCurrentState = STATE_OVERHEAT;
                        dialog.show();
                    }
                }else {
                    if (mCurrentState == STATE_OVERHEAT && mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            }

            @Override
            public void onLowBattery(int battery) {
                AlertDialog dialog = getAlertDialg();
                dialog.setTitle(R.string.alert_title_power);
                // Only levels 10, 5 and 3 set a message; other levels leave whatever message the
                // reused or new dialog already has.
                switch (battery) {
                    case 10:
                        dialog.setMessage(R.string.alert_msg_power_10);
                        break;
                    case 5:
                        dialog.setMessage(R.string.alert_msg_power_5);
                        break;
                    case 3:
                        dialog.setMessage(R.string.alert_msg_power_3);
                        break;
                    default:
                        break;
                }
                if(!isFinishing()) {
                    // With STATE_NULL no later clear event closes this warning; it stays until
                    // dismissed.
                    mCurrentState = STATE_NULL;
                    dialog.show();
                }
            }

            @Override
            public void onGetVersion(String version) {
                // checkNewVersion sends the printer's reported version; the answer arrives in the
                // callbacks below.
                new DeviceApi().checkNewVersion(version, new ApiCallback<Firmware>() {
                    @Override
                    public void onSuccess(Firmware data) {
                        // No prompt unless a response arrives flagging an update; isForce picks a
                        // one-button dialog whose action starts the download, otherwise a confirm
                        // dialog that may be declined.
                        if(data != null && data.isUpdate()) {
                            if(data.isForce()) {
                                AlertDialog dialog = new AlertDialog(StateActivity.this);
                                dialog.setTitle(R.string.tip_firmware_update);
                                dialog.setMessage(R.string.tip_firmware_update_msg);
                                dialog.setButton(R.string.update_now);
                                dialog.setConfirmListener(() -> {
                                    download(data);
                                });
                                dialog.show();
                            }else {
                                ConfirmDialog confirmDialog = new ConfirmDialog(StateActivity.this);
                                confirmDialog.setTitle(R.string.tip_firmware_update);
                                confirmDialog.setMessage(R.string.tip_firmware_update_msg);
                                confirmDialog.setNegative(R.string.cancel);
                                confirmDialog.setPositive(R.string.update_now);
                                confirmDialog.setSelectListener(new ConfirmDialog.SelectListener() {
                                    @Override
                                    public void onNegative() {
                                        confirmDialog.dismiss();
                                    }

                                    @Override
                                    public void onPositive() {
                                        confirmDialog.dismiss();
                                        download(data);
                                    }
                                });
                                confirmDialog.show();
                            }
                        }
                    }

                    // A server error or exception ends the check with no prompt.
                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable e) {

                    }
                });
            }
        });
        // Clearing the flag before asking means later starts skip the query until the flag is set
        // true again.
        if(PrinterInfo.isNeedCheckVersion) {
            PrinterInfo.isNeedCheckVersion = false;
            PrinterKit.getVersion();
        }
    }

    private void download(Firmware firmware) {
        // The target is FileManager's firmware file, the same file hashed in taskEnd.
        File fwFile = FileManager.getFirmwareFile();
        String url = firmware.getUrl();
        // setPassIfAlreadyCompleted(false) fetches the file again even when a complete copy is
        // already there.
        DownloadTask task = new DownloadTask.Builder(url, fwFile.getParentFile())
                .setFilename(fwFile.getName())
                .setPassIfAlreadyCompleted(false)
                .build();
        task.enqueue(new DownloadListener() {
            @Override
            public void taskStart(@NonNull DownloadTask task) {
                // The progress dialog goes into mDialog, which taskEnd dismisses.
                showDownloading(task, firmware.isForce());
            }

            @Override
            public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {

            }

            @Override
            public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {

            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {

            }

            @Override
            public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {

            }

            @Override
            public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {

            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                // a download the user cancelled is neither retried nor sent to the printer
                if(cause == EndCause.CANCELED) {
                    return;
                }
                // Closes what mDialog holds, normally the progress dialog from taskStart, before
                // any follow-up prompt.
                mDialog.dismiss();
                // An error leads to a retry prompt; a finished file is accepted only if its MD5
                // equals the server's, ignoring case, and a mismatch also leads to the retry
                // prompt.
                if(realCause != null) {
                   retryDownload(firmware);
                }else {
                    String md5 = firmware.getMd5();
                    String localMd5 = FileUtil.getFileMD5(fwFile);
                    if(md5.equalsIgnoreCase(localMd5)) {
                        showUpdating(task.getFile(), firmware.isForce());
                    }else {
                        retryDownload(firmware);
                    }
                }
            }
        });
    }

    private void showDownloading(DownloadTask task, boolean force) {
        AlertDialog dialog = new AlertDialog(this);
        dialog.setTitle(R.string.tip_download_title);
        dialog.setMessage(R.string.tip_download_msg);
        // Forced downloads call setForce instead of adding a button; otherwise the button cancels
        // the task, which then ends with CANCELED and is skipped by taskEnd.
        if(force) {
            dialog.setForce();
        }else {
            dialog.setButton(R.string.cancel_download);
            dialog.setConfirmListener(task::cancel);
        }
        dialog.show();
        mDialog = dialog;
    }

    private void retryDownload(Firmware firmware) {
        // Forced firmware offers only retry; optional firmware also offers cancel. Retry calls
        // download again, which builds a new task.
        if(firmware.isForce()) {
            AlertDialog dialog = new AlertDialog(this);
            dialog.setTitle(R.string.tip_update_failed);
            dialog.setMessage(R.string.tip_update_failed);
            dialog.setButton(R.string.tip_update_retry);
            dialog.setConfirmListener(() -> {
                dialog.dismiss();
                download(firmware);
            });
            dialog.show();
        }else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTitle(R.string.tip_update_failed);
            confirmDialog.setMessage(R.string.tip_update_failed);
            confirmDialog.setNegative(R.string.cancel);
            confirmDialog.setPositive(R.string.tip_update_retry);
            confirmDialog.setSelectListener(new ConfirmDialog.SelectListener() {
                @Override
                public void onNegative() {
                    confirmDialog.dismiss();
                }

                @Override
                public void onPositive() {
                    confirmDialog.dismiss();
                    download(firmware);
                }
            });
            confirmDialog.show();
        }
    }

    private void showUpdating(File file, boolean force) {
        // Shown and stored in mDialog before the update starts, so the result callback can close
        // it.
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.setTitle(R.string.tip_updating);
        alertDialog.setMessage(R.string.tip_updateing_msg);
        if(force) {
            alertDialog.setForce();
        }else {
            alertDialog.setButton(R.string.cancel_update);
        }
        alertDialog.show();
        mDialog = alertDialog;
        // The Observable emits nothing; it only runs PrinterKit.update on an IO thread, and the
        // result is switched back to the UI thread before any dialog is touched.
        Observable.create(emitter -> {
            PrinterKit.update(file, result -> runOnUiThread(() -> {
                mDialog.dismiss();
                // Any code other than 0, 1 or 2 only closes the progress dialog.
                switch (result) {
                    case 0://更新成功
                        updateComplete();
                        break;
                    case 1://更新失败
                        updateFailed(file, force);
                        break;
                    case 2://升级包错误
                        updateError();
                    default:
                        break;
                }
            }));
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Confirms success with a single acknowledgement button.
     */
    private void updateComplete() {
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.setTitle(R.string.tip_updated);
        alertDialog.setMessage(R.string.tip_updated_msg);
        alertDialog.setButton(R.string.understand);
        alertDialog.show();
    }

    /**
     * A bad package offers no retry, unlike updateFailed.
     */
    private void updateError() {
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.setTitle(R.string.tip_update_failed);
        alertDialog.setMessage(R.string.tip_update_failed);
        alertDialog.setButton(R.string.understand);
        alertDialog.show();
    }

    private void updateFailed(File file, boolean isForce) {
        // Retry re-sends the same downloaded file without fetching it again; forced firmware
        // offers no cancel.
        if(isForce) {
            AlertDialog dialog = new AlertDialog(this);
            dialog.setTitle(R.string.tip_update_failed);
            dialog.setMessage(R.string.tip_update_failed);
            dialog.setButton(R.string.tip_update_retry);
            dialog.setConfirmListener(() -> {
                dialog.dismiss();
                showUpdating(file, isForce);
            });
            dialog.show();
        }else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTitle(R.string.tip_update_failed);
            confirmDialog.setMessage(R.string.tip_update_failed);
            confirmDialog.setNegative(R.string.cancel);
            confirmDialog.setPositive(R.string.tip_update_retry);
            confirmDialog.setSelectListener(new ConfirmDialog.SelectListener() {
                @Override
                public void onNegative() {
                    confirmDialog.dismiss();
                }

                @Override
                public void onPositive() {
                    confirmDialog.dismiss();
                    showUpdating(file, isForce);
                }
            });
            confirmDialog.show();
        }
    }

    private AlertDialog getAlertDialg() {
        // the download and update dialogs are kept in mDialog too, without this dismiss listener
        if(mDialog == null || !mDialog.isShowing()) {
            // A new alert is made only when none is showing; its dismiss listener resets
            // mCurrentState, so a later clear event cannot close an unrelated alert.
            mDialog = new AlertDialog(this);
            mDialog.setOnDismissListener(dialogInterface -> {
                // a download or update dialog may have taken the field since
                if(mDialog == dialogInterface) {
                    mDialog = null;
                }
                mCurrentState = STATE_NULL;
            });
        }
        return mDialog;
    }
}
