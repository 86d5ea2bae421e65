/*
 * Binds a row with a name text, an icon and two further views under a LinearLayout root. The
 * inflate overloads produce the row and pass its root to bind. bind resolves the four children in
 * order and throws on the first one it cannot find. The field types fix which view classes the
 * layout must use for each ID.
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

public final class ItemWifiFenceLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView fenceName;

    @NonNull
    public final ImageView icon;

    /**
     * Typed as ImageView, so the view carrying tv_delete in the layout must be an ImageView.
     */
    @NonNull
    public final ImageView tvDelete;

    @NonNull
    public final LinearLayout viewBackground;

    private ItemWifiFenceLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView fenceName,
                                       @NonNull ImageView icon, @NonNull ImageView tvDelete,
                                       @NonNull LinearLayout viewBackground) {
        this.rootView = rootView;
        this.fenceName = fenceName;
        this.icon = icon;
        this.tvDelete = tvDelete;
        this.viewBackground = viewBackground;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWifiFenceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWifiFenceLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the method can return the row's own binding. The parent
        // only contributes layout params.
        View root = inflater.inflate(R.layout.item_wifi_fence_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWifiFenceLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so the first missing view can be reported by name.
        int id;
        // If any of the four lookups fails, control skips the return and goes to the throw with id
        // set to that lookup.
        missingId: {
            id = R.id.fence_name;
            TextView fenceName = ViewBindings.findChildViewById(rootView, id);
            if (fenceName == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.tv_delete;
            ImageView tvDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvDelete == null) {
                break missingId;
            }

            id = R.id.view_background;
            // viewBackground must be a LinearLayout in the layout, matching its field type.
            LinearLayout viewBackground = ViewBindings.findChildViewById(rootView, id);
            if (viewBackground == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new ItemWifiFenceLayoutBinding((LinearLayout) rootView, fenceName, icon, tvDelete,
                    viewBackground);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
