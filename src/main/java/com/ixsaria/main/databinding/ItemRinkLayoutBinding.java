/*
 * Holds typed references to the seven child views of one row layout, so callers can fill the row
 * without calling findViewById again. Both inflate overloads end in bind, and a caller that
 * already has an inflated root can call bind directly. bind looks the children up in a fixed order
 * and stops at the first one that is absent. A finished instance holds only these references and
 * no other state.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

public final class ItemRinkLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView crownIv;

    @NonNull
    public final TextView followTv;

    @NonNull
    public final ImageViewPlus iconSiv;

    @NonNull
    public final ImageView likeIv;

    @NonNull
    public final TextView numberAa;

    @NonNull
    public final TextView numberTv;

    @NonNull
    public final TextView titleTv;

    /**
     * Private, so an instance can only exist after bind has found every child.
     */
    private ItemRinkLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView crownIv,
                                  @NonNull TextView followTv, @NonNull ImageViewPlus iconSiv, @NonNull ImageView likeIv,
                                  @NonNull TextView numberAa, @NonNull TextView numberTv, @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.crownIv = crownIv;
        this.followTv = followTv;
        this.iconSiv = iconSiv;
        this.likeIv = likeIv;
        this.numberAa = numberAa;
        this.numberTv = numberTv;
        this.titleTv = titleTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRinkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has nothing to build layout params from, so the root's
        // XML layout attributes stay unused until it is added to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRinkLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params. Attaching is done by
        // hand below, which means bind always receives the inflated root and never the parent.
        View root = inflater.inflate(R.layout.item_rink_layout, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent, because addView is called on it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRinkLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so the first missing view can be reported by name.
        int id;
        // A break jumps past the return to the throw below, and id still holds the failed lookup.
        // For example, a missing follow_tv leaves id at R.id.follow_tv even though crown_iv was
        // found.
        missingId: {
            id = R.id.crown_iv;
            ImageView crownIv = ViewBindings.findChildViewById(rootView, id);
            if (crownIv == null) {
                break missingId;
            }

            id = R.id.follow_tv;
            TextView followTv = ViewBindings.findChildViewById(rootView, id);
            if (followTv == null) {
                break missingId;
            }

            id = R.id.icon_siv;
            ImageViewPlus iconSiv = ViewBindings.findChildViewById(rootView, id);
            if (iconSiv == null) {
                break missingId;
            }

            id = R.id.like_iv;
            ImageView likeIv = ViewBindings.findChildViewById(rootView, id);
            if (likeIv == null) {
                break missingId;
            }

            id = R.id.number_aa;
            TextView numberAa = ViewBindings.findChildViewById(rootView, id);
            if (numberAa == null) {
                break missingId;
            }

            id = R.id.number_tv;
            TextView numberTv = ViewBindings.findChildViewById(rootView, id);
            if (numberTv == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            // The root of the layout must be a LinearLayout, otherwise this cast throws
            // ClassCastException.
            return new ItemRinkLayoutBinding((LinearLayout) rootView, crownIv, followTv, iconSiv, likeIv,
                    numberAa, numberTv, titleTv);
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
