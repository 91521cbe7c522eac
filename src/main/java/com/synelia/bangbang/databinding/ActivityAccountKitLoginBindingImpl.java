/*
 * Binds the sign-in layout's five buttons to the view model. The constructor maps six views: the
 * root frame at index 0, fbLoginTest at 1 and four more buttons at 2 to 5. It makes one click
 * listener per button, numbered 1 to 5, and calls invalidateAll. The first executeBindings sees
 * flag 0x2 and attaches the listeners, while setVm sets only flag 0x1, which attaches nothing.
 * Each click reaches _internalCallbackOnClick with its number, which reads mVm at that moment and
 * calls the matching method.
 */
package com.synelia.bangbang.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.BR;
import com.synelia.bangbang.generated.callback.OnClickListener;
import com.synelia.bangbang.view.login.AccountKitViewModel;

public class ActivityAccountKitLoginBindingImpl extends ActivityAccountKitLoginBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final Button mboundView2;
    @NonNull
    private final Button mboundView3;
    @NonNull
    private final Button mboundView4;
    @NonNull
    private final Button mboundView5;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback5;

    public ActivityAccountKitLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the count of views to map. Their indices fix which button gets which callback
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityAccountKitLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView2 = (Button) bindings[2];
        this.mboundView3 = (Button) bindings[3];
        this.mboundView4 = (Button) bindings[4];
        this.mboundView5 = (Button) bindings[5];
        // Clears the marker tags used during mapping, leaving every mapped view's tag null.
        this.fbLoginTest.setTag(null);
        this.mboundView0.setTag(null);
        this.mboundView2.setTag(null);
        this.mboundView3.setTag(null);
        this.mboundView4.setTag(null);
        this.mboundView5.setTag(null);
        setRootTag(root);
        // The number given to each listener comes back as sourceId in _internalCallbackOnClick: 1
        // is fbLoginTest, and 2 to 5 are mboundView2 to mboundView5.
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback4 = new OnClickListener(this, 4);
        mCallback5 = new OnClickListener(this, 5);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 0x2 is set, not 0x1. A full pass attaches the listeners, and vm needs
                // no binding step because clicks read it directly.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, telling the caller this binding has no such variable.
        if (BR.vm == variableId) {
            setVm((AccountKitViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable AccountKitViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Marks vm dirty. executeBindings does not check 0x1, so the pass this triggers only
            // clears the flags.
            mDirtyFlags |= 0x1L;
        }
        // Tells property observers of this binding that vm changed.
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {

            // Listeners are set only on a full pass, so they stay in place across later setVm
            // calls.
            this.fbLoginTest.setOnClickListener(mCallback1);
            this.mboundView2.setOnClickListener(mCallback2);
            this.mboundView3.setOnClickListener(mCallback3);
            this.mboundView4.setOnClickListener(mCallback4);
            this.mboundView5.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Read at click time: a null vm ignores the click.
        AccountKitViewModel vm = mVm;

        // Case 1 calls facebookLogin with no argument; the other cases pass the clicked button to
        // their method.
        switch(sourceId) {
            case 1: {
                if (vm != null) {

                    vm.facebookLogin();
                }
                break;
            }
            case 2: {
                if (vm != null) {

                    vm.testLogin(callbackArg_0);
                }
                break;
            }
            case 3: {
                if (vm != null) {

                    vm.emailLogin(callbackArg_0);
                }
                break;
            }
            case 4: {
                if (vm != null) {

                    vm.phoneLogin(callbackArg_0);
                }
                break;
            }
            case 5: {
                if (vm != null) {

                    vm.accountphone(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
