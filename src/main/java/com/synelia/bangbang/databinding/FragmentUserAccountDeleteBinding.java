/*
 * Supplies the inflate and bind entry points for fragment_user_account_delete. The overloads
 * lacking a component parameter forward with DataBindingUtil.getDefaultComponent(). All of them
 * end in ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id, returning
 * the concrete subclass as this type.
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
 * Binding for R.layout.fragment_user_account_delete. Its views are found by id; no fields, no
 * variables.
 */
public abstract class FragmentUserAccountDeleteBinding extends ViewDataBinding {

  /**
   * Only the root and the local field count pass through, and the subclass supplies 0 for the
   * count.
   */
  protected FragmentUserAccountDeleteBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentUserAccountDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root, and the binding is returned
    // either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserAccountDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentUserAccountDeleteBinding>inflateInternal(inflater, R.layout.fragment_user_account_delete, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserAccountDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserAccountDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentUserAccountDeleteBinding>inflateInternal(inflater, R.layout.fragment_user_account_delete, null, false, component);
  }

  public static FragmentUserAccountDeleteBinding bind(@NonNull View view) {
    // Binds a view already inflated from fragment_user_account_delete rather than inflating a new
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserAccountDeleteBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentUserAccountDeleteBinding)bind(component, view, R.layout.fragment_user_account_delete);
  }
}
