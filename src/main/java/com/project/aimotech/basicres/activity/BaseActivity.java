/*
 * Provides a base activity that other screens extend for shared window setup, a custom toolbar,
 * runtime permission handling and keyboard helpers. attachBaseContext applies the locale from
 * LocaleUtil before the activity is created, and onCreate then sets the status and navigation bar
 * colours. Subclasses call initToolBar themselves after their layout is set, because it looks
 * views up by id. Permission requests go through EasyPermissions, and results come back through
 * onRequestPermissionsResult to the overridable onPermissionsGranted and onPermissionsDenied
 * hooks. A permanent denial opens a dialog that leads to the app's system settings page.
 */
package com.project.aimotech.basicres.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.project.aimotech.basiclib.constant.RequestCode;
import com.project.aimotech.basiclib.util.LocaleUtil;
import com.project.aimotech.basiclib.util.StatusBarUtil;
import com.project.aimotech.basicres.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseActivity extends AppCompatActivity {

    protected ImageView mIvLeftIcon;
    protected Toolbar mToolbar;

    private LinearLayout mLlRight;
    protected TextView mTvTitle;
    /**
     * Request codes for requestPermissions. onPermissionsDenied picks its explanation from these
     * codes and the RequestCode permission codes, so a new code also needs a case there.
     */
    protected final int PERMISSION_WRITE = 0x1001;
    protected final int PERMISSION_CAMERA = 0x1002;
    protected final int PERMISSION_LOCATION = 0x1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initStatus();
    }

    /**
     * Lets content lay out behind the status and navigation bars, gives both bars the theme accent
     * colour, then hands the activity to StatusBarUtil.setDarkMode; subclasses may override this,
     * since onCreate calls it.
     */
    protected void initStatus() {
        // 状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(getResources().getColor(R.color.theme_accent));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.theme_accent));
        StatusBarUtil.setDarkMode(this);
    }

    /**
     * Must run after setContentView. If the layout has no toolbar view, it returns early and
     * leaves every toolbar field null; the empty toolbar title lets tv_toolbar_title show the
     * activity title instead. The layout must also hold tv_toolbar_title and iv_back, because both
     * are used without a null check.
     */
    protected void initToolBar() {
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar == null) {
            return;
        }
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTvTitle = mToolbar.findViewById(R.id.tv_toolbar_title);
        mIvLeftIcon = mToolbar.findViewById(R.id.iv_back);
        mLlRight = mToolbar.findViewById(R.id.ll_right);
        mIvLeftIcon.setOnClickListener(view -> onBackPressed());

        mTvTitle.setText(getTitle());
    }

    /**
     * Needs initToolBar to have found a toolbar, because mToolbar is not null-checked here.
     */
    protected void setToobarColor(int color) {

        mToolbar.setBackgroundColor(color);
    }

    protected void setTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    /**
     * Unlike setTitle, this has no null check, so it needs a toolbar with a title view.
     */
    protected String getTitles() {
        return mTvTitle.getText().toString();
    }

    /**
     * Uses the toolbar_icon_size dimension as the slot height.
     */
    protected void addRightIcon(View views) {
        addRightIcon(views, getResources().getDimensionPixelSize(R.dimen.toolbar_icon_size));
    }

    /**
     * iconHeight becomes the slot height and the width wraps content. Padding on every side
     * enlarges the touch area.
     */
    protected void addRightIcon(View views, int iconHeight) {
        int padding = getResources().getDimensionPixelSize(R.dimen.common_touch_area_padding);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, iconHeight);
        if (views instanceof ImageView) {
            ImageView iv = (ImageView) views;
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setAdjustViewBounds(true);
        }
        views.setPadding(padding, padding, padding, padding);
        mLlRight.addView(views, lp);
    }

    /**
     * Forwards the EasyPermissions results to the activity's own hooks, so subclasses override
     * those rather than this object; the raw-result callback is left empty.
     */
    private EasyPermissions.PermissionCallbacks mPermissionCallbacks = new EasyPermissions.PermissionCallbacks() {
        @Override
        public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {

            BaseActivity.this.onPermissionsGranted(requestCode, list);
        }

        @Override
        public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {

            BaseActivity.this.onPermissionsDenied(requestCode, list);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode,
                                               @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
        }
    };

    /**
     * EasyPermissions splits the result into granted and denied lists and calls
     * mPermissionCallbacks for each group that is not empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The parent passes the result on to fragments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults,
                mPermissionCallbacks);
    }

    /**
     * Hook for subclasses, empty by default. When requestPermissions finds every permission
     * already held, it calls this with a null list, so overrides must allow null.
     */
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {

    }

    /**
     * Only acts when at least one denied permission is marked permanently denied; an ordinary
     * denial does nothing here.
     */
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            String msg = "";
            switch (requestCode) {
                case PERMISSION_CAMERA:
                case RequestCode.REQUEST_CODE_PERMISSION_CAMERA:
                case RequestCode.REQUEST_CODE_PERMISSION_CAMERA_OCR:
                    msg = getString(R.string.permission_camera);
                    break;
                case PERMISSION_LOCATION:
                    msg = getString(R.string.permission_location);
                    break;
                case PERMISSION_WRITE:
                case RequestCode.REQUEST_CODE_PERMISSION_WRITE:
                    msg = getString(R.string.permission_write);
                    break;
            }
            // A request code matching none of the cases leaves msg empty, and the dialog still
            // opens with no message.
            showDeniedDialog(msg);
        }
    }

    /**
     * The dialog can't be dismissed by tapping outside; confirm opens the app settings page and
     * cancel just closes it.
     */
    protected void showDeniedDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.confirm),
                (dialog, which) -> toSetting(this)).setNegativeButton(getString(R.string.cancel), null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 转跳到权限设置方式
     *
     * @param context
     */
    public void toSetting(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On SDK 9 and later it opens the system app-details page for this package; the second
        // branch covers only older releases, with a settings component named explicitly.
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    /**
     * If all permissions in pers are already held, the granted hook runs at once with the same
     * requestCode. Otherwise msgId supplies the rationale text that EasyPermissions shows.
     */
    protected void requestPermissions(int requestCode, String[] pers, int msgId) {
        if (EasyPermissions.hasPermissions(this, pers)) {
            onPermissionsGranted(requestCode, null);
        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(msgId), requestCode, pers);
        }
    }

    /**
     * Takes focus first so that the input method has a target view; SHOW_FORCED asks for the
     * keyboard even without an explicit user action.
     */
    protected void requestInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Uses the decor view's window token, so it hides the keyboard whichever view holds focus.
     */
    protected void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Runs before onCreate, so resources loaded later already use the chosen locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(getWrapContext(newBase));
    }

    /**
     * Changes the configuration of newBase's own resources in place and returns the same context
     * rather than a wrapper. API 24 and later use setLocale, and older releases set the locale
     * field directly.
     */
    private Context getWrapContext(Context newBase) {
        Resources resources = newBase.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(LocaleUtil.getLocale());
        } else {
            config.locale = LocaleUtil.getLocale();
        }
        resources.updateConfiguration(config, dm);
        return newBase;
    }
}
