/*
 * Bottom-sheet DialogFragment offering take photo, choose from album, or cancel. Views are
 * inflated from a context rebuilt with the language stored in MMKVManager. onResume sets the three
 * texts again through that context, so they follow the stored language on every resume. The window
 * is styled in onCreateDialog before content exists and again in onStart once shown. The chosen
 * option reaches the caller as 1 or 2 through OnSelectListener, given by showDialog or
 * setOnSelectClickListener.
 */
package com.ixsaria.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ixsaria.framework.manager.MMKVManager;
import com.ixsaria.main.R;

import java.util.Locale;

public class ChoseAvatarDialog extends DialogFragment {
    /**
     * Passed to setCancelable in initViews, so with true the back key can close the dialog.
     */
    private boolean isCancelable = true; // 是否可取消
    private boolean isBackCancelable = true;//是否可以返回键退出
    private boolean isAnimating = false;
    private Context mContext;
    private OnSelectListener mSelectListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Sets the theme here so that super.onCreateDialog builds the dialog with
        // BottomDialogStyle.
        setStyle(STYLE_NORMAL, R.style.BottomDialogStyle);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Context properContext = getProperContext();
        
        // Inflating through the localized context makes the layout's own strings resolve in the
        // stored app language rather than the system one.
        View rootView = LayoutInflater.from(properContext)
                .inflate(R.layout.chose_avatar_dialog, container, false);

        initViews(rootView);
        
        return rootView;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {



        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        
        if (window != null) {
            // requestFeature has to run before any content is set on the window. That is why it
            // runs here, before DialogFragment attaches the view returned by onCreateView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.BOTTOM);
            

            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setWindowAnimations(R.style.BottomDialogAnimation);
        }
        
        return dialog;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Runs on every start, so full width, bottom gravity, zero margins and a transparent
            // background are set again each time the dialog becomes visible.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            params.horizontalMargin = 0;
            params.verticalMargin = 0;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        refreshTexts();
    }
    
    private void refreshTexts() {

        View rootView = getView();
        // Before onCreateView, or after the view is destroyed, there are no views to update.
        if (rootView == null) return;
        

        Context properContext = getProperContext();
        

        TextView titleText = rootView.findViewById(R.id.take_photo_bt);
        if (titleText != null) {
            titleText.setText(properContext.getString(com.ixsaria.framework.R.string.chose_camera_text));
        }
        

        TextView choseAlbumBt = rootView.findViewById(R.id.chose_album_bt);
        if (choseAlbumBt != null) {
            choseAlbumBt.setText(properContext.getString(com.ixsaria.framework.R.string.chose_album_text));
        }
        
        TextView cancelText = rootView.findViewById(R.id.cancel_bt);
        if (cancelText != null) {
            cancelText.setText(properContext.getString(com.ixsaria.framework.R.string.cancel));
        }
    }
    

    /**
     * Without a stored language it returns the fragment context unchanged. With one, for example
     * "fr", it builds a Locale from that code, makes it the default, and returns a context whose
     * configuration carries it, so getString on that context returns French resources. When the
     * fragment has no context, requireContext throws IllegalStateException.
     */
    private Context getProperContext() {
        Context context = getContext();
        if (context == null) {
            return requireContext();
        }
        

        String appLocale = getCurrentLanguageCode(context);
        
        if (appLocale != null && !appLocale.isEmpty()) {

            Locale locale = new Locale(appLocale);
            // Locale.setDefault changes the JVM default locale for the whole process, not just for
            // this dialog.
            Locale.setDefault(locale);


            // Copies the current configuration so that only the locale differs from the live
            // resources.
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(locale);


            return context.createConfigurationContext(config);
        }
        
        return context;
    }

    private String getCurrentLanguageCode(Context context) {

        return MMKVManager.INSTANCE.getLanguage();
    }
    
    public void showDialog(FragmentManager manager) {
        show(manager, "AvatarPickerDialog");
    }
    
    public void showDialog(FragmentManager manager, OnSelectListener listener) {
        this.mSelectListener = listener;
        show(manager, "AvatarPickerDialog");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dialog.dismiss();
    }
    
    private void initViews(View rootView) {

        setCancelable(isCancelable);

        Button takePhotoBt = rootView.findViewById(R.id.take_photo_bt);
        TextView choseAlbumBt = rootView.findViewById(R.id.chose_album_bt);
        TextView secClearTv = rootView.findViewById(R.id.cancel_bt);


        takePhotoBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 means take a photo and 2, below, means choose from the album. The dialog stays
                // open after either, so the caller dismisses it.
                if (mSelectListener != null) mSelectListener.onChose(1);
            }
        });
        

        choseAlbumBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) mSelectListener.onChose(2);
            }
        });
        


        secClearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnSelectClickListener(OnSelectListener listener) {
        mSelectListener = listener;
    }
    
    public interface OnSelectListener {

        void onChose(int position);
    }
}
