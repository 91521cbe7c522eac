/*
 * Declares the binding type for the activity_profile_modify layout, which exposes only a
 * ProfileModifyViewModel variable through setVm and getVm. Every inflate and bind overload ends in
 * ViewDataBinding with R.layout.activity_profile_modify. The undeprecated overloads supply
 * DataBindingUtil's default component.
 */
package com.synelia.bangbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.R;
import com.synelia.bangbang.view.main.myinfo.profile.ProfileModifyViewModel;

/**
 * Binding for R.layout.activity_profile_modify. ProfileModifyActivity finds its views by id.
 */
public abstract class ActivityProfileModifyBinding extends ViewDataBinding {

  /**
   * Only stored: the layout binds nothing of it.
   */
  @Bindable
  protected ProfileModifyViewModel mVm;

  /**
   * The number of observable fields for the base class to track. ActivityProfileModifyBindingImpl
   * passes 0, so none are watched.
   */
  protected ActivityProfileModifyBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * ActivityProfileModifyBindingImpl stores vm, raises flag 0x1, notifies BR.vm listeners and
   * schedules a rebind.
   */
  public abstract void setVm(@Nullable ProfileModifyViewModel vm);

  @Nullable
  public ProfileModifyViewModel getVm() {
    // Returns whatever setVm stored last, or null before any call.
    return mVm;
  }

  @NonNull
  public static ActivityProfileModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing attachToRoot true adds the inflated view to root; the binding is returned either
    // way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityProfileModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id chooses which binding class the base inflation builds, so it must stay
    // R.layout.activity_profile_modify.
    return ViewDataBinding.<ActivityProfileModifyBinding>inflateInternal(inflater, R.layout.activity_profile_modify, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProfileModifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityProfileModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the caller must set the root as content or add it to a
    // container.
    return ViewDataBinding.<ActivityProfileModifyBinding>inflateInternal(inflater, R.layout.activity_profile_modify, null, false, component);
  }

  public static ActivityProfileModifyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProfileModifyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base lookup for activity_profile_modify to this type.
    return (ActivityProfileModifyBinding)bind(component, view, R.layout.activity_profile_modify);
  }
}
