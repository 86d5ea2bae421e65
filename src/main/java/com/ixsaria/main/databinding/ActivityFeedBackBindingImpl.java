/*
 * Concrete binding for activity_feed_back that locates its nineteen views in one traversal and has
 * no bound variables. Construction maps IDs to array slots, forwards the views to the parent
 * constructor, tags the root and invalidates. The dirty-flag lifecycle still runs: invalidateAll
 * sets a bit and requests a rebind, executeBindings resets the flags, and hasPendingBindings reads
 * them. Every access to mDirtyFlags is synchronized on this instance.
 */
package com.ixsaria.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

public class ActivityFeedBackBindingImpl extends ActivityFeedBackBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lookup from view ID to bindings-array index. Index 0 belongs to the root ConstraintLayout,
     * so the entries run from 1 to 19.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_rl, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.picture_tv, 3);
        sViewsWithIds.put(R.id.picture_ll, 4);
        sViewsWithIds.put(R.id.one_siv, 5);
        sViewsWithIds.put(R.id.one_delete_iv, 6);
        sViewsWithIds.put(R.id.two_siv, 7);
        sViewsWithIds.put(R.id.two_delete_iv, 8);
        sViewsWithIds.put(R.id.three_siv, 9);
        sViewsWithIds.put(R.id.three_delete_iv, 10);
        sViewsWithIds.put(R.id.feed_aaa, 11);
        sViewsWithIds.put(R.id.chose_item_rl, 12);
        sViewsWithIds.put(R.id.feedback_type_tv, 13);
        sViewsWithIds.put(R.id.feedback_tv, 14);
        sViewsWithIds.put(R.id.middle_rl, 15);
        sViewsWithIds.put(R.id.reason_edt, 16);
        sViewsWithIds.put(R.id.text_count_tv, 17);
        sViewsWithIds.put(R.id.most_size, 18);
        sViewsWithIds.put(R.id.submit_tv, 19);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityFeedBackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 slots are needed: the root at 0 plus the nineteen mapped views at 1 to 19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityFeedBackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Values are read out of array order to match the parent's parameter list. For example,
        // choseItemRl is bindings[12] because chose_item_rl maps to 12, and submitTv is
        // bindings[19].
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[6]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[16]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[10]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root view's own tag before setRootTag records this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the new binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means pending, so one bit suffices.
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
        // No variables are declared, so every ID and value is ignored and true is returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flags only, because the layout has no expressions to push into views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
