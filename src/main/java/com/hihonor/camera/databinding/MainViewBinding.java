/*
 * Holds typed references to the views of the main_view layout and declares six bindable variables
 * that the layout reads. Every static inflate and bind method ends in a ViewDataBinding helper
 * called with R.layout.main_view and a binding component, which defaults to
 * DataBindingUtil.getDefaultComponent(). The inflate methods create a new view tree, and the bind
 * methods wrap one that was already inflated. View fields are final and assigned once in the
 * constructor. The variables sit in protected fields behind abstract setters that a concrete
 * subclass implements, and plain getters read them back.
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
import androidx.databinding.ViewStubProxy;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.commonui.PreviewRoundCornerMask;
import com.hihonor.camera2.preview.PreviewBlackCover;
import com.hihonor.camera2.ui.container.PreviewLayout;
import com.hihonor.camera2.ui.data.ImageButtonData;
import com.hihonor.camera2.ui.element.AntiColorView;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.gallery.model.ItemData;
import com.hihonor.camera2.ui.gallery.model.ItemDataVideo;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.page.FullScreenPage;
import com.hihonor.camera2.ui.page.MainViewPage;

public abstract class MainViewBinding extends ViewDataBinding {
  /**
   * Like every ViewStubProxy field here, the proxy itself is present from construction, but the
   * view it wraps exists only once that stub has been inflated, so check isInflated() or a
   * non-null getRoot() on the proxy before using the real view.
   */
  @NonNull
  public final ViewStubProxy bigTextAreaStub;

  @NonNull
  public final ViewStubProxy blurView;

  @NonNull
  public final ViewStubProxy blurViewOut;

  @NonNull
  public final FunctionalImageView btnResetHint;

  @NonNull
  public final FunctionalImageView btnShowHint;

  @NonNull
  public final RelativeLayout btnShowHintArea;

  @NonNull
  public final RelativeLayout bubbleTipHolder;

  @NonNull
  public final ViewStubProxy cameraTipLayoutStub;

  @NonNull
  public final RelativeLayout curveBarLayoutHolder;

  @NonNull
  public final ViewStubProxy curveBarLayoutStub;

  @NonNull
  public final PreviewRoundCornerMask flipRoundOutCornerView;

  @NonNull
  public final AntiColorView footBlackBackground;

  /**
   * Typed as a plain View, unlike footBlackBackground, so only View methods are available on it
   * without a cast; the same holds for headBlackBackground3danimojigif.
   */
  @NonNull
  public final View footBlackBackground3danimojigif;

  @NonNull
  public final AntiColorView fullBlackBackground;

  @NonNull
  public final FrameLayout fullPageArea;

  @NonNull
  public final FullScreenPage fullScreenPage;

  @NonNull
  public final ViewStubProxy functionAreaLayoutStub;

  @NonNull
  public final RelativeLayout functionLayoutHolder;

  @NonNull
  public final ViewStubProxy gifGuideLayoutStub;

  @NonNull
  public final AntiColorView headBlackBackground;

  @NonNull
  public final View headBlackBackground3danimojigif;

  @NonNull
  public final ViewStubProxy intelligenceSceneLayoutStub;

  @NonNull
  public final RelativeLayout intelligenceScrollBarLayoutContainer;

  @NonNull
  public final AntiColorView leftBlackBackground;

  @NonNull
  public final View lightLeakMask;

  @NonNull
  public final MainViewPage mainView;

  @NonNull
  public final RelativeLayout mainViewIntelligenceAreaHolder;

  @NonNull
  public final FrameLayout moreMenuHolder;

  @NonNull
  public final ViewStubProxy movieBorderLayoutStub;

  @NonNull
  public final ViewStubProxy notchTips;

  @NonNull
  public final ViewStubProxy portraitFocusLayoutStub;

  @NonNull
  public final PreviewLayout previewArea;

  @NonNull
  public final AntiColorView previewBottomMask;

  @NonNull
  public final View previewDisableCover;

  @NonNull
  public final AntiColorView previewLeftMask;

  @NonNull
  public final AntiColorView previewRightMask;

  @NonNull
  public final AntiColorView previewTopMask;

  @NonNull
  public final ViewStubProxy proMenuLayoutStub;

  @NonNull
  public final ViewStubProxy recorderTimerLayoutStub;

  @NonNull
  public final AntiColorView rightBlackBackground;

  @NonNull
  public final RelativeLayout scrollbarTipHolder;

  @NonNull
  public final FrameLayout secondMoreMenuHolder;

  @NonNull
  public final FrameLayout stentLayoutHolder;

  @NonNull
  public final View surfaceViewLeakCover;

  @NonNull
  public final ViewStubProxy timeLapseTipsStub;

  @NonNull
  public final RelativeLayout tipAreaHolder;

  @NonNull
  public final ViewStubProxy tipScreenAreaStub;

  /**
   * Typed as PreviewBlackCover rather than a plain View, so callers can reach that class's own
   * methods directly through this field.
   */
  @NonNull
  public final PreviewBlackCover touchablePreviewCover;

  @NonNull
  public final View transitionsCover;

  @NonNull
  public final ViewStubProxy viewstubSettingExtensionDetailMenu;

  @NonNull
  public final ViewStubProxy viewstubSettingExtensionMenu;

  @NonNull
  public final ViewStubProxy viewstubSettingsMenu;

  @NonNull
  public final ViewStubProxy viewstubTetonFlipTipView;

  @NonNull
  public final FrameLayout waterMarkArea;

  @NonNull
  public final View zoomBottomMask;

  /**
   * Bindable variables read by the layout's expressions; the getters below return these fields as
   * they stand, and only the abstract setters are meant to change them.
   */
  @Bindable
  protected ItemData mItemData;

  @Bindable
  protected ItemDataVideo mItemDataVideo;

  @Bindable
  protected Location mLocation;

  @Bindable
  protected ImageButtonData.SwitchType mSwitchType;

  @Bindable
  protected BaseUiModel mUiModel;

  @Bindable
  protected ViewLabel mViewLabel;

  /**
   * Passes the component, root and local observable field count straight to ViewDataBinding, then
   * stores each view. Many parameters share a type, such as ViewStubProxy, AntiColorView and
   * FrameLayout, so a subclass that passes two of them in swapped order still compiles but wires
   * the wrong views to the fields.
   */
  protected MainViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewStubProxy bigTextAreaStub, ViewStubProxy blurView, ViewStubProxy blurViewOut,
      FunctionalImageView btnResetHint, FunctionalImageView btnShowHint,
      RelativeLayout btnShowHintArea, RelativeLayout bubbleTipHolder,
      ViewStubProxy cameraTipLayoutStub, RelativeLayout curveBarLayoutHolder,
      ViewStubProxy curveBarLayoutStub, PreviewRoundCornerMask flipRoundOutCornerView,
      AntiColorView footBlackBackground, View footBlackBackground3danimojigif,
      AntiColorView fullBlackBackground, FrameLayout fullPageArea, FullScreenPage fullScreenPage,
      ViewStubProxy functionAreaLayoutStub, RelativeLayout functionLayoutHolder,
      ViewStubProxy gifGuideLayoutStub, AntiColorView headBlackBackground,
      View headBlackBackground3danimojigif, ViewStubProxy intelligenceSceneLayoutStub,
      RelativeLayout intelligenceScrollBarLayoutContainer, AntiColorView leftBlackBackground,
      View lightLeakMask, MainViewPage mainView, RelativeLayout mainViewIntelligenceAreaHolder,
      FrameLayout moreMenuHolder, ViewStubProxy movieBorderLayoutStub, ViewStubProxy notchTips,
      ViewStubProxy portraitFocusLayoutStub, PreviewLayout previewArea,
      AntiColorView previewBottomMask, View previewDisableCover, AntiColorView previewLeftMask,
      AntiColorView previewRightMask, AntiColorView previewTopMask,
      ViewStubProxy proMenuLayoutStub, ViewStubProxy recorderTimerLayoutStub,
      AntiColorView rightBlackBackground, RelativeLayout scrollbarTipHolder,
      FrameLayout secondMoreMenuHolder, FrameLayout stentLayoutHolder, View surfaceViewLeakCover,
      ViewStubProxy timeLapseTipsStub, RelativeLayout tipAreaHolder,
      ViewStubProxy tipScreenAreaStub, PreviewBlackCover touchablePreviewCover,
      View transitionsCover, ViewStubProxy viewstubSettingExtensionDetailMenu,
      ViewStubProxy viewstubSettingExtensionMenu, ViewStubProxy viewstubSettingsMenu,
      ViewStubProxy viewstubTetonFlipTipView, FrameLayout waterMarkArea, View zoomBottomMask) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bigTextAreaStub = bigTextAreaStub;
    this.blurView = blurView;
    this.blurViewOut = blurViewOut;
    this.btnResetHint = btnResetHint;
    this.btnShowHint = btnShowHint;
    this.btnShowHintArea = btnShowHintArea;
    this.bubbleTipHolder = bubbleTipHolder;
    this.cameraTipLayoutStub = cameraTipLayoutStub;
    this.curveBarLayoutHolder = curveBarLayoutHolder;
    this.curveBarLayoutStub = curveBarLayoutStub;
    this.flipRoundOutCornerView = flipRoundOutCornerView;
    this.footBlackBackground = footBlackBackground;
    this.footBlackBackground3danimojigif = footBlackBackground3danimojigif;
    this.fullBlackBackground = fullBlackBackground;
    this.fullPageArea = fullPageArea;
    this.fullScreenPage = fullScreenPage;
    this.functionAreaLayoutStub = functionAreaLayoutStub;
    this.functionLayoutHolder = functionLayoutHolder;
    this.gifGuideLayoutStub = gifGuideLayoutStub;
    this.headBlackBackground = headBlackBackground;
    this.headBlackBackground3danimojigif = headBlackBackground3danimojigif;
    this.intelligenceSceneLayoutStub = intelligenceSceneLayoutStub;
    this.intelligenceScrollBarLayoutContainer = intelligenceScrollBarLayoutContainer;
    this.leftBlackBackground = leftBlackBackground;
    this.lightLeakMask = lightLeakMask;
    this.mainView = mainView;
    this.mainViewIntelligenceAreaHolder = mainViewIntelligenceAreaHolder;
    this.moreMenuHolder = moreMenuHolder;
    this.movieBorderLayoutStub = movieBorderLayoutStub;
    this.notchTips = notchTips;
    this.portraitFocusLayoutStub = portraitFocusLayoutStub;
    this.previewArea = previewArea;
    this.previewBottomMask = previewBottomMask;
    this.previewDisableCover = previewDisableCover;
    this.previewLeftMask = previewLeftMask;
    this.previewRightMask = previewRightMask;
    this.previewTopMask = previewTopMask;
    this.proMenuLayoutStub = proMenuLayoutStub;
    this.recorderTimerLayoutStub = recorderTimerLayoutStub;
    this.rightBlackBackground = rightBlackBackground;
    this.scrollbarTipHolder = scrollbarTipHolder;
    this.secondMoreMenuHolder = secondMoreMenuHolder;
    this.stentLayoutHolder = stentLayoutHolder;
    this.surfaceViewLeakCover = surfaceViewLeakCover;
    this.timeLapseTipsStub = timeLapseTipsStub;
    this.tipAreaHolder = tipAreaHolder;
    this.tipScreenAreaStub = tipScreenAreaStub;
    this.touchablePreviewCover = touchablePreviewCover;
    this.transitionsCover = transitionsCover;
    this.viewstubSettingExtensionDetailMenu = viewstubSettingExtensionDetailMenu;
    this.viewstubSettingExtensionMenu = viewstubSettingExtensionMenu;
    this.viewstubSettingsMenu = viewstubSettingsMenu;
    this.viewstubTetonFlipTipView = viewstubTetonFlipTipView;
    this.waterMarkArea = waterMarkArea;
    this.zoomBottomMask = zoomBottomMask;
  }

  /**
   * Each setter is abstract; in the pattern seen in MenuItemGroupTitleBindingImpl.setHwresource,
   * the implementation stores the field, marks it dirty and requests a rebind, which writing the
   * protected field directly would skip.
   */
  public abstract void setItemData(@Nullable ItemData itemData);

  /**
   * Returns the current field value with no binding work; null is a valid result, as the
   * annotation states.
   */
  @Nullable
  public ItemData getItemData() {
    return mItemData;
  }

  public abstract void setItemDataVideo(@Nullable ItemDataVideo itemDataVideo);

  @Nullable
  public ItemDataVideo getItemDataVideo() {
    return mItemDataVideo;
  }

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
   * Inflates with a null parent and no attach, so the returned root has no parent and the root
   * element's layout attributes are not turned into layout params; the caller must add getRoot()
   * to a hierarchy itself.
   */
  @NonNull
  public static MainViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true and a non-null root, the inflated tree is added to root; with false,
   * root only supplies layout params. Either way the default component is used.
   */
  @NonNull
  public static MainViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The other inflate overloads end here or in the overload below; inflateInternal receives
   * component exactly as given, null included.
   */
  @Deprecated
  @NonNull
  public static MainViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MainViewBinding>inflateInternal(inflater, R.layout.main_view, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static MainViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Same as the four-argument form with a null root and attachToRoot false.
    return ViewDataBinding.<MainViewBinding>inflateInternal(inflater, R.layout.main_view, null, false, component);
  }

  /**
   * The view is expected to be the root of a tree inflated from R.layout.main_view; the default
   * component is used.
   */
  public static MainViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast matches because the helper is asked for the binding of R.layout.main_view, the
    // layout this class describes.
    return (MainViewBinding)bind(component, view, R.layout.main_view);
  }
}
