/*
 * Ties the create-WiFi-fence layout's views to typed fields. The public constructor walks the
 * inflated tree once with mapBindings, using the static id-to-slot table to collect thirteen
 * views, and the private constructor hands them to the superclass in its parameter order. The
 * layout binds no variables and observes no fields. So the dirty flags, set by invalidateAll,
 * cleared by executeBindings and read by hasPendingBindings, only track whether the one initial
 * pass has run.
 */
package com.ixsaria.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;
import com.ixsaria.main.widget.ImageViewPlus;

public class ActivityCreateWiFiFenceBindingImpl extends ActivityCreateWiFiFenceBinding {

    /**
     * No included layouts are declared, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, leaving slot 0 for the root; the
        // largest slot, 12, fixes the array size of 13 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_rl, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.user_icon_rl, 3);
        sViewsWithIds.put(R.id.user_icon_iv, 4);
        sViewsWithIds.put(R.id.map_container, 5);
        sViewsWithIds.put(R.id.bottom_cl, 6);
        sViewsWithIds.put(R.id.edt, 7);
        sViewsWithIds.put(R.id.delete_iv, 8);
        sViewsWithIds.put(R.id.sure_tv, 9);
        sViewsWithIds.put(R.id.wifi_type_rg, 10);
        sViewsWithIds.put(R.id.home_rb, 11);
        sViewsWithIds.put(R.id.company_rb, 12);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * All bits are set at construction, so hasPendingBindings reports true before invalidateAll
     * narrows the flags to 0x1 and the first executeBindings clears them.
     */
    private long mDirtyFlags = -1L;

    public ActivityCreateWiFiFenceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityCreateWiFiFenceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed. Each cast follows the slot table: back_iv
        // was put at 2, so bindings[2] becomes the first view argument as an ImageView.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ConstraintLayout) bindings[6]
            , (RadioButton) bindings[12]
            , (ImageView) bindings[8]
            , (EditText) bindings[7]
            , (RadioButton) bindings[11]
            , (FrameLayout) bindings[5]
            , (TextView) bindings[9]
            , (RelativeLayout) bindings[1]
            , (ImageViewPlus) bindings[4]
            , (RelativeLayout) bindings[3]
            , (RadioGroup) bindings[10]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag mapBindings matched on for the root; setRootTag then marks root with this
        // binding so the binding can be looked up from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Held under the binding's lock because requestRebind may later run executeBindings, which
        // clears the same flags.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and returns true for any variableId, since executeBindings reads no
        // variable.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with zero local fields, no observable change ever marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the dirty flags; no expressions are evaluated, so views keep whatever values
        // are set on them directly.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
