/*
 * Declares the binding type for pro_mode_info_layout: it holds references to a back image, a title
 * text, a title row, a fling list and an orientation-aware root layout, plus a bindable
 * HwResourceModel variable set through the abstract setHwresource. The static inflate and bind
 * overloads resolve through ViewDataBinding's internal helpers with this layout's resource id,
 * using DataBindingUtil's default component unless one is given. Each view field is fixed at
 * construction and marked non-null.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.camera2.commonui.CustomFlingListView;
import com.hihonor.camera2.ui.element.OrientationLinearLayout;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class ProModeInfoLayoutBinding extends ViewDataBinding {
  @NonNull
  public final HwImageView btnProModeInfoBack;

  @NonNull
  public final HwTextView btnProModeInfoTitle;

  @NonNull
  public final LinearLayout layoutProModeInfoTitle;

  @NonNull
  public final CustomFlingListView proModeInfoList;

  @NonNull
  public final OrientationLinearLayout proModeInfoOrientationLayout;

  @Bindable
  protected HwResourceModel mHwresource;

  /**
   * The subclass passes the number of observable slots it watches and the views it mapped from the
   * inflated tree, in this parameter order.
   */
  protected ProModeInfoLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HwImageView btnProModeInfoBack, HwTextView btnProModeInfoTitle,
      LinearLayout layoutProModeInfoTitle, CustomFlingListView proModeInfoList,
      OrientationLinearLayout proModeInfoOrientationLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnProModeInfoBack = btnProModeInfoBack;
    this.btnProModeInfoTitle = btnProModeInfoTitle;
    this.layoutProModeInfoTitle = layoutProModeInfoTitle;
    this.proModeInfoList = proModeInfoList;
    this.proModeInfoOrientationLayout = proModeInfoOrientationLayout;
  }

  /**
   * Implemented by the concrete binding, which stores the model and schedules a rebind.
   */
  public abstract void setHwresource(@Nullable HwResourceModel hwresource);

  @Nullable
  public HwResourceModel getHwresource() {
    return mHwresource;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the caller adds the view
   * itself.
   */
  @NonNull
  public static ProModeInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProModeInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProModeInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only if the component produces this type for pro_mode_info_layout.
    return (ProModeInfoLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.pro_mode_info_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ProModeInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ProModeInfoLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.pro_mode_info_layout, null, false, component);
  }

  /**
   * Binds an already-inflated pro_mode_info_layout view using the default component.
   */
  public static ProModeInfoLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProModeInfoLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for this view and layout id through ViewDataBinding's bind helper and
    // casts the result to this type.
    return (ProModeInfoLayoutBinding)bind(component, view, R.layout.pro_mode_info_layout);
  }
}
