/*
 * Binds the permission layout: a LinearLayout root with aa and six TextViews, agreeTv, cancelTv,
 * contentTv, titleTv, yhxyTv and yszcTv. inflate builds the tree from R.layout.permission_layout.
 * bind looks up all seven children before constructing the binding, so no instance ever exists
 * with a child missing.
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

public final class PermissionLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any kind of view under id aa is accepted. PermissionJumpLayoutBinding
   * looks up the same id, but each search stays inside its own root.
   */
  @NonNull
  public final View aa;

  @NonNull
  public final TextView agreeTv;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView yhxyTv;

  @NonNull
  public final TextView yszcTv;

  /**
   * Private, so bind is the only way to create an instance, and it passes only views it has
   * already checked for null.
   */
  private PermissionLayoutBinding(@NonNull LinearLayout rootView, @NonNull View aa,
      @NonNull TextView agreeTv, @NonNull TextView cancelTv, @NonNull TextView contentTv,
      @NonNull TextView titleTv, @NonNull TextView yhxyTv, @NonNull TextView yszcTv) {
    this.rootView = rootView;
    this.aa = aa;
    this.agreeTv = agreeTv;
    this.cancelTv = cancelTv;
    this.contentTv = contentTv;
    this.titleTv = titleTv;
    this.yhxyTv = yhxyTv;
    this.yszcTv = yszcTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the root detached; when attachToParent is true, the root is added to parent
    // afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.permission_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in the order aa, agree_tv, cancel_tv, content_tv, title_tv, yhxy_tv,
    // yszc_tv, and id is overwritten before each one. On the first null, id therefore names that
    // view. For example, a layout without yhxy_tv passes five lookups and throws naming yhxy_tv,
    // never reaching yszc_tv.
    missingId: {
      id = R.id.aa;
      View aa = ViewBindings.findChildViewById(rootView, id);
      if (aa == null) {
        break missingId;
      }

      id = R.id.agree_tv;
      TextView agreeTv = ViewBindings.findChildViewById(rootView, id);
      if (agreeTv == null) {
        break missingId;
      }

      id = R.id.cancel_tv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.content_tv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.yhxy_tv;
      TextView yhxyTv = ViewBindings.findChildViewById(rootView, id);
      if (yhxyTv == null) {
        break missingId;
      }

      id = R.id.yszc_tv;
      TextView yszcTv = ViewBindings.findChildViewById(rootView, id);
      if (yszcTv == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other type throws ClassCastException here, after all
      // the lookups have succeeded.
      return new PermissionLayoutBinding((LinearLayout) rootView, aa, agreeTv, cancelTv,
          contentTv, titleTv, yhxyTv, yszcTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
