/*
 * Shows a guide tip card that points at a target view, with an arrow above or below it. The
 * Builder collects the title, content, images, target and placement into a ViewConfig. It then
 * inflates a GuideTipView, copies the config into it, and wraps it in a full-screen FrameLayout
 * that reports taps on the blank area. Once attached, the view fills in its images and text and
 * subscribes to bus orientation events and UI service callbacks. It then places itself beside the
 * target using the target's screen rect, the current orientation and the side offsets. Each
 * orientation change repeats that placement and picks the up or down arrow.
 */
package com.hihonor.camera2.commonui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * The guide tips window.
 */
public class GuideTipView extends LinearLayout implements OnUiTypeChangedCallback, UiStyleChangedCallback {
    /**
     * Milliseconds to wait before the relayout on fold square full displays, during which the card
     * stays INVISIBLE.
     */
    private static final int DELAY_TIME = 700;

    /**
     * Side margin between the card and the view edge; it is also subtracted twice from the parent
     * width to size each tip image.
     */
    protected static final int PHONE_MARGIN_NEAR = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_horizontal_large);
    /**
     * Subtracted together with PHONE_MARGIN_NEAR from the view width to get introCardWidth.
     */
    protected static final int PHONE_MARGIN_FAR = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_horizontal_xlarge);
    /**
     * Default gap between the target and the card, used when marginTarget is -1.
     */
    protected static final int INDICATOR_BOTTOM_MARGIN = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_vertical_middle);
    /**
     * Image height is this fraction of its width, so a 900 px wide image gets (int) (900 * 0.5625)
     * = 506 px.
     */
    private static final float IMAGE_HEIGHT_RATIO = 0.5625f;

    private static final String TAG = "GuideTipView";

    /**
     * When null, placement uses an empty rect and the card counts as left-aligned.
     */
    protected View targetView;
    protected int introCardWidth = 0;
    /**
     * Rotation in degrees (0, 90, 180 or 270), taken from bus orientation events; events carrying
     * -1 never overwrite it.
     */
    protected int orientation = 0;
    /**
     * -1 selects INDICATOR_BOTTOM_MARGIN; any other value is the gap in pixels.
     */
    protected int marginTarget = -1;
    protected RotateLayout rotateLayout; //intro card 主布局
    private LinearLayout imgLayout;
    /**
     * Baseline set on attach and compared in onUiStyleChanged.
     */
    private UiStyle uiStyle = UiStyle.UNKNOWN;

    private int titleResId;
    private int contentResId;
    private List<Pair<Integer, String>> imgResList;
    private String shownPersistName;
    private Location targetViewLocation;
    private Bus bus;

    /**
     * Stays null until the first onUiType call, which is handled differently from later ones.
     */
    private UiType uiType;

    public GuideTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构建Builder类
     */
    public static class Builder {
        /**
         * Filled by the setters and copied into the view by config() inside build().
         */
        protected ViewConfig config;
        protected Context context;
        protected ActionCallback actionCallback;

        /**
         * Builder
         *
         * @param context context
         */
        public Builder(Context context) {
            this.context = context;
            config = new ViewConfig();
        }

        /**
         * 设置回调事件
         *
         * @param callback callback
         * @return Builder
         */
        public Builder setActionCallback(ActionCallback callback) {
            this.actionCallback = callback;
            return this;
        }

        /**
         * setTitleResId
         *
         * @param titleResId resid
         * @return Builder builder
         */
        public Builder setTitleResId(int titleResId) {
            config.titleResId = titleResId;
            return this;
        }

        /**
         * set content id
         *
         * @param contentResId contentResId
         * @return Builder
         */
        public Builder setContentResId(int contentResId) {
            config.contentResId = contentResId;
            return this;
        }

        /**
         * setMarginTarget
         *
         * @param marginTarget marginTarget
         * @return Builder
         */
        public Builder setMarginTarget(int marginTarget) {
            config.marginTarget = marginTarget;
            return this;
        }

        /**
         * set image resource id
         *
         * @param imageResId imageResId
         * @return Builder
         */
        public Builder setImageResId(int imageResId) {
            List<Pair<Integer, String>> imgResList = new ArrayList<>();
            imgResList.add(Pair.create(imageResId, null));
            return setImgList(imgResList);
        }

        /**
         * setImgList
         *
         * @param imgResList imgResList
         * @return Builder
         */
        public Builder setImgList(List<Pair<Integer, String>> imgResList) {
            config.imgResList = imgResList;
            return this;
        }

        /**
         * setShownPersistName
         *
         * @param persistName persistName
         * @return Builder
         */
        public Builder setShownPersistName(String persistName) {
            config.shownPersistName = persistName;
            return this;
        }

        /**
         * set location
         *
         * @param location location
         * @return Builder
         */
        public Builder setTargetViewLocation(Location location) {
            config.targetViewLocation = location;
            return this;
        }

        /**
         * set target view
         *
         * @param targetView targetView
         * @return Builder
         */
        public Builder setTargetView(View targetView) {
            config.targetView = targetView;
            return this;
        }

        /**
         * build
         *
         * @return view
         */
        public View build() {
            // Title and target are optional, but with no context, no images or a content id of 0
            // no view is built and null is returned.
            if (context == null || config.imgResList == null
                    || config.imgResList.size() == 0 || config.contentResId == 0) {
                Logger.e(TAG, "Null context or image, content resource id");
                return null;
            }

            // The frame fills its parent, so taps outside the card land on the frame's listeners.
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            // May be null when the inflated root is not a GuideTipView; the frame is then returned
            // empty, with its listeners still set.
            GuideTipView guideTipView = getGuideTipView();
            if (guideTipView != null) {
                guideTipView.setTag("tip_hint_status_tag");
                // Must run before setViewLayout, which reads targetView, targetViewLocation and
                // marginTarget; orientation is still 0 here.
                guideTipView.config(config);
                guideTipView.setBus(ActivityUtil.getBus(context));
                guideTipView.setViewLayout();
                frameLayout.addView(guideTipView);
            }
            frameLayout.setOnClickListener((view) -> {
                if (actionCallback != null) {
                    actionCallback.onBlankAreaClick();
                }
            });
            // Only ACTION_UP is forwarded. Returning false leaves the event unconsumed, so the
            // click listener above can still fire.
            frameLayout.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_UP && actionCallback != null) {
                    actionCallback.onBlankAreaTouch(event);
                }
                return false;
            });
            return frameLayout;
        }

        protected GuideTipView getGuideTipView() {
            // The fold layout is used only on a fold square full display that is not
            // isTahFullStents.
            int layoutId = (!CustomConfigurationUtil.isFoldProdSquareFullDisp() || UiUtil.isTahFullStents(context))
                    ? R.layout.guide_tip_view : R.layout.guide_tip_fold_view;

            View view = View.inflate(context, layoutId, null);

            return view instanceof GuideTipView ? (GuideTipView) view : null;
        }
    }

    /**
     * Horizontal offset of the view inside the activity, used only for isTahFullStents at 0 or 90
     * degrees. For example, activityWidth 2200 and viewWidth 1600 give 600; every other case gives
     * 0.
     */
    private int getStentsMainLeft() {
        UiData data = UiDataModel.getInstance().getCurrentUiData();
        if (UiUtil.isTahFullStents(getContext())
                && (orientation == 0
                || orientation == 90)) {
            return data.getUiInfo().activityWidth - data.getViewWidth();
        }
        return 0;
    }

    /**
     * Same offset as getStentsMainLeft, but for 180 or 270 degrees, and added to the right margin
     * instead.
     */
    private int getStentsMainRight() {
        UiData data = UiDataModel.getInstance().getCurrentUiData();
        if (UiUtil.isTahFullStents(getContext())
                && (orientation == 180
                || orientation == 270)) {
            return data.getUiInfo().activityWidth - data.getViewWidth();
        }
        return 0;
    }

    /**
     * Defaults match the view's own fields, so an unset value behaves as if the setter was never
     * called.
     */
    protected static class ViewConfig {
        int titleResId = 0;
        int contentResId = 0;
        int marginTarget = -1;
        Location targetViewLocation;
        String shownPersistName = null;
        View targetView = null;
        List<Pair<Integer, String>> imgResList = null;
    }

    /**
     * Item width is parentWidth - 2 * PHONE_MARGIN_NEAR and height follows IMAGE_HEIGHT_RATIO. An
     * empty tip hides the caption. introRadius[0] and introRadius[1] are passed to setRoundRadius
     * in the order (0, 1, 0, 1).
     */
    public static View createTipImageView(Context context, int parentWidth, int imageId, String tip, int[] introRadius) {
        View imgView = View.inflate(context, R.layout.multiple_view_item, null);

        RoundImageView imgTip = imgView.findViewById(R.id.tip_image);
        ViewGroup.LayoutParams layoutParams = imgTip.getLayoutParams();
        layoutParams.width = parentWidth - 2 * PHONE_MARGIN_NEAR;
        layoutParams.height = (int) (layoutParams.width * IMAGE_HEIGHT_RATIO);
        imgTip.setImageResource(imageId);
        HwTextView textView = imgView.findViewById(R.id.tip_content);
        if (TextUtils.isEmpty(tip)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(tip);
        }
        imgTip.setRoundRadius(introRadius[0], introRadius[1], introRadius[0], introRadius[1]);
        return imgView;
    }

    /**
     * Card width is the current view width minus both side margins. For example, 1080 - 24 - 32 =
     * 1024 px.
     */
    protected void config(ViewConfig config) {
        this.targetView = config.targetView;
        this.targetViewLocation = config.targetViewLocation;
        this.marginTarget = config.marginTarget;
        this.contentResId = config.contentResId;
        this.titleResId = config.titleResId;
        this.shownPersistName = config.shownPersistName;
        this.imgResList = config.imgResList;

        this.introCardWidth = UiDataModel.getInstance().getCurrentUiData().getViewWidth()
                - PHONE_MARGIN_NEAR - PHONE_MARGIN_FAR;
    }

    /**
     * 获取target位置
     *
     * @param targetView targetView
     * @return rect
     */
    protected Rect getTargetViewLocation(View targetView) {
        // Starts from the rect returned by DevkitUiUtil.getLocationOnScreen. For an unrotated
        // target, that rect is shifted by the left and top of its local visible rect, so it
        // follows the visible part when the view is clipped. A rotated target keeps the unshifted
        // rect.
        Rect rect = DevkitUiUtil.getLocationOnScreen(targetView);
        Rect tempRect = new Rect();
        targetView.getLocalVisibleRect(tempRect);
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        Logger.logD(TAG, "targetView.LocationOnScreen：" + location[0] + "-"
                + location[1] + " targetView.rotation:"
                + targetView.getRotation() + " viewScreenRect:" + rect
                + " viewLocalRect: " + tempRect);
        if (targetView.getRotation() == 0.0F) {
            rect.left += tempRect.left;
            rect.top += tempRect.top;
            rect.right += tempRect.left;
            rect.bottom += tempRect.top;
        }
        return rect;

    }

    private void setBus(Bus bus) {
        this.bus = bus;
    }

    /**
     * onAttachedToWindow set the parent alpha to 0; restoring it to 1 after the images and text
     * are filled keeps a half-built card from showing.
     */
    private void initView() {
        rotateLayout = findViewById(R.id.content_layout);
        initImage();
        initText();
        setParentViewAlpha(1);
    }

    /**
     * Returns early on a null or empty list, so earlier items are then left in place; otherwise
     * the layout is cleared before rebuilding.
     */
    private void initImage() {
        if (imgResList == null || imgResList.size() == 0) {
            return;
        }
        if (imgLayout == null) {
            imgLayout = findViewById(R.id.tip_introduction_layout);
        }
        imgLayout.removeAllViews();
        // In right-to-left layouts items are read in reverse. Rounding and spacing follow position
        // i rather than the source index, so the leftmost and rightmost items always get the
        // corner radius.
        for (int i = 0; i < imgResList.size(); i++) {
            Pair<Integer, String> tipObj = imgResList.get(
                AppUtil.isLayoutDirectionRtl()
                    ? imgResList.size() - 1 - i
                    : i);
            if (tipObj == null) {
                continue;
            }
            int radius = AppUtil.getDimensionPixelSize(R.dimen.tip_text_magin_dp_6);
            View imgView = createTipImageView(getContext(), introCardWidth, tipObj.first,
                    tipObj.second, new int[]{i == 0 ? radius : 0, i == imgResList.size() - 1 ? radius : 0});
            // Zero width with weight 1 gives every item an equal share of the row; items after the
            // first get a small left gap.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(0,
                    LayoutParams.WRAP_CONTENT, 1.0f);
            if (i > 0) {
                layoutParams.setMargins(AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small),
                        0, 0, 0);
            }
            imgView.setLayoutParams(layoutParams);
            imgLayout.addView(imgView);
        }
    }

    private void initText() {
        HwTextView tvTitle = findViewById(R.id.tip_introduction_title);
        // With a title the content uses the secondary text color; without one it becomes the
        // primary line and uses the primary color.
        boolean hasTitle = titleResId != 0;
        if (hasTitle) {
            tvTitle.setText(titleResId);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        HwTextView tvContent = findViewById(R.id.tip_introduction_content);
        tvContent.setText(contentResId);
        tvContent.setTextColor(AppUtil.getColor(hasTitle
                ? R.color.magic_camera_card_text_secondary : R.color.magic_camera_card_text_primary));

        // The text block is forced to introCardWidth so it lines up with the image row.
        View rootView = findViewById(R.id.tip_introduction_content_parent);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = introCardWidth;
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * Runs after the delay set by setLayoutOrientation: rotates, recomputes the position and
     * arrow, then shows the card that was hidden.
     */
    private void applyLayoutOrientation(int orientation, boolean isAnimation) {
        rotateLayout.setOrientation(orientation, isAnimation);
        setViewLayout();
        initIndicatorLayout();
        setVisibility(View.VISIBLE);
    }

    public interface ActionCallback {
        /**
         * Call back when blank area is clicked
         */
        void onBlankAreaClick();

        /**
         * Call back when blank area is touched
         *
         * @param event touch event
         */
        void onBlankAreaTouch(MotionEvent event);
    }

    /**
     * Only the TAB_BAR location counts; a null location is treated as not in the bar.
     */
    private boolean isTargetViewInIndicatorBar() {
        return targetViewLocation == Location.TAB_BAR;
    }

    private void setIndicatorLayoutParams(View view) {
        LayoutParams layoutParams;
        // LayoutParams here is LinearLayout.LayoutParams. A view whose params are of another type
        // is left unchanged, and so is the arrow when there is no target view.
        if (targetView != null && view.getLayoutParams() instanceof LayoutParams) {
            int indicatorWidth = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
            int indicatorHeight = AppUtil.getDimensionPixelSize(R.dimen.high_light_tip_card_indicator_height);
            layoutParams = new LayoutParams(indicatorWidth, indicatorHeight);
            Rect targetViewRect = getTargetViewLocation(targetView);
            // Target center in view coordinates. Screen left 700, width 100 and a side offset of
            // 600 give 700 + 50 - 600 = 150.
            int targetViewCenter = targetViewRect.left + targetView.getWidth() / 2 - getStentsMainLeft();
            if (isLeftInside()) {
                layoutParams.gravity = Gravity.LEFT;
                // The card starts PHONE_MARGIN_NEAR from the left edge, so this margin centers the
                // arrow under the target. For example, center 150, margin 24 and arrow width 24
                // give 150 - 24 - 12 = 114.
                layoutParams.setMargins(targetViewCenter - PHONE_MARGIN_NEAR - indicatorWidth / 2, 0, 0, 0);
            } else {
                layoutParams.gravity = Gravity.RIGHT;
                // Mirror of the left case, measured from the right edge of the view width.
                layoutParams.setMargins(0, 0, UiDataModel.getInstance().getCurrentUiData().getViewWidth()
                        - targetViewCenter - PHONE_MARGIN_NEAR - indicatorWidth / 2, 0);
            }

            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置指示箭头
     */
    protected void initIndicatorLayout() {
        // If the inflated layout lacks either arrow, no arrow is changed.
        View indicatorDown = findViewById(R.id.indicator_image_down);
        View indicatorUp = findViewById(R.id.indicator_image_up);
        boolean isNullView = indicatorDown == null || indicatorUp == null;
        if (isNullView) {
            return;
        }

        // With isTahFullStents at 90 or 180 degrees the choice is flipped: the up arrow shows
        // unless the target is in the tab bar. Otherwise the up arrow shows only for tab bar
        // targets. Every other case falls through to the down arrow.
        boolean tabAndView = UiUtil.isTahFullStents(getContext())
                && (orientation == 90
                || orientation == 180);
        if (tabAndView) {
            if (!isTargetViewInIndicatorBar()) {
                indicatorUp.setVisibility(View.VISIBLE);
                indicatorDown.setVisibility(View.GONE);
                setIndicatorLayoutParams(indicatorUp);
                return;
            }
        } else if (isTargetViewInIndicatorBar()) {
            indicatorUp.setVisibility(View.VISIBLE);
            indicatorDown.setVisibility(View.GONE);
            setIndicatorLayoutParams(indicatorUp);
            return;
        }

        indicatorUp.setVisibility(View.GONE);
        indicatorDown.setVisibility(View.VISIBLE);
        setIndicatorLayoutParams(indicatorDown);
    }


    /**
     * Compares the target's horizontal center, minus the left offset, with half the view width. A
     * center of 300 in a 1080 px view is below 540, so the card aligns left. With no target the
     * result is true.
     */
    protected boolean isLeftInside() {
        if (null == targetView) {
            return true;
        }
        Rect rect = getTargetViewLocation(targetView);
        int targetViewCenter = rect.left + targetView.getWidth() / 2;
        UiData uiData = UiDataModel.getInstance().getCurrentUiData();
        boolean left = (targetViewCenter - getStentsMainLeft()) < uiData.getViewWidth() / 2;
        return left;
    }

    /**
     * Both side margins include the offsets from getStentsMainLeft and getStentsMainRight, so the
     * card stays inside the shifted view.
     */
    protected void setViewLayout() {
        FrameLayout.LayoutParams layoutParams
                = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        Rect rect = targetView == null ? new Rect() : getTargetViewLocation(targetView);
        int leftMargin = PHONE_MARGIN_NEAR + getStentsMainLeft();
        int rightMargin = PHONE_MARGIN_NEAR + getStentsMainRight();
        // A caller-set gap of 0 is kept; only -1 falls back to the default.
        int targetMargin = marginTarget == -1 ? INDICATOR_BOTTOM_MARGIN : marginTarget;
        int topMargin;
        int bottomMargin;
        boolean isRotated = orientation == 90 || orientation == 180;

        // Place the card below the target for tab bar targets, above otherwise; rotation swaps the sides
        if (isTargetViewInIndicatorBar() != isRotated) {
            // The card's top sits targetMargin below the target; a target bottom of 400 with a gap
            // of 20 gives a top margin of 420.
            topMargin = rect.bottom + targetMargin;
            if (isLeftInside()) {
                layoutParams.setMargins(leftMargin, topMargin, 0, 0);
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            } else {
                layoutParams.setMargins(0, topMargin, rightMargin, 0);
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            }
        } else {
            // The distance from the view bottom to the target top, plus the gap. A view height of
            // 2000, a target top of 1800 and a gap of 20 give 220, so the card ends 20 px above
            // the target.
            bottomMargin = UiDataModel.getInstance().getCurrentUiData().getViewHeight() - rect.top + targetMargin;
            if (!isLeftInside()) {
                layoutParams.setMargins(0, 0, rightMargin, bottomMargin);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            } else {
                layoutParams.setMargins(leftMargin, 0, 0, bottomMargin);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            }
        }

        setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hides the wrapping frame until initView sets the alpha back to 1; if the data check
        // below fails, it stays at 0.
        setParentViewAlpha(0);
        if (imgResList != null && imgResList.size() > 0 && contentResId > 0) {
            initView();
        } else {
            Logger.e(TAG, "Init data error, imgResList=" + imgResList
                    + ",contentResId=" + contentResId + ",titleResId=" + titleResId);
        }
        if (bus != null) {
            // Because onOrientationChanged is a sticky subscriber, registering delivers the last
            // posted orientation right away.
            bus.register(this);
        }
        // Applies the orientation held at this point without animation. Because of the -1 check in
        // setLayoutOrientation, this may still be the initial 0.
        setLayoutOrientation(orientation, false);
        UiServiceInterface uiService = ActivityUtil.getUiService(getContext());
        // Read before the callbacks are added so the first onUiStyleChanged has a baseline to
        // compare against.
        uiStyle = BaseUiModel.from(getContext()).getCurrentUiStyle();
        if (uiService != null) {
            uiService.addUiTypeCallback(this);
            uiService.addUiStyleChangedCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes each registration made on attach, so neither the bus nor the UI service keeps
        // calling this detached view.
        super.onDetachedFromWindow();
        if (bus != null) {
            bus.unregister(this);
        }
        UiServiceInterface uiService = ActivityUtil.getUiService(getContext());
        if (uiService != null) {
            uiService.removeUiTypeCallback(this);
            uiService.removeUiStyleChangedCallback(this);
        }
    }

    /**
     * Ignores -1. rotateLayout is looked up here too because initView may not have run. On fold
     * square full displays the card is hidden and fully relaid out after DELAY_TIME; otherwise
     * only the rotation and arrow are updated, without recomputing the card position.
     */
    private void setLayoutOrientation(int orientation, boolean isAnimation) {
        if (orientation == -1) {
            return;
        }
        if (rotateLayout == null) {
            rotateLayout = findViewById(R.id.content_layout);
        }
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            // Hide until the delayed relayout has been applied
            setVisibility(View.INVISIBLE);
            postDelayed(() -> applyLayoutOrientation(orientation, isAnimation), DELAY_TIME);
        } else {
            rotateLayout.setOrientation(orientation, isAnimation);
            initIndicatorLayout();
        }
    }

    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        // An event carrying -1 is dropped, keeping the previous orientation.
        if (event.getOrientationChanged() == -1) {
            return;
        }
        orientation = event.getOrientationChanged();
        setLayoutOrientation(orientation, true);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // In screen reader mode the card takes focus each time it becomes visible, so its text is
        // reached first.
        if (visibility == View.VISIBLE && AppUtil.isInScreenReadMode()) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
        }
    }

    @Override
    public void onUiStyleChanged(UiStyle style, boolean isAnimation) {
        // A real style change asks the UI service to hide the full-screen view; a repeat of the
        // current style only re-applies the orientation with animation.
        if (uiStyle != style) {
            ActivityUtil.getUiService(getContext()).hideFullScreenView();
            uiStyle = style;
        } else {
            setLayoutOrientation(orientation, true);
        }
    }

    @Override
    public void onUiType(UiType uiType, boolean isAnimation) {
        // The first call writes "true" under shownPersistName in the "persist_never_restore"
        // store. Later calls hide the card when the type changes, without removing it.
        if (this.uiType == null) {
            PreferencesUtil.writeString("persist_never_restore", shownPersistName, "true");
        } else {
            if (this.uiType != uiType) {
                setVisibility(View.INVISIBLE);
            }
        }
        this.uiType = uiType;
    }

    /**
     * The int is used as an alpha value (0 or 1) on the parent, which for built cards is the
     * Builder's FrameLayout, so the whole overlay fades together.
     */
    private void setParentViewAlpha(int visibility) {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setAlpha(visibility);
        }
    }
}
