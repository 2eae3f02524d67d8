/*
 * A RecyclerView adapter for panel items that hands view creation, binding and view-type choice to
 * an InitData strategy. It keeps the item list itself, along with a set of ObservableField layout
 * values (view-holder size, mirrored orientation, anti-color flag, unit item size) that bound
 * layouts read. Setting the UI style or orientation recomputes the view-holder width and height
 * and the mirrored view orientation. For merging units, notifyDataChanged also resizes from the
 * child count of the first level-2 item. Static binding adapters set child margins, parent layout
 * params, background and text colors and text auto-sizing; several of them use View.post so their
 * work runs after the view is measured. setInitData must come before setUiStyle, setOrientation,
 * notifyDataChanged or onCreateViewHolder, because those call into initData without a null check.
 */
package com.hihonor.camera2.ui.container.panel.view;

import static com.hihonor.camera2.ui.deviceadapter.UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_LARGE;
import static com.hihonor.camera2.ui.deviceadapter.UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_SMALL;
import static com.hihonor.camera2.ui.deviceadapter.UiDesignData.PANEL_ITEM_DISTANCE_LEVEL2_VERTICAL;
import static com.hihonor.camera2.ui.deviceadapter.UiDesignData.PANEL_VIEW_HEIGHT;
import static com.hihonor.camera2.ui.deviceadapter.UiDesignData.PANEL_VIEW_HEIGHT_FLIP;
import static com.hihonor.camera2.ui.deviceadapter.UiDesignData.PANEL_VIEW_WIDTH;
import static com.hihonor.camera2.ui.deviceadapter.UiDesignData.PANEL_VIEW_WIDTH_FLIP;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.function.smartcapturescene.CircleColorAnimator;
import com.hihonor.camera2.ui.container.panel.model.PanelItemData;
import com.hihonor.camera2.ui.container.panel.model.PanelItemDataLevel2;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.FullscreenSizeUtil;
import com.hihonor.camera2.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * D is the item type held in itemDataList and passed unchanged to the InitData callbacks;
 * instanceof checks against the panel model classes pick out level-2 and plain items.
 */
public class PanelRecyclerViewAdapter<D> extends RecyclerView.Adapter<PanelRecyclerViewAdapter.ImageHolder> {
    private static final String TAG = "PanelRecyclerViewAdapter";

    /**
     * Count used when the list is empty or its first item is not a PanelItemDataLevel2.
     */
    public static final int MERGING_UNIT_DEFAULT_NUM = 1;
    /**
     * Unit counts at or below this get the large horizontal gap; larger counts get the small one.
     * Both list() and getMergingUnitLength apply this rule.
     */
    public static final int MERGING_UNIT_GAP_THRESHOLD_NUM = 3;
    public static final int MERGING_UNIT_GAP_THRESHOLD_NUM_FLIP = 4;
    public static final int MERGING_UNIT_GAP_THRESHOLD_NUM_TAH_FULL = 5;
    public static final int MERGING_UNIT_GAP_THRESHOLD_NUM_VERTICAL = 4;
    public static final int MERGING_UNIT_GAP_THRESHOLD_NUM_LEVEL1 = 4;
    public static final int MERGING_UNIT_GAP_THRESHOLD_NUM_VERTICAL_LEVEL1 = 5;
    /**
     * Final list that notifyDataChanged refills in place; getItemDataList hands out this live
     * instance rather than a copy.
     */
    private final List<D> itemDataList = new ArrayList<>();
    private final Context context;
    /**
     * Only getItemViewType and onBindViewHolder null-check this; the other paths dereference it
     * directly.
     */
    private InitData<D> initData;

    private UiType uiType;

    /**
     * Holder width and height start at 1 and are rewritten by updateViewHolderLayoutInter or its
     * merging-unit variant on each style or orientation change.
     */
    private ObservableField<Integer> viewHolderWidth = new ObservableField<>(1);

