// Stand-in for the device's UI kit widget com.hihonor.uikit.hwviewpager.widget.HwViewPager:
// androidx's ViewPager does the paging (so HwViewPager.OnPageChangeListener is its listener); this
// one does not loop and lays out left to right.

package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hihonor.uikit.hwunifiedinteract.widget.HwGenericEventDetector;

public class HwViewPager extends ViewPager {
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
}
