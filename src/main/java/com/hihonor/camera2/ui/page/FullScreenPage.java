/*
 * Hosts one full-screen content view, supplied by a FullScreenView provider, above the camera UI,
 * and shows or hides it through a PageSwitcher that sets visibility and notifies listeners. The
 * isHasShown flag guards show() and hideImmediately(), so a repeated call skips the switching
 * work. setPageSwitcher must run before either call, because the switcher is used without a null
 * check. For some content types, show and hide also play a slide-and-fade animation whose
 * direction follows the current orientation event. Back presses, pause, resume and UI style
 * changes go through the same checks on the content type.
 */
package com.hihonor.camera2.ui.page;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.ui.container.modeswitch.view.edit.ModeEditPageViewHolder;
import com.hihonor.camera2.ui.container.modeswitch.view.modeinfo.ModeMenuInfoPage;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.ReviewPage;
import com.hihonor.camera2.ui.menu.list.CommonListMenu;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.ContainerViews;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.RotationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation class of full-screen pages, managing associated View content to support simple
 * visibility management.
 */
public class FullScreenPage extends RelativeLayout implements Page, UiStyleChangedCallback {

  private static final String TAG = FullScreenPage.class.getSimpleName();

  private Context mContext;

  /**
   * Current content, replaced by setView; its runtime type decides gallery hiding, stents-button
   * hiding, view removal on hide and whether transitions play.
   */
  public View contentView = null;

  /**
   * Provider of contentView; while it is null, canAcceptEvent and isNeedDisableFlash report false,
   * needHideAreas reports only NONE, and onPause always hides.
   */
  private FullScreenView contentViewProvider;

  /**
   * Set by PageSwitcher.addPage through setPageSwitcher; show and hideImmediately dereference it
   * without a check.
   */
  private PageSwitcher pageSwitcher = null;

  /**
   * Guards show and hide against repeats: show acts only while it is false, and hideImmediately
   * switches off only while it is true. onResume and resetStentsImageButtonVisible also set it for
   * a ReviewPage on fold square displays, without touching isShowing.
   */
  private boolean isHasShown = false;

  /**
   * Reported by isFullScreenPageShowing; only show and hideImmediately change it.
   */
  private boolean isShowing = false;

  /** TranslateAnimation for this page */
  private Animation translateAnimation;

  /** AlphaAnimation for this page */
  public Animation showAlphaAnimation;

  /** AlphaAnimation for hiding page */
  public Animation hideAlphaAnimation;

  /**
   * True from the start to the end of a translate animation that carries animationListener; read
   * through getTranslateAnimationState.
   */
  private boolean isInTranslateAnimation;

  public FullScreenPage(Context context) {
    super(context);
  }

  public FullScreenPage(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    mContext = context;
    showAlphaAnimation = com.hihonor.util.PageAnimUtil.createShowAlphaAnimation(context);
    hideAlphaAnimation = com.hihonor.util.PageAnimUtil.createHideAlphaAnimation(context);
    // Registers for UI style changes so onUiStyleChanged can hide the stents button while this
    // page is shown.
    ActivityUtil.getUiService(mContext).addUiStyleChangedCallback(this);
  }

  private AnimationSet createAnimationSet(Animation first, Animation second) {
    // Passing false lets each child keep its own interpolator; null children are skipped, so two
    // nulls give an empty set that moves nothing.
    AnimationSet mode = new AnimationSet(false);
    if (first != null) {
      mode.addAnimation(first);
    }
    if (second != null) {
      mode.addAnimation(second);
    }
    return mode;
  }

  /**
   * True for settings list menus, mode info pages and review pages; on fold square full displays,
   * show and hide then update the screen page location status.
   */
  private boolean isNeedHideGallery() {
    return contentView instanceof CommonListMenu
        || contentView instanceof ModeMenuInfoPage
        || contentView instanceof ReviewPage;
  }

  private boolean isNeedHideStentsButton() {
    return contentView instanceof CommonListMenu
        || contentView instanceof ContainerViews.FullScreenMenuView
        || contentView instanceof ModeMenuInfoPage
        || contentView instanceof ReviewPage;
  }

  /**
   * After a hide without animation, only CommonListMenu content keeps its child views; any other
   * type is removed from this layout.
   */
  private boolean isNeedRemoveViewsWhenHide() {
    return !(contentView instanceof CommonListMenu);
  }

