/*
 * Declares the typed handle for the alarm list layout: the RecyclerView field, the vm slot, and
 * static factories that either inflate the layout or wrap a view that is already inflated. Each
 * inflate or bind overload without a component passes DataBindingUtil's default component to its
 * deprecated twin. That twin calls ViewDataBinding with R.layout.fragment_alarm_list and casts the
 * result. The concrete subclass supplies setVm.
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
import com.synelia.bangbang.view.main.alarm.NoticeAlarmViewModel;

/**
 * Binding for R.layout.fragment_alarm_list. vm supplies the notification list's adapter.
 */
public abstract class FragmentAlarmListBinding extends ViewDataBinding {

  /**
   * Set once in the constructor from the mapped view tree; the subclass passes in the RecyclerView
   * it finds at index 1.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Null is accepted: the list then has no adapter.
   */
  @Bindable
  protected NoticeAlarmViewModel mVm;

  protected FragmentAlarmListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  /**
   * Implementations store vm, mark it dirty and schedule a rebind; the adapter is set on the next
   * binding pass, not during this call.
   */
  public abstract void setVm(@Nullable NoticeAlarmViewModel vm);

  @Nullable
  public NoticeAlarmViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentAlarmListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAlarmListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentAlarmListBinding>inflateInternal(inflater, R.layout.fragment_alarm_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAlarmListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAlarmListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the inflated root is detached, so the caller has to add getRoot() to a view
    // tree itself.
    return ViewDataBinding.<FragmentAlarmListBinding>inflateInternal(inflater, R.layout.fragment_alarm_list, null, false, component);
  }

  public static FragmentAlarmListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAlarmListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAlarmListBinding)bind(component, view, R.layout.fragment_alarm_list);
  }
}
