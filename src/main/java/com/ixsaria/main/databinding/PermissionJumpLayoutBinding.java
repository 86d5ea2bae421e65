/*
 * Binds the permission jump layout: a LinearLayout root with a view aa and four TextViews,
 * cancelTv, contentTv, setTv and titleTv. inflate builds the tree from
 * R.layout.permission_jump_layout. bind looks up the five children in order and either returns a
 * binding holding all of them or throws a NullPointerException naming the first id that is
 * missing.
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

public final class PermissionJumpLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so bind accepts any kind of view under this id. The TextView fields
   * instead need a TextView or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final View aa;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final TextView setTv;

  @NonNull
  public final TextView titleTv;

  private PermissionJumpLayoutBinding(@NonNull LinearLayout rootView, @NonNull View aa,
      @NonNull TextView cancelTv, @NonNull TextView contentTv, @NonNull TextView setTv,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.aa = aa;
    this.cancelTv = cancelTv;
    this.contentTv = contentTv;
    this.setTv = setTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionJumpLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionJumpLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the explicit addView below does the attaching and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.permission_jump_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionJumpLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order aa, cancel_tv, content_tv, set_tv, title_tv decides which id gets reported.
    // For example, if both set_tv and title_tv are absent, the block breaks at set_tv and the
    // message names only set_tv.
    missingId: {
      id = R.id.aa;
      View aa = ViewBindings.findChildViewById(rootView, id);
      if (aa == null) {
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

      id = R.id.set_tv;
      TextView setTv = ViewBindings.findChildViewById(rootView, id);
      if (setTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new PermissionJumpLayoutBinding((LinearLayout) rootView, aa, cancelTv, contentTv,
          setTv, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
