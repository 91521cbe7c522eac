/*
 * Typed entry point for the chat room list layout. Every overload ends in the library's
 * inflateInternal or bind with this layout's resource id, and the binding the library creates
 * comes back cast to this type. The short overloads fill in DataBindingUtil's default component.
 * The two-argument inflate passes a null parent and false for attachment, so the caller adds the
 * root view itself. The layout has no variables, so there is nothing to set after creation.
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

/**
 * Binding for R.layout.activity_bang_chat_room_list. The list is found by id; no fields, no
 * variables.
 */
public abstract class ActivityBangChatRoomListBinding extends ViewDataBinding {

  /**
   * Only subclasses call this. The local field count goes to ViewDataBinding, which sizes its
   * observer slots by it.
   */
  protected ActivityBangChatRoomListBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityBangChatRoomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBangChatRoomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBangChatRoomListBinding>inflateInternal(inflater, R.layout.activity_bang_chat_room_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBangChatRoomListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBangChatRoomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root's layout parameters are not resolved against any container at
    // inflation time.
    return ViewDataBinding.<ActivityBangChatRoomListBinding>inflateInternal(inflater, R.layout.activity_bang_chat_room_list, null, false, component);
  }

  public static ActivityBangChatRoomListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBangChatRoomListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning the binding registered for this layout id; any
    // other type would raise a ClassCastException.
    return (ActivityBangChatRoomListBinding)bind(component, view, R.layout.activity_bang_chat_room_list);
  }
}
