/*
 * Fills ActivityLocationModeBinding's 31 view fields for the location-mode layout. mapBindings
 * walks the root's view tree once and places each view whose id is listed below into a numbered
 * array slot. The private constructor then reorders those slots into the parent's field-name
 * parameter order. The layout has no variables, so mDirtyFlags is the binding's only state, and it
 * is guarded by this object's monitor. invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports it.
 */
package com.ixsaria.main.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

public class ActivityLocationModeBindingImpl extends ActivityLocationModeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id's slot must match the index the constructor reads for that view; slot 0 is the
        // root and the ids fill 1 to 31.
        sViewsWithIds.put(R.id.top_rl, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.user_icon_rl, 3);
        sViewsWithIds.put(R.id.user_icon_iv, 4);
        sViewsWithIds.put(R.id.tl_stl, 5);
        sViewsWithIds.put(R.id.renge_bg_view, 6);
        sViewsWithIds.put(R.id.activity_rl, 7);
        sViewsWithIds.put(R.id.active_tv, 8);
        sViewsWithIds.put(R.id.renge_bg_view1, 9);
        sViewsWithIds.put(R.id.play_rl, 10);
        sViewsWithIds.put(R.id.walking_pet_tv, 11);
        sViewsWithIds.put(R.id.normal_rl, 12);
        sViewsWithIds.put(R.id.pl_tv, 13);
        sViewsWithIds.put(R.id.pl_icon_iv, 14);
        sViewsWithIds.put(R.id.s_title_tv, 15);
        sViewsWithIds.put(R.id.tips_tv, 16);
        sViewsWithIds.put(R.id.xm_normal_time_tv, 17);
        sViewsWithIds.put(R.id.view, 18);
        sViewsWithIds.put(R.id.bottom_rl, 19);
        sViewsWithIds.put(R.id.xm_tv, 20);
        sViewsWithIds.put(R.id.xm_icon_iv, 21);
        sViewsWithIds.put(R.id.xm_title_tv, 22);
        sViewsWithIds.put(R.id.tips_tv1, 23);
        sViewsWithIds.put(R.id.content_tv, 24);
        sViewsWithIds.put(R.id.xm_cb, 25);
        sViewsWithIds.put(R.id.sd_mode_rl, 26);
        sViewsWithIds.put(R.id.sd_tv, 27);
        sViewsWithIds.put(R.id.sd_icon_iv, 28);
        sViewsWithIds.put(R.id.sd_title_tv, 29);
        sViewsWithIds.put(R.id.tips_tv_sd, 30);
        sViewsWithIds.put(R.id.sd_time_tv, 31);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityLocationModeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 is the root slot plus the 31 ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private ActivityLocationModeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: activeTv reads slot 8,
        // activityRl slot 7, backIv slot 2, bottomRl slot 19. Renumbering an id above without
        // updating its index here passes the wrong view. If the types differ, the cast throws
        // ClassCastException instead.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.TextView) bindings[24]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[30]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.ixsaria.main.widget.ImageViewPlus) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.view.View) bindings[18]
            , (android.widget.TextView) bindings[11]
            , (android.widget.CheckBox) bindings[25]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[20]
            );
        // Slot 0 is the root ConstraintLayout. Its tag is cleared and setRootTag then records this
        // binding on the root view in its place.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves a rebind pending, so hasPendingBindings stays true until the first
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the same lock as the writers in invalidateAll and executeBindings, so a flag set on
        // another thread is seen here.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so clearing the flag is the whole rebind.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
