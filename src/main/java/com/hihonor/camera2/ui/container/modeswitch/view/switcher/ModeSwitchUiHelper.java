/*
 * Lays out, measures and highlights the row or column of mode-title TextViews in the mode
 * switcher, and clamps how far that strip may be translated. setUiLayoutInfo must run first,
 * because the stored UI type, style and orientation decide each item's width, which axis positions
 * are measured along, and where margins go. Positions come from summing the margins and measured
 * sizes of the sibling views before a given item. updateCenterValueForViews stores each view's
 * center coordinate in its tag, and findNearestViewToCenter later reads that tag back to find the
 * view closest to a point. Selection styling is done by the static setModeTitleSelected, which
 * setChildViewSelected and setTextType both call.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.List;
import java.util.Locale;

public class ModeSwitchUiHelper {
  private static final String TAG = "ModeSwitchUiHelper";
  private static final float ALPHA = 0.8f;
  private static final int DOUBLE = 2;
  private static final float DOUBLE_FLOAT = 2.0f;
  /**
   * These three fields are set only by setUiLayoutInfo. Until then uiType is null and isHorizontal
   * is false, so items get text-based widths and vertical margins and are measured along Y.
   */
  private UiType uiType;
  private UiStyle uiStyle;
  private boolean isHorizontal = false;

  /**
   * Returns the view whose stored center is closest to adjustedCenterX. A tie keeps the earlier
   * view, because the comparison is strict. An empty or null list gives null.
   */
  public TextView findNearestViewToCenter(List<TextView> modeTextViews, float adjustedCenterX) {
    TextView nearestView = null;
    if (modeTextViews != null) {
      float nearestDistance = Integer.MAX_VALUE;
      for (TextView textView : modeTextViews) {
        // Each tag must hold a Float center, as written by updateCenterValueForViews; any other
        // tag fails this cast.
        float currentDistance = Math.abs((float) textView.getTag() - adjustedCenterX);
        if (currentDistance < nearestDistance) {
          nearestDistance = currentDistance;
          nearestView = textView;
        }
      }
    }
    return nearestView;
  }

  /**
   * Finds the view titled title and returns its neighbour: the previous one for a positive
   * indexOffset, the next one for a negative one. An offset of zero, or a neighbour past either
   * end, gives null. The loop does not stop at a match, so with duplicate titles the last match
   * decides.
   */
  public TextView findTargetView(List<TextView> modeTextViews, String title, int indexOffset) {
    TextView targetView = null;
    for (int i = 0; i < modeTextViews.size(); i++) {
      if (title.equals(modeTextViews.get(i).getText().toString())) {
        if (indexOffset > 0 && i > 0) {
          // Previous view
          targetView = modeTextViews.get(i - 1);
        }
        if (indexOffset < 0 && i < modeTextViews.size() - 1) {
          // Next view
          targetView = modeTextViews.get(i + 1);
        }
      }
    }
    return targetView;
  }

  /**
   * Returns the index of the first view whose text equals title, or -1. Null entries and null
   * texts never match.
   */
  public int getIndexByTitle(List<TextView> modeViews, String title) {
    int sentIndex = -1;
    if (title == null || modeViews == null) {
      return -1;
    }

    final int totalItems = modeViews.size();
    for (int i = 0; i < totalItems; ++i) {
      String currentTitle = null;
      if (modeViews.get(i) != null && modeViews.get(i).getText() != null) {
        currentTitle = modeViews.get(i).getText().toString();
      }
      if (title.equals(currentTitle)) {
        sentIndex = i;
        break;
      }
    }
    return sentIndex;
  }

  /**
   * The isHorizontal parameter here overrides the field, so the caller picks the axis.
   */
  public float getModeViewPosition(TextView textView, boolean isHorizontal) {
    if (isHorizontal) {
      return measureTextViewX(textView);
    } else {
      return measureTextViewY(textView);
    }
  }

  /**
   * Clamps targetIndex into [minIndex, maxIndex], e.g. min 0, max 5, target 7 gives 5 and target
   * -2 gives 0. The max check runs first, so if minIndex exceeds maxIndex, maxIndex wins for any
   * target at or above it.
   */
  public int getValidIndex(int minIndex, int maxIndex, int targetIndex) {
    if (targetIndex >= maxIndex) {
      return maxIndex;
    }
    if (targetIndex <= minIndex) {
      return minIndex;
    }
    return targetIndex;
  }

  /**
   * Clamps a proposed strip translation between getMinX (last view centered) and getMaxX (first
   * view centered), so the strip cannot scroll past either end.
   */
  public float getValidTranslateX(
      float newCenterValue,
      List<TextView> orderModeViews,
      View showingMode,
      int halfScreenWidth) {
    int minModeTranslateX = getMinX(orderModeViews, showingMode, halfScreenWidth);
    int maxModeTranslateX = getMaxX(orderModeViews, halfScreenWidth);
    if (newCenterValue < minModeTranslateX) {
      return minModeTranslateX;
    }
    if (newCenterValue > maxModeTranslateX) {
      return maxModeTranslateX;
    }
    return newCenterValue;
  }

  public TextView getViewByTitle(List<TextView> modeViews, String modeTitle) {
    if (modeTitle == null || modeViews == null) {
      return null;
    }
    for (TextView modeView : modeViews) {
      String nextText = null;
      if (modeView.getText() != null) {
        nextText = modeView.getText().toString();
      }
      if (modeTitle.equals(nextText)) {
        return modeView;
      }
    }
    return null;
  }

  /**
   * Measures the view in place and returns the same instance. Full-screen TAH layouts (except the
   * stents style) and LAND_PAD use a fixed item width from resources; every other layout uses the
   * text width plus padding.
   */
  public TextView makeMeasureForTextView(TextView modeTextView) {
    if (modeTextView == null) {
      return null;
    }

    int width;
    if (this.uiType == UiType.TAH_FULL && this.uiStyle != UiStyle.TAH_FULL_STENTS) {
      width = AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_item_width_full);
    } else if (uiType == UiType.LAND_PAD) {
      width = AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_item_width_landPad);
    } else {
      width = measureModeSwitcherLength(modeTextView);
    }
    // Width is forced exactly. Height is only capped by a very large AT_MOST bound, so it follows
    // the text's own height.
    modeTextView.measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST));
    return modeTextView;
  }

  /**
   * Computes the item's X offset inside its parent by walking the siblings in order. Example: two
   * earlier TextViews 100 px wide with 10 px margins on each side, and a 10 px left margin on the
   * target, give (10+100+10)*2+10 = 250. If the view has no ViewGroup parent, the result is 0.
   */
  public float measureTextViewX(TextView modeTextView) {
    if (modeTextView == null) {
      return 0.f;
    }
    float xValue = 0;
    ViewParent parent = modeTextView.getParent();
    if (!(parent instanceof ViewGroup)) {
      return xValue;
    }
    final ViewGroup viewGroup = (ViewGroup) parent;
    int count = viewGroup.getChildCount();
    for (int j = 0; j < count; j++) {
      final View currentView = viewGroup.getChildAt(j);
      ViewGroup.LayoutParams layoutParams = currentView.getLayoutParams();
      if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
        xValue += ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
      }
      // The target's own leading margin is already counted, but not its width, so the result is
      // where its content begins.
      if (modeTextView == currentView) {
        break;
      }
      // Earlier children that are not TextViews add only their leading margin. Each earlier
      // TextView is re-measured here, which changes its measured size as a side effect.
      if (currentView instanceof TextView) {
        final TextView textView = (TextView) currentView;
        TextView measuredTextView = makeMeasureForTextView(textView);
        xValue += measuredTextView.getMeasuredWidth();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
          xValue += ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin;
        }
      }
    }
    return xValue;
  }

  /**
   * Same walk as measureTextViewX along the vertical axis, using top and bottom margins and
   * measured heights.
   */
  public float measureTextViewY(TextView modeTextView) {
    if (modeTextView == null) {
      return 0.f;
    }
    float yValue = 0;
    ViewParent parent = modeTextView.getParent();
    if (!(parent instanceof ViewGroup)) {
      return yValue;
    }
    final ViewGroup viewGroup = (ViewGroup) parent;
    int count = viewGroup.getChildCount();
    for (int j = 0; j < count; j++) {
      final View currentView = viewGroup.getChildAt(j);
      ViewGroup.LayoutParams layoutParams = currentView.getLayoutParams();
      if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
        yValue += ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
      }
      if (modeTextView == currentView) {
        break;
      }
      if (currentView instanceof TextView) {
        final TextView textView = (TextView) currentView;
        TextView measuredTextView = makeMeasureForTextView(textView);
        yValue += measuredTextView.getMeasuredHeight();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
          yValue += ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
      }
    }
    return yValue;
  }

  /**
   * Marks as selected each view for which UiUtil.isSameModeGroup reports a match with title, and
   * restyles every other view as unselected.
   */
  public void setChildViewSelected(List<TextView> modeViews, String title, Context context) {
    Logger.logD(TAG, "setChildViewSelected: " + title);
    if (modeViews == null) {
      return;
    }
    for (TextView textView : modeViews) {
      String currentTitle = null;
      if (textView.getText() != null) {
        currentTitle = textView.getText().toString();
      }
      setModeTitleSelected(textView, UiUtil.isSameModeGroup(currentTitle, title), context);
    }
  }

  /**
   * The attribute settings for the mode_title UI
   *
   * @param textView The mode_title to be set
   */
  public void setModeTitleViewParams(@NonNull TextView textView, UiStyle uiStyle) {
    // Gives the item LinearLayout params. getMaxX and getMinX cast to that type, so items must
    // pass through here before the strip is clamped.
    final LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    int modeSwitcherMargin =
            textView.getResources().getDimensionPixelSize(R.dimen.mode_switcher_item_margin_phone);

    int width;
    int height;
    // This test uses the uiStyle parameter, while makeMeasureForTextView checks the uiStyle field,
    // so the two can disagree when the caller passes a different style.
    if (uiType == UiType.TAH_FULL && uiStyle != UiStyle.TAH_FULL_STENTS) {
        modeSwitcherMargin =
                textView
                        .getResources()
                        .getDimensionPixelSize(R.dimen.mode_switcher_item_margin_tal_full);
        width = AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_item_width_full);
        height = makeMeasureForTextView(textView).getMeasuredHeight();
    } else if (uiType == UiType.LAND_PAD) {
      modeSwitcherMargin = textView.getResources()
              .getDimensionPixelSize(R.dimen.mode_switcher_item_margin_tal_full);
      width = AppUtil.getDimensionPixelSize(R.dimen.mode_switcher_item_width_landPad);
      height = makeMeasureForTextView(textView).getMeasuredHeight();
    } else {
        width = makeMeasureForTextView(textView).getMeasuredWidth();
        height = makeMeasureForTextView(textView).getMeasuredHeight();
    }
    layoutParams.width = width;
    layoutParams.height = height;

    // Margins go only along the strip's axis, so items are spaced along the scroll direction and
    // stay flush across it.
    if (isHorizontal) {
      layoutParams.setMargins(modeSwitcherMargin, 0, modeSwitcherMargin, 0);
    } else {
    layoutParams.setMargins(0, modeSwitcherMargin, 0, modeSwitcherMargin);
  }
    textView.setLayoutParams(layoutParams);
  }

  /**
   * Sets the label text, scaled size, centering and all-caps, then applies the selection styling.
   * The text style resource is applied last.
   */
  public void setTextType(@NonNull TextView textView, @Nullable String text, boolean isSelected, @NonNull Context context) {
    textView.setText(text);
    AppUtil.setElementScale(
        textView, AppUtil.getDimensionPixelSize(R.dimen.magic_text_size_body2));
    textView.setGravity(Gravity.CENTER);
    textView.setAllCaps(true);
    setModeTitleSelected(textView, isSelected, context);
    textView.setTextAppearance(R.style.TextShadow6Style);
  }

  /**
   * Must be called before any measuring or layout method, since they all read the three fields set
   * here.
   */
  public void setUiLayoutInfo(UiType uiType, LayoutInfo layoutInfo) {
    this.uiType = uiType;
    this.isHorizontal = layoutInfo.isItemViewIsHorizontalLayout();
    this.uiStyle = layoutInfo.getUiStyle();
  }

  /**
   * Stores each view's center along the axis, shifted by centerDistance, in its tag. Example: x =
   * 100, width 60, centerDistance 20 gives a tag of 100+20+30 = 150.
   */
  public void updateCenterValueForViews(float centerDistance, List<TextView> orderModeViews) {
    if (CollectionUtil.isEmptyCollection(orderModeViews)) {
      return;
    }
    float currentCenter;
    float radius;
    for (View modeView : orderModeViews) {
      if(isHorizontal) {
        currentCenter = modeView.getX() + centerDistance;
        radius = modeView.getWidth() / DOUBLE_FLOAT;
        modeView.setTag(currentCenter + radius);
        continue;
      }
      currentCenter = modeView.getY() + centerDistance;
      radius = modeView.getHeight() / DOUBLE_FLOAT;
      modeView.setTag(currentCenter + radius);
    }
  }

  /**
   * A selected title gets the medium font, the activated color and a content description with the
   * accessibility "selected" text before it. An unselected title gets the regular font, the normal
   * color list and its plain text as description. A null view is ignored.
   */
  public static void setModeTitleSelected(TextView modeTitle, boolean isSelected, Context context) {
    if (modeTitle == null) {
      return;
    }

    Logger.logD(TAG, "setModeTitleSelected " + isSelected + " |" + modeTitle.getText());
    if (isSelected) {
      modeTitle.setTypeface(
          Typeface.create(context.getString(R.string.magic_text_font_family_medium), Typeface.NORMAL));
      modeTitle.setContentDescription(AppUtil.getString(R.string.accessibility_selected) + modeTitle.getText());
      // With high text contrast on, a selected title keeps the normal color list instead of the
      // activated color.
      if (!CustomConfigurationUtil.isHighTextContrastEnable(context)) {
        modeTitle.setTextColor(context.getColor(R.color.magic_camera_activated));
      } else {
        modeTitle.setTextColor(
            modeTitle
                .getResources()
                .getColorStateList(R.color.switcher_mode_text_normal_anti_supported, null));
      }
    } else {
      modeTitle.setTypeface(
          Typeface.create(context.getString(R.string.magic_text_font_family_regular), Typeface.NORMAL));
      modeTitle.setTextColor(
          modeTitle
              .getResources()
              .getColorStateList(R.color.switcher_mode_text_normal_anti_supported, null));
      modeTitle.setContentDescription(modeTitle.getText());
    }
    // Forces a redraw so the new typeface and color show right away.
    modeTitle.invalidate();
  }

  /**
   * Estimates the item width from the rendered label: it measures the text in the medium font
   * (bold when FontProvider reports bold fonts on) at the view's text size, then adds a small
   * horizontal padding dimension.
   */
  private int measureModeSwitcherLength(TextView modeTextView) {
    Paint paint = new Paint();
    paint.setTextSize(modeTextView.getTextSize());
    paint.setTypeface(
              Typeface.create(
                  modeTextView.getContext().getString(R.string.magic_text_font_family_medium),
                  FontProvider.isBoldFontEnabled() ? Typeface.BOLD : Typeface.NORMAL));
    // The text is upper-cased with the English locale to match the all-caps display that
    // setTextType turns on.
    int measureWidth = (int) paint.measureText(modeTextView.getText().toString().toUpperCase(Locale.ENGLISH));
    int adaptedWidth = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small);
    // Text length plus small ratio screen width
    return measureWidth + adaptedWidth;
  }

  /**
   * Largest translation: the one that puts the first view's center at halfScreenWidth. Example:
   * half screen 540, width 100, left margin 10 gives 540-50-10 = 480. Integer division drops half
   * a pixel for odd sizes. An empty list gives 0.
   */
  private int getMaxX(List<TextView> orderModeViews, int halfScreenWidth) {
    int maxX = 0;
    if (CollectionUtil.isEmptyCollection(orderModeViews)) {
      return maxX;
    }
    View firstView = orderModeViews.get(0);
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) firstView.getLayoutParams();
    if (isHorizontal) {
      maxX = halfScreenWidth - firstView.getWidth() / DOUBLE - layoutParams.leftMargin;
    } else {
      maxX = halfScreenWidth - firstView.getHeight() / DOUBLE - layoutParams.topMargin;
    }
    return maxX;
  }

  /**
   * Smallest translation: the one that puts the last view's center at halfScreenWidth, given that
   * showingMode spans all items and their margins. Example: half screen 540, showingMode 1000
   * wide, last view 100 wide with a 10 px right margin gives 540-(1000-50)+10 = -400. An empty
   * list gives 0.
   */
  private int getMinX(
      List<TextView> orderModeViews, View showingMode, int halfScreenWidth) {
    int minX = 0;
    if (CollectionUtil.isEmptyCollection(orderModeViews)) {
      return minX;
    }
    TextView lastView = orderModeViews.get(orderModeViews.size() - 1);
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lastView.getLayoutParams();
    if (isHorizontal) {
      minX =
          halfScreenWidth
              - (showingMode.getWidth() - lastView.getWidth() / DOUBLE)
              + layoutParams.rightMargin;
    } else {
      minX =
          halfScreenWidth
              - (showingMode.getHeight() - lastView.getHeight() / DOUBLE)
              + layoutParams.bottomMargin;
    }
    return minX;
  }
}
