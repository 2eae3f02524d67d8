/*
 * Implements the panel item binding by tracking changes in a 64-bit dirty mask and pushing only
 * the affected values into the title text view and the two holder layouts. Setting itemData,
 * uiModel or adapter, or changing any of eleven ObservableFields reached through them, ORs one bit
 * into mDirtyFlags and requests a rebind. executeBindings later snapshots and clears the mask and
 * re-reads each observable whose mask test hits. It re-registers a listener on each re-read
 * observable, then calls the view setters and binding adapters guarded by the same tests.
 * Observables nested inside another observable, such as the scale float inside a UserData, are
 * re-registered on every pass that re-reads their parent, so listeners follow the current object.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UserData;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.container.panel.model.PanelItemData;
import com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter;
import com.hihonor.camera2.ui.model.BaseUiModel;

import java.util.HashMap;

public class PanelItemUnitLayoutBindingImpl extends PanelItemUnitLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // No included layouts and no id-only views are mapped, so both tables are null and mapBindings
    // relies on binding tags alone.
    sIncludes = null;
    sViewsWithIds = null;
  }

  /**
   * Bits 0x1 to 0x400 map one-to-one to local field ids 0 to 10 (bit = 1 << id). Bits 0x1000,
   * 0x2000 and 0x4000 mark itemData, uiModel and adapter being set, and 0x10000 means rebind
   * everything. Every read and write holds the instance lock. The all-ones start value is replaced
   * by 0x10000 when the constructor calls invalidateAll.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public PanelItemUnitLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks root and collects the three tagged views into an array indexed 0 to 2,
    // which the private constructor unpacks.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private PanelItemUnitLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 11 is the number of observable slots, matching the local field ids 0 to 10 used by
    // onFieldChange and updateRegistration. Index 0 becomes the unit holder, 1 the view holder and
    // 2 the title.
    super(bindingComponent, root, 11
        , (com.hihonor.camera2.ui.element.AntiColorTextView) bindings[2]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.RelativeLayout) bindings[1]
        );
    // Clears the binding tags that mapBindings used to find these views.
    this.functionItemTitle.setTag(null);
    this.functionItemUnitHolder.setTag(null);
    this.functionItemViewHolder.setTag(null);
    // Stores this binding on root so a later lookup of the binding from that view can return it.
    setRootTag(root);
    // Forces the first executeBindings pass to apply every value.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, because 0x10000 is part of every mask tested in executeBindings.
      // This one bit therefore makes every branch run, and any finer bits would add nothing.
      mDirtyFlags = 0x10000L;
    }
    // Schedules executeBindings instead of running it immediately.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit, including one a setter just ORed in, means a pass is still owed.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Dispatches a variable id to its typed setter; the cast throws ClassCastException if variable
   * has the wrong type. An unknown id changes nothing and returns false.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (11 == variableId) {
      setLocation((com.hihonor.camera2.api.uiservice.Location) variable);
    }
    else if (4 == variableId) {
      setItemData((com.hihonor.camera2.ui.container.panel.model.PanelItemData) variable);
    }
    else if (16 == variableId) {
      setUiModel((com.hihonor.camera2.ui.model.BaseUiModel) variable);
    }
    else if (1 == variableId) {
      setAdapter((com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter) variable);
    }
    else if (17 == variableId) {
      setUserData((com.hihonor.camera2.api.uiservice.UserData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Only stores the value. It sets no dirty bit, sends no notification and requests no rebind.
   */
  @Override
  public void setLocation(@Nullable Location Location) {
    this.mLocation = Location;
  }
  @Override
  public void setItemData(@Nullable PanelItemData ItemData) {
    this.mItemData = ItemData;
    synchronized(this) {
      // 0x1000 appears only in the itemData masks 0x11280, 0x11080 and 0x11200. The next pass
      // therefore refreshes the title text and alpha and skips the adapter and UI model blocks.
      mDirtyFlags |= 0x1000L;
    }
    // Uses the same id that setVariable maps to this setter, so property observers see the change
    // under that id.
    notifyPropertyChanged(4);
    super.requestRebind();
  }
  @Override
  public void setUiModel(@Nullable BaseUiModel UiModel) {
    this.mUiModel = UiModel;
    synchronized(this) {
      // 0x2000 hits masks 0x1616e, 0x12022 and 0x1614c, so both the scale lookup and the
      // preview-area lookup are redone. Through 0x1614c, the adapter's style, anti-color and
      // orientation reads are redone too, because setAntiColor needs all four values.
      mDirtyFlags |= 0x2000L;
    }
    notifyPropertyChanged(16);
    super.requestRebind();
  }
  @Override
  public void setAdapter(@Nullable PanelRecyclerViewAdapter Adapter) {
    this.mAdapter = Adapter;
    synchronized(this) {
      // 0x4000 is in the outer adapter mask 0x1655d and in every inner adapter test, so a new
      // adapter re-reads and re-registers all six adapter fields. Because 0x4000 is also in
      // 0x1614c, the preview-area entry is re-read as well.
      mDirtyFlags |= 0x4000L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  /**
   * Like setLocation, this only stores the value: no dirty bit, no notification, no rebind.
   */
  @Override
  public void setUserData(@Nullable UserData UserData) {
    this.mUserData = UserData;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // ViewDataBinding calls this when an observable registered under localFieldId changes. Each
    // helper sets bit 1 << localFieldId and returns true to request a rebind, while ids outside 0
    // to 10 return false.
    switch (localFieldId) {
      case 0 :
        return onChangeAdapterViewOrientation((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
      case 1 :
        return onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONITEMSCALE((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData>) object, fieldId);
      case 2 :
        return onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREA((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
      case 3 :
        return onChangeAdapterUiStyle((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UiStyle>) object, fieldId);
      case 4 :
        return onChangeAdapterViewHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
      case 5 :
        return onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONITEMSCALEFloatValue((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
      case 6 :
        return onChangeAdapterAntiColor((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
      case 7 :
        return onChangeItemDataAlpha((androidx.databinding.ObservableField<java.lang.Float>) object, fieldId);
      case 8 :
        return onChangeAdapterOrientation((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
      case 9 :
        return onChangeItemDataTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 10 :
        return onChangeAdapterViewWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
    }
    return false;
  }
  /**
   * fieldId 0 is what an ObservableField reports when its value is set. Any other property id is
   * ignored and returns false, so no rebind follows.
   */
  private boolean onChangeAdapterViewOrientation(androidx.databinding.ObservableField<java.lang.Integer> AdapterViewOrientation, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  /**
   * Fires when the UserData object in the map entry is replaced. Bit 0x2 makes the next pass
   * re-read that entry and move the float listener in slot 5 onto the new object's floatValue.
   */
  private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONITEMSCALE(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UserData> UiModelUserDataInfoMapGetUserDataTYPEFUNCTIONITEMSCALE, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  /**
   * Bit 0x4 sits only in masks that include 0x1614c, so new preview-area layout info reruns
   * setAntiColor on the view holder.
   */
  private boolean onChangeUiModelContainerLayoutInfoMapGetLocationPREVIEWAREA(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationPREVIEWAREA, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }
  /**
   * Bit 0x8 drives both setAntiTextColor on the title (mask 0x14008) and setAntiColor on the view
   * holder (mask 0x1614c).
   */
  private boolean onChangeAdapterUiStyle(androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.UiStyle> AdapterUiStyle, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeAdapterViewHeight(androidx.databinding.ObservableField<java.lang.Integer> AdapterViewHeight, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        return true;
      }
    }
    return false;
  }
  /**
   * Bit 0x20 reruns only the scale branch, mask 0x12022.
   */
  private boolean onChangeUiModelUserDataInfoMapGetUserDataTYPEFUNCTIONITEMSCALEFloatValue(androidx.databinding.ObservableField<java.lang.Float> UiModelUserDataInfoMapGetUserDataTYPEFUNCTIONITEMSCALEFloatValue, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeAdapterAntiColor(androidx.databinding.ObservableField<java.lang.Boolean> AdapterAntiColor, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeItemDataAlpha(androidx.databinding.ObservableField<java.lang.Float> ItemDataAlpha, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeAdapterOrientation(androidx.databinding.ObservableField<java.lang.Integer> AdapterOrientation, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeItemDataTitle(androidx.databinding.ObservableField<java.lang.String> ItemDataTitle, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeAdapterViewWidth(androidx.databinding.ObservableField<java.lang.Integer> AdapterViewWidth, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Runs one pass: snapshot the mask, read only what a set bit needs, then apply. Locals keep
   * their defaults (0, false, null) when a read branch is skipped. Those defaults never reach a
   * view, because each update below tests a mask whose bits all lie in the mask of the branch that
   * reads its value. For example, the title style call tests 0x14008, and every bit of 0x14008 is
   * also in 0x1614c, where adapterUiStyleGet is read.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the mask under the lock means a change arriving mid-pass sets fresh
      // bits for the following pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Local copies pin the variables for the whole pass, so a setter call cannot swap them between
    // a read and its use.
    PanelItemData itemData = mItemData;
    BaseUiModel uiModel = mUiModel;
    PanelRecyclerViewAdapter adapter = mAdapter;
    float itemDataAlphaGet = 0.0f;
    String itemDataTitleGet = null;
    float userDataFloatValueGet = 0.0f;
    ViewLayoutInfo locationPREVIEWAREAGet = null;
    int adapterViewOrientationGet = 0;
    UiStyle adapterUiStyleGet = null;
    boolean adapterAntiColorGet = false;
    int adapterOrientationGet = 0;
    int adapterViewHeightGet = 0;
    int adapterViewWidthGet = 0;

    // 0x11280 is the union of the alpha and title masks, so both itemData reads are skipped when
    // neither is dirty.
    if ((dirtyFlags & 0x11280L) != 0) {
        if ((dirtyFlags & 0x11080L) != 0) {
            ObservableField<Float> itemDataAlpha = null;
            if (itemData != null) {
                // read itemData.alpha
                itemDataAlpha = itemData.getAlpha();
            }
            // A null argument clears slot 7; a non-null one replaces the observable the slot held,
            // so the listener follows the current itemData. safeUnbox then turns a missing
            // itemData or alpha value into 0.0f.
            updateRegistration(7, itemDataAlpha);
            // read safeUnbox(itemData.alpha.get())
            itemDataAlphaGet = ViewDataBinding.safeUnbox(itemDataAlpha != null ? itemDataAlpha.get() : null);
        }
        if ((dirtyFlags & 0x11200L) != 0) {
            ObservableField<String> itemDataTitle = null;
            if (itemData != null) {
                // read itemData.title
                itemDataTitle = itemData.getTitle();
            }
            updateRegistration(9, itemDataTitle);
            // A null title field leaves itemDataTitleGet null, and that null is what the title
            // adapter receives.
            if (itemDataTitle != null) {
                // read itemData.title.get()
                itemDataTitleGet = itemDataTitle.get();
            }
        }
    }
    // The outer test is the union of the scale mask 0x12022 and the preview mask 0x1614c.
    if ((dirtyFlags & 0x1616eL) != 0) {
        if ((dirtyFlags & 0x12022L) != 0) {
            HashMap<String, ObservableField<UserData>> uiModelUserDataInfoMap = null;
            if (uiModel != null) {
                // read uiModel.userDataInfoMap
                uiModelUserDataInfoMap = uiModel.getUserDataInfoMap();
            }
            ObservableField<UserData> userDataTYPEFUNCTIONITEMSCALE = null;
            if (uiModelUserDataInfoMap != null) {
                // read uiModel.userDataInfoMap.get(UserData.TYPE_FUNCTION_ITEM_SCALE)
                userDataTYPEFUNCTIONITEMSCALE = uiModelUserDataInfoMap.get("functionBarItemScale");
            }
            // Slot 1 watches the map entry and slot 5 watches its floatValue, so both replacing
            // the UserData (bit 0x2) and changing its float (bit 0x20) reach this branch. Example:
            // if uiModel is set but its map lacks the key, slots 1 and 5 are cleared.
            // userDataFloatValueGet then stays 0.0f, which is the scale later applied on both
            // axes.
            updateRegistration(1, userDataTYPEFUNCTIONITEMSCALE);
            UserData userDataTYPEFUNCTIONITEMSCALEGet = null;
            if (userDataTYPEFUNCTIONITEMSCALE != null) {
                userDataTYPEFUNCTIONITEMSCALEGet = userDataTYPEFUNCTIONITEMSCALE.get();
            }
            ObservableField<Float> userDataFloatValue = null;
            if (userDataTYPEFUNCTIONITEMSCALEGet != null) {
                // read uiModel.userDataInfoMap.get(UserData.TYPE_FUNCTION_ITEM_SCALE).floatValue
                userDataFloatValue = userDataTYPEFUNCTIONITEMSCALEGet.getFloatValue();
            }
            updateRegistration(5, userDataFloatValue);
            userDataFloatValueGet = ViewDataBinding.safeUnbox(userDataFloatValue != null ? userDataFloatValue.get() : null);
        }
        if ((dirtyFlags & 0x1614cL) != 0) {
            HashMap<Location, ObservableField<ViewLayoutInfo>> uiModelContainerLayoutInfoMap = null;
            if (uiModel != null) {
                // read uiModel.containerLayoutInfoMap
                uiModelContainerLayoutInfoMap = uiModel.getContainerLayoutInfoMap();
            }
            // The lookup key is the constant Location.PREVIEW_AREA, not mLocation. A null map or a
            // missing entry clears slot 2 and leaves locationPREVIEWAREAGet null.
            ObservableField<ViewLayoutInfo> locationPREVIEWAREA = null;
            if (uiModelContainerLayoutInfoMap != null) {
                // read uiModel.containerLayoutInfoMap.get(Location.PREVIEW_AREA)
                locationPREVIEWAREA = uiModelContainerLayoutInfoMap.get(Location.PREVIEW_AREA);
            }
            updateRegistration(2, locationPREVIEWAREA);
            if (locationPREVIEWAREA != null) {
                // read uiModel.containerLayoutInfoMap.get(Location.PREVIEW_AREA).get()
                locationPREVIEWAREAGet = locationPREVIEWAREA.get();
            }
        }
    }
    // Each inner adapter test pairs 0x10000 and 0x4000 with the bits of the fields it reads.
    if ((dirtyFlags & 0x1655dL) != 0) {
        if ((dirtyFlags & 0x14001L) != 0) {
            ObservableField<Integer> adapterViewOrientation = null;
            if (adapter != null) {
                // read adapter.viewOrientation
                adapterViewOrientation = adapter.getViewOrientation();
            }
            updateRegistration(0, adapterViewOrientation);
            // read safeUnbox(adapter.viewOrientation.get())
            adapterViewOrientationGet = ViewDataBinding.safeUnbox(adapterViewOrientation != null ? adapterViewOrientation.get() : null);
        }
        // Style, anti-color and orientation are read together because setAntiColor consumes all
        // three plus the preview info in one call. Mask 0x1614c also contains 0x2000 and 0x4, so a
        // new uiModel or preview entry re-reads these adapter fields too.
        if ((dirtyFlags & 0x1614cL) != 0) {
            ObservableField<UiStyle> adapterUiStyle = null;
            ObservableField<Boolean> adapterAntiColor = null;
            ObservableField<Integer> adapterOrientation = null;
            if (adapter != null) {
                // read adapter.uiStyle
                adapterUiStyle = adapter.getUiStyle();
                // read adapter.antiColor
                adapterAntiColor = adapter.getAntiColor();
                // read adapter.orientation
                adapterOrientation = adapter.getOrientation();
            }
            updateRegistration(3, adapterUiStyle);
            updateRegistration(6, adapterAntiColor);
            updateRegistration(8, adapterOrientation);
            if (adapterUiStyle != null) {
                // read adapter.uiStyle.get()
                adapterUiStyleGet = adapterUiStyle.get();
            }
            // read safeUnbox(adapter.antiColor.get())
            adapterAntiColorGet = ViewDataBinding.safeUnbox(adapterAntiColor != null ? adapterAntiColor.get() : null);
            // read safeUnbox(adapter.orientation.get())
            adapterOrientationGet = ViewDataBinding.safeUnbox(adapterOrientation != null ? adapterOrientation.get() : null);
        }
        if ((dirtyFlags & 0x14010L) != 0) {
            ObservableField<Integer> adapterViewHeight = null;
            if (adapter != null) {
                // read adapter.viewHeight
                adapterViewHeight = adapter.getViewHeight();
            }
            updateRegistration(4, adapterViewHeight);
            // read safeUnbox(adapter.viewHeight.get())
            adapterViewHeightGet = ViewDataBinding.safeUnbox(adapterViewHeight != null ? adapterViewHeight.get() : null);
        }
        if ((dirtyFlags & 0x14400L) != 0) {
            ObservableField<Integer> adapterViewWidth = null;
            if (adapter != null) {
                // read adapter.viewWidth
                adapterViewWidth = adapter.getViewWidth();
            }
            updateRegistration(10, adapterViewWidth);
            // read safeUnbox(adapter.viewWidth.get())
            adapterViewWidthGet = ViewDataBinding.safeUnbox(adapterViewWidth != null ? adapterViewWidth.get() : null);
        }
    }
    // Example: setItemData after the first pass leaves 0x1000 in the mask, and 0x1000 & 0x11200 is
    // non-zero. The static adapter method therefore receives the title view and the freshly read
    // title string, possibly null.
    if ((dirtyFlags & 0x11200L) != 0) {
        // api target 1

        com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter.updateTextTypeUniformWithConfiguration(this.functionItemTitle, itemDataTitleGet);
    }
    if ((dirtyFlags & 0x11080L) != 0) {
        // api target 11

        if (getBuildSdkInt() >= 11) {

            // With no itemData or alpha value, 0.0f is applied here.
            this.functionItemTitle.setAlpha(itemDataAlphaGet);
        }
    }
    if ((dirtyFlags & 0x14008L) != 0) {
        // api target 1

        com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter.setAntiTextColor(this.functionItemTitle, adapterUiStyleGet);
    }
    // Width and height reach the unit holder through separate adapters, each with its own bit.
    // Changing viewWidth (0x400) therefore does not re-apply the height.
    if ((dirtyFlags & 0x14400L) != 0) {
        // api target 1

        com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutWidth(this.functionItemUnitHolder, adapterViewWidthGet);
    }
    if ((dirtyFlags & 0x14010L) != 0) {
        // api target 1

        com.hihonor.camera2.ui.util.ViewBindingAdapterExt.setLayoutHeight(this.functionItemUnitHolder, adapterViewHeightGet);
    }
    if ((dirtyFlags & 0x14001L) != 0) {
        // api target 11

        if (getBuildSdkInt() >= 11) {

            // The int orientation is widened to a float angle in degrees for setRotation.
            this.functionItemUnitHolder.setRotation(adapterViewOrientationGet);
        }
    }
    if ((dirtyFlags & 0x12022L) != 0) {
        // api target 11

        if (getBuildSdkInt() >= 11) {

            // The same factor scales both axes, so the holder keeps its aspect ratio.
            this.functionItemUnitHolder.setScaleX(userDataFloatValueGet);
            this.functionItemUnitHolder.setScaleY(userDataFloatValueGet);
        }
    }
    // Takes the values read under 0x1614c. When uiModel, its map or the preview entry is absent,
    // locationPREVIEWAREAGet is null here.
    if ((dirtyFlags & 0x1614cL) != 0) {
        // api target 1

        com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter.setAntiColor(this.functionItemViewHolder, adapterUiStyleGet, adapterOrientationGet, adapterAntiColorGet, locationPREVIEWAREAGet);
    }
  }
}
