/*
 * Builds a strip of clip items, one inflated view per clip, inside a LinearLayout, positions it on
 * screen and tracks the selected clip. Orientation events from the activity bus, received once
 * registerBus is called, together with the fold and stents display checks, choose between
 * layoutDefault and layoutForOrientation. layoutDefault gives a horizontal strip anchored at the
 * bottom; layoutForOrientation places the strip beside the footer bar, vertical at 0 and 180, with
 * 180 done by rotating the views. A global layout listener keeps rerunning updateLayout until the
 * params settle, then makes the container visible. Static helpers update an item's text, bitmap,
 * frame or preview rotation by child index, so setClipCount must run first. Clicks are throttled
 * for 500 ms and reported through OnSelectedListener.
 */
package com.hihonor.camera2.shared.story.ui;

import logging.DebugLogger;

import support.LogMessageBuilder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LayoutDirection;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.RotateHelper;

import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

public final class ClipsTimeAxis implements View.OnClickListener {
    private static final String TAG = ClipsTimeAxis.class.getSimpleName();
    /**
     * Gap between adjacent items, applied as a margin on every item except the last.
     */
    private static final int clipSpacing = AppUtil.dpToPixel(12);
    /**
     * Thickness of the strip: used as the height in horizontal layouts and as the width in
     * vertical ones.
     */
    private static final int clipViewHeight =
            AppUtil.getDimensionPixelSize(R.dimen.story_clips_view_height);
    private Context context;
    private LinearLayout container;
    private FrameLayout.LayoutParams containerParams;
    private RotateHelper rotateHelper;
    /**
     * True when the latest orientation event was not the replay from registration; passed on to
     * RotateHelper.
     */
    private boolean orientationChanged;
    /**
     * Half the difference between the strip thickness and the frame height, used to nudge margins
     * in layoutForOrientation. For example, 60 px and 48 px give 6.
     */
    private int offset = 0;
    private OnSelectedListener selectedListener;
    /**
     * -1 means no clip is selected.
     */
    private int selectedIndex = -1;
    private boolean clickable = true;
    /**
     * Used only as a throttle marker: message 1 stays queued for 500 ms after an accepted click.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int orientation = 0;
    private boolean busRegistered = false;
    /**
     * Set when the 180-degree layout rotates the views, so later layouts know to undo it through
     * resetRotation.
     */
    private boolean rotated = false;
    /**
     * Last value passed to updateLayout; it steers onOrientationChanged and the stents background
     * choice.
     */
    private boolean tahFullStentsFlag = false;  //悬停或者折叠焦点屏全屏预览模式
    /**
     * Threshold that fitTextSize compares against the measured text width: the frame height minus
     * 1.5 dp.
     */
    private int maxTextHeight =
            AppUtil.getDimensionPixelSize(R.dimen.time_axis_frame_height) - AppUtil.dpToPixel(1.5f);
    private int singleLine = 1;
    private int multiLine = 2;

    public ClipsTimeAxis(Context context) {
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setTag("\u0073\u0074\u006f\u0072\u0079\u005f\u0063\u006c\u0069\u0070\u0073\u005f\u0070\u0072\u006f\u0067\u0072\u0065\u0073\u0073\u005f\u0076\u0069\u0065\u0077");
        // The initial params. onGlobalLayout reads their width and bottom margin to decide when
        // layout is settled.
        containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, clipViewHeight);
        container.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // Stays hidden until the global layout listener finds valid params.
        container.setVisibility(View.GONE);

