/*
 * Shows a paged, self-advancing guide where each page pairs a gesture video with its title and
 * description text. Video and frame paths are read once from fixed directories at construction. On
 * attach, one item view is built per guide entry and fed to the pager adapter, and the current
 * page's video starts. A completion callback advances pages unless the user has just swiped.
 * Layout size and position are recomputed whenever the tip screen area reports a new hint-button
 * margin, orientation or UI type, and portrait height is recalculated from the measured height of
 * the longest description.
 */
package com.hihonor.camera2.commonui;

import logging.LogFormatter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.TipScreenArea;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;

import uiinfo.UiInfoProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用于显示Vlog的手势引导
 */
public class VlogGestureGuideView extends RotateLayout {
    private static final String TAG = VlogGestureGuideView.class.getSimpleName();

    private static final int  INDICATOR_NO_SELECTED_INDEX = -1;

    /**
     * Milliseconds after a swipe ends during which a finished video replays on the same page
     * instead of moving to the next one.
     */
    private static final int WAIT_TIME_AFTER_TOUCH = 1000;

    /**
     * Sentinel used both as "no text to measure" for mCalDescId and as "orientation unchanged" in
     * the hint-button callback.
     */
    private static final int NO_CAL_INDEX = -1;

    /**
     * Also passed as the mode argument to adjustVideoSize for portrait layouts.
     */
    private static final int GUIDE_VIDEO_RES = 1;

    /**
     * Also passed as the mode argument to adjustVideoSize for landscape layouts.
     */
    private static final int GUIDE_VIDEO_FRAME = 2;

