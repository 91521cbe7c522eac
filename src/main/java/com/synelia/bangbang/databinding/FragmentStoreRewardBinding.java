/*
 * Declares the typed handle for fragment_store_reward, which has one RecyclerView exposed as
 * fireFreeAddList plus a bindable StoreFireRewardViewModel. Callers get it from inflate or bind
 * and then call setVm. The concrete subclass then sets the list's adapter from the view model and
 * observes its reward LiveData, so the list can refresh without another setVm.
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
import androidx.recyclerview.widget.RecyclerView;

import com.synelia.bangbang.R;
import com.synelia.bangbang.view.store.reward.StoreFireRewardViewModel;

/**
 * Binding for R.layout.fragment_store_reward. vm supplies the reward list's adapter, and
 * vm.adLiveData refills it through the adapterFireRewardList binding adapter.
 */
public abstract class FragmentStoreRewardBinding extends ViewDataBinding {

  /**
   * Taken from slot 1 of the mapped views and final. executeBindings also sets its adapter, so an
   * adapter set directly may be replaced on the next vm change or invalidate.
   */
  @NonNull
  public final RecyclerView fireFreeAddList;

  /**
   * Null is accepted: the list then has no adapter.
   */
  @Bindable
  protected StoreFireRewardViewModel mVm;

  /**
   * The subclass passes a local field count of 1, leaving room for the one observed LiveData.
   */
  protected FragmentStoreRewardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView fireFreeAddList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fireFreeAddList = fireFreeAddList;
  }

  /**
   * The subclass stores the vm, marks its dirty flag and notifies BR.vm before rebinding.
   */
  public abstract void setVm(@Nullable StoreFireRewardViewModel vm);

  @Nullable
  public StoreFireRewardViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentStoreRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStoreRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStoreRewardBinding>inflateInternal(inflater, R.layout.fragment_store_reward, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStoreRewardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns the root unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentStoreRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStoreRewardBinding>inflateInternal(inflater, R.layout.fragment_store_reward, null, false, component);
  }

  public static FragmentStoreRewardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStoreRewardBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentStoreRewardBinding)bind(component, view, R.layout.fragment_store_reward);
  }
}
