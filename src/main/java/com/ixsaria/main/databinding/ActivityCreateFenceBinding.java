/*
 * Binds the activity_create_fence layout without data binding, so no rebind machinery is involved.
 * bind searches the root for eleven child views by id and stops at the first id that is not found.
 * It then throws a NullPointerException naming that id's resource, so a complete instance is
 * returned only when every view is present. The two inflate methods always inflate detached and
 * then go through bind, adding the root to the parent first when asked.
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

public final class ActivityCreateFenceBinding implements ViewBinding {
  /**
   * The inflated root, a LinearLayout, is returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout addCircleRl;

  @NonNull
  public final RelativeLayout addHandRl;

  @NonNull
  public final RelativeLayout addMoreRectangleRl;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final ImageView iconIv1;

  @NonNull
  public final ImageView iconIv2;

  @NonNull
  public final ImageView intoIcon;

  @NonNull
  public final ImageView intoIcon1;

  @NonNull
  public final ImageView intoIcon2;

  /**
   * main refers to the same object as rootView, since bind assigns the cast root to it.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final RelativeLayout topRl;

  /**
   * Private, so instances come only from bind once every view has been found.
   */
  private ActivityCreateFenceBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout addCircleRl, @NonNull RelativeLayout addHandRl,
      @NonNull RelativeLayout addMoreRectangleRl, @NonNull ImageView backIv,
      @NonNull ImageView iconIv, @NonNull ImageView iconIv1, @NonNull ImageView iconIv2,
      @NonNull ImageView intoIcon, @NonNull ImageView intoIcon1, @NonNull ImageView intoIcon2,
      @NonNull LinearLayout main, @NonNull RelativeLayout topRl) {
    this.rootView = rootView;
    this.addCircleRl = addCircleRl;
    this.addHandRl = addHandRl;
    this.addMoreRectangleRl = addMoreRectangleRl;
    this.backIv = backIv;
    this.iconIv = iconIv;
    this.iconIv1 = iconIv1;
    this.iconIv2 = iconIv2;
    this.intoIcon = intoIcon;
    this.intoIcon1 = intoIcon1;
    this.intoIcon2 = intoIcon2;
    this.main = main;
    this.topRl = topRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateFenceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without parent layout params and
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateFenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false; attachment is done below by addView so that bind receives
    // the layout's own root view.
    View root = inflater.inflate(R.layout.activity_create_fence, parent, false);
    // Calling with attachToParent true and a null parent fails with a NullPointerException at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateFenceBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the view that was missing.
    int id;
    // A labeled block, not a loop: any break jumps past the return to the exception below. The
    // label shares a name with the String variable, which Java allows because labels use a
    // separate namespace.
    missingId: {
      id = R.id.add_circle_rl;
      // ViewBindings.findChildViewById looks among the root's descendants, not at the root itself.
      RelativeLayout addCircleRl = ViewBindings.findChildViewById(rootView, id);
      if (addCircleRl == null) {
        break missingId;
      }

      id = R.id.add_hand_rl;
      RelativeLayout addHandRl = ViewBindings.findChildViewById(rootView, id);
      if (addHandRl == null) {
        break missingId;
      }

      id = R.id.add_more_rectangle_rl;
      RelativeLayout addMoreRectangleRl = ViewBindings.findChildViewById(rootView, id);
      if (addMoreRectangleRl == null) {
        break missingId;
      }

      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.icon_iv1;
      ImageView iconIv1 = ViewBindings.findChildViewById(rootView, id);
      if (iconIv1 == null) {
        break missingId;
      }

      id = R.id.icon_iv2;
      ImageView iconIv2 = ViewBindings.findChildViewById(rootView, id);
      if (iconIv2 == null) {
        break missingId;
      }

      id = R.id.into_icon;
      ImageView intoIcon = ViewBindings.findChildViewById(rootView, id);
      if (intoIcon == null) {
        break missingId;
      }

      id = R.id.into_icon1;
      ImageView intoIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (intoIcon1 == null) {
        break missingId;
      }

      id = R.id.into_icon2;
      ImageView intoIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (intoIcon2 == null) {
        break missingId;
      }

      // The root itself is main, so it needs no lookup or null check; this cast assumes the
      // layout's top element is a LinearLayout.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.top_rl;
      RelativeLayout topRl = ViewBindings.findChildViewById(rootView, id);
      if (topRl == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded.
      return new ActivityCreateFenceBinding((LinearLayout) rootView, addCircleRl, addHandRl,
          addMoreRectangleRl, backIv, iconIv, iconIv1, iconIv2, intoIcon, intoIcon1, intoIcon2,
          main, topRl);
    }
    // Turns the numeric id into its resource name so the message identifies the missing view; for
    // example, it reports top_rl if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