    private ObservableField<Integer> viewHolderHeight = new ObservableField<>(1);

    private ObservableField<Integer> viewWidth = new ObservableField<>(1);

    private ObservableField<Integer> viewHeight = new ObservableField<>(1);

    /**
     * Holds the orientation after 90 and 270 are swapped, while the orientation field keeps the
     * raw value.
     */
    private ObservableField<Integer> viewOrientation = new ObservableField<>(0);

    private ObservableField<Integer> orientation = new ObservableField<>(0);

    private ObservableField<Boolean> antiColor = new ObservableField<>(false);

    private ObservableField<Integer> LinearLayoutOrientation = new ObservableField<>(0);

    /**
     * Set by notifyDataChanged from the child count of level-2 items or from the size of a plain
     * list.
     */
    private ObservableField<Integer> unitItemSize = new ObservableField<>(0);

    private ObservableField<UiStyle> uiStyle = new ObservableField<>(UiStyle.UNKNOWN);

    /**
     * Written as a side effect of the holder-layout computation; a style that falls into the
     * default branch leaves the previous value in place.
     */
    private boolean isHorizontal = false;

    public PanelRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Public entry point to the same overflow check that updateTextTypeUniformWithConfiguration
     * posts.
     */
    public static void ellipsizeOverflowingText(TextView textView, String text) {
        ellipsizeIfOverflowing(textView, text);
    }

