/*
 * Typed handle on the account kit sign-in layout. fbLoginTest exposes the one button with an id.
 * The vm variable, stored in mVm, supplies the object whose methods the layout's buttons call. The
 * static inflate and bind methods create or attach the binding for
 * R.layout.activity_account_kit_login, passing DataBindingUtil's default component unless one is
 * given. The concrete binding sets vm through setVm.
 */
package com.synelia.bangbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.R;
import com.synelia.bangbang.view.login.AccountKitViewModel;

/**
 * Binding for R.layout.activity_account_kit_login. vm takes the sign-in buttons' clicks: each posts
 * its key to AccountKitViewModel.livedata.
 */
public abstract class ActivityAccountKitLoginBinding extends ViewDataBinding {

  /**
   * The button mapped at index 1, set once in the constructor.
   */
  @NonNull
  public final Button fbLoginTest;

  /**
   * Read at click time; with a null vm the buttons do nothing.
   */
  @Bindable
  protected AccountKitViewModel mVm;

  protected ActivityAccountKitLoginBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button fbLoginTest) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fbLoginTest = fbLoginTest;
  }

  /**
   * Implementations store the value in mVm and ask for a rebind. Clicks read mVm, so they see the
   * new value at once.
   */
  public abstract void setVm(@Nullable AccountKitViewModel vm);

  @Nullable
  public AccountKitViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityAccountKitLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the view is returned unattached but takes its layout params from
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAccountKitLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAccountKitLoginBinding>inflateInternal(inflater, R.layout.activity_account_kit_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAccountKitLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's parent-dependent layout attributes are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAccountKitLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAccountKitLoginBinding>inflateInternal(inflater, R.layout.activity_account_kit_login, null, false, component);
  }

  public static ActivityAccountKitLoginBinding bind(@NonNull View view) {
    // view must be the root of a view inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAccountKitLoginBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAccountKitLoginBinding)bind(component, view, R.layout.activity_account_kit_login);
  }
}
