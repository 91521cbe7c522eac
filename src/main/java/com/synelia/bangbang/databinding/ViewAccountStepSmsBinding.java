/*
 * Declares the binding for the layout view_account_step_sms, which holds its six one-digit
 * EditText fields as public final references handed in by a subclass constructor. All inflate
 * overloads end in ViewDataBinding.inflateInternal with this layout id, and the two without a
 * component argument pass DataBindingUtil.getDefaultComponent instead. bind wraps a view that was
 * already inflated from this layout rather than inflating a new one. The deprecated overloads take
 * the component explicitly.
 */
package com.synelia.bangbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.R;

/**
 * Binding for R.layout.view_account_step_sms: the six one-digit fields of the SMS code.
 */
public abstract class ViewAccountStepSmsBinding extends ViewDataBinding {

  @NonNull
  public final EditText inputNumber1;

  @NonNull
  public final EditText inputNumber2;

  @NonNull
  public final EditText inputNumber3;

  @NonNull
  public final EditText inputNumber4;

  @NonNull
  public final EditText inputNumber5;

  @NonNull
  public final EditText inputNumber6;

  /**
   * _localFieldCount is the number of observable fields the binding tracks, and the subclass
   * passes 0 because this layout binds no variables. The six fields must be passed in order, first
   * digit first.
   */
  protected ViewAccountStepSmsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText inputNumber1, EditText inputNumber2, EditText inputNumber3, EditText inputNumber4,
      EditText inputNumber5, EditText inputNumber6) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inputNumber1 = inputNumber1;
    this.inputNumber2 = inputNumber2;
    this.inputNumber3 = inputNumber3;
    this.inputNumber4 = inputNumber4;
    this.inputNumber5 = inputNumber5;
    this.inputNumber6 = inputNumber6;
  }

  @NonNull
  public static ViewAccountStepSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewAccountStepSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewAccountStepSmsBinding>inflateInternal(inflater, R.layout.view_account_step_sms, root, attachToRoot, component);
  }

  @NonNull
  public static ViewAccountStepSmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewAccountStepSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the root comes back detached and its layout params
    // are not resolved against any parent.
    return ViewDataBinding.<ViewAccountStepSmsBinding>inflateInternal(inflater, R.layout.view_account_step_sms, null, false, component);
  }

  public static ViewAccountStepSmsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewAccountStepSmsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewAccountStepSmsBinding)bind(component, view, R.layout.view_account_step_sms);
  }
}
