/*
 * Implements the report layout binding, keeping its views in step with three ObservableFields of
 * the view model: etc, profile and type. A long of dirty bits records which inputs changed. setVm,
 * onFieldChange and invalidateAll set bits and request a rebind. executeBindings takes and clears
 * the bits under the lock, reads the model, and writes only the views whose inputs changed. Text
 * typed into the reason box flows back into vm.etc through an inverse listener. Five click
 * wrappers call back into _internalCallbackOnClick by source id, which forwards each click to the
 * view model.
 */
package com.synelia.bangbang.databinding;

import android.view.View;

import androidx.annotation.Nullable;

import com.synelia.bangbang.BR;
import com.synelia.bangbang.R;

public class ViewMemberReportBindingImpl extends ViewMemberReportBinding implements com.synelia.bangbang.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 10 to 18 are views that are found by id; mapBindings fills slots 0 to 9 from view
        // tags, which is why the constructor later clears those tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_member_report_title, 10);
        sViewsWithIds.put(R.id.iv_member_report_pic, 11);
        sViewsWithIds.put(R.id.tv_member_report_bad_pic, 12);
        sViewsWithIds.put(R.id.iv_member_report_spam, 13);
        sViewsWithIds.put(R.id.tv_member_report_spam, 14);
        sViewsWithIds.put(R.id.iv_member_report_etc, 15);
        sViewsWithIds.put(R.id.tv_member_report_etc, 16);
        sViewsWithIds.put(R.id.iv_member_report_type, 17);
        sViewsWithIds.put(R.id.barrier_bottom, 18);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener etMemberReportReasonandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called through the TextWatcher that executeBindings installs, after each edit of the
        // reason box; copies the text into vm.etc, and does nothing if vm or vm.etc is null.
        // Setting vm.etc then marks bit 0x1 and rebinds, writing the same text back to the box.
        @Override
        public void onChange() {
            // Inverse of vm.etc
            //         is vm.etc.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etMemberReportReason);
            // vm
            com.synelia.bangbang.view.member.MemberReportViewModel vm = mVm;
            // vm != null
            boolean vmJavaLangObjectNull = false;
            // vm.etc
            androidx.databinding.ObservableField<java.lang.String> vmEtc = null;
            // vm.etc != null
            boolean vmEtcJavaLangObjectNull = false;

            vmJavaLangObjectNull = (vm) != (null);
            if (vmJavaLangObjectNull) {

                vmEtc = vm.getEtc();

                vmEtcJavaLangObjectNull = (vmEtc) != (null);
                if (vmEtcJavaLangObjectNull) {

                    vmEtc.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Starts with every bit set, then the constructor's invalidateAll narrows it to 0x10; every
     * read and write happens inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public ViewMemberReportBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings walks the root and returns a 19-slot array, filling slots 0 to 9 by tag and
        // 10 to 18 through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ViewMemberReportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 here is the number of observable slots, matching ids 0, 1 and 2 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.Barrier) bindings[18]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.EditText) bindings[7]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            );
        // Clears the tags that mapBindings used to find these views.
        this.btnCancel.setTag(null);
        this.btnReportBadPic.setTag(null);
        this.btnReportEtc.setTag(null);
        this.btnReportSpam.setTag(null);
        this.btnSend.setTag(null);
        this.etMemberReportReason.setTag(null);
        this.tvMemberReportDescription.setTag(null);
        this.viewPopupOuter.setTag(null);
        this.viewReportTypeChoice.setTag(null);
        this.viewReportWriteBox.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new com.synelia.bangbang.generated.callback.OnClickListener(this, 5);
        // The id argument, 1 to 5, picks the case in _internalCallbackOnClick; the numbers in the
        // field names don't match it (mCallback9 has id 3), so go by the argument.
        mCallback9 = new com.synelia.bangbang.generated.callback.OnClickListener(this, 3);
        mCallback8 = new com.synelia.bangbang.generated.callback.OnClickListener(this, 2);
        mCallback10 = new com.synelia.bangbang.generated.callback.OnClickListener(this, 4);
        mCallback7 = new com.synelia.bangbang.generated.callback.OnClickListener(this, 1);
        // Queues the first full pass, which is the only pass that installs the click listeners and
        // the text watcher, since only it has bit 0x10.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x10 alone passes the 0x1f, 0x1c, 0x19, 0x1a and 0x10
                // masks, so the next pass rewrites every view.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True between a rebind request and the executeBindings that clears the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.vm is accepted; any other id returns false, so the caller can tell that the
        // variable belongs to another binding.
        if (BR.vm == variableId) {
            setVm((com.synelia.bangbang.view.member.MemberReportViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.synelia.bangbang.view.member.MemberReportViewModel Vm) {
        // The field is set before the bit, so the next pass reads the new model. 0x8 falls in the
        // 0x1c, 0x19 and 0x1a masks, so every model-driven view refreshes, but the 0x10 listeners
        // are left alone because they read mVm when clicked.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateRegistration: 0 is etc, 1 is profile, 2 is type.
     * Returning true makes the library schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmEtc((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmProfile((androidx.databinding.ObservableField<com.synelia.bangbang.model.MatchMemberDetail>) object, fieldId);
            case 2 :
                return onChangeVmType((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmEtc(androidx.databinding.ObservableField<java.lang.String> VmEtc, int fieldId) {
        // Only a change of the whole value marks flag 0x1. Returning true requests a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmProfile(androidx.databinding.ObservableField<com.synelia.bangbang.model.MatchMemberDetail> VmProfile, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmType(androidx.databinding.ObservableField<java.lang.Integer> VmType, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the bits under the lock means a change that arrives during this pass
        // sets fresh bits for a later pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int ViewVisibleGone = 0;
        java.lang.String vmEtcGet = null;
        java.lang.String vmProfileGetNickname = null;
        int ViewInVisible = 0;
        com.synelia.bangbang.view.member.MemberReportViewModel vm = mVm;
        com.synelia.bangbang.model.MatchMemberDetail vmProfileGet = null;
        int vmCHOICE = 0;
        java.lang.String javaLangStringVmProfileGetNickname = null;
        androidx.databinding.ObservableField<java.lang.String> vmEtc = null;
        int vmType = 0;
        int javaLangObjectRawTypeVmType = 0;
        boolean vmTypeEqualsVmCHOICE = false;
        int vmETCINPUT = 0;
        boolean vmTypeEqualsVmETCINPUT = false;
        androidx.databinding.ObservableField<com.synelia.bangbang.model.MatchMemberDetail> vmProfile = null;
        androidx.databinding.ObservableField<java.lang.Integer> vmType1 = null;

        // 0x1f covers bits 0 to 4, every bit set from outside this method.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x1c means type changed, vm was replaced, or a full invalidate.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (vm != null) {
                        // read vm.ETCINPUT
                        vmETCINPUT = vm.getETC_INPUT();
                        // read vm.type
                        vmType1 = vm.getType();
                        // read vm.CHOICE
                        vmCHOICE = vm.getCHOICE();
                    }

                    // Re-points slot 2 at the current type field, or drops it when that is null,
                    // so a later type.set reaches onChangeVmType; this runs even when vm is null.
                    updateRegistration(2, vmType1);
                    if (vmType1!= null) {
                        // read vm.type._all
                        vmType = androidx.databinding.ViewDataBinding.safeUnbox(vmType1.get());
                    }


                    // Example: if type holds 2 and ETC_INPUT is 2 while CHOICE is 1, the send
                    // button and write box become VISIBLE and the type choice INVISIBLE. With vm
                    // null all three are 0, so both tests are true and every one of them is
                    // VISIBLE.
                    javaLangObjectRawTypeVmType = (vmType);
                    // read (vm.type) == (vm.ETCINPUT)
                    vmTypeEqualsVmETCINPUT = ((javaLangObjectRawTypeVmType) == (vmETCINPUT));
                if((dirtyFlags & 0x1cL) != 0) {
                    if(vmTypeEqualsVmETCINPUT) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read (vm.type) == (vm.CHOICE)
                    vmTypeEqualsVmCHOICE = ((javaLangObjectRawTypeVmType) == (vmCHOICE));
                if((dirtyFlags & 0x1cL) != 0) {
                    if(vmTypeEqualsVmCHOICE) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                    // read (vm.type) == (vm.ETCINPUT) ? (View.VISIBLE) : (View.GONE)
                    ViewVisibleGone = ((vmTypeEqualsVmETCINPUT) ? (View.VISIBLE) : (View.GONE));
                    // read (vm.type) == (vm.CHOICE) ? (View.VISIBLE) : (View.INVISIBLE)
                    ViewInVisible = ((vmTypeEqualsVmCHOICE) ? (View.VISIBLE) : (View.INVISIBLE));
            }

            // 0x19 means etc changed, vm was replaced, or a full invalidate.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (vm != null) {
                        // read vm.etc
                        vmEtc = vm.getEtc();
                    }

                    // Re-points slot 0 at the current etc field so that edits made elsewhere reach
                    // onChangeVmEtc.
                    updateRegistration(0, vmEtc);
                    if (vmEtc!= null) {
                        // read vm.etc._all
                        vmEtcGet = vmEtc.get();
                    }
            }

            // 0x1a means profile changed, vm was replaced, or a full invalidate.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (vm != null) {
                        // read vm.profile
                        vmProfile = vm.getProfile();
                    }

                    updateRegistration(1, vmProfile);
                    if (vmProfile!= null) {
                        // read vm.profile._all
                        vmProfileGet = vmProfile.get();
                    }

                    // The nickname stays null when vm, profile or its value is null, yet the
                    // description string is still formatted with it below.
                    if (vmProfileGet != null) {
                        // read vm.profile._all.nickname
                        vmProfileGetNickname = vmProfileGet.getNickname();
                    }


                        // read @string/do_not_member_notify
                        javaLangStringVmProfileGetNickname = this.tvMemberReportDescription.getResources().getString(R.string.do_not_member_notify, vmProfileGetNickname);
            }
        }
        // Only a pass after invalidateAll installs these; they look up mVm at click time, so a new
        // vm needs no reinstall.
        if ((dirtyFlags & 0x10L) != 0) {

            this.btnCancel.setOnClickListener(mCallback10);
            this.btnReportBadPic.setOnClickListener(mCallback7);
            this.btnReportEtc.setOnClickListener(mCallback9);
            this.btnReportSpam.setOnClickListener(mCallback8);
            this.btnSend.setOnClickListener(mCallback11);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etMemberReportReason, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etMemberReportReasonandroidTextAttrChanged);
        }
        // The send button and the write box share one value, GONE or VISIBLE, while the type
        // choice switches between INVISIBLE and VISIBLE and so keeps its space in the layout.
        if ((dirtyFlags & 0x1cL) != 0) {

            this.btnSend.setVisibility(ViewVisibleGone);
            this.viewReportTypeChoice.setVisibility(ViewInVisible);
            this.viewReportWriteBox.setVisibility(ViewVisibleGone);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etMemberReportReason, vmEtcGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMemberReportDescription, javaLangStringVmProfileGetNickname);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case re-reads mVm and does nothing when it is null: ids 1, 2 and 5 send PICTURE,
        // SPAM and ETC, id 3 calls changeWriteETC without sending, and id 4 cancels.
        switch(sourceId) {
            case 1: {
                // vm
                com.synelia.bangbang.view.member.MemberReportViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.onClickSend(com.synelia.bangbang.view.member.ReportCode.PICTURE);
                }
                break;
            }
            case 2: {
                // vm
                com.synelia.bangbang.view.member.MemberReportViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.onClickSend(com.synelia.bangbang.view.member.ReportCode.SPAM);
                }
                break;
            }
            case 3: {
                // vm
                com.synelia.bangbang.view.member.MemberReportViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.changeWriteETC();
                }
                break;
            }
            case 4: {
                // vm
                com.synelia.bangbang.view.member.MemberReportViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.onClickCancel();
                }
                break;
            }
            case 5: {
                // vm
                com.synelia.bangbang.view.member.MemberReportViewModel vm = mVm;
                // vm != null
                boolean vmJavaLangObjectNull = false;

                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {

                    vm.onClickSend(com.synelia.bangbang.view.member.ReportCode.ETC);
                }
                break;
            }
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): vm.etc
        flag 1 (0x2L): vm.profile
        flag 2 (0x4L): vm.type
        flag 3 (0x8L): vm
        flag 4 (0x10L): null
        flag 5 (0x20L): vm.type == vm.CHOICE ? View.VISIBLE : View.INVISIBLE (false)
        flag 6 (0x40L): vm.type == vm.CHOICE ? View.VISIBLE : View.INVISIBLE (true)
        flag 7 (0x80L): vm.type == vm.ETCINPUT ? View.VISIBLE : View.GONE (false)
        flag 8 (0x100L): vm.type == vm.ETCINPUT ? View.VISIBLE : View.GONE (true)
    flag mapping end*/
}
