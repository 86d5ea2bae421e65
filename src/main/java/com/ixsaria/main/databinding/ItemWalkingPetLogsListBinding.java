/*
 * Exposes the five text views of one walking-log list row under a ConstraintLayout root. Both
 * inflate overloads route through bind, which looks each child up in turn and refuses to build a
 * partial binding. If any child is absent, bind throws and names the first missing ID. Once built,
 * the instance only hands back these references.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;

public final class ItemWalkingPetLogsListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView endTv;

    @NonNull
    public final TextView itemMileTv;

    @NonNull
    public final TextView kllTv;

    @NonNull
    public final TextView startTv;

    @NonNull
    public final TextView walkingTv;

    private ItemWalkingPetLogsListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView endTv,
                                          @NonNull TextView itemMileTv, @NonNull TextView kllTv, @NonNull TextView startTv,
                                          @NonNull TextView walkingTv) {
        this.rootView = rootView;
        this.endTv = endTv;
        this.itemMileTv = itemMileTv;
        this.kllTv = kllTv;
        this.startTv = startTv;
        this.walkingTv = walkingTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWalkingPetLogsListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWalkingPetLogsListBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. The inflater never attaches the row itself, so
        // bind always receives the new root.
        View root = inflater.inflate(R.layout.item_walking_pet_logs_list, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWalkingPetLogsListBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so the first missing view can be reported by name.
        int id;
        // Lookups run end_tv, item_mile_tv, kll_tv, start_tv, walking_tv. The first null exits the
        // block with id left on that entry. For example, if start_tv is absent, id is
        // R.id.start_tv and walking_tv is never looked up.
        missingId: {
            id = R.id.end_tv;
            TextView endTv = ViewBindings.findChildViewById(rootView, id);
            if (endTv == null) {
                break missingId;
            }

            id = R.id.item_mile_tv;
            TextView itemMileTv = ViewBindings.findChildViewById(rootView, id);
            if (itemMileTv == null) {
                break missingId;
            }

            id = R.id.kll_tv;
            TextView kllTv = ViewBindings.findChildViewById(rootView, id);
            if (kllTv == null) {
                break missingId;
            }

            id = R.id.start_tv;
            TextView startTv = ViewBindings.findChildViewById(rootView, id);
            if (startTv == null) {
                break missingId;
            }

            id = R.id.walking_tv;
            TextView walkingTv = ViewBindings.findChildViewById(rootView, id);
            if (walkingTv == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or the cast throws ClassCastException.
            return new ItemWalkingPetLogsListBinding((ConstraintLayout) rootView, endTv, itemMileTv, kllTv,
                    startTv, walkingTv);
        }
        // Reached only through a break, so id always names a missing view here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
