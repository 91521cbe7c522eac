/*
 * Typed handle for the chat list layout, holding the ChatListViewModel whose chatListAdapter the
 * concrete subclass places on the list. The static overloads pass the layout id to the library and
 * return its binding cast to this type. The short forms use DataBindingUtil's default component,
 * and the two-argument inflate has no parent and no attachment. After creation, callers set the
 * model with setVm; the list view itself is not exposed as a field.
 */
package com.synelia.bangbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.R;
import com.synelia.bangbang.view.chat.ChatListViewModel;

/**
 * Binding for R.layout.activity_chat_list. vm supplies the chat list's adapter; the other views
 * are found by id.
 */
public abstract class ActivityChatListBinding extends ViewDataBinding {

  /**
   * Null is accepted: the list then has no adapter.
   */
  @Bindable
  protected ChatListViewModel mVm;

  /**
   * There is no view argument because the only view with an expression is held privately by the
   * subclass.
   */
  protected ActivityChatListBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The subclass stores the model, marks its bit and schedules a rebind. Writing mVm directly
   * would leave the list's adapter unchanged.
   */
  public abstract void setVm(@Nullable ChatListViewModel vm);

  @Nullable
  public ChatListViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChatListBinding>inflateInternal(inflater, R.layout.activity_chat_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChatListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChatListBinding>inflateInternal(inflater, R.layout.activity_chat_list, null, false, component);
  }

  public static ActivityChatListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChatListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityChatListBinding)bind(component, view, R.layout.activity_chat_list);
  }
}
