/*
 * Binds the OTA screen layout to typed view fields and has no data variables. The static map
 * assigns 26 view ids to slots 1 through 26. mapBindings fills an array of 27 views with the root
 * in slot 0, and the private constructor passes each slot to the superclass in that constructor's
 * parameter order. A single dirty-flag long, guarded by synchronizing on the binding, is set by
 * invalidateAll, read by hasPendingBindings and cleared by executeBindings, which has no
 * expressions to evaluate.
 */
package com.ixsaria.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsaria.main.R;

public class ActivityOtaBindingImpl extends ActivityOtaBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers are indices into the array that mapBindings returns. Each must be unique
        // and below 27, and slot 0 stays reserved for the root view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_rl, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.has_update_cl, 3);
        sViewsWithIds.put(R.id.top_ll, 4);
        sViewsWithIds.put(R.id.icon_small_iv, 5);
        sViewsWithIds.put(R.id.tips_hint_tv, 6);
        sViewsWithIds.put(R.id.update_version_tv, 7);
        sViewsWithIds.put(R.id.new_version_tv, 8);
        sViewsWithIds.put(R.id.updating_btn_tv, 9);
        sViewsWithIds.put(R.id.file_size_tv, 10);
        sViewsWithIds.put(R.id.middle_line_vvv, 11);
        sViewsWithIds.put(R.id.current_version_tv, 12);
        sViewsWithIds.put(R.id.has_current_version, 13);
        sViewsWithIds.put(R.id.updating_cl, 14);
        sViewsWithIds.put(R.id.updating_version_tv, 15);
        sViewsWithIds.put(R.id.ing_version_tv, 16);
        sViewsWithIds.put(R.id.description_tv, 17);
        sViewsWithIds.put(R.id.updating_tips_tv, 18);
        sViewsWithIds.put(R.id.progress_bar, 19);
        sViewsWithIds.put(R.id.middle_line_vvv1, 20);
        sViewsWithIds.put(R.id.current_version_tv_aa, 21);
        sViewsWithIds.put(R.id.ing_current_version, 22);
        sViewsWithIds.put(R.id.no_update_cl, 23);
        sViewsWithIds.put(R.id.update_finish_iv, 24);
        sViewsWithIds.put(R.id.is_best_version_tv, 25);
        sViewsWithIds.put(R.id.best_current_verson, 26);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityOtaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is one slot for the root plus the 26 mapped ids. Adding an id without raising this
        // size would leave the new slot outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActivityOtaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass constructor's parameter order, not slot order, so
        // bindings[2] goes first and bindings[26] second. Reordering them assigns views to the
        // wrong fields or fails a cast. The 0 means no observable fields are tracked, which is why
        // onFieldChange never has work.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[25]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[20]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (android.widget.ProgressBar) bindings[19]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[15]
            );
        // The root has no id in the map, so it is reached only through slot 0 and is kept here
        // instead of being passed to the superclass.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last so the first rebind is requested only after every field and the root tag are
        // in place.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag bit used, and any nonzero value marks a pending rebind.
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
            // No layout variables exist, so both arguments are ignored and true is returned for
            // every id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is all a rebind does, since the layout binds no expressions. After
            // this, hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
