/*
 * Concrete binding for activity_guide: maps the layout's views into slots and hands
 * them to ActivityGuideBinding. The layout has no variables or expressions,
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
 * Fills ActivityGuideBinding's fields from an inflated activity_guide tree. The public constructor
 * asks mapBindings for a 15-slot array, using sViewsWithIds to place each id. The private
 * constructor then casts each slot into the base constructor, clears the root tag, registers the
 * binding on the root, and calls invalidateAll. invalidateAll sets mDirtyFlags to 1 and requests a
 * rebind. executeBindings later only resets the flag to 0, because the layout binds no data.
 */
public class ActivityGuideBindingImpl extends ActivityGuideBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 belongs to the root LinearLayout, and these 14 ids fill slots 1 to 14. A view id
        // added to the layout needs an entry here to be captured.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_iv, 1);
        sViewsWithIds.put(R.id.one_ll, 2);
        sViewsWithIds.put(R.id.top_iv, 3);
        sViewsWithIds.put(R.id.bt_tv_next, 4);
        sViewsWithIds.put(R.id.two_rl, 5);
        sViewsWithIds.put(R.id.top_image_iv, 6);
        sViewsWithIds.put(R.id.device_no_line_tv, 7);
        sViewsWithIds.put(R.id.to_live_tv, 8);
        sViewsWithIds.put(R.id.three_cl, 9);
        sViewsWithIds.put(R.id.middle_iv, 10);
        sViewsWithIds.put(R.id.no_line_back, 11);
        sViewsWithIds.put(R.id.four_rl, 12);
        sViewsWithIds.put(R.id.video_img, 13);
        sViewsWithIds.put(R.id.welcome_tv, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityGuideBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots: the root plus the 14 mapped ids. A smaller count would leave the higher slots
        // out of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityGuideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to the base constructor's parameter list. For example, slot 1
        // (back_iv) is first, slot 12 (four_rl) is fourth, and slot 3 (top_iv) is eleventh, so a
        // swapped index would give a field the wrong view or a failed cast.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[14]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaching the binding to the root lets it be looked up later from that view.
        setRootTag(root);
        // The field initializer has already run, so the all-ones value is replaced by 1 here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used. Any non-zero value counts as pending in hasPendingBindings.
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
            // No variables are declared, so any id is accepted and the value is dropped.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag inside the same lock used by invalidateAll keeps a concurrent
            // invalidation from being lost between the check and the reset.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
