/*
 * Shows a centred, full-width upgrade prompt built from the AppVersionInfo given at construction.
 * onCreate sets the layout and window, hides the cancel option for forced updates, and fills in
 * the version line and the release notes, choosing the notes text by the language stored in
 * MMKVManager. Tapping the upgrade area calls OnSelectListener, so setOnSelectClickListener must
 * be called before the user can tap it. Tapping cancel only dismisses.
 */
package com.ixsaria.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixsaria.framework.manager.MMKVManager;
import com.ixsaria.main.R;
import com.ixsaria.network.model.AppVersionInfo;

import java.lang.reflect.Type;
import java.util.Map;

public class AppUpgradeDialog extends Dialog {

    private Context mContext;
    private OnSelectListener mSelectListener;
    /**
     * Supplies the force flag, the version name and the release-notes JSON, all read only in
     * onCreate.
     */
    private AppVersionInfo infoBean;

    public AppUpgradeDialog(Context context, int theme, AppVersionInfo appVersionInfo) {
        super(context, theme);
        this.mContext = context;
        infoBean = appVersionInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.app_upgrade_version_dialog);
        // Neither the back key nor a touch outside closes the dialog, so with a forced update the
        // upgrade area is the only action left.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        TextView mNewVersionText = findViewById(R.id.new_version_tv);
        TextView mUpgrageContentText = findViewById(R.id.upgrade_content_tv);

        TextView mUpgrageCancelText = findViewById(R.id.cancel_tv);

        RelativeLayout rlUpgrade = findViewById(R.id.upgrade_rl);

        View mMiddleLineView = findViewById(R.id.middle_line_view);
        // A forced update hides both the cancel text and the divider next to it, so no empty gap
        // is left beside the upgrade area.
        if (infoBean.isForceUpdate()) {
            mUpgrageCancelText.setVisibility(View.GONE);
            mMiddleLineView.setVisibility(View.GONE);
        } else {
            mUpgrageCancelText.setVisibility(View.VISIBLE);
            mMiddleLineView.setVisibility(View.VISIBLE);
        }

        mNewVersionText.setText(mContext.getString(com.ixsaria.framework.R.string.found_new_version) + ": " + infoBean.getVersionName());
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();

        // Release notes are parsed as a JSON object mapping a language key to text. When Gson
        // returns null, the whole block is skipped and the content text keeps its layout value.
        Map<String, String> releaseNtoes = gson.fromJson(infoBean.getReleaseNotes(), type);
        if (releaseNtoes != null) {
            // Maps the stored app language to a notes key. Chinese uses "zh-Hans", the other
            // listed codes use the same key, and any other code, such as "ko", falls back to "en".
            // A key missing from the map sets null text.
            switch (MMKVManager.INSTANCE.getLanguage()) {
                case "zh":
                    mUpgrageContentText.setText(releaseNtoes.get("zh-Hans"));
                    break;
                case "fr":
                    mUpgrageContentText.setText(releaseNtoes.get("fr"));
                    break;
                case "de":
                    mUpgrageContentText.setText(releaseNtoes.get("de"));
                    break;
                case "it":
                    mUpgrageContentText.setText(releaseNtoes.get("it"));
                    break;
                case "ja":
                    mUpgrageContentText.setText(releaseNtoes.get("ja"));
                    break;
                case "es":
                    mUpgrageContentText.setText(releaseNtoes.get("es"));
                    break;
                case "mn":
                    mUpgrageContentText.setText(releaseNtoes.get("mn"));
                    break;
                default:
                    mUpgrageContentText.setText(releaseNtoes.get("en"));
            }

        }

        // 点击监听
        rlUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after show still
                // takes effect.
                mSelectListener.onUpgrade();
            }
        });
        mUpgrageCancelText.setOnClickListener(new View.OnClickListener() {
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

    /**
     * The dialog does not dismiss itself on upgrade, so the implementer decides what happens to
     * it.
     */
    public interface OnSelectListener {
        void onUpgrade();
    }
}
