/*
 * Gives the bind-device screen typed access to its views, with no data expressions. A static table
 * pairs each view id with a slot index. The public constructor has mapBindings fill a 47-slot
 * array from the view tree, and the private constructor casts each slot and passes it to the
 * parent. The only state is one long of dirty flags under the instance lock: invalidateAll sets
 * it, executeBindings clears it, and hasPendingBindings reads it.
 */
package com.ixsaria.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

public class ActivityBindDeviceBindingImpl extends ActivityBindDeviceBinding  {

    /**
     * No included layouts are declared, so mapBindings gets null here and reserves no include
     * slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Keys are view resource ids and values are indexes into the bindings array. Index 0 is
        // kept for the root view, so the table starts at 1. For example, R.id.address_edt maps to
        // 45, and bindings[45] becomes the first view handed to the parent constructor. A new view
        // in the layout needs an entry here, a larger array size and a matching argument below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_rl, 1);
        sViewsWithIds.put(R.id.return_iv, 2);
        sViewsWithIds.put(R.id.user_icon_rl, 3);
        sViewsWithIds.put(R.id.user_icon_iv, 4);
        sViewsWithIds.put(R.id.dog_tv, 5);
        sViewsWithIds.put(R.id.dog, 6);
        sViewsWithIds.put(R.id.dog_view, 7);
        sViewsWithIds.put(R.id.cat_tv, 8);
        sViewsWithIds.put(R.id.cat, 9);
        sViewsWithIds.put(R.id.cat_view, 10);
        sViewsWithIds.put(R.id.red_star6, 11);
        sViewsWithIds.put(R.id.p_cl, 12);
        sViewsWithIds.put(R.id.p1, 13);
        sViewsWithIds.put(R.id.scan_ivv, 14);
        sViewsWithIds.put(R.id.devices_tv, 15);
        sViewsWithIds.put(R.id.eq_iv, 16);
        sViewsWithIds.put(R.id.red_star4, 17);
        sViewsWithIds.put(R.id.ps_tv, 18);
        sViewsWithIds.put(R.id.color_rg, 19);
        sViewsWithIds.put(R.id.one_rb, 20);
        sViewsWithIds.put(R.id.two_rb, 21);
        sViewsWithIds.put(R.id.three_rb, 22);
        sViewsWithIds.put(R.id.four_rb, 23);
        sViewsWithIds.put(R.id.five_rb, 24);
        sViewsWithIds.put(R.id.six_rb, 25);
        sViewsWithIds.put(R.id.red_star1, 26);
        sViewsWithIds.put(R.id.ming_tv, 27);
        sViewsWithIds.put(R.id.name_edt, 28);
        sViewsWithIds.put(R.id.red_star10, 29);
        sViewsWithIds.put(R.id.ming11_tv, 30);
        sViewsWithIds.put(R.id.kind_tv, 31);
        sViewsWithIds.put(R.id.red_s, 32);
        sViewsWithIds.put(R.id.b_cl, 33);
        sViewsWithIds.put(R.id.b1, 34);
        sViewsWithIds.put(R.id.birthday_tv, 35);
        sViewsWithIds.put(R.id.red_star8, 36);
        sViewsWithIds.put(R.id.ming3_tv, 37);
        sViewsWithIds.put(R.id.weight_tv, 38);
        sViewsWithIds.put(R.id.sex_rg, 39);
        sViewsWithIds.put(R.id.rb_boy, 40);
        sViewsWithIds.put(R.id.rb_girl, 41);
        sViewsWithIds.put(R.id.red_star0, 42);
        sViewsWithIds.put(R.id.email_cl, 43);
        sViewsWithIds.put(R.id.e1, 44);
        sViewsWithIds.put(R.id.address_edt, 45);
        sViewsWithIds.put(R.id.binding_device_btn, 46);
    }
    /**
     * The root RelativeLayout, taken from slot 0; this class uses it only to clear its tag.
     */
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public ActivityBindDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 47 covers slot 0 for the root plus slots 1 to 46 from the table. A smaller
        // number would drop the highest slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 47, sIncludes, sViewsWithIds));
    }
    private ActivityBindDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the view class the layout declares, so a type change in the layout
        // throws ClassCastException here. Arguments follow the parent's parameter order, not slot
        // order. Swapping two same-typed views would still compile but bind the wrong ones. The
        // leading 0 is the number of observed local fields, which is why onFieldChange has nothing
        // to react to.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[45]
            , (android.widget.TextView) bindings[34]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.view.View) bindings[10]
            , (android.widget.RadioGroup) bindings[19]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[44]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[43]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.RadioButton) bindings[24]
            , (android.widget.RadioButton) bindings[23]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[27]
            , (android.widget.EditText) bindings[28]
            , (android.widget.RadioButton) bindings[20]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.TextView) bindings[18]
            , (android.widget.RadioButton) bindings[40]
            , (android.widget.RadioButton) bindings[41]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RadioGroup) bindings[39]
            , (android.widget.RadioButton) bindings[25]
            , (android.widget.RadioButton) bindings[22]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RadioButton) bindings[21]
            , (com.ixsaria.main.widget.ImageViewPlus) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[38]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag left on the root view before setRootTag records this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after the field initializer set every dirty bit, narrows the flags to 1 and
        // schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write and the clear in executeBindings from interleaving across
        // threads.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true from construction, or from any invalidateAll, until executeBindings resets
        // the flags to 0.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, yet every id returns true and the value is discarded.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no expressions to evaluate, a rebind only resets the flags, which turns
        // hasPendingBindings false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
