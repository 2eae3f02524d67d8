/*
 * Keeps a FrameLayout holder's width, height, four margins, alpha, layout direction and alignment
 * in step with a ViewLayoutInfo, and passes a test-tip integer taken from a BaseUiModel's user
 * data map to FunctionTestViewUtil.setTestTip. Setters and observable-field callbacks do no view
 * work: they only set bits in mDirtyFlags and ask for a rebind. executeBindings later takes those
 * bits and clears them under the lock, re-reads each dirty chain of observables, and moves its
 * listener registrations to the fields it found. It then writes only the dirty values into the
 * holder. Bits 0–9 equal the local field ids used by updateRegistration and onFieldChange, bits 10
 * and 11 stand for the two variables, and bit 13 forces a full pass.
 */
package com.hihonor.camera.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FunctionTestTipLayoutBindingImpl extends FunctionTestTipLayoutBinding  {

    /**
     * Both tables are null, so mapBindings looks for no included layouts and no views by id, only
     * for the tagged root.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public FunctionTestTipLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 asks mapBindings for one binding slot, and slot 0 is the FrameLayout that the
        // private constructor casts and hands to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private FunctionTestTipLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the count of local observable slots, matching ids 0 through 9 in onFieldChange and
        // in the updateRegistration calls of executeBindings.
        super(bindingComponent, root, 10
            , (android.widget.FrameLayout) bindings[0]
            );
        // Clearing the holder's tag frees the view tag once it has been mapped, and setRootTag
        // ties this binding to root; invalidateAll comes last so the first pass sees a fully built
        // binding.
        this.functionTestTipHolder.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces any pending bits with 0x2000, which is
                // part of every mask tested in executeBindings (0x27bb, 0x2401 … 0x2844), so the
                // next pass reads and applies everything.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from the moment a setter or field callback sets a bit until
            // executeBindings takes the bits and clears them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each known id goes to its typed setter, and a wrong object type fails at the cast; an
        // unknown id returns false so the caller can tell the variable does not belong to this
        // layout.
        if (19 == variableId) {
            setViewLayoutInfo((com.hihonor.camera2.api.uiservice.ViewLayoutInfo) variable);
        }
        else if (16 == variableId) {
            setUiModel((com.hihonor.camera2.ui.model.BaseUiModel) variable);
        }
        else if (17 == variableId) {
            setUserData((com.hihonor.camera2.api.uiservice.UserData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewLayoutInfo(@Nullable com.hihonor.camera2.api.uiservice.ViewLayoutInfo ViewLayoutInfo) {
        // The field is written before the bit is set, so any pass that sees bit 10 also sees the
        // new object.
        this.mViewLayoutInfo = ViewLayoutInfo;
        synchronized(this) {
            // Bit 10 (0x400) is in all nine ViewLayoutInfo masks, e.g. 0x2401 and 0x2400, so a new
            // object re-reads all eight fields, moves their registrations and re-runs align.
            mDirtyFlags |= 0x400L;
        }
        // Tells observers of this binding that variable 19 changed; the rebind below brings the
        // views in line.
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setUiModel(@Nullable com.hihonor.camera2.ui.model.BaseUiModel UiModel) {
        this.mUiModel = UiModel;
        synchronized(this) {
            // Bit 11 (0x800) sits only in the 0x2844 mask, so a new model re-walks the
            // userDataInfoMap chain and calls setTestTip again without touching size or margins.
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setUserData(@Nullable com.hihonor.camera2.api.uiservice.UserData UserData) {
        this.mUserData = UserData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration, and slot n sets bit 1<<n, e.g.
        // slot 7 (height) sets 0x80; an unknown slot returns false and marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewLayoutInfoMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewLayoutInfoMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPValue((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewLayoutInfoWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewLayoutInfoAlpha((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
            case 5 :
                return onChangeViewLayoutInfoLayoutDirection((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIP((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData>) object, fieldId);
            case 7 :
                return onChangeViewLayoutInfoHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeViewLayoutInfoMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeViewLayoutInfoMarginBottom((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewLayoutInfoMarginTop(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginTop, int fieldId) {
        // ObservableField.set reports field id 0, so a new value sets bit 0 and returns true,
        // which lets the base class schedule a rebind; any other id returns false and changes
        // nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same as the marginTop handler, with bit 1 (0x2), which the 0x2402 mask picks up.
     */
    private boolean onChangeViewLayoutInfoMarginLeft(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginLeft, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 2 (0x4) is for the inner value field of the tip's UserData; it shares the 0x2844 mask
     * with bits 6 and 11, so any of them re-walks the whole chain.
     */
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPValue(androidx.databinding.ObservableField<java.lang.Integer> UiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 3 (0x8) feeds the 0x2408 mask, which re-reads the width and calls setLayoutWidth.
     */
    private boolean onChangeViewLayoutInfoWidth(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoWidth, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 4 (0x10) feeds the 0x2410 mask for setAlpha.
     */
    private boolean onChangeViewLayoutInfoAlpha(androidx.databinding.ObservableField<java.lang.Float> ViewLayoutInfoAlpha, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 5 (0x20) feeds the 0x2420 mask for setLayoutDirection.
     */
    private boolean onChangeViewLayoutInfoLayoutDirection(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoLayoutDirection, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 6 (0x40) is for the outer field that holds the UserData; when it is given another
     * UserData, the pass re-reads the value field and moves registration 2 to it.
     */
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIP(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData> UiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIP, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 7 (0x80) feeds the 0x2480 mask for setLayoutHeight.
     */
    private boolean onChangeViewLayoutInfoHeight(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 8 (0x100) feeds the 0x2500 mask for setMarginRight.
     */
    private boolean onChangeViewLayoutInfoMarginRight(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginRight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 9 (0x200) feeds the 0x2600 mask for setMarginBottom.
     */
    private boolean onChangeViewLayoutInfoMarginBottom(androidx.databinding.ObservableField<java.lang.Integer> ViewLayoutInfoMarginBottom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are taken and cleared under the same lock the setters use, so a change during
        // this pass sets fresh bits and queues another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Primitive results start at 0 and boxed ones at null, so any value that is not read or is
        // absent reaches its adapter as 0, or 0.0 for alpha.
        int viewLayoutInfoMarginTopGet = 0;
        com.hihonor.camera2.api.uiservice.ViewLayoutInfo viewLayoutInfo = mViewLayoutInfo;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginTop = null;
        int viewLayoutInfoWidthGet1 = 0;
        int viewLayoutInfoMarginLeftGet1 = 0;
        float viewLayoutInfoAlphaGet1 = 0;
        com.hihonor.camera2.ui.model.BaseUiModel uiModel = mUiModel;
        int viewLayoutInfoLayoutDirectionGet1 = 0;
        int uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPGetValue = 0;
        java.lang.Integer viewLayoutInfoMarginTopGet1 = null;
        com.hihonor.camera2.api.uiservice.UserData uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPGet = null;
        java.util.HashMap uiModelUserDataInfoMap = null;
        androidx.databinding.ObservableField<java.lang.Integer> uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPValue = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginLeft = null;
        java.lang.Integer viewLayoutInfoMarginLeftGet2 = null;
        int viewLayoutInfoHeightGet = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoWidth = null;
        java.lang.Float viewLayoutInfoAlphaGet2 = null;
        java.lang.Integer viewLayoutInfoLayoutDirectionGet2 = null;
        androidx.databinding.ObservableField<java.lang.Float> viewLayoutInfoAlpha = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoLayoutDirection = null;
        androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData> uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIP1 = null;
        java.lang.Integer uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPValueGet1 = null;
        java.lang.Integer viewLayoutInfoHeightGet2 = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoHeight = null;
        int viewLayoutInfoMarginRightGet = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginRight = null;
        java.lang.Integer viewLayoutInfoMarginRightGet2 = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewLayoutInfoMarginBottom = null;
        java.lang.Integer viewLayoutInfoMarginBottomGet = null;
        int viewLayoutInfoMarginBottomGet1 = 0;
        java.lang.Integer viewLayoutInfoWidthGet2 = null;

        // 0x27bb joins the eight field masks below: bits 0, 1, 3, 4, 5, 7, 8 and 9 plus 10 and 13;
        // if none is set, no ViewLayoutInfo observable is read at all.
        if ((dirtyFlags & 0x27bbL) != 0) {


            // 0x2401 is bit 0 (marginTop changed), bit 10 (new ViewLayoutInfo) or bit 13
            // (invalidateAll).
            if ((dirtyFlags & 0x2401L) != 0) {

                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginTop
                    viewLayoutInfoMarginTop = viewLayoutInfo.getMarginTop();
                }
                // Moves slot 0's listener to the current marginTop field, or drops it when the
                // field is null, so later set() calls on the old field no longer mark this
                // binding.
                updateRegistration(0, viewLayoutInfoMarginTop);

                // A null ViewLayoutInfo, field or value leaves the boxed value null, and safeUnbox
                // turns that into 0; for example, a cleared marginTop makes setMarginTop receive
                // 0.
                if (viewLayoutInfoMarginTop != null) {
                    // read viewLayoutInfo.marginTop.get()
                    viewLayoutInfoMarginTopGet1 = viewLayoutInfoMarginTop.get();
                }
                // read safeUnbox(viewLayoutInfo.marginTop.get())
                viewLayoutInfoMarginTopGet = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginTopGet1);
            }
            // Same pattern for marginLeft: bit 1 with bits 10 and 13, slot 1.
            if ((dirtyFlags & 0x2402L) != 0) {

                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginLeft
                    viewLayoutInfoMarginLeft = viewLayoutInfo.getMarginLeft();
                }
                updateRegistration(1, viewLayoutInfoMarginLeft);

                if (viewLayoutInfoMarginLeft != null) {
                    // read viewLayoutInfo.marginLeft.get()
                    viewLayoutInfoMarginLeftGet2 = viewLayoutInfoMarginLeft.get();
                }
                // read safeUnbox(viewLayoutInfo.marginLeft.get())
                viewLayoutInfoMarginLeftGet1 = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginLeftGet2);
            }
            // Width: bit 3, slot 3; the unboxed int goes to setLayoutWidth.
            if ((dirtyFlags & 0x2408L) != 0) {

                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.width
                    viewLayoutInfoWidth = viewLayoutInfo.getWidth();
                }
                updateRegistration(3, viewLayoutInfoWidth);

                if (viewLayoutInfoWidth != null) {
                    // read viewLayoutInfo.width.get()
                    viewLayoutInfoWidthGet2 = viewLayoutInfoWidth.get();
                }
                // read safeUnbox(viewLayoutInfo.width.get())
                viewLayoutInfoWidthGet1 = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoWidthGet2);
            }
            // Alpha is an ObservableField of Float, so safeUnbox yields a float and a null reads
            // as 0.0.
            if ((dirtyFlags & 0x2410L) != 0) {

                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.alpha
                    viewLayoutInfoAlpha = viewLayoutInfo.getAlpha();
                }
                updateRegistration(4, viewLayoutInfoAlpha);

                if (viewLayoutInfoAlpha != null) {
                    // read viewLayoutInfo.alpha.get()
                    viewLayoutInfoAlphaGet2 = viewLayoutInfoAlpha.get();
                }
                // read safeUnbox(viewLayoutInfo.alpha.get())
                viewLayoutInfoAlphaGet1 = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoAlphaGet2);
            }
            // Layout direction: bit 5, slot 5; used only on the API 17 path below.
            if ((dirtyFlags & 0x2420L) != 0) {

                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.layoutDirection
                    viewLayoutInfoLayoutDirection = viewLayoutInfo.getLayoutDirection();
                }
                updateRegistration(5, viewLayoutInfoLayoutDirection);

                if (viewLayoutInfoLayoutDirection != null) {
                    // read viewLayoutInfo.layoutDirection.get()
                    viewLayoutInfoLayoutDirectionGet2 = viewLayoutInfoLayoutDirection.get();
                }
                // read safeUnbox(viewLayoutInfo.layoutDirection.get())
                viewLayoutInfoLayoutDirectionGet1 = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoLayoutDirectionGet2);
            }
            // Height: bit 7, slot 7.
            if ((dirtyFlags & 0x2480L) != 0) {

                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.height
                    viewLayoutInfoHeight = viewLayoutInfo.getHeight();
                }
                updateRegistration(7, viewLayoutInfoHeight);

                if (viewLayoutInfoHeight != null) {
                    // read viewLayoutInfo.height.get()
                    viewLayoutInfoHeightGet2 = viewLayoutInfoHeight.get();
                }
                // read safeUnbox(viewLayoutInfo.height.get())
                viewLayoutInfoHeightGet = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoHeightGet2);
            }
            // marginRight: bit 8, slot 8.
            if ((dirtyFlags & 0x2500L) != 0) {

                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginRight
                    viewLayoutInfoMarginRight = viewLayoutInfo.getMarginRight();
                }
                updateRegistration(8, viewLayoutInfoMarginRight);

                if (viewLayoutInfoMarginRight != null) {
                    // read viewLayoutInfo.marginRight.get()
                    viewLayoutInfoMarginRightGet2 = viewLayoutInfoMarginRight.get();
                }
                // read safeUnbox(viewLayoutInfo.marginRight.get())
                viewLayoutInfoMarginRightGet = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginRightGet2);
            }
            // marginBottom: bit 9, slot 9.
            if ((dirtyFlags & 0x2600L) != 0) {

                if (viewLayoutInfo != null) {
                    // read viewLayoutInfo.marginBottom
                    viewLayoutInfoMarginBottom = viewLayoutInfo.getMarginBottom();
                }
                updateRegistration(9, viewLayoutInfoMarginBottom);

                if (viewLayoutInfoMarginBottom != null) {
                    // read viewLayoutInfo.marginBottom.get()
                    viewLayoutInfoMarginBottomGet = viewLayoutInfoMarginBottom.get();
                }
                // read safeUnbox(viewLayoutInfo.marginBottom.get())
                viewLayoutInfoMarginBottomGet1 = androidx.databinding.ViewDataBinding.safeUnbox(viewLayoutInfoMarginBottomGet);
            }
        }
        // 0x2844 is bit 2 (tip value), bit 6 (tip UserData), bit 11 (new uiModel) or bit 13; this
        // block runs on its own, outside the ViewLayoutInfo guard.
        if ((dirtyFlags & 0x2844L) != 0) {


                // A null uiModel leaves the map null, and every later step of the chain stays
                // null.
                if (uiModel != null) {
                    // read uiModel.userDataInfoMap
                    uiModelUserDataInfoMap = uiModel.getUserDataInfoMap();
                }
                // The map is raw, so a missing "functionTestTip" key gives null, while an entry of
                // another type fails at the cast when get() is called below.
                if (uiModelUserDataInfoMap != null) {
                    // read uiModel.userDataInfoMap.get("functionTestTip")
                    uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIP1 = ((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData>) (uiModelUserDataInfoMap.get("functionTestTip")));
                }
                // Slot 6 watches the outer field, so a new UserData in it sets bit 6 and the next
                // pass reads the new value field.
                updateRegistration(6, uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIP1);


                if (uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIP1 != null) {
                    // read uiModel.userDataInfoMap.get("functionTestTip").get()
                    uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPGet = uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIP1.get();
                }
                // The UserData's value is itself an ObservableField, so it needs its own
                // registration below, separate from the outer one.
                if (uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPGet != null) {
                    // read uiModel.userDataInfoMap.get("functionTestTip").get().value
                    uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPValue = uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPGet.getValue();
                }
                // Slot 2 is moved to the current value field, or dropped if the chain broke
                // earlier.
                updateRegistration(2, uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPValue);


                // A null at any step of the chain gives a tip value of 0 after safeUnbox, and that
                // 0 still goes to setTestTip.
                if (uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPValue != null) {
                    // read uiModel.userDataInfoMap.get("functionTestTip").get().value.get()
                    uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPValueGet1 = uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPValue.get();
                }
                // read safeUnbox(uiModel.userDataInfoMap.get("functionTestTip").get().value.get())
                uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPGetValue = androidx.databinding.ViewDataBinding.safeUnbox(uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPValueGet1);
        }
        // The view writes come after all reads, and each runs only when its own mask is dirty, so
        // a height change alone leaves width and margins untouched.
        if ((dirtyFlags & 0x2408L) != 0) {
            // api target 1

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.functionTestTipHolder, viewLayoutInfoWidthGet1);
        }
        if ((dirtyFlags & 0x2480L) != 0) {
            // api target 1

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.functionTestTipHolder, viewLayoutInfoHeightGet);
        }
        if ((dirtyFlags & 0x2600L) != 0) {
            // api target 1

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginBottom(this.functionTestTipHolder, viewLayoutInfoMarginBottomGet1);
        }
        if ((dirtyFlags & 0x2402L) != 0) {
            // api target 1

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginLeft(this.functionTestTipHolder, viewLayoutInfoMarginLeftGet1);
        }
        if ((dirtyFlags & 0x2500L) != 0) {
            // api target 1

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginRight(this.functionTestTipHolder, viewLayoutInfoMarginRightGet);
        }
        if ((dirtyFlags & 0x2401L) != 0) {
            // api target 1

            com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setMarginTop(this.functionTestTipHolder, viewLayoutInfoMarginTopGet);
        }
        // Alpha is written only when the build SDK is 11 or higher, the API level where
        // View.setAlpha appeared.
        if ((dirtyFlags & 0x2410L) != 0) {
            // api target 11
            if (androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 11) {

                this.functionTestTipHolder.setAlpha(viewLayoutInfoAlphaGet1);
            }
        }
        // setLayoutDirection exists from API 17, so older builds skip it and keep the holder's
        // current direction.
        if ((dirtyFlags & 0x2420L) != 0) {
            // api target 17
            if (androidx.databinding.ViewDataBinding.getBuildSdkInt() >= 17) {

                this.functionTestTipHolder.setLayoutDirection(viewLayoutInfoLayoutDirectionGet1);
            }
        }
        // 0x2400 has no field bits, so align runs only for a new ViewLayoutInfo or invalidateAll,
        // after size and margins are set, and gets the whole object, which may be null.
        if ((dirtyFlags & 0x2400L) != 0) {
            // api target 1

            com.hihonor.camera2.api.uiservice.ViewLayoutInfo.align(this.functionTestTipHolder, viewLayoutInfo);
        }
        // Runs for any change along the tip chain, using the value read above, which is 0 when the
        // chain is broken.
        if ((dirtyFlags & 0x2844L) != 0) {
            // api target 1

            com.hihonor.camera2.api.uiservice.FunctionTestViewUtil.setTestTip(this.functionTestTipHolder, uiModelUserDataInfoMapGetUserDataTYPEFUNCTIONTESTTIPGetValue);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x2000; a
     * new bit must match its slot in onFieldChange and be added to the masks in executeBindings.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewLayoutInfo.marginTop
        flag 1 (0x2L): viewLayoutInfo.marginLeft
        flag 2 (0x4L): uiModel.userDataInfoMap.get("functionTestTip").get().value
        flag 3 (0x8L): viewLayoutInfo.width
        flag 4 (0x10L): viewLayoutInfo.alpha
        flag 5 (0x20L): viewLayoutInfo.layoutDirection
        flag 6 (0x40L): uiModel.userDataInfoMap.get("functionTestTip")
        flag 7 (0x80L): viewLayoutInfo.height
        flag 8 (0x100L): viewLayoutInfo.marginRight
        flag 9 (0x200L): viewLayoutInfo.marginBottom
        flag 10 (0x400L): viewLayoutInfo
        flag 11 (0x800L): uiModel
        flag 13 (0x2000L): invalidateAll
    flag mapping end*/
}
