/*
 * Typed handle on the activity_member_profile_detail layout. It exposes its buttons, lists, pager,
 * texts and ad view as final fields and holds three bindable inputs: a profile, a view model and a
 * member. The subclass implements the abstract setters; each stores its value, marks it dirty and
 * schedules a rebind, and the getters here only read the stored fields. Static factories inflate
 * the layout or attach to an existing tree through ViewDataBinding, and every path is keyed by
 * R.layout.activity_member_profile_detail.
 */
package com.synelia.bangbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.synelia.bangbang.R;
import com.synelia.bangbang.model.MatchMemberDetail;
import com.synelia.bangbang.model.MemberProfileDetail;
import com.synelia.bangbang.view.member.ProfileDetailViewModel;

public abstract class ActivityMemberProfileDetailBinding extends ViewDataBinding {

  @NonNull
  public final AdView adView;

  @NonNull
  public final LinearLayout bangBtnLayout;

  @NonNull
  public final ImageButton btnLike;

  @NonNull
  public final TextView btnMemberReport;

  @NonNull
  public final LinearLayout btnMemberSeeIdeal;

  @NonNull
  public final ImageButton btnNo;

  @NonNull
  public final ConstraintLayout btnReLike;

  @NonNull
  public final ImageView btnToolbarBack;

  @NonNull
  public final LinearLayout containerProfile;

  @NonNull
  public final FrameLayout frameIdealSee;

  @NonNull
  public final RecyclerView idealList;

  @NonNull
  public final View lineTemp;

  @NonNull
  public final View lineTemp1;

  @NonNull
  public final LinearLayout llMemberIdeal;

  @NonNull
  public final LinearLayout llSubImageIndicator;

  @NonNull
  public final LinearLayout llSubImageIndicatorBg;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final RecyclerView profileList;

  @NonNull
  public final TextView tvMemberName;

  @NonNull
  public final TextView tvNicknameInterestGoto;

  @NonNull
  public final TextView tvNoIdealInfo;

  @NonNull
  public final TextView tvUserTitleIdeal;

  @NonNull
  public final LinearLayout userConnectStatusLayout;

  @NonNull
  public final View viewTempReportBottom;

  @NonNull
  public final View viewTempReportTop;

  /**
   * Null until setProfile is called. The subclass reads it to decide the visibility of the like,
   * re-like and swipe controls and of the no-ideal notice.
   */
  @Bindable
  protected MemberProfileDetail mProfile;

  /**
   * Null until setVm is called. It supplies both list adapters and is the target of the two click
   * callbacks.
   */
  @Bindable
  protected ProfileDetailViewModel mVm;

  /**
   * Null until setMember is called. It supplies the name, age and height text and the nickname
   * that is formatted into three other texts.
   */
  @Bindable
  protected MatchMemberDetail mMember;

  /**
   * Receives 25 views in field order from the subclass, which casts them out of its mapped array.
   * A change in this order must be matched there, or a view lands in the wrong field or fails its
   * cast.
   */
  protected ActivityMemberProfileDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AdView adView, LinearLayout bangBtnLayout, ImageButton btnLike,
      TextView btnMemberReport, LinearLayout btnMemberSeeIdeal, ImageButton btnNo,
      ConstraintLayout btnReLike, ImageView btnToolbarBack, LinearLayout containerProfile,
      FrameLayout frameIdealSee, RecyclerView idealList, View lineTemp, View lineTemp1,
      LinearLayout llMemberIdeal, LinearLayout llSubImageIndicator,
      LinearLayout llSubImageIndicatorBg, ViewPager pager, RecyclerView profileList,
      TextView tvMemberName, TextView tvNicknameInterestGoto, TextView tvNoIdealInfo,
      TextView tvUserTitleIdeal, LinearLayout userConnectStatusLayout, View viewTempReportBottom,
      View viewTempReportTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.bangBtnLayout = bangBtnLayout;
    this.btnLike = btnLike;
    this.btnMemberReport = btnMemberReport;
    this.btnMemberSeeIdeal = btnMemberSeeIdeal;
    this.btnNo = btnNo;
    this.btnReLike = btnReLike;
    this.btnToolbarBack = btnToolbarBack;
    this.containerProfile = containerProfile;
    this.frameIdealSee = frameIdealSee;
    this.idealList = idealList;
    this.lineTemp = lineTemp;
    this.lineTemp1 = lineTemp1;
    this.llMemberIdeal = llMemberIdeal;
    this.llSubImageIndicator = llSubImageIndicator;
    this.llSubImageIndicatorBg = llSubImageIndicatorBg;
    this.pager = pager;
    this.profileList = profileList;
    this.tvMemberName = tvMemberName;
    this.tvNicknameInterestGoto = tvNicknameInterestGoto;
    this.tvNoIdealInfo = tvNoIdealInfo;
    this.tvUserTitleIdeal = tvUserTitleIdeal;
    this.userConnectStatusLayout = userConnectStatusLayout;
    this.viewTempReportBottom = viewTempReportBottom;
    this.viewTempReportTop = viewTempReportTop;
  }

  /**
   * The subclass stores the value, marks the profile bit and schedules a rebind. With null, the
   * like and no buttons stay visible, while the re-like control and the swipe button layout are
   * hidden.
   */
  public abstract void setProfile(@Nullable MemberProfileDetail profile);

  @Nullable
  public MemberProfileDetail getProfile() {
    return mProfile;
  }

  /**
   * Replacing the view model rebinds both list adapters. Clicks read whichever view model is
   * stored at the time of the click.
   */
  public abstract void setVm(@Nullable ProfileDetailViewModel vm);

  @Nullable
  public ProfileDetailViewModel getVm() {
    return mVm;
  }

  /**
   * Changing the member recomputes all four member-dependent texts together in the next pass.
   */
  public abstract void setMember(@Nullable MatchMemberDetail member);

  @Nullable
  public MatchMemberDetail getMember() {
    return mMember;
  }

  @NonNull
  public static ActivityMemberProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form, passing the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMemberProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding for it; attachToRoot decides
    // whether the new root view is added to root.
    return ViewDataBinding.<ActivityMemberProfileDetailBinding>inflateInternal(inflater, R.layout.activity_member_profile_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMemberProfileDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMemberProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is not attached to anything and the caller
    // must add it.
    return ViewDataBinding.<ActivityMemberProfileDetailBinding>inflateInternal(inflater, R.layout.activity_member_profile_detail, null, false, component);
  }

  public static com.synelia.bangbang.databinding.ActivityMemberProfileDetailBinding bind(
      @NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static com.synelia.bangbang.databinding.ActivityMemberProfileDetailBinding bind(
      @NonNull View view, @Nullable Object component) {
    // view must be the root of this layout; the result of the library bind is cast to this type.
    return (ActivityMemberProfileDetailBinding)bind(component, view, R.layout.activity_member_profile_detail);
  }
}
