/*
 * Binds the item_kind_layout layout, whose RelativeLayout root holds a single required TextView,
 * countryTv. inflate builds the tree and calls bind. bind can also wrap a view inflated elsewhere,
 * as long as its root is a RelativeLayout.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;

public final class ItemKindLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView countryTv;

  private ItemKindLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView countryTv) {
    this.rootView = rootView;
    this.countryTv = countryTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKindLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKindLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached, and addView below attaches it only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_kind_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKindLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.country_tv;
      TextView countryTv = ViewBindings.findChildViewById(rootView, id);
      if (countryTv == null) {
        break missingId;
      }

      // There is only one lookup, so any exception thrown below always names country_tv.
      return new ItemKindLayoutBinding((RelativeLayout) rootView, countryTv);
    }
    // getResourceName resolves the id against the root's resources, so the message shows the entry
    // name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
