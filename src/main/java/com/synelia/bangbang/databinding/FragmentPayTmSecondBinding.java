/*
 * Declares the typed handle for the second event-dialog page, with its title and subtitle
 * TextViews and static factories for R.layout.fragment_pay_tm_second. Overloads without a
 * component use DataBindingUtil's default component and call their deprecated twins. Those twins
 * inflate or bind through ViewDataBinding and cast the result to this type. The layout declares no
 * variables, so text is set through these two fields.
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
 * Binding for R.layout.fragment_pay_tm_second, page 2 of the event dialog.
 */
public abstract class FragmentPayTmSecondBinding extends ViewDataBinding {

  /**
   * Stored once in the constructor; nothing in the binding pass writes to it.
   */
  @NonNull
  public final TextView payTmSecondSubtitle;

  @NonNull
  public final TextView payTmSecondTitle;

  /**
   * The subtitle comes before the title. Both are TextViews, so swapped arguments would still
   * compile and would silently exchange the two fields.
   */
  protected FragmentPayTmSecondBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView payTmSecondSubtitle, TextView payTmSecondTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.payTmSecondSubtitle = payTmSecondSubtitle;
    this.payTmSecondTitle = payTmSecondTitle;
  }

  @NonNull
  public static FragmentPayTmSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPayTmSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the page to root; with false, root only supplies layout parameters.
    return ViewDataBinding.<FragmentPayTmSecondBinding>inflateInternal(inflater, R.layout.fragment_pay_tm_second, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPayTmSecondBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPayTmSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, which leaves the returned root detached until the caller adds it
    // somewhere.
    return ViewDataBinding.<FragmentPayTmSecondBinding>inflateInternal(inflater, R.layout.fragment_pay_tm_second, null, false, component);
  }

  public static FragmentPayTmSecondBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPayTmSecondBinding bind(@NonNull View view, @Nullable Object component) {
    // The library bind receives the layout id, and its result is cast to this type.
    return (FragmentPayTmSecondBinding)bind(component, view, R.layout.fragment_pay_tm_second);
  }
}
