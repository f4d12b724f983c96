/*
 * Loads the list of imported Excel file names on an IO thread each time the screen resumes, then
 * hands it to the main thread for display. The list view is shown only when there is at least one
 * file, and a new adapter is built on every load. The file named in the launching intent is marked
 * as in use. Tapping another file ends the screen with that name as its result, and deleting the
 * last file hides the list.
 */
package com.project.aimotech.m110.excel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Lists imported Excel files and returns the chosen file under RESULT_DATA_KEY_NAME. The same key
 * carries the file currently in use into this screen.
 */
public class ExcelActivity extends StateActivity {

    public static final String RESULT_DATA_KEY_NAME = "NAME";
    private RecyclerView mRvExcelList;
    private ExcelAdapter mAdapterExcel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.excel_activity);

        initToolBar();

        mRvExcelList = findViewById(R.id.rv_excel);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        mTvTitle.setText(R.string.excel_file);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up files that were added or removed while the screen was
        // in the background.
        Observable.create(emitter -> {
            final List<String> excelFiles = FileManager.getExcelFiles();
            runOnUiThread(()-> showExcel(excelFiles));
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private void showExcel(List<String> excelList) {
        // A null or empty list leaves the view's visibility unchanged and keeps any earlier
        // adapter.
        if (excelList == null || excelList.size() <= 0) {
            return;
        }
        mRvExcelList.setVisibility(View.VISIBLE);
        mAdapterExcel = new ExcelAdapter(this,excelList) {
            @Override
            public void onEmpty() {
                mRvExcelList.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(String name) {
                returnData(name);
            }
        };
        // The name must match an entry of the list exactly for it to be marked as in use.
        String name = getIntent().getStringExtra(RESULT_DATA_KEY_NAME);
        if (!StringUtil.isEmpty(name)) {
            mAdapterExcel.setSelectedFile(name);
        }

        mRvExcelList.setLayoutManager(new LinearLayoutManager(this));
        mRvExcelList.setAdapter(mAdapterExcel);
    }


    private void returnData(String file) {
        Intent intent = new Intent();
        intent.putExtra(ExcelActivity.RESULT_DATA_KEY_NAME, file);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
