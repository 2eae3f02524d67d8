/*
 * Static helpers that compute more-menu sizes from dimension resources, screen size, the
 * orientation and UI type held by UiDataModel, and indicator bar rectangles. The menu is laid out
 * three items per line. getMaxMoreMenuLines picks a pager height for the device kind and
 * orientation and divides it by the item container size. The item count and line count helpers
 * build on that limit. The phone margins feed the phone pager height, and the pad left container
 * width feeds the rotated pad pager height.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.more;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;

import uiinfo.UiInfoProvider;

import java.util.List;
import java.util.Locale;

public class MoreMenuUtils {
    private static final String TAG = MoreMenuUtils.class.getSimpleName();

    public MoreMenuUtils() {
    }

    /**
     * The item container width doubles as the line height, and a zero dimension returns 3 so the
     * division below never divides by zero. Phone, and tah full stents at 0 or 180, use the phone
     * height; tah full uses its own height. Other types use the pad height at 0 or 180, and
     * otherwise more_menu_height_pad minus the two pad margins.
     */
    public static int getMaxMoreMenuLines(Context context) {
        int moreMenuLineHeight = AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_container_width);
        if (moreMenuLineHeight == 0) {
            return 3;
        }
        int maxHeight = 0;
        UiType currentUiType = UiDataModel.getInstance().getUiInfo().uiType;
        if (currentUiType == UiType.PHONE || (UiUtil.isTahFullStents(context)
                && UiDataModel.getInstance().getOrientation() % 180 == 0)) {
            maxHeight = getMoreMenuViewPagerHeightPhone(context);
        } else if (currentUiType == UiType.TAH_FULL) {
            maxHeight = getMoreMenuViewPagerHeightTahFull();
        } else if (UiDataModel.getInstance().getOrientation() % 180 == 0) {
            maxHeight = getMoreMenuViewPagerHeightPad();
        } else {
            maxHeight = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                    - AppUtil.getDimensionPixelSize(R.dimen.more_menu_pad_horizontal_left_margin)
                    - AppUtil.getDimensionPixelSize(R.dimen.more_menu_pad_horizontal_right_margin);
        }
        // Integer division already truncates, so 1000 / 300 gives 3 lines, and a height below one
        // line gives 0.
        return (int) Math.floor(maxHeight / moreMenuLineHeight);
    }

    /**
     * Three items per line, so 4 lines allow 12 items.
     */
    public static int getMoreMenuCount(Context context) {
        return getMaxMoreMenuLines(context) * 3;
    }

    /**
     * Lines needed for the items, capped at the maximum; null gives 0, and 7 items give ceil(7 /
     * 3.0) = 3 lines.
     */
    public static int getMoreMenuLines(Context context, List<MoreMenuItem> modeItems) {
        if (modeItems == null) {
            return 0;
        }
        int moreMenuLines = (int) Math.ceil(modeItems.size() / 3.0);
        int maxLines = getMaxMoreMenuLines(context);
        if (moreMenuLines > maxLines) {
            return maxLines;
        }
        return moreMenuLines;
    }

    /**
     * Three item columns wide.
     */
    public static int getMoreMenuViewPagerWidth() {
        return AppUtil.getDimensionPixelSize(R.dimen.more_menu_item_container_width) * 3;
    }

    /**
     * At 0 or 180 the height is the screen height minus the top and bottom pad margins; otherwise
     * it is the pad left container width minus twice the drag tip height.
     */
    public static int getMoreMenuViewPagerHeightPad() {
        int height = 0;
        if (UiDataModel.getInstance().getOrientation() % 180 == 0) {
            height = AppUtil.getScreenHeight() - AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_bottom_margin_pad)
                    - AppUtil.getDimensionPixelSize(R.dimen.more_menu_bottom_bottom_margin_pad);
        } else {
            height = MoreMenuUtils.getPadLeftContainerWidth(AppUtil.getContext())
                    - AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height) * 2;
        }
        return height;
    }

    /**
     * Screen width minus twice the top margin, truncated to int after the float subtraction.
     */
    public static int getMoreMenuViewPagerHeightTahFull() {
        float topMargin = AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_bottom_margin) * 2;
        return (int) (AppUtil.getScreenWidth() - topMargin);
    }

    /**
     * Screen height left between the phone top and bottom pager margins.
     */
    public static int getMoreMenuViewPagerHeightPhone(Context context) {
        int topMargin = vpTopMarginPhone(context);
        int bottomMargin = vpBottomMarginPhoneOrStentsVertical(context);
        Logger.d(TAG, " topMargin: " + topMargin + " bottomMargin: " + bottomMargin);
        return AppUtil.getScreenHeight() - topMargin - bottomMargin;
    }

    /**
     * The width is the uppercased text measured with the view's text size and its typeface in
     * normal style, capped at mode_edit_mode_bar_width_pad. The view is then measured at exactly
     * that width, which also updates its own measured size. At 0 or 180 the height is the measured
     * height; otherwise it is the smaller of measured width and height.
     */
    public static Size getTextViewSize(TextView textView) {
        Size size;
        Paint textPaint = new Paint();
        textPaint.setTextSize(textView.getTextSize());
        textPaint.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
        int itemWidth = Math.min((int) textPaint.measureText(textView.getText().toString().toUpperCase(Locale.ENGLISH)),
                AppUtil.getDimensionPixelSize(R.dimen.mode_edit_mode_bar_width_pad));
        // the height spec allows the largest size a measure spec can carry
        textView.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST));

        if (UiDataModel.getInstance().getOrientation() % 180 == 0) {
            size = new Size(itemWidth, textView.getMeasuredHeight());
        } else {
            int itemHeight = (textView.getMeasuredWidth() > textView.getMeasuredHeight())
                    ? textView.getMeasuredHeight() : textView.getMeasuredWidth();
            size = new Size(itemWidth, itemHeight);
        }
        return size;
    }

    /**
     * Notch height plus the icon, spacing and drag tip dimensions stacked above the pager.
     */
    public static int vpTopMarginPhone(Context context) {
        int topMargin = UiInfoProvider.getUiInfo(context).notchHeight
                + AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width)
                + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2)
                + AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height)
                + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        return topMargin;
    }

    /**
     * For phones, and for tah full stents at 0, the margin is the distance from the indicator bar
     * top to the screen bottom. Phones use the phone-style rect at 0, and stents use the current
     * indicator bar rect. Otherwise it is the tah full stents indicator bar bottom at the current
     * orientation. Every case adds xxlarge vertical spacing and subtracts small horizontal
     * spacing.
     */
    public static int vpBottomMarginPhoneOrStentsVertical(Context context) {
        int bottomMargin;
        int orientation = UiDataModel.getInstance().getOrientation();
        if (UiDataModel.getInstance().getUiInfo().uiType == UiType.PHONE) {
            bottomMargin = AppUtil.getScreenHeight()
                    - BaseUiModel.from(context).getContainerRect(UiStyle.PHONE, Location.INDICATOR_BAR, 0).top
                    + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xxlarge)
                    - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small);
        } else if (UiUtil.isTahFullStents(context) && orientation == 0) {
            bottomMargin = AppUtil.getScreenHeight()
                    - BaseUiModel.from(context).getIndicatorBarRect().get().top
                    + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xxlarge)
                    - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small);
        } else {
            bottomMargin = BaseUiModel.from(context).getContainerRect(UiStyle.TAH_FULL_STENTS,
                    Location.INDICATOR_BAR, orientation).bottom
                    + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xxlarge)
                    - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small);
        }
        return bottomMargin;
    }

    /**
     * Indicator bar rect for orientation 0, logged before it is returned.
     */
    public static Rect getPadIndicatorBarRect(Context context) {
        Rect indicatorRect = BaseUiModel.from(context)
                .getContainerRect(Location.INDICATOR_BAR, 0);
        Logger.d(TAG, "getPadIndicatorBarRect: " + indicatorRect);
        return indicatorRect;
    }

    /**
     * Three icon widths with two horizontal gaps between them.
     */
    public static int getPadItemBarWidth() {
        int padItemBarWidth = AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width) * 3
                + 2 * AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_xlarge);
        return padItemBarWidth;
    }

    /**
     * Sum of the spacing, icon, text margin and drag tip heights above the pad pager.
     */
    public static int getPadVpMarginTop() {
        int topMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large)
                + AppUtil.getDimensionPixelSize(R.dimen.more_menu_top_icon_width)
                + AppUtil.getDimensionPixelSize(R.dimen.menu_edit_text_margin)
                + AppUtil.getDimensionPixelSize(R.dimen.more_menu_drap_tip_height)
                + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
        return topMargin;
    }

    /**
     * Sum of the point, restore-default and spacing heights below the pad pager.
     */
    public static int getPadVpMarginBottom() {
        int bottomMargin = AppUtil.getDimensionPixelSize(R.dimen.mode_edit_point_height)
                + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle)
                + AppUtil.getDimensionPixelSize(R.dimen.more_edit_restore_default_height)
                + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small)
                + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        return bottomMargin;
    }

    /**
     * Space beside the indicator bar for the current UI style and orientation. At 270 it is the
     * rect's top, and at 90 the screen height minus its bottom. At 180 it is more_menu_height_pad
     * minus the rect's right; at 0 or any other angle, more_menu_height_pad minus the screen width
     * plus its left.
     */
    public static int getPadLeftContainerWidth(Context context) {
        int orientation = UiDataModel.getInstance().getOrientation();
        Rect indicatorRect = BaseUiModel.from(context).getContainerRect(UiDataModel.getInstance().getCurrentUiStyle(),
                Location.INDICATOR_BAR, orientation);
        Logger.d(TAG, "getPadLeftContainerWidth indicatorRect: " + indicatorRect + " orientation: " + orientation);
        int containerWidth = 0;
        switch (orientation) {
            case 270:
                containerWidth = indicatorRect.top;
                break;
            case 90:
                containerWidth = AppUtil.getScreenHeight() - indicatorRect.bottom;
                break;
            case 180:
                containerWidth = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad)
                        - indicatorRect.right;
                break;
            case 0:
            default:
                // Example: more_menu_height_pad 800, screen width 2560 and indicator left 2400
                // give 800 - 2560 + 2400 = 640.
                containerWidth = AppUtil.getDimensionPixelSize(R.dimen.more_menu_height_pad) - AppUtil.getScreenWidth()
                        + indicatorRect.left;
                break;
        }
        return containerWidth;
    }
}
