/*
 * Binds the view_marker_history_track layout to typed final fields. It is a LinearLayout with an
 * avatar group (a background image and an ImageViewPlus) and a time text inside its own
 * LinearLayout. inflate builds the tree and delegates to bind, which resolves five children in
 * order and throws naming the first absent one. The private constructor is reached only when all
 * five exist.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

public final class ViewMarkerHistoryTrackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout avatarFl;

  @NonNull
  public final ImageView headIconBg;

  @NonNull
  public final ImageViewPlus headIconSiv;

  @NonNull
  public final LinearLayout timeRl;

  @NonNull
  public final TextView timeTv;

  private ViewMarkerHistoryTrackBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout avatarFl, @NonNull ImageView headIconBg,
      @NonNull ImageViewPlus headIconSiv, @NonNull LinearLayout timeRl, @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.avatarFl = avatarFl;
    this.headIconBg = headIconBg;
    this.headIconSiv = headIconSiv;
    this.timeRl = timeRl;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMarkerHistoryTrackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout_ attributes are dropped and the caller attaches
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMarkerHistoryTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the addView below does the attaching and
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.view_marker_history_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMarkerHistoryTrackBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // id is reassigned before every lookup, so leaving the block by break keeps the id of the view
    // that was not found.
    missingId: {
      id = R.id.avatar_fl;
      RelativeLayout avatarFl = ViewBindings.findChildViewById(rootView, id);
      if (avatarFl == null) {
        break missingId;
      }

      id = R.id.head_icon_bg;
      ImageView headIconBg = ViewBindings.findChildViewById(rootView, id);
      if (headIconBg == null) {
        break missingId;
      }

      id = R.id.head_icon_siv;
      ImageViewPlus headIconSiv = ViewBindings.findChildViewById(rootView, id);
      if (headIconSiv == null) {
        break missingId;
      }

      id = R.id.time_rl;
      // A time_rl that is not a LinearLayout throws ClassCastException here instead of the
      // missing-view exception.
      LinearLayout timeRl = ViewBindings.findChildViewById(rootView, id);
      if (timeRl == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      return new ViewMarkerHistoryTrackBinding((LinearLayout) rootView, avatarFl, headIconBg,
          headIconSiv, timeRl, timeTv);
    }
    // If time_rl and time_tv were both absent, only time_rl is named, for example
    // com.ixsaria.main:id/time_rl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
