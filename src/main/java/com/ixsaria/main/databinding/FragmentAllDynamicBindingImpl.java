/*
 * Concrete binding for fragment_all_dynamic: slot 0 is the root, which becomes refreshLayout, then
 * rv and empty_rl. No expressions are bound.
 */
package com.ixsaria.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsaria.main.R;

/**
 * Has no separate root field because the root view is itself the SmartRefreshLayout held by the
 * parent. mDirtyFlags starts at -1 (all bits set), and the constructor's invalidateAll sets it to
 * 0x1 and schedules a rebind. executeBindings later zeroes it, and hasPendingBindings reports
 * whether it is non-zero; all three hold the instance lock while touching it.
 */
public class FragmentAllDynamicBindingImpl extends FragmentAllDynamicBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rv, 1);
        // refreshLayout needs no entry here since the constructor takes it from slot 0, where the
        // root is placed.
        sViewsWithIds.put(R.id.empty_rl, 2);
    }
    private long mDirtyFlags = -1;

    public FragmentAllDynamicBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus rv and empty_rl.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentAllDynamicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 feeds emptyRl, slot 0 feeds refreshLayout and slot 1 feeds rv; a view of another
        // type in any of these positions throws ClassCastException at its cast.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[2]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // Clears the root's marker tag through the parent's field, before setRootTag stores this
        // binding on the root.
        this.refreshLayout.setTag(null);
        setRootTag(root);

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
            // The value is dropped and true comes back for any id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
