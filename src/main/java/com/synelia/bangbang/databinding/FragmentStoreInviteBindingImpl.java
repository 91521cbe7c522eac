/*
 * Wires fragment_store_invite, a NestedScrollView root holding a Button, two RecyclerViews and a
 * TextView, all found through binding tags. executeBindings reads the reward and history
 * GroupAdapters from the StoreInviteViewModel and puts them on the two lists. It also attaches two
 * click listeners built with this binding and source ids 1 and 2, which _internalCallbackOnClick
 * maps to vm.invite() and vm.goDetail(). Two dirty bits coordinate the work: 0x1 for a new vm and
 * 0x2 for a full invalidate.
 */
package com.synelia.bangbang.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synelia.bangbang.BR;
import com.synelia.bangbang.generated.callback.OnClickListener;
import com.synelia.bangbang.view.store.invite.StoreInviteViewModel;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.ViewHolder;

public class FragmentStoreInviteBindingImpl extends FragmentStoreInviteBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There is no id map, because all five views carry binding tags and mapBindings fills
        // slots 0 to 4 from those alone.
        sViewsWithIds = null;
    }
    @NonNull
    private final NestedScrollView mboundView0;
    @NonNull
    private final Button mboundView1;
    @NonNull
    private final RecyclerView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final RecyclerView mboundView4;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;

    public FragmentStoreInviteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentStoreInviteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (NestedScrollView) bindings[0];
        this.mboundView1 = (Button) bindings[1];
        this.mboundView2 = (RecyclerView) bindings[2];
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView4 = (RecyclerView) bindings[4];
        // Clears each captured view's tag, which mapBindings needed only to locate the view.
        this.mboundView0.setTag(null);
        this.mboundView1.setTag(null);
        this.mboundView2.setTag(null);
        this.mboundView3.setTag(null);
        this.mboundView4.setTag(null);
        setRootTag(root);
        // The Button's listener gets source id 1 and the TextView's gets id 2, and these are the
        // values the callback switch tests.
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-invalidate bit 0x2, and because executeBindings tests 0x3 for
                // the adapters, they are refreshed too.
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
            setVm((StoreInviteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable StoreInviteViewModel Vm) {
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
            // Snapshot, then reset under the lock, so a setVm arriving during this pass sets its
            // bit again and triggers its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StoreInviteViewModel vm = mVm;
        GroupAdapter<ViewHolder> vmRewardFire = null;
        GroupAdapter<ViewHolder> vmHistoryFire = null;

        // Example: setVm alone gives dirtyFlags 0x1, which passes this 0x3 test but fails the 0x2
        // test below, so only the adapters change.
        if ((dirtyFlags & 0x3L) != 0) {

                if (vm != null) {
                    // read vm.rewardFire
                    vmRewardFire = vm.getRewardFire();
                    // read vm.historyFire
                    vmHistoryFire = vm.getHistoryFire();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {

            // Runs on the first pass and after invalidateAll only, and the listeners are the same
            // two objects every time.
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView3.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView2.setAdapter(vmRewardFire);
            this.mboundView4.setAdapter(vmHistoryFire);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Read at click time: a null vm ignores the click.
        StoreInviteViewModel vm = mVm;

        // sourceId values other than 1 and 2 fall through the switch and do nothing.
        switch(sourceId) {
            case 1: {
                if (vm != null) {

                    vm.invite();
                }
                break;
            }
            case 2: {
                if (vm != null) {

                    vm.goDetail();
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
