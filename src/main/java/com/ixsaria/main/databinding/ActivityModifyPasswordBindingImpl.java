/*
 * Concrete binding for activity_modify_password: it walks the inflated view tree once, pulls out
 * the root and the fourteen id-bearing views, and hands those views to the abstract parent. With
 * no variables and no observed fields, the rebind cycle reduces to a single dirty flag. The
 * constructor calls invalidateAll, which sets the flag and requests a rebind, and executeBindings
 * only clears it again. hasPendingBindings reports whether that clearing has happened yet, and
 * every read or write of the flag happens under the instance lock.
 */
package com.ixsaria.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

public class ActivityModifyPasswordBindingImpl extends ActivityModifyPasswordBinding {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // maps view ids to their index in the bindings array
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is kept for the root view, which needs no id, so the fourteen ids take slots 1 to
        // 14.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_rl, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.old_tv, 3);
        sViewsWithIds.put(R.id.old_rl, 4);
        sViewsWithIds.put(R.id.old_edt, 5);
        sViewsWithIds.put(R.id.password_cb, 6);
        sViewsWithIds.put(R.id.new_tv, 7);
        sViewsWithIds.put(R.id.new_rl, 8);
        sViewsWithIds.put(R.id.new_edt, 9);
        sViewsWithIds.put(R.id.password_cb1, 10);
        sViewsWithIds.put(R.id.again_tv, 11);
        sViewsWithIds.put(R.id.again_new_edt, 12);
        sViewsWithIds.put(R.id.password_cb2, 13);
        sViewsWithIds.put(R.id.modify_btn, 14);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * 15 is the length of the array mapBindings returns: one root slot plus the fourteen mapped
     * views.
     */
    public ActivityModifyPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityModifyPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast takes a view by the index set in sViewsWithIds. For example, bindings[12]
        // holds the view with id again_new_edt and becomes againNewEdt, the first view argument.
        // The leading 0 is the count of observed local fields.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[14]
            , (android.widget.EditText) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.EditText) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root view's own tag before setRootTag stores this binding on it.
        this.mboundView0.setTag(null);
        // Records this binding on the root view, so DataBindingUtil can find it later from the
        // view alone.
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means a rebind is pending, and 0x1L is the only bit this
                // binding uses.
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
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for every variable id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is updated here; a rebind only clears the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