  /**
   * The checks run in order, so a type caught by an earlier check never reaches a later one.
   * FullScreenMenuView content animates only when the mode switch service reports one of the two
   * pro mode class names; with no service it returns false.
   */
  private boolean isNeedTransitionAnim() {
    if (contentView instanceof CommonListMenu) {
      return false;
    }

    if (contentView instanceof ModeEditPageViewHolder) {
      return false;
    }

    if (contentView instanceof ModeMenuInfoPage) {
      return true;
    }
    if (contentView instanceof ContainerViews.FullScreenMenuView) {
      ModeSwitchService modeSwitchService = ActivityUtil.getCameraEnvironment(mContext)
          .get(PlatformService.class).getService(ModeSwitchService.class);

      if (modeSwitchService != null) {
        String cameraMode = modeSwitchService.getCurrentModeName();
        return "com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(cameraMode)
            || "com.hihonor.camera2.mode.provideo.ProVideoMode".equals(cameraMode);
      }
    }
    return false;
  }

  private void setCloseTranslateAnimation(
      float startX, float endX, float startY, float endY) {
    // Replaces any previous translate animation and attaches the shared listener, so
    // isInTranslateAnimation tracks it and it is cleared when it ends.
    translateAnimation =
            com.hihonor.util.PageAnimUtil.createCloseTranslateAnimation(
            mContext, startX, endX, startY, endY);

    if (translateAnimation != null) {
      translateAnimation.setAnimationListener(animationListener);
    }
  }

  private void setOpenTranslateAnimation(float fromX, float endX, float fromY, float toY) {
    translateAnimation =
            com.hihonor.util.PageAnimUtil.createOpenTranslateAnimation(
            mContext, fromX, endX, fromY, toY);

    if (translateAnimation != null) {
      translateAnimation.setAnimationListener(animationListener);
    }
  }

