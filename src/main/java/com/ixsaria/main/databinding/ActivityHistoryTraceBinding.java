/*
 * Declares the view fields of the history-trace screen and the static entry points that create a
 * binding for R.layout.activity_history_trace. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. Those calls build a concrete subclass,
 * which passes the views to the protected constructor. The non-deprecated overloads fill in
 * DataBindingUtil.getDefaultComponent() as the component. Callers read the public final fields
 * directly instead of calling findViewById.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

public abstract class ActivityHistoryTraceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final RelativeLayout bottomLl;

  @NonNull
  public final RelativeLayout choseRl;

  @NonNull
  public final TextView currentTimeTv;

  @NonNull
  public final TextView dateTv;

  @NonNull
  public final TextView dingweiTv;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final TextView fangxiangTv;

  @NonNull
  public final SeekBar horizontalBar;

  @NonNull
  public final LinearLayout infoLl;

  @NonNull
  public final ImageView lastIv;

  @NonNull
  public final ImageView lastSingleIv;

  @NonNull
  public final ImageView lineIv;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final ImageView nextSingleIv;

  @NonNull
  public final ImageView nextTv;

  @NonNull
  public final ImageView playBtn;

  @NonNull
  public final ImageView pointIv;

  @NonNull
  public final RelativeLayout processRl;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView suduTv;

  @NonNull
  public final RelativeLayout topRl;

  @NonNull
  public final ImageViewPlus userIconIv;

  @NonNull
  public final RelativeLayout userIconRl;

  /**
   * Takes every child view as its own parameter, ordered by field name, and subclasses must pass
   * the views in exactly this order. Many parameters share a type (eight ImageView, seven
   * TextView, five RelativeLayout), so two swapped views of the same type still compile and
   * quietly land in the wrong fields.
   */
  protected ActivityHistoryTraceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, RelativeLayout bottomLl, RelativeLayout choseRl, TextView currentTimeTv,
      TextView dateTv, TextView dingweiTv, TextView endTime, TextView fangxiangTv,
      SeekBar horizontalBar, LinearLayout infoLl, ImageView lastIv, ImageView lastSingleIv,
      ImageView lineIv, FrameLayout mapContainer, ImageView nextSingleIv, ImageView nextTv,
      ImageView playBtn, ImageView pointIv, RelativeLayout processRl, TextView startTime,
      TextView suduTv, RelativeLayout topRl, ImageViewPlus userIconIv, RelativeLayout userIconRl) {
    // _localFieldCount is the number of observable fields the binding tracks; the subclass shown
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.bottomLl = bottomLl;
    this.choseRl = choseRl;
    this.currentTimeTv = currentTimeTv;
    this.dateTv = dateTv;
    this.dingweiTv = dingweiTv;
    this.endTime = endTime;
    this.fangxiangTv = fangxiangTv;
    this.horizontalBar = horizontalBar;
    this.infoLl = infoLl;
    this.lastIv = lastIv;
    this.lastSingleIv = lastSingleIv;
    this.lineIv = lineIv;
    this.mapContainer = mapContainer;
    this.nextSingleIv = nextSingleIv;
    this.nextTv = nextTv;
    this.playBtn = playBtn;
    this.pointIv = pointIv;
    this.processRl = processRl;
    this.startTime = startTime;
    this.suduTv = suduTv;
    this.topRl = topRl;
    this.userIconIv = userIconIv;
    this.userIconRl = userIconRl;
  }

  @NonNull
  public static ActivityHistoryTraceBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Choose this form when the root should take layout params from root; with attachToRoot true it
   * is also added to root.
   */
  @NonNull
  public static ActivityHistoryTraceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityHistoryTraceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding built for its root, typed as
    // this class through the type argument.
    return ViewDataBinding.<ActivityHistoryTraceBinding>inflateInternal(inflater, R.layout.activity_history_trace, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityHistoryTraceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the form above with a null parent and attachToRoot false.
    return ViewDataBinding.<ActivityHistoryTraceBinding>inflateInternal(inflater, R.layout.activity_history_trace, null, false, component);
  }

  public static ActivityHistoryTraceBinding bind(@NonNull View view) {
    // Wraps a view already inflated from activity_history_trace, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHistoryTraceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the binding built for this layout id is a subclass of this type.
    return (ActivityHistoryTraceBinding)bind(component, view, R.layout.activity_history_trace);
  }
}
