/*
 * Pager adapter over a fixed list of prebuilt page views. The page count is the list size, and
 * each view serves as its own key object.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.List;

/**
 * The pages of the custom makeup pager, one ready-made view each, in order.
 */
public class CustomPagerAdapter extends HwPagerAdapter {
    private final List<View> pages;

    public CustomPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pages.get(position);
        // Adding a view that already has a parent throws, so a page that is still attached is
        // returned as it is and not added again.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }
}
