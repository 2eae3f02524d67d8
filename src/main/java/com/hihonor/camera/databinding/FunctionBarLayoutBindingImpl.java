/*
 * Keeps a function-bar layout in step with two bound objects. A BaseUiModel supplies a user-data
 * map and a container-layout map, which size the inner FrameLayout. A ViewLayoutInfo supplies
 * observable margins, alpha, scale and layout direction, which style the outer RelativeLayout.
 * Each observable the bindings read is registered under a local id from 0 to 11; when one changes,
 * onFieldChange routes it to a handler that sets one bit in mDirtyFlags. The model and layout-info
 * setters set their own bits, and executeBindings takes and clears the bit set under the lock,
 * recomputes only the values whose masks hit, and writes them to the two views.
 */
package com.hihonor.camera.databinding;

import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UserData;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;

import java.util.HashMap;

public class FunctionBarLayoutBindingImpl extends FunctionBarLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, and the constructor's invalidateAll then replaces it with
     * 0x10000. Bit map: 0x1 height value, 0x2 container layout entry, 0x4 top margin, 0x8 width
     * UserData entry, 0x10 scale, 0x20 width value, 0x40 alpha, 0x80 height UserData entry, 0x100
     * left margin, 0x200 layout direction, 0x400 right margin, 0x800 bottom margin, 0x1000
     * setUiModel, 0x4000 setViewLayoutInfo, 0x10000 invalidateAll. Read and written only while
     * holding this.
     */
    private long mDirtyFlags = -1L;

    static {
        // There are no included layouts and no views bound only by id, so mapBindings collects
        // just the tagged views.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public FunctionBarLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // mapBindings walks the root's tree for 2 tagged views; index 0 becomes functionBar and
        // index 1 functionBarView, matching the casts in the private constructor.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private FunctionBarLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // 12 is the number of local observable ids, 0 through 11, that updateRegistration and
        // onFieldChange use; a new observed field needs a new id and a larger count.
        super(bindingComponent, root, 12, (RelativeLayout) bindings[0], (FrameLayout) bindings[1]);

        // Clearing the tags removes the markers mapBindings matched on, and setRootTag ties the
        // root view to this binding.
        functionBar.setTag(null);
        functionBarView.setTag(null);
        setRootTag(root);
        // Schedules a first pass with every path dirty, so the views are written even before any
        // variable is set.
        invalidateAll();
    }

    /**
     * Each onChange handler below follows one rule: only fieldId 0, which an ObservableField sends
     * when its value is set, marks a bit and returns true. Any other id returns false and asks for
     * no rebind. This one sets 0x2, which lies in both the width mask 0x1102a and the height mask
     * 0x11083, because the container rectangle feeds both sizes.
     */
    private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR(
            ObservableField<ViewLayoutInfo> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * 0x80 lies only in the height mask, so replacing the height UserData entry recomputes the
     * height alone.
     */
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONBGEXPENDHEIGHT(
            ObservableField<UserData> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Fires when the Integer inside the height UserData changes; 0x1 also feeds only the height
     * path.
     */
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONBGEXPENDHEIGHTValue(
            ObservableField<Integer> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * 0x8 lies only in the width mask 0x1102a.
     */
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONBGEXPENDWIDTH(
            ObservableField<UserData> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Fires when the Integer inside the width UserData changes; 0x20 lies only in the width mask.
     */
    private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONBGEXPENDWIDTHValue(
            ObservableField<Integer> observableField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * 0x40 triggers only the alpha write, whose mask is 0x14040.
     */
    private boolean onChangeViewLayoutInfoAlpha(ObservableField<Float> observableField,
            int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * 0x200 triggers only the layout-direction write.
     */
    private boolean onChangeViewLayoutInfoLayoutDirection(ObservableField<Integer> observableField,
            int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * 0x800 triggers only the bottom-margin write.
     */
    private boolean onChangeViewLayoutInfoMarginBottom(ObservableField<Integer> observableField,
            int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * 0x100 triggers only the left-margin write.
     */
    private boolean onChangeViewLayoutInfoMarginLeft(ObservableField<Integer> observableField,
            int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * 0x400 triggers only the right-margin write.
     */
    private boolean onChangeViewLayoutInfoMarginRight(ObservableField<Integer> observableField,
            int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * 0x4 triggers only the top-margin write.
     */
    private boolean onChangeViewLayoutInfoMarginTop(ObservableField<Integer> observableField,
            int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * 0x10 triggers the scale write, which sets both axes.
     */
    private boolean onChangeViewLayoutInfoScale(ObservableField<Float> observableField,
            int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * A value whose bits are clear keeps its local default of 0 and is never written to a view. So
     * a pass that handles one margin leaves every other property of the views as it was.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        int layoutWidth;
        int layoutHeight;
        int marginLeftValue;
        int layoutDirectionValue;
        int marginRightValue;
        int marginBottomValue;
        float alphaValue;
        int marginTopValue;
        float scaleValue;
        // The bits are snapshotted and cleared under the lock, so a change that arrives while this
        // pass runs sets bits afresh for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Each variable is read once, so the whole pass works from the same model and layout info.
        BaseUiModel baseUiModel = mUiModel;
        ViewLayoutInfo viewLayoutInfo = mViewLayoutInfo;
        // 0x110ab is the union of every ui-model bit (0x1, 0x2, 0x8, 0x20, 0x80) with 0x1000 and
        // 0x10000. With no model, both maps stay null and every lookup below falls through to
        // null.
        if ((dirtyFlags & 0x110abL) != 0) {
            HashMap<String, ObservableField<UserData>> userDataInfoMap;
            HashMap<Location, ObservableField<ViewLayoutInfo>> containerLayoutInfoMap;
            if (baseUiModel != null) {
                userDataInfoMap = baseUiModel.getUserDataInfoMap();
                containerLayoutInfoMap = baseUiModel.getContainerLayoutInfoMap();
            } else {
                containerLayoutInfoMap = null;
                userDataInfoMap = null;
            }
            // Width depends on its UserData entry (0x8), the Integer inside it (0x20), the
            // container rectangle (0x2), a new model or a full invalidation.
            long dirtyFlagsWithWidth = dirtyFlags & 0x1102aL;
            int layoutWidthBase;
            if (dirtyFlagsWithWidth != 0) {
                ObservableField<UserData> userDataField;
                if (userDataInfoMap != null) {
                    userDataField = userDataInfoMap.get("functionBgExpendWidth");
                } else {
                    userDataField = null;
                }
                // Re-registering id 3 each pass moves the listener to whatever entry the map now
                // holds; a null field drops the listener.
                updateRegistration(3, userDataField);
                UserData userData;
                if (userDataField != null) {
                    userData = userDataField.get();
                } else {
                    userData = null;
                }
                ObservableField<Integer> valueField;
                if (userData != null) {
                    valueField = userData.getValue();
                } else {
                    valueField = null;
                }
                // Id 5 watches the number itself, so changing the width value without replacing
                // its UserData still causes a rebind.
                updateRegistration(5, valueField);
                Integer value;
                if (valueField != null) {
                    value = valueField.get();
                } else {
                    value = null;
                }
                // safeUnbox turns a missing value into 0, so a missing entry adds nothing to the
                // width.
                layoutWidthBase = ViewDataBinding.safeUnbox(value);
            } else {
                layoutWidthBase = 0;
            }
            // Height follows the same chain, with ids 7 and 0 and the mask 0x11083.
            long dirtyFlagsWithHeight = dirtyFlags & 0x11083L;
            int layoutHeightBase;
            if (dirtyFlagsWithHeight != 0) {
                ObservableField<UserData> userDataField;
                if (userDataInfoMap != null) {
                    userDataField = userDataInfoMap.get("functionBgExpendHeight");
                } else {
                    userDataField = null;
                }
                updateRegistration(7, userDataField);
                UserData userData;
                if (userDataField != null) {
                    userData = userDataField.get();
                } else {
                    userData = null;
                }
                ObservableField<Integer> valueField;
                if (userData != null) {
                    valueField = userData.getValue();
                } else {
                    valueField = null;
                }
                updateRegistration(0, valueField);
                Integer value;
                if (valueField != null) {
                    value = valueField.get();
                } else {
                    value = null;
                }
                layoutHeightBase = ViewDataBinding.safeUnbox(value);
            } else {
                layoutHeightBase = 0;
            }
            ObservableField<ViewLayoutInfo> observableField;
            if (containerLayoutInfoMap != null) {
                observableField = containerLayoutInfoMap.get(Location.FUNCTION_BAR);
            } else {
                observableField = null;
            }
            // Id 1 is registered whenever any ui-model bit is set, even when neither size path
            // runs, so the container entry stays observed.
            updateRegistration(1, observableField);
            ViewLayoutInfo containerLayoutInfo;
            if (observableField != null) {
                containerLayoutInfo = observableField.get();
            } else {
                containerLayoutInfo = null;
            }
            Rect rect;
            if (containerLayoutInfo != null) {
                rect = containerLayoutInfo.getRect();
            } else {
                rect = null;
            }
            // Example: a rectangle 300 wide plus a width value of 40 gives 340; with no rectangle
            // the width is the value alone, 40.
            if (dirtyFlagsWithWidth != 0) {
                layoutWidth = (rect != null ? rect.width() : 0) + layoutWidthBase;
            } else {
                layoutWidth = 0;
            }
            if (dirtyFlagsWithHeight != 0) {
                layoutHeight = (rect != null ? rect.height() : 0) + layoutHeightBase;
            } else {
                layoutHeight = 0;
            }
        } else {
            layoutWidth = 0;
            layoutHeight = 0;
        }
        // 0x14f54 gathers the seven layout-info bits together with 0x4000 and 0x10000. Each
        // property below has a mask of its own bit plus those two, so one changed margin reads and
        // registers only that margin.
        if ((dirtyFlags & 0x14f54L) != 0) {
            if ((dirtyFlags & 0x14004L) != 0) {
                ObservableField<Integer> marginTopValueObservableField;
                if (viewLayoutInfo != null) {
                    marginTopValueObservableField = viewLayoutInfo.getMarginTop();
                } else {
                    marginTopValueObservableField = null;
                }
                // The registration ids used here (2, 4, 6, 8, 9, 10, 11) must match the cases in
                // onFieldChange.
                updateRegistration(2, marginTopValueObservableField);
                marginTopValue = ViewDataBinding.safeUnbox(marginTopValueObservableField != null
                        ? marginTopValueObservableField.get() : null);
            } else {
                marginTopValue = 0;
            }
            if ((dirtyFlags & 0x14010L) != 0) {
                ObservableField<Float> scaleValueObservableField;
                if (viewLayoutInfo != null) {
                    scaleValueObservableField = viewLayoutInfo.getScale();
                } else {
                    scaleValueObservableField = null;
                }
                updateRegistration(4, scaleValueObservableField);
                // With no layout info, scale and alpha unbox to 0.0f and are still written when
                // their bits are set, which draws the bar at zero size and fully transparent.
                scaleValue = ViewDataBinding.safeUnbox(scaleValueObservableField != null
                        ? scaleValueObservableField.get() : null);
            } else {
                scaleValue = 0.0f;
            }
            if ((dirtyFlags & 0x14040L) != 0) {
                ObservableField<Float> alphaValueObservableField;
                if (viewLayoutInfo != null) {
                    alphaValueObservableField = viewLayoutInfo.getAlpha();
                } else {
                    alphaValueObservableField = null;
                }
                updateRegistration(6, alphaValueObservableField);
                alphaValue = ViewDataBinding.safeUnbox(alphaValueObservableField != null
                        ? alphaValueObservableField.get() : null);
            } else {
                alphaValue = 0.0f;
            }
            if ((dirtyFlags & 0x14100L) != 0) {
                ObservableField<Integer> marginLeftValueObservableField;
                if (viewLayoutInfo != null) {
                    marginLeftValueObservableField = viewLayoutInfo.getMarginLeft();
                } else {
                    marginLeftValueObservableField = null;
                }
                updateRegistration(8, marginLeftValueObservableField);
                marginLeftValue = ViewDataBinding.safeUnbox(marginLeftValueObservableField != null
                        ? marginLeftValueObservableField.get() : null);
            } else {
                marginLeftValue = 0;
            }
            if ((dirtyFlags & 0x14200L) != 0) {
                ObservableField<Integer> layoutDirectionValueObservableField;
                if (viewLayoutInfo != null) {
                    layoutDirectionValueObservableField = viewLayoutInfo.getLayoutDirection();
                } else {
                    layoutDirectionValueObservableField = null;
                }
                updateRegistration(9, layoutDirectionValueObservableField);
                layoutDirectionValue = ViewDataBinding.safeUnbox(layoutDirectionValueObservableField != null
                        ? layoutDirectionValueObservableField.get() : null);
            } else {
                layoutDirectionValue = 0;
            }
            if ((dirtyFlags & 0x14400L) != 0) {
                ObservableField<Integer> marginRightValueObservableField;
                if (viewLayoutInfo != null) {
                    marginRightValueObservableField = viewLayoutInfo.getMarginRight();
                } else {
                    marginRightValueObservableField = null;
                }
                updateRegistration(10, marginRightValueObservableField);
                marginRightValue = ViewDataBinding.safeUnbox(marginRightValueObservableField != null
                        ? marginRightValueObservableField.get() : null);
            } else {
                marginRightValue = 0;
            }
            if ((dirtyFlags & 0x14800L) != 0) {
                ObservableField<Integer> marginBottomValueObservableField;
                if (viewLayoutInfo != null) {
                    marginBottomValueObservableField = viewLayoutInfo.getMarginBottom();
                } else {
                    marginBottomValueObservableField = null;
                }
                updateRegistration(11, marginBottomValueObservableField);
                marginBottomValue = ViewDataBinding.safeUnbox(marginBottomValueObservableField != null
                        ? marginBottomValueObservableField.get() : null);
            } else {
                marginBottomValue = 0;
            }
        } else {
            // These defaults are never used, because every view write below is gated by a mask
            // inside 0x14f54.
            marginBottomValue = 0;
            marginTopValue = 0;
            alphaValue = 0.0f;
            scaleValue = 0.0f;
            marginLeftValue = 0;
            marginRightValue = 0;
            layoutDirectionValue = 0;
        }
        // Margins go through ViewBindingAdapterExt helpers on the outer RelativeLayout.
        if ((dirtyFlags & 0x14800L) != 0) {
            ViewBindingAdapterExt.setMarginBottom(this.functionBar, marginBottomValue);
        }
        if ((dirtyFlags & 0x14100L) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.functionBar, marginLeftValue);
        }
        if ((dirtyFlags & 0x14400L) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.functionBar, marginRightValue);
        }
        if ((dirtyFlags & 0x14004L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.functionBar, marginTopValue);
        }
        // The SDK checks skip alpha and scale below API 11 and layout direction below API 17.
        if ((dirtyFlags & 0x14040L) != 0 && ViewDataBinding.getBuildSdkInt() >= 11) {
            this.functionBar.setAlpha(alphaValue);
        }
        if ((dirtyFlags & 0x14200L) != 0 && ViewDataBinding.getBuildSdkInt() >= 17) {
            this.functionBar.setLayoutDirection(layoutDirectionValue);
        }
        if ((dirtyFlags & 0x14010L) != 0 && ViewDataBinding.getBuildSdkInt() >= 11) {
            this.functionBar.setScaleX(scaleValue);
            this.functionBar.setScaleY(scaleValue);
        }
        // align runs only for a new ViewLayoutInfo or a full invalidation, not when one of its
        // observable fields changes, and it receives null when none is set.
        if ((dirtyFlags & 0x14000L) != 0) {
            ViewLayoutInfo.align(this.functionBar, viewLayoutInfo);
        }
        // Both sizes go to the inner FrameLayout, not to the outer bar.
        if ((dirtyFlags & 0x1102aL) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.functionBarView, layoutWidth);
        }
        if ((dirtyFlags & 0x11083L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.functionBarView, layoutHeight);
        }
    }

    /**
     * Reports true while any bit is set, including the 0x10000 left by invalidateAll before the
     * first pass.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10000 lies in every mask executeBindings tests, so assigning it rather than OR-ing
            // still makes the next pass recompute and re-register everything.
            this.mDirtyFlags = 0x10000L;
        }
        requestRebind();
    }

    /**
     * Routes a change to its handler by the local id that was passed to updateRegistration for
     * that observable. Each handler ignores the object and looks only at fieldId, and a true
     * result makes the base class request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONBGEXPENDHEIGHTValue(
                        (ObservableField) object, fieldId);
            case 1:
                return onChangeUiModelContainerLayoutInfoMapGetLocationFUNCTIONBAR(
                        (ObservableField) object, fieldId);
            case 2:
                return onChangeViewLayoutInfoMarginTop((ObservableField) object, fieldId);
            case 3:
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONBGEXPENDWIDTH(
                        (ObservableField) object, fieldId);
            case 4:
                return onChangeViewLayoutInfoScale((ObservableField) object, fieldId);
            case 5:
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONBGEXPENDWIDTHValue(
                        (ObservableField) object, fieldId);
            case 6:
                return onChangeViewLayoutInfoAlpha((ObservableField) object, fieldId);
            case 7:
                return onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONBGEXPENDHEIGHT(
                        (ObservableField) object, fieldId);
            case 8:
                return onChangeViewLayoutInfoMarginLeft((ObservableField) object, fieldId);
            case 9:
                return onChangeViewLayoutInfoLayoutDirection((ObservableField) object, fieldId);
            case 10:
                return onChangeViewLayoutInfoMarginRight((ObservableField) object, fieldId);
            case 11:
                return onChangeViewLayoutInfoMarginBottom((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Stores the location only: it sets no dirty bit, asks for no rebind, and executeBindings
     * never reads it.
     */
    @Override
    public void setLocation(@Nullable Location location) {
        mLocation = location;
    }

    /**
     * Setting 0x1000 makes the next pass redo both size paths and move the registrations for ids
     * 0, 1, 3, 5 and 7 onto the new model's entries. 16 is the property id reported to this
     * binding's observers.
     */
    @Override
    public void setUiModel(@Nullable BaseUiModel baseUiModel) {
        mUiModel = baseUiModel;
        synchronized (this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * Like setLocation, it stores the value without a rebind; executeBindings reads user data
     * through the model's map, not through this field.
     */
    @Override
    public void setUserData(@Nullable UserData userData) {
        mUserData = userData;
    }

    /**
     * Maps the variable ids 16, 11, 19 and 17 to their setters and returns false for any other id.
     * A value of the wrong type for a known id fails with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (16 == variableId) {
            setUiModel((BaseUiModel) variable);
        } else if (11 == variableId) {
            setLocation((Location) variable);
        } else if (19 == variableId) {
            setViewLayoutInfo((ViewLayoutInfo) variable);
        } else if (17 != variableId) {
            return false;
        } else {
            setUserData((UserData) variable);
        }
        return true;
    }

    /**
     * 0x4000 lies in every layout-info mask, so all seven view properties and align run against
     * the new object on the next pass.
     */
    @Override
    public void setViewLayoutInfo(@Nullable ViewLayoutInfo viewLayoutInfo) {
        mViewLayoutInfo = viewLayoutInfo;
        synchronized (this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
}
