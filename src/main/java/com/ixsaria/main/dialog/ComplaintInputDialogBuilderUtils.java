/*
 * Builds a dialog with an optional title, message, text field and cancel and confirm actions. The
 * setters store texts and the listener, and each returns the builder so calls can be chained.
 * build fills in the content view, shows only the texts with non-blank values and their divider
 * lines, wires both actions and tracks typed text in edt. The confirm callback receives the last
 * text typed, and the dialog is sized to 80% of the screen width.
 */
package com.ixsaria.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ixsaria.main.R;

public class ComplaintInputDialogBuilderUtils {
    private Context context;
    /**
     * Holds the latest input text, updated on every change. It stays null until the user types, so
     * onSure can receive null.
     */
    private String edt;
    private CharSequence title,content,cancelText,sureText;
    private boolean cancelable=true;
    private int themeResId;
    private View contentView;
    private double number=0;
    public ComplaintInputDialogBuilderUtils(Context context, int themeRes, View contentView) {
        this.context = context;
        this.themeResId = themeRes;
        this.contentView = contentView;
    }

    public ComplaintInputDialogBuilderUtils(Context context) {
        this(context, R.style.CustomDialog);
    }

    /**
     * Inflates the default layout with no parent; the one-argument constructor uses this with the
     * CustomDialog theme.
     */
    public ComplaintInputDialogBuilderUtils(Context context, int themeResId) {
        this(context, themeResId,
                ((LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.complaint_input_custom_dialog_layout, null));
    }
    public ComplaintInputDialogBuilderUtils setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }
    public ComplaintInputDialogBuilderUtils title(CharSequence title) {
        this.title = title;
        return this;
    }

    public ComplaintInputDialogBuilderUtils content(CharSequence content) {
        this.content = content;
        return this;
    }

    public ComplaintInputDialogBuilderUtils cancelText(CharSequence cancel) {
        this.cancelText = cancel;
        return this;
    }

    public ComplaintInputDialogBuilderUtils sureText(CharSequence sure) {
        this.sureText = sure;
        return this;
    }

    public Dialog build() {
        final Dialog dialog = new Dialog(context, themeResId);
        dialog.setCancelable(cancelable);
        dialog.addContentView(contentView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        setText(title, R.id.title);
        setText(content, R.id.content);
        setText(cancelText, R.id.cancel);
        setText(sureText, R.id.sure);
        // line2 shows when at least one action text is given and line only when both are. For
        // example, a cancel text alone shows line2 but leaves line hidden.
        if (isValid(cancelText) || isValid(sureText)) {
            contentView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
        }
        if (isValid(cancelText) && isValid(sureText)) {
            contentView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        // Without a listener the confirm view gets no click handler here, so tapping it neither
        // reports the text nor dismisses.
        if (getEditTextContentListener !=null){
            contentView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getEditTextContentListener.onSure(edt);
                    dialog.dismiss();
                }
            });

        }
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        EditText editText = contentView.findViewById(R.id.edt);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the full current text on every change, so edt matches the field when
                // confirm is tapped.
                edt=s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 获取屏幕宽、高用
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);// 宽度
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }

    private void setText(CharSequence text, int res) {
        // Blank texts leave the view untouched, so it keeps whatever visibility the layout gives
        // it.
        if (isValid(text)) {
            TextView textView = contentView.findViewById(res);
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }


    private boolean isValid(CharSequence s) {
        // Trims before comparing, so null, "" and "  " all count as not valid.
        return s != null && !"".equals(s.toString().trim());
    }
    public getEditTextContentListener getEditTextContentListener;
    public interface getEditTextContentListener{
        void onSure(String number);
    }
    public ComplaintInputDialogBuilderUtils setEditTextContentListener(getEditTextContentListener listener){
        this.getEditTextContentListener=listener;
        return this;
    }
}
