/*
 * Exposes the views of the health fragment's layout as typed fields and keeps the bookkeeping the
 * base class needs for rebinding. A static table gives each view that has an id a slot from 1 to
 * 101. The public constructor has mapBindings walk the inflated tree and fill a 102-entry array,
 * with the root ConstraintLayout in slot 0. The private constructor then casts those slots to
 * their widget types and hands them to the superclass in its parameter order. The layout has no
 * variables or observed fields, so the dirty flag that invalidateAll sets is only cleared again by
 * executeBindings.
 */
package com.ixsaria.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

public class FragmentHealthBindingImpl extends FragmentHealthBinding  {

    /**
     * No other layouts are included in this one, so the include table stays null and mapBindings
     * has nothing to merge.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Keys are view ids and values are slots in the bindings array. Every slot must stay below the
     * count of 102 passed to mapBindings, or that view has no place in the array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots start at 1 because slot 0 holds the root view, which has no entry in this table.
        sViewsWithIds.put(R.id.user_icon_rl, 1);
        sViewsWithIds.put(R.id.head_iv, 2);
        sViewsWithIds.put(R.id.into_iiv, 3);
        sViewsWithIds.put(R.id.renge_bg_view, 4);
        sViewsWithIds.put(R.id.activity_rl, 5);
        sViewsWithIds.put(R.id.activity_iv, 6);
        // The slot links an id to a superclass field. For example, active_tv gets 7, and the first
        // view argument of the super call casts bindings[7] to TextView.
        sViewsWithIds.put(R.id.active_tv, 7);
        sViewsWithIds.put(R.id.renge_bg_view1, 8);
        sViewsWithIds.put(R.id.play_rl, 9);
        sViewsWithIds.put(R.id.play_iv, 10);
        sViewsWithIds.put(R.id.walking_pet_tv, 11);
        sViewsWithIds.put(R.id.lc_ll, 12);
        sViewsWithIds.put(R.id.time_ll, 13);
        sViewsWithIds.put(R.id.hour_tv, 14);
        sViewsWithIds.put(R.id.minute_tv, 15);
        sViewsWithIds.put(R.id.second_tv, 16);
        sViewsWithIds.put(R.id.do_time_tv, 17);
        sViewsWithIds.put(R.id.mile_tv, 18);
        sViewsWithIds.put(R.id.mile_ll, 19);
        sViewsWithIds.put(R.id.mile_icon, 20);
        sViewsWithIds.put(R.id.mile_unit_tv, 21);
        sViewsWithIds.put(R.id.middle_line, 22);
        sViewsWithIds.put(R.id.qianka_tv, 23);
        sViewsWithIds.put(R.id.qianka_unit_tv, 24);
        sViewsWithIds.put(R.id.play_puse_ll, 25);
        sViewsWithIds.put(R.id.start_walking_iv, 26);
        sViewsWithIds.put(R.id.start_end_walking_iv, 27);
        sViewsWithIds.put(R.id.end_iv, 28);
        sViewsWithIds.put(R.id.date_cl, 29);
        sViewsWithIds.put(R.id.chose_rl, 30);
        sViewsWithIds.put(R.id.last_iv, 31);
        sViewsWithIds.put(R.id.chose_date_tv, 32);
        sViewsWithIds.put(R.id.date_next_iv, 33);
        sViewsWithIds.put(R.id.day_week_tv, 34);
        // Slot 35 is later cast to SmartRefreshLayout, so the widget declared for this id in the
        // layout has to stay that type.
        sViewsWithIds.put(R.id.refresh, 35);
        sViewsWithIds.put(R.id.saturday_fl, 36);
        sViewsWithIds.put(R.id.one_tv, 37);
        sViewsWithIds.put(R.id.sunday_progress_bar, 38);
        sViewsWithIds.put(R.id.one_line, 39);
        sViewsWithIds.put(R.id.monday_fl, 40);
        sViewsWithIds.put(R.id.two_tv, 41);
        sViewsWithIds.put(R.id.monday_progress_bar, 42);
        sViewsWithIds.put(R.id.two_line, 43);
        sViewsWithIds.put(R.id.tuesday_fl, 44);
        sViewsWithIds.put(R.id.three_tv, 45);
        sViewsWithIds.put(R.id.tuesday_progress_bar, 46);
        sViewsWithIds.put(R.id.three_line, 47);
        sViewsWithIds.put(R.id.wednesday_fl, 48);
        sViewsWithIds.put(R.id.four_tv, 49);
        sViewsWithIds.put(R.id.wednesday_progress_bar, 50);
        sViewsWithIds.put(R.id.four_line, 51);
        sViewsWithIds.put(R.id.thursday_fl, 52);
        sViewsWithIds.put(R.id.five_tv, 53);
        sViewsWithIds.put(R.id.thursday_progress_bar, 54);
        sViewsWithIds.put(R.id.five_line, 55);
        sViewsWithIds.put(R.id.friday_fl, 56);
        sViewsWithIds.put(R.id.six_tv, 57);
        sViewsWithIds.put(R.id.friday_progress_bar, 58);
        sViewsWithIds.put(R.id.six_line, 59);
        sViewsWithIds.put(R.id.sunday_fl, 60);
        sViewsWithIds.put(R.id.seven_tv, 61);
        sViewsWithIds.put(R.id.saturday_progress_bar, 62);
        sViewsWithIds.put(R.id.circle_process_rl, 63);
        // Slot 64 is cast to SemiCircleProgressBar, unlike the weekday slots, which become
        // CircleProgressBar.
        sViewsWithIds.put(R.id.progressBar, 64);
        sViewsWithIds.put(R.id.set_exercise_duration_ll, 65);
        sViewsWithIds.put(R.id.no_set_sport_time_ll, 66);
        sViewsWithIds.put(R.id.set_time_tv, 67);
        sViewsWithIds.put(R.id.setted_sport_time_ll, 68);
        sViewsWithIds.put(R.id.show_time_tv, 69);
        sViewsWithIds.put(R.id.setted_time_tv, 70);
        sViewsWithIds.put(R.id.min_tv, 71);
        sViewsWithIds.put(R.id.walking_count_ll, 72);
        sViewsWithIds.put(R.id.pet_iv, 73);
        sViewsWithIds.put(R.id.walking_count_tv, 74);
        // day_chart and week_chart, at slots 75 and 76, both become BarChart fields in the super
        // call.
        sViewsWithIds.put(R.id.day_chart, 75);
        sViewsWithIds.put(R.id.week_chart, 76);
        sViewsWithIds.put(R.id.step_ll, 77);
        sViewsWithIds.put(R.id.set_step_count, 78);
        sViewsWithIds.put(R.id.step_iv, 79);
        sViewsWithIds.put(R.id.bushu_iv, 80);
        sViewsWithIds.put(R.id.bushu_number_tv, 81);
        sViewsWithIds.put(R.id.target_step_tv, 82);
        sViewsWithIds.put(R.id.juli_iv, 83);
        sViewsWithIds.put(R.id.juli_number_tv, 84);
        sViewsWithIds.put(R.id.calorie_time_ll, 85);
        sViewsWithIds.put(R.id.set_calorie, 86);
        sViewsWithIds.put(R.id.kaluli_iv, 87);
        sViewsWithIds.put(R.id.k_number_tv, 88);
        sViewsWithIds.put(R.id.target_calorie_tv, 89);
        sViewsWithIds.put(R.id.ral_time_iv, 90);
        sViewsWithIds.put(R.id.r_number_tv, 91);
        sViewsWithIds.put(R.id.r_hh, 92);
        sViewsWithIds.put(R.id.r_number_tv_m, 93);
        sViewsWithIds.put(R.id.r_mm, 94);
        sViewsWithIds.put(R.id.relax_tv, 95);
        sViewsWithIds.put(R.id.pai_ll, 96);
        sViewsWithIds.put(R.id.magicIndicator, 97);
        // Slot 98 is cast to WrapContentHeightViewPager and is paired with the MagicIndicator at
        // slot 97.
        sViewsWithIds.put(R.id.viewpager, 98);
        sViewsWithIds.put(R.id.more_point_tv, 99);
        sViewsWithIds.put(R.id.more_ll, 100);
        // The highest slot is 101, so the array needs 102 entries: 101 mapped views plus the root.
        sViewsWithIds.put(R.id.more_tv, 101);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Builds the binding from a root that is already inflated. It collects the views in one tree
     * walk instead of one lookup per field.
     */
    public FragmentHealthBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 102, sIncludes, sViewsWithIds));
    }
    /**
     * Takes the filled array. The zero passed up is the number of observed local fields, and this
     * layout has none.
     */
    private FragmentHealthBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order. Each cast
        // must match both the declared field type and the widget in the layout, or construction
        // throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.ImageView) bindings[80]
            , (com.ixsaria.main.widget.NoPaddingTextView) bindings[81]
            , (android.widget.LinearLayout) bindings[85]
            , (android.widget.TextView) bindings[32]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[63]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (android.widget.ImageView) bindings[33]
            , (com.github.mikephil.charting.charts.BarChart) bindings[75]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[28]
            , (android.view.View) bindings[55]
            , (android.widget.TextView) bindings[53]
            , (android.view.View) bindings[51]
            , (android.widget.TextView) bindings[49]
            , (android.widget.FrameLayout) bindings[56]
            , (com.ixsaria.main.widget.CircleProgressBar) bindings[58]
            , (com.ixsaria.main.widget.ImageViewPlus) bindings[2]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[83]
            , (com.ixsaria.main.widget.NoPaddingTextView) bindings[84]
            , (com.ixsaria.main.widget.NoPaddingTextView) bindings[88]
            , (android.widget.ImageView) bindings[87]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.LinearLayout) bindings[12]
            , (net.lucode.hackware.magicindicator.MagicIndicator) bindings[97]
            , (android.view.View) bindings[22]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (com.ixsaria.main.widget.NoPaddingTextView) bindings[71]
            , (android.widget.TextView) bindings[15]
            , (android.widget.FrameLayout) bindings[40]
            , (com.ixsaria.main.widget.CircleProgressBar) bindings[42]
            , (android.widget.LinearLayout) bindings[100]
            , (android.widget.TextView) bindings[99]
            , (android.widget.TextView) bindings[101]
            , (android.widget.LinearLayout) bindings[66]
            , (android.view.View) bindings[39]
            , (android.widget.TextView) bindings[37]
            , (android.widget.LinearLayout) bindings[96]
            , (android.widget.ImageView) bindings[73]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.ixsaria.main.widget.SemiCircleProgressBar) bindings[64]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (com.ixsaria.main.widget.NoPaddingTextView) bindings[92]
            , (com.ixsaria.main.widget.NoPaddingTextView) bindings[94]
            , (com.ixsaria.main.widget.NoPaddingTextView) bindings[91]
            , (com.ixsaria.main.widget.NoPaddingTextView) bindings[93]
            , (android.widget.ImageView) bindings[90]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[35]
            , (android.widget.TextView) bindings[95]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[8]
            , (android.widget.FrameLayout) bindings[36]
            , (com.ixsaria.main.widget.CircleProgressBar) bindings[62]
            , (android.widget.TextView) bindings[16]
            , (android.widget.RelativeLayout) bindings[86]
            , (android.widget.LinearLayout) bindings[65]
            , (android.widget.RelativeLayout) bindings[78]
            , (android.widget.TextView) bindings[67]
            , (android.widget.LinearLayout) bindings[68]
            , (android.widget.TextView) bindings[70]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[69]
            , (android.view.View) bindings[59]
            , (android.widget.TextView) bindings[57]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[79]
            , (android.widget.LinearLayout) bindings[77]
            , (android.widget.FrameLayout) bindings[60]
            , (com.ixsaria.main.widget.CircleProgressBar) bindings[38]
            , (android.widget.TextView) bindings[89]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[82]
            , (android.view.View) bindings[47]
            , (android.widget.TextView) bindings[45]
            , (android.widget.FrameLayout) bindings[52]
            , (com.ixsaria.main.widget.CircleProgressBar) bindings[54]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[44]
            , (com.ixsaria.main.widget.CircleProgressBar) bindings[46]
            , (android.view.View) bindings[43]
            , (android.widget.TextView) bindings[41]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.ixsaria.main.widget.WrapContentHeightViewPager) bindings[98]
            , (android.widget.LinearLayout) bindings[72]
            , (android.widget.TextView) bindings[74]
            , (android.widget.TextView) bindings[11]
            , (android.widget.FrameLayout) bindings[48]
            , (com.ixsaria.main.widget.CircleProgressBar) bindings[50]
            , (com.github.mikephil.charting.charts.BarChart) bindings[76]
            );
        // The root is kept only in this private field, taken from slot 0, and is not one of the
        // public view fields.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears any tag the root carries before setRootTag stores this binding on it.
        this.mboundView0.setTag(null);
        // Records this binding on the root view, so the binding can be found again from that view.
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass, so hasPendingBindings reports true
        // until executeBindings runs.
        invalidateAll();
    }

    /**
     * With no variables there is one dirty bit. Setting 0x1 replaces the flag field's all-ones
     * starting value with that single bit.
     */
    @Override
    public void invalidateAll() {
        // The flag is read and written only under this object's lock, so invalidateAll,
        // hasPendingBindings and executeBindings always see one consistent value.
        synchronized(this) {
                mDirtyFlags = 0x1l;
        }
        // Asks the base class to schedule executeBindings instead of running it on the spot.
        requestRebind();
    }

    /**
     * Returns true from construction until the first executeBindings, and again after each
     * invalidateAll. It looks only at the flag, never at view state.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout declares no variables, so nothing is stored and every id is answered with true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable fields are registered, so a change notification never leads to a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There are no expressions to evaluate, so a pass only resets the flags to zero. After that,
     * hasPendingBindings returns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
