/*
 * Declares the binding for the template preview picture layout: public references to the preview
 * image, its container and the description text, with no bindable variables. The inflate overloads
 * all end in inflateInternal with R.layout.template_preview_picture_layout, and the bind overloads
 * end in ViewDataBinding.bind with the same layout id, so callers get a typed handle to the three
 * views either way.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.camera.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class TemplatePreviewPictureLayoutBinding extends ViewDataBinding {
  @NonNull
  public final HwImageView previewPic;

  @NonNull
  public final LinearLayout previewPicLayout;

  @NonNull
  public final HwTextView templateDesc;

  /**
   * The local field count is passed through to ViewDataBinding, which uses it to size the listener
   * slots.
   */
  protected TemplatePreviewPictureLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, HwImageView previewPic, LinearLayout previewPicLayout,
      HwTextView templateDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.previewPic = previewPic;
    this.previewPicLayout = previewPicLayout;
    this.templateDesc = templateDesc;
  }

  @NonNull
  public static TemplatePreviewPictureLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default DataBindingComponent and inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TemplatePreviewPictureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TemplatePreviewPictureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which XML is inflated; root and attachToRoot behave as in
    // LayoutInflater.
    return ViewDataBinding.<TemplatePreviewPictureLayoutBinding>inflateInternal(inflater, R.layout.template_preview_picture_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TemplatePreviewPictureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TemplatePreviewPictureLayoutBinding>inflateInternal(inflater, R.layout.template_preview_picture_layout, null, false, component);
  }

  public static TemplatePreviewPictureLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TemplatePreviewPictureLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding for a view that was already inflated from
    // template_preview_picture_layout, cast to this type.
    return (TemplatePreviewPictureLayoutBinding)bind(component, view, R.layout.template_preview_picture_layout);
  }
}
