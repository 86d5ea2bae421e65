/*
 * Concrete binding for activity_login: one mapBindings pass collects the root and the 26
 * id-bearing views into an array, and the private constructor casts each slot into the matching
 * parent field. The layout has no binding expressions, so onFieldChange and executeBindings do
 * nothing beyond handling the dirty flag. invalidateAll marks one bit, requestRebind lets
 * ViewDataBinding run executeBindings later, and that run clears the bit.
 */
package com.ixsaria.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

public class ActivityLoginBindingImpl extends ActivityLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers follow the ids' order in this table and start at 1, because slot 0 holds
        // the root element. Example: R.id.password_login_edt is slot 11, and the constructor
        // passes bindings[11] as passwordLoginEdt.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_rl, 1);
        sViewsWithIds.put(R.id.login_back, 2);
        sViewsWithIds.put(R.id.login_country_tv, 3);
        sViewsWithIds.put(R.id.email_phone_login_cl, 4);
        sViewsWithIds.put(R.id.line_1, 5);
        sViewsWithIds.put(R.id.ming_tv, 6);
        sViewsWithIds.put(R.id.email_login_edt, 7);
        sViewsWithIds.put(R.id.vv, 8);
        sViewsWithIds.put(R.id.line_2, 9);
        sViewsWithIds.put(R.id.pass_tv, 10);
        sViewsWithIds.put(R.id.password_login_edt, 11);
        sViewsWithIds.put(R.id.password_cb, 12);
        sViewsWithIds.put(R.id.line_2_hone, 13);
        sViewsWithIds.put(R.id.captcha_name_tv, 14);
        sViewsWithIds.put(R.id.captcha_login_edt, 15);
        sViewsWithIds.put(R.id.captcha_tv, 16);
        sViewsWithIds.put(R.id.line3, 17);
        sViewsWithIds.put(R.id.ivv, 18);
        sViewsWithIds.put(R.id.email_phone_change_tv, 19);
        sViewsWithIds.put(R.id.forget_password_tv, 20);
        sViewsWithIds.put(R.id.login_tv, 21);
        sViewsWithIds.put(R.id.no_tv, 22);
        sViewsWithIds.put(R.id.checkbox, 23);
        sViewsWithIds.put(R.id.xy_tv, 24);
        sViewsWithIds.put(R.id.face_book_iv, 25);
        sViewsWithIds.put(R.id.google_iv, 26);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 slots: the root at 0 plus 26 ids numbered 1 to 26. A smaller count would leave no
        // room for the highest slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. Each cast must match the widget type
        // declared for that id in the layout; otherwise a ClassCastException is thrown here while
        // the binding is being built.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.CheckBox) bindings[23]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[13]
            , (android.view.View) bindings[17]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[10]
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.EditText) bindings[11]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[24]
            );
        // Slot 0 is the ConstraintLayout at the root. Its tag is cleared after mapping, and the
        // binding is then stored on root through setRootTag.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with a pending binding, so the first scheduled pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that invalidateAll and executeBindings use, so a
        // caller on another thread sees a current value.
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
        return variableSet;
    }

    /**
     * Returns false for every id, since no observable objects were registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to push to views, so executing only resets the flag to clean.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
