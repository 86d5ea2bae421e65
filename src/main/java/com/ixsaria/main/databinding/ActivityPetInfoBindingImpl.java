/*
 * Connects the layout's views to the typed fields of the class it extends, with no variables or
 * expressions bound. The public constructor has mapBindings walk the inflated root and fill a
 * 44-slot array, using sViewsWithIds to decide which view goes in which slot. The private
 * constructor then casts each slot and hands the views to the superclass, tags the root, and
 * schedules one rebind through invalidateAll. mDirtyFlags is the only state and is guarded by this
 * object's lock: invalidateAll sets it, executeBindings clears it, and hasPendingBindings reports
 * it.
 */
package com.ixsaria.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

public class ActivityPetInfoBindingImpl extends ActivityPetInfoBinding  {

    /**
     * No other layouts are included, so null is given to mapBindings for the include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the ids
     * fill slots 1 to 43. For example, the view with id back_iv is stored at bindings[2] during
     * the walk.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_rl, 1);
        sViewsWithIds.put(R.id.back_iv, 2);
        sViewsWithIds.put(R.id.user_icon_rl, 3);
        sViewsWithIds.put(R.id.user_icon_iv, 4);
        sViewsWithIds.put(R.id.add_iv, 5);
        sViewsWithIds.put(R.id.pet_name, 6);
        sViewsWithIds.put(R.id.zan_iv, 7);
        sViewsWithIds.put(R.id.zan_tv, 8);
        sViewsWithIds.put(R.id.friend_iv, 9);
        sViewsWithIds.put(R.id.follow_iv, 10);
        sViewsWithIds.put(R.id.fans_iv, 11);
        sViewsWithIds.put(R.id.pet_info_rl, 12);
        sViewsWithIds.put(R.id.pet_info_iv, 13);
        sViewsWithIds.put(R.id.works_rl, 14);
        sViewsWithIds.put(R.id.mine_iv, 15);
        sViewsWithIds.put(R.id.video_rl, 16);
        sViewsWithIds.put(R.id.video_iv, 17);
        sViewsWithIds.put(R.id.quick_rl, 18);
        sViewsWithIds.put(R.id.quick_iv, 19);
        sViewsWithIds.put(R.id.gps_ll, 20);
        sViewsWithIds.put(R.id.gps_icon, 21);
        sViewsWithIds.put(R.id.device_tv, 22);
        sViewsWithIds.put(R.id.device_value_tv, 23);
        sViewsWithIds.put(R.id.copy_did_tv, 24);
        sViewsWithIds.put(R.id.imei_tv, 25);
        sViewsWithIds.put(R.id.imei_value_tv, 26);
        sViewsWithIds.put(R.id.copy_imei_tv, 27);
        sViewsWithIds.put(R.id.iccid_tv, 28);
        sViewsWithIds.put(R.id.iccid_value_tv, 29);
        sViewsWithIds.put(R.id.copy_iccid_tv, 30);
        sViewsWithIds.put(R.id.device_info_iv, 31);
        sViewsWithIds.put(R.id.into_iiv, 32);
        sViewsWithIds.put(R.id.aborad_rl, 33);
        sViewsWithIds.put(R.id.icon_tc, 34);
        sViewsWithIds.put(R.id.title_service_tv, 35);
        sViewsWithIds.put(R.id.name_ttv, 36);
        sViewsWithIds.put(R.id.package_name_tv, 37);
        sViewsWithIds.put(R.id.status_ttv, 38);
        sViewsWithIds.put(R.id.status_tv, 39);
        sViewsWithIds.put(R.id.day_ttv, 40);
        sViewsWithIds.put(R.id.default_t, 41);
        sViewsWithIds.put(R.id.see_ttv, 42);
        sViewsWithIds.put(R.id.delete_tv, 43);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * The slot count 44 is the 43 mapped ids plus the root at slot 0. If an id is added to
     * sViewsWithIds with a higher slot, this count must rise with it.
     */
    public ActivityPetInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 44, sIncludes, sViewsWithIds));
    }
    private ActivityPetInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes its views in its own parameter order, not in slot order, so each
        // argument names its slot and casts it to the declared widget type. For example, the
        // second argument comes from bindings[5] (add_iv) and the third from bindings[2]
        // (back_iv). A wrong index, or a layout view of another type, fails here with a
        // ClassCastException. The leading 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[43]
            , (android.view.View) bindings[31]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[35]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.ixsaria.main.widget.ImageViewPlus) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // The root always sits at slot 0 and is cast to ConstraintLayout, so the layout's top
        // element must be of that type.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag now that mapBindings has finished reading the layout.
        this.mboundView0.setTag(null);
        // Links the root view to this binding so that a later lookup on that view finds this
        // object.
        setRootTag(root);
        // Must come last, after every field is assigned, because it schedules executeBindings. It
        // also lowers mDirtyFlags from all bits set to just the first bit.
        invalidateAll();
    }

    /**
     * Sets the single dirty bit under the lock, then asks for a rebind outside the lock, so the
     * scheduled executeBindings sees a non-zero flag. No other method here sets bits.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports true from construction or the last invalidateAll until executeBindings has zeroed
     * the flags. The read takes the same lock as the writes, so it sees their latest value.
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
     * Keeps nothing and answers true for every variableId. No field here receives a variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * With no observable objects registered, no change is ever reported and nothing is marked
     * dirty from here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    /**
     * There are no expressions to evaluate, so a rebind only zeroes the dirty flags, which turns
     * hasPendingBindings back to false.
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
