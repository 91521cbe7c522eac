/*
 * Declares the typed handle for the first page layout of the event dialog, exposing its title
 * TextView and static factories. Inflate and bind overloads without a component use
 * DataBindingUtil's default component and forward to deprecated variants, which pass
 * R.layout.fragment_pay_tm_first to ViewDataBinding. No variables are declared, so content is set
 * through the view field.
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
 * Binding for R.layout.fragment_pay_tm_first, page 1 of the event dialog.
 */
public abstract class FragmentPayTmFirstBinding extends ViewDataBinding {

  /**
   * The subclass finds this view by id and stores it once; nothing in the binding pass writes to
   * it.
   */
  @NonNull
  public final TextView payTmFirstTitle;

  protected FragmentPayTmFirstBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView payTmFirstTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.payTmFirstTitle = payTmFirstTitle;
  }

  @NonNull
  public static FragmentPayTmFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPayTmFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated page to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<FragmentPayTmFirstBinding>inflateInternal(inflater, R.layout.fragment_pay_tm_first, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPayTmFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPayTmFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false return a detached root that the caller has to place in a view tree.
    return ViewDataBinding.<FragmentPayTmFirstBinding>inflateInternal(inflater, R.layout.fragment_pay_tm_first, null, false, component);
  }

  public static FragmentPayTmFirstBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPayTmFirstBinding bind(@NonNull View view, @Nullable Object component) {
    // The library bind receives the layout id, and its result is cast to this type.
    return (FragmentPayTmFirstBinding)bind(component, view, R.layout.fragment_pay_tm_first);
  }
}
