/*
 * View binding for activity_account_number. inflate creates the layout, and bind looks up each
 * required child by id, building the binding only when all of them are found. The root
 * LinearLayout is also exposed as main, so both references point to the same view.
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

public final class ActivityAccountNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView emailTv;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView mobileTv;

  @NonNull
  public final RelativeLayout topRl;

  private ActivityAccountNumberBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIv,
      @NonNull TextView emailTv, @NonNull LinearLayout main, @NonNull TextView mobileTv,
      @NonNull RelativeLayout topRl) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.emailTv = emailTv;
    this.main = main;
    this.mobileTv = mobileTv;
    this.topRl = topRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the inflated root, the same object as main.
    return rootView;
  }

  @NonNull
  public static ActivityAccountNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it while attaching is done
    // separately below; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_account_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountNumberBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id naming the missing view; for example,
    // a missing mobile_tv puts that resource's name in the exception.
    missingId: {
      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.email_tv;
      TextView emailTv = ViewBindings.findChildViewById(rootView, id);
      if (emailTv == null) {
        break missingId;
      }

      // The root itself is main, so no lookup is needed; the cast fails if the root is not a
      // LinearLayout.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.mobile_tv;
      TextView mobileTv = ViewBindings.findChildViewById(rootView, id);
      if (mobileTv == null) {
        break missingId;
      }

      id = R.id.top_rl;
      RelativeLayout topRl = ViewBindings.findChildViewById(rootView, id);
      if (topRl == null) {
        break missingId;
      }

      return new ActivityAccountNumberBinding((LinearLayout) rootView, backIv, emailTv, main,
          mobileTv, topRl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only after a break out of missingId.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
