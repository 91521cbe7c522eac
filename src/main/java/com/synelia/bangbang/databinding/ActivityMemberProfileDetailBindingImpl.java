/*
 * Concrete binding for the member profile detail screen that turns three inputs (profile, view
 * model and member) into view state. Each setter stores its value, ORs a dirty bit under the
 * object lock and calls requestRebind. executeBindings later snapshots and clears the bits, then
 * recomputes and applies only the groups whose input changed; the initial-bind bit forces every
 * group to run. The click listeners are created once, attached on the first pass, and routed
 * through _internalCallbackOnClick to whatever view model is stored when the click happens.
 */
package com.synelia.bangbang.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.synelia.bangbang.BR;
import com.synelia.bangbang.generated.callback.OnClickListener;
import com.synelia.bangbang.model.MatchMemberDetail;
import com.synelia.bangbang.model.MatchMemberIdealType;
import com.synelia.bangbang.model.MemberProfileDetail;
import com.synelia.bangbang.util.IntegerUtilKt;
import com.synelia.bangbang.util.ViewUtilKt;
import com.synelia.bangbang.view.member.ProfileDetailViewModel;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.ViewHolder;

public class ActivityMemberProfileDetailBindingImpl extends ActivityMemberProfileDetailBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id take slots 13 to 25. Slots 1 to 12 hold the views this class writes to
        // or listens on, and these are found by tag; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.synelia.bangbang.R.id.pager, 13);
        sViewsWithIds.put(com.synelia.bangbang.R.id.llSubImageIndicatorBg, 14);
        sViewsWithIds.put(com.synelia.bangbang.R.id.llSubImageIndicator, 15);
        sViewsWithIds.put(com.synelia.bangbang.R.id.user_connect_status_layout, 16);
        sViewsWithIds.put(com.synelia.bangbang.R.id.line_temp, 17);
        sViewsWithIds.put(com.synelia.bangbang.R.id.container_profile, 18);
        sViewsWithIds.put(com.synelia.bangbang.R.id.line_temp1, 19);
        sViewsWithIds.put(com.synelia.bangbang.R.id.ll_member_ideal, 20);
        sViewsWithIds.put(com.synelia.bangbang.R.id.frame_ideal_see, 21);
        sViewsWithIds.put(com.synelia.bangbang.R.id.view_temp_report_top, 22);
        sViewsWithIds.put(com.synelia.bangbang.R.id.btnMemberReport, 23);
        sViewsWithIds.put(com.synelia.bangbang.R.id.view_temp_report_bottom, 24);
        sViewsWithIds.put(com.synelia.bangbang.R.id.adView, 25);
    }
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Listener for the see-ideal button; its source id 2 selects showIdealInfo in
     * _internalCallbackOnClick.
     */
    @Nullable
    private final View.OnClickListener mCallback4;
    /**
     * Listener for the toolbar back image; its source id 1 selects finishActivity.
     */
    @Nullable
    private final View.OnClickListener mCallback3;

    public ActivityMemberProfileDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 26 slots cover indices 0 through 25, all of which the constructor below reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ActivityMemberProfileDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AdView) bindings[25]
            , (LinearLayout) bindings[9]
            , (ImageButton) bindings[12]
            , (TextView) bindings[23]
            , (LinearLayout) bindings[6]
            , (ImageButton) bindings[11]
            , (ConstraintLayout) bindings[10]
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[18]
            , (FrameLayout) bindings[21]
            , (RecyclerView) bindings[5]
            , (View) bindings[17]
            , (View) bindings[19]
            , (LinearLayout) bindings[20]
            , (LinearLayout) bindings[15]
            , (LinearLayout) bindings[14]
            , (ViewPager) bindings[13]
            , (RecyclerView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[4]
            , (LinearLayout) bindings[16]
            , (View) bindings[24]
            , (View) bindings[22]
            );
        // The root and each view in slots 1 to 12 were reached by tag, so their tags are cleared
        // once mapping is done.
        this.bangBtnLayout.setTag(null);
        this.btnLike.setTag(null);
        this.btnMemberSeeIdeal.setTag(null);
        this.btnNo.setTag(null);
        this.btnReLike.setTag(null);
        this.btnToolbarBack.setTag(null);
        this.idealList.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.profileList.setTag(null);
        this.tvMemberName.setTag(null);
        this.tvNicknameInterestGoto.setTag(null);
        this.tvNoIdealInfo.setTag(null);
        this.tvUserTitleIdeal.setTag(null);
        // Links this binding to root so that a later bind on the same view returns it.
        setRootTag(root);
        // Both listeners call back into this object with fixed source ids. They are attached to
        // views only on the first executeBindings pass, not here.
        mCallback4 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 1);
        // Sets the initial-bind bit, so the first pass fills every group even if no setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops any pending input bits. This loses nothing, because each
                // group mask in executeBindings (0x9, 0xa, 0xc) includes 0x8, so 0x8 alone selects
                // all of them.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a setter or from invalidateAll, means a pass is still
            // owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Dispatches on the BR id. A value of the wrong type throws ClassCastException in the
        // cast, and an unknown id returns false without changing anything.
        boolean variableSet = true;
        if (BR.profile == variableId) {
            setProfile((MemberProfileDetail) variable);
        }
        else if (BR.vm == variableId) {
            setVm((ProfileDetailViewModel) variable);
        }
        else if (BR.member == variableId) {
            setMember((MatchMemberDetail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProfile(@Nullable MemberProfileDetail Profile) {
        this.mProfile = Profile;
        synchronized(this) {
            // ORing keeps the bits from other setters. For example, setProfile followed by setVm
            // before the pass gives 0x3, and one pass handles both.
            mDirtyFlags |= 0x1L;
        }
        // Observers of the profile property are notified before the rebind runs.
        notifyPropertyChanged(BR.profile);
        super.requestRebind();
    }
    @Override
    public void setVm(@Nullable ProfileDetailViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x2 alone triggers only the adapter group, whose mask is 0xa.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    @Override
    public void setMember(@Nullable MatchMemberDetail Member) {
        this.mMember = Member;
        synchronized(this) {
            // Bit 0x4 alone triggers only the text group, whose mask is 0xc.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.member);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock means a setter called during this pass
            // sets fresh bits and causes another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each input field is read once here, so every group in this pass sees the same value.
        MemberProfileDetail profile = mProfile;
        ProfileDetailViewModel vm = mVm;
        // Defaults used when an input is null: false and 0 for flags and numbers, and null for
        // strings, adapters and the ideal type.
        int vmProfileIdealTypeIsNullVisibility = 0;
        String memberHeight = null;
        int memberAge = 0;
        boolean memberNicknameIsNull = false;
        int vmProfileSwipeableViewGONEViewVISIBLE = 0;
        boolean vmProfileIsShowLike = false;
        boolean swipeable = false;
        String memberNickname = null;
        int vmProfileIsShowLikeViewGONEViewVISIBLE = 0;
        int vmProfileIsShowLikeViewGONEViewVISIBLE1 = 0;
        MatchMemberDetail member = mMember;
        String memberNameText = null;
        String nicknameInterestGotoText = null;
        String noIdealInfoText = null;
        String userTitleIdealText = null;
        String memberHeightIsZeroToHeight = null;
        String memberAgeIsZero = null;
        GroupAdapter<ViewHolder> vmProfileAdapter = null;
        GroupAdapter<ViewHolder> vmIdealAdapter = null;
        MatchMemberIdealType vmProfileIdealType = null;

        // 0x1: profile, 0x2: vm, 0x4: member, 0x8: initial bind
        if ((dirtyFlags & 0x9L) != 0) {

                // With a null profile, showLike and swipeable stay false and the ideal type stays
                // null.
                if (profile != null) {
                    vmProfileIdealType = profile.getIdealType();
                    vmProfileIsShowLike = profile.isShowLike();
                    swipeable = profile.getSwipeable();
                }

        if((dirtyFlags & 0x9L) != 0) {
            if(vmProfileIsShowLike) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
            }
        }
        if((dirtyFlags & 0x9L) != 0) {
            if(swipeable) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
        }
                // Worked case: showLike true makes btnReLike VISIBLE and btnLike and btnNo GONE,
                // and false inverts all three. swipeable true shows bangBtnLayout, and false hides
                // it.
                vmProfileIdealTypeIsNullVisibility = ViewUtilKt.isNullVisible(vmProfileIdealType);
                vmProfileIsShowLikeViewGONEViewVISIBLE = ((vmProfileIsShowLike) ? (View.VISIBLE) : (View.GONE));
                vmProfileIsShowLikeViewGONEViewVISIBLE1 = ((vmProfileIsShowLike) ? (View.GONE) : (View.VISIBLE));
                vmProfileSwipeableViewGONEViewVISIBLE = ((swipeable) ? (View.VISIBLE) : (View.GONE));
        }
        // Runs for a vm change or the initial pass. A null vm leaves both adapters null, so the
        // lists below are given null adapters.
        if (((dirtyFlags & 0xaL) != 0) && (vm != null)) {

                vmProfileAdapter = vm.getProfileAdapter();
                vmIdealAdapter = vm.getIdealAdapter();
        }
        if ((dirtyFlags & 0xcL) != 0) {

                // A null member leaves height null, age 0 and nickname null, and these defaults
                // still go through the helpers and string formatting below.
                if (member != null) {
                    memberHeight = member.getHeight();
                    memberAge = member.getAge();
                    memberNickname = member.getNickname();
                }

                // The IntegerUtilKt helpers turn height and age into the strings that are appended
                // to the name line.
                memberHeightIsZeroToHeight = IntegerUtilKt.isZeroToHeight(memberHeight);
                memberAgeIsZero = IntegerUtilKt.isZero(memberAge);
                // Each of the three texts formats the nickname into its own string resource, using
                // the resources of the text view it will fill.
                userTitleIdealText = tvUserTitleIdeal.getResources().getString(com.synelia.bangbang.R.string.show_member_ideal, memberNickname);
                memberNicknameIsNull = memberNickname == null;
                noIdealInfoText = tvNoIdealInfo.getResources().getString(com.synelia.bangbang.R.string.no_ideal_info_empty, memberNickname);
                nicknameInterestGotoText = tvNicknameInterestGoto.getResources().getString(com.synelia.bangbang.R.string.profile_detail_show_ideal_lock, memberNickname);
            if((dirtyFlags & 0xcL) != 0) {
                if(memberNicknameIsNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }

        // Worked case: a nickname of "abc" yields "abc" followed by the age string and then the
        // height string. A null nickname contributes an empty string instead.
        if ((dirtyFlags & 0xcL) != 0) {

            // nickname (or "" when missing) + age text + height text
            memberNameText = ((memberNicknameIsNull) ? ("") : (memberNickname)) + (memberAgeIsZero);
            memberNameText = (memberNameText) + (memberHeightIsZeroToHeight);
        }
        // tvNoIdealInfo takes its visibility from the profile's ideal type here, but its text from
        // the member group below.
        if ((dirtyFlags & 0x9L) != 0) {

            this.bangBtnLayout.setVisibility(vmProfileSwipeableViewGONEViewVISIBLE);
            this.btnLike.setVisibility(vmProfileIsShowLikeViewGONEViewVISIBLE1);
            this.btnNo.setVisibility(vmProfileIsShowLikeViewGONEViewVISIBLE1);
            this.btnReLike.setVisibility(vmProfileIsShowLikeViewGONEViewVISIBLE);
            this.tvNoIdealInfo.setVisibility(vmProfileIdealTypeIsNullVisibility);
        }
        // Listeners are attached only on the initial pass. A later vm change needs no
        // re-attachment, because the callback reads mVm on each click.
        if ((dirtyFlags & 0x8L) != 0) {

            this.btnMemberSeeIdeal.setOnClickListener(mCallback4);
            this.btnToolbarBack.setOnClickListener(mCallback3);
        }
        // Both adapters are set again on any vm change, even if the view model returns the same
        // instances.
        if ((dirtyFlags & 0xaL) != 0) {

            this.idealList.setAdapter(vmIdealAdapter);
            this.profileList.setAdapter(vmProfileAdapter);
        }
        // All four member texts are written together whenever the member bit or the initial bit is
        // set.
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.tvMemberName, memberNameText);
            TextViewBindingAdapter.setText(this.tvNicknameInterestGoto, nicknameInterestGotoText);
            TextViewBindingAdapter.setText(this.tvNoIdealInfo, noIdealInfoText);
            TextViewBindingAdapter.setText(this.tvUserTitleIdeal, userTitleIdealText);
        }
    }
    /**
     * Receives clicks from both listeners. The view model is read at click time, so a click before
     * setVm, or after vm is set to null, does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        ProfileDetailViewModel vm = mVm;

        // Source ids other than 1 and 2 match no case, and the click is ignored.
        switch(sourceId) {
            case 2: {
                boolean vmJavaLangObjectNull1 = false;
                vmJavaLangObjectNull1 = (vm) != (null);
                if (vmJavaLangObjectNull1) {

                    vm.showIdealInfo();
                }
                break;
            }
            case 1: {
                boolean vmJavaLangObjectNull2 = false;
                vmJavaLangObjectNull2 = (vm) != (null);
                if (vmJavaLangObjectNull2) {

                    vm.finishActivity();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
