/*
 * Binds a tip layout with a title, a message and a confirm text under a LinearLayout root. That
 * root also serves as the topTipContainer field. inflate creates the view and hands the root to
 * bind. bind reuses the root for the container and then looks up the three text views, throwing on
 * the first one absent.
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

public final class LayoutCenterTipBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout topTipContainer;

    @NonNull
    public final TextView tvTipMessage;

    @NonNull
    public final TextView tvTipSure;

    @NonNull
    public final TextView tvTipTitle;

    private LayoutCenterTipBinding(@NonNull LinearLayout rootView,
                                   @NonNull LinearLayout topTipContainer, @NonNull TextView tvTipMessage,
                                   @NonNull TextView tvTipSure, @NonNull TextView tvTipTitle) {
        this.rootView = rootView;
        this.topTipContainer = topTipContainer;
        this.tvTipMessage = tvTipMessage;
        this.tvTipSure = tvTipSure;
        this.tvTipTitle = tvTipTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCenterTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCenterTipBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the binding wraps this layout's root. Attaching, when requested,
        // is done afterwards.
        View root = inflater.inflate(R.layout.layout_center_tip, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCenterTipBinding bind(@NonNull View rootView) {
        // The root layout itself serves as the tip container.
        LinearLayout topTipContainer = (LinearLayout) rootView;

        int id;
        // Only the three text views are searched for, because the container was taken from the
        // root and cannot be missing. A missing tv_tip_message is reported before the other two.
        missingId: {
            id = R.id.tv_tip_message;
            TextView tvTipMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvTipMessage == null) {
                break missingId;
            }

            id = R.id.tv_tip_sure;
            TextView tvTipSure = ViewBindings.findChildViewById(rootView, id);
            if (tvTipSure == null) {
                break missingId;
            }

            id = R.id.tv_tip_title;
            TextView tvTipTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTipTitle == null) {
                break missingId;
            }

            // rootView and topTipContainer are passed as the same object, so getRoot() and
            // topTipContainer return one view.
            return new LayoutCenterTipBinding((LinearLayout) rootView, topTipContainer, tvTipMessage,
                    tvTipSure, tvTipTitle);
        }
        // id holds the first text view that was not found, turned into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
