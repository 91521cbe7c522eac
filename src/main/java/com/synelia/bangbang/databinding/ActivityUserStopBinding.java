/*
 * Declares the binding type for the activity_user_stop layout. It exposes no views and no
 * variables, so it serves only as the handle returned by its inflate and bind overloads. Each
 * overload ends in ViewDataBinding with R.layout.activity_user_stop, and the non-deprecated ones
 * supply DataBindingUtil's default component.
 */
package com.synelia.bangbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.R;

/**
 * Binding for R.layout.activity_user_stop. Its views are found by id; no fields, no variables.
 */
public abstract class ActivityUserStopBinding extends ViewDataBinding {

  /**
   * ActivityUserStopBindingImpl passes 0 fields to observe.
   */
  protected ActivityUserStopBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityUserStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; attachToRoot decides whether root receives the
    // view as a child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUserStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id picks which binding class the base inflation builds.
    return ViewDataBinding.<ActivityUserStopBinding>inflateInternal(inflater, R.layout.activity_user_stop, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserStopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUserStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the returned root is not attached anywhere.
    return ViewDataBinding.<ActivityUserStopBinding>inflateInternal(inflater, R.layout.activity_user_stop, null, false, component);
  }

  public static ActivityUserStopBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUserStopBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base result for activity_user_stop to this type.
    return (ActivityUserStopBinding)bind(component, view, R.layout.activity_user_stop);
  }
}
