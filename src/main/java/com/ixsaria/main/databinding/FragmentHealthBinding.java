/*
 * Holds direct, typed references to every view with an id in the fragment_health layout, so
 * callers reach them as fields instead of looking each one up by id. The static inflate overloads
 * create the view tree from that layout, and the bind overloads attach to a tree that already
 * exists. Both paths hand the same layout id to ViewDataBinding, which builds a concrete instance
 * of this abstract type and passes each view to the protected constructor. That constructor stores
 * the views once in final fields, so the references never change for the life of the binding. The
 * view hierarchy itself is owned by whoever inflated it.
 */
package com.ixsaria.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.BarChart;
import com.ixsaria.main.R;
import com.ixsaria.main.widget.CircleProgressBar;
import com.ixsaria.main.widget.ImageViewPlus;
import com.ixsaria.main.widget.NoPaddingTextView;
import com.ixsaria.main.widget.SemiCircleProgressBar;
import com.ixsaria.main.widget.WrapContentHeightViewPager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class FragmentHealthBinding extends ViewDataBinding {
  @NonNull
  public final TextView activeTv;

  @NonNull
  public final ImageView activityIv;

  @NonNull
  public final RelativeLayout activityRl;

  @NonNull
  public final ImageView bushuIv;

  @NonNull
  public final NoPaddingTextView bushuNumberTv;

  @NonNull
  public final LinearLayout calorieTimeLl;

  @NonNull
  public final TextView choseDateTv;

  @NonNull
  public final RelativeLayout choseRl;

  @NonNull
  public final RelativeLayout circleProcessRl;

  @NonNull
  public final ConstraintLayout dateCl;

  @NonNull
  public final ImageView dateNextIv;

  /**
   * This daily BarChart and weekChart further down are separate chart instances, so styling or
   * data set on one has no effect on the other.
   */
  @NonNull
  public final BarChart dayChart;

  @NonNull
  public final TextView dayWeekTv;

  @NonNull
  public final TextView doTimeTv;

  @NonNull
  public final ImageView endIv;

  /**
   * The numbered views follow one pattern: seven text views from oneTv to sevenTv, six numbered
   * divider views from oneLine to sixLine, plus middleLine. There is no sevenLine.
   */
  @NonNull
  public final View fiveLine;

  @NonNull
  public final TextView fiveTv;

  @NonNull
  public final View fourLine;

  @NonNull
  public final TextView fourTv;

  /**
   * Each weekday has a pair of views: a FrameLayout and a CircleProgressBar, from mondayFl and
   * mondayProgressBar through sundayFl and sundayProgressBar. Code that updates the week has to
   * touch all seven pairs, because no array or list holds them.
   */
  @NonNull
  public final FrameLayout fridayFl;

  @NonNull
  public final CircleProgressBar fridayProgressBar;

  @NonNull
  public final ImageViewPlus headIv;

  @NonNull
  public final TextView hourTv;

  @NonNull
  public final ImageView intoIiv;

  @NonNull
  public final ImageView juliIv;

  @NonNull
  public final NoPaddingTextView juliNumberTv;

  @NonNull
  public final NoPaddingTextView kNumberTv;

  @NonNull
  public final ImageView kaluliIv;

  @NonNull
  public final ImageView lastIv;

  @NonNull
  public final LinearLayout lcLl;

  /**
   * The MagicIndicator and the viewpager field further down are stored independently. The binding
   * does not link them, so any link between the two has to be set up by the code that uses this
   * binding.
   */
  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final View middleLine;

  @NonNull
  public final ImageView mileIcon;

  @NonNull
  public final LinearLayout mileLl;

  @NonNull
  public final TextView mileTv;

  @NonNull
  public final TextView mileUnitTv;

  @NonNull
  public final NoPaddingTextView minTv;

  @NonNull
  public final TextView minuteTv;

  @NonNull
  public final FrameLayout mondayFl;

  @NonNull
  public final CircleProgressBar mondayProgressBar;

  @NonNull
  public final LinearLayout moreLl;

  @NonNull
  public final TextView morePointTv;

  @NonNull
  public final TextView moreTv;

  /**
   * The noSetSportTimeLl and settedSportTimeLl containers are both always present in the binding.
   * Which one is shown has to be decided by visibility changes outside this class.
   */
  @NonNull
  public final LinearLayout noSetSportTimeLl;

  @NonNull
  public final View oneLine;

  @NonNull
  public final TextView oneTv;

  @NonNull
  public final LinearLayout paiLl;

  @NonNull
  public final ImageView petIv;

  @NonNull
  public final ImageView playIv;

  @NonNull
  public final LinearLayout playPuseLl;

  @NonNull
  public final RelativeLayout playRl;

  /**
   * The SemiCircleProgressBar is a different widget type from the seven weekday
   * CircleProgressBars, so it cannot be handled by the same code.
   */
  @NonNull
  public final SemiCircleProgressBar progressBar;

  @NonNull
  public final TextView qiankaTv;

  @NonNull
  public final TextView qiankaUnitTv;

  @NonNull
  public final NoPaddingTextView rHh;

  @NonNull
  public final NoPaddingTextView rMm;

  @NonNull
  public final NoPaddingTextView rNumberTv;

  @NonNull
  public final NoPaddingTextView rNumberTvM;

  @NonNull
  public final ImageView ralTimeIv;

  /**
   * This SmartRefreshLayout is held like any other view. Refresh listeners and how it relates to
   * the rest of the tree are not set up here.
   */
  @NonNull
  public final SmartRefreshLayout refresh;

  @NonNull
  public final TextView relaxTv;

  @NonNull
  public final View rengeBgView;

  @NonNull
  public final View rengeBgView1;

  @NonNull
  public final FrameLayout saturdayFl;

  @NonNull
  public final CircleProgressBar saturdayProgressBar;

  @NonNull
  public final TextView secondTv;

  @NonNull
  public final RelativeLayout setCalorie;

  @NonNull
  public final LinearLayout setExerciseDurationLl;

  @NonNull
  public final RelativeLayout setStepCount;

  @NonNull
  public final TextView setTimeTv;

  @NonNull
  public final LinearLayout settedSportTimeLl;

  @NonNull
  public final TextView settedTimeTv;

  @NonNull
  public final TextView sevenTv;

  @NonNull
  public final TextView showTimeTv;

  @NonNull
  public final View sixLine;

  @NonNull
  public final TextView sixTv;

  @NonNull
  public final ImageView startEndWalkingIv;

  @NonNull
  public final ImageView startWalkingIv;

  @NonNull
  public final ImageView stepIv;

  @NonNull
  public final LinearLayout stepLl;

  @NonNull
  public final FrameLayout sundayFl;

  @NonNull
  public final CircleProgressBar sundayProgressBar;

  @NonNull
  public final TextView targetCalorieTv;

  /**
   * Unlike targetCalorieTv, this field is typed as AppCompatTextView, so AppCompat-specific APIs
   * can be called on it without a cast.
   */
  @NonNull
  public final AppCompatTextView targetStepTv;

  @NonNull
  public final View threeLine;

  @NonNull
  public final TextView threeTv;

  @NonNull
  public final FrameLayout thursdayFl;

  @NonNull
  public final CircleProgressBar thursdayProgressBar;

  @NonNull
  public final LinearLayout timeLl;

  @NonNull
  public final FrameLayout tuesdayFl;

  @NonNull
  public final CircleProgressBar tuesdayProgressBar;

  @NonNull
  public final View twoLine;

  @NonNull
  public final TextView twoTv;

  @NonNull
  public final RelativeLayout userIconRl;

  @NonNull
  public final WrapContentHeightViewPager viewpager;

  @NonNull
  public final LinearLayout walkingCountLl;

  @NonNull
  public final TextView walkingCountTv;

  @NonNull
  public final TextView walkingPetTv;

  @NonNull
  public final FrameLayout wednesdayFl;

  @NonNull
  public final CircleProgressBar wednesdayProgressBar;

  @NonNull
  public final BarChart weekChart;

  /**
   * The parameters come after the three framework arguments in the same alphabetical order as the
   * fields. Many of them share a type, such as TextView, View or ImageView. If two of them are
   * swapped in a caller, the code still compiles but the wrong view is stored in each field, so
   * any change to the layout ids must keep this list and its caller in step.
   */
  protected FragmentHealthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView activeTv, ImageView activityIv, RelativeLayout activityRl, ImageView bushuIv,
      NoPaddingTextView bushuNumberTv, LinearLayout calorieTimeLl, TextView choseDateTv,
      RelativeLayout choseRl, RelativeLayout circleProcessRl, ConstraintLayout dateCl,
      ImageView dateNextIv, BarChart dayChart, TextView dayWeekTv, TextView doTimeTv, ImageView endIv,
      View fiveLine, TextView fiveTv, View fourLine, TextView fourTv, FrameLayout fridayFl,
      CircleProgressBar fridayProgressBar, ImageViewPlus headIv, TextView hourTv, ImageView intoIiv,
      ImageView juliIv, NoPaddingTextView juliNumberTv, NoPaddingTextView kNumberTv, ImageView kaluliIv,
      ImageView lastIv, LinearLayout lcLl, MagicIndicator magicIndicator, View middleLine,
      ImageView mileIcon, LinearLayout mileLl, TextView mileTv, TextView mileUnitTv,
      NoPaddingTextView minTv, TextView minuteTv, FrameLayout mondayFl, CircleProgressBar mondayProgressBar,
      LinearLayout moreLl, TextView morePointTv, TextView moreTv, LinearLayout noSetSportTimeLl,
      View oneLine, TextView oneTv, LinearLayout paiLl, ImageView petIv, ImageView playIv,
      LinearLayout playPuseLl, RelativeLayout playRl, SemiCircleProgressBar progressBar, TextView qiankaTv,
      TextView qiankaUnitTv, NoPaddingTextView rHh, NoPaddingTextView rMm, NoPaddingTextView rNumberTv,
      NoPaddingTextView rNumberTvM, ImageView ralTimeIv, SmartRefreshLayout refresh, TextView relaxTv,
      View rengeBgView, View rengeBgView1, FrameLayout saturdayFl, CircleProgressBar saturdayProgressBar,
      TextView secondTv, RelativeLayout setCalorie, LinearLayout setExerciseDurationLl,
      RelativeLayout setStepCount, TextView setTimeTv, LinearLayout settedSportTimeLl, TextView settedTimeTv,
      TextView sevenTv, TextView showTimeTv, View sixLine, TextView sixTv, ImageView startEndWalkingIv,
      ImageView startWalkingIv, ImageView stepIv, LinearLayout stepLl, FrameLayout sundayFl,
      CircleProgressBar sundayProgressBar, TextView targetCalorieTv, AppCompatTextView targetStepTv,
      View threeLine, TextView threeTv, FrameLayout thursdayFl, CircleProgressBar thursdayProgressBar,
      LinearLayout timeLl, FrameLayout tuesdayFl, CircleProgressBar tuesdayProgressBar, View twoLine,
      TextView twoTv, RelativeLayout userIconRl, WrapContentHeightViewPager viewpager,
      LinearLayout walkingCountLl, TextView walkingCountTv, TextView walkingPetTv, FrameLayout wednesdayFl,
      CircleProgressBar wednesdayProgressBar, BarChart weekChart) {
    // This call must come before the field assignments, as Java requires. _localFieldCount tells
    // ViewDataBinding how many observable local fields to track, and it sizes its listener storage
    // from that count.
    super(_bindingComponent, _root, _localFieldCount);
    // Each final field is assigned exactly once, here. The binding does no further lookup, and
    // nothing is copied, so a field refers to the very view object the caller passed in.
    this.activeTv = activeTv;
    this.activityIv = activityIv;
    this.activityRl = activityRl;
    this.bushuIv = bushuIv;
    this.bushuNumberTv = bushuNumberTv;
    this.calorieTimeLl = calorieTimeLl;
    this.choseDateTv = choseDateTv;
    this.choseRl = choseRl;
    this.circleProcessRl = circleProcessRl;
    this.dateCl = dateCl;
    this.dateNextIv = dateNextIv;
    this.dayChart = dayChart;
    this.dayWeekTv = dayWeekTv;
    this.doTimeTv = doTimeTv;
    this.endIv = endIv;
    this.fiveLine = fiveLine;
    this.fiveTv = fiveTv;
    this.fourLine = fourLine;
    this.fourTv = fourTv;
    this.fridayFl = fridayFl;
    this.fridayProgressBar = fridayProgressBar;
    this.headIv = headIv;
    this.hourTv = hourTv;
    this.intoIiv = intoIiv;
    this.juliIv = juliIv;
    this.juliNumberTv = juliNumberTv;
    this.kNumberTv = kNumberTv;
    this.kaluliIv = kaluliIv;
    this.lastIv = lastIv;
    this.lcLl = lcLl;
    this.magicIndicator = magicIndicator;
    this.middleLine = middleLine;
    this.mileIcon = mileIcon;
    this.mileLl = mileLl;
    this.mileTv = mileTv;
    this.mileUnitTv = mileUnitTv;
    this.minTv = minTv;
    this.minuteTv = minuteTv;
    this.mondayFl = mondayFl;
    this.mondayProgressBar = mondayProgressBar;
    this.moreLl = moreLl;
    this.morePointTv = morePointTv;
    this.moreTv = moreTv;
    this.noSetSportTimeLl = noSetSportTimeLl;
    this.oneLine = oneLine;
    this.oneTv = oneTv;
    this.paiLl = paiLl;
    this.petIv = petIv;
    this.playIv = playIv;
    this.playPuseLl = playPuseLl;
    this.playRl = playRl;
    this.progressBar = progressBar;
    this.qiankaTv = qiankaTv;
    this.qiankaUnitTv = qiankaUnitTv;
    this.rHh = rHh;
    this.rMm = rMm;
    this.rNumberTv = rNumberTv;
    this.rNumberTvM = rNumberTvM;
    this.ralTimeIv = ralTimeIv;
    this.refresh = refresh;
    this.relaxTv = relaxTv;
    this.rengeBgView = rengeBgView;
    this.rengeBgView1 = rengeBgView1;
    this.saturdayFl = saturdayFl;
    this.saturdayProgressBar = saturdayProgressBar;
    this.secondTv = secondTv;
    this.setCalorie = setCalorie;
    this.setExerciseDurationLl = setExerciseDurationLl;
    this.setStepCount = setStepCount;
    this.setTimeTv = setTimeTv;
    this.settedSportTimeLl = settedSportTimeLl;
    this.settedTimeTv = settedTimeTv;
    this.sevenTv = sevenTv;
    this.showTimeTv = showTimeTv;
    this.sixLine = sixLine;
    this.sixTv = sixTv;
    this.startEndWalkingIv = startEndWalkingIv;
    this.startWalkingIv = startWalkingIv;
    this.stepIv = stepIv;
    this.stepLl = stepLl;
    this.sundayFl = sundayFl;
    this.sundayProgressBar = sundayProgressBar;
    this.targetCalorieTv = targetCalorieTv;
    this.targetStepTv = targetStepTv;
    this.threeLine = threeLine;
    this.threeTv = threeTv;
    this.thursdayFl = thursdayFl;
    this.thursdayProgressBar = thursdayProgressBar;
    this.timeLl = timeLl;
    this.tuesdayFl = tuesdayFl;
    this.tuesdayProgressBar = tuesdayProgressBar;
    this.twoLine = twoLine;
    this.twoTv = twoTv;
    this.userIconRl = userIconRl;
    this.viewpager = viewpager;
    this.walkingCountLl = walkingCountLl;
    this.walkingCountTv = walkingCountTv;
    this.walkingPetTv = walkingPetTv;
    this.wednesdayFl = wednesdayFl;
    this.wednesdayProgressBar = wednesdayProgressBar;
    this.weekChart = weekChart;
  }

  /**
   * Inflates fragment_health under the optional parent. It uses whatever binding component is
   * currently registered with DataBindingUtil, which may be null if none was ever set.
   */
  @NonNull
  public static FragmentHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is true, the new layout is added to root. When it is false, root only
   * supplies layout parameters for the top-level view, and the caller must add the view itself,
   * for example when a Fragment returns it from onCreateView.
   */
  @Deprecated
  @NonNull
  public static FragmentHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument fixes the return type of inflateInternal, so no cast is needed
    // here. The layout id must match this class, or the resulting object would not be a
    // FragmentHealthBinding.
    return ViewDataBinding.<FragmentHealthBinding>inflateInternal(inflater, R.layout.fragment_health, root, attachToRoot, component);
  }

  /**
   * This overload has no parent, so the layout_* attributes on the layout's top-level view cannot
   * be resolved against a container.
   */
  @NonNull
  public static FragmentHealthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means the root view returned by getRoot() is detached, and the caller
    // decides where it goes.
    return ViewDataBinding.<FragmentHealthBinding>inflateInternal(inflater, R.layout.fragment_health, null, false, component);
  }

  /**
   * Use this when the fragment_health view tree was inflated elsewhere, for example by a plain
   * LayoutInflater call, and only the typed field references are needed.
   */
  @NonNull
  public static FragmentHealthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHealthBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on R.layout.fragment_health being the layout that the given view was
    // inflated from. If a view from another layout is passed, ViewDataBinding cannot produce this
    // type, and the call fails instead of returning a half-populated binding.
    return (FragmentHealthBinding)bind(component, view, R.layout.fragment_health);
  }
}
