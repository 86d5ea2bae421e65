/*
 * Binds a bottom-sheet layout holding nine text views, eight of them in one group plus
 * languageCancelTv, under a LinearLayout root. The inflate overloads produce the sheet's view and
 * hand the root to bind. bind looks up every text view in a fixed order and stops with an
 * exception at the first absent one. Callers reach each option through its public field, and the
 * binding keeps no other state.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;

public final class LanguageBottomSheetLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView cnTv;

    @NonNull
    public final TextView deTv;

    @NonNull
    public final TextView enTv;

    @NonNull
    public final TextView esTv;

    @NonNull
    public final TextView frTv;

    @NonNull
    public final TextView itTv;

    @NonNull
    public final TextView jpTv;

    @NonNull
    public final TextView languageCancelTv;

    @NonNull
    public final TextView mnTv;

    /**
     * Only bind calls this, after all nine children are found. The arguments are stored in the
     * order they are received.
     */
    private LanguageBottomSheetLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView cnTv,
                                             @NonNull TextView deTv, @NonNull TextView enTv, @NonNull TextView esTv,
                                             @NonNull TextView frTv, @NonNull TextView itTv, @NonNull TextView jpTv,
                                             @NonNull TextView languageCancelTv, @NonNull TextView mnTv) {
        this.rootView = rootView;
        this.cnTv = cnTv;
        this.deTv = deTv;
        this.enTv = enTv;
        this.esTv = esTv;
        this.frTv = frTv;
        this.itTv = itTv;
        this.jpTv = jpTv;
        this.languageCancelTv = languageCancelTv;
        this.mnTv = mnTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LanguageBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LanguageBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // The optional parent only shapes layout params here. Attaching is a separate step, so
        // bind always gets the sheet's own root.
        View root = inflater.inflate(R.layout.language_bottom_sheet_layout, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LanguageBottomSheetLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so the first missing view can be reported by name.
        int id;
        missingId: {
            // The lookup order decides which ID is reported when several are missing. For example,
            // with de_tv and mn_tv both absent, only de_tv is named, because de_tv is checked
            // before mn_tv.
            id = R.id.cn_tv;
            TextView cnTv = ViewBindings.findChildViewById(rootView, id);
            if (cnTv == null) {
                break missingId;
            }

            id = R.id.de_tv;
            TextView deTv = ViewBindings.findChildViewById(rootView, id);
            if (deTv == null) {
                break missingId;
            }

            id = R.id.en_tv;
            TextView enTv = ViewBindings.findChildViewById(rootView, id);
            if (enTv == null) {
                break missingId;
            }

            id = R.id.es_tv;
            TextView esTv = ViewBindings.findChildViewById(rootView, id);
            if (esTv == null) {
                break missingId;
            }

            id = R.id.fr_tv;
            TextView frTv = ViewBindings.findChildViewById(rootView, id);
            if (frTv == null) {
                break missingId;
            }

            id = R.id.it_tv;
            TextView itTv = ViewBindings.findChildViewById(rootView, id);
            if (itTv == null) {
                break missingId;
            }

            id = R.id.jp_tv;
            TextView jpTv = ViewBindings.findChildViewById(rootView, id);
            if (jpTv == null) {
                break missingId;
            }

            // language_cancel_tv is looked up like the others and is equally required.
            id = R.id.language_cancel_tv;
            TextView languageCancelTv = ViewBindings.findChildViewById(rootView, id);
            if (languageCancelTv == null) {
                break missingId;
            }

            id = R.id.mn_tv;
            TextView mnTv = ViewBindings.findChildViewById(rootView, id);
            if (mnTv == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new LanguageBottomSheetLayoutBinding((LinearLayout) rootView, cnTv, deTv, enTv, esTv, frTv,
                    itTv, jpTv, languageCancelTv, mnTv);
        }
        // Runs only after a break, with id pointing at the first child that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
