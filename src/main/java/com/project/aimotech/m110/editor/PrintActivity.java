/*
 * Screen where the user sets print density, page, copy count and page order, then returns them to
 * the calling activity as result extras. onCreate builds the toolbar, binds the views, then
 * applies the page limit passed in. onResume refreshes the printer name every time the screen is
 * shown, including after returning from the printer list. The confirm icon returns a result only
 * while a printer is connected; otherwise it offers to open the printer list.
 */
package com.project.aimotech.m110.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.project.aimotech.basiclib.entity.LabelProperty;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.basicres.dialog.ConfirmDialog;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.common.widget.StateActivity;
import com.project.aimotech.m110.setting.printer.PrinterListActivity;

public class PrintActivity extends StateActivity {
    /**
     * Read on entry as the number of available pages, and written on exit as the page value the
     * user chose.
     */
    public static final String PRINT_PAGE = "PRINT_PAGE";//最大打印页数
    public static final String MAX_PAGE = "MAX_PAGE";//最大打印页数
    public static final String RPINT_COUNT = "PRINT_COUNT";
    public static final String PRINT_CONCENTRATION = "PRINT_CONCENTRATION";
    public static final String AUTO_PAGING = "AUTO_PAGING";

    private TextView mTvPrinter;
    private NumberAdjuster mNumAdjConcentration;
    private NumberAdjuster mNumAdjPage;
    private NumberAdjuster mNumAdjCount;
    private Switch mSwitchAutoPaging;
    private TextView mTvPagingMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.editor_print_activity);
        initToolBar();
        initView();
        initData();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        ImageView ivRight = new ImageView(this);
        // Adjuster values are cast to int before they are put, so they have to be read back with
        // getIntExtra.
        ivRight.setOnClickListener((v) -> {
            if (PrinterInfo.isConnect) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                intent.putExtra(PRINT_CONCENTRATION, (int)mNumAdjConcentration.getValue());
                intent.putExtra(PRINT_PAGE, (int)mNumAdjPage.getValue());
                intent.putExtra(RPINT_COUNT, (int) mNumAdjCount.getValue());
                intent.putExtra(AUTO_PAGING, mSwitchAutoPaging.isChecked());
                finish();
            }else {
                // With no connection nothing is returned and the screen stays open. Choosing to
                // connect opens the printer list with a connect request flag.
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitle(R.string.tip);
                dialog.setMessage(R.string.tip_unconnect);
                dialog.setPositive(R.string.go_connect);
                dialog.setSelectListener(new ConfirmDialog.SelectListener() {
                    @Override
                    public void onNegative() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive() {
                        Intent intent = new Intent(PrintActivity.this, PrinterListActivity.class);
                        intent.putExtra("Request_Connect", true);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        ivRight.setImageResource(R.mipmap.common_icon_confirm);
        addRightIcon(ivRight, ScreenUtil.dp2px(35));
        mTvTitle.setText(R.string.print);
    }

    private void initView() {
        mTvPrinter = findViewById(R.id.tv_printer);
        mNumAdjConcentration = findViewById(R.id.numadj_concentration);
        mNumAdjPage = findViewById(R.id.numadj_page);
        mNumAdjCount = findViewById(R.id.numadj_count);
        mSwitchAutoPaging = findViewById(R.id.switch_auto_paging);
        mTvPagingMode= findViewById(R.id.tv_paging_mode);

        // The density adjuster starts from the stored density.
        mNumAdjConcentration.setValue(LabelProperty.getDafaultProperty().concentration);

        // The label shows the page order for three pages. With auto paging on, the whole set
        // prints once per copy (1,2,3 then 1,2,3). With it off, each page prints all its copies
        // before the next (1,1 then 2,2 then 3,3).
        mSwitchAutoPaging.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                mTvPagingMode.setText("1,2,3;1,2,3");
            }else{
                mTvPagingMode.setText("1,1;2,2;3,3");
            }
        });

    }

    private void initData() {
        // A missing extra reads as 0. A value of 0 or 1 leaves no page to choose, so the label and
        // adjuster are disabled. A value of 4 sets the adjuster's maximum to 4.
        int maxPage = getIntent().getIntExtra(PRINT_PAGE, 0);
        if (maxPage <= 1) {
            findViewById(R.id.tv_page).setEnabled(false);
            mNumAdjPage.setEditable(false);
            mNumAdjPage.setEnabled(false);
        } else {
            mNumAdjPage.setMax(maxPage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here rather than once in onCreate so that a printer picked in PrinterListActivity
        // shows when the user comes back.
        mTvPrinter.setText(PrinterInfo.name);
    }

    /**
     * Takes a View, the form used by click handlers bound from a layout's onClick attribute.
     * Unlike the dialog path, it sends no connect request flag.
     */
    public void selectPrinter(View view) {
        startActivity(new Intent(PrintActivity.this, PrinterListActivity.class));
    }
}
