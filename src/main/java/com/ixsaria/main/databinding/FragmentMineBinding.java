/*
 * Typed access to the fragment_mine layout for MineFragment: the user header and counters, the pet
 * list with its add row, and the menu rows (messages, settings, common problems, feedback, update,
 * log out). The static inflate and bind overloads pass R.layout.fragment_mine.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsaria.main.R;

public abstract class FragmentMineBinding extends ViewDataBinding {
  /**
   * All sixteen view fields are final and are filled once by the constructor from slots 1 to 16.
   * The root, slot 0, has no field here and is reached through getRoot.
   */
  @NonNull
  public final RelativeLayout addRl;

  @NonNull
  public final RecyclerView addRv;

  @NonNull
  public final RelativeLayout commonProblemRl;

  @NonNull
  public final RelativeLayout feedBackRl;

  @NonNull
  public final RelativeLayout messageRl;

  @NonNull
  public final TextView mineFriendTv;

  @NonNull
  public final ImageView mineIconIv;

  @NonNull
  public final TextView mineLikeTv;

  @NonNull
  public final TextView mineNameTv;

  /**
   * set4 is used under its layout id as it stands; the subclass fills it from slot 16, the last
   * slot, though it is the tenth parameter.
   */
  @NonNull
  public final RelativeLayout set4;

  @NonNull
  public final RelativeLayout setRl;

  @NonNull
  public final TextView unreadTv;

  @NonNull
  public final RelativeLayout updateRl;

  @NonNull
  public final TextView updateTv;

  @NonNull
  public final ImageView updatingLogo;

  @NonNull
  public final TextView updatingText;

  /**
   * Parameters follow field-name order, not slot order. For example mineIconIv is the seventh
   * parameter but gets slot 1, and addRl, the first parameter, gets slot 6. Any change in this
   * order must be matched in the subclass's super call.
   */
  protected FragmentMineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout addRl, RecyclerView addRv, RelativeLayout commonProblemRl, RelativeLayout feedBackRl, RelativeLayout messageRl, TextView mineFriendTv, ImageView mineIconIv, TextView mineLikeTv, TextView mineNameTv, RelativeLayout set4, RelativeLayout setRl, TextView unreadTv, RelativeLayout updateRl, TextView updateTv, ImageView updatingLogo, TextView updatingText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addRl = addRl;
    this.addRv = addRv;
    this.commonProblemRl = commonProblemRl;
    this.feedBackRl = feedBackRl;
    this.messageRl = messageRl;
    this.mineFriendTv = mineFriendTv;
    this.mineIconIv = mineIconIv;
    this.mineLikeTv = mineLikeTv;
    this.mineNameTv = mineNameTv;
    this.set4 = set4;
    this.setRl = setRl;
    this.unreadTv = unreadTv;
    this.updateRl = updateRl;
    this.updateTv = updateTv;
    this.updatingLogo = updatingLogo;
    this.updatingText = updatingText;
  }

  /**
   * Uses DataBindingUtil's default component. A non-null root supplies the layout params, and
   * attachToRoot decides whether the inflated view is also added to it.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_mine and returns the binding made for that
    // layout; the generic cast depends on that mapping.
    return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a container
   * itself.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent means layout params written on the XML root are not resolved against a
    // container at inflate time.
    return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_mine instead of inflating a new one, using the
   * default component.
   */
  public static FragmentMineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMineBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds because R.layout.fragment_mine produces a FragmentMineBinding for this
    // view.
    return (FragmentMineBinding)bind(component, view, R.layout.fragment_mine);
  }
}
