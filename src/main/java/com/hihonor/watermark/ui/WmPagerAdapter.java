/*
 * Supplies watermark item pages to a pager, taking each page view from the manager and handing the
 * item back for release when the pager drops it. getCount reads the watermark count for the
 * manager's current category from the file processor, unless the zero-count flag forces an empty
 * pager. Pager indices pass through getPosition, which mirrors them when reverse mode is on, so
 * instantiateItem and destroyItem address the manager with the same item index.
 */
package com.hihonor.watermark.ui;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.watermark.manager.WmManager;
import com.hihonor.watermark.ui.baseview.viewpager.WmBasePagerAdapter;
import com.hihonor.watermark.wmdata.WmFileProcessor;

import javax.annotation.Nonnull;

public class WmPagerAdapter extends WmBasePagerAdapter {
    /**
     * When true, getPosition mirrors pager indices so the last item shows first; starts false and
     * changes only through setBeReverse.
     */
    private boolean beReverse;
    private Context context;
    /**
     * Forces getCount to 0 whatever the stored watermark count is.
     */
    private boolean isCountZero;
    private WmManager manager;
    private WmPager pager;

    public WmPagerAdapter(Context context, WmManager wmManager, WmPager wmPager, boolean z) {
        this.context = context;
        this.manager = wmManager;
        this.pager = wmPager;
        this.isCountZero = z;
        this.beReverse = false;
    }

    @Override // com.hihonor.watermark.ui.baseview.viewpager.WmBasePagerAdapter
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        if (viewGroup != null && (obj instanceof View)) {
            viewGroup.removeView((View) obj);
        }
        int position = getPosition(i);
        // The item the pager reports as current keeps its resources even though its view was
        // removed; a negative position, which a mirrored index gives once the count drops to or
        // below it, is skipped.
        if (position >= 0 && position != this.pager.getCurrentItemIfNeedReverse()) {
            this.manager.releaseItem(position);
        }
    }

    @Override // com.hihonor.watermark.ui.baseview.viewpager.WmBasePagerAdapter
    public int getCount() {
        if (this.isCountZero) {
            return 0;
        }
        // The count is asked for on every call, so a category change shows up the next time the
        // pager reads it.
        return WmFileProcessor.getInstance().getWatermarkCount(this.context, this.manager.getCurrentCategory());
    }

    public boolean getIsCountZero() {
        return this.isCountZero;
    }

    @Override // com.hihonor.watermark.ui.baseview.viewpager.WmBasePagerAdapter
    public int getItemPosition(Object obj) {
        return -2;
    }

    /**
     * Example with a count of 5 and reverse on: pager index 0 maps to item 4 and index 4 to item
     * 0. The count is read on each call, so the mapping follows category changes.
     */
    public int getPosition(int i) {
        if (this.beReverse) {
            return (getCount() - 1) - i;
        }
        return i;
    }

    @Override // com.hihonor.watermark.ui.baseview.viewpager.WmBasePagerAdapter
    public Object instantiateItem(@Nonnull ViewGroup viewGroup, int i) {
        int position = getPosition(i);
        ViewGroup itemView = this.manager.getItemView(position);
        if (viewGroup != null) {
            // Inserted at child index 0 rather than appended.
            viewGroup.addView(itemView, 0);
        }
        return itemView;
    }

    @Override // com.hihonor.watermark.ui.baseview.viewpager.WmBasePagerAdapter
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as the key object, so an identity check
        // matches them.
        return view == obj;
    }

    @Override // com.hihonor.watermark.ui.baseview.viewpager.WmBasePagerAdapter
    public Parcelable saveState() {
        return null;
    }

    public void setBeReverse(boolean z) {
        this.beReverse = z;
    }

    public void setIsCountZero(boolean z) {
        this.isCountZero = z;
    }
}
