/*
 * Implements ActivityStoreBinding with a root LinearLayout and two TextViews that act as links.
 * The constructor builds two OnClickListener objects that call back into _internalCallbackOnClick
 * with source ids 1 and 2, then invalidates. The first executeBindings sees flag 0x2 and attaches
 * the listeners to the TextViews. From then on, clicks call invite or moveCashMoreList on whatever
 * vm holds at that moment, so setVm only stores the model, raises flag 0x1 and notifies BR.vm.
 */
package com.synelia.bangbang.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.BR;
import com.synelia.bangbang.generated.callback.OnClickListener;
import com.synelia.bangbang.view.store.StoreViewModel;

public class ActivityStoreBindingImpl extends ActivityStoreBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;

    public ActivityStoreBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0 and the two tagged TextViews at 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityStoreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView0.setTag(null);
        this.mboundView1.setTag(null);
        // Each view's tag was the marker mapBindings matched; clearing it leaves the views with no
        // tag of their own.
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Each listener carries its source id. Id 1 goes on mboundView1 and id 2 on mboundView2 in
        // executeBindings.
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        // The listeners must exist before invalidateAll, because the rebind it schedules installs
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag that makes executeBindings attach the listeners.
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
        // Any other id returns false. A non-null value that is not a StoreViewModel fails the
        // cast.
        if (BR.vm == variableId) {
            setVm((StoreViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable StoreViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Only 0x1 is set, so the next executeBindings skips the listener block (0x1 & 0x2 =
            // 0) and the listeners already attached stay in place.
            mDirtyFlags |= 0x1L;
        }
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

            // Reached after invalidateAll: the flags are 0x2, and 0x2 & 0x2 is non-zero. A setVm
            // alone leaves 0x1 and skips this block.
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView2.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Read at click time: a null vm ignores the click.
        StoreViewModel vm = mVm;

        // Source 1 is the mboundView1 link and runs invite; source 2 is the mboundView2 link and
        // runs moveCashMoreList. Any other id does nothing.
        switch(sourceId) {
            case 1: {
                if (vm != null) {

                    vm.invite();
                }
                break;
            }
            case 2: {
                if (vm != null) {

                    vm.moveCashMoreList();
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
