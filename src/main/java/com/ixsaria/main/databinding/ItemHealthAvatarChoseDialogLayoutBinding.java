/*
 * Binds the item_health_avatar_chose_dialog_layout layout: a RelativeLayout root with an ImageView
 * belowIv, an ImageViewPlus headIv and a nested RelativeLayout userIconRl. inflate builds the view
 * tree and passes it to bind. bind resolves the three children in that order and returns a binding
 * whose fields never change afterwards.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

public final class ItemHealthAvatarChoseDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView belowIv;

  @NonNull
  public final ImageViewPlus headIv;

  @NonNull
  public final RelativeLayout userIconRl;

  private ItemHealthAvatarChoseDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView belowIv, @NonNull ImageViewPlus headIv,
      @NonNull RelativeLayout userIconRl) {
    this.rootView = rootView;
    this.belowIv = belowIv;
    this.headIv = headIv;
    this.userIconRl = userIconRl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHealthAvatarChoseDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHealthAvatarChoseDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent while passing false gives the root layout parameters from the parent but
    // leaves attaching to the addView call below.
    View root = inflater.inflate(R.layout.item_health_avatar_chose_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHealthAvatarChoseDialogLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.below_iv;
      ImageView belowIv = ViewBindings.findChildViewById(rootView, id);
      if (belowIv == null) {
        break missingId;
      }

      id = R.id.head_iv;
      ImageViewPlus headIv = ViewBindings.findChildViewById(rootView, id);
      if (headIv == null) {
        break missingId;
      }

      // userIconRl is a descendant found by id, not the root, even though both are
      // RelativeLayouts. findChildViewById searches children only, so it never matches the root
      // itself.
      id = R.id.user_icon_rl;
      RelativeLayout userIconRl = ViewBindings.findChildViewById(rootView, id);
      if (userIconRl == null) {
        break missingId;
      }

      return new ItemHealthAvatarChoseDialogLayoutBinding((RelativeLayout) rootView, belowIv,
          headIv, userIconRl);
    }
    // id is whichever of below_iv, head_iv or user_icon_rl was being looked up when the miss
    // occurred, since each assignment comes before its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
