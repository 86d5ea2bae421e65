/*
 * Builds a dialog with a title, a number field and cancel and confirm actions. The setters store
 * texts, the current target and the listener, and each returns the builder so calls can be
 * chained. build shows the texts that are not blank and their divider lines, and shows the current
 * target as the field's hint. Confirm hands the dialog and the typed text to the listener, which
 * dismisses it; cancel only dismisses. The dialog is 80% of the screen width.
 */
package com.ixsaria.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ixsaria.main.R;

public class InPutDialogBuilderUtils {
    private Context context;
    private CharSequence title, cancelText, sureText;
    private boolean cancelable = true;
    private View contentView;
    private Number number = 0;

    public InPutDialogBuilderUtils(Context context) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.input_custom_dialog_layout, null);
    }

    public InPutDialogBuilderUtils setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public InPutDialogBuilderUtils title(CharSequence title) {
        this.title = title;
        return this;
    }

    public InPutDialogBuilderUtils cancelText(CharSequence cancel) {
        this.cancelText = cancel;
        return this;
    }

    public InPutDialogBuilderUtils sureText(CharSequence sure) {
        this.sureText = sure;
        return this;
    }

    /**
     * The current target, steps (Int) or calories (Double); 0 leaves the field without a hint.
     */
    public InPutDialogBuilderUtils targetNumber(Number number) {
        this.number = number;
        return this;
    }

    public Dialog build() {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(cancelable);
        dialog.addContentView(contentView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        setText(title, R.id.title);
        setText(cancelText, R.id.cancel);
        setText(sureText, R.id.sure);
        if (isValid(cancelText) || isValid(sureText)) {
            contentView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
        }
        if (isValid(cancelText) && isValid(sureText)) {
            contentView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        final EditText editText = contentView.findViewById(R.id.edt);
        if (number.doubleValue() > 0) {
            editText.setHint(String.valueOf(number));
        }
        contentView.findViewById(R.id.sure).setOnClickListener(v -> {
            if (getEditTextContentListener != null) {
                getEditTextContentListener.getContent(dialog, editText.getText().toString());
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    private void setText(CharSequence text, int res) {
        if (isValid(text)) {
            TextView textView = contentView.findViewById(res);
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isValid(CharSequence s) {
        return s != null && !"".equals(s.toString().trim());
    }

    public getEditTextContentListener getEditTextContentListener;

    public interface getEditTextContentListener {
        void getContent(Dialog dialog, String time);
    }

    public InPutDialogBuilderUtils setEditTextContentListener(getEditTextContentListener listener) {
        this.getEditTextContentListener = listener;
        return this;
    }
}
