/*
 * Declares the typed handle for fragment_store_invite, which exposes no views as fields and
 * carries one bindable variable, the StoreInviteViewModel. Callers obtain an instance through
 * inflate or bind, then hand it a view model with setVm. The concrete subclass stores that model
 * in mVm and schedules the rebind, while getVm only reads the field back.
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
import com.synelia.bangbang.view.store.invite.StoreInviteViewModel;

/**
 * Binding for R.layout.fragment_store_invite. vm supplies the reward and history adapters and takes
 * the invite and more-history clicks (answered through vm.action).
 */
public abstract class FragmentStoreInviteBinding extends ViewDataBinding {

  /**
   * Null is accepted: both lists then have no adapter and the clicks do nothing.
   */
  @Bindable
  protected StoreInviteViewModel mVm;

  /**
   * No views are passed up, because the layout's views are held privately by the concrete
   * subclass.
   */
  protected FragmentStoreInviteBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implemented by the subclass, which also marks the vm dirty flag and notifies BR.vm listeners.
   */
  public abstract void setVm(@Nullable StoreInviteViewModel vm);

  @Nullable
  public StoreInviteViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentStoreInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStoreInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStoreInviteBinding>inflateInternal(inflater, R.layout.fragment_store_invite, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStoreInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, since there is no parent and attachToRoot is false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStoreInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStoreInviteBinding>inflateInternal(inflater, R.layout.fragment_store_invite, null, false, component);
  }

  public static FragmentStoreInviteBinding bind(@NonNull View view) {
    // Binds an already inflated fragment_store_invite root instead of inflating a new one, and
    // setVm is still needed before either list gets an adapter.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStoreInviteBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentStoreInviteBinding)bind(component, view, R.layout.fragment_store_invite);
  }
}
