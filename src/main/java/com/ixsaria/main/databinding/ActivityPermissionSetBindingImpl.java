/*
 * Concrete binding for the permission settings layout, with no data variables. mapBindings walks
 * the root and fills an 18-slot array: slot 0 holds the root and slots 1 to 17 come from the
 * static id map. The constructor passes each slot to the superclass in its field order. A
 * dirty-flag long, guarded by locking the binding, is set by invalidateAll, checked by
 * hasPendingBindings and cleared by executeBindings.
 */
package com.ixsaria.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsaria.main.R;

public class ActivityPermissionSetBindingImpl extends ActivityPermissionSetBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id gets a distinct slot from 1 to 17. The 18 passed to mapBindings must stay one
        // above the largest slot.
        sViewsWithIds.put(R.id.title_rl, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.camera_iv, 3);
        sViewsWithIds.put(R.id.camera_tv, 4);
        sViewsWithIds.put(R.id.camera_content_tv, 5);
        sViewsWithIds.put(R.id.camera_agree_tv, 6);
        sViewsWithIds.put(R.id.camera_line, 7);
        sViewsWithIds.put(R.id.location_iv, 8);
        sViewsWithIds.put(R.id.location_tv, 9);
        sViewsWithIds.put(R.id.location_content_tv, 10);
        sViewsWithIds.put(R.id.location_agree_tv, 11);
        sViewsWithIds.put(R.id.location_line, 12);
        sViewsWithIds.put(R.id.notice_iv, 13);
        sViewsWithIds.put(R.id.notice_tv, 14);
        sViewsWithIds.put(R.id.notice_content_tv, 15);
        sViewsWithIds.put(R.id.notice_agree_tv, 16);
        sViewsWithIds.put(R.id.sure_tv, 17);
    }

    public ActivityPermissionSetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityPermissionSetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0], the root, is passed as the main field, so no separate root member is kept.
        // The other casts follow the superclass parameter order, for example bindings[2] first for
        // backIv.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.view.View) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[1]
            );
        // Uses the inherited main field, which is set only once super returns, so this step must
        // follow the superclass call.
        this.main.setTag(null);
        setRootTag(root);
        // Requested last so the rebind sees a fully wired binding. Until this call, mDirtyFlags
        // holds its all-ones starting value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used, and any nonzero value counts as pending.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variables are declared, so the arguments are ignored and true is returned for any
            // id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the count passed to super is 0), so there is never
        // a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind, as the layout has no binding expressions.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