    /**
     * Margin kept on each side of the view; initView subtracts it twice from the screen width.
     */
    private static final int MARGIN_END_PHONE = AppUtil
            .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large_2);

    // 图文辅助介绍标题资源文件
    private static final int[] GUIDE_TEXT_TITLE = new int[]{
            R.string.vlog_gesture_guide_item_title_01,
            R.string.vlog_gesture_guide_item_title_03,
            R.string.vlog_gesture_guide_item_title_04,
            R.string.vlog_gesture_guide_item_title_02,
            R.string.vlog_gesture_guide_item_title_05,
    };

    // 图文辅助介绍手势资源文件
    private static final int[] GUIDE_TEXT_DESC = new int[]{
            R.string.vlog_gesture_guide_item_desc_01,
            R.string.vlog_gesture_guide_item_desc_03,
            R.string.vlog_gesture_guide_item_desc_04,
            R.string.vlog_gesture_guide_item_desc_02,
            R.string.vlog_gesture_guide_item_desc_stop_01,
    };

    // 图文辅助介绍事件、结果资源文件
    private static final int[] GUIDE_TEXT_CONTENT_DESC = new int[]{
            R.string.vlog_gesture_guide_item_content_01,
            R.string.vlog_gesture_guide_item_content_03,
            R.string.vlog_gesture_guide_item_content_04,
            R.string.vlog_gesture_guide_item_content_02,
            R.string.vlog_gesture_guide_item_content_05,
    };

    /**
     * Absolute paths of the guide videos, indexed the same way as the GUIDE_TEXT arrays; entries
     * stay null when the directory does not hold exactly one file per guide entry.
     */
    private String[] mGuideVideoRes;

    private List<VlogGestureGuideItemView> mGuideItemList;

    /**
     * Still-frame paths, indexed like mGuideVideoRes.
     */
    private final String[] mGuideVideoFrame;

    private Context mContext;

    private com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager mViewPager;

    private HwDotsPageIndicator mViewPagerPoints;

    /**
     * Rotation in degrees (0, 90, 180 or 270) used to pick the portrait or landscape branch when
     * laying out.
     */
    private int mOrientation = 0;

    /**
     * Set in initView to the screen width minus both side margins; used as the width in portrait
     * and as the height in landscape.
     */
    private int mViewWidth = 0;

    // 横屏高度
    private int mLandHeight = 0;

    // 竖屏最小高度
    private int mPortMinHeight = 0;

    // 竖屏最大高度
    private int mPortMaxHeight = 0;

    // 竖屏计算后高度
    private int mPortCalHeight = 0;

    // 需要测量的文字部分资源文件id
    private int mCalDescId;

    /**
     * Passed to startVideo and required, together with a positive slop, before a move counts as a
     * swipe.
     */
    private boolean mIsCyclePlay;

    private HwDotsPageIndicatorAdapter mPagerAdapter;

    private Space mBottomSpaceView;

    /**
     * Page whose video is currently playing, so stopItemVideo can stop it when another page is
     * selected.
     */
    private int mLastSelectedIndex = INDICATOR_NO_SELECTED_INDEX;

    /**
     * Horizontal travel that must be exceeded during one gesture before it counts as a swipe.
     */
    private int mMinScrollDistance = 0;

    /**
     * True from a swipe past the slop until the finger lifts or the gesture is cancelled; blocks
     * auto-advance while set.
     */
    private boolean isTouched = false;

    /**
     * Time the last swipe ended, or -1 when no swipe happened since attach.
     */
    private long lastTouchTime = -1L;

    private UiType mUiType;

    /**
     * Integer.MIN_VALUE after detach marks the margin as unknown, which makes checkLayoutParams do
     * nothing.
     */
    private int hintBtnTopMargin;

    /**
     * Receives layout updates from the tip screen area; an orientation of NO_CAL_INDEX or a null
     * UI type keeps the stored value, while the margin is always taken.
     */
    private final TipScreenArea.HintBtnLayoutChangeListener hintBtnLayoutChangeListener =
            new TipScreenArea.HintBtnLayoutChangeListener() {
                @Override
                public void onLayoutChanged(int topMargin, int orientation, UiType uiType) {
                hintBtnTopMargin = topMargin;
                if (orientation != NO_CAL_INDEX) {
                    mOrientation = orientation;
                    // Rotates the view now, before checkLayoutParams uses the stored orientation
                    // to size it.
                    setOrientation(orientation, false);
                }
                if (uiType != null) {
                    mUiType = uiType;
                }
                // Runs after all three values are stored so the layout uses a consistent set.
                checkLayoutParams();
                }
            };

    private final HwViewPager.OnPageChangeListener onPageChangeListener = new HwViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stops the video of the previously selected page, so it must run before
            // refreshIndicator overwrites mLastSelectedIndex.
            stopItemVideo();
            refreshIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 滑动停止后播放当前页视频
            if (state == 0) {
                startItemVideo();
            }
        }
    };

    /**
     * Fired when an item's video ends; the path check ignores completions from pages that are no
     * longer current.
     */
    private final VlogGestureGuideItemView.VideoCompletionListener completionListener =
            (videoPath, mediaPlayer) -> {
                int curIndex = mViewPager.getCurrentItem();
                if (!videoPath.equals(mGuideVideoRes[curIndex])) {
                    LogFormatter.logWithValue("VideoCompletion: return cause of not current video, currentItem: ", curIndex, TAG);
                    return;
                }

                // Example: a swipe ended 400 ms ago gives 400 < 1000, so the current video replays
                // instead of the pager advancing.
                boolean needWaitAfterTouch = lastTouchTime != -1L &&
                        (System.currentTimeMillis() - lastTouchTime < WAIT_TIME_AFTER_TOUCH);

                if (!isTouched && !needWaitAfterTouch) {
                    Logger.d(TAG, "VideoCompletion. currentItem: " + curIndex);
                    int nextIndex = curIndex + 1;
                    // Without looping, finishing the last page jumps back to page 0 without
                    // animation; otherwise the pager scrolls to the next page.
                    if (!mViewPager.isSupportLoop() && nextIndex == mGuideItemList.size()) {
                        mViewPager.setCurrentItem(0, false);
                    } else {
                        mViewPager.setCurrentItem(nextIndex, true);
                    }
                } else {
                    Logger.debugWidthFormat(TAG, "VideoCompletion. isTouched: %s, or need wait after touch, currentItem: %s", isTouched, curIndex);
                    // Replays the current page so playback does not stop while the user is
                    // interacting.
                    startItemVideo();
                }
            };

    /**
     * <p>功能描述：View构造方法
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public VlogGestureGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Paths are loaded here, before onAttachedToWindow builds items that read them by index.
        mGuideVideoRes = getGuideVideoPath(GUIDE_VIDEO_RES);
        mGuideVideoFrame = getGuideVideoPath(GUIDE_VIDEO_FRAME);
        mGuideItemList = new ArrayList<>(10);
    }

    /**
     * Forwards the layout mode and heights to every item; NO_CAL_INDEX heights are passed for the
     * non-flip layouts.
     */
    private void adjustVideoSize(int mode, int previewHeight, int itemHeight) {
        for (VlogGestureGuideItemView view : mGuideItemList) {
            view.dealOrientationChanged(mode, previewHeight, itemHeight);
        }
    }

    /**
     * 向ViewPager发送无障碍事件
     *
     */
    public static void sendViewPagerAccessibilityEvent(VlogGestureGuideView view) {
        // Hover-enter on the pager prompts the screen reader to read the description set in
        // calViewPortHeight.
        view.mViewPager.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    /**
     * Static helper so the private listener field can be handed to the tip screen area from a
     * lambda.
     */
    public static void registerHintBtnListener(VlogGestureGuideView vlogGestureGuideView, TipScreenArea tipScreenArea) {
        tipScreenArea.setHintBtnLayoutChangeListener(vlogGestureGuideView.hintBtnLayoutChangeListener);
    }

    /**
     * 获取引导文件路径
     *
     * @param code 引导文件类型：1: 视频 2:视频索引帧
     * @return 路径列表
     */
    private String[] getGuideVideoPath(final int code) {
        // One slot per guide entry; slots stay null unless the directory holds exactly that many
        // files.
        String[] path = new String[GUIDE_TEXT_TITLE.length];
        File file;
        if (code == GUIDE_VIDEO_RES) {
            file = new File("/product_h/etc/camera/vlogtemplate/guide/video");
        } else {
            file = new File("/product_h/etc/camera/vlogtemplate/guide/frame");
        }

        if (file.canRead() && file.isDirectory()) {
            File[] sonFiles = file.listFiles();
            if (sonFiles != null && path.length == sonFiles.length) {
                // Sorting by file name gives a fixed order, so file i lines up with title,
                // description and frame i.
                Arrays.sort(sonFiles);
                for (int i = 0; i < path.length; i++) {
                    path[i] = sonFiles[i].getAbsolutePath();
                }
            }
        }
        return path;
    }

    private int getTopMarginVertical() {
        // Top of the guide in portrait: the hint button's top margin, plus its width, minus its
        // padding, plus a small vertical gap. Example: 100 + 40 - 8 + 4 = 136 px.
        return hintBtnTopMargin + AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width)
                - AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_padding)
                + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_xsmall);
    }

    /**
     * <p>功能描述：初始化控件
     */
    private void initView() {
        mBottomSpaceView = findViewById(R.id.gesture_item_guide_space_bottom);
        mViewPager = findViewById(R.id.vp_switch_lens_guide);
        mViewPagerPoints = findViewById(R.id.guide_viewpager_points);
        // Hidden until calViewPortHeight has the measured text height, so the first frame is not
        // drawn at the wrong size.
        if (mCalDescId != NO_CAL_INDEX) {
            // 防止测量view时出现闪屏，引导界面逻辑不可见
            setVisibility(INVISIBLE);
        }

        // 对应视频框宽度进行修改
        ViewGroup.LayoutParams params = getLayoutParams();
        // 对视频播放执行特殊栅格化处理
        HwColumnSystem columnSystem = new HwColumnSystem(mContext);
        // 设置栅格类型
        columnSystem.setColumnType(12);
        // 屏幕宽度减去两侧对称边距
        mViewWidth = UiInfo.getDeviceScreenSize(getContext()).getWidth() - (MARGIN_END_PHONE * 2);
        // Example: a 1080 px wide screen with 24 px side margins gives 1080 - 48 = 1032 px.
        params.width = mViewWidth;
        setLayoutParams(params);
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
            lp.topMargin = AppUtil.dpToPixel(getContext().getResources()
                    .getDimension(R.dimen.vlog_gesture_guide_view_margin_top));
        }

        // Needs mGuideItemList already filled, because the adapter captures the item count when it
        // is created.
        initViewPager();
    }

    /**
     * <p>功能描述：初始化数据
     *
     * @param length item长度
     */
    private void initViewData(int length) {
        // Creates item i from video i, frame i, title i and description i; the caller passes the
        // length of GUIDE_TEXT_TITLE.
        for (int i = 0; i < length; i++) {
            VlogGestureGuideItemView.VlogGestureGuideVideoInfo videoInfo = new VlogGestureGuideItemView.VlogGestureGuideVideoInfo(
                    mGuideVideoRes[i], mGuideVideoFrame[i]);
            VlogGestureGuideItemView view = new VlogGestureGuideItemView(mContext, videoInfo,
                    GUIDE_TEXT_TITLE[i], GUIDE_TEXT_DESC[i],
                    mCalDescId != NO_CAL_INDEX && i == 0 ? mCalDescId : NO_CAL_INDEX);
            view.setRootView(this);
            if (AppUtil.isInScreenReadMode()) {
                // Screen-reader text combines the event/result string and the gesture description
                // for this page.
                view.setContentDescription(mContext.getString(R.string.vlog_gesture_guide_item_content, mContext.getString(GUIDE_TEXT_CONTENT_DESC[i]),
                        mContext.getString(GUIDE_TEXT_DESC[i],
                                mContext.getString(R.string.vlog_gesture_guide_item_gesture_content))));
            }
            mGuideItemList.add(view);
        }
    }

    /**
     * <p>功能描述：初始化DotsPageIndicator
     */
    private void initViewPager() {
        mPagerAdapter = new HwDotsPageIndicatorAdapter(mGuideItemList);
        mViewPager.setAdapter(mPagerAdapter);
        // The dots indicator follows the pager's pages, so it is bound after the adapter is set.
        mViewPagerPoints.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        setViewPagerTouchListener();
    }

    private void refreshIndicator(int curIndex) {
        mLastSelectedIndex = curIndex;
    }

    /**
     * Clears each item's reference back to this view after stopping and before releasing its
     * player.
     */
    private void releaseAllItemVideo() {
        for (VlogGestureGuideItemView view : mGuideItemList) {
            view.stopVideo();
            view.setRootView(null);
            view.releaseVideo();
        }
    }

    /**
     * Watches swipes without consuming them: onTouch returns false, so the pager still scrolls
     * normally.
     */
    private void setViewPagerTouchListener() {
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            private float disX;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        disX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mMinScrollDistance > 0 && mIsCyclePlay) {
                            float change = event.getX() - disX;
                            // Example: a touch slop of 16 px and a 30 px drag gives 30 > 16, so
                            // the gesture is a swipe.
                            if (Math.abs(change) > mMinScrollDistance) {
                                isTouched = true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Only a real swipe stamps lastTouchTime; a tap leaves the earlier time in
                        // place.
                        if (isTouched) {
                            lastTouchTime = System.currentTimeMillis();
                        }
                        isTouched = false;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void startItemVideo() {
        // The list is empty before onAttachedToWindow fills it and after detach clears it.
        if (mGuideItemList.size() == 0) {
            Logger.i(TAG, "The size of startItemVideo mGuideItemList is : " + mGuideItemList.size());
            return;
        }
        VlogGestureGuideItemView view = mGuideItemList.get(mViewPager.getCurrentItem());
        // Skips restarting a video that is still playing, but the completion listener is set again
        // either way.
        if (!view.isPlaying()) {
            view.startVideo(mIsCyclePlay);
        }
        view.setOnCompletionListener(completionListener);
    }

    private void stopItemVideo() {
        // Nothing to stop before the first page has been recorded.
        if (mLastSelectedIndex != INDICATOR_NO_SELECTED_INDEX) {
            VlogGestureGuideItemView lastView = mGuideItemList.get(mLastSelectedIndex);
            // The listener is removed before stopping so the stop cannot trigger an auto-advance.
            lastView.setOnCompletionListener(null);
            lastView.stopVideo();
        }
    }

    /**
     * <p>功能描述：修改子view布局前，需要对其父容器进行修改。
     *
     * @param parent 插入view的父布局
     * @param lp     插入view的布局参数
     */
    private void updateLayoutParams(LinearLayout parent, LinearLayout.LayoutParams lp) {
        // tabBarHeight and guideHeight both come from the tab bar's top edge.
        Rect tabBarRect = BaseUiModel.from(getContext()).getTabBarRect().get();
        int tabBarHeight = tabBarRect == null ? 0 : tabBarRect.top;
        Rect guideRect = BaseUiModel.from(mContext).getTabBarRect().get();
        int guideHeight = guideRect == null ? 0 : guideRect.top;

        // Outside TAH_FULL the parent is padded by the tab bar top, and the negative top margins
        // below remove that same amount.
        parent.setPadding(0, mUiType == UiType.TAH_FULL ? 0 : guideHeight, 0, 0);
        switch (mOrientation) {
            case 0:
            case 180:
                // 设置为特殊栅格化后样式
                lp.width = mViewWidth;
                // Portrait height is the value clamped in calViewPortHeight, which starts at the
                // minimum portrait height.
                lp.height = mPortCalHeight;
                parent.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                final int marginTop = getTopMarginVertical();
                // Example: a 136 px guide top and a 20 px tab bar top give a 116 px margin,
                // placing the guide 136 px from the parent's top once the 20 px padding is added.
                lp.setMargins(0, marginTop - tabBarHeight, 0, 0);
                // 保证竖屏规格不变
                mBottomSpaceView.setVisibility(VISIBLE);
                adjustVideoSize(GUIDE_VIDEO_RES, NO_CAL_INDEX, NO_CAL_INDEX);
                break;
            case 90:
            case 270:
                // In landscape the dimensions are swapped: the width takes the landscape height
                // and the height takes the portrait width.
                lp.width = mLandHeight;
                lp.height = mViewWidth;
                parent.setGravity(Gravity.CENTER);
                lp.setMargins(0, -tabBarHeight, 0, 0);
                mBottomSpaceView.setVisibility(GONE);
                adjustVideoSize(GUIDE_VIDEO_FRAME, NO_CAL_INDEX, NO_CAL_INDEX);
                break;
            default:
                break;
        }
    }

    /**
     * Flip-stand layout: removes parent padding and positions the guide against the preview height
     * instead of the tab bar.
     */
    private void updateLpOfFlipStents(LinearLayout parent, LinearLayout.LayoutParams lp) {
        parent.setPadding(0, 0, 0, 0);
        parent.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        int statusBarHeight = UiInfoProvider.get(mContext).notchHeight;
        int previewHeight = UiDataModel.getInstance().getCurrentUiData().getViewHeight();

        switch (mOrientation) {
            case 90:
            case 270:
                lp.width = mLandHeight;
                lp.height = mViewWidth;
                // Centres the guide vertically in the preview. Example: a 2000 px preview and a
                // 1032 px height give a 484 px top margin.
                lp.setMargins(0, (previewHeight - lp.height) / 2, 0, 0);
                mBottomSpaceView.setVisibility(GONE);
                adjustVideoSize(GUIDE_VIDEO_FRAME, NO_CAL_INDEX, NO_CAL_INDEX);
                break;
            case 0:
            case 180:
                lp.width = mViewWidth;
                // Fills the preview below the notch, so the margin and the height together equal
                // the preview height.
                lp.height = previewHeight - statusBarHeight;
                lp.setMargins(0, statusBarHeight, 0, 0);
                mBottomSpaceView.setVisibility(VISIBLE);
                //height == guideTextHeight+indicatorHeight+spaceHeight+cancelTextHeight+cancelTextMarginBottom+previewHeight
                int indicatorHeight = mContext.getResources().getDimensionPixelSize(R.dimen.vlog_gesture_guide_indicator_height);
                int spaceHeight = mContext.getResources().getDimensionPixelSize(R.dimen.vlog_gesture_guide_bottom_space_height);
                int cancelTextHeight = mContext.getResources().getDimensionPixelSize(R.dimen.vlog_gesture_guide_cancel_text_height);
                int cancelTextMarginBottom = mContext.getResources().getDimensionPixelSize(R.dimen.vlog_gesture_guide_cancel_text_margin_bottom);
                // Total height of the indicator, bottom space, cancel text and its margin,
                // subtracted from both heights passed to the items.
                int calTextHeightRange = indicatorHeight + spaceHeight + cancelTextHeight + cancelTextMarginBottom;

                // Example: lp.height 1900 and a fixed total of 300 leave 1600 px for the guide
                // text.
                int guideTextHeight = lp.height - calTextHeightRange;
                int cameraPreviewHeight = mPortCalHeight - calTextHeightRange;
                adjustVideoSize(GUIDE_VIDEO_RES, guideTextHeight, cameraPreviewHeight);
                break;
            default:
                break;
        }
    }

    /**
     * Computes the portrait height from the measured text height. It is used only when a
     * description was chosen for measuring, and it makes the view visible again once sized.
     */
    public void calViewPortHeight(int height) {
        if (mCalDescId != NO_CAL_INDEX) {
            int topSpace = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.vlog_gesture_guide_top_space_height);
            int videoView = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.vlog_gesture_guide_item_video_port_height);
            int indicator = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.vlog_gesture_guide_indicator_height);
            int bottomSpace = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.vlog_gesture_guide_bottom_space_height);
            int textView = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.vlog_gesture_guide_cancel_text_height);
            int textMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.vlog_gesture_guide_cancel_text_margin_bottom);
            int fixHeight = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.vlog_gesture_guide_fix_height);

            // 计算竖屏高度
            mPortCalHeight = height + topSpace + videoView + indicator + bottomSpace + textView + textMargin + fixHeight;

            // Example: with a minimum of 1200 and a maximum of 1600, a sum of 1100 becomes 1200
            // and a sum of 1700 becomes 1600.
            if (mPortCalHeight < mPortMinHeight) {
                mPortCalHeight = mPortMinHeight;
            } else if (mPortCalHeight > mPortMaxHeight) {
                mPortCalHeight = mPortMaxHeight;
            }

            if (AppUtil.isInScreenReadMode()) {
                // Announces the page count to screen readers; posting the event lets the new
                // description be set before the hover event is sent.
                mViewPager.setContentDescription(mContext.getString(R.string.vlog_gesture_guide_content, mGuideItemList.size()));
                // 延时发送无障碍事件
                mViewPager.post(() -> sendViewPagerAccessibilityEvent(this));
            }

            // 测量完成后重新设置可见
            setVisibility(VISIBLE);
        }
    }

    /**
     * Re-applies size and position once the UI type, orientation and hint-button margin are all
     * known.
     */
    protected void checkLayoutParams() {
        ControllerLogger.appendAndLog(new StringBuilder("updateLayout: orientation - ").append(mOrientation)
                .append(", uiType - ").append(mUiType).append(", hintBtnTopMargin - "), hintBtnTopMargin, TAG);
        if (mUiType != null
                && mOrientation != -1
                && hintBtnTopMargin != Integer.MIN_VALUE) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // 修改前需要对其父view进行初始化
            if (!(getParent() instanceof LinearLayout) || !(params instanceof LinearLayout.LayoutParams)) {
                return;
            }

            LinearLayout parent = (LinearLayout) getParent();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
            if (UiUtil.isFlipStentsUiStyle(getContext())) {
                updateLpOfFlipStents(parent, lp);
            } else {
                updateLayoutParams(parent, lp);
            }
            // Setting the layout parameters again requests a layout with the values just changed.
            setLayoutParams(lp);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Items are created before initView so the adapter built there sees all of them.
        initViewData(GUIDE_TEXT_TITLE.length);
        initView();
        mPagerAdapter.notifyDataSetChanged();
        // Resets the swipe state so a touch from an earlier attach cannot delay auto-advance.
        mIsCyclePlay = true;
        isTouched = false;
        lastTouchTime = -1L;
        startItemVideo();
        // Records page 0 as playing, so the first page change stops its video.
        refreshIndicator(0);
        // Registration happens last, so layout callbacks arrive only after the pager and items
        // exist.
        UiUtil.getTipScreenArea(getContext()).ifPresent(tipScreenArea -> registerHintBtnListener(VlogGestureGuideView.this, tipScreenArea));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAllItemVideo();
        // Emptying the list lets the next attach rebuild the items without duplicating them.
        mGuideItemList.clear();
        UiUtil.getTipScreenArea(getContext()).ifPresent(tipScreenArea -> tipScreenArea.setHintBtnLayoutChangeListener(null));
        // Marks the margin as unknown, so checkLayoutParams does nothing until a new margin is
        // reported.
        hintBtnTopMargin = Integer.MIN_VALUE;
        mViewPager.clearOnPageChangeListeners();

        UiServiceInterface uiService = ActivityUtil.getUiService(mContext);
        if (uiService != null) {
            uiService.onOneTakePreviewViewStateChanged(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();
        Resources res = mContext.getResources();
        mLandHeight = res.getDimensionPixelSize(R.dimen.vlog_gesture_guide_view_land_height);
        mPortMinHeight = res.getDimensionPixelSize(R.dimen.vlog_gesture_guide_view_port_height_min);
        mPortMaxHeight = res.getDimensionPixelSize(R.dimen.vlog_gesture_guide_view_port_height_max);
        // Portrait height starts at the minimum until calViewPortHeight measures the text.
        mPortCalHeight = mPortMinHeight;
        mCalDescId = NO_CAL_INDEX;

        // Touch slop from ViewConfiguration, converted through dpToPixel, sets the minimum swipe
        // distance.
        mMinScrollDistance = AppUtil.dpToPixel(ViewConfiguration.get(mContext).getScaledTouchSlop());

        String keyText = "";
        // Picks the longest description string; the first one wins on equal length because the
        // comparison is strict. Its id goes to item 0 for measuring.
        for (int draw : GUIDE_TEXT_DESC) {
            String text = mContext.getResources().getString(draw);
            if (text.length() > keyText.length()) {
                keyText = text;
                mCalDescId = draw;
            }
        }
    }

    /**
     * <p>功能：{@link HwViewPager} 的适配器类, 用于拿到 {@link VlogGestureGuideItemView} 的组件类型及其数量信息
     */
    static class HwDotsPageIndicatorAdapter extends HwPagerAdapter {
        /**
         * 引导项视图列表
         */
        private final List<VlogGestureGuideItemView> mItemViewList;

        /**
         * Item count captured when the adapter is created; later changes to the list do not change
         * the page count.
         */
        private final int mTextViewNum;

        /**
         * <p>功能描述：适配器类构造函数
         *
         * @param itemViewList 引导项视图列表
         */
        public HwDotsPageIndicatorAdapter(List<VlogGestureGuideItemView> itemViewList) {
            mTextViewNum = itemViewList.size();
            mItemViewList = itemViewList;
        }

        @Override
        public int getCount() {
            return Math.max(mTextViewNum, 0);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object instance) {
            // Pages are the item views themselves, as returned by instantiateItem.
            return view == instance;
        }

        /**
         * Views are kept attached, because instantiateItem detaches and re-adds them whenever a
         * page is needed again.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // 空操作
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            VlogGestureGuideItemView itemView = mItemViewList.get(position);
            ViewParent parent = itemView.getParent();
            // A view can have only one parent, so it is removed from any earlier container before
            // it is added.
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(itemView);
            }
            container.addView(itemView);
            return itemView;
        }
    }
}
