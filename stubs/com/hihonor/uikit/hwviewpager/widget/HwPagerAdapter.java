// Stand-in for the device's UI kit pager adapter
// com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter: androidx's PagerAdapter does the work; a
// page that is a view is taken off its pager when it is destroyed.

package com.hihonor.uikit.hwviewpager.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public abstract class HwPagerAdapter extends PagerAdapter {
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }
}
