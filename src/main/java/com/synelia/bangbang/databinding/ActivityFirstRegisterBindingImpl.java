/*
 * Concrete binding for the first registration screen that only collects views. Fifteen ids are
 * mapped to slots, each slot's view is cast and handed to the base constructor, and no expression
 * ever writes to a view. setVm stores the model, sets bit 0x1 and requests a rebind, and
 * invalidateAll sets 0x2. executeBindings only clears the flags, so both calls leave the screen
 * unchanged.
 */
package com.synelia.bangbang.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.BR;
import com.synelia.bangbang.R;
import com.synelia.bangbang.common.ui.MainToolbar;
import com.synelia.bangbang.view.login.RegisterViewModel;

public class ActivityFirstRegisterBindingImpl extends ActivityFirstRegisterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id is paired with a fixed slot index from 1 to 15, and slot 0 is left for the root.
        // mapBindings finds these views by id and places them at those indices.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.iv_big_photo, 2);
        sViewsWithIds.put(R.id.iv_big_photo_add, 3);
        sViewsWithIds.put(R.id.iv_big_photo_del, 4);
        sViewsWithIds.put(R.id.iv_photo1, 5);
        sViewsWithIds.put(R.id.iv_photo1_add, 6);
        sViewsWithIds.put(R.id.iv_photo1_del, 7);
        sViewsWithIds.put(R.id.iv_photo2, 8);
        sViewsWithIds.put(R.id.iv_photo2_add, 9);
        sViewsWithIds.put(R.id.iv_photo2_del, 10);
        sViewsWithIds.put(R.id.iv_photo3, 11);
        sViewsWithIds.put(R.id.iv_photo3_add, 12);
        sViewsWithIds.put(R.id.iv_photo3_del, 13);
        sViewsWithIds.put(R.id.et_user_nickname, 14);
        sViewsWithIds.put(R.id.tv_user_birthday, 15);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityFirstRegisterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the array size: the root plus the fifteen mapped views. An index of 16 or more in
        // the map would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityFirstRegisterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the slot given in the map. For example, R.id.et_user_nickname maps
        // to slot 14, so bindings[14] is passed for etUserNickname. Moving an id in the map needs
        // the same change here.
        super(bindingComponent, root, 0
            , (EditText) bindings[14]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageButton) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (ImageButton) bindings[7]
            , (ImageView) bindings[8]
            , (ImageView) bindings[9]
            , (ImageButton) bindings[10]
            , (ImageView) bindings[11]
            , (ImageView) bindings[12]
            , (ImageButton) bindings[13]
            , (MainToolbar) bindings[1]
            , (TextView) bindings[15]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root is cleared here; the other views were found by id.
        this.mboundView0.setTag(null);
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
            setVm((RegisterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable RegisterViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Callbacks on this binding learn of the new vm even though no view depends on it.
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
            // The flags are taken and zeroed, and nothing follows, so hasPendingBindings turns
            // false until the next setVm or invalidateAll.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
