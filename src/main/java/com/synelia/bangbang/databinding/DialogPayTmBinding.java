/*
 * Declares the binding for the dialog_pay_tm layout. Its only exposed member is the
 * FragmentViewPager held in dialogPayTmPager. The pager is passed in once through the constructor
 * and kept final, and instances come from the inflate and bind overloads, which hand
 * R.layout.dialog_pay_tm to ViewDataBinding.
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
import com.synelia.bangbang.view.dialog.FragmentViewPager;

/**
 * Binding for R.layout.dialog_pay_tm: the pager of the four event pages. No variables.
 */
public abstract class DialogPayTmBinding extends ViewDataBinding {

  /**
   * Assigned once in the constructor and never replaced.
   */
  @NonNull
  public final FragmentViewPager dialogPayTmPager;

  /**
   * The superclass is built first with the field count, then the pager is stored.
   */
  protected DialogPayTmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentViewPager dialogPayTmPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogPayTmPager = dialogPayTmPager;
  }

  @NonNull
  public static DialogPayTmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls through to the four-argument form with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogPayTmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which binding class comes back; attachToRoot decides whether root
    // gains the view.
    return ViewDataBinding.<DialogPayTmBinding>inflateInternal(inflater, R.layout.dialog_pay_tm, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPayTmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogPayTmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller places the returned root.
    return ViewDataBinding.<DialogPayTmBinding>inflateInternal(inflater, R.layout.dialog_pay_tm, null, false, component);
  }

  public static DialogPayTmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPayTmBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base lookup for dialog_pay_tm to this type.
    return (DialogPayTmBinding)bind(component, view, R.layout.dialog_pay_tm);
  }
}
