/*
 * Implements ActivitySettingBinding by finding the toolbar and five buttons by id and passing them
 * to the superclass. A static SparseIntArray maps each id to a slot in the seven-slot array that
 * mapBindings fills, with slot 0 holding the root LinearLayout. With no variables, the single flag
 * 0x1 only records that invalidateAll ran, and executeBindings clears it without touching the
 * views.
 */
package com.synelia.bangbang.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synelia.bangbang.R;
import com.synelia.bangbang.common.ui.MainToolbar;

public class ActivitySettingBindingImpl extends ActivitySettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers follow layout order: the toolbar is 1, then alarm, pause, withdraw, sms and
        // logout take 2 to 6. Every index must stay below the count of 7 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.btn_setting_alarm, 2);
        sViewsWithIds.put(R.id.btn_setting_pause, 3);
        sViewsWithIds.put(R.id.btn_setting_withdraw, 4);
        sViewsWithIds.put(R.id.btn_setting_sms, 5);
        sViewsWithIds.put(R.id.btn_setting_logout, 6);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivitySettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the root plus the six views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivitySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass parameter order. btnSettingAlarm gets slot 2,
        // btnSettingLogout 6, btnSettingPause 3, btnSettingSms 5, btnSettingWithdraw 4 and toolbar
        // 1, so a new id needs both a map entry and a matching argument.
        super(bindingComponent, root, 0
            , (Button) bindings[2]
            , (Button) bindings[6]
            , (Button) bindings[3]
            , (Button) bindings[5]
            , (Button) bindings[4]
            , (MainToolbar) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, so invalidation just marks a pending pass.
                mDirtyFlags = 0x1L;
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
        // Returns true for any id without storing anything, because there is no variable to set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With 0 local fields nothing is observed, so no change can request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and reset under the lock, so an invalidateAll during the pass raises the flag
            // again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
