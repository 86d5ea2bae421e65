/*
 * Binds a log-row layout whose root is itself the only view exposed, a single TextView. inflate
 * always ends in bind, and bind only type-checks the root rather than searching for children.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixsaria.main.R;

public final class ItemSocketLogLayoutBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView textTv;

    private ItemSocketLogLayoutBinding(@NonNull TextView rootView, @NonNull TextView textTv) {
        this.rootView = rootView;
        this.textTv = textTv;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSocketLogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSocketLogLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_socket_log_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSocketLogLayoutBinding bind(@NonNull View rootView) {
        // Checks explicitly even though the parameter is @NonNull, so a null from a Java caller
        // fails here with the parameter's name instead of at the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // textTv and the root are the same object. The root must be a TextView, or this cast
        // throws ClassCastException.
        TextView textTv = (TextView) rootView;

        // Both fields end up referencing the one TextView, so getRoot() and textTv are
        // interchangeable.
        return new ItemSocketLogLayoutBinding((TextView) rootView, textTv);
    }
}
