/*
 * Finds the pet messages layout's views and passes them, typed, to the class it extends. There are
 * no variables or expressions behind them. mapBindings fills a 22-slot array by matching view ids
 * against sViewsWithIds. The private constructor picks each slot out in the superclass's parameter
 * order, then tags the root and requests the first rebind. After that, the only activity is the
 * dirty-flag cycle: invalidateAll raises the flag under the lock, and executeBindings lowers it.
 */
package com.ixsaria.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

public class ActivityPetMessagesBindingImpl extends ActivityPetMessagesBinding  {

    /**
     * Null because the layout pulls in no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each id a slot from 1 to 21, leaving 0 for the root. For example, name_edt is found
     * and stored at bindings[10].
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_rl, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.color_rg, 3);
        sViewsWithIds.put(R.id.one_rb, 4);
        sViewsWithIds.put(R.id.two_rb, 5);
        sViewsWithIds.put(R.id.three_rb, 6);
        sViewsWithIds.put(R.id.four_rb, 7);
        sViewsWithIds.put(R.id.five_rb, 8);
        sViewsWithIds.put(R.id.six_rb, 9);
        sViewsWithIds.put(R.id.name_edt, 10);
        sViewsWithIds.put(R.id.birthday_rl, 11);
        sViewsWithIds.put(R.id.birthday_tv, 12);
        sViewsWithIds.put(R.id.age_tv, 13);
        sViewsWithIds.put(R.id.type_tv, 14);
        sViewsWithIds.put(R.id.breed_tv, 15);
        sViewsWithIds.put(R.id.gender_tv, 16);
        sViewsWithIds.put(R.id.weight_rl, 17);
        sViewsWithIds.put(R.id.weight_tv, 18);
        sViewsWithIds.put(R.id.neutered_tv, 19);
        sViewsWithIds.put(R.id.address_edt, 20);
        sViewsWithIds.put(R.id.commit_tv, 21);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * 22 slots cover the 21 mapped ids plus the root. Adding an id at slot 22 would need this
     * count raised to 23.
     */
    public ActivityPetMessagesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityPetMessagesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass's parameter order, so the slots are not read in
        // sequence. For example, the first argument is the EditText at bindings[20] (address_edt),
        // and the fourth is the RelativeLayout at bindings[11] (birthday_rl). If the layout
        // changes a view's class, the matching cast throws. The 0 means no observable fields are
        // watched.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[20]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.RadioGroup) bindings[3]
            , (android.widget.TextView) bindings[21]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.TextView) bindings[16]
            , (android.widget.EditText) bindings[10]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.TextView) bindings[14]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            );
        // Here the root at slot 0 is a RelativeLayout, so the layout must keep that element type
        // at its top.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain tag once the mapping walk has used it.
        this.mboundView0.setTag(null);
        // Ties the root to this binding so that a lookup on that view returns this object.
        setRootTag(root);
        // Runs only after all fields are set, because it queues a rebind. It also replaces the
        // field's initial all-bits value with 1.
        invalidateAll();
    }

    /**
     * The flag is written under the lock, but requestRebind is called after the lock is released.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True until executeBindings has run since the last invalidation. The locked read keeps it
     * consistent with writes on other threads.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores both arguments and returns true for any id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Never reports a change, since nothing observable is registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    /**
     * The whole rebind is clearing the flags, after which hasPendingBindings answers false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