        // RotateHelper supplies rotation values, and each one is applied to every item's preview
        // image.
        rotateHelper = new RotateHelper(rotationValue ->
                setClipRotation(ClipsTimeAxis.this, rotationValue));
        // Example: a strip height of 60 px and a frame height of 48 px give (60 - 48) * 0.5 = 6.
        offset = (int) ((clipViewHeight - AppUtil.getDimensionPixelSize(R.dimen.time_axis_frame_height)) * 0.5f);
    }

    /**
     * The flag stops a second register call on the bus. Because the subscriber is sticky, the last
     * orientation event is delivered on registration.
     */
    public static void registerBus(ClipsTimeAxis thiz) {
        if (!thiz.busRegistered) {
            ActivityUtil.getBus(thiz.context).register(thiz);
            thiz.busRegistered = true;
        }
    }

    /**
     * Child index lookup: an index outside the children makes getChildAt return null, which is
     * logged and ignored.
     */
    public static void setClipTimerText(ClipsTimeAxis thiz, int index, String text) {
        final View parent = thiz.container.getChildAt(index);
        if (parent == null) {
            Logger.w(TAG, "setClipTimerText failed, index=" + index);
            return;
        }
        final View view = parent.findViewById(R.id.clip_timer);
        // In screen-reader mode the timer is hidden from accessibility and the preview gets a
        // 1-based description, so index 0 is announced as clip 1.
        if (AppUtil.isInScreenReadMode()) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            final View preview = parent.findViewById(R.id.clip_preview);
            if (preview != null) {
                preview.setContentDescription(String.format(Locale.ENGLISH,
                    Objects.requireNonNull(AppUtil.getString(R.string.accessibility_story_clip_desc)),
                    index + 1));
            }
        }
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            // Unchanged text is skipped, so visibility and text fitting rerun only on a real
            // change.
            if (!Objects.equals(textView.getText().toString(), text)) {
                textView.setText(text);
                view.setVisibility(View.VISIBLE);
                thiz.fitTextSize((TextView) view);
                Logger.i(TAG, "set time axis text for " + view + " as " + text + " seconds");
            }
        }
    }

    public static void unregisterBus(ClipsTimeAxis thiz) {
        if (thiz.busRegistered) {
            ActivityUtil.getBus(thiz.context).unregister(thiz);
            thiz.busRegistered = false;
        }
    }


    /**
     * Runs after every layout pass. WRAP_CONTENT is -2, which is non-zero, so on fold-square
     * displays the width test passes with any params built here. On other displays it keeps
     * calling updateLayout(false) until a non-zero bottom margin results, then shows the strip and
     * stops listening.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if ((CustomConfigurationUtil.isFoldProdSquareFullDisp() && containerParams.width != 0)
                    || containerParams.bottomMargin != 0) {
                container.setVisibility(View.VISIBLE);
                container.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            } else {
                updateLayout(false);
            }
        }
    };


    /**
     * Rotates only each item's preview, not the item itself; this is the target of the
     * RotateHelper callback.
     */
    public static void setClipRotation(ClipsTimeAxis thiz, int rotation) {
        final int childCount = thiz.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            thiz.container.getChildAt(i).findViewById(R.id.clip_preview)
                    .setRotation(rotation);
        }
    }

    /**
     * Shows the frame only on the item at the selected position, so -1 hides every frame.
     */
    public static void setClipFrameVisible(ClipsTimeAxis thiz, int selected) {
        final int childCount = thiz.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View parent = thiz.container.getChildAt(i);
            if (parent == null) {
                Logger.w(TAG, "setClipTimerText failed, index=" + selected);
                continue;
            }
            final View view = parent.findViewById(R.id.clip_frame);
            if (view != null) {
                view.setVisibility(selected == i ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static void setClipBitmap(ClipsTimeAxis thiz, int index, Bitmap bitmap) {
        final View parent = thiz.container.getChildAt(index);
        if (parent == null) {
            Logger.w(TAG, "setClipBitmap failed, index=" + index);
            return;
        }

        final View view = parent.findViewById(R.id.clip_preview);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        final View timerView = parent.findViewById(R.id.clip_timer);
        // The timer shows only when there is no bitmap, so passing null clears the preview and
        // brings the timer back.
        timerView.setVisibility(bitmap == null ? View.VISIBLE : View.GONE);
        if (timerView instanceof TextView && timerView.getVisibility() == View.VISIBLE) {
            thiz.fitTextSize((TextView) timerView);
        }
    }

    /**
     * 恢复时间轴显示的默认值
     */
    private void resetRotation() {
        // Undoes the 180-degree rotation applied by layoutForOrientation, on the container and on
        // each item.
        container.setRotation(0);
        final int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = container.getChildAt(i);
            if (view != null) {
                view.setRotation(0);
            }
        }
        rotated = false;
    }

    /**
     * Measures the text at the body4 size to choose one or two lines, then sets the final body3
     * size. For example, text measuring wider than maxTextHeight gets two lines.
     */
    private void fitTextSize(TextView timeText) {
        final String text = timeText.getText().toString();
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtil.getDimensionPixelSize(R.dimen.clip_text_size_body4));
        timeText.setMaxLines(timeText.getPaint().measureText(text) > maxTextHeight ? multiLine : singleLine);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtil.getDimensionPixelSize(R.dimen.magic_text_size_body3));
    }

    /**
     * Attaches this click listener to each item and picks its background. It also puts the spacing
     * margin on the trailing side, right in LTR and left in RTL, so the gap falls between items in
     * reading order.
     */
    private void applyItemStyle() {
        final int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = container.getChildAt(i);
            if (child == null) {
                continue;
            }
            child.setOnClickListener(this);
            final Drawable background;
            if (UiUtil.isTahFullStents(context)) {
                // In stents style the plain background is used at 0 or 180, after a real
                // horizontal switch, or when tahFullStentsFlag is set; otherwise the full_dark
                // variant is used.
                background = (orientation % 180 == 0 || UiDataModel.getInstance().getTahFullStentsUiData().isRealHorizontalSwitch() || tahFullStentsFlag) ?
                        context.getDrawable(R.drawable.bg_story_time_axis_item) :
                        context.getDrawable(R.drawable.bg_story_time_axis_item_full_dark);
            } else if (UiUtil.isFlipStentsUiStyle(context) && !LogMessageBuilder.isEnabled()) {
                background = context.getDrawable(R.drawable.bg_story_time_axis_item_full_dark);
            } else {
                background = context.getDrawable(R.drawable.bg_story_time_axis_item);
            }
            child.setBackground(background);
            if (i != childCount - 1) {
                final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    if (AppUtil.isLayoutDirectionRtl()) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(clipSpacing, 0, 0, 0);
                    } else {
                        ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, clipSpacing, 0);
                    }
                }
            }
        }
    }

    /**
     * Styling for the layoutForOrientation layouts. At 0 and 180 the strip is vertical, so items
     * get the full_dark background and a bottom gap. At 270 the gap goes on the left to match the
     * RTL direction set there, and at 90 on the right.
     */
    private void applyItemStyleRotated(int orientation) {
        final int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = container.getChildAt(i);
            if (child == null) {
                continue;
            }
            child.setOnClickListener(this);
            if (orientation % 180 == 0) {
                child.setBackground(context.getDrawable(R.drawable.bg_story_time_axis_item_full_dark));
            } else {
                child.setBackground(context.getDrawable(R.drawable.bg_story_time_axis_item));
            }
            if (i != childCount - 1) {
                final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    if (orientation % 180 == 0) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0, clipSpacing);
                    } else if (orientation == 270) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(clipSpacing, 0, 0, 0);
                    } else {
                        ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, clipSpacing, 0);
                    }
                }
            }
        }
    }

    /**
     * @return 时间轴的高度
     */
    public final int getTimeAxisHeight(boolean ignoreStents) {
        // Returns the distance from a bar's edge to the bottom of the screen, which layoutDefault
        // uses as its bottom margin.
        final Size screenSize = UiInfo.getDeviceScreenSize(context);
        final Size fullScreenSize;
        final Rect locationRect;
        final Rect locationRect1;
        if (!UiUtil.isTahFullStents(context) || ignoreStents) {
            final int[] loc = new int[2];
            final UiServiceInterface uiService = ActivityUtil.getUiService(context);
            // If no UiServiceImpl is found, loc stays at 0 and the result is the full screen
            // height.
            if (uiService instanceof UiServiceImpl) {
                ((UiServiceImpl) uiService).getContainerManager().getContainer(Location.INDICATOR_BAR)
                        .getView().getLocationOnScreen(loc);
            }
            // Example: a screen 2400 px tall with the indicator bar at y=2000 gives 400, so the
            // strip sits just above that bar.
            return screenSize.getHeight() - loc[1];
        } else {
            fullScreenSize = UiInfo.getDeviceScreenSize(context);
            locationRect = BaseUiModel.from(context).getContainerRect(UiStyle.TAH_FULL_STENTS,
                    Location.INDICATOR_BAR, orientation);
            locationRect1 =BaseUiModel.from(context).getContainerRect(UiStyle.TAH_FULL_STENTS,
                    Location.FOOTER_BAR, orientation);
        }
        // Stents case: the bar rectangle for the current orientation gives the distance. At 90 and
        // 180 the strip thickness is also subtracted; any other orientation returns 0.
        switch (orientation) {
            case 0:
                return fullScreenSize.getHeight() - locationRect.top;

            case 90:
                return fullScreenSize.getHeight() - locationRect1.bottom - clipViewHeight;

            case 180:
                return fullScreenSize.getHeight() - locationRect.bottom - clipViewHeight;

            case 270:
                return fullScreenSize.getHeight() - locationRect1.top;

            default:
                return 0;
        }
    }


    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final LinearLayout getContainer() {
        return container;
    }

    /**
     * Rebuilds every item, so per-index helpers only work after this call.
     */
    public final void setClipCount(int count) {
        container.removeAllViews();
        for (int i = 0; i < count; i++) {
            // With the container as root, each inflate appends one item to it.
            View.inflate(container.getContext(), R.layout.time_axis_item, container);
        }
        // Fold-square displays outside the full stents style use the rotated styling; every other
        // case uses the default styling.
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp() &&
                BaseUiModel.from(context).getCurrentUiStyle() != UiStyle.TAH_FULL_STENTS) {
            applyItemStyleRotated(orientation);
        } else {
            applyItemStyle();
        }
    }

    public final void setClickable(boolean enable) {
        DebugLogger.log("setClickable ", enable, TAG);
        clickable = enable;
    }

    /**
     * 时间轴点击事件回调，如果视图处于不可用状态则忽略
     */
    @Override
    public final void onClick(View v) {
        // While disabled through setClickable(false), clicks are dropped.
        if (!clickable) {
            Logger.d(TAG, "onClick ignored, view is disabled");
            return;
        }
        // Throttle: a click at t=0 is accepted, one at 300 ms is dropped, and one at 600 ms is
        // accepted again.
        if (handler.hasMessages(1)) {
            Logger.i(TAG, "time axis click ignore");
            return;
        }
        handler.sendEmptyMessageDelayed(1, 500L);
        if (selectedListener != null) {
            // Selection is updated before the listener runs, so getSelectedIndex already returns
            // the new index inside the callback.
            final int index = container.indexOfChild(v);
            if (index >= 0) {
                selectIndex(index);
                selectedListener.onSelected(index);
            }
        }
    }

    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged changed) {
        // The event replayed on registration gives false, so RotateHelper can treat it differently
        // from a real turn.
        orientationChanged = !changed.isProducedByRegisterCall();
        if (rotateHelper != null) {
            rotateHelper.setRotation(changed.getOrientationChanged(), orientationChanged);
        }
        // Stored before layout, because both layout paths and applyItemStyle read this field.
        this.orientation = changed.getOrientationChanged();
        if (UiUtil.isTahFullStents(context)) {
            if (!tahFullStentsFlag) {
                layoutDefault();
            } else {
                layoutForOrientation(this.orientation);
            }
        } else {
            if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
                layoutForOrientation(this.orientation);
            } else {
                layoutDefault();
            }
        }
    }

    /**
     * Records the full-stents flag. Fold-square displays get the oriented layout unless they are
     * in stents style without fullStents; everything else gets the default layout, and in stents
     * style the items are then recoloured.
     */
    public final void updateLayout(boolean fullStents) {
        this.tahFullStentsFlag = fullStents;
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp() &&
                (!UiUtil.isTahFullStents(context) || fullStents)) {
            final RotateHelper rotateHelper = this.rotateHelper;
            if (rotateHelper != null) {
                rotateHelper.setRotation(orientation, orientationChanged);
            }
            layoutForOrientation(this.orientation);
        } else {
            layoutDefault();
            if (UiUtil.isTahFullStents(context) && container != null) {
                final int count = container.getChildCount();
                for (int i = 0; i < count; i++) {
                    final View view = container.getChildAt(i);
                    if (view == null) {
                        continue;
                    }
                    // Operator precedence makes this fullStents ? isVertical : (rotationOffset !=
                    // 0 && no real horizontal switch). For example, fullStents false at 90 with no
                    // switch gives true, which selects the full_dark background.
                    final int rotationOffset = orientation % 180;
                    boolean isVertical = rotationOffset == 0;
                    boolean isPortraitMode =
                            fullStents ? isVertical : rotationOffset != 0
                                    && !UiDataModel.getInstance().getTahFullStentsUiData().isRealHorizontalSwitch();
                    if (!isPortraitMode) {
                        view.setBackground(context.getDrawable(R.drawable.bg_story_time_axis_item));
                    } else {
                        view.setBackground(context.getDrawable(R.drawable.bg_story_time_axis_item_full_dark));
                    }
                }
            }
        }
    }

    public final void setOnSelectedListener(OnSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * A repeated index returns early. The frame update is posted to the main thread, so callers
     * need not be on it.
     */
    public final void selectIndex(int index) {
        if (selectedIndex == index) {
            return;
        }
        selectedIndex = index;
        HandlerThreadUtil.runOnMainThread(() -> setClipFrameVisible(this, index));
    }

    /**
     * Each branch replaces containerParams, which onGlobalLayout then reads. An orientation other
     * than 0, 90, 180 or 270 matches no case and leaves the layout unchanged.
     */
    private void layoutForOrientation(int orientation) {
        switch (orientation) {
            case 0:
                container.setLayoutDirection(LayoutDirection.LOCALE);
                containerParams = new FrameLayout.LayoutParams(clipViewHeight, FrameLayout.LayoutParams.WRAP_CONTENT);
                containerParams.gravity = Gravity.CENTER_VERTICAL;
                final Rect locationRect = BaseUiModel.from(context)
                        .getContainerRect(UiStyle.TAH_FULL, Location.FOOTER_BAR, orientation);
                // Puts the vertical strip left of the footer bar. For example, footer.left 1800,
                // spacing 40, strip 60 and offset 6 give 1800 - 40 - 60 + 6 = 1706.
                containerParams.setMargins(locationRect.left - AppUtil.
                         getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_xlarge) - clipViewHeight + offset, 0, 0, 0);
                container.setLayoutParams(containerParams);
                container.setOrientation(LinearLayout.VERTICAL);
                container.setGravity(Gravity.CENTER_HORIZONTAL);
                applyItemStyleRotated(orientation);
                if (rotated) {
                    resetRotation();
                }
            break;

            case 90:
                container.setLayoutDirection(LayoutDirection.LTR);
                containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, clipViewHeight);
                containerParams.gravity = Gravity.CENTER_HORIZONTAL;
                final Rect locationRect1 = BaseUiModel.from(context)
                        .getContainerRect(UiStyle.TAH_FULL, Location.FOOTER_BAR, orientation);
                // At 90 the horizontal strip goes below the footer bar, shifted up by offset.
                containerParams.setMargins(0, locationRect1.bottom +
                        AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large) - offset, 0, 0);
                container.setLayoutParams(containerParams);
                container.setOrientation(LinearLayout.HORIZONTAL);
                container.setGravity(Gravity.CENTER_VERTICAL);
                applyItemStyleRotated(orientation);
                if (rotated) {
                    resetRotation();
                }
            break;

            case 180:
                // Subtracting the locale direction from 1 flips it: LTR (0) becomes RTL (1) and
                // RTL becomes LTR.
                container.setLayoutDirection(1 - TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
                containerParams = new FrameLayout.LayoutParams(clipViewHeight, FrameLayout.LayoutParams.WRAP_CONTENT);
                containerParams.gravity = Gravity.CENTER_VERTICAL;
                final Rect locationRect2 = BaseUiModel.from(context)
                        .getContainerRect(UiStyle.TAH_FULL, Location.FOOTER_BAR, orientation);
                containerParams.setMargins(locationRect2.right +
                         AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large) - offset, 0, 0, 0);
                container.setLayoutParams(containerParams);
                container.setOrientation(LinearLayout.VERTICAL);
                container.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);
                container.setGravity(Gravity.CENTER_HORIZONTAL);
                applyItemStyleRotated(orientation);

                // The container and each item are turned 180 degrees. Setting rotated lets the
                // other layouts undo this.
                rotated = true;
                container.setRotation(180);
                final int childCount3 = container.getChildCount();
                for (int i = 0; i < childCount3; i++) {
                    final View view = container.getChildAt(i);
                    if (view != null) {
                        view.setRotation(180);
                    }
                }
            break;

            case 270:
                // RTL direction makes the items run from the opposite side at 270, which matches
                // the left-side gap set in applyItemStyleRotated.
                container.setLayoutDirection(LayoutDirection.RTL);
                containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, clipViewHeight);
                containerParams.gravity = Gravity.CENTER_HORIZONTAL;
                final Rect locationRect3 = BaseUiModel.from(context)
                        .getContainerRect(UiStyle.TAH_FULL, Location.FOOTER_BAR, orientation);
                // At 270 the strip goes above the footer bar, clear of it by the strip thickness
                // and the spacing, and shifted down by offset.
                containerParams.setMargins(0, locationRect3.top - clipViewHeight -
                         AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large) + offset, 0, 0);
                container.setLayoutParams(containerParams);
                container.setOrientation(LinearLayout.HORIZONTAL);
                container.setGravity(Gravity.CENTER_VERTICAL);
                applyItemStyleRotated(orientation);
                if (rotated) {
                    resetRotation();
                }
            break;
        }
    }

    /**
     * Bottom-centred horizontal strip whose bottom margin comes from getTimeAxisHeight(false). Any
     * 180-degree rotation left from layoutForOrientation is undone.
     */
    public final void layoutDefault() {
        containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, clipViewHeight);
        containerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        containerParams.setMargins(0, 0, 0, getTimeAxisHeight(false));
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setLayoutDirection(LayoutDirection.LOCALE);
        applyItemStyle();
        if (rotated) {
            resetRotation();
        }
    }


    /**
     * Receives the 0-based child index of the clicked item, already stored as the selection.
     */
    public interface OnSelectedListener {
        void onSelected(int index);
    }
}
