/*
 * Binds the views of the stents_layout resource to typed public fields and declares four nullable
 * bindable properties: a UI model, a view label, a location and a switch type. A concrete subclass
 * passes each view, already looked up from the inflated layout, to the protected constructor and
 * implements the four abstract setters. The getters only read back the protected fields that those
 * setters fill. The static inflate and bind methods build or attach a binding for this one layout,
 * and the overloads without a component pass DataBindingUtil's default component to the deprecated
 * variants.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.data.ImageButtonData;
import com.hihonor.camera2.ui.element.AntiColorImageView;
import com.hihonor.camera2.ui.element.AntiColorTextView;
import com.hihonor.camera2.ui.element.AntiColorView;
import com.hihonor.camera2.ui.element.RotateImageView;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

public abstract class StentsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout emptyView;

  @NonNull
  public final RotateImageView flipFullScreenButton;

  @NonNull
  public final AntiColorImageView flipStentsSwitchVertical;

  @NonNull
  public final FrameLayout liteGalleryFadingEdgeBottom;

  @NonNull
  public final FrameLayout liteGalleryFadingEdgeLeft;

  @NonNull
  public final FrameLayout liteGalleryFadingEdgeRight;

  @NonNull
  public final FrameLayout liteGalleryFadingEdgeTop;

  @NonNull
  public final RelativeLayout liteGalleryHolder;

  @NonNull
  public final HwRecyclerView recyclerviewLiteGallery;

  @NonNull
  public final RelativeLayout recycleviewLayout;

  @NonNull
  public final RelativeLayout stentsButtonArea;

  @NonNull
  public final RotateImageView stentsSplitScreen;

  @NonNull
  public final RotateImageView stentsSwitchScreenHorizontal;

  @NonNull
  public final RotateImageView stentsSwitchScreenVertical;

  /**
   * Each side (bottom, left, right, top) has three AntiColorView fields, a plain edge, a Gasket
   * and a Mask, for twelve in all.
   */
  @NonNull
  public final AntiColorView surfaceEdgeBottom;

  @NonNull
  public final AntiColorView surfaceEdgeBottomGasket;

  @NonNull
  public final AntiColorView surfaceEdgeBottomMask;

  @NonNull
  public final AntiColorView surfaceEdgeLeft;

  @NonNull
  public final AntiColorView surfaceEdgeLeftGasket;

  @NonNull
  public final AntiColorView surfaceEdgeLeftMask;

  @NonNull
  public final AntiColorView surfaceEdgeRight;

  @NonNull
  public final AntiColorView surfaceEdgeRightGasket;

  @NonNull
  public final AntiColorView surfaceEdgeRightMask;

  @NonNull
  public final AntiColorView surfaceEdgeTop;

  @NonNull
  public final AntiColorView surfaceEdgeTopGasket;

  @NonNull
  public final AntiColorView surfaceEdgeTopMask;

  @NonNull
  public final AntiColorImageView tipEmptyImageView;

  @NonNull
  public final AntiColorTextView tipEmptyTextView;

  @Bindable
  protected BaseUiModel mUiModel;

  @Bindable
  protected ViewLabel mViewLabel;

  @Bindable
  protected Location mLocation;

  @Bindable
  protected ImageButtonData.SwitchType mSwitchType;

  /**
   * Takes every view by position in alphabetical field order, from emptyView first to
   * tipEmptyTextView last, so adding or reordering a view shifts the arguments a subclass passes.
   */
  protected StentsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout emptyView, RotateImageView flipFullScreenButton,
      AntiColorImageView flipStentsSwitchVertical, FrameLayout liteGalleryFadingEdgeBottom,
      FrameLayout liteGalleryFadingEdgeLeft, FrameLayout liteGalleryFadingEdgeRight,
      FrameLayout liteGalleryFadingEdgeTop, RelativeLayout liteGalleryHolder,
      HwRecyclerView recyclerviewLiteGallery, RelativeLayout recycleviewLayout,
      RelativeLayout stentsButtonArea, RotateImageView stentsSplitScreen,
      RotateImageView stentsSwitchScreenHorizontal, RotateImageView stentsSwitchScreenVertical,
      AntiColorView surfaceEdgeBottom, AntiColorView surfaceEdgeBottomGasket,
      AntiColorView surfaceEdgeBottomMask, AntiColorView surfaceEdgeLeft,
      AntiColorView surfaceEdgeLeftGasket, AntiColorView surfaceEdgeLeftMask,
      AntiColorView surfaceEdgeRight, AntiColorView surfaceEdgeRightGasket,
      AntiColorView surfaceEdgeRightMask, AntiColorView surfaceEdgeTop,
      AntiColorView surfaceEdgeTopGasket, AntiColorView surfaceEdgeTopMask,
      AntiColorImageView tipEmptyImageView, AntiColorTextView tipEmptyTextView) {
    // The base class keeps the binding component, the root view and the number of observable slots
    // (_localFieldCount) that the subclass will register.
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.flipFullScreenButton = flipFullScreenButton;
    this.flipStentsSwitchVertical = flipStentsSwitchVertical;
    this.liteGalleryFadingEdgeBottom = liteGalleryFadingEdgeBottom;
    this.liteGalleryFadingEdgeLeft = liteGalleryFadingEdgeLeft;
    this.liteGalleryFadingEdgeRight = liteGalleryFadingEdgeRight;
    this.liteGalleryFadingEdgeTop = liteGalleryFadingEdgeTop;
    this.liteGalleryHolder = liteGalleryHolder;
    this.recyclerviewLiteGallery = recyclerviewLiteGallery;
    this.recycleviewLayout = recycleviewLayout;
    this.stentsButtonArea = stentsButtonArea;
    this.stentsSplitScreen = stentsSplitScreen;
    this.stentsSwitchScreenHorizontal = stentsSwitchScreenHorizontal;
    this.stentsSwitchScreenVertical = stentsSwitchScreenVertical;
    this.surfaceEdgeBottom = surfaceEdgeBottom;
    this.surfaceEdgeBottomGasket = surfaceEdgeBottomGasket;
    this.surfaceEdgeBottomMask = surfaceEdgeBottomMask;
    this.surfaceEdgeLeft = surfaceEdgeLeft;
    this.surfaceEdgeLeftGasket = surfaceEdgeLeftGasket;
    this.surfaceEdgeLeftMask = surfaceEdgeLeftMask;
    this.surfaceEdgeRight = surfaceEdgeRight;
    this.surfaceEdgeRightGasket = surfaceEdgeRightGasket;
    this.surfaceEdgeRightMask = surfaceEdgeRightMask;
    this.surfaceEdgeTop = surfaceEdgeTop;
    this.surfaceEdgeTopGasket = surfaceEdgeTopGasket;
    this.surfaceEdgeTopMask = surfaceEdgeTopMask;
    this.tipEmptyImageView = tipEmptyImageView;
    this.tipEmptyTextView = tipEmptyTextView;
  }

  /**
   * Abstract, so a concrete subclass decides how storing the model schedules a rebind, and
   * getUiModel only returns the field that this setter fills.
   */
  public abstract void setUiModel(@Nullable BaseUiModel uiModel);

  @Nullable
  public BaseUiModel getUiModel() {
    return mUiModel;
  }

  public abstract void setViewLabel(@Nullable ViewLabel viewLabel);

  @Nullable
  public ViewLabel getViewLabel() {
    return mViewLabel;
  }

  /**
   * The split is the same as for the other properties: the abstract setter writes mLocation and
   * getLocation only reads it.
   */
  public abstract void setLocation(@Nullable Location location);

  @Nullable
  public Location getLocation() {
    return mLocation;
  }

  public abstract void setSwitchType(@Nullable ImageButtonData.SwitchType switchType);

  @Nullable
  public ImageButtonData.SwitchType getSwitchType() {
    return mSwitchType;
  }

  /**
   * Passes DataBindingUtil's default component, which is whatever was registered app-wide and may
   * be null, on to the deprecated four-argument form.
   */
  @NonNull
  public static StentsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the returned root gets no layout params from
   * a parent.
   */
  @NonNull
  public static StentsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StentsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is non-null, its layout params apply to the inflated view, and attachToRoot
    // decides whether the view is also added to root.
    return ViewDataBinding.<StentsLayoutBinding>inflateInternal(inflater, R.layout.stents_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static StentsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the four-argument form with a null parent and attachToRoot set to false.
    return ViewDataBinding.<StentsLayoutBinding>inflateInternal(inflater, R.layout.stents_layout, null, false, component);
  }

  /**
   * Used for a view that was already inflated from stents_layout, with the default component.
   */
  public static StentsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StentsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind is keyed only by layout id, so the cast relies on the view
    // having been inflated from stents_layout.
    return (StentsLayoutBinding)bind(component, view, R.layout.stents_layout);
  }
}
