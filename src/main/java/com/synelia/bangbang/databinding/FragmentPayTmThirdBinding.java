/*
 * Declares the typed handle for the fragment_pay_tm_third layout's title and subtitle TextViews,
 * and the static ways to obtain one. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.fragment_pay_tm_third, and both bind overloads
 * attach to a view already inflated from that layout. The overloads without a component parameter
 * fill in DataBindingUtil.getDefaultComponent().
 */
package com.synelia.bangbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.R;

/**
 * Binding for R.layout.fragment_pay_tm_third, page 3 of the event dialog.
 */
public abstract class FragmentPayTmThirdBinding extends ViewDataBinding {

  @NonNull
  public final TextView payTmThirdSubtitle;

  @NonNull
  public final TextView payTmThirdTitle;

  /**
   * Both TextViews arrive already resolved by the subclass from the mapped view tree, and the
   * subtitle comes before the title in the parameter list.
   */
  protected FragmentPayTmThirdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView payTmThirdSubtitle, TextView payTmThirdTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.payTmThirdSubtitle = payTmThirdSubtitle;
    this.payTmThirdTitle = payTmThirdTitle;
  }

  @NonNull
  public static FragmentPayTmThirdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPayTmThirdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPayTmThirdBinding>inflateInternal(inflater, R.layout.fragment_pay_tm_third, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPayTmThirdBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and attachToRoot false, so the root is returned detached and its layout
    // params are not resolved against a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPayTmThirdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPayTmThirdBinding>inflateInternal(inflater, R.layout.fragment_pay_tm_third, null, false, component);
  }

  /**
   * Binds to an existing view inflated from fragment_pay_tm_third rather than inflating a new one.
   */
  public static FragmentPayTmThirdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPayTmThirdBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPayTmThirdBinding)bind(component, view, R.layout.fragment_pay_tm_third);
  }
}
