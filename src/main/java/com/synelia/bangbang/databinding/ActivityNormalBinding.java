/*
 * Declares the binding type for the activity_normal layout. Callers obtain it through inflate or
 * bind, which resolve R.layout.activity_normal through ViewDataBinding, and then pass a
 * NormalViewModel to setVm. The non-deprecated overloads route into the deprecated ones with
 * DataBindingUtil's default component, and getVm reads back the stored model.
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
import com.synelia.bangbang.ui.normal.NormalViewModel;

/**
 * Binding for R.layout.activity_normal: a toolbar over the fragment container.
 */
public abstract class ActivityNormalBinding extends ViewDataBinding {

  /**
   * Only stored: the layout binds nothing of it.
   */
  @Bindable
  protected NormalViewModel mVm;

  /**
   * _localFieldCount tells the base class how many observable fields to watch.
   * ActivityNormalBindingImpl passes 0.
   */
  protected ActivityNormalBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * ActivityNormalBindingImpl stores vm in mVm, marks its dirty flag, notifies BR.vm listeners and
   * requests a rebind.
   */
  public abstract void setVm(@Nullable NormalViewModel vm);

  @Nullable
  public NormalViewModel getVm() {
    // Null until setVm has been called.
    return mVm;
  }

  @NonNull
  public static ActivityNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the new view is not added
    // to it.
    return ViewDataBinding.<ActivityNormalBinding>inflateInternal(inflater, R.layout.activity_normal, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching; the caller places the returned root itself.
    return ViewDataBinding.<ActivityNormalBinding>inflateInternal(inflater, R.layout.activity_normal, null, false, component);
  }

  public static ActivityNormalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNormalBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns an untyped binding for the view and layout id, and the cast narrows it
    // to this type.
    return (ActivityNormalBinding)bind(component, view, R.layout.activity_normal);
  }
}
