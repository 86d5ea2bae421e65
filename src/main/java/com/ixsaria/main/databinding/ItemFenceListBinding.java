/*
 * Binds the item_fence_list layout, a LinearLayout root with seven required descendants, among
 * them a RecyclerView and a delete TextView. Both inflate overloads create the view tree and hand
 * it to bind, which looks up each descendant by id and builds an instance whose public fields are
 * fixed for its lifetime. The one-argument inflate passes a null parent, so the root then gets no
 * layout parameters from a parent.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;

public final class ItemFenceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout contentRl;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final ImageView intoIcon;

  @NonNull
  public final TextView name;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final LinearLayout viewBackground;

  private ItemFenceListBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout contentRl,
      @NonNull ImageView iconIv, @NonNull ImageView intoIcon, @NonNull TextView name,
      @NonNull RecyclerView recycler, @NonNull TextView tvDelete,
      @NonNull LinearLayout viewBackground) {
    this.rootView = rootView;
    this.contentRl = contentRl;
    this.iconIv = iconIv;
    this.intoIcon = intoIcon;
    this.name = name;
    this.recycler = recycler;
    this.tvDelete = tvDelete;
    this.viewBackground = viewBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFenceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFenceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below lets the parent supply the root's layout
    // parameters without attaching it twice. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_fence_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFenceListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first miss. If both content_rl and tv_delete
      // were absent, only content_rl would be named in the exception.
      id = R.id.content_rl;
      RelativeLayout contentRl = ViewBindings.findChildViewById(rootView, id);
      if (contentRl == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.into_icon;
      ImageView intoIcon = ViewBindings.findChildViewById(rootView, id);
      if (intoIcon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.view_background;
      LinearLayout viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a layout whose root is not a LinearLayout
      // fails here with a ClassCastException instead of the missing-view message.
      return new ItemFenceListBinding((LinearLayout) rootView, contentRl, iconIv, intoIcon, name,
          recycler, tvDelete, viewBackground);
    }
    // Only a break reaches this point. id still holds the last id assigned, which is the one whose
    // lookup returned null, and getResourceName turns it into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
