/*
 * Wires the home layout's filter button to the navigator through one reusable click listener. The
 * constructor maps five views, keeps the root and the ImageButton at index 1, and creates the
 * listener with source id 1. The first binding pass, triggered by invalidateAll's bit 0x4,
 * attaches that listener. setVm and setNavigator only raise bits 0x1 and 0x2, which
 * executeBindings ignores, because the click callback reads mNavigator when the click happens. A
 * click thus passes from the ImageButton through the listener and _internalCallbackOnClick to
 * navigator.showFilterView.
 */
package com.synelia.bangbang.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.BR;
import com.synelia.bangbang.R;
import com.synelia.bangbang.generated.callback.OnClickListener;
import com.synelia.bangbang.view.main.home.HomeNavigator;
import com.synelia.bangbang.view.main.home.HomeViewModel;

public class FragmentHomeBindingImpl extends FragmentHomeBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Indices 2 to 4 are assigned by id for the views passed to the parent class; index 1, the
        // ImageButton, is located by its binding tag.
        sViewsWithIds.put(R.id.swipe_parent_layout, 2);
        sViewsWithIds.put(R.id.location_request_layout, 3);
        sViewsWithIds.put(R.id.btn_location_request, 4);
    }
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final ImageButton mboundView1;
    @Nullable
    private final View.OnClickListener mCallback1;

    public FragmentHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0, the filter ImageButton at 1, and the three id-mapped views at
        // 2 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[4]
            , (ConstraintLayout) bindings[3]
            , (View) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView1 = (ImageButton) bindings[1];
        this.mboundView0.setTag(null);
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Created after the views are stored and before invalidateAll, so the first pass has a
        // listener to attach. The 1 given here is the sourceId matched in the callback's switch.
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // vm and navigator are the two ids accepted; any other id leaves the binding unchanged and
        // makes the method return false.
        if (BR.vm == variableId) {
            setVm((HomeViewModel) variable);
        }
        else if (BR.navigator == variableId) {
            setNavigator((HomeNavigator) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable HomeViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    public void setNavigator(@Nullable HomeNavigator Navigator) {
        this.mNavigator = Navigator;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.navigator);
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
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Read at click time: a null navigator ignores the click.
        HomeNavigator navigator = mNavigator;

        switch(sourceId) {
            case 1: {
                if (navigator != null) {

                    // callbackArg_0 is the clicked view, passed on unchanged.
                    navigator.showFilterView(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): navigator
        flag 2 (0x4L): null
    flag mapping end*/
}
