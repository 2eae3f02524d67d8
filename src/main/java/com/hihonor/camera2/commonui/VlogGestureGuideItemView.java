/*
 * Builds one page of a gesture guide: a video area whose still frame stays visible until the
 * video's first frame renders, a title, and a description that mixes text with a hand icon. The
 * video area's size follows orientation, and under the flip-stents UI style the portrait size is
 * scaled to fit the height left in the root layout. When a caption is given, it is laid out first
 * so the root view can measure the text area, and then the real description replaces it. The
 * playback methods do nothing when either video path was empty, and from then on they also skip a
 * released video.
 */
package com.hihonor.camera2.commonui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.element.TextureVideoView;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.jetbrains.annotations.NotNull;

/**
 * The vlog gesture guide item view
 *
 */
public class VlogGestureGuideItemView extends LinearLayout {
    /**
     * Passed through AppUtil.dpToPixel and used for both the width and the height of the inline
     * hand icon.
     */
    private static final int HAND_ICON_RADIUS = 20;
    private static final String HAND_ICON_STRING_START = "<img src='";
    private static final String HAND_ICON_STRING_END = "'/>";

    /**
     * Pixel sizes read from dimension resources in the constructor; they stay 0 when the
     * single-argument constructor is used.
     */
    private int mVideoPortWidth = 0;
    private int mVideoPortHeight = 0;
    private int mVideoLandWidth = 0;
    private int mVideoLandHeight = 0;
    /**
     * Cleared by setVideoInfo when a path is empty; every playback method checks it first.
     */
    private boolean mIsVideoPathValid = true;

    private FrameLayout mVideoLayout;
    private TextureVideoView mVideoView;
    private HwImageView mVideoFrame;
    private LinearLayout mTextLayout;
    private HwTextView mDescView;
    private VlogGestureGuideView mRootView;

    public VlogGestureGuideItemView(Context context) {
        super(context);
    }

    public VlogGestureGuideItemView(Context context, final VlogGestureGuideVideoInfo videoInfo,
        int titleId, int imageId, int captionId) {
        super(context);

        mVideoPortWidth = context.getResources().getDimensionPixelSize(
            R.dimen.vlog_gesture_guide_item_video_port_width);
        mVideoPortHeight = context.getResources().getDimensionPixelSize(
            R.dimen.vlog_gesture_guide_item_video_port_height);
        mVideoLandWidth = context.getResources().getDimensionPixelSize(
            R.dimen.vlog_gesture_guide_item_video_land_width);
        mVideoLandHeight = context.getResources().getDimensionPixelSize(
            R.dimen.vlog_gesture_guide_item_video_land_height);

        View view = View.inflate(context, R.layout.vlog_gesture_guide_item_layout, this);

        mVideoLayout = view.findViewById(R.id.gesture_item_guide_video_layout);
        mVideoView = view.findViewById(R.id.gesture_item_guide_video);
        mVideoFrame = view.findViewById(R.id.gesture_item_guide_video_frame);
        setVideoInfo(videoInfo);

        mTextLayout = view.findViewById(R.id.gesture_item_guide_text);
        HwTextView titleView = view.findViewById(R.id.gesture_item_guide_title);
        titleView.setText(titleId);
        mDescView = view.findViewById(R.id.gesture_item_guide_desc);
        final Spanned content = CameraUtil.getContentWithTextAndImage(context, imageId,
            R.drawable.ic_vlog_gesture_hand, AppUtil.dpToPixel(HAND_ICON_RADIUS), AppUtil.dpToPixel(HAND_ICON_RADIUS));
        // A negative captionId shows the content at once. Otherwise the caption fills the text
        // area invisibly, so its height can be measured before the content is swapped in.
        if (captionId < 0) {
            mDescView.setText(content);
        } else {
            Spanned caption = CameraUtil.getContentWithTextAndImage(context, captionId,
                R.drawable.ic_vlog_gesture_hand, AppUtil.dpToPixel(HAND_ICON_RADIUS),
                AppUtil.dpToPixel(HAND_ICON_RADIUS));
            mDescView.setText(caption);
            mDescView.setVisibility(INVISIBLE);
        }
        // Posted so that it runs after layout, when heights and line counts are known. setRootView
        // must be called before then, or the swap is skipped and the caption stays in the view.
        mDescView.post(() -> {
            if (captionId > 0 && mRootView != null) {
                mRootView.calViewPortHeight(mTextLayout.getHeight());
                mDescView.setText(content);
                mDescView.setVisibility(VISIBLE);
            }
            // getLineCount counts the text shown at this moment. On wrapped text, each ImageSpan
            // is replaced in place by a CustomImageSpan over the same range, so the icon is drawn
            // through the draw override below.
            if (mDescView.getLineCount() > 1) { // line change
                if (content instanceof SpannableStringBuilder) {
                    SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) content;
                    ImageSpan[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(),
                        ImageSpan.class);
                    for (ImageSpan span : spans) {
                        int start = spannableStringBuilder.getSpanStart(span);
                        int end = spannableStringBuilder.getSpanEnd(span);
                        Drawable drawable = span.getDrawable();
                        CustomImageSpan customImageSpan = new CustomImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                        spannableStringBuilder.setSpan(customImageSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannableStringBuilder.removeSpan(span);
                    }
                    mDescView.setText(spannableStringBuilder);
                }
            }
        });
    }

