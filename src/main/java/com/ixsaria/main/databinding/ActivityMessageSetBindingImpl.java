/*
 * Concrete binding for the message-settings layout. A static table gives 39 view ids slot indexes
 * 1 to 39. The public constructor has mapBindings fill a 40-slot array from the inflated root, and
 * the private one casts each slot into the parent's typed fields. The root ConstraintLayout in
 * slot 0 has no parent field, so this class keeps it privately. No variables or observed fields
 * exist, so binding passes only clear a dirty flag.
 */
package com.ixsaria.main.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

/**
 * The dirty field mDirtyFlags starts with every bit set. The constructor's invalidateAll narrows
 * it to 0x1, and executeBindings resets it to 0.
 */
public class ActivityMessageSetBindingImpl extends ActivityMessageSetBinding  {

    /**
     * Null because the layout pulls in no include layouts, so every slot is a plain view.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots are handed out in the order the ids appear, row by row. For example, the sos row takes
     * 4 to 7 as container, icon, label and check box. Each index must be unique and below 40.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_rl, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.warning_tv, 3);
        sViewsWithIds.put(R.id.sos_rl, 4);
        sViewsWithIds.put(R.id.sos_iv, 5);
        sViewsWithIds.put(R.id.sos_tv, 6);
        sViewsWithIds.put(R.id.sos_cb, 7);
        sViewsWithIds.put(R.id.fence_rl, 8);
        sViewsWithIds.put(R.id.fence_iv, 9);
        sViewsWithIds.put(R.id.fence_tv, 10);
        sViewsWithIds.put(R.id.fence_cb, 11);
        sViewsWithIds.put(R.id.device_ll, 12);
        sViewsWithIds.put(R.id.device_tv, 13);
        sViewsWithIds.put(R.id.device_error_rl, 14);
        sViewsWithIds.put(R.id.device_error_iv, 15);
        sViewsWithIds.put(R.id.device_error_tv, 16);
        sViewsWithIds.put(R.id.device_error_cb, 17);
        sViewsWithIds.put(R.id.device_share_rl, 18);
        sViewsWithIds.put(R.id.device_share_iv, 19);
        sViewsWithIds.put(R.id.device_share_tv, 20);
        sViewsWithIds.put(R.id.device_share_cb, 21);
        sViewsWithIds.put(R.id.social_tv, 22);
        sViewsWithIds.put(R.id.fan_rl, 23);
        sViewsWithIds.put(R.id.fan_iv, 24);
        sViewsWithIds.put(R.id.fan_tv, 25);
        sViewsWithIds.put(R.id.fan_cb, 26);
        sViewsWithIds.put(R.id.collect_rl, 27);
        sViewsWithIds.put(R.id.collect_iv, 28);
        sViewsWithIds.put(R.id.collect_tv, 29);
        sViewsWithIds.put(R.id.collect_cb, 30);
        sViewsWithIds.put(R.id.comment_rl, 31);
        sViewsWithIds.put(R.id.comment_iv, 32);
        sViewsWithIds.put(R.id.comment_tv, 33);
        sViewsWithIds.put(R.id.comment_cb, 34);
        sViewsWithIds.put(R.id.follow_rl, 35);
        sViewsWithIds.put(R.id.follow_iv, 36);
        sViewsWithIds.put(R.id.follow_tv, 37);
        sViewsWithIds.put(R.id.follow_cb, 38);
        // bottom_tv takes the last index, 39, which is why the array passed to mapBindings has
        // size 40.
        sViewsWithIds.put(R.id.bottom_tv, 39);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * 40 is one root slot plus 39 id slots; mapBindings returns the views at those indexes.
     */
    public ActivityMessageSetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow ActivityMessageSetBinding's alphabetical parameter order, not slot order.
     * For example, backIv is slot 2, bottomTv is slot 39 and collectCb is slot 30. The leading 0
     * says there are no local observable fields.
     */
    private ActivityMessageSetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[39]
            , (android.widget.CheckBox) bindings[30]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.TextView) bindings[29]
            , (android.widget.CheckBox) bindings[34]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.TextView) bindings[33]
            , (android.widget.CheckBox) bindings[17]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.CheckBox) bindings[21]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[13]
            , (android.widget.CheckBox) bindings[26]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.TextView) bindings[25]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.CheckBox) bindings[38]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.RelativeLayout) bindings[35]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[22]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 is the root ConstraintLayout; it has no parent field, so this class keeps it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Removes the layout tag from the root once it is mapped. setRootTag then records this
        // binding on the root for later bind lookups.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Queues the first binding pass, so hasPendingBindings is true until executeBindings runs.
        invalidateAll();
    }

    /**
     * Sets the one dirty bit under the object lock before scheduling the rebind, so a pass running
     * on another thread sees a consistent flag.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set. The lock matches the one taken by invalidateAll and
     * executeBindings.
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
     * Accepts any variable id and value and reports true without storing anything, because the
     * layout declares no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Returns false, so no observed change can make this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With no expressions to evaluate, a binding pass only clears the flags.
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
