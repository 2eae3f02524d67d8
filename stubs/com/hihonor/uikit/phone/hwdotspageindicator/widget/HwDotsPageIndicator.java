// Stand-in for the device's UI kit widget
// com.hihonor.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator: the dots under a pager
// that show its page; this plain view draws none.

package com.hihonor.uikit.phone.hwdotspageindicator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

public class HwDotsPageIndicator extends View {
    private HwViewPager viewPager;

    public HwDotsPageIndicator(Context context) {
        super(context);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(HwViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setRtlEnable(boolean enable) {
    }

    public void setScrollDirection(int direction) {
    }
}
