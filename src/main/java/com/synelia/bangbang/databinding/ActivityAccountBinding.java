/*
 * Typed handle on the inflated account layout. The static inflate and bind methods create or
 * attach an ActivityAccountBinding for R.layout.activity_account, and accountPager gives callers
 * the pager without a view lookup. The overloads without a component pass DataBindingUtil's
 * default one. inflateInternal and bind choose the concrete binding for the layout id, which
 * ActivityAccountBindingImpl provides.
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
import com.synelia.bangbang.ui.NoneDragViewPager;

/**
 * Binding for R.layout.activity_account: the sign-in pager is the whole layout (phone number,
 * SMS code, verified). It has no variables.
 */
public abstract class ActivityAccountBinding extends ViewDataBinding {

  /**
   * Set once in the constructor and never null.
   */
  @NonNull
  public final NoneDragViewPager accountPager;

  protected ActivityAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NoneDragViewPager accountPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountPager = accountPager;
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies the layout params; with attachToRoot true, the new view is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAccountBinding>inflateInternal(inflater, R.layout.activity_account, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the root's parent-dependent layout attributes are not applied and the
    // view is left unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAccountBinding>inflateInternal(inflater, R.layout.activity_account, null, false, component);
  }

  public static ActivityAccountBinding bind(@NonNull View view) {
    // view must be the root of a view inflated from activity_account.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAccountBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAccountBinding)bind(component, view, R.layout.activity_account);
  }
}
