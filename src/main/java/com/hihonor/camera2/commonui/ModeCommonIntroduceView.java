/*
 * Shows an introduction panel for a camera mode. It is built from one or more CommonIntroduceInfo
 * entries, and each entry is inflated into a layout chosen by its type; with several entries the
 * pages go into a view pager with a dots indicator. setCommonIntroduceInfo builds the views.
 * Attaching to a window fills them with images, video and text and registers a hint button
 * listener with the tip screen area. Detaching stops video, clears images, closes asset
 * descriptors and resets the layout inputs. The listener supplies the hint button top margin,
 * orientation and UI type, and once all three are known, updateLayout sizes the panel and its
 * image areas for the current device style.
 */
package com.hihonor.camera2.commonui;

import logging.LogFormatter;

import filterDirectory.LogMessageBuilder;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.TextureVideoView;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.TipScreenArea;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ExternalStorageFile;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ModeCommonIntroduceView extends RotateLayout {
    private static final String TAG = ModeCommonIntroduceView.class.getSimpleName();

    /**
     * Height-to-width ratio of each image area, so an image area 320 px wide is 180 px tall
     * (0.5625 × 320).
     */
    private static final float IMAGE_HEIGHT_RATIO = 0.5625F;

    /**
     * Gap kept on each side of the panel; the layout strategies subtract it twice from the
     * available width.
     */
    private static final int MARGIN_END_PHONE =
            AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large_2);

    /**
     * Gap kept on each side of an image area; updateLength subtracts it twice from the panel
     * length to get the image width.
     */
    private static final int IMAGE_MARGIN_END_PHONE =
            AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);

    /**
     * Fixed panel width used by the default layout when the UI type is LAND_PAD.
     */
    private static final int PAD_WIDTH =
            AppUtil.getDimensionPixelSize(R.dimen.mode_tip_introduce_layout_width_312);

    /**
     * Top margin of the hint button as reported by the tip screen area; onDetachedFromWindow sets
     * it to Integer.MIN_VALUE, which makes updateLayout return early until a new report arrives.
     */
    private int hintBtnTopMargin;

    /**
     * A single instance per view, so binding and unbinding always refer to the same listener
     * object.
     */
    private final HintBtnLayoutChangeListener hintBtnLayoutChangeListener =
            new HintBtnLayoutChangeListener();

    /**
     * Entries given to setCommonIntroduceInfo; entry i describes the page held at index i of
     * commonIntroduceViewList.
     */
    private DevkitUiUtil.CommonIntroduceInfo[] commonIntroduceInfo;

    /**
     * Last non-null UI type reported; null before the first report and after detach, which blocks
     * updateLayout.
     */
    private UiType uiType;

    /**
     * Rotation in degrees; the layout strategies handle 0, 90, 180 and 270, and -1 after detach
     * marks it unknown.
     */
    private int orientation = 0;

    /**
     * Drawable preloaded by initAnimationDrawable; once set, the single-image layout shows it
     * instead of loading imgIds[0] again.
     */
    private Drawable guideDrawable;

    /**
     * Every asset descriptor opened for video playback, kept so clearContent can close them all on
     * detach.
     */
    private List<AssetFileDescriptor> assetFileDescriptorList = new ArrayList<>();

    /**
     * One content view per entry, in entry order; for multi-page content the pager adapter wraps
     * each of them in a scroll view.
     */
    private List<View> commonIntroduceViewList = new ArrayList<>();

    /**
     * Keeps only the selected page's video playing by stopping the video on the page being left
     * and starting the one on the new page.
     */
    private final HwViewPager.OnPageChangeListener viewPagerChangeListener = new HwViewPager.OnPageChangeListener() {
        // -1 until the first selection, so the first call has no previous page to stop.
        private int lastIndex = -1;

        @Override
        public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            if (lastIndex != -1) {
                // Pages whose layout has no tip_introduce_video view yield null here and are
                // skipped.
                TextureVideoView lastVideoView = commonIntroduceViewList.get(lastIndex)
                        .findViewById(R.id.tip_introduce_video);
                if (lastVideoView != null) {
                    lastVideoView.stop();
                }
            }
            TextureVideoView currentVideoView = commonIntroduceViewList.get(index)
                    .findViewById(R.id.tip_introduce_video);
            if (currentVideoView != null) {
                currentVideoView.start(true);
            }
            // Remembered so the next selection can stop this page's video.
            lastIndex = index;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Callback for initAnimationDrawable; onSuccess has an empty default body, so implementers
     * need not override it.
     */
    public interface AnimationDrawableInitListener {
        default void onSuccess() {
        };
    }

    public ModeCommonIntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers the view's listener on the tip screen area, so later hint button layout changes
     * reach updateLayout.
     */
    public static void bindHintBtnListener(
            ModeCommonIntroduceView commonIntroduceView, TipScreenArea tipScreenArea) {
        tipScreenArea.setHintBtnLayoutChangeListener(
                commonIntroduceView.hintBtnLayoutChangeListener);
    }

    /**
     * Sets the area's listener to null, whichever view had registered one.
     */
    public static void unbindHintBtnListener(TipScreenArea tipScreenArea) {
        tipScreenArea.setHintBtnLayoutChangeListener(null);
    }

    /**
     * Undoes initContent for every page, but only when the entry array and view list have the same
     * length so indexes match. Every opened asset descriptor is then closed even if the page pass
     * was skipped.
     */
    private void clearContent() {
        if (commonIntroduceInfo != null
                && commonIntroduceInfo.length == commonIntroduceViewList.size()) {
            for (int i = 0; i < commonIntroduceInfo.length; i++) {
                clearContent(commonIntroduceViewList.get(i), commonIntroduceInfo[i].type);
            }
        } else {
            Logger.i(TAG, "onDetachedFromWindow clearContent failed.");
        }
        // An IOException on one descriptor is logged and the loop goes on, so later descriptors
        // are still closed.
        for (AssetFileDescriptor fileDescriptor : assetFileDescriptorList) {
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    Logger.e(TAG, "assetFileDescriptor.close() error");
                }
            }
        }
        // Emptied so a later attach starts a fresh list and no descriptor is closed twice.
        assetFileDescriptorList.clear();
    }

    /**
     * Releases the drawables held by one page's image views, using the same type grouping as
     * initContent. Video pages have no image to release, so their player is stopped instead.
     */
    private void clearContent(View clearLayout, DevkitUiUtil.ModeIntroduceType type) {
        RoundImageView imageView;
        switch (type) {
            case SINGLE:
            case SINGLE_EXT:
            case DOUBLE_TEXT:
                imageView = clearLayout.findViewById(R.id.tip_img_single);
                imageView.setImageDrawable(null);
                break;
            case DOUBLE:
                ImageView imageViewFirst = clearLayout.findViewById(R.id.tip_image_start);
                imageViewFirst.setImageDrawable(null);
                ImageView imageViewSecond = clearLayout.findViewById(R.id.tip_image_end);
                imageViewSecond.setImageDrawable(null);
                break;
            case TREBLE:
                ImageView imageViewLeft = clearLayout.findViewById(R.id.tip_image_start);
                imageViewLeft.setImageDrawable(null);
                ImageView imageViewMiddle = clearLayout.findViewById(R.id.tip_image_middle);
                imageViewMiddle.setImageDrawable(null);
                ImageView imageViewRight = clearLayout.findViewById(R.id.tip_image_end);
                imageViewRight.setImageDrawable(null);
                break;
            case VIDEO:
                TextureVideoView videoView =
                        clearLayout.findViewById(R.id.tip_introduce_video);
                if (videoView != null) {
                    videoView.stop();
                }
                break;
            default:
                Logger.w(TAG, "clearContent other mode introduce type");
                break;
        }
    }

    /**
     * Inflates the layout for one entry's type without a parent; a type not listed logs an error
     * and returns null.
     */
    private View createContentViewByInfo(DevkitUiUtil.CommonIntroduceInfo introduceInfo) {
        View contentView = null;
        switch (introduceInfo.type) {
            case SINGLE:
                contentView = View.inflate(
                        getContext(),
                        R.layout.mode_common_introduce_view_single,
                        null);
                break;
            case DOUBLE:
                contentView = View.inflate(
                        getContext(),
                        R.layout.mode_common_introduce_view,
                        null);
                break;
            case TREBLE:
                contentView = View.inflate(
                        getContext(),
                        R.layout.mode_common_introduce_view_treble,
                        null);
                break;
            case SINGLE_EXT:
                contentView = View.inflate(
                        getContext(),
                        R.layout.mode_common_introduce_view_single_ext,
                        null);
                break;
            case VIDEO:
                contentView = View.inflate(
                        getContext(),
                        R.layout.mode_common_introduce_view_video,
                        null);
                break;
            case DOUBLE_TEXT:
                contentView = View.inflate(
                        getContext(),
                        R.layout.mode_common_introduce_view_double_text,
                        null);
                break;
            default:
                Logger.e(TAG, "other mode introduce type");
                break;
        }
        return contentView;
    }

    /**
     * Builds one page view per entry into commonIntroduceViewList in entry order, then hosts them
     * in a pager linked to a dots indicator and to the video-switching listener.
     */
    @NonNull
    private View createMultiContentViewByInfos(DevkitUiUtil.CommonIntroduceInfo[] params) {
        for (int i = 0; i < params.length; i++) {
            commonIntroduceViewList.add(createContentViewByInfo(params[i]));
        }
        View multiContentView = View.inflate(
                getContext(),
                R.layout.mode_common_introduce_view_multi,
                null);
        HwViewPager viewPager = (com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager)
                multiContentView.findViewById(R.id.mode_introduce_viewpager);
        // The adapter wraps each page in its own scroll view, so the pages are parented there
        // rather than added directly.
        viewPager.setAdapter(new IntroducePagerAdapter(commonIntroduceViewList));
        HwDotsPageIndicator dotPageIndicator =
                multiContentView.findViewById(R.id.mode_introduce_dotPageIndicator);
        dotPageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(viewPagerChangeListener);
        return multiContentView;
    }

    /**
     * Fills the two-image layout. Drawables take priority over resource ids, and either array
     * needs at least two items; otherwise the images stay as inflated. Tips are applied only when
     * at least two are given.
     */
    private void doInitDrawableDouble(
            View contentView,
            Drawable[] drawables,
            int[] imgIds,
            CharSequence[] imgTips) {
        ImageView imageViewLeft = contentView.findViewById(R.id.tip_image_start);
        ImageView imageViewRight = contentView.findViewById(R.id.tip_image_end);
        HwTextView textViewLeft = contentView.findViewById(R.id.tip_content_start);
        HwTextView textViewRight = contentView.findViewById(R.id.tip_content_end);
        if (drawables != null && drawables.length > 1) {
            imageViewLeft.setImageDrawable(drawables[0]);
            imageViewRight.setImageDrawable(drawables[1]);
        } else if (imgIds != null && imgIds.length > 1) {
            imageViewLeft.setImageDrawable(getContext().getDrawable(imgIds[0]));
            imageViewRight.setImageDrawable(getContext().getDrawable(imgIds[1]));
        } else {
            Logger.d(TAG, "no need to set image drawable");
        }
        if (imgTips != null && imgTips.length >= 2) {
            textViewLeft.setText(imgTips[0]);
            textViewRight.setText(imgTips[1]);
        }
    }

    /**
     * Fills the single-image layout. Given drawables come first, then guideDrawable or imgIds[0].
     * Only when both arrays are empty is resourcePath loaded, as a local file or URL.
     */
    private void doInitDrawableSingle(View contentView, Drawable[] drawables,
                                      int[] imgIds, String resourcePath) {
        RoundImageView imageView = contentView.findViewById(R.id.tip_img_single);
        Drawable drawable;
        if (drawables != null && drawables.length > 0) {
            drawable = drawables[0];
        } else if (imgIds != null && imgIds.length > 0) {
            // guideDrawable is consulted only in the id branch, so drawables passed in the entry
            // always take precedence over it.
            drawable = guideDrawable == null
                    ? getContext().getDrawable(imgIds[0]) : guideDrawable;
        } else {
            // An empty path leaves the image view as inflated.
            if (!StringUtil.isEmptyString(resourcePath)) {
                loadImageOfPath(resourcePath, imageView);
            }
            return;
        }
        // A bitmap is shown as it is; any other drawable is cast to an animation before it is
        // shown.
        if (drawable instanceof BitmapDrawable) {
            imageView.setImageDrawable(drawable);
        } else {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            imageView.setImageDrawable(animationDrawable);
            // Toggles the animation's running state: a running animation is stopped and an idle
            // one is started.
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            } else {
                animationDrawable.start();
            }
        }
    }

    /**
     * Same as the two-image case with three slots: each array, and the tips, must hold at least
     * three items to be applied.
     */
    private void doInitDrawableTreble(
            View contentView,
            Drawable[] drawables,
            int[] imgIds,
            CharSequence[] imgTips) {
        ImageView firstImage = contentView.findViewById(R.id.tip_image_start);
        ImageView middleImage = contentView.findViewById(R.id.tip_image_middle);
        ImageView thirdImage = contentView.findViewById(R.id.tip_image_end);
        HwTextView firstText = contentView.findViewById(R.id.tip_content_start);
        HwTextView middleText = contentView.findViewById(R.id.tip_content_middle);
        HwTextView thirdText = contentView.findViewById(R.id.tip_content_end);
        if (drawables != null && drawables.length >= 3) {
            firstImage.setImageDrawable(drawables[0]);
            middleImage.setImageDrawable(drawables[1]);
            thirdImage.setImageDrawable(drawables[2]);
        } else if (imgIds != null && imgIds.length >= 3) {
            firstImage.setImageDrawable(getContext().getDrawable(imgIds[0]));
            middleImage.setImageDrawable(getContext().getDrawable(imgIds[1]));
            thirdImage.setImageDrawable(getContext().getDrawable(imgIds[2]));
        } else {
            Logger.d(TAG, "no need to set image drawable");
        }
        if (imgTips != null && imgTips.length >= 3) {
            firstText.setText(imgTips[0]);
            middleText.setText(imgTips[1]);
            thirdText.setText(imgTips[2]);
        }
    }

    /**
     * Opens the asset at assetPath and starts looped playback on the page's video view. An empty
     * path only logs a warning, and a failed open leaves the view idle.
     */
    private void doInitVideo(View commonIntroduceView, String assetPath) {
        if (TextUtils.isEmpty(assetPath)) {
            Logger.w(TAG, "asset video path is null");
            return;
        }
        TextureVideoView videoView =
                commonIntroduceView.findViewById(R.id.tip_introduce_video);
        // The descriptor is recorded in assetFileDescriptorList even when the video view is
        // missing, so clearContent still closes it.
        Optional<AssetFileDescriptor> descriptor = getAssetFileDescriptor(assetPath);
        if (descriptor.isPresent() && videoView != null) {
            videoView.setVideoDescriptor(descriptor);
            videoView.start(true);
        }
    }

    /**
     * Opens an asset file and records it for closing on detach. An IOException is logged and
     * turned into an empty Optional.
     */
    private Optional<AssetFileDescriptor> getAssetFileDescriptor(String assetPath) {
        AssetManager assetsManager = getContext().getAssets();
        AssetFileDescriptor assetFileDescriptor;
        try {
            assetFileDescriptor = assetsManager.openFd(assetPath);
            assetFileDescriptorList.add(assetFileDescriptor);
            return Optional.of(assetFileDescriptor);
        } catch (IOException e) {
            Logger.e(TAG, "getAssetFileDescriptor is null");
        }
        return Optional.empty();
    }

    /**
     * Bottom margin for the 180-degree stents layout: screen height minus the hint button top and
     * the button padding, plus a small gap. For example, with a height of 2400, a top margin of
     * 300, padding of 20 and a gap of 8, it is 2400 - 300 - 20 + 8 = 2088.
     */
    private int getBottomMarginTahFullStents() {
        int bottomMargin = UiInfo.getDeviceScreenSize(getContext()).getHeight()
                - hintBtnTopMargin - AppUtil.getDimensionPixelSize(
                R.dimen.tip_button_common_padding);
        bottomMargin += AppUtil.getDimensionPixelSize(
                R.dimen.magic_dimens_element_vertical_xsmall);

        return bottomMargin;
    }

    /**
     * Top margin that places the panel below the hint button: its top, plus the button width minus
     * its padding, plus a small gap. For example, 100 + 48 - 8 + 8 = 148.
     */
    private int getTopMarginVertical() {
        int topMargin = hintBtnTopMargin
                + AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width)
                - AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_padding);
        topMargin += AppUtil.getDimensionPixelSize(
                R.dimen.magic_dimens_element_vertical_xsmall);
        return topMargin;
    }

    /**
     * Fills every page from its entry on attach, guarded by equal lengths so each view pairs with
     * its own entry.
     */
    private void initContent() {
        if (commonIntroduceInfo != null
                && commonIntroduceInfo.length == commonIntroduceViewList.size()) {
            for (int i = 0; i < commonIntroduceInfo.length; i++) {
                initContent(commonIntroduceViewList.get(i), commonIntroduceInfo[i]);
            }
        } else {
            Logger.i(TAG, "onAttachedToWindow initContent failed.");
        }
    }

    /**
     * Fills one page: media first, chosen by type, then the description text. contents must hold
     * at least one string, and the layout must contain tip_text_content1.
     */
    private void initContent(View contentView, DevkitUiUtil.CommonIntroduceInfo introduceInfo) {
        // loading main content icon
        switch (introduceInfo.type) {
            case SINGLE:
            case SINGLE_EXT:
            case DOUBLE_TEXT:
                doInitDrawableSingle(contentView, introduceInfo.imgDrawables,
                        introduceInfo.imgIds, introduceInfo.resourcePath);
                break;
            case DOUBLE:
                doInitDrawableDouble(contentView, introduceInfo.imgDrawables,
                        introduceInfo.imgIds, introduceInfo.imgTips);
                break;
            case TREBLE:
                doInitDrawableTreble(contentView, introduceInfo.imgDrawables,
                        introduceInfo.imgIds, introduceInfo.imgTips);
                break;
            case VIDEO:
                doInitVideo(contentView, introduceInfo.resourcePath);
                break;
            default:
                Logger.d(TAG, "other mode introduce type");
                break;
        }
        // loading icon description
        HwTextView tipTextContentFirst = contentView.findViewById(R.id.tip_text_content1);
        tipTextContentFirst.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        tipTextContentFirst.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        tipTextContentFirst.setText(introduceInfo.contents[0]);

        // The second text view is made visible only when a second string exists; otherwise it
        // keeps its inflated visibility.
        if (introduceInfo.contents.length > 1) {
            HwTextView tipTextContentSecond = contentView.findViewById(R.id.tip_text_content2);
            tipTextContentSecond.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            tipTextContentSecond.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            tipTextContentSecond.setText(introduceInfo.contents[1]);
            tipTextContentSecond.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A path naming an existing file is shown by URI; any other string is passed to Glide, which
     * loads it asynchronously into the view.
     */
    private void loadImageOfPath(String resourcePath, ImageView imageView) {
        ExternalStorageFile file = new File(resourcePath);
        if (file.exists()) {
            Logger.info(TAG, LogFormatter.concat("load local image ", resourcePath));
            imageView.setImageURI(Uri.fromFile(file));
        } else {
            Logger.info(TAG, LogFormatter.concat("load image with url ", resourcePath));
            Glide.with(getContext()).load(resourcePath).into(imageView);
        }
    }

    /**
     * Scrolls every page back to its top and, for multi-page content, returns the pager to the
     * first page, so the next showing starts from the beginning.
     */
    private void resetPosition() {
        for (View introduceView : commonIntroduceViewList) {
            MaxHeightScrollView scrollView = introduceView
                    .findViewById(R.id.mode_introduce_view_scrollview);
            scrollView.fullScroll(View.FOCUS_UP);
        }
        if (commonIntroduceInfo != null && commonIntroduceInfo.length > 1) {
            HwViewPager viewPager = (com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager)
                    findViewById(R.id.mode_introduce_viewpager);
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Applies layout only when the UI type, orientation and hint button margin are all known. It
     * then picks one strategy by testing flip stents, phone and tah full stents in that order,
     * with the default last.
     */
    private void updateLayout() {
        ControllerLogger.appendAndLog(LogMessageBuilder.newBuilder("updateLayout: orientation - ")
                .append(orientation).append(", uiType - ").append(uiType)
                .append(", hintBtnTopMargin - "), hintBtnTopMargin, TAG);
        // These are exactly the markers onDetachedFromWindow leaves; a null uiType also means no
        // UI type has been reported yet.
        if (uiType == null
                || orientation == -1
                || hintBtnTopMargin == Integer.MIN_VALUE) {
            return;
        }

        ViewParent parent = getParent();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The strategies only run inside a LinearLayout parent; in any other parent the params are
        // reapplied unchanged.
        if (parent instanceof LinearLayout && layoutParams instanceof LinearLayout.LayoutParams) {
            if (UiUtil.isFlipStentsUiStyle(getContext())) {
                updateLayoutParamsOfFlipStents(
                        (LinearLayout) parent,
                        (LinearLayout.LayoutParams) layoutParams);
            } else if (UiUtil.isPhoneUiType(getContext())) {
                updateLayoutParamsOfPhone(
                        (LinearLayout) parent,
                        (LinearLayout.LayoutParams) layoutParams);
            } else if (UiUtil.isTahFullStents(getContext())) {
                updateLayoutParamsOfTahFullStents(
                        (LinearLayout) parent,
                        (LinearLayout.LayoutParams) layoutParams);
            } else {
                updateLayoutParamsOfTahFull(
                        (LinearLayout) parent,
                        (LinearLayout.LayoutParams) layoutParams);
            }
        }

        // Reassigning the params requests a new layout, so the sizes and margins written into them
        // take effect.
        setLayoutParams(layoutParams);
    }

    /**
     * Centers a panel as wide as the screen minus both side gaps. The parent's bottom padding is
     * the screen height the current UI data view does not cover, so centering happens within that
     * view. For example, a screen height of 2400 and a view height of 1800 give 600 px of padding.
     */
    private void updateLayoutParamsOfFlipStents(
            LinearLayout parentLayout,
            LinearLayout.LayoutParams layoutParams) {
        int viewWidth =
                UiInfo.getDeviceScreenSize(getContext()).getWidth() - MARGIN_END_PHONE * 2;
        updateLength(viewWidth, layoutParams);
        layoutParams.setMargins(0, 0, 0, 0);
        parentLayout.setGravity(Gravity.CENTER);
        parentLayout.setPadding(0, 0, 0,
                UiInfo.getDeviceScreenSize(getContext()).getHeight()
                        - UiDataModel.getInstance().getCurrentUiData().getViewHeight());
    }

    /**
     * Phone layout: the panel is as wide as the screen minus both side gaps, and the parent's top
     * is padded by the tab bar top. Each top margin subtracts that padding again, so offsets count
     * from the parent's real top. At 0 and 180 degrees the panel sits below the hint button; at 90
     * and 270 degrees it is centered.
     */
    private void updateLayoutParamsOfPhone(
            LinearLayout parentLayout,
            LinearLayout.LayoutParams layoutParams) {
        int viewWidth =
                UiInfo.getDeviceScreenSize(getContext()).getWidth() - MARGIN_END_PHONE * 2;
        updateLength(viewWidth, layoutParams);

        Rect tabBarRect = BaseUiModel.from(getContext()).getTabBarRect().get();
        // A null tab bar rect counts as a zero offset.
        int notchMargin = tabBarRect == null ? 0 : tabBarRect.top;
        parentLayout.setPadding(0,
                notchMargin, 0, 0);
        switch (orientation) {
            case 90:
                parentLayout.setGravity(Gravity.CENTER);
                // The negative margin cancels the top padding, so the panel centers within the
                // parent's full height.
                layoutParams.setMargins(0, 0 - notchMargin, 0, 0);
                break;
            case 180:
                parentLayout.setGravity(Gravity.TOP | Gravity.CENTER);
                int magin = getTopMarginVertical();
                layoutParams.setMargins(0, magin - notchMargin, 0, 0);
                break;
            case 270:
                parentLayout.setGravity(Gravity.CENTER);
                layoutParams.setMargins(0, 0 - notchMargin, 0, 0);
                break;
            case 0:
                parentLayout.setGravity(Gravity.TOP | Gravity.CENTER);
                int topMargin = getTopMarginVertical();
                layoutParams.setMargins(0, topMargin - notchMargin, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Default layout: the parent is centered and unpadded. LAND_PAD uses the fixed pad width;
     * otherwise the width is half the screen minus both side gaps, so a 2000 px screen with 24 px
     * gaps gives 1000 - 48 = 952.
     */
    private void updateLayoutParamsOfTahFull(
            LinearLayout parentLayout,
            LinearLayout.LayoutParams layoutParams) {
        parentLayout.setGravity(Gravity.CENTER);
        parentLayout.setPadding(0, 0, 0, 0);

        int viewWidth = uiType == UiType.LAND_PAD ? PAD_WIDTH :
                UiInfo.getDeviceScreenSize(getContext()).getWidth() / 2 - MARGIN_END_PHONE * 2;
        updateLength(viewWidth, layoutParams);
        layoutParams.setMargins(0, 0, 0, 0);
    }

    /**
     * Stents layout: the panel takes the stents UI view width minus both side gaps, and the rest
     * of the screen width becomes parent padding. That padding goes on the right at 90 and 180
     * degrees and on the left at 0 and 270. The 180-degree case anchors the panel to the bottom
     * and the 0-degree case places it below the hint button.
     */
    private void updateLayoutParamsOfTahFullStents(
            LinearLayout parentLayout,
            LinearLayout.LayoutParams layoutParams) {
        int viewWidth = UiDataModel.getInstance().getTahFullStentsUiData().getViewWidth();
        // For example, a 2400 px screen and a 1600 px view width leave 800 px of padding.
        int paddingX = UiInfo.getDeviceScreenSize(getContext()).getWidth() - viewWidth;
        updateLength(viewWidth - MARGIN_END_PHONE * 2, layoutParams);

        switch (orientation) {
            case 90:
                parentLayout.setGravity(Gravity.CENTER);
                parentLayout.setPadding(0, 0, paddingX, 0);
                layoutParams.setMargins(0, 0, 0, 0);
                break;
            case 180:
                parentLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                parentLayout.setPadding(0, 0, paddingX, 0);
                layoutParams.setMargins(0, 0, 0, getBottomMarginTahFullStents());
                break;
            case 270:
                parentLayout.setGravity(Gravity.CENTER);
                parentLayout.setPadding(paddingX, 0, 0, 0);
                layoutParams.setMargins(0, 0, 0, 0);
                break;
            case 0:
                parentLayout.setGravity(Gravity.TOP | Gravity.CENTER);
                parentLayout.setPadding(paddingX, 0, 0, 0);
                layoutParams.setMargins(0, getTopMarginVertical(), 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Sizes the panel from one length and resizes every page's image area. With length 1000 and a
     * 24 px image gap, each image area is 952 wide and (int)(0.5625 × 952) = 535 tall.
     */
    private void updateLength(int length, LinearLayout.LayoutParams layoutParams) {
        int imageLength = length - IMAGE_MARGIN_END_PHONE * 2;
        // At 0 or 180 degrees the width is the length; at 90 or 270 degrees the width wraps and
        // the next line gives the height the length instead.
        layoutParams.width =
                orientation % 180 == 0 ? length : LinearLayout.LayoutParams.WRAP_CONTENT;
        // yields WRAP_CONTENT when the width is the length, and the length when the width wraps
        layoutParams.height = length - 2 - layoutParams.width;
        for (View commonIntroduceView : commonIntroduceViewList) {
            LinearLayout imageLayout =
                    (LinearLayout) commonIntroduceView.findViewById(R.id.tip_img_background);
            // Pages whose layout has no tip_img_background view are left unchanged.
            if (imageLayout != null) {
                ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
                params.width = imageLength;
                params.height = (int) (IMAGE_HEIGHT_RATIO * imageLength);
                imageLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Preloads the single entry's first image resource on the time-consuming executor and reports
     * onSuccess on the main thread. If the drawable is already loaded, the callback runs at once
     * on the caller's thread. With zero or several entries, or no image ids, nothing is loaded and
     * the listener is not called.
     */
    public void initAnimationDrawable(AnimationDrawableInitListener listener) {
        if (guideDrawable == null) {
            HandlerThreadUtil.SINGLE_THREAD_TIME_CONSUMING_EXECUTOR.execute(() -> {
                if (commonIntroduceInfo != null && commonIntroduceInfo.length == 1
                        && commonIntroduceInfo[0].imgIds != null
                        && commonIntroduceInfo[0].imgIds.length > 0
                        && guideDrawable == null) {
                    // doInitDrawableSingle later reuses this instance instead of loading the
                    // resource again.
                    guideDrawable = getContext().
                            getDrawable(commonIntroduceInfo[0].imgIds[0]);
                    HandlerThreadUtil.runOnMainThread(listener::onSuccess);
                }
            });
        } else {
            listener.onSuccess();
        }
    }

    /**
     * Fills the pages, then binds the hint button listener when the tip screen area can be found.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initContent();
        UiUtil.getTipScreenArea(getContext())
                .ifPresent(tipScreenArea -> bindHintBtnListener(this, tipScreenArea));
    }

    /**
     * Resets scroll and page, releases content and unbinds the listener. It then marks all three
     * layout inputs unknown, so updateLayout waits for a fresh report after the next attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetPosition();
        clearContent();
        UiUtil.getTipScreenArea(getContext()).ifPresent(ModeCommonIntroduceView::unbindHintBtnListener);
        uiType = null;
        orientation = -1;
        hintBtnTopMargin = Integer.MIN_VALUE;
    }

    /**
     * In screen-reader mode, becoming visible makes each page's text layout focusable and requests
     * focus on it, so the reader starts on the text.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE && AppUtil.isInScreenReadMode()) {
            for (View introduceView : commonIntroduceViewList) {
                LinearLayout layout = introduceView.findViewById(R.id.tip_text_layout);
                if (layout != null) {
                    layout.setFocusable(true);
                    layout.setFocusableInTouchMode(true);
                    layout.requestFocus();
                }
            }
        }
    }

    /**
     * Builds the page views and adds them as this view's child; call it before attach so
     * initContent has pages to fill. Null or empty input logs an error and keeps the previous
     * state. One entry adds its page directly, while several add a pager.
     */
    public void setCommonIntroduceInfo(DevkitUiUtil.CommonIntroduceInfo... infoParam) {
        if (infoParam == null || infoParam.length == 0) {
            Logger.e(TAG, "parameter commonIntroduceInfos is null, check it.");
            return;
        }
        commonIntroduceInfo = infoParam;
        View contentView;
        if (commonIntroduceInfo.length == 1) {
            contentView = createContentViewByInfo(commonIntroduceInfo[0]);
            commonIntroduceViewList.add(contentView);
        } else {
            contentView = createMultiContentViewByInfos(commonIntroduceInfo);
        }
        addView(contentView);
    }

    /**
     * Records each report: the margin always, the orientation only when not -1 (also passed to
     * setOrientation), and the UI type only when non-null. It then recomputes the layout.
     */
    private class HintBtnLayoutChangeListener implements TipScreenArea.HintBtnLayoutChangeListener {
        @Override
        public void onLayoutChanged(int topMargin, int orientation, UiType uiType) {
            // Stored unconditionally, so a report of Integer.MIN_VALUE keeps updateLayout blocked.
            ModeCommonIntroduceView.this.hintBtnTopMargin = topMargin;
            if (orientation != -1) {
                ModeCommonIntroduceView.this.orientation = orientation;
                setOrientation(orientation, false);
            }
            if (uiType != null) {
                ModeCommonIntroduceView.this.uiType = uiType;
            }
            updateLayout();
        }
    }

    /**
     * Pager adapter over pages that are wrapped in scroll views once, in the constructor.
     */
    private class IntroducePagerAdapter extends HwPagerAdapter {
        private List<View> contentViews = new ArrayList<>();

        public IntroducePagerAdapter(List<View> commonIntroduceContentViews) {
            // Null or empty input leaves the adapter with zero pages.
            if (commonIntroduceContentViews == null || commonIntroduceContentViews.isEmpty()) {
                Logger.e(TAG, "parameter commonIntroduceContentViews is empty, check it.");
                return;
            }
            for (View contentView : commonIntroduceContentViews) {
                HwScrollView scrollView = new HwScrollView(getContext());
                scrollView.addView(contentView);
                // Inside the pager the wrapping scroll view does the scrolling, so the page's own
                // max height limit is lifted.
                removeMaxHeightLimit(contentView);
                contentViews.add(scrollView);
                setImportantForAccessibility(scrollView);
            }
        }

        // remove the max height by scrollview in viewpager
        private void removeMaxHeightLimit(View contentView) {
            MaxHeightScrollView maxHeightScrollView =
                    contentView.findViewById(R.id.mode_introduce_view_scrollview);
            if (maxHeightScrollView != null) {
                maxHeightScrollView.setMaxHeight(-1);
            }
        }

        /**
         * IMPORTANT_FOR_ACCESSIBILITY_NO affects only the view it is set on, so the method
         * recurses to set it on every descendant too.
         */
        private void setImportantForAccessibility(View view) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (view instanceof ViewGroup) {
                int count = ((ViewGroup) view).getChildCount();
                for (int childIndex = 0; childIndex < count; childIndex++) {
                    setImportantForAccessibility(((ViewGroup) view).getChildAt(childIndex));
                }
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return contentViews.size();
        }

        /**
         * Pages are reused each time they are instantiated; a page still attached elsewhere is
         * detached first, since a view can have only one parent. The params are read after addView
         * so the container's params are the ones changed to wrap content.
         */
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View contentView = contentViews.get(position);
            ViewParent parent = contentView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(contentView);
            }
            container.addView(contentView);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return contentView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is returned as its own key, so an identity check is enough.
            return view == object;
        }
    }
}
