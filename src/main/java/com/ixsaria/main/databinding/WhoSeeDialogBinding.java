/*
 * Binds the views of the who_see_dialog layout into typed fields, so callers reach the cancel
 * text, the title and the three buttons without looking them up. Both inflate overloads end in
 * bind, which looks up every child id once and builds the binding only when all five are found.
 * getRoot returns the LinearLayout root for use as the dialog content.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;

public final class WhoSeeDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelBt;

  @NonNull
  public final TextView screenDialogTitle;

  @NonNull
  public final Button who1;

  @NonNull
  public final Button who2;

  @NonNull
  public final Button who3;

  private WhoSeeDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelBt,
      @NonNull TextView screenDialogTitle, @NonNull Button who1, @NonNull Button who2,
      @NonNull Button who3) {
    this.rootView = rootView;
    this.cancelBt = cancelBt;
    this.screenDialogTitle = screenDialogTitle;
    this.who1 = who1;
    this.who2 = who2;
    this.who3 = who3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WhoSeeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached to anything and gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WhoSeeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view afterwards, so the returned view
    // is the layout root itself, which bind expects, rather than the parent.
    View root = inflater.inflate(R.layout.who_see_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhoSeeDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. When a break leaves the labelled block, id still
    // names the first absent view, and no later lookups run.
    missingId: {
      id = R.id.cancel_bt;
      TextView cancelBt = ViewBindings.findChildViewById(rootView, id);
      if (cancelBt == null) {
        break missingId;
      }

      id = R.id.screen_dialog_title;
      TextView screenDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenDialogTitle == null) {
        break missingId;
      }

      id = R.id.who1;
      Button who1 = ViewBindings.findChildViewById(rootView, id);
      if (who1 == null) {
        break missingId;
      }

      id = R.id.who2;
      Button who2 = ViewBindings.findChildViewById(rootView, id);
      if (who2 == null) {
        break missingId;
      }

      id = R.id.who3;
      Button who3 = ViewBindings.findChildViewById(rootView, id);
      if (who3 == null) {
        break missingId;
      }

      // The cast expects the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new WhoSeeDialogBinding((LinearLayout) rootView, cancelBt, screenDialogTitle, who1,
          who2, who3);
    }
    // Turns the numeric id into its resource name so the exception says which view is absent. For
    // example, a layout without who3 reports the who3 id name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
