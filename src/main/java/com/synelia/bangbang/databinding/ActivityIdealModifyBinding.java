/*
 * Typed entry point for the ideal-modify layout. Its static overloads pass that layout's id to the
 * library's inflateInternal or bind and return the result cast to this type. The short forms add
 * DataBindingUtil's default component. The two-argument inflate has no parent and does not attach,
 * leaving the caller to place the root. With no fields or variables, the binding offers only the
 * root view and the usual rebind calls.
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
 * Binding for R.layout.activity_ideal_modify. IdealModifyActivity reaches its views through the
 * synthetic import; no fields, no variables.
 */
public abstract class ActivityIdealModifyBinding extends ViewDataBinding {

  /**
   * Subclasses only. The local field count goes straight to ViewDataBinding.
   */
  protected ActivityIdealModifyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityIdealModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityIdealModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityIdealModifyBinding>inflateInternal(inflater, R.layout.activity_ideal_modify, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityIdealModifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityIdealModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityIdealModifyBinding>inflateInternal(inflater, R.layout.activity_ideal_modify, null, false, component);
  }

  public static ActivityIdealModifyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityIdealModifyBinding bind(@NonNull View view, @Nullable Object component) {
    // Relies on the library returning the binding registered for this layout id; any other type
    // would fail the cast.
    return (ActivityIdealModifyBinding)bind(component, view, R.layout.activity_ideal_modify);
  }
}
