/*
 * Declares the binding for the store screen, keeping a StoreViewModel in mVm for the store links
 * to call into. setVm is left to ActivityStoreBindingImpl, which also installs the click
 * listeners, and getVm returns the stored model. The inflate and bind overloads all pass
 * R.layout.activity_store to ViewDataBinding, and the shorter ones fill in DataBindingUtil's
 * default component.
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
 * Binding for R.layout.activity_store. vm takes the clicks on the invite and history links, which
 * StoreActivity answers through vm.navigatorData.
 */
public abstract class ActivityStoreBinding extends ViewDataBinding {

  /**
   * Read at click time; with a null vm the links do nothing.
   */
  @Bindable
  protected StoreViewModel mVm;

  /**
   * ActivityStoreBindingImpl passes a local field count of 0, so no observable fields are watched.
   */
  protected ActivityStoreBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Replacing vm later redirects clicks without reinstalling listeners, because the listeners read
   * mVm at click time.
   */
  public abstract void setVm(@Nullable StoreViewModel vm);

  @Nullable
  public StoreViewModel getVm() {
    // Returns the model the click handlers will call on the next click.
    return mVm;
  }

  @NonNull
  public static ActivityStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which binding class the base inflation returns.
    return ViewDataBinding.<ActivityStoreBinding>inflateInternal(inflater, R.layout.activity_store, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<ActivityStoreBinding>inflateInternal(inflater, R.layout.activity_store, null, false, component);
  }

  public static ActivityStoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base lookup for activity_store to this type.
    return (ActivityStoreBinding)bind(component, view, R.layout.activity_store);
  }
}
