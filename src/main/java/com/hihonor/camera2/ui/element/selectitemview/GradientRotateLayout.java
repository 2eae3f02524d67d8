/*
 * Layout that rotates its first child by the negated orientation about the child's top-left
 * corner. onMeasure swaps the measure specs for 90 and 270, reports the rotated size as its own,
 * and translates the rotated child back into bounds. onLayout lays the child out in its unrotated
 * frame. setOrientation requests layout itself, unless layout is triggered from outside, in which
 * case performOrientationChanged does it.
 */
package com.hihonor.camera2.ui.element.selectitemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.camera2.commonui.Rotatable;

public class GradientRotateLayout extends LinearLayout
    implements Rotatable, LayoutInterface {
  private View child;
  private int orientation = 0;
  private boolean triggerLayoutByOutSide;

  public GradientRotateLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Expects at least one inflated child, and only this child is measured and laid out. The
    // translations in onMeasure assume this top-left pivot.
    child = getChildAt(0);
    child.setPivotY(0);
    child.setPivotX(0);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int w = right - left;
    int h = bottom - top;
    switch (orientation) {
      case 0:
      case 180:
        child.layout(0, 0, w, h);
        break;
      case 90:
      case 270:
        // The child's frame is this layout's frame with width and height swapped, and the rotation
        // turns it back.
        child.layout(0, 0, h, w);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int actualWidth = 0;
    int actualHeight = 0;
    // Any other value, including negatives left by the modulo in setOrientation, measures as 0 by
    // 0.
    switch (orientation) {
      case 0:
        measureChild(child, widthMeasureSpec, heightMeasureSpec);
        actualWidth = child.getMeasuredWidth();
        actualHeight = child.getMeasuredHeight();
        break;
      case 180:
        measureChild(child, widthMeasureSpec, heightMeasureSpec);
        actualWidth = child.getMeasuredWidth();
        actualHeight = child.getMeasuredHeight();
        break;
      case 90:
        measureChild(child, heightMeasureSpec, widthMeasureSpec);
        actualWidth = child.getMeasuredHeight();
        actualHeight = child.getMeasuredWidth();
        break;
      case 270:
        measureChild(child, heightMeasureSpec, widthMeasureSpec);
        actualWidth = child.getMeasuredHeight();
        actualHeight = child.getMeasuredWidth();
        break;
      default:
        break;
    }

    setMeasuredDimension(actualWidth, actualHeight);

    switch (orientation) {
      case 0:
        child.setTranslationX(0.0f);
        child.setTranslationY(0.0f);
        break;
      case 180:
        child.setTranslationX((float)actualWidth);
        child.setTranslationY((float)actualHeight);
        break;
      // Example: a child 100 wide and 40 high at 90 makes this layout 40 by 100. Rotating by -90
      // about the top-left puts the child at y -100 to 0, and a translation of 100 brings it to 0
      // to 100.
      case 90:
        child.setTranslationX((float)0);
        child.setTranslationY((float)actualHeight);
        break;
      case 270:
        child.setTranslationX((float)actualWidth);
        child.setTranslationY(0.0f);
        break;
      default:
        break;
    }

    child.setRotation((float)(-this.orientation));
  }

  @Override
  public void performOrientationChanged() {
    if (this.triggerLayoutByOutSide) {
      this.requestLayout();
    }
  }

  @Override
  public void setOrientation(int orientation, boolean animation) {
    orientation %= 360;
    if (orientation == this.orientation) {
      return;
    }
    this.orientation = orientation;
    if (!this.triggerLayoutByOutSide) {
      this.requestLayout();
    }
  }

  @Override
  public void setTriggerLayoutByOutSide(boolean triggerLayoutByOutSide) {
    this.triggerLayoutByOutSide = triggerLayoutByOutSide;
  }
}
