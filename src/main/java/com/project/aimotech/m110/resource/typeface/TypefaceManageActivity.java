/*
 * Lets the user pick a typeface, grouped by sort, and returns the chosen id to the caller.
 * onCreate reads the current selection, builds the adapter, then reads cached sorts and typefaces
 * from the Room database on the io thread to fill the list. It then always requests the grouped
 * list from the server. A successful reply is overlaid on the adapter and its sorts are cached for
 * the next visit; a failed one calls setNullTypeface. Every change to the adapter is followed by
 * expanding all groups, and group clicks are consumed, so groups never collapse.
 */
package com.project.aimotech.m110.resource.typeface;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.Typeface;
import com.project.aimotech.basiclib.http.api.resource.dto.TypefaceSort;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.TypefaceDo;
import com.project.aimotech.m110.db.table.TypefaceSortDo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TypefaceManageActivity extends StateActivity {

    private ExpandableListView mElvTypeface;
    private TypefaceAdapter mAdapterTypeface;//字体适配器

    private ResourceApi mResouceApi;
    /**
     * Used twice: the caller's current selection comes in under this key, and the chosen id goes
     * back under it.
     */
    public static final String KEY_TYPEFACE_ID = "Typeface";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.typeface_manage_activity);
        initToolBar();
        initView();

        long id = 0;
        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                // A missing intent, extras or key all leave the id at 0.
                id = bundle.getLong(KEY_TYPEFACE_ID, 0);
            }
        }

        //初始化字体列表
        initFontSortList(id);
        //更新数据
        initDownload();
    }

    @Override
    protected void initToolBar(){
        super.initToolBar();
        mTvTitle.setText(R.string.typeface_management);
    }

    public void unfoldExpandableListView() {
        // Call this after every adapter data change, since new groups start collapsed.
        for (int i = 0; i < mAdapterTypeface.getGroupCount(); i++){
            mElvTypeface.expandGroup(i);
        }
    }

    /**
     * 初始化控件
     */
    private void initView(){
        mElvTypeface = findViewById(R.id.elv_typeface);

        // Returning true consumes the click, so a group cannot be collapsed by tapping it.
        mElvTypeface.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            //不允许折叠
            return true;
        });
    }

    private void initDownload(){
        AppDatabase.getInstance(TypefaceManageActivity.this).typefaceSortDao().getAll()
                .subscribeOn(Schedulers.io())
                .subscribe(list -> {
                    // With no cached sorts there is nothing to group typefaces under, so the
                    // cached typefaces are skipped and only the network list is shown.
                    if(list.size() > 0){
                        getDownloadList(list);
                    }
                    else{
                        initData();
                    }
                });
    }

    /**
     * 获取下载列表
     */
    private void getDownloadList(List<TypefaceSortDo> typefaceSortList){
        AppDatabase.getInstance(TypefaceManageActivity.this).typefaceDao().getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(typeface -> {
                    // Nested match on sortId, in cached sort order. Example: sorts [1, 2] and
                    // typefaces (a, sort 2), (b, sort 1) give group 1 = [b] and group 2 = [a]. A
                    // typeface whose sortId matches no sort is dropped.
                    if(typeface.size() > 0){
                        //解析顺序以sort为主，以typeface的id与sort的id一致为基准
                        List<TypefaceSort> mListTotalTypefaceSort = new ArrayList<>();
                        for(TypefaceSortDo typefaceSortDo : typefaceSortList){
                            TypefaceSort typefaceSort = new TypefaceSort(typefaceSortDo.sortId, typefaceSortDo.sortName, new ArrayList<>());
                            mListTotalTypefaceSort.add(typefaceSort);
                            for(TypefaceDo typefaceDo : typeface){
                                if(typefaceDo.sortId == typefaceSortDo.sortId){
                                    Typeface mTypeface = new Typeface(typefaceDo.typefaceId, typefaceDo.typefaceName, null);
                                    typefaceSort.getList().add(mTypeface);
                                }
                            }
                        }
                        mAdapterTypeface.setLocalTypefaces(mListTotalTypefaceSort);
                        unfoldExpandableListView();
                    }
                    // Runs whether or not the cache had typefaces, so the network list is always
                    // fetched.
                    initData();
                });
    }

    /**
     * 初始化数据
     */
    private void initData(){
        //api
        mResouceApi = new ResourceApi();

        //获取字体
        mResouceApi.getTypefaceWithGroup(new ApiCallback<List<TypefaceSort>>() {
            @Override
            public void onSuccess(List<TypefaceSort> result) {
                //叠加网络数据
                mAdapterTypeface.setNetworkTypeface(result);
                unfoldExpandableListView();
                //保存sort
                saveSort(result);
            }

            @Override
            public void onFailed(int code) {
                mAdapterTypeface.setNullTypeface();
                unfoldExpandableListView();
            }

            @Override
            public void onException(Throwable e) {
                mAdapterTypeface.setNullTypeface();
                unfoldExpandableListView();
            }
        });
    }

    /**
     * 初始化数据列表
     */
    public void initFontSortList(long typefaceId) {
        // An anonymous subclass sends the adapter's selection event straight to returnData.
        mAdapterTypeface = new TypefaceAdapter(this){
            @Override
            void onTypefaceSelected(long typefaceId) {
                returnData(typefaceId);
            }
        };
        mAdapterTypeface.setSelectedTypefaceId(typefaceId);
        mElvTypeface.setAdapter(mAdapterTypeface);
    }

    private void saveSort(List<TypefaceSort> typefaceSortList){
        List<TypefaceSortDo> list = new ArrayList<>();
        for(TypefaceSort typefaceSort : typefaceSortList){
            TypefaceSortDo typefaceSortDo = new TypefaceSortDo(typefaceSort.getId(), typefaceSort.getName());
            list.add(typefaceSortDo);
        }

        // The insert runs on the io thread and nothing waits for it or reads its outcome.
        Observable.create(e -> {
            AppDatabase.getInstance(TypefaceManageActivity.this).typefaceSortDao().insertAll(list);
        }).subscribeOn(Schedulers.io())
            .subscribe();
    }

    private void returnData(long typefaceId){
        Intent intent = new Intent();
        // The id goes back with RESULT_OK, and finish closes the picker.
        intent.putExtra(KEY_TYPEFACE_ID, typefaceId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
