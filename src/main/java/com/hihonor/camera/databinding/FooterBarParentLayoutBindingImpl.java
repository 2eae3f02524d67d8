/*
 * Binds the footer bar container's size, margins and alignment to the FOOTER_BAR entry of the ui
 * model's containerLayoutInfoMap. Setters and ObservableField change callbacks only set bits in
 * mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits under the
 * object lock and walks uiModel → map → ObservableField<ViewLayoutInfo> → per-dimension
 * ObservableField<Integer>. It re-registers listeners on each field it reads and pushes the
 * unboxed values onto footerBarParentArea through ViewBindingAdapterExt and ViewLayoutInfo.align.
 * Listener slots 0–6 match dirty bits 0x1–0x40 one to one, with 0x100 for a new uiModel and 0x200
 * for a full invalidate.
 */
package com.hihonor.camera.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.util.ViewBindingAdapterExt;

import java.util.HashMap;

public class FooterBarParentLayoutBindingImpl extends FooterBarParentLayoutBinding {

  /**
   * No included layouts. sViewsWithIds gives foot_view, which has an id but no binding
   * expressions, slot 1 in the array mapBindings returns, leaving slot 0 for the bound
   * RelativeLayout.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.foot_view, 1);
  }

  /**
   * One bit per observed input, as listed in the flag mapping at the end. It starts as all ones,
   * but the constructor's invalidateAll replaces it with 0x200 before any pass runs. Every read
   * and write of it is done inside synchronized(this).
   */
  private long mDirtyFlags = -1L;

