/*
 * Holds direct references to the views of R.layout.activity_kind, each found once by id so callers
 * skip findViewById. inflate builds the view tree and passes its root to bind. bind looks up each
 * child and fails fast, naming the missing view's resource, if any one is absent.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixsaria.main.R;

public final class ActivityKindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final LinearLayout inputLl;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final CheckBox modifixCb;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final EditText searchEdt;

  @NonNull
  public final ImageView searchIv;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private ActivityKindBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIv,
      @NonNull LinearLayout inputLl, @NonNull LinearLayout main, @NonNull CheckBox modifixCb,
      @NonNull RecyclerView rv, @NonNull EditText searchEdt, @NonNull ImageView searchIv) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.inputLl = inputLl;
    this.main = main;
    this.modifixCb = modifixCb;
    this.rv = rv;
    this.searchEdt = searchEdt;
    this.searchIv = searchIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKindBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is inflated without container layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout params
    // and the view is added by hand below. If attachToParent is true and parent is null, addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_kind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKindBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching. A break out of this labeled block
    // therefore leaves id naming the first view that was not found, and later views are never
    // searched.
    missingId: {
      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.input_ll;
      LinearLayout inputLl = ViewBindings.findChildViewById(rootView, id);
      if (inputLl == null) {
        break missingId;
      }

      // main is the root itself, not a child, so rootView and main refer to the same LinearLayout.
      // A root of any other type fails this cast with ClassCastException.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.modifix_cb;
      CheckBox modifixCb = ViewBindings.findChildViewById(rootView, id);
      if (modifixCb == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.search_edt;
      EditText searchEdt = ViewBindings.findChildViewById(rootView, id);
      if (searchEdt == null) {
        break missingId;
      }

      id = R.id.search_iv;
      ImageView searchIv = ViewBindings.findChildViewById(rootView, id);
      if (searchIv == null) {
        break missingId;
      }

      return new ActivityKindBinding((LinearLayout) rootView, backIv, inputLl, main, modifixCb, rv,
          searchEdt, searchIv);
    }
    // getResourceName turns the numeric id into its resource name, so the exception message
    // identifies the missing view, such as search_iv, rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
