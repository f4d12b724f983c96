/*
 * Lets the user pick one or more industries from a list fetched over the network, and stores the
 * picks in the local database in place of whatever was stored before. onCreate reads the guide
 * flag from the launching intent, then getIndustryList fetches the list. On success it builds a
 * fresh IndustryAdapter, and loadSelectedList marks the stored ids. On failure onError shows a
 * tap-to-retry panel that calls getIndustryList again. The guide flag sets the button label,
 * decides whether an empty pick or the back key asks for confirmation, and decides whether
 * finishing opens HomeActivity.
 */
package com.project.aimotech.m110.setting.industry;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.Industry;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basicres.dialog.ConfirmDialog;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.dao.UserIndustryDao;
import com.project.aimotech.m110.db.table.UserIndustryDo;
import com.project.aimotech.m110.resource.templet.HomeActivity;
import com.project.aimotech.m110.setting.industry.adpter.IndustryAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SelectIndustryActivity extends StateActivity {

    private RecyclerView mRvIndustry;
    private IndustryAdapter mAdapterIndustry;
    private Button mBtnNext;
    private LinearLayout mLlTipContainer;
    private Animation refreshAnimation;
    private ResourceApi mApiResource;
    /**
     * True when the screen was opened with the "Guide" extra set; a missing extra counts as false.
     */
    private boolean mGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_select_industry_activity);
        initToolBar();
        // initData must run before the label check below, because mGuide stays false until it is
        // read.
        initData();
        mRvIndustry = findViewById(R.id.rv_industry);
        mBtnNext = findViewById(R.id.btn_next);
        if (!mGuide) {
           // Outside guide mode the button reads "complete" instead of its layout text.
           mBtnNext.setText(R.string.complete);
        }
        mLlTipContainer = findViewById(R.id.ll_tip_container);
        mRvIndustry.setLayoutManager(new LinearLayoutManager(this));
        // getIndustryList calls through mApiResource, so the API object has to exist before the
        // first fetch.
        mApiResource = new ResourceApi();
        getIndustryList();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mTvTitle.setText(R.string.select_industry);
    }

    private void initData() {
        Intent intent = getIntent();
        mGuide = intent.getBooleanExtra("Guide", false);
    }

    /**
     * Only in guide mode does an empty selection ask for confirmation. Outside guide mode an empty
     * selection is saved as is, which clears every stored industry. Before the list has arrived
     * there is nothing to confirm.
     */
    public void confirm(View view) {
        if (mAdapterIndustry == null) {
            return;
        }
        final List<Industry> industries = mAdapterIndustry.getSelectedList();
        // A null list is treated the same as an empty one; in guide mode either case opens the
        // dialog instead of saving.
        if (mGuide && (industries == null || industries.size() <= 0)) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle(R.string.tip);
            dialog.setMessage(R.string.tip_user_industry_none);
            dialog.setNegative(R.string.think_again);
            dialog.setSelectListener(new ConfirmDialog.SelectListener() {
                @Override
                public void onNegative() {
                    dialog.dismiss();
                }

                @Override
                public void onPositive() {
                    // Confirming the dialog leaves without saving anything: guide mode goes on to
                    // HomeActivity, and this screen then closes.
                    if (mGuide) {
                        startActivity(new Intent(getApplicationContext(),
                                HomeActivity.class));
                    }
                    finish();
                }
            });
            dialog.show();
        } else {
            // The save runs on a Schedulers.io thread; subscribe() is given no handlers, so
            // nothing here hears about errors.
            Observable.create(emitter->{
                SharedPreferences sharedPreferences =
                        LibraryKit.getContext().getSharedPreferences(
                                "FirstLauncher", Context.MODE_PRIVATE);
                // Clears the "Templet" flag in the "FirstLauncher" preferences before the
                // industries are written; commit writes synchronously on this background thread.
                sharedPreferences.edit().putBoolean("Templet", false).commit();
                UserIndustryDao industryDao = AppDatabase.getInstance(
                        SelectIndustryActivity.this).userIndustryDao();
                // Delete all
                industryDao.deleteAll();
                // Each selected Industry is copied into a UserIndustryDo holding only its id and
                // name. For example, picks with ids 3 and 7 become two rows, and since the table
                // was just emptied it then holds exactly those two.
                List<UserIndustryDo> allIndustries = new ArrayList<>();
                for (Industry item : industries) {
                    UserIndustryDo industry = new UserIndustryDo(item.id, item.name);
                    allIndustries.add(industry);
                }
                // save
                industryDao.insertAll(allIndustries);
                // After the save, guide mode opens HomeActivity; otherwise the screen just closes.
                if (mGuide) {
                    startActivity(new Intent(SelectIndustryActivity.this,
                                HomeActivity.class));
                }
                finish();
            }).subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

    private void getIndustryList() {
        mApiResource.getIndustryList(new ApiCallback<List<Industry>>() {
            @Override
            public void onSuccess(List<Industry> industries) {
                // A visible tip container means an earlier load failed, so the retry panel is
                // hidden and the button that onError hid comes back.
                if (mLlTipContainer.getVisibility() == View.VISIBLE) {
                    mLlTipContainer.setVisibility(View.GONE);
                    mBtnNext.setVisibility(View.VISIBLE);
                }
                // Stops the spinning refresh icon that a retry tap started.
                if (refreshAnimation != null) {
                    refreshAnimation.cancel();
                }
                // A new adapter on each load drops any earlier toggles; loadSelectedList then
                // reapplies the stored selection.
                mAdapterIndustry = new IndustryAdapter(SelectIndustryActivity.this,
                                industries);
                mRvIndustry.setAdapter(mAdapterIndustry);
                // Runs after setAdapter, so the stored ids are applied to the adapter just created
                // rather than to an old one.
                loadSelectedList();
            }

            @Override
            public void onFailed(int errorCode) {
                // An error code and an exception get the same handling: the retry panel plus a
                // network-error toast.
                onError();
                Toast.makeText(getApplicationContext(), R.string.network_error,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable throwable) {
                onError();
                Toast.makeText(getApplicationContext(), R.string.network_error,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadSelectedList ()  {
        // Reads the stored industry ids on an io thread and delivers them on the main thread,
        // where the adapter is changed.
        AppDatabase.getInstance(this).userIndustryDao().getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(industryIds -> {
                    // An empty stored list leaves every item unselected.
                    if (industryIds.size() != 0) {
                        mAdapterIndustry.setSelectedList(industryIds);
                    }
                }, throwable -> {
                    // Don't handle.
        });
    }

    private void onError() {
        // Any spin left from an earlier retry is cancelled before a new animation replaces it.
        if (refreshAnimation != null) {
            refreshAnimation.cancel();
        }

        // Shows the retry panel and hides the next button, so confirm cannot be tapped while there
        // is no list.
        mLlTipContainer.setVisibility(View.VISIBLE);
        mBtnNext.setVisibility(View.GONE);
        // One full turn about the icon's own centre (0.5, 0.5 of its size), 2000 ms per turn,
        // repeating until onSuccess or the next onError cancels it.
        refreshAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        refreshAnimation.setInterpolator(lin);
        refreshAnimation.setDuration(2000);//设置动画持续时间
        refreshAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        refreshAnimation.setFillAfter(true);
        refreshAnimation.setStartOffset(10);//执行前的等待时间

        final ImageView refreshIcon = findViewById(R.id.iv_refresh);
        // Each tap spins the icon and fetches again; every failure sets this listener anew,
        // replacing the previous one.
        findViewById(R.id.ll_refresh).setOnClickListener(v -> {
            refreshIcon.startAnimation(refreshAnimation);
            getIndustryList();
        });
    }

    @Override
    public void onBackPressed() {
        // In guide mode the back key asks the same question as an empty pick in confirm, and
        // confirming goes to HomeActivity without saving.
        if (mGuide) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle(R.string.tip);
            dialog.setMessage(R.string.tip_user_industry_none);
            dialog.setNegative(R.string.think_again);
            dialog.setSelectListener(new ConfirmDialog.SelectListener() {
                @Override
                public void onNegative() {
                    dialog.dismiss();
                }

                @Override
                public void onPositive() {
                    if (mGuide) {
                        startActivity(new Intent(getApplicationContext(),
                                HomeActivity.class));
                    }
                    finish();
                }
            });
            dialog.show();
        } else {
            // Outside guide mode the back key leaves with nothing saved.
            super.onBackPressed();
        }
    }
}
