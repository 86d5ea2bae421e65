/*
 * Concrete binding for activity_power_saving_area: maps the layout's views into slots and hands
 * them to ActivityPowerSavingAreaBinding. The layout has no variables or expressions,
 * so binding only tracks a dirty flag.
 */
package com.ixsaria.main.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

/**
 * Instances are built from a DataBindingComponent and an inflated root; once the constructor
 * returns, the views are reachable through the inherited fields and a first rebind has already
 * been requested.
 */
public class ActivityPowerSavingAreaBindingImpl extends ActivityPowerSavingAreaBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No include tags are mapped, so mapBindings creates no nested bindings.
        sIncludes = null;
        // Keys are view ids from R.id and values are slots in the bindings array; slot 0 stays for
        // the root, so the thirteen ids below fill slots 1 to 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_rl, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.user_icon_rl, 3);
        sViewsWithIds.put(R.id.user_icon_iv, 4);
        sViewsWithIds.put(R.id.no_connect_ll, 5);
        sViewsWithIds.put(R.id.create_wifi_fence_tv, 6);
        sViewsWithIds.put(R.id.wifi_fence_rl, 7);
        sViewsWithIds.put(R.id.fence_rv, 8);
        sViewsWithIds.put(R.id.wifi_list_rl, 9);
        sViewsWithIds.put(R.id.sure_title_tv, 10);
        sViewsWithIds.put(R.id.wifi_cv, 11);
        sViewsWithIds.put(R.id.wifi_rv, 12);
        sViewsWithIds.put(R.id.create_wifi_fence_confirm_tv, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityPowerSavingAreaBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array size: the root in slot 0 plus the thirteen numbered slots, so it must
        // stay one more than the largest slot number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityPowerSavingAreaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields, and each cast picks a slot by its number
        // in sViewsWithIds; for example, bindings[2] is back_iv. A view whose real type differs
        // from its cast fails here with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (com.ixsaria.main.widget.SlideRecyclerView) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.ixsaria.main.widget.ImageViewPlus) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[11]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            );
        // Slot 0 holds the root LinearLayout, kept here rather than in the parent.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the root carried from inflation, once the mapping has used it.
        this.mboundView0.setTag(null);
        // Records this binding on the root so it can be looked up from the view later.
        setRootTag(root);
        // Leaves the binding dirty so one pass of executeBindings is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writes under the lock so hasPendingBindings and executeBindings on other threads
                // see the same value; 0x1L is the only bit this binding uses.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings, which later drops the flag back to 0.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Ignores both arguments and returns true for any id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observable fields registered, no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so the pass only clears the flag and ends the pending
            // state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
