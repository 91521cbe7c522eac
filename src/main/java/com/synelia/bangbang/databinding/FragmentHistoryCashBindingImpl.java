/*
 * Binds the store view model's cash list adapter onto the layout's RecyclerView. Unlike in the
 * alarm list, the RecyclerView is not passed to the parent class; it is kept here as mboundView1.
 * setVm raises flag 0x1 and invalidateAll raises flag 0x2. executeBindings takes and clears both
 * flags under the instance lock, and either bit causes the adapter to be read from vm and set on
 * the list. Nothing is observed, so the adapter is read again after one of those two calls.
 */
package com.synelia.bangbang.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synelia.bangbang.BR;
import com.synelia.bangbang.view.store.StoreViewModel;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.ViewHolder;

public class FragmentHistoryCashBindingImpl extends FragmentHistoryCashBinding {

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
    private final RecyclerView mboundView1;

    public FragmentHistoryCashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root FrameLayout at 0 and the tagged RecyclerView at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentHistoryCashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView1 = (RecyclerView) bindings[1];
        this.mboundView0.setTag(null);
        // Both views' binding tags are cleared after mapping, because the tags were needed only to
        // locate the views.
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        // notifyPropertyChanged informs listeners on this binding first; requestRebind then
        // schedules executeBindings instead of running it immediately.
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
        StoreViewModel vm = mVm;
        GroupAdapter<ViewHolder> vmCashListAdapter = null;

        // For example, invalidateAll leaves 0x2, and 0x2 & 0x3 is 2, so the adapter is read again
        // even if vm did not change.
        if ((dirtyFlags & 0x3L) != 0) {

                if (vm != null) {
                    // read vm.cashListAdapter
                    vmCashListAdapter = vm.getCashListAdapter();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // A null vm leaves the adapter null here, which removes any list adapter set earlier.
            this.mboundView1.setAdapter(vmCashListAdapter);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
