/*
 * Maps Android layout resource ids and root-view tags to binding classes for 31 layouts, so the
 * androidx data binding runtime can build a binding object for an inflated view. A layout resource
 * id goes through INTERNAL_LAYOUT_ID_LOOKUP to a small local constant from 1 to 31. A switch then
 * checks that the view's tag is the exact string expected for that layout and constructs the
 * matching binding class. getLayoutId does the reverse, turning a tag string back into a resource
 * id through InnerLayoutIdLookup, and convertBrIdToString turns numeric variable ids into names.
 * All lookup tables are static, filled once when their class loads, and only read afterwards.
 */
package com.synelia.bangbang;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.databinding.ActivityAccountBindingImpl;
import com.synelia.bangbang.databinding.ActivityAccountKitLoginBindingImpl;
import com.synelia.bangbang.databinding.ActivityAlarmSettingBindingImpl;
import com.synelia.bangbang.databinding.ActivityBangChatRoomListBindingImpl;
import com.synelia.bangbang.databinding.ActivityChatBindingImpl;
import com.synelia.bangbang.databinding.ActivityChatListBindingImpl;
import com.synelia.bangbang.databinding.ActivityFirstRegisterBindingImpl;
import com.synelia.bangbang.databinding.ActivityIdealModifyBindingImpl;
import com.synelia.bangbang.databinding.ActivityIntroBindingImpl;
import com.synelia.bangbang.databinding.ActivityMainBindingImpl;
import com.synelia.bangbang.databinding.ActivityMemberProfileDetailBindingImpl;
import com.synelia.bangbang.databinding.ActivityNormalBindingImpl;
import com.synelia.bangbang.databinding.ActivityProfileModifyBindingImpl;
import com.synelia.bangbang.databinding.ActivitySettingBindingImpl;
import com.synelia.bangbang.databinding.ActivityStoreBindingImpl;
import com.synelia.bangbang.databinding.ActivityUserStopBindingImpl;
import com.synelia.bangbang.databinding.DialogPayTmBindingImpl;
import com.synelia.bangbang.databinding.FragmentAlarmListBindingImpl;
import com.synelia.bangbang.databinding.FragmentHistoryCashBindingImpl;
import com.synelia.bangbang.databinding.FragmentHomeBindingImpl;
import com.synelia.bangbang.databinding.FragmentPayTmFirstBindingImpl;
import com.synelia.bangbang.databinding.FragmentPayTmFourthBindingImpl;
import com.synelia.bangbang.databinding.FragmentPayTmSecondBindingImpl;
import com.synelia.bangbang.databinding.FragmentPayTmThirdBindingImpl;
import com.synelia.bangbang.databinding.FragmentStoreInviteBindingImpl;
import com.synelia.bangbang.databinding.FragmentStoreRewardBindingImpl;
import com.synelia.bangbang.databinding.FragmentUserAccountDeleteBindingImpl;
import com.synelia.bangbang.databinding.FragmentUserProfileBindingImpl;
import com.synelia.bangbang.databinding.ViewAccountStepSmsBindingImpl;
import com.synelia.bangbang.databinding.ViewMemberReportBindingImpl;
import com.synelia.bangbang.databinding.ViewMemberReportCompleteBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DataBinderMapper for this app's module. Adding a layout means updating four things together: a
 * new LAYOUT_ constant, an entry in INTERNAL_LAYOUT_ID_LOOKUP, a switch case in getDataBinder, and
 * the same tag key in InnerLayoutIdLookup. If any one is missing, that layout either returns null
 * or fails the tag check.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local layout numbers run from 1 to 31 with no gaps and no repeats. They start at 1 because
     * SparseIntArray.get returns 0 for a missing key, and getDataBinder uses the test "> 0" to
     * tell a known layout from an unknown one. A constant set to 0 would make its layout look
     * unknown.
     */
    private static final int LAYOUT_ACTIVITYACCOUNT = 1;

    private static final int LAYOUT_ACTIVITYACCOUNTKITLOGIN = 2;

    private static final int LAYOUT_ACTIVITYALARMSETTING = 3;

    private static final int LAYOUT_ACTIVITYBANGCHATROOMLIST = 4;

    private static final int LAYOUT_ACTIVITYCHAT = 5;

    private static final int LAYOUT_ACTIVITYCHATLIST = 6;

    private static final int LAYOUT_ACTIVITYFIRSTREGISTER = 7;

    private static final int LAYOUT_ACTIVITYIDEALMODIFY = 8;

    private static final int LAYOUT_ACTIVITYINTRO = 9;

    private static final int LAYOUT_ACTIVITYMAIN = 10;

    private static final int LAYOUT_ACTIVITYMEMBERPROFILEDETAIL = 11;

    private static final int LAYOUT_ACTIVITYNORMAL = 12;

    private static final int LAYOUT_ACTIVITYPROFILEMODIFY = 13;

    private static final int LAYOUT_ACTIVITYSETTING = 14;

    private static final int LAYOUT_ACTIVITYSTORE = 15;

    private static final int LAYOUT_ACTIVITYUSERSTOP = 16;

    private static final int LAYOUT_DIALOGPAYTM = 17;

    private static final int LAYOUT_FRAGMENTALARMLIST = 18;

    private static final int LAYOUT_FRAGMENTHISTORYCASH = 19;

    private static final int LAYOUT_FRAGMENTHOME = 20;

    private static final int LAYOUT_FRAGMENTPAYTMFIRST = 21;

    private static final int LAYOUT_FRAGMENTPAYTMFOURTH = 22;

    private static final int LAYOUT_FRAGMENTPAYTMSECOND = 23;

    private static final int LAYOUT_FRAGMENTPAYTMTHIRD = 24;

    private static final int LAYOUT_FRAGMENTSTOREINVITE = 25;

    private static final int LAYOUT_FRAGMENTSTOREREWARD = 26;

    private static final int LAYOUT_FRAGMENTUSERACCOUNTDELETE = 27;

    private static final int LAYOUT_FRAGMENTUSERPROFILE = 28;

    private static final int LAYOUT_VIEWACCOUNTSTEPSMS = 29;

    private static final int LAYOUT_VIEWMEMBERREPORT = 30;

    private static final int LAYOUT_VIEWMEMBERREPORTCOMPLETE = 31;

    /**
     * Maps an R.layout resource id to one of the local LAYOUT_ constants. The 31 passed to the
     * constructor is only an initial size hint and does not cap the number of entries.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(31);

    static {
        // Each of the 31 layouts is registered once. Every value put here must have a matching
        // case label in the getDataBinder switch; otherwise the lookup succeeds but the switch
        // matches nothing and the method returns null.
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.activity_account, LAYOUT_ACTIVITYACCOUNT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.activity_account_kit_login, LAYOUT_ACTIVITYACCOUNTKITLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.activity_alarm_setting, LAYOUT_ACTIVITYALARMSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.activity_bang_chat_room_list, LAYOUT_ACTIVITYBANGCHATROOMLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.activity_chat, LAYOUT_ACTIVITYCHAT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.activity_chat_list, LAYOUT_ACTIVITYCHATLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.activity_first_register, LAYOUT_ACTIVITYFIRSTREGISTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.activity_ideal_modify, LAYOUT_ACTIVITYIDEALMODIFY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.activity_intro, LAYOUT_ACTIVITYINTRO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.activity_member_profile_detail, LAYOUT_ACTIVITYMEMBERPROFILEDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.activity_normal, LAYOUT_ACTIVITYNORMAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.activity_profile_modify, LAYOUT_ACTIVITYPROFILEMODIFY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.activity_store, LAYOUT_ACTIVITYSTORE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.activity_user_stop, LAYOUT_ACTIVITYUSERSTOP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.dialog_pay_tm, LAYOUT_DIALOGPAYTM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.fragment_alarm_list, LAYOUT_FRAGMENTALARMLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.fragment_history_cash, LAYOUT_FRAGMENTHISTORYCASH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.fragment_pay_tm_first, LAYOUT_FRAGMENTPAYTMFIRST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.fragment_pay_tm_fourth, LAYOUT_FRAGMENTPAYTMFOURTH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.fragment_pay_tm_second, LAYOUT_FRAGMENTPAYTMSECOND);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.fragment_pay_tm_third, LAYOUT_FRAGMENTPAYTMTHIRD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.fragment_store_invite, LAYOUT_FRAGMENTSTOREINVITE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.fragment_store_reward, LAYOUT_FRAGMENTSTOREREWARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.fragment_user_account_delete, LAYOUT_FRAGMENTUSERACCOUNTDELETE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.fragment_user_profile, LAYOUT_FRAGMENTUSERPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.view_account_step_sms, LAYOUT_VIEWACCOUNTSTEPSMS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.view_member_report, LAYOUT_VIEWMEMBERREPORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.synelia.bangbang.R.layout.view_member_report_complete, LAYOUT_VIEWMEMBERREPORTCOMPLETE);
    }

    /**
     * Builds the binding for a single inflated root view. The resource id is first turned into a
     * local number. An unknown id ends in null, a missing tag throws RuntimeException, a wrong tag
     * throws IllegalArgumentException, and a match returns a new binding built from component and
     * view. Example: R.layout.activity_chat gives 5, and the tag must equal
     * "layout/activity_chat_0" for ActivityChatBindingImpl to be returned.
     */
    @Override
    public ViewDataBinding getDataBinder(
        DataBindingComponent component, View view,
        int layoutId) {
        // A layout id that was never registered reads back as 0 here, not as an error.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Only registered layouts continue. Any other id skips the tag check completely and
        // reaches the null return at the end.
        if(localizedLayoutId > 0) {
            // The tag on the root view decides whether the view really came from the expected
            // layout. It is read before the switch so that one null check covers every case.
            final Object tag = view.getTag();
            // A registered layout whose root view has no tag is treated as a hard failure rather
            // than returning null, so the caller cannot confuse it with an unknown layout.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case compares the tag with String.equals, so the view's tag must be a String
            // that exactly matches the literal, including the "layout/" prefix and the "_0"
            // suffix. The same literals are used as keys in InnerLayoutIdLookup.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYACCOUNT: {
                    // equals is called on the literal, so a tag of another type such as an Integer
                    // does not throw here. It just fails the comparison and reaches the throw
                    // below.
                    if ("layout/activity_account_0".equals(tag)) {
                        return new ActivityAccountBindingImpl(component, view);
                    }
                    // The message includes the tag that was received, which helps find a view
                    // inflated from one layout being passed with another layout's id.
                    throw new IllegalArgumentException("The tag for activity_account is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYACCOUNTKITLOGIN: {
                    if ("layout/activity_account_kit_login_0".equals(tag)) {
                        return new ActivityAccountKitLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_account_kit_login is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYALARMSETTING: {
                    if ("layout/activity_alarm_setting_0".equals(tag)) {
                        return new ActivityAlarmSettingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_alarm_setting is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYBANGCHATROOMLIST: {
                    if ("layout/activity_bang_chat_room_list_0".equals(tag)) {
                        return new ActivityBangChatRoomListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_bang_chat_room_list is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCHAT: {
                    if ("layout/activity_chat_0".equals(tag)) {
                        return new ActivityChatBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_chat is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCHATLIST: {
                    if ("layout/activity_chat_list_0".equals(tag)) {
                        return new ActivityChatListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_chat_list is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYFIRSTREGISTER: {
                    if ("layout/activity_first_register_0".equals(tag)) {
                        return new ActivityFirstRegisterBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_first_register is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYIDEALMODIFY: {
                    if ("layout/activity_ideal_modify_0".equals(tag)) {
                        return new ActivityIdealModifyBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ideal_modify is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYINTRO: {
                    if ("layout/activity_intro_0".equals(tag)) {
                        return new ActivityIntroBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_intro is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMAIN: {
                    if ("layout/activity_main_0".equals(tag)) {
                        return new ActivityMainBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMEMBERPROFILEDETAIL: {
                    if ("layout/activity_member_profile_detail_0".equals(tag)) {
                        return new ActivityMemberProfileDetailBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_member_profile_detail is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYNORMAL: {
                    if ("layout/activity_normal_0".equals(tag)) {
                        return new ActivityNormalBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_normal is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPROFILEMODIFY: {
                    if ("layout/activity_profile_modify_0".equals(tag)) {
                        return new ActivityProfileModifyBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_profile_modify is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSETTING: {
                    if ("layout/activity_setting_0".equals(tag)) {
                        return new ActivitySettingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSTORE: {
                    if ("layout/activity_store_0".equals(tag)) {
                        return new ActivityStoreBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_store is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYUSERSTOP: {
                    if ("layout/activity_user_stop_0".equals(tag)) {
                        return new ActivityUserStopBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_user_stop is invalid. Received: " + tag);
                }
                // The dialog layout follows the same rule as activity layouts: local number 17,
                // tag "layout/dialog_pay_tm_0".
                case  LAYOUT_DIALOGPAYTM: {
                    if ("layout/dialog_pay_tm_0".equals(tag)) {
                        return new DialogPayTmBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_pay_tm is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTALARMLIST: {
                    if ("layout/fragment_alarm_list_0".equals(tag)) {
                        return new FragmentAlarmListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_alarm_list is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTHISTORYCASH: {
                    if ("layout/fragment_history_cash_0".equals(tag)) {
                        return new FragmentHistoryCashBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_history_cash is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTHOME: {
                    if ("layout/fragment_home_0".equals(tag)) {
                        return new FragmentHomeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
                // The four pay_tm fragment layouts are kept apart by their full tag strings. Their
                // local numbers follow alphabetical order (first 21, fourth 22, second 23, third
                // 24), not step order.
                case  LAYOUT_FRAGMENTPAYTMFIRST: {
                    if ("layout/fragment_pay_tm_first_0".equals(tag)) {
                        return new FragmentPayTmFirstBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_pay_tm_first is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTPAYTMFOURTH: {
                    if ("layout/fragment_pay_tm_fourth_0".equals(tag)) {
                        return new FragmentPayTmFourthBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_pay_tm_fourth is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTPAYTMSECOND: {
                    if ("layout/fragment_pay_tm_second_0".equals(tag)) {
                        return new FragmentPayTmSecondBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_pay_tm_second is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTPAYTMTHIRD: {
                    if ("layout/fragment_pay_tm_third_0".equals(tag)) {
                        return new FragmentPayTmThirdBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_pay_tm_third is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSTOREINVITE: {
                    if ("layout/fragment_store_invite_0".equals(tag)) {
                        return new FragmentStoreInviteBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_store_invite is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSTOREREWARD: {
                    if ("layout/fragment_store_reward_0".equals(tag)) {
                        return new FragmentStoreRewardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_store_reward is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTUSERACCOUNTDELETE: {
                    if ("layout/fragment_user_account_delete_0".equals(tag)) {
                        return new FragmentUserAccountDeleteBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_user_account_delete is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTUSERPROFILE: {
                    if ("layout/fragment_user_profile_0".equals(tag)) {
                        return new FragmentUserProfileBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_user_profile is invalid. Received: " + tag);
                }
                // The view_ layouts, numbered 29 to 31, are checked in the same way as the
                // activity and fragment layouts.
                case  LAYOUT_VIEWACCOUNTSTEPSMS: {
                    if ("layout/view_account_step_sms_0".equals(tag)) {
                        return new ViewAccountStepSmsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_account_step_sms is invalid. Received: " + tag);
                }
                case  LAYOUT_VIEWMEMBERREPORT: {
                    if ("layout/view_member_report_0".equals(tag)) {
                        return new ViewMemberReportBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_member_report is invalid. Received: " + tag);
                }
                case  LAYOUT_VIEWMEMBERREPORTCOMPLETE: {
                    if ("layout/view_member_report_complete_0".equals(tag)) {
                        return new ViewMemberReportCompleteBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_member_report_complete is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, because every
        // registered case either returns or throws.
        return null;
    }

    /**
     * Variant for a layout whose inflation produced several root views. Only the first view's tag
     * is examined.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, so views[0] below is always
        // present.
        if(views == null || views.length == 0) {
            return null;
        }
        // Uses the same resource-id-to-local-number table as the single-view variant.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first element's tag is read. Tags on any later views in the array are not
            // looked at.
            final Object tag = views[0].getTag();
            // As in the single-view method, a registered layout with an untagged first view throws
            // rather than returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // This switch has no case labels, so for every layout id, registered or not, a tagged
            // first view falls through to the null return below.
            switch(localizedLayoutId) {
            }
        }
        // Both paths through this method that do not throw end here with null.
        return null;
    }

    /**
     * Reverse lookup from a root-view tag string to the R.layout resource id, using the same
     * strings the switch in getDataBinder checks. For example, "layout/activity_main_0" gives
     * R.layout.activity_main.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 directly, since a HashMap lookup with a null key would only find a
        // null-key entry, and none is ever stored.
        if (tag == null) {
            return 0;
        }
        // The map holds Integer objects, so a miss gives null. Checking for null before unboxing
        // avoids a NullPointerException and returns 0 for an unknown tag, matching the null-tag
        // case.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Turns a numeric binding-variable id into its variable name. SparseArray.get returns null for
     * a key that is absent, so any id outside 0 to 6 (for example 7) gives null.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * Returns one extra mapper, the base-adapters mapper from the androidx data binding library. A
     * new instance is created on every call, and the list is sized for exactly that one entry.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // Fully qualified because its simple name is the same as this class.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Static holder for the variable-id-to-name table. Its map is built when the nested class is
     * first used, which is the first convertBrIdToString call, not when the outer class loads.
     */
    private static class InnerBrLookup {
        /**
         * Holds seven entries with ids 0 to 6. The 8 is only an initial size hint.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(8);

        static {
            // Id 0 is stored under "_all". The other six ids are the variable names used in the
            // layouts, and each id maps to exactly one name.
            sKeys.put(0, "_all");
            sKeys.put(1, "image");
            sKeys.put(2, "myProfile");
            sKeys.put(3, "vm");
            sKeys.put(4, "profile");
            sKeys.put(5, "navigator");
            sKeys.put(6, "member");
        }
    }

    /**
     * Static holder for the tag-to-resource-id table used by getLayoutId. It is loaded the first
     * time getLayoutId gets a tag that is not null.
     */
    private static class InnerLayoutIdLookup {
        /**
         * Keyed by the full tag string. The 31 is an initial capacity hint for the 31 entries
         * added below, not a limit.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(31);

        static {
            // Each key must match, character for character, the literal that the getDataBinder
            // switch compares for the same layout. Each value is the same R.layout id registered
            // in INTERNAL_LAYOUT_ID_LOOKUP, so a tag mapped here and then passed to getDataBinder
            // reaches the right case.
            sKeys.put("layout/activity_account_0", com.synelia.bangbang.R.layout.activity_account);
            sKeys.put("layout/activity_account_kit_login_0", com.synelia.bangbang.R.layout.activity_account_kit_login);
            sKeys.put("layout/activity_alarm_setting_0", com.synelia.bangbang.R.layout.activity_alarm_setting);
            sKeys.put("layout/activity_bang_chat_room_list_0", com.synelia.bangbang.R.layout.activity_bang_chat_room_list);
            sKeys.put("layout/activity_chat_0", com.synelia.bangbang.R.layout.activity_chat);
            sKeys.put("layout/activity_chat_list_0", com.synelia.bangbang.R.layout.activity_chat_list);
            sKeys.put("layout/activity_first_register_0", com.synelia.bangbang.R.layout.activity_first_register);
            sKeys.put("layout/activity_ideal_modify_0", com.synelia.bangbang.R.layout.activity_ideal_modify);
            sKeys.put("layout/activity_intro_0", com.synelia.bangbang.R.layout.activity_intro);
            sKeys.put("layout/activity_main_0", com.synelia.bangbang.R.layout.activity_main);
            sKeys.put("layout/activity_member_profile_detail_0", com.synelia.bangbang.R.layout.activity_member_profile_detail);
            sKeys.put("layout/activity_normal_0", com.synelia.bangbang.R.layout.activity_normal);
            sKeys.put("layout/activity_profile_modify_0", com.synelia.bangbang.R.layout.activity_profile_modify);
            sKeys.put("layout/activity_setting_0", com.synelia.bangbang.R.layout.activity_setting);
            sKeys.put("layout/activity_store_0", com.synelia.bangbang.R.layout.activity_store);
            sKeys.put("layout/activity_user_stop_0", com.synelia.bangbang.R.layout.activity_user_stop);
            sKeys.put("layout/dialog_pay_tm_0", com.synelia.bangbang.R.layout.dialog_pay_tm);
            sKeys.put("layout/fragment_alarm_list_0", com.synelia.bangbang.R.layout.fragment_alarm_list);
            sKeys.put("layout/fragment_history_cash_0", com.synelia.bangbang.R.layout.fragment_history_cash);
            sKeys.put("layout/fragment_home_0", com.synelia.bangbang.R.layout.fragment_home);
            sKeys.put("layout/fragment_pay_tm_first_0", com.synelia.bangbang.R.layout.fragment_pay_tm_first);
            sKeys.put("layout/fragment_pay_tm_fourth_0", com.synelia.bangbang.R.layout.fragment_pay_tm_fourth);
            sKeys.put("layout/fragment_pay_tm_second_0", com.synelia.bangbang.R.layout.fragment_pay_tm_second);
            sKeys.put("layout/fragment_pay_tm_third_0", com.synelia.bangbang.R.layout.fragment_pay_tm_third);
            sKeys.put("layout/fragment_store_invite_0", com.synelia.bangbang.R.layout.fragment_store_invite);
            sKeys.put("layout/fragment_store_reward_0", com.synelia.bangbang.R.layout.fragment_store_reward);
            sKeys.put("layout/fragment_user_account_delete_0", com.synelia.bangbang.R.layout.fragment_user_account_delete);
            sKeys.put("layout/fragment_user_profile_0", com.synelia.bangbang.R.layout.fragment_user_profile);
            sKeys.put("layout/view_account_step_sms_0", com.synelia.bangbang.R.layout.view_account_step_sms);
            sKeys.put("layout/view_member_report_0", com.synelia.bangbang.R.layout.view_member_report);
            sKeys.put("layout/view_member_report_complete_0", com.synelia.bangbang.R.layout.view_member_report_complete);
        }
    }
}
