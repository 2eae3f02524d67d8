/*
 * Typed handle for the fragment_plugin_detail layout. It holds final references to the download
 * controls, progress indicators, rating bar, picture RecyclerView and text and icon views, plus
 * one bindable HwResourceModel variable whose setter implementing classes provide. The static
 * inflate and bind overloads all end in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with R.layout.fragment_plugin_detail. When the caller gives no component, DataBindingUtil's
 * default component is supplied.
 */
package com.hihonor.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.model.HwResourceModel;

public abstract class FragmentPluginDetailBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once in the constructor, so the binding keeps pointing
   * at the views of the layout it was created from.
   */
  @NonNull
  public final ImageView cancelDownloadButton;

  @NonNull
  public final LinearLayout cancelDownloadContainer;

  @NonNull
  public final RelativeLayout detailView;

  @NonNull
  public final Button downloadButton;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final TextView introductionTitle;

  @NonNull
  public final RecyclerView pictureList;

  @NonNull
  public final ScrollView pluginContentScroll;

  @NonNull
  public final RelativeLayout pluginDescription;

  @NonNull
  public final TextView pluginDetailFileInfo;

  @NonNull
  public final ImageView pluginDetailIcon;

  @NonNull
  public final TextView pluginDetailIntroduce;

  @NonNull
  public final TextView pluginDetailTitle;

  @NonNull
  public final RelativeLayout pluginDownloadContainer;

  @NonNull
  public final RatingBar pluginRat;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout progressBarLayout;

  /**
   * Holds the last value given to setHwresource. getHwresource returns it, or null until a setter
   * call.
   */
  @Bindable
  protected HwResourceModel mHwresource;

  /**
   * The views arrive by position, so an implementing class must pass them in exactly this order.
   * Several neighbours share a type (RelativeLayout, TextView, ImageView, ProgressBar), and a swap
   * among them would still compile.
   */
  protected FragmentPluginDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cancelDownloadButton, LinearLayout cancelDownloadContainer,
      RelativeLayout detailView, Button downloadButton, ProgressBar downloadProgressBar,
      TextView introductionTitle, RecyclerView pictureList, ScrollView pluginContentScroll,
      RelativeLayout pluginDescription, TextView pluginDetailFileInfo, ImageView pluginDetailIcon,
      TextView pluginDetailIntroduce, TextView pluginDetailTitle,
      RelativeLayout pluginDownloadContainer, RatingBar pluginRat, ProgressBar progressBar,
      RelativeLayout progressBarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelDownloadButton = cancelDownloadButton;
    this.cancelDownloadContainer = cancelDownloadContainer;
    this.detailView = detailView;
    this.downloadButton = downloadButton;
    this.downloadProgressBar = downloadProgressBar;
    this.introductionTitle = introductionTitle;
    this.pictureList = pictureList;
    this.pluginContentScroll = pluginContentScroll;
    this.pluginDescription = pluginDescription;
    this.pluginDetailFileInfo = pluginDetailFileInfo;
    this.pluginDetailIcon = pluginDetailIcon;
    this.pluginDetailIntroduce = pluginDetailIntroduce;
    this.pluginDetailTitle = pluginDetailTitle;
    this.pluginDownloadContainer = pluginDownloadContainer;
    this.pluginRat = pluginRat;
    this.progressBar = progressBar;
    this.progressBarLayout = progressBarLayout;
  }

  @Nullable
  public HwResourceModel getHwresource() {
    return mHwresource;
  }

  public abstract void setHwresource(@Nullable HwResourceModel hwresource);

  @NonNull
  public static FragmentPluginDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overloads fill in DataBindingUtil.getDefaultComponent() and forward to
    // the deprecated ones.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPluginDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPluginDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // As with LayoutInflater, attachToRoot true adds the inflated tree to root. With false, root
    // only supplies layout parameters.
    return ViewDataBinding.<FragmentPluginDetailBinding>inflateInternal(inflater, R.layout.fragment_plugin_detail, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static FragmentPluginDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // No parent is given, so the root view comes back detached and without layout parameters
    // derived from a parent.
    return ViewDataBinding.<FragmentPluginDetailBinding>inflateInternal(inflater, R.layout.fragment_plugin_detail, null, false, bindingComponent);
  }

  public static FragmentPluginDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPluginDetailBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Creates a binding over an already inflated view, which must be the root of
    // fragment_plugin_detail for the cast to hold.
    return (FragmentPluginDetailBinding)bind(bindingComponent, view, R.layout.fragment_plugin_detail);
  }
}
