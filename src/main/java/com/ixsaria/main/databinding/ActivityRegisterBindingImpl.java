/*
 * Concrete binding for activity_register: maps the layout's views into slots and hands
 * them to ActivityRegisterBinding. The layout has no variables or expressions,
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
 * Construction maps sixteen ids into slots, casts each slot to its widget type, passes the views
 * in the parent's alphabetical order and leaves one rebind pending.
 */
public class ActivityRegisterBindingImpl extends ActivityRegisterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 16 in the order listed, because slot 0 is the root; the last id,
        // commit_tv, takes slot 16.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.return_iv, 1);
        sViewsWithIds.put(R.id.user_icon_rl, 2);
        sViewsWithIds.put(R.id.user_icon_iv, 3);
        sViewsWithIds.put(R.id.ming_edt, 4);
        sViewsWithIds.put(R.id.email_edt, 5);
        sViewsWithIds.put(R.id.captcha_edt, 6);
        sViewsWithIds.put(R.id.captcha_tv, 7);
        sViewsWithIds.put(R.id.password_edt, 8);
        sViewsWithIds.put(R.id.password_cb, 9);
        sViewsWithIds.put(R.id.do_password_edt, 10);
        sViewsWithIds.put(R.id.do_password_cb, 11);
        sViewsWithIds.put(R.id.phone_ll, 12);
        sViewsWithIds.put(R.id.phone_edt, 13);
        sViewsWithIds.put(R.id.checkbox, 14);
        sViewsWithIds.put(R.id.bt_tv, 15);
        sViewsWithIds.put(R.id.commit_tv, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityRegisterBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots: the root at 0 plus sixteen ids, so the size stays one more than the largest
        // slot number, 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityRegisterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order. bt_tv has slot 15 but is the first argument
        // because btTv comes first alphabetically, and ming_edt at slot 4 is the ninth argument.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[15]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.CheckBox) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (com.ixsaria.main.widget.ImageViewPlus) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            );
        // The root LinearLayout is slot 0 and is kept here rather than in the parent.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the inflated root carried.
        this.mboundView0.setTag(null);
        // Records this binding on the root for later lookup.
        setRootTag(root);
        // Sets the dirty flag and requests the initial pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is ever set.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings, which clears the flag.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Stays true until the scheduled pass has run.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Accepts any id and drops the value.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no change is reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Uses the same lock as invalidateAll and hasPendingBindings, so the flag is read and
            // written consistently.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
