/*
 * Declares the typed handle for the fourth event-dialog page, holding its subtitle TextView and
 * the static factories for the layout. Inflate and bind overloads without a component take
 * DataBindingUtil's default component and hand off to deprecated variants, which call
 * ViewDataBinding with R.layout.fragment_pay_tm_fourth. No variables are declared, so the subtitle
 * is changed through this field.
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
 * Binding for R.layout.fragment_pay_tm_fourth, page 4 of the event dialog.
 */
public abstract class FragmentPayTmFourthBinding extends ViewDataBinding {

  /**
   * The subclass maps this view by id at index 1; the binding pass never writes to it.
   */
  @NonNull
  public final TextView payTmFourthSubtitle;

  protected FragmentPayTmFourthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView payTmFourthSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.payTmFourthSubtitle = payTmFourthSubtitle;
  }

  @NonNull
  public static FragmentPayTmFourthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPayTmFourthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the page to root; with false, root only supplies layout parameters.
    return ViewDataBinding.<FragmentPayTmFourthBinding>inflateInternal(inflater, R.layout.fragment_pay_tm_fourth, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPayTmFourthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPayTmFourthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is unattached and has no parent layout
    // parameters.
    return ViewDataBinding.<FragmentPayTmFourthBinding>inflateInternal(inflater, R.layout.fragment_pay_tm_fourth, null, false, component);
  }

  public static FragmentPayTmFourthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPayTmFourthBinding bind(@NonNull View view, @Nullable Object component) {
    // The library bind receives the layout id, and its result is cast to this type.
    return (FragmentPayTmFourthBinding)bind(component, view, R.layout.fragment_pay_tm_fourth);
  }
}
