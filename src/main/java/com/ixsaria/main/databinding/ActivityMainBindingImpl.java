/*
 * Turns an already inflated main activity view tree into typed view references. The static id
 * table gives each view id a slot index. The public constructor has mapBindings walk the root and
 * fill a 59-slot array. The private constructor casts each slot into the matching field of
 * ActivityMainBinding. The layout declares no variables and no observable fields, so the
 * dirty-flag methods below only track whether the first binding pass has run.
 */
package com.ixsaria.main.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.R;

/**
 * Slot 0 holds the root view and slots 1 to 58 hold the views listed in sViewsWithIds. Slot 1
 * becomes a nested LayoutCustomBottomNavBinding rather than a plain view.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding  {

    /**
     * Null, so mapBindings gets no include description and treats every id as an ordinary view,
     * including customBottomNav. That view is wrapped by hand in the private constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its index in the bindings array. Indexes must be unique and below the 59
     * passed to mapBindings. Adding a view means adding an entry here, raising that size and
     * passing the cast slot at the right parameter position of the super constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the only slot the constructor checks for null before use; it is handed to
        // LayoutCustomBottomNavBinding.bind.
        sViewsWithIds.put(R.id.customBottomNav, 1);
        sViewsWithIds.put(R.id.map_container, 2);
        sViewsWithIds.put(R.id.map_top, 3);
        sViewsWithIds.put(R.id.container_cl, 4);
        sViewsWithIds.put(R.id.hid_ll, 5);
        sViewsWithIds.put(R.id.sound_rl, 6);
        sViewsWithIds.put(R.id.sound_iv, 7);
        sViewsWithIds.put(R.id.loading_iv, 8);
        sViewsWithIds.put(R.id.sound_cb, 9);
        sViewsWithIds.put(R.id.lighting_rl, 10);
        sViewsWithIds.put(R.id.lighting_iv, 11);
        sViewsWithIds.put(R.id.loading_light_iv, 12);
        sViewsWithIds.put(R.id.led_rg, 13);
        sViewsWithIds.put(R.id.close_rb, 14);
        sViewsWithIds.put(R.id.white_rb, 15);
        sViewsWithIds.put(R.id.color_rb, 16);
        sViewsWithIds.put(R.id.address_ll, 17);
        sViewsWithIds.put(R.id.address_tv, 18);
        sViewsWithIds.put(R.id.set_iv, 19);
        sViewsWithIds.put(R.id.user_icon_rl, 20);
        sViewsWithIds.put(R.id.user_icon_iv, 21);
        sViewsWithIds.put(R.id.small_bluetooth_icon_iv, 22);
        sViewsWithIds.put(R.id.name_tv, 23);
        sViewsWithIds.put(R.id.signal_iv, 24);
        sViewsWithIds.put(R.id.power_level_iv, 25);
        sViewsWithIds.put(R.id.power_level_tv, 26);
        sViewsWithIds.put(R.id.distance_tv, 27);
        sViewsWithIds.put(R.id.distance_iv, 28);
        sViewsWithIds.put(R.id.speed_tv, 29);
        sViewsWithIds.put(R.id.speed_iv, 30);
        sViewsWithIds.put(R.id.out_iv, 31);
        sViewsWithIds.put(R.id.in_iv, 32);
        sViewsWithIds.put(R.id.right_ll, 33);
        sViewsWithIds.put(R.id.xm_bluetooth_iv, 34);
        sViewsWithIds.put(R.id.lt_dj_iv, 35);
        sViewsWithIds.put(R.id.lt_sp_iv, 36);
        sViewsWithIds.put(R.id.trace_btn, 37);
        sViewsWithIds.put(R.id.live_rl, 38);
        sViewsWithIds.put(R.id.live_iv, 39);
        sViewsWithIds.put(R.id.live_tv, 40);
        sViewsWithIds.put(R.id.live_anim_iv, 41);
        sViewsWithIds.put(R.id.s_h_v, 42);
        sViewsWithIds.put(R.id.live_btn_tv, 43);
        sViewsWithIds.put(R.id.map_left, 44);
        sViewsWithIds.put(R.id.to_pet_location_iv, 45);
        sViewsWithIds.put(R.id.refresh_location_iv, 46);
        sViewsWithIds.put(R.id.to_myself_location_iv, 47);
        sViewsWithIds.put(R.id.to_location_iv, 48);
        sViewsWithIds.put(R.id.to_charge_iv, 49);
        sViewsWithIds.put(R.id.to_line_iv, 50);
        sViewsWithIds.put(R.id.to_go_iv, 51);
        sViewsWithIds.put(R.id.fj_pet_iv, 52);
        sViewsWithIds.put(R.id.socket_iv, 53);
        sViewsWithIds.put(R.id.log_recyclerview, 54);
        sViewsWithIds.put(R.id.device_rl, 55);
        sViewsWithIds.put(R.id.viewPager, 56);
        sViewsWithIds.put(R.id.clickBlocker, 57);
        sViewsWithIds.put(R.id.nav_host_fragment, 58);
    }

    /**
     * 59 is one root slot plus the 58 id entries (highest index 58, nav_host_fragment).
     * mapBindings returns an Object[] indexed exactly as sViewsWithIds says.
     */
    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 59, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow the parameter order of the ActivityMainBinding constructor, not slot order.
     * For example, the first view argument is slot 17 (address_ll), then slot 18, then slot 57.
     * Many arguments share a type, so swapping two ImageView slots still compiles but wires the
     * wrong views. The leading 0 is the local field count: nothing is observed.
     */
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.view.View) bindings[57]
            , (android.widget.RadioButton) bindings[14]
            , (android.widget.RadioButton) bindings[16]
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            // included bottom navigation layout, bound only when present
            , bindings[1] != null ? LayoutCustomBottomNavBinding.bind((android.view.View) bindings[1]) : null
            , (android.widget.RelativeLayout) bindings[55]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.RadioGroup) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.TextView) bindings[43]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.RelativeLayout) bindings[38]
            , (android.widget.TextView) bindings[40]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[54]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[44]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[23]
            , (androidx.fragment.app.FragmentContainerView) bindings[58]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.LinearLayout) bindings[33]
            , (android.view.View) bindings[42]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[53]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.TextView) bindings[29]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.ImageView) bindings[37]
            , (com.ixsaria.main.widget.ImageViewPlus) bindings[21]
            , (android.widget.RelativeLayout) bindings[20]
            , (androidx.viewpager2.widget.ViewPager2) bindings[56]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.ImageView) bindings[34]
            );
        // container is cleared of its layout tag once it has been mapped, so the tag value does
        // not stay on the live view.
        this.container.setTag(null);
        // setRootTag records this binding on the root view, so a later bind on the same root can
        // find it.
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass. hasPendingBindings stays true
        // until executeBindings clears the flag.
        invalidateAll();
    }

    /**
     * Sets the single dirty bit 0x1 under the object lock, then asks the base class to schedule a
     * rebind. 0x1 is the only bit used because there are no variables or observed fields.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reads mDirtyFlags under the same lock that invalidateAll and executeBindings use.
     * mDirtyFlags starts with every bit set, so this returns true even before invalidateAll
     * narrows it to 0x1.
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
     * Ignores both arguments and reports success for any variable id; nothing is stored, since the
     * layout has no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Always returns false. With a local field count of 0 nothing is registered, so no field
     * change ever triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There are no expressions to evaluate, so a binding pass only clears the dirty flags. After
     * it runs, hasPendingBindings returns false until invalidateAll is called again.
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
