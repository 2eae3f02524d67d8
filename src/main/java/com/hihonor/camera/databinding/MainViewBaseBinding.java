package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.model.BaseUiModel;

/**
 * Abstract binding for the main_view_base layout. It exposes five views and the location and
 * uiModel variables, and the concrete subclass performs the updates.
 */
public abstract class MainViewBaseBinding extends ViewDataBinding {

  /** The Location. */
  @Bindable protected Location mLocation;
  /** The Ui Model. */
  @Bindable protected BaseUiModel mUiModel;

  /** The Footer Bar Parent Area. */
  @NonNull public final RelativeLayout footerBarParentArea;
  /** The Indicator Bar Layout Stub. */
  @NonNull public final ViewStubProxy indicatorBarLayoutStub;
  /** The Indicator Bar Parent. */
  @NonNull public final LinearLayout indicatorBarParent;
  /** The Main View Base. */
  @NonNull public final LinearLayout mainViewBase;
  /** The Main View Base Preview Place Holder. */
  @NonNull public final RelativeLayout mainViewBasePreviewPlaceHolder;

  /**
   * The Constructor.
   *
   * @param bindingComponent The Data Binding Component.
   * @param root The Root.
   * @param localFieldCount The Local Field Count.
   * @param footerBarParentArea The Footer Bar Parent Area.
   * @param indicatorBarLayoutStub The Indicator Bar Layout Stub.
   * @param indicatorBarParent The Indicator Bar Parent.
   * @param mainViewBase The Main View Base.
   * @param mainViewBasePreviewPlaceHolder The Main View Base Preview Place Holder.
   */
  protected MainViewBaseBinding(Object bindingComponent,
      View root,
      int localFieldCount,
      RelativeLayout footerBarParentArea,
      ViewStubProxy indicatorBarLayoutStub,
      LinearLayout indicatorBarParent,
      LinearLayout mainViewBase,
      RelativeLayout mainViewBasePreviewPlaceHolder) {
    // localFieldCount is the number of observable slots the subclass registers. Ids passed to
    // updateRegistration must stay below it.
    super(bindingComponent, root, localFieldCount);
    this.footerBarParentArea = footerBarParentArea;
    this.indicatorBarLayoutStub = indicatorBarLayoutStub;
    this.indicatorBarParent = indicatorBarParent;
    this.mainViewBase = mainViewBase;
    this.mainViewBasePreviewPlaceHolder = mainViewBasePreviewPlaceHolder;
  }

  /**
   * Gets the Location.
   *
   * @return The Location.
   */
  @Nullable
  public Location getLocation() {
    return mLocation;
  }

  /**
   * Sets the Location.
   *
   * @param Location The Location.
   */
  public abstract void setLocation(@Nullable Location Location);

  /**
   * Gets the Ui Model.
   *
   * @return The Ui Model.
   */
  @Nullable
  public BaseUiModel getUiModel() {
    return mUiModel;
  }

  /**
   * Sets the Ui Model.
   *
   * @param UiModel The Ui Model.
   */
  public abstract void setUiModel(@Nullable BaseUiModel UiModel);

  /**
   * Gets the Inflate.
   *
   * @param inflater The Inflater.
   * @return The Inflate.
   */
  @NonNull
  public static MainViewBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component. Both inflate forms without a parent return a hierarchy that is
    // not attached to any view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Gets the Inflate.
   *
   * @param inflater The Inflater.
   * @param component The Android Xdatabinding Data Binding Component.
   * @return The Inflate.
   */
  @Deprecated
  @NonNull
  public static MainViewBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, no parent layout params are applied to the
    // inflated root.
    return ViewDataBinding.<MainViewBaseBinding>inflateInternal(inflater, com.hihonor.camera.R.layout.main_view_base, null, false, component);
  }

  /**
   * Gets the Inflate.
   *
   * @param inflater The Inflater.
   * @param root The Root.
   * @param attachToRoot The Attach To Root.
   * @return The Inflate.
   */
  @NonNull
  public static MainViewBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Gets the Inflate.
   *
   * @param inflater The Inflater.
   * @param root The Root.
   * @param attachToRoot The Attach To Root.
   * @param component The Android Xdatabinding Data Binding Component.
   * @return The Inflate.
   */
  @Deprecated
  @NonNull
  public static MainViewBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the hierarchy is added to root as it is inflated.
    return ViewDataBinding.<MainViewBaseBinding>inflateInternal(inflater, com.hihonor.camera.R.layout.main_view_base, root, attachToRoot, component);
  }

  /**
   * Gets the Bind.
   *
   * @param view The View.
   * @return The Bind.
   */
  public static MainViewBaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Gets the Bind.
   *
   * @param view The View.
   * @param component The Android Xdatabinding Data Binding Component.
   * @return The Bind.
   */
  @Deprecated
  public static MainViewBaseBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of a main_view_base hierarchy so the cast to MainViewBaseBinding
    // holds.
    return (MainViewBaseBinding)bind(component, view, com.hihonor.camera.R.layout.main_view_base);
  }
}