    /**
     * Decodes into ARGB_8888. BitmapFactory.decodeFile returns null if the file cannot be decoded,
     * which leaves the frame view empty.
     */
    private Bitmap readBitmapFromPath(String imagePath) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        return bitmap;
    }

    private void setVideoInfo(final VlogGestureGuideVideoInfo videoInfo) {
        String videoResPath = videoInfo.getVideoResPath();
        String videoFramePath = videoInfo.getVideoFramePath();

        // If either path is empty, both video views are hidden and the item is marked invalid,
        // which turns the playback methods into no-ops.
        if (TextUtils.isEmpty(videoResPath) || TextUtils.isEmpty(videoFramePath)) {
            mVideoView.setVisibility(GONE);
            mVideoFrame.setVisibility(GONE);
            mIsVideoPathValid = false;
            return;
        }

        mVideoView.setVideoPath(videoResPath);
        mVideoFrame.setImageBitmap(readBitmapFromPath(videoFramePath));
        // The still frame covers the video until the first frame arrives, which avoids a blank
        // area while playback starts.
        mVideoView.setOnFirstFrameCallback(() -> mVideoFrame.setVisibility(GONE));
    }

    /**
     * An orientation other than portrait or landscape leaves the layout params unchanged.
     */
    private void setVideoLayoutParams(LinearLayout.LayoutParams videoLayoutParams, int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                videoLayoutParams.width = mVideoPortWidth;
                videoLayoutParams.height = mVideoPortHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                videoLayoutParams.width = mVideoLandWidth;
                videoLayoutParams.height = mVideoLandHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
                break;
            default:
                break;
        }
    }

    /**
     * The scale is the height left after the non-video part of the port (viewPortHeight −
     * mVideoPortHeight) is taken from the root height. For example, root 1000, port 1200 and video
     * 800 × 720 give (1000 − 400) / 800 = 0.75, so the video becomes 600 × 540. Only portrait uses
     * the scale, and it may exceed 1 when the root is taller than the port.
     */
    private void setVideoLpOfFlipStents(LinearLayout.LayoutParams videoLayoutParams, int orientation,
        int rootLayoutHeight, int viewPortHeight) {
        // Scale the portrait video size to the height left in the root layout
        float widthSizeScale = (float) (rootLayoutHeight - (viewPortHeight - mVideoPortHeight)) / mVideoPortHeight;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                videoLayoutParams.width = (int) (mVideoPortWidth * widthSizeScale);
                videoLayoutParams.height = (int) (mVideoPortHeight * widthSizeScale);
                mVideoLayout.setLayoutParams(videoLayoutParams);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                videoLayoutParams.width = mVideoLandWidth;
                videoLayoutParams.height = mVideoLandHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
                break;
            default:
                break;
        }
    }

    /**
     * Deal vlog gesture guide item view display when orientation changed
     *
     * @param orientation orientation information
     * @param rootLayoutHeight gesture guide view root layout height
     * @param viewPortHeight default gesture guide view port height
     */
    public void dealOrientationChanged(int orientation, int rootLayoutHeight, int viewPortHeight) {
        // The existing params object is changed in place and then set again, which makes the video
        // area lay out anew. Without LinearLayout params, nothing changes.
        LinearLayout.LayoutParams videoLayoutParams =
            null;
        if (mVideoLayout.getLayoutParams() != null
            && mVideoLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            videoLayoutParams = (LinearLayout.LayoutParams) mVideoLayout.getLayoutParams();
        }
        if (videoLayoutParams == null) {
            return;
        }
        if (UiUtil.isFlipStentsUiStyle(getContext())) {
            setVideoLpOfFlipStents(videoLayoutParams, orientation, rootLayoutHeight, viewPortHeight);
        } else {
            setVideoLayoutParams(videoLayoutParams, orientation);
        }
    }

    /**
     * Returns false once releaseVideo has cleared the view.
     */
    public boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    /**
     * Clearing the field after release makes all later playback calls on this item return early,
     * so each item can be released only once.
     */
    public void releaseVideo() {
        if (mVideoView == null || !mIsVideoPathValid) {
            return;
        }
        mVideoView.release();
        mVideoView = null;
    }

    /**
     * Reports the finished video's path along with the player, so one listener can serve several
     * items.
     */
    interface VideoCompletionListener {
        void onCompletion(String videoPath, MediaPlayer mediaPlayer);
    }

    /**
     * Passing null clears any earlier completion listener.
     */
    public void setOnCompletionListener(final VideoCompletionListener listener) {
        if (mVideoView == null || !mIsVideoPathValid) {
            return;
        }
        if (listener == null) {
            mVideoView.setOnCompletionListener(null);
        } else {
            mVideoView.setOnCompletionListener(
                (mediaPlayer) -> listener.onCompletion(mVideoView.getVideoPath(), mediaPlayer));
        }
    }

    public void setRootView(VlogGestureGuideView rootView) {
        this.mRootView = rootView;
    }

    /**
     * The mute flag is inverted before it is passed to the video view.
     */
    public void startVideo(boolean isMute) {
        if (mVideoView == null || !mIsVideoPathValid) {
            return;
        }
        mVideoView.start(!isMute);
    }

    public void stopVideo() {
        if (mVideoView == null || !mIsVideoPathValid) {
            return;
        }
        // Stopping shows the still frame again and arms the first-frame callback again, so the
        // next start hides the frame once video is drawn.
        mVideoView.stop();
        mVideoFrame.setVisibility(VISIBLE);
        mVideoView.setOnFirstFrameCallback(() -> mVideoFrame.setVisibility(GONE));
    }

    /**
     * A class to store vlog gesture guide video information
     *
     */
    public static class VlogGestureGuideVideoInfo {
        /**
         * Either path may be empty; setVideoInfo then hides the video and disables playback.
         */
        private final String mVideoResPath;
        private final String mVideoFramePath;

        VlogGestureGuideVideoInfo(String videoResPath, String videoFramePath) {
            this.mVideoResPath = videoResPath;
            this.mVideoFramePath = videoFramePath;
        }

        /**
         * Return vlog gesture guide video frame path
         */
        public String getVideoFramePath() {
            return mVideoFramePath;
        }

        /**
         * Return vlog gesture guide video resource path
         */
        public String getVideoResPath() {
            return mVideoResPath;
        }
    }

    /**
     * A class to custom ImageSpan
     *
     */
    static class CustomImageSpan extends ImageSpan {
        /**
         * Used only on wrapped descriptions, where the icon is aligned by hand in draw.
         */
        CustomImageSpan(Drawable drawable, int verticalAlignment) {
            super(drawable, verticalAlignment);
        }

        /**
         * Moves the drawable so its bottom lies on the line's bottom. With baseline alignment, it
         * also moves it up by the font descent when the whole text holds any letter or digit. For
         * example, bottom 60 with drawable bounds bottom 40 gives 20, and a descent of 8 gives 12;
         * text of icons only keeps 20.
         */
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, @NotNull Paint paint) {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            // Save and restore keep the translate from shifting what is drawn after the span.
            canvas.save();
            int translateYPos = bottom - drawable.getBounds().bottom;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                int dim = text.length();
                for (int i = 0; i < dim; ++i) {
                    if (Character.isLetterOrDigit(text.charAt(i))) {
                        translateYPos -= paint.getFontMetricsInt().descent;
                        break;
                    }
                }
            }
            canvas.translate(x, translateYPos);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
