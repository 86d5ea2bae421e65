/*
 * Completes the circle-fence binding: mapBindings places fifteen identified views into a 16-slot
 * array, and each one is cast and passed to ActivityCircleFenceBinding. The ConstraintLayout root
 * stays private. Since the layout has no variables or expressions, the only behavior is a
 * dirty-flag long under the instance lock that drives hasPendingBindings and is cleared by
 * executeBindings.
 */
package com.ixsaria.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

public class ActivityCircleFenceBindingImpl extends ActivityCircleFenceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Fifteen ids fill slots 1 to 15, and the root takes 0, so mapBindings receives 16.
        // current_iv holds the highest slot, 15, and is passed third in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_rl, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.head_rl, 3);
        sViewsWithIds.put(R.id.pets_rv, 4);
        sViewsWithIds.put(R.id.map_container, 5);
        sViewsWithIds.put(R.id.bottom_cl, 6);
        sViewsWithIds.put(R.id.edt, 7);
        sViewsWithIds.put(R.id.delete_iv, 8);
        sViewsWithIds.put(R.id.sure_tv, 9);
        sViewsWithIds.put(R.id.range_tv, 10);
        sViewsWithIds.put(R.id.current_tv, 11);
        sViewsWithIds.put(R.id.current_unit_tv, 12);
        sViewsWithIds.put(R.id.horizontal_bar, 13);
        sViewsWithIds.put(R.id.dangerous_cb, 14);
        sViewsWithIds.put(R.id.current_iv, 15);
    }
    /**
     * The root must be a ConstraintLayout for the slot 0 cast to succeed.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ActivityCircleFenceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size must stay one above the highest slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityCircleFenceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the layout's view classes: slot 4 must be an androidx RecyclerView and slot
        // 13 a SeekBar, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.CheckBox) bindings[14]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.EditText) bindings[7]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.SeekBar) bindings[13]
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The rebind it schedules does no view work; it only clears the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets the flags to 1 whatever they held before, then asks for a rebind outside the lock.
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
        // No variables exist for this layout, but every id returns true and the value is not
        // stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never requests a rebind, since no observable fields were registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resets the flags to 0, after which hasPendingBindings returns false until the next
        // invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
