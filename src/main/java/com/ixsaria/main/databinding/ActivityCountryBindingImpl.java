/*
 * Creates the activity_country binding by locating seven child views through a static id-to-slot
 * table. The constructor passes the cast slots to the base class and keeps the root as
 * mboundView0. Nothing is bound from data: invalidateAll sets a one-bit dirty flag and requests a
 * rebind, and executeBindings simply clears it. Meanwhile hasPendingBindings reports whether that
 * flag is still set.
 */
package com.ixsaria.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsaria.main.R;

public class ActivityCountryBindingImpl extends ActivityCountryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots start at 1 because slot 0 holds the root. For example, R.id.search_edt maps to 5,
        // and bindings[5] becomes searchEdt.
        sViewsWithIds.put(R.id.title_rl, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.filter_ll, 3);
        sViewsWithIds.put(R.id.search_iv, 4);
        sViewsWithIds.put(R.id.search_edt, 5);
        sViewsWithIds.put(R.id.country_rv, 6);
        sViewsWithIds.put(R.id.empty_data_tv, 7);
    }
    @NonNull
    private final RelativeLayout mboundView0;

    public ActivityCountryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 counts the root plus the seven mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityCountryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index order here follows the field order of the base constructor, not slot order. Each
        // cast must match the view type found at that slot.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (RecyclerView) bindings[6]
            , (AppCompatTextView) bindings[7]
            , (LinearLayout) bindings[3]
            , (EditText) bindings[5]
            , (ImageView) bindings[4]
            , (RelativeLayout) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root is a RelativeLayout. Its tag is cleared so setRootTag can attach this binding
        // to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after the field initializer, so mDirtyFlags drops from all ones to 0x1 and a
        // rebind is queued.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes and reads of mDirtyFlags all happen under this same lock.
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
            // No variable is stored; true is returned for any id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed local fields, no change ever needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The pass only resets the flag, leaving every view as inflated.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