  /**
   * Shared by both translate factories. Clearing translateAnimation on end means an orientation
   * value outside 0, 90, 180 and 270 gives a fade without a slide once the last slide has ended.
   */
  private Animation.AnimationListener animationListener =
      new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          isInTranslateAnimation = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          isInTranslateAnimation = false;
          translateAnimation.setAnimationListener(null);
          translateAnimation = null;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}
      };

  /**
   * Delegates to the provider; with no provider the page accepts no events, so onTouchEvent
   * consumes touches while the page is visible.
   */
  public boolean canAcceptEvent() {
    if (contentViewProvider == null) {
      return false;
    }
    return contentViewProvider.canAcceptEvent();
  }

  /**
   * While a view that accepts no events is shown, the touches that its own views don't take stay
   * on this page and don't reach the main view below it.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event) || (isVisible() && !canAcceptEvent());
  }

  /**
   * do hide animation with moving animation and alpha animation
   *
   * @param fullScreenPage fullScreenPage
   * @param orientationChanged orientationChanged
   * @param currentOrio currentOrio
   * @param duration duration
   */
  public void doHideAnim(
      FullScreenPage fullScreenPage, int orientationChanged, int currentOrio, int duration) {
    // Picks the slide from the orientation change: 0 slides right along X by
    // closeTranslateDistance, 90 slides up along Y, 270 slides down along Y, and 180 uses
    // currentOrio to choose among these or a slide left. Any other value leaves translateAnimation
    // as it was.
    switch (orientationChanged) {
      case 0:
        setCloseTranslateAnimation(0, com.hihonor.util.PageAnimUtil.closeTranslateDistance, 0, 0);
        break;
      case 90:
        setCloseTranslateAnimation(0, 0, 0, -com.hihonor.util.PageAnimUtil.closeTranslateDistance);
        break;
      case 180:
        // hideImmediately passes 180 here, so when the orientation change is also 180 the final
        // branch runs and the page slides left by closeTranslateDistance.
        if (currentOrio == 0) {
          setCloseTranslateAnimation(0, com.hihonor.util.PageAnimUtil.closeTranslateDistance, 0, 0);
        } else if (currentOrio == 90) {
          setCloseTranslateAnimation(0, 0, 0, -com.hihonor.util.PageAnimUtil.closeTranslateDistance);
        } else if (currentOrio == 270) {
          setCloseTranslateAnimation(0, 0, 0, com.hihonor.util.PageAnimUtil.closeTranslateDistance);
        } else {
          setCloseTranslateAnimation(0, -com.hihonor.util.PageAnimUtil.closeTranslateDistance, 0, 0);
        }
        break;
      case 270:
        setCloseTranslateAnimation(0, 0, 0, com.hihonor.util.PageAnimUtil.closeTranslateDistance);
        break;
      default:
        break;
    }

    // Runs alongside the view animation but is not attached to this view; a null from the factory
    // is skipped.
    ValueAnimator animation =
        com.hihonor.util.PageAnimUtil.createHideAnimator(duration, mContext);

    // Replaces the shared listener with one that removes every child of the given page when the
    // slide finishes, so the content disappears only after the animation.
    if (translateAnimation != null && fullScreenPage != null) {
      translateAnimation.setAnimationListener(
          new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
              fullScreenPage.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
          });
    }

    AnimationSet animationSet = createAnimationSet(translateAnimation, hideAlphaAnimation);

    if (animation != null) {
      animation.start();
    }

    // The translate and the fade play together on this view.
    this.startAnimation(animationSet);
  }

  /**
   * do show animation with animation moving and alpha
   *
   * @param orientationChanged orientationChanged
   * @param currentOrio currentOrio
   * @param duration duration
   */
  public void doShowAnim(int orientationChanged, int currentOrio, int duration) {
    // Mirrors doHideAnim but slides from an offset back to zero: 0 starts openTranslateDistance to
    // the right, 90 above, 270 below, and 180 chooses by currentOrio, falling back to a start on
    // the left.
    switch (orientationChanged) {
      case 0:
        setOpenTranslateAnimation(com.hihonor.util.PageAnimUtil.openTranslateDistance, 0, 0, 0);
        break;

      case 90:
        setOpenTranslateAnimation(0, 0, -com.hihonor.util.PageAnimUtil.openTranslateDistance, 0);
        break;

      case 180:
        if (currentOrio == 90) {
          setOpenTranslateAnimation(0, 0, -com.hihonor.util.PageAnimUtil.openTranslateDistance, 0);
        } else if (currentOrio == 270) {
          setOpenTranslateAnimation(0, 0, com.hihonor.util.PageAnimUtil.openTranslateDistance, 0);
        } else if (currentOrio == 0) {
          setOpenTranslateAnimation(com.hihonor.util.PageAnimUtil.openTranslateDistance, 0, 0, 0);
        } else {
          // show passes 180, so an orientation change of 180 lands here and the page enters from
          // openTranslateDistance on the left.
          setOpenTranslateAnimation(-com.hihonor.util.PageAnimUtil.openTranslateDistance, 0, 0, 0);
        }
        break;

      case 270:
        setOpenTranslateAnimation(0, 0, com.hihonor.util.PageAnimUtil.openTranslateDistance, 0);
        break;

      default:
        break;
    }

    ValueAnimator animation =
        com.hihonor.util.PageAnimUtil.createShowAnimator(duration, mContext);

    // Unlike hide, this keeps the shared listener attached, so getTranslateAnimationState reports
    // true during this slide.
    AnimationSet animationSet = createAnimationSet(translateAnimation, showAlphaAnimation);

    if (animation != null) {
      animation.start();
    }

    this.startAnimation(animationSet);
  }

  /** return translate Animation State */
  public boolean getTranslateAnimationState() {
    return isInTranslateAnimation;
  }

  @Override
  public void hide() {
    // Delegates to hideImmediately, which still animates content that needs a transition.
    hideImmediately();
  }

  public void hideImmediately() {
    LogAndTextHelper.appendAndLogValue(outline.MessageBuilder.begin("hideImmediately: UiMark isHasShown "), isHasShown, TAG);
    // Only a page opened through show, or marked as shown by onResume, is switched off; isShowing
    // is cleared before the switcher runs.
    if (isHasShown) {
      isShowing = false;
      pageSwitcher.switchOffPage(this);
      isHasShown = false;
      // A settings list menu also closes its level-2 panel at the setting menu location.
      if (contentView instanceof CommonListMenu) {
        ActivityUtil.getUiService(mContext).getPanelController().hideLevel2Panel(Location.SETTING_MENU);
      }

      // One of three outcomes follows: animate, remove the children at once, or keep them.
      // CommonListMenu content never animates, so it always reaches the keep branch.
      if (isNeedTransitionAnim()) {
        int orientationFrom =
            RotationUtil.getStickerOrientationEvent(ActivityUtil.getBus(mContext)).getOrientationChanged();
        doHideAnim(this, orientationFrom, 180, 0);
      } else if (isNeedRemoveViewsWhenHide()) {
        removeAllViews();
      } else {
        Logger.pass();
      }

      ActivityUtil.getUiService(mContext).showNextBubbleTextWhenFullScreenPageHide();
    }
    Log.i(TAG, "hideImmediately: UiMark ");
    // Runs even when nothing was shown, so a repeated hide still updates the location status on
    // fold square displays.
    if (isNeedHideGallery()) {
      if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
        UiUtil.hideScreenPageUpdateLocationStatus();
        Log.i(TAG, "hideImmediately: UiMark ");
      }
    }
  }

  @Override
  public boolean isFullScreenPageShowing() {
    return isShowing;
  }

  @Override
  public boolean isNeedDisableFlash() {
    if (contentViewProvider != null) {
      return contentViewProvider.isNeedDisableFlash();
    }
    return false;
  }

  /**
   * Whether the content view is visible.
   *
   * @return Returns true if content is visible.
   */
  public boolean isVisible() {
    return getVisibility() == View.VISIBLE;
  }

  public List<FullScreenView.MainUiAreas> needHideAreas() {
    // The capacity of 10 is only a starting size; without a provider the result holds just NONE.
    List<FullScreenView.MainUiAreas> areas = new ArrayList<>(10);
    areas.add(FullScreenView.MainUiAreas.NONE);
    if (contentViewProvider == null) {
      return areas;
    }
    return contentViewProvider.needHideAreas();
  }

  @Override
  public boolean onBackPressed() {
    Logger.d(TAG, "onBackPressed");
    // An invisible page leaves the event to the next page. A visible page lets its provider
    // consume the event first; otherwise it hides itself and still consumes it.
    if (isVisible()) {
      if (contentViewProvider != null) {
        if (contentViewProvider.onBackPressed()) {
          return true;
        }
      }
      Logger.d(TAG, "onBackPressed hide");
      hide();
      return true;
    }
    return false;
  }

  @Override
  public void onPause() {
    // A page whose provider asks to stay open across pause remains shown; the stents button is
    // reset either way.
    if (contentViewProvider == null || contentViewProvider.isHideOnPause()) {
      hideImmediately();
    }
    resetStentsImageButtonVisible();
  }

  @Override
  public void onResume() {
    // For a review page on fold square displays, hides the stents button and marks the page as
    // shown, so a later hide or style change treats it as open without switching it on.
    if (contentView instanceof ReviewPage) {
      if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
        UiDataModel.getInstance().hideStentsImageButton();
        isHasShown = true;
      }
    }
  }

  @Override
  public void onUiStyleChanged(UiStyle style, boolean isVideoCapture) {
    // Reacts only while the page is shown, and only to the two TAH full styles.
    if (isHasShown) {
      if (style == UiStyle.TAH_FULL || style == UiStyle.TAH_FULL_STENTS) {
        boolean isNeedHideStentsButton = isNeedHideStentsButton();
        if (isNeedHideStentsButton) {
          UiDataModel.getInstance().hideStentsImageButton();
        }
      }
    }
  }

  /**
   * Notice content changes visibility.
   *
   * @param visibility View.VISIBLE、View.GONE、View.INVISIBLE
   */
  public void onVisibilityChanged(int visibility) {
    // PageSwitcher calls this after it changes this page's visibility.
    if (contentViewProvider != null) {
      contentViewProvider.onVisibilityChanged(visibility);
    }
  }

  /**
   * Undoes the marking done in onResume: restores the stents button and clears isHasShown, so the
   * next show runs fully.
   */
  public void resetStentsImageButtonVisible() {
    if (contentView instanceof ReviewPage) {
      if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
        UiDataModel.getInstance().resetStentsImageButtonVisible();
        isHasShown = false;
      }
    }
  }

  @Override
  public void setPageSwitcher(PageSwitcher pageSwitcher) {
    this.pageSwitcher = pageSwitcher;
  }

  /**
   * Set content.
   *
   * @param provider {@link FullScreenView}
   */
  public void setView(FullScreenView provider) {
    // A null provider leaves the current content in place.
    if (provider == null) {
      return;
    }
    // The old content leaves this layout before the new view is added to fill it, so this page
    // holds one content view.
    if (this.contentView != null) {
      removeView(this.contentView);
    }
    View view = provider.getView();
    this.contentView = view;
    this.contentViewProvider = provider;
    this.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * Set content.
   *
   * @param provider {@link FullScreenView}
   */
  public void setView(FullScreenView provider, @NonNull ViewGroup parentViewGroup) {
    // Works like setView, but places the content in the given parent; the old view is removed from
    // that parent, not from this page.
    if (provider == null) {
      return;
    }
    if (this.contentView != null) {
      parentViewGroup.removeView(this.contentView);
    }
    View view = provider.getView();
    this.contentView = view;
    this.contentViewProvider = provider;
    parentViewGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    // Moves the child at index 0 to the top of the parent's drawing order; when the parent has
    // other children, that child ends up above the view just added.
    parentViewGroup.bringChildToFront(parentViewGroup.getChildAt(0));
  }

  @Override
  public void show() {
    LogAndTextHelper.appendAndLogValue(outline.MessageBuilder.begin("show:  UiMark isHasShown"), isHasShown, TAG);
    // Acts only when the page is not yet shown: the switcher makes this page visible, normally
    // hiding the other sub pages, before the opening slide starts.
    if (!isHasShown) {
      isShowing = true;
      pageSwitcher.switchOnPage(this, contentViewProvider);
      isHasShown = true;
      if (isNeedTransitionAnim()) {
        int orientationFrom =
                RotationUtil.getStickerOrientationEvent(ActivityUtil.getBus(mContext)).getOrientationChanged();
        doShowAnim(orientationFrom, 180, 0);
      }
    }
    // Like the matching check in hideImmediately, this runs even when the page was already shown.
    if (isNeedHideGallery() && CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
      UiUtil.showScreenPageUpdateLocationStatus();
    }
  }
}
