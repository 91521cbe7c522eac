/*
 * Typed handle for the chat layout. It exposes the message RecyclerView and holds the
 * ChatViewModel whose adapter the concrete subclass puts on that list. Callers inflate or bind
 * through the static overloads, which pass the layout id to the library, and then call setVm.
 * getVm returns only what the last setVm stored. The short overloads fill in DataBindingUtil's
 * default component, and the two-argument inflate uses no parent and no attachment.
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
import androidx.recyclerview.widget.RecyclerView;

import com.synelia.bangbang.R;
import com.synelia.bangbang.view.chat.ChatViewModel;

/**
 * Binding for R.layout.activity_chat. vm supplies the message list's adapter.
 */
public abstract class ActivityChatBinding extends ViewDataBinding {

  /**
   * Taken from mapping slot 1 in the subclass constructor and never reassigned, so it is the same
   * list view for the binding's whole life.
   */
  @NonNull
  public final RecyclerView recyclerOpenChannelChat;

  /**
   * Null is accepted: the message list then has no adapter.
   */
  @Bindable
  protected ChatViewModel mVm;

  protected ActivityChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerOpenChannelChat) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerOpenChannelChat = recyclerOpenChannelChat;
  }

  /**
   * The subclass stores the value, marks it dirty and schedules the rebind that sets the adapter.
   * Assigning mVm directly skips all of that.
   */
  public abstract void setVm(@Nullable ChatViewModel vm);

  @Nullable
  public ChatViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChatBinding>inflateInternal(inflater, R.layout.activity_chat, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChatBinding>inflateInternal(inflater, R.layout.activity_chat, null, false, component);
  }

  public static ActivityChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChatBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityChatBinding)bind(component, view, R.layout.activity_chat);
  }
}
