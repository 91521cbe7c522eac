/*
 * Holds typed references to every view in the member report layout, plus the MemberReportViewModel
 * bound to it, and leaves setVm to its subclass in ViewMemberReportBindingImpl. The static inflate
 * and bind methods create an instance from a LayoutInflater or from a view that already exists.
 * The overloads without a component pass DataBindingUtil.getDefaultComponent() to the overloads
 * that take one, and those call ViewDataBinding with R.layout.view_member_report. The constructor
 * only stores views that were already looked up. Callers then set the view model, and the subclass
 * writes the views from it.
 */
package com.synelia.bangbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.R;
import com.synelia.bangbang.view.member.MemberReportViewModel;

public abstract class ViewMemberReportBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrierBottom;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ConstraintLayout btnReportBadPic;

  @NonNull
  public final ConstraintLayout btnReportEtc;

  @NonNull
  public final ConstraintLayout btnReportSpam;

  @NonNull
  public final TextView btnSend;

  @NonNull
  public final EditText etMemberReportReason;

  @NonNull
  public final ImageView ivMemberReportEtc;

  @NonNull
  public final ImageView ivMemberReportPic;

  @NonNull
  public final ImageView ivMemberReportSpam;

  @NonNull
  public final ImageView ivMemberReportType;

  @NonNull
  public final TextView tvMemberReportBadPic;

  @NonNull
  public final TextView tvMemberReportDescription;

  @NonNull
  public final TextView tvMemberReportEtc;

  @NonNull
  public final TextView tvMemberReportSpam;

  @NonNull
  public final TextView tvMemberReportTitle;

  @NonNull
  public final ConstraintLayout viewPopupOuter;

  @NonNull
  public final ConstraintLayout viewReportTypeChoice;

  @NonNull
  public final ConstraintLayout viewReportWriteBox;

  /**
   * Written by the subclass's setVm, which also flags a rebind and notifies BR.vm; getVm returns
   * null until setVm has been called.
   */
  @Bindable
  protected MemberReportViewModel mVm;

  /**
   * _localFieldCount is handed to ViewDataBinding as the number of observable slots; the subclass
   * passes 3, one each for vm.etc, vm.profile and vm.type.
   */
  protected ViewMemberReportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrierBottom, TextView btnCancel, ConstraintLayout btnReportBadPic,
      ConstraintLayout btnReportEtc, ConstraintLayout btnReportSpam, TextView btnSend,
      EditText etMemberReportReason, ImageView ivMemberReportEtc, ImageView ivMemberReportPic,
      ImageView ivMemberReportSpam, ImageView ivMemberReportType, TextView tvMemberReportBadPic,
      TextView tvMemberReportDescription, TextView tvMemberReportEtc, TextView tvMemberReportSpam,
      TextView tvMemberReportTitle, ConstraintLayout viewPopupOuter,
      ConstraintLayout viewReportTypeChoice, ConstraintLayout viewReportWriteBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrierBottom = barrierBottom;
    this.btnCancel = btnCancel;
    this.btnReportBadPic = btnReportBadPic;
    this.btnReportEtc = btnReportEtc;
    this.btnReportSpam = btnReportSpam;
    this.btnSend = btnSend;
    this.etMemberReportReason = etMemberReportReason;
    this.ivMemberReportEtc = ivMemberReportEtc;
    this.ivMemberReportPic = ivMemberReportPic;
    this.ivMemberReportSpam = ivMemberReportSpam;
    this.ivMemberReportType = ivMemberReportType;
    this.tvMemberReportBadPic = tvMemberReportBadPic;
    this.tvMemberReportDescription = tvMemberReportDescription;
    this.tvMemberReportEtc = tvMemberReportEtc;
    this.tvMemberReportSpam = tvMemberReportSpam;
    this.tvMemberReportTitle = tvMemberReportTitle;
    this.viewPopupOuter = viewPopupOuter;
    this.viewReportTypeChoice = viewReportTypeChoice;
    this.viewReportWriteBox = viewReportWriteBox;
  }

  /**
   * The subclass stores the model, sets dirty bit 0x8 and requests a rebind, so views refresh on
   * the next executeBindings, not during this call.
   */
  public abstract void setVm(@Nullable MemberReportViewModel vm);

  @Nullable
  public MemberReportViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ViewMemberReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.view_member_report, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ViewMemberReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.view_member_report into root and attaches it only when
    // attachToRoot is true; the type argument fixes the returned binding class.
    return ViewDataBinding.<ViewMemberReportBinding>inflateInternal(inflater, R.layout.view_member_report, root, attachToRoot, component);
  }

  @NonNull
  public static ViewMemberReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.view_member_report, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ViewMemberReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With root null and attach false, the layout is inflated unattached, so the caller must add
    // getRoot() to a parent itself.
    return ViewDataBinding.<ViewMemberReportBinding>inflateInternal(inflater, R.layout.view_member_report, null, false, component);
  }

  public static ViewMemberReportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ViewMemberReportBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from R.layout.view_member_report; a view from another
    // layout gets a different binding class back.
    return (ViewMemberReportBinding)bind(component, view, R.layout.view_member_report);
  }
}
