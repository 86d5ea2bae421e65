/*
 * Binds the view_marker layout to typed fields, all under a LinearLayout root. The fields are two
 * icons, the ago and time texts with their LinearLayout container, and an avatar group with a
 * background and an ImageViewPlus. inflate creates the tree and hands it to bind. bind checks
 * eight children in a fixed order before calling the private constructor, so no field of a
 * returned binding is null.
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

/**
 * Fields are public and final, set once in the constructor; to point at a different view tree,
 * call bind again.
 */
public final class ViewMarkerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addBleIcon;

  @NonNull
  public final ImageView addWifiFence;

  @NonNull
  public final TextView agoTv;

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

  private ViewMarkerBinding(@NonNull LinearLayout rootView, @NonNull ImageView addBleIcon,
      @NonNull ImageView addWifiFence, @NonNull TextView agoTv, @NonNull RelativeLayout avatarFl,
      @NonNull ImageView headIconBg, @NonNull ImageViewPlus headIconSiv,
      @NonNull LinearLayout timeRl, @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.addBleIcon = addBleIcon;
    this.addWifiFence = addWifiFence;
    this.agoTv = agoTv;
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
  public static ViewMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, and parent only shapes the root's layout params.
    // addView attaches when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMarkerBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Checks run add_ble_icon, add_wifi_fence, ago_tv, avatar_fl, head_icon_bg, head_icon_siv,
    // time_rl, time_tv. id is set before each, so a break leaves it on the first view not found.
    missingId: {
      id = R.id.add_ble_icon;
      ImageView addBleIcon = ViewBindings.findChildViewById(rootView, id);
      if (addBleIcon == null) {
        break missingId;
      }

      id = R.id.add_wifi_fence;
      ImageView addWifiFence = ViewBindings.findChildViewById(rootView, id);
      if (addWifiFence == null) {
        break missingId;
      }

      id = R.id.ago_tv;
      TextView agoTv = ViewBindings.findChildViewById(rootView, id);
      if (agoTv == null) {
        break missingId;
      }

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
      // time_rl must be a LinearLayout in the XML. A different view class with this id throws
      // ClassCastException on assignment rather than the missing-view exception.
      LinearLayout timeRl = ViewBindings.findChildViewById(rootView, id);
      if (timeRl == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout and throws ClassCastException otherwise, even with
      // every child present.
      return new ViewMarkerBinding((LinearLayout) rootView, addBleIcon, addWifiFence, agoTv,
          avatarFl, headIconBg, headIconSiv, timeRl, timeTv);
    }
    // For example, with only time_tv absent, the message ends in :id/time_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
