/*
 * Bottom-anchored, full-width dialog listing five complaint choices and a cancel text. onCreate
 * sets the layout, the cancel rules and the window size, then initViews wires each choice button
 * to OnSelectListener.onChose with its position from 1 to 5. Cancel only dismisses. The listener
 * has to be set through setOnSelectClickListener before a choice is tapped.
 */
package com.ixsaria.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixsaria.main.R;

public class ComplaintDialog extends Dialog {
    /**
     * Both flags are set to true in the constructor and nothing here changes them, so the back key
     * and outside touches always close this dialog.
     */
    private boolean isCancelable; // 是否可取消
    private boolean isBackCancelable;
    private Context mContext;
    private OnSelectListener mSelectListener;

    public ComplaintDialog(Context context, int theme) {
        super(context, theme);
        this.isCancelable=true;
        this.isBackCancelable=true;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.complaint_dialog);
        this.setCancelable(isCancelable);
        // isBackCancelable controls touches outside the window here; the back key follows
        // isCancelable on the line above.
        this.setCanceledOnTouchOutside(isBackCancelable);
        Window window = this.getWindow();
        // Window attributes are set after setContentView, so bottom gravity and full width apply
        // to the window that holds the inflated content.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        initViews();
    }


    private void initViews() {
        Button complaintButton1 = findViewById(R.id.complaint1);
        Button complaintButton2 = findViewById(R.id.complaint2);
        Button complaintButton3 = findViewById(R.id.complaint3);
        Button complaintButton4 = findViewById(R.id.complaint4);
        Button complaintButton5 = findViewById(R.id.complaint5);
        TextView cancelBt = findViewById(R.id.cancel_bt);
        // 点击监听
        complaintButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions follow the button order: complaint1 gives 1 and complaint5 gives 5.
                // The dialog stays open after a choice, so the caller dismisses it when needed.
                mSelectListener.onChose(1);

            }
        });
        complaintButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectListener.onChose(2);
            }
        });
        complaintButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectListener.onChose(3);

            }
        });
        complaintButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectListener.onChose(4);
            }
        });
        complaintButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectListener.onChose(5);
            }
        });
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置点击事件回调
     *
     * @param selectListener
     */
    public void setOnSelectClickListener(OnSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    public interface OnSelectListener {
        /**
         * 点击回调，参数为点击的第几个
         *
         * @param position
         */
        void onChose(int position);
    }
}
