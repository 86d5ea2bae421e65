/*
 * Builds the device-share binding: mapBindings scans the tree into a nine-slot array, and the
 * private constructor passes slot 0 straight on as the superclass's main field, so no separate
 * root field is kept. With nothing to bind or observe, the dirty flags only track whether the
 * initial pass has run.
 */
package com.ixsaria.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

public class ActivityDeviceShareBindingImpl extends ActivityDeviceShareBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Eight ids fill slots 1 to 8, which with the root slot gives the size of 9 used below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_rl, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.user_icon_rl, 3);
        sViewsWithIds.put(R.id.user_icon_iv, 4);
        sViewsWithIds.put(R.id.share_device_rl, 5);
        sViewsWithIds.put(R.id.device_share_iv, 6);
        sViewsWithIds.put(R.id.history_rl, 7);
        sViewsWithIds.put(R.id.device_restart_iv, 8);
    }
    /**
     * -1L marks the binding as pending from construction until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ActivityDeviceShareBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityDeviceShareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, goes in as main; the other slots follow the table, so history_rl at 7
        // becomes historyRl.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[8]
            , (ImageView) bindings[6]
            , (RelativeLayout) bindings[7]
            , (LinearLayout) bindings[0]
            , (RelativeLayout) bindings[5]
            , (RelativeLayout) bindings[1]
            , (ImageViewPlus) bindings[4]
            , (RelativeLayout) bindings[3]
            );
        // Clears the root's tag through main, because this class keeps no rootLayout of its own.
        this.main.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Guarded together with executeBindings, which resets these flags when the scheduled pass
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the only work of a binding pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
