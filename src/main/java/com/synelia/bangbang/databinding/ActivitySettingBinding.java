/*
 * Declares the settings-screen binding, which exposes six views as public final fields that
 * callers wire directly. The fields are assigned once in the constructor from the views
 * ActivitySettingBindingImpl looked up by id. The static inflate and bind overloads obtain
 * instances for R.layout.activity_setting through ViewDataBinding, and the undeprecated ones
 * supply DataBindingUtil's default component.
 */
package com.synelia.bangbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.R;
import com.synelia.bangbang.common.ui.MainToolbar;

/**
 * Binding for R.layout.activity_setting: the toolbar and the settings buttons. No variables.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {

  /**
   * Holds the view with id btn_setting_alarm. Each button field likewise holds the view whose id
   * matches its name.
   */
  @NonNull
  public final Button btnSettingAlarm;

  @NonNull
  public final Button btnSettingLogout;

  @NonNull
  public final Button btnSettingPause;

  @NonNull
  public final Button btnSettingSms;

  @NonNull
  public final Button btnSettingWithdraw;

  /**
   * Holds the MainToolbar with id R.id.toolbar.
   */
  @NonNull
  public final MainToolbar toolbar;

  /**
   * Takes the views in alphabetical field order, not layout order, and ActivitySettingBindingImpl
   * reorders its slots to match. Adding a view means adding a parameter here and an argument
   * there.
   */
  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSettingAlarm, Button btnSettingLogout, Button btnSettingPause, Button btnSettingSms,
      Button btnSettingWithdraw, MainToolbar toolbar) {
    // The base constructor runs first. The fields are set right after and never change.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSettingAlarm = btnSettingAlarm;
    this.btnSettingLogout = btnSettingLogout;
    this.btnSettingPause = btnSettingPause;
    this.btnSettingSms = btnSettingSms;
    this.btnSettingWithdraw = btnSettingWithdraw;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Resolves the layout and builds the matching binding; attachToRoot decides whether root
    // receives the new view as a child.
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the returned root has not been added to any container.
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, null, false, component);
  }

  public static ActivitySettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base result for activity_setting to this type.
    return (ActivitySettingBinding)bind(component, view, R.layout.activity_setting);
  }
}
