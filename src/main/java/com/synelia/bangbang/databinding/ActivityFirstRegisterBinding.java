/*
 * Typed handle for the first registration screen. It gives the activity direct, non-null
 * references to the toolbar, nickname field, birthday text and four photo slots, each slot made of
 * a photo view, an add view and a delete button. The constructor fills the fields once from the
 * views the subclass passes in, and they are final, so a binding always points at the same views.
 * The static overloads pass the layout id to the library and return the result cast to this type,
 * adding DataBindingUtil's default component in the short forms. A RegisterViewModel can be stored
 * with setVm and read back with getVm.
 */
package com.synelia.bangbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.R;
import com.synelia.bangbang.common.ui.MainToolbar;
import com.synelia.bangbang.view.login.RegisterViewModel;

/**
 * Binding for R.layout.activity_first_register: the toolbar, the four photo slots (photo, add and
 * delete views each), the nickname and the birthday.
 */
public abstract class ActivityFirstRegisterBinding extends ViewDataBinding {

  /**
   * The nickname input. The binding writes nothing into it, so reading it or listening to it is up
   * to the caller.
   */
  @NonNull
  public final EditText etUserNickname;

  @NonNull
  public final ImageView ivBigPhoto;

  @NonNull
  public final ImageView ivBigPhotoAdd;

  /**
   * Delete control for the big photo slot. It is an ImageButton, while the photo and add views of
   * each slot are ImageViews.
   */
  @NonNull
  public final ImageButton ivBigPhotoDel;

  @NonNull
  public final ImageView ivPhoto1;

  @NonNull
  public final ImageView ivPhoto1Add;

  @NonNull
  public final ImageButton ivPhoto1Del;

  @NonNull
  public final ImageView ivPhoto2;

  @NonNull
  public final ImageView ivPhoto2Add;

  @NonNull
  public final ImageButton ivPhoto2Del;

  @NonNull
  public final ImageView ivPhoto3;

  @NonNull
  public final ImageView ivPhoto3Add;

  @NonNull
  public final ImageButton ivPhoto3Del;

  @NonNull
  public final MainToolbar toolbar;

  /**
   * A plain TextView rather than an input, and no binding expression fills it.
   */
  @NonNull
  public final TextView tvUserBirthday;

  /**
   * Only stored: the layout binds nothing of it.
   */
  @Bindable
  protected RegisterViewModel mVm;

  /**
   * The argument order follows the field names alphabetically, not their order in the layout. The
   * subclass passes each view from its own mapping slot, so adding a view here needs a matching
   * argument there.
   */
  protected ActivityFirstRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etUserNickname, ImageView ivBigPhoto, ImageView ivBigPhotoAdd,
      ImageButton ivBigPhotoDel, ImageView ivPhoto1, ImageView ivPhoto1Add, ImageButton ivPhoto1Del,
      ImageView ivPhoto2, ImageView ivPhoto2Add, ImageButton ivPhoto2Del, ImageView ivPhoto3,
      ImageView ivPhoto3Add, ImageButton ivPhoto3Del, MainToolbar toolbar,
      TextView tvUserBirthday) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etUserNickname = etUserNickname;
    this.ivBigPhoto = ivBigPhoto;
    this.ivBigPhotoAdd = ivBigPhotoAdd;
    this.ivBigPhotoDel = ivBigPhotoDel;
    this.ivPhoto1 = ivPhoto1;
    this.ivPhoto1Add = ivPhoto1Add;
    this.ivPhoto1Del = ivPhoto1Del;
    this.ivPhoto2 = ivPhoto2;
    this.ivPhoto2Add = ivPhoto2Add;
    this.ivPhoto2Del = ivPhoto2Del;
    this.ivPhoto3 = ivPhoto3;
    this.ivPhoto3Add = ivPhoto3Add;
    this.ivPhoto3Del = ivPhoto3Del;
    this.toolbar = toolbar;
    this.tvUserBirthday = tvUserBirthday;
  }

  /**
   * The subclass stores the value and schedules a rebind, but no view reads it.
   */
  public abstract void setVm(@Nullable RegisterViewModel vm);

  @Nullable
  public RegisterViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityFirstRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFirstRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFirstRegisterBinding>inflateInternal(inflater, R.layout.activity_first_register, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFirstRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFirstRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFirstRegisterBinding>inflateInternal(inflater, R.layout.activity_first_register, null, false, component);
  }

  public static ActivityFirstRegisterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFirstRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning the binding registered for this layout id.
    return (ActivityFirstRegisterBinding)bind(component, view, R.layout.activity_first_register);
  }
}
