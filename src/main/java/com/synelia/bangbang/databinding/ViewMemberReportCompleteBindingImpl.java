/*
 * Implements the completion layout binding, whose only input is the image String. setImage and
 * invalidateAll set dirty bits and request a rebind, and executeBindings clears the bits under the
 * lock, then loads the image into the round picture view when either bit was set.
 */
package com.synelia.bangbang.databinding;

import android.view.View;

import androidx.annotation.Nullable;

import com.synelia.bangbang.BR;
import com.synelia.bangbang.R;

public class ViewMemberReportCompleteBindingImpl extends ViewMemberReportCompleteBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The message view in slot 2 is found by id; the picture in slot 1 and the root in slot 0
        // are found by tag, which the constructor then clears.
        sViewsWithIds.put(R.id.tv_member_report_msg, 2);
    }
    private long mDirtyFlags = -1L;

    public ViewMemberReportCompleteBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewMemberReportCompleteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.ivMemberReportPic.setTag(null);
        this.viewPopupOuter.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x2; it passes the 0x3 mask, so the first pass loads whatever image is
                // set, even null.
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
        if (BR.image == variableId) {
            setImage((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setImage(@Nullable java.lang.String Image) {
        this.mImage = Image;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.image);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because this binding never registers an observable.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String image = mImage;

        // Example: after setImage the flags are 0x1, and 0x1 & 0x3 is nonzero, so loadCircleImage
        // runs with the new string.
        if ((dirtyFlags & 0x3L) != 0) {

            com.synelia.bangbang.binding.RecyclerViewBindingKt.loadCircleImage(this.ivMemberReportPic, image);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): image
        flag 1 (0x2L): null
    flag mapping end*/
}
