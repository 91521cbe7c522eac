/*
 * Keeps fireFreeAddList in step with a StoreFireRewardViewModel. executeBindings reads the view
 * model's rewardFire adapter and its adLiveData, registers that LiveData as local field 0, and
 * passes the LiveData's current list to RecyclerViewBindingKt.bindAdapterFireRewardList. Later
 * LiveData changes come back through onFieldChange, which marks a flag so the next pass updates
 * only the list. Three dirty bits split the work: 0x1 for the LiveData, 0x2 for the vm and 0x4 for
 * a full invalidate.
 */
package com.synelia.bangbang.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.synelia.bangbang.BR;
import com.synelia.bangbang.binding.RecyclerViewBindingKt;
import com.synelia.bangbang.view.store.reward.FireReward;
import com.synelia.bangbang.view.store.reward.StoreFireRewardViewModel;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.ViewHolder;

import java.util.List;

public class FragmentStoreRewardBindingImpl extends FragmentStoreRewardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both views carry binding tags, so no id map is needed for the two slots.
        sViewsWithIds = null;
    }
    @NonNull
    private final FrameLayout mboundView0;

    public FragmentStoreRewardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentStoreRewardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, used only by vm.adLiveData.
        super(bindingComponent, root, 1
            , (RecyclerView) bindings[1]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.fireFreeAddList.setTag(null);
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x4, and both the 0x6 and 0x7 tests in executeBindings accept it, so
                // the adapter and the list are both refreshed.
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
        if (BR.vm == variableId) {
            setVm((StoreFireRewardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable StoreFireRewardViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Marks 0x2, which covers the adapter and, through the 0x7 test, a re-read and
            // re-registration of adLiveData.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered field, so the cast matches what
                // updateLiveDataRegistration(0, ...) stored.
                return onChangeVmAdLiveData((MutableLiveData<List<FireReward>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmAdLiveData(MutableLiveData<List<FireReward>> VmAdLiveData, int fieldId) {
        // Only a change reported as BR._all counts, and returning true lets the base class
        // schedule a rebind with 0x1 set.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StoreFireRewardViewModel vm = mVm;
        GroupAdapter<ViewHolder> vmRewardFire = null;
        MutableLiveData<List<FireReward>> vmAdLiveData = null;
        List<FireReward> vmAdLiveDataGetValue = null;

        // Example: a LiveData update gives dirtyFlags 0x1, which passes this 0x7 test but not the
        // 0x6 test. vmRewardFire therefore stays null and unused, and only the list value is
        // pushed again.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x6L) != 0) {

                    if (vm != null) {
                        // read vm.rewardFire
                        vmRewardFire = vm.getRewardFire();
                    }
            }

                if (vm != null) {
                    // read vm.adLiveData
                    vmAdLiveData = vm.getAdLiveData();
                }
                // Observes whichever vm.adLiveData is current (while the lifecycle owner is
                // started); null drops the observer.
                updateLiveDataRegistration(0, vmAdLiveData);

                // vmAdLiveDataGetValue stays null when vm is null, when adLiveData is null or when
                // the LiveData has no value yet, and that null still reaches
                // bindAdapterFireRewardList.
                if (vmAdLiveData != null) {
                    // read vm.adLiveData.getValue()
                    vmAdLiveDataGetValue = vmAdLiveData.getValue();
                }
        }
        // batch finished
        // The adapter is set first: the binding adapter fills the adapter the list already has.
        if ((dirtyFlags & 0x6L) != 0) {

            this.fireFreeAddList.setAdapter(vmRewardFire);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            RecyclerViewBindingKt.bindAdapterFireRewardList(this.fireFreeAddList, vmAdLiveDataGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.adLiveData
        flag 1 (0x2L): vm
        flag 2 (0x4L): null
    flag mapping end*/
}
