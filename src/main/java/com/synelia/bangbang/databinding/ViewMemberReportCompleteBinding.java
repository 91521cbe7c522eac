/*
 * Holds typed references to the three views of the report completion layout and the image String
 * bound to it, leaving setImage to ViewMemberReportCompleteBindingImpl. The static inflate and
 * bind methods build an instance from a LayoutInflater or an existing view, with the
 * component-free overloads passing DataBindingUtil.getDefaultComponent() on. Callers set the image
 * after creating the binding, and the subclass loads it into the picture view.
 */
package com.synelia.bangbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.R;

public abstract class ViewMemberReportCompleteBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivMemberReportPic;

  @NonNull
  public final TextView tvMemberReportMsg;

  @NonNull
  public final ConstraintLayout viewPopupOuter;

  /**
   * Written by the subclass's setImage; getImage returns null until it has been set.
   */
  @Bindable
  protected String mImage;

  /**
   * The subclass passes 0 for _localFieldCount because this layout watches no observable fields.
   */
  protected ViewMemberReportCompleteBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivMemberReportPic, TextView tvMemberReportMsg,
      ConstraintLayout viewPopupOuter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMemberReportPic = ivMemberReportPic;
    this.tvMemberReportMsg = tvMemberReportMsg;
    this.viewPopupOuter = viewPopupOuter;
  }

  /**
   * The subclass stores the value, sets bit 0x1 and requests a rebind, so the picture loads on the
   * next pass rather than right away.
   */
  public abstract void setImage(@Nullable String image);

  @Nullable
  public String getImage() {
    return mImage;
  }

  @NonNull
  public static ViewMemberReportCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.view_member_report_complete, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ViewMemberReportCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewMemberReportCompleteBinding>inflateInternal(inflater, R.layout.view_member_report_complete, root, attachToRoot, component);
  }

  @NonNull
  public static ViewMemberReportCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.view_member_report_complete, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ViewMemberReportCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the caller must attach getRoot() itself.
    return ViewDataBinding.<ViewMemberReportCompleteBinding>inflateInternal(inflater, R.layout.view_member_report_complete, null, false, component);
  }

  public static ViewMemberReportCompleteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ViewMemberReportCompleteBinding bind(@NonNull View view, @Nullable Object component
      ) {
    // The cast assumes the view came from R.layout.view_member_report_complete.
    return (ViewMemberReportCompleteBinding)bind(component, view, R.layout.view_member_report_complete);
  }
}
