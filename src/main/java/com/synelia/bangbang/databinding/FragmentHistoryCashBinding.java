/*
 * Declares the typed handle for the cash history layout. It exposes no view fields, only the vm
 * slot and the static factories. Overloads without a component fetch DataBindingUtil's default
 * component and delegate to the deprecated variants, which inflate or bind with
 * R.layout.fragment_history_cash and cast the result. setVm is left to the concrete subclass.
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
import com.synelia.bangbang.view.store.StoreViewModel;

/**
 * Binding for R.layout.fragment_history_cash. vm supplies the fire history's adapter, which
 * vm.loadCashList fills.
 */
public abstract class FragmentHistoryCashBinding extends ViewDataBinding {

  /**
   * Null is accepted: the list then has no adapter.
   */
  @Bindable
  protected StoreViewModel mVm;

  /**
   * Receives no views: the subclass keeps this layout's list in a private field, so outside code
   * reaches it through getRoot().
   */
  protected FragmentHistoryCashBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations store the model, flag it and schedule a rebind, rather than setting the
   * adapter at once.
   */
  public abstract void setVm(@Nullable StoreViewModel vm);

  @Nullable
  public StoreViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentHistoryCashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHistoryCashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHistoryCashBinding>inflateInternal(inflater, R.layout.fragment_history_cash, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHistoryCashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHistoryCashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the returned root is detached and has no parent layout
    // parameters.
    return ViewDataBinding.<FragmentHistoryCashBinding>inflateInternal(inflater, R.layout.fragment_history_cash, null, false, component);
  }

  public static FragmentHistoryCashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHistoryCashBinding bind(@NonNull View view, @Nullable Object component) {
    // The library bind receives this layout's id, and its result is cast to this type.
    return (FragmentHistoryCashBinding)bind(component, view, R.layout.fragment_history_cash);
  }
}
