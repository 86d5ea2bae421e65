/*
 * Abstract binding for the messages list layout. It exposes a back button, a top bar, a
 * SmartRefreshLayout wrapping a RecyclerView, and an empty-state container. Static inflate and
 * bind methods resolve to R.layout.activity_messages, and ActivityMessagesBindingImpl supplies the
 * views from its mapped array.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsaria.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class ActivityMessagesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  /**
   * emptyRl is the RelativeLayout holding the empty state; it is a separate view from rv, and this
   * class sets no visibility on either.
   */
  @NonNull
  public final RelativeLayout emptyRl;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final RelativeLayout topRl;

  /**
   * Parameters are in alphabetical field order, and the subclass must pass views in exactly that
   * order. Two RelativeLayout parameters sit side by side, so swapping emptyRl and topRl would
   * still compile.
   */
  protected ActivityMessagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, RelativeLayout emptyRl, SmartRefreshLayout refreshLayout, RecyclerView rv,
      RelativeLayout topRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.emptyRl = emptyRl;
    this.refreshLayout = refreshLayout;
    this.rv = rv;
    this.topRl = topRl;
  }

  /**
   * Uses DataBindingUtil's default component. root and attachToRoot follow LayoutInflater: root
   * supplies layout params, and attachToRoot adds the view to it.
   */
  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMessagesBinding>inflateInternal(inflater, R.layout.activity_messages, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching; the caller adds the returned root to a hierarchy.
   */
  @NonNull
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMessagesBinding>inflateInternal(inflater, R.layout.activity_messages, null, false, component);
  }

  /**
   * Binds an existing view tree from activity_messages using the default component; the view must
   * come from that layout for the cast to hold.
   */
  public static ActivityMessagesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMessagesBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMessagesBinding)bind(component, view, R.layout.activity_messages);
  }
}
