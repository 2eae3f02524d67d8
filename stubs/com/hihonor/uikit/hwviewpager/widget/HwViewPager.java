// Stand-in for the device's UI kit widget com.hihonor.uikit.hwviewpager.widget.HwViewPager:
// androidx's ViewPager does the paging (so HwViewPager.OnPageChangeListener is its listener); this
// one does not loop and lays out left to right.

package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hihonor.uikit.hwunifiedinteract.widget.HwGenericEventDetector;

public class HwViewPager extends ViewPager {
    private boolean scrollable = true;

    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ViewPager takes no default style, so defStyleAttr is not used.
     */
    public HwViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    protected HwGenericEventDetector createGenericEventDetector() {
        return new HwGenericEventDetector(getContext());
    }

    @Override
    public HwPagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        return (adapter instanceof HwPagerAdapter) ? (HwPagerAdapter) adapter : null;
    }

    public boolean isSupportLoop() {
        return false;
    }

    public void setAutoRtlLayoutEnabled(boolean enabled) {
    }

    /**
     * Whether the user may swipe between pages; pages still change when set from code.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollable && super.onTouchEvent(event);
    }
}
