/*
 * Declares the typed handle for the home layout: three views found by id, plus vm and navigator
 * slots whose setters the concrete subclass implements. The static inflate and bind overloads
 * without a component pass DataBindingUtil's default component on to the deprecated variants.
 * Those variants call ViewDataBinding with R.layout.fragment_home and cast the result to this
 * type.
 */
package com.synelia.bangbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.R;
import com.synelia.bangbang.view.main.home.HomeNavigator;
import com.synelia.bangbang.view.main.home.HomeViewModel;

/**
 * Binding for R.layout.fragment_home: the cover over the card stack and the location request.
 * navigator takes the filter button's click.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {

  /**
   * The binding pass never touches this button, so any click handler for it has to be set through
   * this field.
   */
  @NonNull
  public final Button btnLocationRequest;

  @NonNull
  public final ConstraintLayout locationRequestLayout;

  /**
   * Typed as plain View, so callers that need a specific view type must cast it.
   */
  @NonNull
  public final View swipeParentLayout;

  /**
   * Only stored: the layout binds nothing of it.
   */
  @Bindable
  protected HomeViewModel mVm;

  /**
   * Read at click time; with a null navigator the filter button does nothing.
   */
  @Bindable
  protected HomeNavigator mNavigator;

  /**
   * The subclass maps the three views from indices 4, 3 and 2 of the bindings array and passes
   * them in that order.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLocationRequest, ConstraintLayout locationRequestLayout, View swipeParentLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLocationRequest = btnLocationRequest;
    this.locationRequestLayout = locationRequestLayout;
    this.swipeParentLayout = swipeParentLayout;
  }

  public abstract void setVm(@Nullable HomeViewModel vm);

  @Nullable
  public HomeViewModel getVm() {
    return mVm;
  }

  /**
   * Implementations store the navigator without attaching the click listener again, because the
   * listener reads this field at click time.
   */
  public abstract void setNavigator(@Nullable HomeNavigator navigator);

  @Nullable
  public HomeNavigator getNavigator() {
    return mNavigator;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated layout to root; with false, root only provides layout
    // parameters.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation: the root comes back unattached, and the caller has to add it to a
    // parent.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