    /**
     * Estimates rendered height as the tight bounds height of one line. If the measured text is
     * wider than the view, it assumes exactly two lines plus line spacing. Example: bounds 30,
     * spacing 4 and wide text give 30*2+4=64. A null view, empty text or null paint yields 0.
     */
    private static float getStringHeight(TextView textView, String text) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return 0;
        }
        Paint textPaint = textView.getPaint();
        if (textPaint == null) {
            return 0;
        }

        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Adds the padding below the descent to the padding above the ascent (top minus ascent is
        // not positive, so its negation adds), giving the space outside the glyph extents.
        float lineSpace = fontMetrics.bottom - fontMetrics.descent - (fontMetrics.top - fontMetrics.ascent);
        float textHeight = rect.height();
        float totalLineWidth = textPaint.measureText(text);
        // Before layout the width is 0, so any non-empty text counts as wrapping onto two lines.
        boolean lineOver = totalLineWidth > textView.getWidth();
        if (lineOver) {
            textHeight = textHeight * 2 + lineSpace;
        }
        return textHeight;
    }

    private static void ellipsizeIfOverflowing(TextView textView, String text) {
        // Fall back to a single ellipsized line when the estimated text height exceeds the view height
        float measuredHeight = textView.getHeight();
        float expectedHeight = getStringHeight(textView, text);

        if (expectedHeight > measuredHeight) {
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @BindingAdapter(value = {"setUiStyle", "setOrientation", "setLinearLayoutOrientation", "setUnitItemSize"},
            requireAll = true)
    public static void list(View view, UiStyle uiStyle, int orientation, int linearLayoutOrientation, int unitSize) {
        // Difference between the panel's long and short sides; in landscape, half of it is added
        // to the horizontal margin.
        int reduceWidth = PANEL_VIEW_HEIGHT - PANEL_VIEW_WIDTH;
        int itemDistanceVertical = PANEL_ITEM_DISTANCE_LEVEL2_VERTICAL / 2;
        int itemDistanceHorizontal = (unitSize <= MERGING_UNIT_GAP_THRESHOLD_NUM
                ? PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_LARGE
                : PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_SMALL) / 2;
        // Switching on a null enum throws, so uiStyle must be non-null here.
        switch (uiStyle) {
            case PAD:
            case PC_DESK:
                // At 90 or 270 the horizontal margin becomes reduceWidth/2 plus half the vertical
                // gap and the vertical margin drops to 0. Other angles keep the vertical half-gap
                // and zero the horizontal one.
                if (orientation == 90 || orientation == 270) {
                    itemDistanceHorizontal = reduceWidth / 2 + itemDistanceVertical;
                    itemDistanceVertical = 0;
                } else {
                    itemDistanceHorizontal = 0;
                }
                break;
            // Portrait keeps the size-based horizontal half-gap; in both orientations the vertical
            // margin is 0.
            case PHONE:
            case TAH_FULL_STENTS:
                if (orientation == 90 || orientation == 270) {
                    itemDistanceHorizontal = reduceWidth / 2 + itemDistanceVertical;
                }
                itemDistanceVertical = 0;
                break;
            case TAH_FULL:
                if (orientation == 90 || orientation == 270) {
                    itemDistanceHorizontal = reduceWidth / 2 + itemDistanceVertical;
                    itemDistanceVertical = 0;
                } else {
                    itemDistanceHorizontal = 0;
                }
                break;
            case FLIP_STENTS:
                if (orientation == 90 || orientation == 270) {
                    itemDistanceHorizontal = reduceWidth / 2 + itemDistanceVertical;
                }
                itemDistanceVertical = 0;
                break;
            // FLIP uses its own panel dimensions and always the small gap, so unitSize has no
            // effect here.
            case FLIP:
                if (orientation == 90 || orientation == 270) {
                    reduceWidth = PANEL_VIEW_HEIGHT_FLIP - PANEL_VIEW_WIDTH_FLIP;
                    itemDistanceHorizontal =
                        reduceWidth / 2 + PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_SMALL / 2;
                    itemDistanceVertical = 0;
                } else {
                    itemDistanceHorizontal = PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_SMALL / 2;
                    itemDistanceVertical = 0;
                }
                break;
            // Unknown styles get zero margins on every side.
            default:
                itemDistanceHorizontal = 0;
                itemDistanceVertical = 0;
                break;
        }
        updateLinerLayoutItemMargin(view, itemDistanceHorizontal, itemDistanceVertical);
    }

    @BindingAdapter(value = {"setViewAntiColorUiStyle", "setViewAntiColorOrientation", "setViewAntiColorValue",
            "setViewPreviewLayoutInfo"}, requireAll = true)
    public static void setAntiColor(View view, UiStyle uiStyle, int orientation, boolean antiColor,
            ViewLayoutInfo viewLayoutInfo) {
        view.post(new Runnable() {
            public void run() {
                int closeDarkColor = R.color.custom_camera_color_circle_button_dark;
                float previewRatio = BaseUiModel.from(view.getContext()).getPreviewRatio();
                // The ratio counts as fill-screen when Util.floatEqual accepts it against 1.0 with
                // the 0.05 tolerance passed here.
                boolean isFillScreen = Util.floatEqual(previewRatio, 1.0f, 0.05f);
                int selectedColor;

                // The tah-full-stents branch covers a preview that is shown as full screen without
                // having a ratio of 1.0.
                if ((isFillScreen || (UiUtil.isTahFullStents(view.getContext())
                        && FullscreenSizeUtil.isShownAsFullScreen(view.getContext(), previewRatio)))
                        && !antiColor && (uiStyle == UiStyle.PHONE || uiStyle == UiStyle.TAH_FULL_STENTS)) {
                    selectedColor = view.getContext().getColor(closeDarkColor);
                } else if (!UiUtil.isFlipStentsUiStyle(view.getContext())) {
                    selectedColor =
                            view.getContext().getColor(R.color.custom_camera_color_circle_button_large);
                } else {
                    int largeColor = R.color.custom_camera_color_circle_button_large;
                    int color = antiColor ? largeColor : closeDarkColor;
                    selectedColor = view.getContext().getColor(color);
                }
                // An existing background drawable is recolored through CircleColorAnimator; a view
                // without one just gets a flat color.
                Drawable background = view.getBackground();
                if (background != null) {
                    CircleColorAnimator.applyBackgroundColor(selectedColor, view);
                } else {
                    view.setBackgroundColor(selectedColor);
                }
            }
        });
    }

    @BindingAdapter(value = {"setTextViewAntiColorUiStyle"}, requireAll = true)
    public static void setAntiTextColor(final TextView view, UiStyle uiStyle) {
        view.post(new Runnable() {
            public void run() {
                if (uiStyle == UiStyle.FLIP) {
                    view.setTextColor(view.getContext().getColor(R.color.magic_color_text_primary_dark));
                }
            }
        });
    }

    @BindingAdapter(value = {"setUiStyle", "setOrientation", "setAntiColorValue", "setViewPreviewLayoutInfo",
            "setViewRefresh"}, requireAll = true)
    public static void setOpenOrCloseBtnBg(View view, UiStyle uiStyle, int orientation, boolean antiColor,
            ViewLayoutInfo viewLayoutInfo, int viewRefresh) {
        view.post(new Runnable() {
            public void run() {
                int selectedColor;
                if (FunctionBarUtils.isInThePreviewArea(view, viewLayoutInfo.transitionRect())
                        || antiColor) {
                    selectedColor =
                        view.getContext().getColor(R.color.custom_camera_color_circle_button_large);
                } else {
                    selectedColor =
                        view.getContext().getColor(R.color.custom_camera_color_circle_button_dark);
                }
                // Same recolor rule as setAntiColor: animate an existing background, or set a flat
                // color.
                Drawable background = view.getBackground();
                if (background != null) {
                    CircleColorAnimator.applyBackgroundColor(selectedColor, view);
                } else {
                    view.setBackgroundColor(selectedColor);
                }
            }
        });
    }

    @BindingAdapter(value = {"setParentViewLayoutUiStyle", "setParentViewLayoutOrientation"}, requireAll = true)
    public static void setRecyclerViewLayout(View view, UiStyle uiStyle, int orientation) {
        int layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int layoutHeight = ViewGroup.LayoutParams.MATCH_PARENT;

        switch (uiStyle) {
            case PAD:
            case PC_DESK:
                if (orientation == 90 || orientation == 270) {
                    layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                break;
            case PHONE:
            case TAH_FULL_STENTS:
            case FLIP_STENTS:
                layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case TAH_FULL:
                if (orientation == 90 || orientation == 270) {
                    layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                break;
            case FLIP:
                layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            // Unknown styles keep MATCH_PARENT in both directions.
            default:
                break;
        }
        ViewGroup parentView = null;
        if (view.getParent() instanceof ViewGroup) {
            parentView = (ViewGroup) view.getParent();
        }
        // A detached view or a non-ViewGroup parent leaves the layout untouched.
        if (parentView == null) {
            Log.d(TAG, "setRecyclerViewLayout: UiMark == null");
            return;
        }

        // Changes the parent's existing params object in place rather than setting a new one.
        ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
        layoutParams.width = layoutWidth;
        layoutParams.height = layoutHeight;
    }

    /**
     * A no-op unless the view is a LinearLayout; only children whose params are
     * LinearLayout.LayoutParams get margins, with the same value on left and right and on top and
     * bottom.
     */
    private static void updateLinerLayoutItemMargin(View view, int leftAndRight, int topAndBottom) {
        LinearLayout linear = null;
        if (view instanceof LinearLayout) {
            linear = (LinearLayout) view;
        }
        if (linear == null) {
            return;
        }
        int itemCount = linear.getChildCount();

        for (int i = 0; i < itemCount; i++) {
            View itemView = linear.getChildAt(i);

            ViewGroup.LayoutParams layoutParamsChild = itemView.getLayoutParams();

            if (layoutParamsChild instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParamsChild).setMargins(
                        leftAndRight, topAndBottom, leftAndRight, topAndBottom);
            }
        }
    }

    /**
     * Sets the text with uniform auto sizing and ellipsizes it
     * when it cannot be completely displayed.
     *
     * @param view view
     * @param item item
     */
    @BindingAdapter(value = {"updateTextTypeUniformWithConfiguration"}, requireAll = true)
    public static void updateTextTypeUniformWithConfiguration(
            TextView view, String item) {
        view.setText(item);
        // Caps the text at two lines before auto-sizing, so the shrink is computed for a two-line
        // box.
        view.setMaxLines(2);
        view.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Uniform auto-size between the min and normal function-bar text sizes, stepping by 1dp
        // converted to pixels.
        view.setAutoSizeTextTypeUniformWithConfiguration(
                AppUtil.getDimensionPixelSize(R.dimen.function_bar_min_text_size),
                AppUtil.getDimensionPixelSize(R.dimen.function_bar_text_size),
                AppUtil.dpToPixel(1),
                TypedValue.COMPLEX_UNIT_PX);
        view.setEllipsize(TextUtils.TruncateAt.END);
        // Posted so width and height are measured; text still too tall after auto-sizing then
        // falls back to one ellipsized line.
        view.post(() -> ellipsizeIfOverflowing(view, item));
    }

    /**
     * Merging units size one holder to span a whole group of children; other items use the
     * single-panel size.
     */
    private void updateViewHolderLayout(UiStyle uiStyle, int orientation) {
        if (getInitData().isMergingUnit()) {
            updateViewHolderLayoutInterMergingUnit(uiStyle, orientation);
        } else {
            updateViewHolderLayoutInter(uiStyle, orientation);
        }
    }

    /**
     * Computes single-item holder size from PANEL_VIEW_WIDTH by PANEL_VIEW_HEIGHT. Phone-like
     * styles at 90 or 270 mark horizontal and swap width and height. PAD and PC_DESK mark
     * horizontal at 0 or 180 and keep the sizes, swapping them otherwise. So each of these swaps
     * at 90 or 270, even though isHorizontal is set the opposite way.
     */
    private void updateViewHolderLayoutInter(UiStyle uiStyle, int orientation) {
        int width = PANEL_VIEW_WIDTH;
        int height = PANEL_VIEW_HEIGHT;
        switch (uiStyle) {
            case PHONE:
            case TAH_FULL_STENTS:
            case FLIP_STENTS:
            case TAH_FULL:
                if (orientation == 90 || orientation == 270) {
                    setHorizontal(true);
                } else {
                    setHorizontal(false);
                }
                if (isHorizontal) {
                    int temp = width;
                    width = height;
                    height = temp;
                }
                break;
            case PAD:
            case PC_DESK:
                if (orientation == 0 || orientation == 180) {
                    setHorizontal(true);
                } else {
                    setHorizontal(false);
                }
                if (isHorizontal) {
                    break;
                } else {
                    int temp = width;
                    width = height;
                    height = temp;
                }
                break;
            case FLIP:
                if (orientation == 90 || orientation == 270) {
                    setHorizontal(true);
                } else {
                    setHorizontal(false);
                }
                // FLIP takes its sizes from the flip constants instead of swapping the shared
                // ones.
                if (isHorizontal) {
                    width = PANEL_VIEW_HEIGHT_FLIP;
                    height = PANEL_VIEW_WIDTH_FLIP;
                } else {
                    width = PANEL_VIEW_WIDTH_FLIP;
                    height = PANEL_VIEW_HEIGHT_FLIP;
                }
                break;
            // Unknown styles keep the base size and leave isHorizontal as it was.
            default:
                break;
        }
        viewHolderWidth.set(width);
        viewHolderHeight.set(height);
    }

    /**
     * Like the single-item layout, but one side becomes the whole unit's length. Example: PHONE at
     * 0 keeps height PANEL_VIEW_HEIGHT and sets width to getMergingUnitLength(false). At 90 the
     * width is the vertical unit length and the height is PANEL_VIEW_WIDTH.
     */
    private void updateViewHolderLayoutInterMergingUnit(UiStyle uiStyle, int orientation) {
        int width = PANEL_VIEW_WIDTH;
        int height = PANEL_VIEW_HEIGHT;
        switch (uiStyle) {
            case PHONE:
            case TAH_FULL_STENTS:
            case FLIP_STENTS:
                if (orientation == 90 || orientation == 270) {
                    setHorizontal(true);
                } else {
                    setHorizontal(false);
                }
                if (isHorizontal) {
                    int temp = getMergingUnitLength(true);
                    height = width;
                    width = temp;
                } else {
                    width = getMergingUnitLength(false);
                }
                break;
            case TAH_FULL:
                if (orientation == 90 || orientation == 270) {
                    setHorizontal(true);
                } else {
                    setHorizontal(false);
                }
                if (isHorizontal) {
                    int temp = getMergingUnitLength(true);
                    height = width;
                    width = temp;
                } else {
                    // TAH_FULL portrait stacks the unit along the height using the vertical
                    // length, keeping width PANEL_VIEW_WIDTH.
                    height = getMergingUnitLength(true);
                }
                break;
            case PAD:
            case PC_DESK:
                if (orientation == 0 || orientation == 180) {
                    setHorizontal(true);
                } else {
                    setHorizontal(false);
                }
                // PAD horizontal (0 or 180) grows the height; at other angles the height becomes
                // PANEL_VIEW_WIDTH and the width the unit length.
                if (isHorizontal) {
                    height = getMergingUnitLength(true);
                } else {
                    int temp = getMergingUnitLength(true);
                    height = width;
                    width = temp;
                }
                break;
            case FLIP:
                if (orientation == 90 || orientation == 270) {
                    setHorizontal(true);
                } else {
                    setHorizontal(false);
                }
                if (isHorizontal) {
                    width = getMergingUnitLengthInFlip(true);
                    height = PANEL_VIEW_WIDTH_FLIP;
                } else {
                    width = getMergingUnitLengthInFlip(false);
                    height = PANEL_VIEW_HEIGHT_FLIP;
                }
                break;
            default:
                break;
        }
        // Only logs, since this method is reached only when isMergingUnit is true.
        if (getInitData().isMergingUnit()) {
            Logger.d(TAG, "updateViewHolderLayoutInterMergingUnit:UiMark (getInitData().isMergingUnit()");
        }
        viewHolderWidth.set(width);
        viewHolderHeight.set(height);
    }

    /**
     * Mirrors 90 and 270 degree orientations for the view.
     *
     * @param uiStyle     the type of ui style
     * @param orientation the angle of orientation
     */
    private void updateViewOrientation(UiStyle uiStyle, int orientation) {
        switch (uiStyle) {
            case PAD:
            case PC_DESK:
                if (orientation == 90) {
                    orientation = 270;
                } else if (orientation == 270) {
                    orientation = 90;
                }
                break;
            case PHONE:
            case TAH_FULL_STENTS:
            case FLIP_STENTS:
            case FLIP:
            case TAH_FULL:
                if (orientation == 90) {
                    orientation = 270;
                } else if (orientation == 270) {
                    orientation = 90;
                }
                break;
            // Unknown styles reset the view orientation to 0 whatever the input; known styles swap
            // 90 and 270 and keep 0 and 180.
            default:
                orientation = 0;
                break;
        }
        // Only viewOrientation gets the mirrored value; the orientation field was already set to
        // the raw angle by the caller.
        getViewOrientation().set(orientation);
    }

    /**
     * Length of a unit of count items, each adding one side length plus one gap. Example with
     * count 3, horizontal: 3*PANEL_VIEW_WIDTH + 3*LARGE. With count 4: 4*PANEL_VIEW_WIDTH +
     * 4*SMALL. Vertical: count*PANEL_VIEW_HEIGHT + count*VERTICAL. This matches list() giving each
     * child half a gap on both sides.
     */
    private int getMergingUnitLength(boolean isVertical) {
        int count = getMergingUnitNum();
        return (isVertical ? PANEL_VIEW_HEIGHT : PANEL_VIEW_WIDTH) * count
                + (isVertical
                ? PANEL_ITEM_DISTANCE_LEVEL2_VERTICAL
                : (count <= MERGING_UNIT_GAP_THRESHOLD_NUM
                ? PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_LARGE
                : PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_SMALL))
                * count;
    }

    /**
     * The flip unit always uses the small gap, whatever the count.
     */
    private int getMergingUnitLengthInFlip(boolean isVertical) {
        int count = getMergingUnitNum();
        return (isVertical ? PANEL_VIEW_HEIGHT_FLIP : PANEL_VIEW_WIDTH_FLIP) * count
                + (PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_SMALL)
                * count;
    }

    /**
     * Reads only the first list item; a level-2 first item yields its child count, which is 0 for
     * an empty child list and then gives a unit length of 0.
     */
    private int getMergingUnitNum() {
        int count = MERGING_UNIT_DEFAULT_NUM;
        if (this.itemDataList.size() > 0) {
            D data = this.itemDataList.get(0);
            if (data instanceof PanelItemDataLevel2) {
                count = ((PanelItemDataLevel2) data).getItemDataList().get().size();
            }
        }
        return count;
    }

    public ObservableField<Boolean> getAntiColor() {
        return this.antiColor;
    }

    public void setAntiColor(boolean antiColor) {
        this.antiColor.set(antiColor);
    }

    public InitData<D> getInitData() {
        return initData;
    }

    public void setInitData(InitData<D> initData) {
        this.initData = initData;
    }

    @Override
    public int getItemCount() {
        return itemDataList.size();
    }

    public List<D> getItemDataList() {
        return itemDataList;
    }

    @Override
    public int getItemViewType(int position) {
        if (getInitData() != null) {
            return getInitData().getItemViewType(this.itemDataList, position);
        }
        return 0;
    }

    public ObservableField<Integer> getLinearLayoutOrientation() {
        return this.LinearLayoutOrientation;
    }

    /**
     * Only stores the value; holder sizes are not recomputed.
     */
    public void setLinearLayoutOrientation(int orientation) {
        this.LinearLayoutOrientation.set(orientation);
    }

    public ObservableField<Integer> getOrientation() {
        return this.orientation;
    }

    /**
     * Recomputes holder size and view orientation with the current style, which starts as UNKNOWN
     * and then hits the default branches. A null Integer fails when unboxed for those calls.
     */
    public void setOrientation(Integer orientation) {
        this.orientation.set(orientation);
        updateViewHolderLayout(this.uiStyle.get(), orientation);
        updateViewOrientation(this.uiStyle.get(), orientation);
    }

    public ObservableField<UiStyle> getUiStyle() {
        return this.uiStyle;
    }

    /**
     * Uses the stored orientation (initially 0), so setUiStyle and setOrientation can be called in
     * either order and both end with the same result.
     */
    public void setUiStyle(UiStyle uiStyle) {
        this.uiStyle.set(uiStyle);
        updateViewHolderLayout(uiStyle, this.orientation.get());
        updateViewOrientation(uiStyle, this.orientation.get());
    }

    public ObservableField<Integer> getUnitItemSize() {
        return unitItemSize;
    }

    public ObservableField<Integer> getViewHeight() {
        return this.viewHeight;
    }

    public void setViewHeight(int height) {
        this.viewHeight.set(height);
    }

    public ObservableField<Integer> getViewHolderHeight() {
        return this.viewHolderHeight;
    }

    public ObservableField<Integer> getViewHolderWidth() {
        return this.viewHolderWidth;
    }

    public ObservableField<Integer> getViewOrientation() {
        return this.viewOrientation;
    }

    public ObservableField<Integer> getViewWidth() {
        return this.viewWidth;
    }

    public void setViewWidth(int width) {
        this.viewWidth.set(width);
    }

    public boolean isHorizontal() {
        return isHorizontal;
    }

    /**
     * Normally set by the layout computation; a value set from outside is overwritten on the next
     * style or orientation change.
     */
    public void setHorizontal(boolean horizontal) {
        isHorizontal = horizontal;
    }

    public void setUiType(UiType uiType) {
        this.uiType = uiType;
    }

    /**
     * Replaces the adapter data and notifies the change.
     *
     * @param data data
     */
    public void notifyDataChanged(List<D> data) {
        // data must be non-null because its size is logged first.
        Logger.i(TAG, "notifyDataChanged " + data.size());
        this.itemDataList.clear();
        this.itemDataList.addAll(data);
        // RecyclerView is told to rebind before the merging size is recomputed; the bound layouts
        // then see the new ObservableField values as they change.
        notifyDataSetChanged();
        // Merging sizes depend on the new first item's child count, so they are refreshed after
        // the list is replaced.
        if (getInitData().isMergingUnit()) {
            updateViewHolderLayout(this.uiStyle.get(), this.orientation.get());
        }
        // Each level-2 item overwrites the size with its child count, so the last one wins: [L2
        // with 3 children, L2 with 5] gives 5. The first plain PanelItemData sets the size to the
        // whole list's length and stops. Empty data leaves the value unchanged.
        for (D d : data) {
            if (d instanceof PanelItemDataLevel2) {
                PanelItemDataLevel2 dataLevel2 = (PanelItemDataLevel2) d;
                this.unitItemSize.set(dataLevel2.getItemDataList().get().size());
                continue;
            }
            if (d instanceof PanelItemData) {
                this.unitItemSize.set(data.size());
                break;
            }
        }
    }

    /**
     * setItemViewSize
     *
     * @param size size
     */
    public void setItemViewSize(Size size) {
        // Fills the view width and height observables that bound layouts read.
        getViewWidth().set(size.getWidth());
        getViewHeight().set(size.getHeight());
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        // Without InitData a holder is left unbound.
        if (getInitData() != null) {
            getInitData().onBindViewHolder(holder, position, this.itemDataList, this);
        }
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.d(TAG, "onCreateViewHolder:viewType: " + viewType);
        // Wraps whatever view InitData builds for this view type; initData must already be set.
        return new ImageHolder(getInitData().onCreateViewHolder(parent, viewType));
    }

    /**
     * Plain holder with no cached child views; binding code finds what it needs through itemView.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageHolder(@NonNull View view) {
            super(view);
        }

    }

    /**
     * View initialization data interface
     *
     * @param <D> the generic type
     */
    public interface InitData<D> {
        /**
         * onCreateViewHolder
         *
         * @param parent viewGroup
         * @param type   type
         * @return View
         */
        View onCreateViewHolder(@NonNull ViewGroup parent, int type);

        /**
         * onBindViewHolder
         *
         * @param holder   holder
         * @param position position
         * @param data     data
         * @param adapter  adapter
         */
        void onBindViewHolder(@NonNull ImageHolder holder, int position, List<D> data,
                PanelRecyclerViewAdapter<D> adapter);

        /**
         * get item view type
         *
         * @param itemDataList item data list
         * @param ordialPostion position
         * @return view type
         */
        int getItemViewType(List<D> itemDataList, int ordialPostion);

        /**
         * isMergingUnit
         *
         * @return boolean
         */
        default boolean isMergingUnit() {
            // Non-merging by default, so holders get single-item sizes and notifyDataChanged skips
            // the size recompute.
            return false;
        }

        /**
         * notifyDataInsert
         *
         * @param data          data
         * @param list          list
         * @param ordialIndex   index
         * @param isMergingUnit whether the data is a merging unit
         * @param adapter       adapter
         */
        default void notifyDataInsert(D data, List<D> list, int ordialIndex, boolean isMergingUnit,
                PanelRecyclerViewAdapter<D> adapter) {}
    }
}
