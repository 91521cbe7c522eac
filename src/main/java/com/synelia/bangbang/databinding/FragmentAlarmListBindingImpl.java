/*
 * Keeps the alarm list's RecyclerView in step with the view model. setVm, or setVariable with
 * BR.vm, stores the model and raises bit 0x1; invalidateAll raises bit 0x2. Either bit makes
 * executeBindings read the model's adapter and set it on the list. Flags are read and cleared
 * under the instance lock, so a change made during a pass waits for the next one. No observable
 * fields are tracked, so a new adapter inside the same model is picked up after another setVm or
 * invalidateAll.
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
import com.synelia.bangbang.view.main.alarm.NoticeAlarmViewModel;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.ViewHolder;

public class FragmentAlarmListBindingImpl extends FragmentAlarmListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both tables are null because the views are located by their binding tags; no id table is
        // needed.
        sViewsWithIds = null;
    }
    @NonNull
    private final FrameLayout mboundView0;

    public FragmentAlarmListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root FrameLayout at 0 and the RecyclerView at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentAlarmListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView.setTag(null);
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
        // Any id other than BR.vm leaves the binding unchanged and makes the method return false.
        if (BR.vm == variableId) {
            setVm((NoticeAlarmViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable NoticeAlarmViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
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
        NoticeAlarmViewModel vm = mVm;
        GroupAdapter<ViewHolder> vmAlarmListAdapter = null;

        // 0x3L combines the vm bit and the invalidate-all bit. For example, a setVm call leaves
        // 0x1, and 0x1 & 0x3 is 1, so the adapter is read again.
        if ((dirtyFlags & 0x3L) != 0) {

                if (vm != null) {
                    // read vm.alarmListAdapter
                    vmAlarmListAdapter = vm.getAlarmListAdapter();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // This runs even when vm is null, so clearing the model sets a null adapter and
            // detaches the previous one.
            this.recyclerView.setAdapter(vmAlarmListAdapter);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
