/*
 * Binds the item_message_layout layout: a LinearLayout root with title, content, time and see
 * TextViews plus a plain View, redPointV. Both inflate overloads funnel into bind, which checks
 * the five children one by one and builds the binding only when all of them exist. The binding
 * keeps no state beyond these final view references.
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

public final class ItemMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final View redPointV;

  @NonNull
  public final TextView seeTv;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final TextView titleTv;

  private ItemMessageLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView contentTv,
      @NonNull View redPointV, @NonNull TextView seeTv, @NonNull TextView timeTv,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.contentTv = contentTv;
    this.redPointV = redPointV;
    this.seeTv = seeTv;
    this.timeTv = timeTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own. The conditional addView below is the only place where
    // the root joins parent.
    View root = inflater.inflate(R.layout.item_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.content_tv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      // redPointV is typed as View, so any view class carrying red_point_v satisfies the lookup.
      id = R.id.red_point_v;
      View redPointV = ViewBindings.findChildViewById(rootView, id);
      if (redPointV == null) {
        break missingId;
      }

      id = R.id.see_tv;
      TextView seeTv = ViewBindings.findChildViewById(rootView, id);
      if (seeTv == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The five children are passed in lookup order, which matches the constructor's parameter
      // order. A layout missing both content_tv and title_tv reports content_tv, because that
      // lookup comes first.
      return new ItemMessageLayoutBinding((LinearLayout) rootView, contentTv, redPointV, seeTv,
          timeTv, titleTv);
    }
    // Reaching here means one lookup returned null. id was set just before that lookup, so the
    // message names the first missing view, not all of them.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
