/*
 * Typed handle on the activity_main layout that exposes its bottom navigation bar, content frame
 * and toolbar as final fields. Its static factories either inflate the layout or attach to a tree
 * that is already inflated. Every path ends in ViewDataBinding's inflateInternal or bind, keyed by
 * R.layout.activity_main, which returns the concrete binding for that layout.
 */
package com.synelia.bangbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.synelia.bangbang.R;
import com.synelia.bangbang.common.ui.MainToolbar;

public abstract class ActivityMainBinding extends ViewDataBinding {

  @NonNull
  public final BottomNavigationViewEx bottomNavigationView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final MainToolbar toolbar;

  /**
   * Called by the concrete subclass with views it has already located in the inflated tree;
   * _localFieldCount is passed to ViewDataBinding unchanged.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationViewEx bottomNavigationView, FrameLayout contentFrame, MainToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavigationView = bottomNavigationView;
    this.contentFrame = contentFrame;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component held by DataBindingUtil, which is null unless one was set there.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params, and the returned root view is not
    // added to it.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated root is detached and the caller must add it
    // to a parent.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static com.synelia.bangbang.databinding.ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static com.synelia.bangbang.databinding.ActivityMainBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects view to be the root of an inflated activity_main tree; the library result is cast to
    // this type.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
