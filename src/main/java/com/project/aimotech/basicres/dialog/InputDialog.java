/*
 * A dialog with one text field for entering a name. Confirm passes the text to CompleteListener
 * and closes the dialog only when the field is not empty. Cancel just dismisses the dialog, and
 * showKeyboard focuses the field and opens the soft keyboard.
 */
package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.basicres.R;

public class InputDialog extends Dialog {

    private CompleteListener completeListener;
    private EditText etInput;

    public InputDialog(@NonNull Context context) {
        super(context, R.style.dialog_confirm);
        setContentView(R.layout.dialog_input);
        etInput = findViewById(R.id.et_content);
        findViewById(R.id.btn_negative).setOnClickListener(v -> dismiss());
        // Nothing happens without a listener, not even the empty check. Empty input shows a toast
        // and leaves the dialog open, and valid input dismisses before onComplete runs.
        findViewById(R.id.btn_positive).setOnClickListener(v -> {
            if (completeListener != null) {
                String content = etInput.getText().toString();
                if (StringUtil.isEmpty(etInput.getText().toString())) {
                    ToastUtil.toastCenter(getContext(), R.string.label_name_left_blank);
                } else {
                    dismiss();
                    completeListener.onComplete(content);
                }
            }
        });
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * Makes the field focusable first so that requestFocus can succeed before the keyboard is
     * asked for.
     */
    public void showKeyboard() {
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        etInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etInput, 0);
    }

    public interface CompleteListener {
        void onComplete(String content);
    }
}
