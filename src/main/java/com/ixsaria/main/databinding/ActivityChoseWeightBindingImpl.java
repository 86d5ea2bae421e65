/*
 * Builds the weight screen's binding: it finds eight views by id, casts them, and hands them to
 * ActivityChoseWeightBinding in that class's parameter order. The root is a ConstraintLayout held
 * apart from the public fields. Because the layout has no expressions, rebinding only moves a
 * lock-guarded dirty-flag long between 1 (after invalidateAll) and 0 (after executeBindings).
 */
package com.ixsaria.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

public class ActivityChoseWeightBindingImpl extends ActivityChoseWeightBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight ids take slots 1 to 8, with the root at 0, which gives the size 9 passed to
        // mapBindings. save_tv holds the last slot.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_rl, 1);
        sViewsWithIds.put(R.id.weight_back_iv, 2);
        sViewsWithIds.put(R.id.arc_gauge_view, 3);
        sViewsWithIds.put(R.id.pet_weight_tv_during_value, 4);
        sViewsWithIds.put(R.id.current_status_ll, 5);
        sViewsWithIds.put(R.id.current_weight_status, 6);
        sViewsWithIds.put(R.id.process_weight_tv, 7);
        sViewsWithIds.put(R.id.save_tv, 8);
    }
    /**
     * Unlike the address screen, this root is a ConstraintLayout, and the cast on slot 0 depends
     * on that.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ActivityChoseWeightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityChoseWeightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3, arc_gauge_view, is cast to ArcGaugeView and passed first to match the parent's
        // parameter order.
        super(bindingComponent, root, 0
            , (com.ixsaria.main.ui.bind_device.weight.ArcGaugeView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called last, so the first rebind is requested only after every field is set.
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
        // Reads under the same lock that invalidateAll and executeBindings use, so a flag written
        // on another thread is seen.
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
        // No observables are tracked, which matches the 0 local fields passed to the parent.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to evaluate, so clearing the flags is the whole rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
