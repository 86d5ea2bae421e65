/*
 * Binds the view_find_pet_marker layout to typed fields: a LinearLayout holding a RelativeLayout
 * with a background image and an ImageViewPlus. inflate builds the tree and delegates to bind.
 * bind resolves the three children in order and throws on the first absent one, so a returned
 * binding always has all fields set.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

public final class ViewFindPetMarkerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout avatarFl;

  @NonNull
  public final ImageView headIconBg;

  @NonNull
  public final ImageViewPlus headIconSiv;

  private ViewFindPetMarkerBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout avatarFl,
      @NonNull ImageView headIconBg, @NonNull ImageViewPlus headIconSiv) {
    this.rootView = rootView;
    this.avatarFl = avatarFl;
    this.headIconBg = headIconBg;
    this.headIconSiv = headIconSiv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFindPetMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFindPetMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; with attachToParent true it must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.view_find_pet_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFindPetMarkerBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Lookup order is avatar_fl, head_icon_bg, head_icon_siv; if several are absent, the earliest
    // in that order is the one reported.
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

      // The root cast needs a LinearLayout; otherwise ClassCastException is thrown after the
      // children were all found.
      return new ViewFindPetMarkerBinding((LinearLayout) rootView, avatarFl, headIconBg,
          headIconSiv);
    }
    // id still holds the failing lookup's id, turned into a name such as
    // com.ixsaria.main:id/head_icon_bg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