  public FooterBarParentLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the inflated tree into a two-element array: the tagged RelativeLayout at
    // index 0 and foot_view at index 1, as sViewsWithIds requests.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private FooterBarParentLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 7 is the number of local observable slots. It matches ids 0–6 used by updateRegistration
    // and onFieldChange, so observing another field means raising it too.
    super(bindingComponent, root, 7
        , (View) bindings[1]
        , (RelativeLayout) bindings[0]
        );
    // Clears the tag that mapBindings used to locate this view.
    this.footerBarParentArea.setTag(null);
    // Stores this binding on the root view, so later lookups by view can find it.
    setRootTag(root);
    // Marks everything dirty, so the first executeBindings applies all six dimensions and the
    // alignment even if no setter is ever called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs. 0x200 alone is enough because every mask in executeBindings
      // contains it, so any earlier bits would add nothing.
      mDirtyFlags = 0x200L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero bit counts as pending, including the 0x200 left by invalidateAll before the
      // first pass.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Ids 11 and 16 route to the two setters, and any other id returns false so the caller can
    // tell this layout has no such variable. A value of the wrong type fails with
    // ClassCastException at the cast.
    if (11 == variableId) {
      setLocation((com.hihonor.camera2.api.uiservice.Location) variable);
    }
    else if (16 == variableId) {
      setUiModel((com.hihonor.camera2.ui.model.BaseUiModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setLocation(@Nullable Location Location) {
    // Only stores the value. Unlike setUiModel, it sets no dirty bit and requests no rebind, so by
    // itself it does not cause executeBindings to run.
    this.mLocation = Location;
  }
  @Override
  public void setUiModel(@Nullable BaseUiModel UiModel) {
    this.mUiModel = UiModel;
    synchronized(this) {
      // Bit 0x100 is in every mask in executeBindings. A new model therefore re-reads the whole
      // chain and moves every listener slot onto the new model's fields.
      mDirtyFlags |= 0x100L;
    }
    // Notifies property callbacks on this binding that uiModel (id 16) changed, then schedules the
    // rebind that applies the new values.
    notifyPropertyChanged(16);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration in executeBindings, so each case casts
    // to the field type registered in that slot. An unknown slot returns false and triggers no
    // rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginTop((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
      case 1 :
        return onChangeUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginLeft((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
      case 2 :
        return onChangeUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginRight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
      case 3 :
        return onChangeUiModelContainerLayoutInfoMapGetLocationFOOTERBAR((androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo>) object, fieldId);
      case 4 :
        return onChangeUiModelContainerLayoutInfoMapGetLocationFOOTERBARWidth((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
      case 5 :
        return onChangeUiModelContainerLayoutInfoMapGetLocationFOOTERBARHeight((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
      case 6 :
        return onChangeUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginBottom((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginTop(
      androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginTo,
      int fieldId) {
    // ObservableField reports a value change with field id 0, the all-properties id. Only then is
    // the dirty bit set and true returned, which makes the base class request a rebind. The
    // handlers below follow the same pattern: slot n sets bit 1 << n, so slot 6 sets 0x40.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginLeft(
      androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginLef,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginRight(
      androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginRigh,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFOOTERBAR(
      androidx.databinding.ObservableField<com.hihonor.camera2.api.uiservice.ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationFOOTERBA,
      int fieldId) {
    // Here the whole ViewLayoutInfo was replaced. Bit 0x8 is in every per-dimension mask and in
    // the align mask, so all six values are re-read from the new object and alignment is
    // reapplied.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFOOTERBARWidth(
      androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationFOOTERBARWidt,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFOOTERBARHeight(
      androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationFOOTERBARHeigh,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginBottom(
      androidx.databinding.ObservableField<java.lang.Integer> UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginBotto,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copy and clear under the lock. A change that arrives while the views are being updated sets
    // a fresh bit and schedules another pass instead of being wiped out.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Read once into a local, so the whole pass works on one model even if setUiModel runs
    // meanwhile.
    BaseUiModel uiModel = mUiModel;
    // These defaults stay null or 0 whenever a link of the chain is null: model, map, map entry,
    // ViewLayoutInfo, dimension field or its value. So a missing FOOTER_BAR entry sets every
    // margin and size to 0.
    HashMap<Location, ObservableField<ViewLayoutInfo>> uiModelContainerLayoutInfoMap = null;
    ObservableField<ViewLayoutInfo> UiModelContainerLayoutInfoMapGetLocationFOOTERBA = null;
    ViewLayoutInfo uiModelContainerLayoutInfoMapGetLocationFOOTERBAR = null;
    ObservableField<Integer> UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginTo = null;
    ObservableField<Integer> UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginLef = null;
    ObservableField<Integer> UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginRigh = null;
    ObservableField<Integer> UiModelContainerLayoutInfoMapGetLocationFOOTERBARWidt = null;
    ObservableField<Integer> UiModelContainerLayoutInfoMapGetLocationFOOTERBARHeigh = null;
    ObservableField<Integer> UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginBotto = null;
    int androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginTop = 0;
    int androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginLef = 0;
    int androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginRigh = 0;
    int androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARWidth = 0;
    int androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARHeight = 0;
    int androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginBotto = 0;

    // 0x37f is the union of every bit in use (0x1–0x40, 0x100, 0x200), so the reads run whenever
    // any apply step below will. Example: only the width field changed, so dirty = 0x10. The chain
    // down to ViewLayoutInfo is re-read, but only the 0x318 block matches. setLayoutWidth then
    // runs with the new width, while margins, height and align are skipped.
    if ((dirtyFlags & 0x37fL) != 0) {
        // read uiModel.containerLayoutInfoMap
        uiModelContainerLayoutInfoMap = (uiModel != null) ? uiModel.getContainerLayoutInfoMap() : null;

        // read containerLayoutInfoMap.get(Location.FOOTER_BAR)
        UiModelContainerLayoutInfoMapGetLocationFOOTERBA = (uiModelContainerLayoutInfoMap != null) ? uiModelContainerLayoutInfoMap.get(Location.FOOTER_BAR) : null;

        // Re-registering slot 3 on every pass moves the listener onto whatever ObservableField the
        // map now holds. A null field unregisters the slot, so a replaced entry stops notifying
        // this binding.
        updateRegistration(3, UiModelContainerLayoutInfoMapGetLocationFOOTERBA);

        // read containerLayoutInfoMap.get(Location.FOOTER_BAR).get()
        uiModelContainerLayoutInfoMapGetLocationFOOTERBAR = (UiModelContainerLayoutInfoMapGetLocationFOOTERBA != null) ? UiModelContainerLayoutInfoMapGetLocationFOOTERBA.get() : null;

        // 0x309 = invalidate-all, uiModel, the ViewLayoutInfo field and marginTop. The other
        // blocks use the same three common bits plus their own dimension's bit.
        if ((dirtyFlags & 0x309L) != 0) {
            if (uiModelContainerLayoutInfoMapGetLocationFOOTERBAR != null) {
                UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginTo = uiModelContainerLayoutInfoMapGetLocationFOOTERBAR.getMarginTop();
            }

            // Registers slot 0 on the current ViewLayoutInfo's marginTop field, or clears the slot
            // when there is none, so a later set() on that field raises bit 0x1.
            updateRegistration(0, UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginTo);

            if (UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginTo != null) {
                // safeUnbox turns a null Integer into 0, so an unset value becomes a zero margin
                // rather than a NullPointerException.
                androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginTop = safeUnbox(UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginTo.get());
            }
        }
        if ((dirtyFlags & 0x30aL) != 0) {
            if (uiModelContainerLayoutInfoMapGetLocationFOOTERBAR != null) {
                UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginLef = uiModelContainerLayoutInfoMapGetLocationFOOTERBAR.getMarginLeft();
            }

            updateRegistration(1, UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginLef);

            if (UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginLef != null) {
                androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginLef = safeUnbox(UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginLef.get());
            }
        }
        if ((dirtyFlags & 0x30cL) != 0) {
            if (uiModelContainerLayoutInfoMapGetLocationFOOTERBAR != null) {
                UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginRigh = uiModelContainerLayoutInfoMapGetLocationFOOTERBAR.getMarginRight();
            }

            updateRegistration(2, UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginRigh);

            if (UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginRigh != null) {
                androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginRigh = safeUnbox(UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginRigh.get());
            }
        }
        if ((dirtyFlags & 0x318L) != 0) {
            if (uiModelContainerLayoutInfoMapGetLocationFOOTERBAR != null) {
                UiModelContainerLayoutInfoMapGetLocationFOOTERBARWidt = uiModelContainerLayoutInfoMapGetLocationFOOTERBAR.getWidth();
            }

            updateRegistration(4, UiModelContainerLayoutInfoMapGetLocationFOOTERBARWidt);

            if (UiModelContainerLayoutInfoMapGetLocationFOOTERBARWidt != null) {
                androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARWidth = safeUnbox(UiModelContainerLayoutInfoMapGetLocationFOOTERBARWidt.get());
            }
        }
        if ((dirtyFlags & 0x328L) != 0) {
            if (uiModelContainerLayoutInfoMapGetLocationFOOTERBAR != null) {
                UiModelContainerLayoutInfoMapGetLocationFOOTERBARHeigh = uiModelContainerLayoutInfoMapGetLocationFOOTERBAR.getHeight();
            }

            updateRegistration(5, UiModelContainerLayoutInfoMapGetLocationFOOTERBARHeigh);

            if (UiModelContainerLayoutInfoMapGetLocationFOOTERBARHeigh != null) {
                androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARHeight = safeUnbox(UiModelContainerLayoutInfoMapGetLocationFOOTERBARHeigh.get());
            }
        }
        if ((dirtyFlags & 0x348L) != 0) {
            if (uiModelContainerLayoutInfoMapGetLocationFOOTERBAR != null) {
                UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginBotto = uiModelContainerLayoutInfoMapGetLocationFOOTERBAR.getMarginBottom();
            }

            updateRegistration(6, UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginBotto);

            if (UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginBotto != null) {
                androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginBotto = safeUnbox(UiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginBotto.get());
            }
        }
    }
        // The apply steps sit outside the read block, but their masks are subsets of 0x37f, so
        // every value they pass was read in this pass. Margins go first, then width and height,
        // then align.
        if ((dirtyFlags & 0x309L) != 0) {
            ViewBindingAdapterExt.setMarginTop(this.footerBarParentArea, androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginTop);
        }
        if ((dirtyFlags & 0x30aL) != 0) {
            ViewBindingAdapterExt.setMarginLeft(this.footerBarParentArea, androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginLef);
        }
        if ((dirtyFlags & 0x30cL) != 0) {
            ViewBindingAdapterExt.setMarginRight(this.footerBarParentArea, androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginRigh);
        }
        if ((dirtyFlags & 0x348L) != 0) {
            ViewBindingAdapterExt.setMarginBottom(this.footerBarParentArea, androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARMarginBotto);
        }
        if ((dirtyFlags & 0x318L) != 0) {
            ViewBindingAdapterExt.setLayoutWidth(this.footerBarParentArea, androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARWidth);
        }
        if ((dirtyFlags & 0x328L) != 0) {
            ViewBindingAdapterExt.setLayoutHeight(this.footerBarParentArea, androidxDatabindingObservableFieldGetUiModelContainerLayoutInfoMapGetLocationFOOTERBARHeight);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            // Runs on invalidate, a new uiModel or a replaced ViewLayoutInfo (0x308), but not when
            // only one dimension field changes. The ViewLayoutInfo passed may be null when the
            // chain is incomplete.
            ViewLayoutInfo.align(this.footerBarParentArea, uiModelContainerLayoutInfoMapGetLocationFOOTERBAR);
        }
  }
  /* flag mapping
      flag 0 (0x1L): uiModel.containerLayoutInfoMap.get(Location.FOOTER_BAR).MarginTop
      flag 1 (0x2L): uiModel.containerLayoutInfoMap.get(Location.FOOTER_BAR).MarginLeft
      flag 2 (0x4L): uiModel.containerLayoutInfoMap.get(Location.FOOTER_BAR).MarginRight
      flag 3 (0x8L): uiModel.containerLayoutInfoMap.get(Location.FOOTER_BAR)
      flag 4 (0x10L): uiModel.containerLayoutInfoMap.get(Location.FOOTER_BAR).Width
      flag 5 (0x20L): uiModel.containerLayoutInfoMap.get(Location.FOOTER_BAR).Height
      flag 6 (0x40L): uiModel.containerLayoutInfoMap.get(Location.FOOTER_BAR).MarginBottom
      flag 8 (0x100L): uiModel
      flag 9 (0x200L): invalidate all
    flag mapping end*/
}
