/*
 * Concrete binding for fragment_mine: mapBindings fills seventeen slots (the root NestedScrollView
 * and sixteen ids). No expressions are bound, so executeBindings only clears mDirtyFlags.
 */
package com.ixsaria.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsaria.main.R;

public class FragmentMineBindingImpl extends FragmentMineBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Sixteen ids take slots 1 to 16 and the root takes slot 0, hence the size 17 in the
        // constructor. For example, mine_icon_iv goes to slot 1 and later becomes mineIconIv.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mine_icon_iv, 1);
        sViewsWithIds.put(R.id.mine_name_tv, 2);
        sViewsWithIds.put(R.id.mine_like_tv, 3);
        sViewsWithIds.put(R.id.mine_friend_tv, 4);
        sViewsWithIds.put(R.id.add_rv, 5);
        sViewsWithIds.put(R.id.add_rl, 6);
        sViewsWithIds.put(R.id.message_rl, 7);
        sViewsWithIds.put(R.id.unread_tv, 8);
        sViewsWithIds.put(R.id.set_rl, 9);
        sViewsWithIds.put(R.id.common_problem_rl, 10);
        sViewsWithIds.put(R.id.feed_back_rl, 11);
        sViewsWithIds.put(R.id.update_rl, 12);
        sViewsWithIds.put(R.id.update_tv, 13);
        sViewsWithIds.put(R.id.updating_logo, 14);
        sViewsWithIds.put(R.id.updating_text, 15);
        // Adding an id means a new slot number, a larger array size and a new argument at the
        // right position in the super call.
        sViewsWithIds.put(R.id.set4, 16);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    /**
     * Starts at -1 (all bits set). The constructor's invalidateAll sets 1, and executeBindings
     * sets 0.
     */
    private long mDirtyFlags = -1;

    public FragmentMineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array from mapBindings is indexed by the slot numbers above, with the root
        // at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentMineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are ordered by the base constructor's parameters. Reading the list: slot 6,
        // the RelativeLayout for add_rl, comes first, and slot 16 (set4) comes tenth. Each cast
        // must match the layout's view type, or building throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[15]
            );
        // The root NestedScrollView has no field in the base class, so this subclass keeps it in
        // mboundView0.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clears the root's data binding tag, then setRootTag stores this binding on it for later
        // lookup.
        this.mboundView0.setTag(null);
        setRootTag(root);

        // Sets one dirty bit and requests a rebind, so the first frame runs executeBindings.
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
        // True from construction or invalidateAll until executeBindings runs. Right after the
        // constructor the flags are 1, so it returns true; after the rebind they are 0, so it
        // returns false.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so nothing is kept; any variableId returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The lock guards the same flags that invalidateAll sets and hasPendingBindings reads.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
