/*
 * A bottom dialog that lets the user pick one string from a list on a non-looping wheel and
 * reports the index and string through SelectedListener. The list comes either from a string-array
 * resource, copied into a new list, or from a caller's List, which is used as given. The
 * constructors set the layout before initView because it looks views up by id.
 */
package com.project.aimotech.basicres.dialog;

import android.content.Context;
import android.widget.TextView;

import com.project.aimotech.basicres.R;
import com.project.aimotech.basicres.widget.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

public class FormatDialog extends BottomDialog {

    private LoopView mLpBarcodeFormat;
    private SelectedListener mSelectedListener;
    private List<String> mData;

    public FormatDialog(Context context, int id) {
        super(context);
        setContentView(R.layout.dialog_barcode_format);
        // id must be a string-array resource id.
        String[] format = getContext().getResources().getStringArray(id);
        mData = new ArrayList<>();
        for (String f : format) {
            mData.add(f);
        }
        initView();
    }

    public FormatDialog(Context context, List<String> data) {
        super(context);
        setContentView(R.layout.dialog_barcode_format);
        mData = data;
        initView();
    }

    @Override
    public void setTitle(int titleId) {
        TextView tv = findViewById(R.id.tv_title);
        tv.setText(titleId);
    }

    private void initView() {
        findViewById(R.id.btn_negative).setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });
        // Reports the wheel's current index together with the string at that index from mData,
        // then dismisses the dialog even when no listener is set.
        findViewById(R.id.btn_positive).setOnClickListener(v -> {
            if (mSelectedListener != null) {
                mSelectedListener.onSelected(mLpBarcodeFormat.getSelectedItem(), mData.get(mLpBarcodeFormat.getSelectedItem()));
            }
            dismiss();
        });
        mLpBarcodeFormat = findViewById(R.id.loopview_barcode_format);


        mLpBarcodeFormat.setItemsVisibleCount(7);
        mLpBarcodeFormat.setLoopEnable(false);
        mLpBarcodeFormat.setItems(mData);
    }

    /**
     * index is a position in mData, counted from zero.
     */
    public void setSelectIndex(int index) {
        mLpBarcodeFormat.setCurrentPosition(index);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.mSelectedListener = selectedListener;
    }


    public interface SelectedListener {
        void onSelected(int index, String format);
    }
}
