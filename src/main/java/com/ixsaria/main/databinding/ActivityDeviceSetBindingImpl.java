/*
 * Creates the device-settings binding by scanning the inflated tree once. mapBindings fills a
 * 24-slot array, with the root LinearLayout in slot 0 and slots 1 to 23 holding the views whose
 * ids appear in the static table. The private constructor reorders those slots into the
 * superclass's parameter list. No variables or observable fields exist, so the dirty-flag protocol
 * reduces to one bit that invalidateAll sets and executeBindings clears.
 */
package com.ixsaria.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

public class ActivityDeviceSetBindingImpl extends ActivityDeviceSetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each id gets a unique slot from 1 to 23; an id not found while scanning leaves its slot
        // null.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_rl, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.user_icon_rl, 3);
        sViewsWithIds.put(R.id.user_icon_iv, 4);
        sViewsWithIds.put(R.id.location_rl, 5);
        sViewsWithIds.put(R.id.location_model_iv, 6);
        sViewsWithIds.put(R.id.model_tv, 7);
        sViewsWithIds.put(R.id.model_value_tv, 8);
        sViewsWithIds.put(R.id.end_iv, 9);
        sViewsWithIds.put(R.id.sd_rl, 10);
        sViewsWithIds.put(R.id.save_electricity_iv, 11);
        sViewsWithIds.put(R.id.sd_area_tv, 12);
        sViewsWithIds.put(R.id.location_share_rl, 13);
        sViewsWithIds.put(R.id.location_share_iv, 14);
        sViewsWithIds.put(R.id.wzgx_tv, 15);
        sViewsWithIds.put(R.id.share_rl, 16);
        sViewsWithIds.put(R.id.device_share_iv, 17);
        sViewsWithIds.put(R.id.sbfx_tv, 18);
        sViewsWithIds.put(R.id.round_rl, 19);
        // device_restart_iv1 is slot 20 and device_restart_iv is slot 22; the constructor must
        // keep these apart because both are ImageViews.
        sViewsWithIds.put(R.id.device_restart_iv1, 20);
        sViewsWithIds.put(R.id.restart_rl, 21);
        sViewsWithIds.put(R.id.device_restart_iv, 22);
        sViewsWithIds.put(R.id.yccq_tv, 23);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts at -1L, so the binding counts as pending before the constructor's invalidateAll call.
     */
    private long mDirtyFlags = -1L;

    public ActivityDeviceSetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is one root slot plus the 23 mapped ids; a smaller size would leave no room for the
        // highest slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityDeviceSetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are reordered: the superclass's second parameter, deviceRestartIv, comes from
        // slot 22, and its third, deviceRestartIv1, from slot 20, matching the table above.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[22]
            , (ImageView) bindings[20]
            , (ImageView) bindings[17]
            , (ImageView) bindings[9]
            , (ImageView) bindings[6]
            , (RelativeLayout) bindings[5]
            , (ImageView) bindings[14]
            , (RelativeLayout) bindings[13]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (RelativeLayout) bindings[21]
            , (RelativeLayout) bindings[19]
            , (ImageView) bindings[11]
            , (TextView) bindings[18]
            , (TextView) bindings[12]
            , (RelativeLayout) bindings[10]
            , (RelativeLayout) bindings[16]
            , (RelativeLayout) bindings[1]
            , (ImageViewPlus) bindings[4]
            , (RelativeLayout) bindings[3]
            , (TextView) bindings[15]
            , (TextView) bindings[23]
            );
        // The root is kept only here, not exposed through the superclass; its tag is cleared next
        // so it no longer carries the marker mapBindings matched.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass; since the layout binds nothing, that pass only clears
        // the flags.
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
        // Read under the lock, so a concurrent invalidateAll or executeBindings is seen
        // consistently.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports success for any id without storing the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
