/*
 * Binds a ViewLayoutInfo and a BaseUiModel to a FrameLayout holder and the AntiColorImageView
 * inside it. It sizes, positions, fades and shows the holder, and styles the image through
 * ViewLayoutInfo.setBg. Setters and observable-field callbacks only set bits in mDirtyFlags and
 * ask for a rebind. executeBindings later takes a snapshot of those bits, re-reads just the values
 * they cover and applies them to the views. Each ObservableField it reads is registered under a
 * local field id from 0 to 9, and onFieldChange maps that id back to its bit, so ids, bits and
 * masks must stay in step.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.element.AntiColorImageView;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;

import java.util.HashMap;

public class FunctionBarBgLayoutBindingImpl extends FunctionBarBgLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // With no included layouts and no id-only views listed, mapBindings collects only the
        // tagged views.
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * The low bits 0x1 to 0x200 stand for the ten observed fields in registration order, 0x1000
     * for the view layout info, 0x2000 for the UI model and 0x4000 for a full refresh. The
     * starting value -1 marks every bit until the constructor's invalidateAll narrows it to
     * 0x4000.
     */
    private long mDirtyFlags = -1;

    public FunctionBarBgLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View rootView) {
        // mapBindings walks the root view for two tagged views and returns them by index. The
        // private constructor takes index 1 as the image and index 0 as the holder.
        this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 2, sIncludes, sViewsWithIds));
    }

    private FunctionBarBgLayoutBindingImpl(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // 10 is the number of local field ids, matching the registrations 0 to 9 in
        // executeBindings.
        super(bindingComponent, rootView, 10, (AntiColorImageView) bindings[1], (FrameLayout) bindings[0]);

        // Clears the tags that mapBindings used to find the views, then tags the root view with
        // this binding.
        this.functionBarBg.setTag(null);
        this.functionBarBgHolder.setTag(null);
        setRootTag(rootView);
        // Queues a first full bind so the views reflect the variables as they start, all null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs the flags. 0x4000 is in every mask that executeBindings
            // tests, so the next pass recomputes and reapplies every value.
            mDirtyFlags = 0x4000;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including bits set by field callbacks.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Dispatches by variable id to the matching setter and returns false for ids this layout
        // does not bind. A value of the wrong type fails its cast with ClassCastException.
        boolean variableSet = true;
        if (11 == variableId) {
            setLocation((Location) variable);
        } else if (18 == variableId) {
            setViewLabel((ViewLabel) variable);
        } else if (19 == variableId) {
            setViewLayoutInfo((ViewLayoutInfo) variable);
        } else if (16 == variableId) {
            setUiModel((BaseUiModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * This setter and setViewLabel only store the value, with no dirty bit or rebind, and
     * executeBindings reads neither field.
     */
    public void setLocation(@Nullable Location Location) {
        this.mLocation = Location;
    }

    public void setViewLabel(@Nullable ViewLabel ViewLabel) {
        this.mViewLabel = ViewLabel;
    }

    /**
     * 0x1000 is in every ViewLayoutInfo mask and in the setBg mask, so all holder properties and
     * the background are recomputed. notifyPropertyChanged(19) tells this binding's observers, and
     * requestRebind schedules executeBindings.
     */
    public void setViewLayoutInfo(@Nullable ViewLayoutInfo ViewLayoutInfo) {
        this.mViewLayoutInfo = ViewLayoutInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1000;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    /**
     * 0x2000 appears only in the masks 0x73ff and 0x7006. A new model therefore re-reads the
     * container map and reapplies setBg, but leaves the holder's size, margins, alpha and
     * visibility alone.
     */
    public void setUiModel(@Nullable BaseUiModel UiModel) {
        this.mUiModel = UiModel;
        synchronized (this) {
            mDirtyFlags |= 0x2000;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id that was given to updateRegistration for the field that fired.
        // Returning true tells the base class to rebind, and ids outside 0 to 9 are ignored.
        switch (localFieldId) {
            case 0:
                return onChangeViewLayoutInfoVisible((ObservableField<Integer>) object, fieldId);
            case 1:
                return onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREA((ObservableField<ViewLayoutInfo>) object, fieldId);
            case 2:
                return onChangeUiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR((ObservableField<ViewLayoutInfo>) object, fieldId);
            case 3:
                return onChangeViewLayoutInfoMarginTop((ObservableField<Integer>) object, fieldId);
            case 4:
                return onChangeViewLayoutInfoMarginLeft((ObservableField<Integer>) object, fieldId);
            case 5:
                return onChangeViewLayoutInfoWidth((ObservableField<Integer>) object, fieldId);
            case 6:
                return onChangeViewLayoutInfoAlpha((ObservableField<Float>) object, fieldId);
            case 7:
                return onChangeViewLayoutInfoHeight((ObservableField<Integer>) object, fieldId);
            case 8:
                return onChangeViewLayoutInfoMarginRight((ObservableField<Integer>) object, fieldId);
            case 9:
                return onChangeViewLayoutInfoMarginBottom((ObservableField<Integer>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewLayoutInfoVisible(ObservableField<Integer> mViewLayoutInfoVisible, int localFieldId) {
        // ObservableField.set notifies with property id 0, so any other id leaves the flags
        // untouched. The nine handlers below follow the same pattern, each with its own bit.
        if (localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1;
        }
        return true;
    }

    /**
     * Fires when the PREVIEW_AREA entry's value changes. Bit 0x2, like FUNCTION_BAR's 0x4, feeds
     * only the setBg mask 0x7006.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREA(ObservableField<ViewLayoutInfo> mUiModelContainerLayoutInfoMapGetLocationPREVIEWAREA, int localFieldId) {
        if (localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x2;
        }
        return true;
    }

    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR(ObservableField<ViewLayoutInfo> mUiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR, int localFieldId) {
        if (localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x4;
        }
        return true;
    }

    private boolean onChangeViewLayoutInfoMarginTop(ObservableField<Integer> mViewLayoutInfoMarginTop, int localFieldId) {
        if (localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x8;
        }
        return true;
    }

    private boolean onChangeViewLayoutInfoMarginLeft(ObservableField<Integer> mViewLayoutInfoMarginLeft, int localFieldId) {
        if (localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x10;
        }
        return true;
    }

    private boolean onChangeViewLayoutInfoWidth(ObservableField<Integer> mViewLayoutInfoWidth, int localFieldId) {
        if (localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x20;
        }
        return true;
    }

    private boolean onChangeViewLayoutInfoAlpha(ObservableField<Float> mViewLayoutInfoAlpha, int localFieldId) {
        if (localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x40;
        }
        return true;
    }

    private boolean onChangeViewLayoutInfoHeight(ObservableField<Integer> mViewLayoutInfoHeight, int localFieldId) {
        if (localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x80;
        }
        return true;
    }

    private boolean onChangeViewLayoutInfoMarginRight(ObservableField<Integer> mViewLayoutInfoMarginRight, int localFieldId) {
        if (localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x100;
        }
        return true;
    }

    private boolean onChangeViewLayoutInfoMarginBottom(ObservableField<Integer> mViewLayoutInfoMarginBottom, int localFieldId) {
        if (localFieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x200;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears the flags under the lock, so changes that arrive during this pass
            // set fresh bits and trigger another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variable is read once. With a null ViewLayoutInfo every observable stays null, and
        // safeUnbox turns null into 0 or 0f, so the holder gets width, height, margins and alpha 0
        // and visibility 0.
        ViewLayoutInfo viewLayoutInfo = mViewLayoutInfo;
        int viewLayoutInfoVisible = 0;
        ObservableField<Integer> viewLayoutInfoVisible1 = null;
        int viewLayoutInfoMarginTop = 0;
        ObservableField<Integer> viewLayoutInfoMarginTop1 = null;
        int viewLayoutInfoMarginLeft = 0;
        ObservableField<Integer> viewLayoutInfoMarginLeft1 = null;
        int viewLayoutInfoWidth = 0;
        ObservableField<Integer> viewLayoutInfoWidth1 = null;
        float viewLayoutInfoAlpha = 0;
        ObservableField<Float> viewLayoutInfoAlpha1 = null;
        int viewLayoutInfoHeight = 0;
        ObservableField<Integer> viewLayoutInfoHeight1 = null;
        int viewLayoutInfoMarginRight = 0;
        ObservableField<Integer> viewLayoutInfoMarginRight1 = null;
        int viewLayoutInfoMarginBottom = 0;
        ObservableField<Integer> viewLayoutInfoMarginBottom1 = null;

        // 0x73ff is the union of every mask in this block: bits 0x1 to 0x200 plus 0x1000, 0x2000
        // and 0x4000. Example: a width change sets 0x20, which matches 0x73ff and 0x5020, so only
        // the width is re-read and later applied.
        if ((dirtyFlags & 0x73ffL) != 0) {
            if ((dirtyFlags & 0x5001L) != 0) {
                if (viewLayoutInfo != null) {
                    viewLayoutInfoVisible1 = viewLayoutInfo.getVisible();
                }
                // Registering null drops any earlier listener for id 0, so a replaced
                // ViewLayoutInfo stops driving this view. The same holds for ids 3 to 9 below.
                updateRegistration(0, viewLayoutInfoVisible1);

                viewLayoutInfoVisible = ViewDataBinding.safeUnbox(viewLayoutInfoVisible1 != null ? viewLayoutInfoVisible1.get() : null);
            }
            if ((dirtyFlags & 0x5008L) != 0) {
                if (viewLayoutInfo != null) {
                    viewLayoutInfoMarginTop1 = viewLayoutInfo.getMarginTop();
                }
                updateRegistration(3, viewLayoutInfoMarginTop1);

                viewLayoutInfoMarginTop = ViewDataBinding.safeUnbox(viewLayoutInfoMarginTop1 != null ? viewLayoutInfoMarginTop1.get() : null);
            }
            if ((dirtyFlags & 0x5010L) != 0) {
                if (viewLayoutInfo != null) {
                    viewLayoutInfoMarginLeft1 = viewLayoutInfo.getMarginLeft();
                }
                updateRegistration(4, viewLayoutInfoMarginLeft1);

                viewLayoutInfoMarginLeft = ViewDataBinding.safeUnbox(viewLayoutInfoMarginLeft1 != null ? viewLayoutInfoMarginLeft1.get() : null);
            }
            if ((dirtyFlags & 0x5020L) != 0) {
                if (viewLayoutInfo != null) {
                    viewLayoutInfoWidth1 = viewLayoutInfo.getWidth();
                }
                updateRegistration(5, viewLayoutInfoWidth1);

                viewLayoutInfoWidth = ViewDataBinding.safeUnbox(viewLayoutInfoWidth1 != null ? viewLayoutInfoWidth1.get() : null);
            }
            if ((dirtyFlags & 0x5040L) != 0) {
                if (viewLayoutInfo != null) {
                    viewLayoutInfoAlpha1 = viewLayoutInfo.getAlpha();
                }
                updateRegistration(6, viewLayoutInfoAlpha1);

                viewLayoutInfoAlpha = ViewDataBinding.safeUnbox(viewLayoutInfoAlpha1 != null ? viewLayoutInfoAlpha1.get() : null);
            }
            if ((dirtyFlags & 0x5080L) != 0) {
                if (viewLayoutInfo != null) {
                    viewLayoutInfoHeight1 = viewLayoutInfo.getHeight();
                }
                updateRegistration(7, viewLayoutInfoHeight1);

                viewLayoutInfoHeight = ViewDataBinding.safeUnbox(viewLayoutInfoHeight1 != null ? viewLayoutInfoHeight1.get() : null);
            }
            if ((dirtyFlags & 0x5100L) != 0) {
                if (viewLayoutInfo != null) {
                    viewLayoutInfoMarginRight1 = viewLayoutInfo.getMarginRight();
                }
                updateRegistration(8, viewLayoutInfoMarginRight1);

                viewLayoutInfoMarginRight = ViewDataBinding.safeUnbox(viewLayoutInfoMarginRight1 != null ? viewLayoutInfoMarginRight1.get() : null);
            }
            if ((dirtyFlags & 0x5200L) != 0) {
                if (viewLayoutInfo != null) {
                    viewLayoutInfoMarginBottom1 = viewLayoutInfo.getMarginBottom();
                }
                updateRegistration(9, viewLayoutInfoMarginBottom1);

                viewLayoutInfoMarginBottom = ViewDataBinding.safeUnbox(viewLayoutInfoMarginBottom1 != null ? viewLayoutInfoMarginBottom1.get() : null);
            }
        }

        ObservableField<ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationPREVIEWAREA = null;
        ViewLayoutInfo UiModelContainerLayoutInfoMapGetLocationPREVIEWAREAViewLayoutInfoGet = null;
        ObservableField<ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR = null;
        ViewLayoutInfo UiModelContainerLayoutInfoMapGetLocationFUNCTIONBARViewLayoutInfoGet = null;
        HashMap<Location, ObservableField<ViewLayoutInfo>> uiModelContainerLayoutInfoMap = null;
        BaseUiModel uiModel = mUiModel;

        // Runs when the model, either map entry or a full refresh is dirty. Example: after
        // setUiModel the flags are 0x2000, and 0x2000 & 0x7006 is nonzero, so both entries are
        // looked up and re-registered while every 0x50xx test fails.
        if ((dirtyFlags & 0x7006L) != 0) {
            if (uiModel != null) {
                uiModelContainerLayoutInfoMap = uiModel.getContainerLayoutInfoMap();
            }
            if (uiModelContainerLayoutInfoMap != null) {
                UiModelContainerLayoutInfoMapGetLocationPREVIEWAREA = uiModelContainerLayoutInfoMap.get(Location.PREVIEW_AREA);
                UiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR = uiModelContainerLayoutInfoMap.get(Location.FUNCTION_BAR);
            }
            // Registers even when a lookup gave null, which detaches the listeners from the
            // entries of an earlier model's map.
            updateRegistration(1, UiModelContainerLayoutInfoMapGetLocationPREVIEWAREA);
            updateRegistration(2, UiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR);

            if (UiModelContainerLayoutInfoMapGetLocationPREVIEWAREA != null) {
                UiModelContainerLayoutInfoMapGetLocationPREVIEWAREAViewLayoutInfoGet = UiModelContainerLayoutInfoMapGetLocationPREVIEWAREA.get();
            }
            if (UiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR != null) {
                UiModelContainerLayoutInfoMapGetLocationFUNCTIONBARViewLayoutInfoGet = UiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR.get();
            }
        }

        // setBg receives the holder's own layout info and the current PREVIEW_AREA and
        // FUNCTION_BAR infos, and any of the three may be null.
        if ((dirtyFlags & 0x7006L) != 0) {
            ViewLayoutInfo
                    .setBg(this.functionBarBg, viewLayoutInfo,
                            UiModelContainerLayoutInfoMapGetLocationPREVIEWAREAViewLayoutInfoGet,
                            UiModelContainerLayoutInfoMapGetLocationFUNCTIONBARViewLayoutInfoGet);
        }
        if ((dirtyFlags & 0x5020L) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.functionBarBgHolder, viewLayoutInfoWidth);
        }
        if ((dirtyFlags & 0x5080L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.functionBarBgHolder, viewLayoutInfoHeight);
        }
        if ((dirtyFlags & 0x5200L) != 0) {
            ViewBindingAdapterExt.setMarginBottom(this.functionBarBgHolder, viewLayoutInfoMarginBottom);
        }
        if ((dirtyFlags & 0x5010L) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.functionBarBgHolder, viewLayoutInfoMarginLeft);
        }
        if ((dirtyFlags & 0x5100L) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.functionBarBgHolder, viewLayoutInfoMarginRight);
        }
        if ((dirtyFlags & 0x5008L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.functionBarBgHolder, viewLayoutInfoMarginTop);
        }
        if ((dirtyFlags & 0x5040L) != 0) {
            // The alpha is applied only when getBuildSdkInt reports 11 or higher.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.functionBarBgHolder.setAlpha(viewLayoutInfoAlpha);
            }
        }
        if ((dirtyFlags & 0x5001L) != 0) {
            // The unboxed field goes straight to setVisibility, so it must hold a View visibility
            // constant.
            this.functionBarBgHolder.setVisibility(viewLayoutInfoVisible);
        }
        // align runs only for a new ViewLayoutInfo or a full refresh, after size and margins are
        // set, and never when a single field changes.
        if ((dirtyFlags & 0x5000L) != 0) {
            ViewLayoutInfo.align(this.functionBarBgHolder, viewLayoutInfo);
        }
    }
}
