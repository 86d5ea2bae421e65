/*
 * Maps Android layout resource ids to the binding classes that wrap views inflated from those
 * layouts, for the data binding library. A static table turns each R.layout id into a small local
 * number. getDataBinder switches on that number, checks the root view's tag against the one string
 * expected for that layout, and builds the matching binding class. getLayoutId works the other
 * way, from a tag string back to the R.layout id, through a separate string-keyed table.
 * convertBrIdToString answers binding-variable ids, and collectDependencies hands back the mappers
 * of three further modules alongside this one.
 */
package com.ixsaria.main;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixsaria.main.databinding.ActivityAboutUsBindingImpl;
import com.ixsaria.main.databinding.ActivityBindDeviceBindingImpl;
import com.ixsaria.main.databinding.ActivityChoseAddressInfoBindingImpl;
import com.ixsaria.main.databinding.ActivityChoseWeightBindingImpl;
import com.ixsaria.main.databinding.ActivityCircleFenceBindingImpl;
import com.ixsaria.main.databinding.ActivityCommonListBindingImpl;
import com.ixsaria.main.databinding.ActivityCommonProblemBindingImpl;
import com.ixsaria.main.databinding.ActivityCountryBindingImpl;
import com.ixsaria.main.databinding.ActivityCreateWiFiFenceBindingImpl;
import com.ixsaria.main.databinding.ActivityDeviceInfoBindingImpl;
import com.ixsaria.main.databinding.ActivityDeviceSetBindingImpl;
import com.ixsaria.main.databinding.ActivityDeviceShareBindingImpl;
import com.ixsaria.main.databinding.ActivityDynamicDetailsBindingImpl;
import com.ixsaria.main.databinding.ActivityFeedBackBindingImpl;
import com.ixsaria.main.databinding.ActivityFenceMapBindingImpl;
import com.ixsaria.main.databinding.ActivityForgetPasswordBindingImpl;
import com.ixsaria.main.databinding.ActivityGuideBindingImpl;
import com.ixsaria.main.databinding.ActivityGuidePageBindingImpl;
import com.ixsaria.main.databinding.ActivityHandDrawnBindingImpl;
import com.ixsaria.main.databinding.ActivityHandInputBindingImpl;
import com.ixsaria.main.databinding.ActivityHistoryTraceBindingImpl;
import com.ixsaria.main.databinding.ActivityLocationModeBindingImpl;
import com.ixsaria.main.databinding.ActivityLocationShareBindingImpl;
import com.ixsaria.main.databinding.ActivityLoginBindingImpl;
import com.ixsaria.main.databinding.ActivityMainBindingImpl;
import com.ixsaria.main.databinding.ActivityMessageSetBindingImpl;
import com.ixsaria.main.databinding.ActivityMessagesBindingImpl;
import com.ixsaria.main.databinding.ActivityModifyPasswordBindingImpl;
import com.ixsaria.main.databinding.ActivityMoreBindingImpl;
import com.ixsaria.main.databinding.ActivityMyWorksBindingImpl;
import com.ixsaria.main.databinding.ActivityOtaBindingImpl;
import com.ixsaria.main.databinding.ActivityPermissionSetBindingImpl;
import com.ixsaria.main.databinding.ActivityPersonalInfoBindingImpl;
import com.ixsaria.main.databinding.ActivityPetInfoBindingImpl;
import com.ixsaria.main.databinding.ActivityPetMessagesBindingImpl;
import com.ixsaria.main.databinding.ActivityPolygonBindingImpl;
import com.ixsaria.main.databinding.ActivityPowerSavingAreaBindingImpl;
import com.ixsaria.main.databinding.ActivityPublishBindingImpl;
import com.ixsaria.main.databinding.ActivityRegisterAccountBindingImpl;
import com.ixsaria.main.databinding.ActivityRegisterBindingImpl;
import com.ixsaria.main.databinding.ActivitySetBindingImpl;
import com.ixsaria.main.databinding.ActivityShareBindingImpl;
import com.ixsaria.main.databinding.ActivityShareHistoryBindingImpl;
import com.ixsaria.main.databinding.ActivitySplashBindingImpl;
import com.ixsaria.main.databinding.ActivityStepCorrectionBindingImpl;
import com.ixsaria.main.databinding.ActivityTestBindingImpl;
import com.ixsaria.main.databinding.ActivityUserInfoBindingImpl;
import com.ixsaria.main.databinding.ActivityWalkingPetLogsBindingImpl;
import com.ixsaria.main.databinding.FragmentAllBindingImpl;
import com.ixsaria.main.databinding.FragmentAllDynamicBindingImpl;
import com.ixsaria.main.databinding.FragmentBottomDeviceBindingImpl;
import com.ixsaria.main.databinding.FragmentCollectBindingImpl;
import com.ixsaria.main.databinding.FragmentCommunityBindingImpl;
import com.ixsaria.main.databinding.FragmentFenceBindingImpl;
import com.ixsaria.main.databinding.FragmentFollowDynamicBindingImpl;
import com.ixsaria.main.databinding.FragmentFriendDynamicBindingImpl;
import com.ixsaria.main.databinding.FragmentFriendsBindingImpl;
import com.ixsaria.main.databinding.FragmentHealthBindingImpl;
import com.ixsaria.main.databinding.FragmentHome1BindingImpl;
import com.ixsaria.main.databinding.FragmentHome2BindingImpl;
import com.ixsaria.main.databinding.FragmentHomeBindingImpl;
import com.ixsaria.main.databinding.FragmentLikeBindingImpl;
import com.ixsaria.main.databinding.FragmentLocationBindingImpl;
import com.ixsaria.main.databinding.FragmentMineBindingImpl;
import com.ixsaria.main.databinding.FragmentMineDynamicBindingImpl;
import com.ixsaria.main.databinding.FragmentWorksBindingImpl;
import com.ixsaria.main.databinding.ItemCountryLayoutBindingImpl;
import com.ixsaria.main.databinding.ItemPetInfoFansLayoutBindingImpl;
import com.ixsaria.main.databinding.ItemPetInfoFollowsLayoutBindingImpl;
import com.ixsaria.main.databinding.ItemPetInfoFriendsLayoutBindingImpl;
import com.ixsaria.main.databinding.ItemPetInfoLikeLayoutBindingImpl;
import com.ixsaria.main.databinding.ItemShareRecordLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every layout this mapper knows appears in three places that must agree: a LAYOUT_ constant, an
 * entry in INTERNAL_LAYOUT_ID_LOOKUP with its switch case in getDataBinder, and a tag key in
 * InnerLayoutIdLookup. A layout added to only some of them resolves one way but not the other, for
 * instance getLayoutId finding its tag while getDataBinder returns null for its id.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers run from 1 to 72, with none at 0, because SparseIntArray.get returns 0 for an
     * absent key and getDataBinder reads 0 as not belonging to this module. A new layout should
     * take the next unused positive number; reusing one would send two resource ids into the same
     * switch case.
     */
    private static final int LAYOUT_ACTIVITYABOUTUS = 1;
    private static final int LAYOUT_ACTIVITYBINDDEVICE = 2;
    private static final int LAYOUT_ACTIVITYCHOSEADDRESSINFO = 3;
    private static final int LAYOUT_ACTIVITYCHOSEWEIGHT = 4;
    private static final int LAYOUT_ACTIVITYCIRCLEFENCE = 5;
    private static final int LAYOUT_ACTIVITYCOMMONLIST = 6;
    private static final int LAYOUT_ACTIVITYCOMMONPROBLEM = 7;
    private static final int LAYOUT_ACTIVITYCOUNTRY = 8;
    private static final int LAYOUT_ACTIVITYCREATEWIFIFENCE = 9;
    private static final int LAYOUT_ACTIVITYDEVICEINFO = 10;
    private static final int LAYOUT_ACTIVITYDEVICESET = 11;
    private static final int LAYOUT_ACTIVITYDEVICESHARE = 12;
    private static final int LAYOUT_ACTIVITYDYNAMICDETAILS = 13;
    private static final int LAYOUT_ACTIVITYFEEDBACK = 14;
    private static final int LAYOUT_ACTIVITYFENCEMAP = 15;
    private static final int LAYOUT_ACTIVITYFORGETPASSWORD = 16;
    private static final int LAYOUT_ACTIVITYGUIDE = 17;
    private static final int LAYOUT_ACTIVITYGUIDEPAGE = 18;
    private static final int LAYOUT_ACTIVITYHANDDRAWN = 19;
    private static final int LAYOUT_ACTIVITYHANDINPUT = 20;
    private static final int LAYOUT_ACTIVITYHISTORYTRACE = 21;
    private static final int LAYOUT_ACTIVITYLOCATIONMODE = 22;
    private static final int LAYOUT_ACTIVITYLOCATIONSHARE = 23;
    private static final int LAYOUT_ACTIVITYLOGIN = 24;
    private static final int LAYOUT_ACTIVITYMAIN = 25;
    private static final int LAYOUT_ACTIVITYMESSAGESET = 26;
    private static final int LAYOUT_ACTIVITYMESSAGES = 27;
    private static final int LAYOUT_ACTIVITYMODIFYPASSWORD = 28;
    private static final int LAYOUT_ACTIVITYMORE = 29;
    private static final int LAYOUT_ACTIVITYMYWORKS = 30;
    private static final int LAYOUT_ACTIVITYOTA = 31;
    private static final int LAYOUT_ACTIVITYPERMISSIONSET = 32;
    private static final int LAYOUT_ACTIVITYPERSONALINFO = 33;
    private static final int LAYOUT_ACTIVITYPETINFO = 34;
    private static final int LAYOUT_ACTIVITYPETMESSAGES = 35;
    private static final int LAYOUT_ACTIVITYPOLYGON = 36;
    private static final int LAYOUT_ACTIVITYPOWERSAVINGAREA = 37;
    private static final int LAYOUT_ACTIVITYPUBLISH = 38;
    /**
     * Values only need to be distinct and positive, and their order is not read anywhere. So
     * REGISTER at 39 before REGISTERACCOUNT at 40 does not have to follow the import order above,
     * where the account class comes first.
     */
    private static final int LAYOUT_ACTIVITYREGISTER = 39;
    private static final int LAYOUT_ACTIVITYREGISTERACCOUNT = 40;
    private static final int LAYOUT_ACTIVITYSET = 41;
    private static final int LAYOUT_ACTIVITYSHARE = 42;
    private static final int LAYOUT_ACTIVITYSHAREHISTORY = 43;
    private static final int LAYOUT_ACTIVITYSPLASH = 44;
    private static final int LAYOUT_ACTIVITYSTEPCORRECTION = 45;
    private static final int LAYOUT_ACTIVITYTEST = 46;
    private static final int LAYOUT_ACTIVITYUSERINFO = 47;
    private static final int LAYOUT_ACTIVITYWALKINGPETLOGS = 48;
    private static final int LAYOUT_FRAGMENTALL = 49;
    private static final int LAYOUT_FRAGMENTALLDYNAMIC = 50;
    private static final int LAYOUT_FRAGMENTBOTTOMDEVICE = 51;
    private static final int LAYOUT_FRAGMENTCOLLECT = 52;
    private static final int LAYOUT_FRAGMENTCOMMUNITY = 53;
    private static final int LAYOUT_FRAGMENTFENCE = 54;
    private static final int LAYOUT_FRAGMENTFOLLOWDYNAMIC = 55;
    private static final int LAYOUT_FRAGMENTFRIENDDYNAMIC = 56;
    private static final int LAYOUT_FRAGMENTFRIENDS = 57;
    private static final int LAYOUT_FRAGMENTHEALTH = 58;
    /**
     * fragment_home, fragment_home_1 and fragment_home_2 are three separate layouts with the
     * numbers 59, 60 and 61. The trailing digits belong to the layout names and also show up
     * inside their tags, such as layout/fragment_home_1_0.
     */
    private static final int LAYOUT_FRAGMENTHOME = 59;
    private static final int LAYOUT_FRAGMENTHOME1 = 60;
    private static final int LAYOUT_FRAGMENTHOME2 = 61;
    private static final int LAYOUT_FRAGMENTLIKE = 62;
    private static final int LAYOUT_FRAGMENTLOCATION = 63;
    private static final int LAYOUT_FRAGMENTMINE = 64;
    private static final int LAYOUT_FRAGMENTMINEDYNAMIC = 65;
    private static final int LAYOUT_FRAGMENTWORKS = 66;
    private static final int LAYOUT_ITEMCOUNTRYLAYOUT = 67;
    private static final int LAYOUT_ITEMPETINFOFANSLAYOUT = 68;
    private static final int LAYOUT_ITEMPETINFOFOLLOWSLAYOUT = 69;
    private static final int LAYOUT_ITEMPETINFOFRIENDSLAYOUT = 70;
    private static final int LAYOUT_ITEMPETINFOLIKELAYOUT = 71;
    /**
     * The highest number, 72, equals the count of layouts, which is also the initial capacity
     * given to both lookup tables in this class.
     */
    private static final int LAYOUT_ITEMSHARERECORDLAYOUT = 72;
    /**
     * Keyed by the R.layout resource id and valued by the LAYOUT_ constants. The initial capacity
     * of 72 matches the number of put calls in the static block, so the array does not need to
     * grow while the class is initialised.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(72);
    static {
        // Filled once when the class is initialised, and afterwards only read, by both
        // getDataBinder overloads. Every R.layout id in this block must be distinct, because a
        // second put with the same key would overwrite the first and leave one LAYOUT_ constant
        // unreachable.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about_us, LAYOUT_ACTIVITYABOUTUS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bind_device, LAYOUT_ACTIVITYBINDDEVICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chose_address_info, LAYOUT_ACTIVITYCHOSEADDRESSINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chose_weight, LAYOUT_ACTIVITYCHOSEWEIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_circle_fence, LAYOUT_ACTIVITYCIRCLEFENCE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_common_list, LAYOUT_ACTIVITYCOMMONLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_common_problem, LAYOUT_ACTIVITYCOMMONPROBLEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_country, LAYOUT_ACTIVITYCOUNTRY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_wi_fi_fence, LAYOUT_ACTIVITYCREATEWIFIFENCE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_info, LAYOUT_ACTIVITYDEVICEINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_set, LAYOUT_ACTIVITYDEVICESET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_share, LAYOUT_ACTIVITYDEVICESHARE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dynamic_details, LAYOUT_ACTIVITYDYNAMICDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feed_back, LAYOUT_ACTIVITYFEEDBACK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fence_map, LAYOUT_ACTIVITYFENCEMAP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forget_password, LAYOUT_ACTIVITYFORGETPASSWORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_guide, LAYOUT_ACTIVITYGUIDE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_guide_page, LAYOUT_ACTIVITYGUIDEPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hand_drawn, LAYOUT_ACTIVITYHANDDRAWN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hand_input, LAYOUT_ACTIVITYHANDINPUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_history_trace, LAYOUT_ACTIVITYHISTORYTRACE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_location_mode, LAYOUT_ACTIVITYLOCATIONMODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_location_share, LAYOUT_ACTIVITYLOCATIONSHARE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_message_set, LAYOUT_ACTIVITYMESSAGESET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_messages, LAYOUT_ACTIVITYMESSAGES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_modify_password, LAYOUT_ACTIVITYMODIFYPASSWORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_more, LAYOUT_ACTIVITYMORE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_works, LAYOUT_ACTIVITYMYWORKS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ota, LAYOUT_ACTIVITYOTA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_permission_set, LAYOUT_ACTIVITYPERMISSIONSET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal_info, LAYOUT_ACTIVITYPERSONALINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pet_info, LAYOUT_ACTIVITYPETINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pet_messages, LAYOUT_ACTIVITYPETMESSAGES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_polygon, LAYOUT_ACTIVITYPOLYGON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_power_saving_area, LAYOUT_ACTIVITYPOWERSAVINGAREA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_publish, LAYOUT_ACTIVITYPUBLISH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register_account, LAYOUT_ACTIVITYREGISTERACCOUNT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_set, LAYOUT_ACTIVITYSET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share, LAYOUT_ACTIVITYSHARE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share_history, LAYOUT_ACTIVITYSHAREHISTORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_step_correction, LAYOUT_ACTIVITYSTEPCORRECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_test, LAYOUT_ACTIVITYTEST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_info, LAYOUT_ACTIVITYUSERINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_walking_pet_logs, LAYOUT_ACTIVITYWALKINGPETLOGS);
        // Fragment layouts follow the activity layouts and take the numbers 49 to 66. They are
        // resolved exactly like activities; the kind of screen does not change how the mapper
        // handles them.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_all, LAYOUT_FRAGMENTALL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_all_dynamic, LAYOUT_FRAGMENTALLDYNAMIC);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bottom_device, LAYOUT_FRAGMENTBOTTOMDEVICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collect, LAYOUT_FRAGMENTCOLLECT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_community, LAYOUT_FRAGMENTCOMMUNITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fence, LAYOUT_FRAGMENTFENCE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_follow_dynamic, LAYOUT_FRAGMENTFOLLOWDYNAMIC);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_friend_dynamic, LAYOUT_FRAGMENTFRIENDDYNAMIC);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_friends, LAYOUT_FRAGMENTFRIENDS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_health, LAYOUT_FRAGMENTHEALTH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_1, LAYOUT_FRAGMENTHOME1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_2, LAYOUT_FRAGMENTHOME2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_like, LAYOUT_FRAGMENTLIKE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_location, LAYOUT_FRAGMENTLOCATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine_dynamic, LAYOUT_FRAGMENTMINEDYNAMIC);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_works, LAYOUT_FRAGMENTWORKS);
        // Item layouts take 67 to 72 and are handled the same way as whole screens: one expected
        // tag and one binding class each.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_country_layout, LAYOUT_ITEMCOUNTRYLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pet_info_fans_layout, LAYOUT_ITEMPETINFOFANSLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pet_info_follows_layout, LAYOUT_ITEMPETINFOFOLLOWSLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pet_info_friends_layout, LAYOUT_ITEMPETINFOFRIENDSLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pet_info_like_layout, LAYOUT_ITEMPETINFOLIKELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_share_record_layout, LAYOUT_ITEMSHARERECORDLAYOUT);
    }
    /**
     * Builds the binding for a single inflated root view, with three possible outcomes. It returns
     * a new binding object when the layout is known and the tag matches. It returns null when the
     * layout id is not in this module's table. It throws when the layout is known but the view's
     * tag is missing or is a different string. The component argument is passed unchanged to the
     * binding constructor, and this method does not read it.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Translates the resource id into the local number. An id from another module, or any
        // unknown int, gives 0 here rather than failing, since SparseIntArray.get falls back to 0.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Only positive numbers come from the table, so this test separates known layouts from
        // everything else. For unknown ids the whole block is skipped and the method ends with
        // null.
        if(localizedLayoutId > 0) {
            // The tag stored on the root view is the only check that the view really belongs to
            // the requested layout. It is read once here and compared in the case below.
            final Object tag = view.getTag();
            // A known layout with an untagged root fails at once with a RuntimeException rather
            // than returning null, so the caller sees the mismatch instead of a missing binding.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every number from 1 to 72 has its own case, and each case either returns or throws.
            // No case falls through into the next, and the code after the switch is reached only
            // for a number that has no case.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYABOUTUS: {
                    // The comparison is exact string equality, called on the literal, so a tag
                    // that is not a String simply compares as unequal. For example, layout id
                    // R.layout.activity_about_us maps to 1, and its view must carry the tag
                    // "layout/activity_about_us_0". Anything else, even with a different case or
                    // suffix, goes to the throw below.
                    if ("layout/activity_about_us_0".equals(tag)) {
                        return new ActivityAboutUsBindingImpl(component, view);
                    }
                    // The message names the layout and includes the received tag through its
                    // toString. A view inflated from one layout but requested as another can then
                    // be traced from the exception text.
                    throw new IllegalArgumentException("The tag for activity_about_us is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYBINDDEVICE: {
                    if ("layout/activity_bind_device_0".equals(tag)) {
                        return new ActivityBindDeviceBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_bind_device is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCHOSEADDRESSINFO: {
                    if ("layout/activity_chose_address_info_0".equals(tag)) {
                        return new ActivityChoseAddressInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_chose_address_info is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCHOSEWEIGHT: {
                    if ("layout/activity_chose_weight_0".equals(tag)) {
                        return new ActivityChoseWeightBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_chose_weight is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCIRCLEFENCE: {
                    if ("layout/activity_circle_fence_0".equals(tag)) {
                        return new ActivityCircleFenceBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_circle_fence is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCOMMONLIST: {
                    if ("layout/activity_common_list_0".equals(tag)) {
                        return new ActivityCommonListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_common_list is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCOMMONPROBLEM: {
                    if ("layout/activity_common_problem_0".equals(tag)) {
                        return new ActivityCommonProblemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_common_problem is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCOUNTRY: {
                    if ("layout/activity_country_0".equals(tag)) {
                        return new ActivityCountryBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_country is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCREATEWIFIFENCE: {
                    if ("layout/activity_create_wi_fi_fence_0".equals(tag)) {
                        return new ActivityCreateWiFiFenceBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_create_wi_fi_fence is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYDEVICEINFO: {
                    if ("layout/activity_device_info_0".equals(tag)) {
                        return new ActivityDeviceInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_device_info is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYDEVICESET: {
                    if ("layout/activity_device_set_0".equals(tag)) {
                        return new ActivityDeviceSetBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_device_set is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYDEVICESHARE: {
                    if ("layout/activity_device_share_0".equals(tag)) {
                        return new ActivityDeviceShareBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_device_share is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYDYNAMICDETAILS: {
                    if ("layout/activity_dynamic_details_0".equals(tag)) {
                        return new ActivityDynamicDetailsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_dynamic_details is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYFEEDBACK: {
                    if ("layout/activity_feed_back_0".equals(tag)) {
                        return new ActivityFeedBackBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_feed_back is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYFENCEMAP: {
                    if ("layout/activity_fence_map_0".equals(tag)) {
                        return new ActivityFenceMapBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_fence_map is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYFORGETPASSWORD: {
                    if ("layout/activity_forget_password_0".equals(tag)) {
                        return new ActivityForgetPasswordBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_forget_password is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYGUIDE: {
                    if ("layout/activity_guide_0".equals(tag)) {
                        return new ActivityGuideBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_guide is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYGUIDEPAGE: {
                    if ("layout/activity_guide_page_0".equals(tag)) {
                        return new ActivityGuidePageBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_guide_page is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYHANDDRAWN: {
                    if ("layout/activity_hand_drawn_0".equals(tag)) {
                        return new ActivityHandDrawnBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_hand_drawn is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYHANDINPUT: {
                    if ("layout/activity_hand_input_0".equals(tag)) {
                        return new ActivityHandInputBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_hand_input is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYHISTORYTRACE: {
                    if ("layout/activity_history_trace_0".equals(tag)) {
                        return new ActivityHistoryTraceBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_history_trace is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLOCATIONMODE: {
                    if ("layout/activity_location_mode_0".equals(tag)) {
                        return new ActivityLocationModeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_location_mode is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLOCATIONSHARE: {
                    if ("layout/activity_location_share_0".equals(tag)) {
                        return new ActivityLocationShareBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_location_share is invalid. Received: " + tag);
                }
                // Worked path: getDataBinder(component, view, R.layout.activity_login) looks up
                // 24, the tag "layout/activity_login_0" passes this test, and a new
                // ActivityLoginBindingImpl is returned. The same call with a view tagged
                // "layout/activity_main_0" would throw here, even though activity_main is itself a
                // known layout.
                case  LAYOUT_ACTIVITYLOGIN: {
                    if ("layout/activity_login_0".equals(tag)) {
                        return new ActivityLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMAIN: {
                    if ("layout/activity_main_0".equals(tag)) {
                        return new ActivityMainBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMESSAGESET: {
                    if ("layout/activity_message_set_0".equals(tag)) {
                        return new ActivityMessageSetBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_message_set is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMESSAGES: {
                    if ("layout/activity_messages_0".equals(tag)) {
                        return new ActivityMessagesBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_messages is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMODIFYPASSWORD: {
                    if ("layout/activity_modify_password_0".equals(tag)) {
                        return new ActivityModifyPasswordBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_modify_password is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMORE: {
                    if ("layout/activity_more_0".equals(tag)) {
                        return new ActivityMoreBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_more is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMYWORKS: {
                    if ("layout/activity_my_works_0".equals(tag)) {
                        return new ActivityMyWorksBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_my_works is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYOTA: {
                    if ("layout/activity_ota_0".equals(tag)) {
                        return new ActivityOtaBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ota is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPERMISSIONSET: {
                    if ("layout/activity_permission_set_0".equals(tag)) {
                        return new ActivityPermissionSetBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_permission_set is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPERSONALINFO: {
                    if ("layout/activity_personal_info_0".equals(tag)) {
                        return new ActivityPersonalInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_personal_info is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPETINFO: {
                    if ("layout/activity_pet_info_0".equals(tag)) {
                        return new ActivityPetInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_pet_info is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPETMESSAGES: {
                    if ("layout/activity_pet_messages_0".equals(tag)) {
                        return new ActivityPetMessagesBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_pet_messages is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPOLYGON: {
                    if ("layout/activity_polygon_0".equals(tag)) {
                        return new ActivityPolygonBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_polygon is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPOWERSAVINGAREA: {
                    if ("layout/activity_power_saving_area_0".equals(tag)) {
                        return new ActivityPowerSavingAreaBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_power_saving_area is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPUBLISH: {
                    if ("layout/activity_publish_0".equals(tag)) {
                        return new ActivityPublishBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_publish is invalid. Received: " + tag);
                }
                // activity_register and activity_register_account are separate cases. Because the
                // test uses equals rather than a prefix match, a view tagged
                // "layout/activity_register_account_0" requested under activity_register throws
                // here instead of being bound as a register screen.
                case  LAYOUT_ACTIVITYREGISTER: {
                    if ("layout/activity_register_0".equals(tag)) {
                        return new ActivityRegisterBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYREGISTERACCOUNT: {
                    if ("layout/activity_register_account_0".equals(tag)) {
                        return new ActivityRegisterAccountBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_register_account is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSET: {
                    if ("layout/activity_set_0".equals(tag)) {
                        return new ActivitySetBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_set is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSHARE: {
                    if ("layout/activity_share_0".equals(tag)) {
                        return new ActivityShareBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_share is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSHAREHISTORY: {
                    if ("layout/activity_share_history_0".equals(tag)) {
                        return new ActivityShareHistoryBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_share_history is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSPLASH: {
                    if ("layout/activity_splash_0".equals(tag)) {
                        return new ActivitySplashBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSTEPCORRECTION: {
                    if ("layout/activity_step_correction_0".equals(tag)) {
                        return new ActivityStepCorrectionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_step_correction is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYTEST: {
                    if ("layout/activity_test_0".equals(tag)) {
                        return new ActivityTestBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_test is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYUSERINFO: {
                    if ("layout/activity_user_info_0".equals(tag)) {
                        return new ActivityUserInfoBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYWALKINGPETLOGS: {
                    if ("layout/activity_walking_pet_logs_0".equals(tag)) {
                        return new ActivityWalkingPetLogsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_walking_pet_logs is invalid. Received: " + tag);
                }
                // fragment_all and fragment_all_dynamic share a prefix but are distinct layouts. A
                // view tagged for one and looked up under the other throws
                // IllegalArgumentException rather than being bound with the wrong class.
                case  LAYOUT_FRAGMENTALL: {
                    if ("layout/fragment_all_0".equals(tag)) {
                        return new FragmentAllBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_all is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTALLDYNAMIC: {
                    if ("layout/fragment_all_dynamic_0".equals(tag)) {
                        return new FragmentAllDynamicBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_all_dynamic is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTBOTTOMDEVICE: {
                    if ("layout/fragment_bottom_device_0".equals(tag)) {
                        return new FragmentBottomDeviceBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_bottom_device is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCOLLECT: {
                    if ("layout/fragment_collect_0".equals(tag)) {
                        return new FragmentCollectBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_collect is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCOMMUNITY: {
                    if ("layout/fragment_community_0".equals(tag)) {
                        return new FragmentCommunityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_community is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTFENCE: {
                    if ("layout/fragment_fence_0".equals(tag)) {
                        return new FragmentFenceBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_fence is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTFOLLOWDYNAMIC: {
                    if ("layout/fragment_follow_dynamic_0".equals(tag)) {
                        return new FragmentFollowDynamicBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_follow_dynamic is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTFRIENDDYNAMIC: {
                    if ("layout/fragment_friend_dynamic_0".equals(tag)) {
                        return new FragmentFriendDynamicBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_friend_dynamic is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTFRIENDS: {
                    if ("layout/fragment_friends_0".equals(tag)) {
                        return new FragmentFriendsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_friends is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTHEALTH: {
                    if ("layout/fragment_health_0".equals(tag)) {
                        return new FragmentHealthBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_health is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTHOME: {
                    if ("layout/fragment_home_0".equals(tag)) {
                        return new FragmentHomeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
                // The tag for fragment_home_1 keeps the digit from the layout name and then adds
                // the _0 suffix that every tag here ends with, giving "layout/fragment_home_1_0".
                // The fragment_home case above expects "layout/fragment_home_0" instead.
                case  LAYOUT_FRAGMENTHOME1: {
                    if ("layout/fragment_home_1_0".equals(tag)) {
                        return new FragmentHome1BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home_1 is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTHOME2: {
                    if ("layout/fragment_home_2_0".equals(tag)) {
                        return new FragmentHome2BindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home_2 is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTLIKE: {
                    if ("layout/fragment_like_0".equals(tag)) {
                        return new FragmentLikeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_like is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTLOCATION: {
                    if ("layout/fragment_location_0".equals(tag)) {
                        return new FragmentLocationBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_location is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMINE: {
                    if ("layout/fragment_mine_0".equals(tag)) {
                        return new FragmentMineBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMINEDYNAMIC: {
                    if ("layout/fragment_mine_dynamic_0".equals(tag)) {
                        return new FragmentMineDynamicBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mine_dynamic is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTWORKS: {
                    if ("layout/fragment_works_0".equals(tag)) {
                        return new FragmentWorksBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_works is invalid. Received: " + tag);
                }
                // List-item layouts are bound through the same path as screens. Each inflated
                // row's root must carry its tag too, or this method throws before any binding
                // exists.
                case  LAYOUT_ITEMCOUNTRYLAYOUT: {
                    if ("layout/item_country_layout_0".equals(tag)) {
                        return new ItemCountryLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_country_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMPETINFOFANSLAYOUT: {
                    if ("layout/item_pet_info_fans_layout_0".equals(tag)) {
                        return new ItemPetInfoFansLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_pet_info_fans_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMPETINFOFOLLOWSLAYOUT: {
                    if ("layout/item_pet_info_follows_layout_0".equals(tag)) {
                        return new ItemPetInfoFollowsLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_pet_info_follows_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMPETINFOFRIENDSLAYOUT: {
                    if ("layout/item_pet_info_friends_layout_0".equals(tag)) {
                        return new ItemPetInfoFriendsLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_pet_info_friends_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMPETINFOLIKELAYOUT: {
                    if ("layout/item_pet_info_like_layout_0".equals(tag)) {
                        return new ItemPetInfoLikeLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_pet_info_like_layout is invalid. Received: " + tag);
                }
                // This is the last case, local number 72. A layout added after it needs a new case
                // here as well as entries in both tables; otherwise its number would match no case
                // and the method would return null.
                case  LAYOUT_ITEMSHARERECORDLAYOUT: {
                    if ("layout/item_share_record_layout_0".equals(tag)) {
                        return new ItemShareRecordLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_share_record_layout is invalid. Received: " + tag);
                }
            }
        }
        // Reached for a layout id that is not in INTERNAL_LAYOUT_ID_LOOKUP, and for a positive
        // number without a case. A tag problem never reaches this line, because those paths throw
        // earlier.
        return null;
    }

    /**
     * Variant that takes an array of root views. It checks its inputs in the same order as the
     * single-view form, but its switch has no cases. For every layout in this module it therefore
     * ends with null after the tag check.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, so views[0] below is never read
        // from an empty array.
        if(views == null || views.length == 0) {
            return null;
        }
        // This is the same lookup as in the single-view form: unknown ids give 0 and skip straight
        // to the null return.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked; the remaining views in the array are not
            // examined. A known layout whose first view has no tag still throws the
            // RuntimeException, even though the switch below would produce nothing.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // No layout here has a case, so control always leaves the switch without returning and
            // reaches the null below.
            switch(localizedLayoutId) {
            }
        }
        // Returned for every input that did not throw: empty arrays, unknown layouts and all known
        // ones.
        return null;
    }

    /**
     * Inverse of the tag check in getDataBinder: turns a tag string into the R.layout id it
     * belongs to, using InnerLayoutIdLookup rather than the local numbers. It returns 0 both for a
     * null tag and for a string that is not one of the 72 keys, so callers cannot tell those two
     * apart from the result. For example, "layout/fragment_home_1_0" gives
     * R.layout.fragment_home_1, while "layout/fragment_home_1" without the suffix gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // Handles null before touching the map. No entry has a null key, so the result for a null
        // tag is 0 either way, and this check skips the lookup.
        if (tag == null) {
            return 0;
        }
        // The first access to InnerLayoutIdLookup here initialises that nested class, so its
        // 72-entry map is built on the first call rather than when this mapper is created.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // The map value is an Integer. The null check comes before the unboxing, which would
        // otherwise throw NullPointerException for a missing key.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Translates a binding-variable id into its name. Only id 0 is known, giving "_all"; any other
     * int returns null from SparseArray.get.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // InnerBrLookup is initialised on first use here, the same way InnerLayoutIdLookup is in
        // getLayoutId.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Returns the mappers of the modules next to this one: the library's base adapters, and the
     * com.ixsaria.common and com.ixsaria.framework packages. A new list and new
     * mapper instances are created on every call; nothing is cached here.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 3 matches the three add calls below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        // The library's base-adapter mapper is listed first, and callers receive the mappers in
        // the order they are added here.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        // Each of these mapper classes shares this class's simple name in its own package. That is
        // why they are written with full package names: an import would clash with the name
        // DataBinderMapperImpl declared in this file.
        result.add(new com.ixsaria.common.DataBinderMapperImpl());
        result.add(new com.ixsaria.framework.DataBinderMapperImpl());
        // The list is a plain mutable ArrayList, and each call hands out a fresh one, so a caller
        // changing it does not affect later calls.
        return result;
    }
    /**
     * Holder class: Java runs its static block only when the class is first used, so the table is
     * built lazily on the first convertBrIdToString call.
     */
    private static class InnerBrLookup {
        /**
         * Holds binding-variable names by id. The initial capacity of 1 matches its single entry.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            // Id 0 is the only key, so convertBrIdToString returns null for every other id.
            sKeys.put(0, "_all");
        }
    }

    /**
     * Uses the same holder pattern for the tag-to-layout table, which is built on the first
     * getLayoutId call rather than with the outer class.
     */
    private static class InnerLayoutIdLookup {
        /**
         * Keys are the exact tag strings that getDataBinder compares against, and values are the
         * R.layout ids. With an initial capacity of 72, HashMap rounds its table up to 128 buckets
         * with a resize threshold of 96, so the 72 puts below never trigger a resize.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(72);

        static {
            // Each key here must be spelled exactly like the literal in the matching case of
            // getDataBinder. A difference would let getLayoutId resolve a tag that getDataBinder
            // then rejects, or the reverse.
            sKeys.put("layout/activity_about_us_0", R.layout.activity_about_us);
            sKeys.put("layout/activity_bind_device_0", R.layout.activity_bind_device);
            sKeys.put("layout/activity_chose_address_info_0", R.layout.activity_chose_address_info);
            sKeys.put("layout/activity_chose_weight_0", R.layout.activity_chose_weight);
            sKeys.put("layout/activity_circle_fence_0", R.layout.activity_circle_fence);
            sKeys.put("layout/activity_common_list_0", R.layout.activity_common_list);
            sKeys.put("layout/activity_common_problem_0", R.layout.activity_common_problem);
            sKeys.put("layout/activity_country_0", R.layout.activity_country);
            sKeys.put("layout/activity_create_wi_fi_fence_0", R.layout.activity_create_wi_fi_fence);
            sKeys.put("layout/activity_device_info_0", R.layout.activity_device_info);
            sKeys.put("layout/activity_device_set_0", R.layout.activity_device_set);
            sKeys.put("layout/activity_device_share_0", R.layout.activity_device_share);
            sKeys.put("layout/activity_dynamic_details_0", R.layout.activity_dynamic_details);
            sKeys.put("layout/activity_feed_back_0", R.layout.activity_feed_back);
            sKeys.put("layout/activity_fence_map_0", R.layout.activity_fence_map);
            sKeys.put("layout/activity_forget_password_0", R.layout.activity_forget_password);
            sKeys.put("layout/activity_guide_0", R.layout.activity_guide);
            sKeys.put("layout/activity_guide_page_0", R.layout.activity_guide_page);
            sKeys.put("layout/activity_hand_drawn_0", R.layout.activity_hand_drawn);
            sKeys.put("layout/activity_hand_input_0", R.layout.activity_hand_input);
            sKeys.put("layout/activity_history_trace_0", R.layout.activity_history_trace);
            sKeys.put("layout/activity_location_mode_0", R.layout.activity_location_mode);
            sKeys.put("layout/activity_location_share_0", R.layout.activity_location_share);
            sKeys.put("layout/activity_login_0", R.layout.activity_login);
            sKeys.put("layout/activity_main_0", R.layout.activity_main);
            sKeys.put("layout/activity_message_set_0", R.layout.activity_message_set);
            sKeys.put("layout/activity_messages_0", R.layout.activity_messages);
            sKeys.put("layout/activity_modify_password_0", R.layout.activity_modify_password);
            sKeys.put("layout/activity_more_0", R.layout.activity_more);
            sKeys.put("layout/activity_my_works_0", R.layout.activity_my_works);
            sKeys.put("layout/activity_ota_0", R.layout.activity_ota);
            sKeys.put("layout/activity_permission_set_0", R.layout.activity_permission_set);
            sKeys.put("layout/activity_personal_info_0", R.layout.activity_personal_info);
            sKeys.put("layout/activity_pet_info_0", R.layout.activity_pet_info);
            sKeys.put("layout/activity_pet_messages_0", R.layout.activity_pet_messages);
            sKeys.put("layout/activity_polygon_0", R.layout.activity_polygon);
            sKeys.put("layout/activity_power_saving_area_0", R.layout.activity_power_saving_area);
            sKeys.put("layout/activity_publish_0", R.layout.activity_publish);
            sKeys.put("layout/activity_register_0", R.layout.activity_register);
            sKeys.put("layout/activity_register_account_0", R.layout.activity_register_account);
            sKeys.put("layout/activity_set_0", R.layout.activity_set);
            sKeys.put("layout/activity_share_0", R.layout.activity_share);
            sKeys.put("layout/activity_share_history_0", R.layout.activity_share_history);
            sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
            sKeys.put("layout/activity_step_correction_0", R.layout.activity_step_correction);
            sKeys.put("layout/activity_test_0", R.layout.activity_test);
            sKeys.put("layout/activity_user_info_0", R.layout.activity_user_info);
            sKeys.put("layout/activity_walking_pet_logs_0", R.layout.activity_walking_pet_logs);
            sKeys.put("layout/fragment_all_0", R.layout.fragment_all);
            sKeys.put("layout/fragment_all_dynamic_0", R.layout.fragment_all_dynamic);
            sKeys.put("layout/fragment_bottom_device_0", R.layout.fragment_bottom_device);
            sKeys.put("layout/fragment_collect_0", R.layout.fragment_collect);
            sKeys.put("layout/fragment_community_0", R.layout.fragment_community);
            sKeys.put("layout/fragment_fence_0", R.layout.fragment_fence);
            sKeys.put("layout/fragment_follow_dynamic_0", R.layout.fragment_follow_dynamic);
            sKeys.put("layout/fragment_friend_dynamic_0", R.layout.fragment_friend_dynamic);
            sKeys.put("layout/fragment_friends_0", R.layout.fragment_friends);
            sKeys.put("layout/fragment_health_0", R.layout.fragment_health);
            sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
            // Entries with digits in the layout name keep those digits before the _0 suffix, so
            // fragment_home, fragment_home_1 and fragment_home_2 get three distinct keys.
            sKeys.put("layout/fragment_home_1_0", R.layout.fragment_home_1);
            sKeys.put("layout/fragment_home_2_0", R.layout.fragment_home_2);
            sKeys.put("layout/fragment_like_0", R.layout.fragment_like);
            sKeys.put("layout/fragment_location_0", R.layout.fragment_location);
            sKeys.put("layout/fragment_mine_0", R.layout.fragment_mine);
            sKeys.put("layout/fragment_mine_dynamic_0", R.layout.fragment_mine_dynamic);
            sKeys.put("layout/fragment_works_0", R.layout.fragment_works);
            sKeys.put("layout/item_country_layout_0", R.layout.item_country_layout);
            sKeys.put("layout/item_pet_info_fans_layout_0", R.layout.item_pet_info_fans_layout);
            sKeys.put("layout/item_pet_info_follows_layout_0", R.layout.item_pet_info_follows_layout);
            sKeys.put("layout/item_pet_info_friends_layout_0", R.layout.item_pet_info_friends_layout);
            sKeys.put("layout/item_pet_info_like_layout_0", R.layout.item_pet_info_like_layout);
            // This is the final entry. The 72 put calls here match the entries in
            // INTERNAL_LAYOUT_ID_LOOKUP and the switch cases, which keeps the two directions of
            // lookup in step.
            sKeys.put("layout/item_share_record_layout_0", R.layout.item_share_record_layout);
        }
    }
}
