/*
 * Concrete binding for activity_forget_password: maps the layout's views into slots and hands
 * them to ActivityForgetPasswordBinding. The layout has no variables or expressions,
 * so binding only tracks a dirty flag.
 */
package com.ixsaria.main.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

/**
 * Turns an inflated activity_forget_password view tree into a typed binding. The public
 * constructor has mapBindings fill a 17-slot array, and the private constructor casts those slots
 * into the base class's view fields, tags the root and marks the binding dirty. No variable or
 * observable field is declared, so the only state is mDirtyFlags, guarded by the instance lock.
 * invalidateAll sets it, hasPendingBindings reads it, and executeBindings clears it without
 * touching any view.
 */
public class ActivityForgetPasswordBindingImpl extends ActivityForgetPasswordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry gives a layout view id its slot in the bindings array. Slot 0 is reserved for
        // the root LinearLayout, so these 16 ids take slots 1 to 16.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_rl, 1);
        sViewsWithIds.put(R.id.back_ivv, 2);
        sViewsWithIds.put(R.id.e1, 3);
        sViewsWithIds.put(R.id.email_cl, 4);
        sViewsWithIds.put(R.id.email_edt, 5);
        sViewsWithIds.put(R.id.e_tv, 6);
        sViewsWithIds.put(R.id.captcha_edt, 7);
        sViewsWithIds.put(R.id.code_tv, 8);
        sViewsWithIds.put(R.id.ps_tv, 9);
        sViewsWithIds.put(R.id.password_edt, 10);
        sViewsWithIds.put(R.id.password_cb, 11);
        sViewsWithIds.put(R.id.d1, 12);
        sViewsWithIds.put(R.id.do_cl, 13);
        sViewsWithIds.put(R.id.do_password_edt, 14);
        sViewsWithIds.put(R.id.do_password_cb, 15);
        sViewsWithIds.put(R.id.login_tv, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityForgetPasswordBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is one slot for the root plus one for each mapped id. sIncludes is null because no
        // included layouts need slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityForgetPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. Arguments follow the base constructor's
        // parameter order, not slot order, so slot 2 comes first and slot 1 comes last. Each cast
        // must match the view type the layout gives that id, or construction fails with a
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.CheckBox) bindings[15]
            , (android.widget.EditText) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[16]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.EditText) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag that mapBindings read from the root, before setRootTag attaches
        // this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This runs after the field initializer, so it replaces the all-ones start value with 1
        // and queues the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value means a rebind is pending. Bit 0 is the only bit this binding
                // ever sets.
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
            // No variables exist, so both the id and the value are ignored and every call reports
            // true.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero tracked fields there is never a change to react to, so no rebind is requested
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to apply to the views. Zeroing the flag makes hasPendingBindings
            // report false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
