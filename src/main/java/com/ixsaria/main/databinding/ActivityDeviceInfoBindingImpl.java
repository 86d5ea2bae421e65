/*
 * Builds the device-info binding by having mapBindings collect ten views: the root in slot 0 and
 * nine id-tagged views in the slots set by the static table. It then passes them to the abstract
 * binding's constructor. With no variables or observed fields, the dirty flags only record whether
 * the single initial binding pass is still pending.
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

public class ActivityDeviceInfoBindingImpl extends ActivityDeviceInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots run 1 to 9, one per id; with the root at 0, this gives the array length of 10 used
        // below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_rl, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.gps_icon, 3);
        sViewsWithIds.put(R.id.device_tv, 4);
        sViewsWithIds.put(R.id.imei_tv, 5);
        sViewsWithIds.put(R.id.iccid_tv, 6);
        sViewsWithIds.put(R.id.gps_ll, 7);
        sViewsWithIds.put(R.id.update_rl, 8);
        sViewsWithIds.put(R.id.refresh_icon, 9);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1L sets every bit, so a pending rebind is reported from the moment of construction.
     */
    private long mDirtyFlags = -1L;

    public ActivityDeviceInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityDeviceInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: deviceTv is second but
        // comes from slot 4, where device_tv was mapped.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (TextView) bindings[4]
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (ImageView) bindings[9]
            , (RelativeLayout) bindings[1]
            , (RelativeLayout) bindings[8]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Drops the tag that identified the root during mapBindings, before setRootTag attaches
        // this binding to root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Synchronized with executeBindings, which resets the same flags when the scheduled rebind
        // runs.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and keeps nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing to zero is the whole pass; hasPendingBindings then returns false until the next
        // invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
