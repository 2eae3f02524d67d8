/*
 * Declares the binding type for the time-lapse tips layout. It exposes public references to three
 * tip views and the container LinearLayout, plus a protected @Bindable ui model that a subclass
 * must accept through setUiModel. The static inflate and bind helpers all funnel into the
 * deprecated overloads, which take an explicit binding component and name the
 * time_lapse_tips_layout resource. The short forms supply DataBindingUtil's default component.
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
import com.hihonor.camera2.ui.model.BaseUiModel;

public abstract class TimeLapseTipsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View textInterval;

  @NonNull
  public final View textRealDuration;

  @NonNull
  public final View textRecordDuration;

  @NonNull
  public final LinearLayout timeLapseTipsLayout;

  @Bindable
  protected BaseUiModel mUiModel;

  /**
   * Only stores the view references the subclass found. _localFieldCount is the number of
   * observable slots the base class reserves for change tracking.
   */
  protected TimeLapseTipsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View textInterval, View textRealDuration, View textRecordDuration,
      LinearLayout timeLapseTipsLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textInterval = textInterval;
    this.textRealDuration = textRealDuration;
    this.textRecordDuration = textRecordDuration;
    this.timeLapseTipsLayout = timeLapseTipsLayout;
  }

  /**
   * Implemented by the subclass, which stores the model, marks it dirty and schedules a rebind.
   */
  public abstract void setUiModel(@Nullable BaseUiModel uiModel);

  @Nullable
  public BaseUiModel getUiModel() {
    return mUiModel;
  }

  @NonNull
  public static TimeLapseTipsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller must add the
    // view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TimeLapseTipsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no layout parameters from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static TimeLapseTipsLayoutBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout instead of creating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimeLapseTipsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TimeLapseTipsLayoutBinding>inflateInternal(inflater, R.layout.time_lapse_tips_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TimeLapseTipsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TimeLapseTipsLayoutBinding>inflateInternal(inflater, R.layout.time_lapse_tips_layout, null, false, component);
  }

  @Deprecated
  public static TimeLapseTipsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to create; the result is then cast to this
    // type.
    return (TimeLapseTipsLayoutBinding)bind(component, view, R.layout.time_lapse_tips_layout);
  }
}
