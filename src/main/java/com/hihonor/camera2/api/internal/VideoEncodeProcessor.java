/*
 * Chooses the video encoder and bit rate for a recording and reports them to a listener. Callers
 * supply an encoder, a size and an fps through setVideoEncode, setVideoSize and setVideoFps, in
 * any order. Each setter stores its value. updateVideoEncode runs only once both an encoder and a
 * size are marked ready, and it uses whatever fps, defaults and 10-bit flag are stored at that
 * moment. Above 60 fps the default rates give way to a table entry keyed by size and fps, or else
 * to a per-pixel formula. HEVC is kept only when a device encoder reports support.
 */
package com.hihonor.camera2.api.internal;

import cameramode.CameraModeUtil;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Range;
import android.util.Size;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.function.resolution.uiservice.FourKSizes;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Class VideoEncodeProcessor to update encode format.
 *
 */
@SuppressWarnings("MissingJavadoc")
public class VideoEncodeProcessor {
    public static final int MULTI_VIDEO_BIT_RATE = 20000000;

    private static final String TAG = "VideoEncodeProcessor";
    /**
     * Bits-per-pixel multipliers for the formula used above 60 fps when the size/fps key is
     * missing from the tables. Below 960 fps the product is also scaled by fps / BASE_30. The
     * result is always rounded up to a whole Mbps through MBPSTOBPS.
     */
    private static final double BITRATE_H265 = 5.8;
    private static final double BITRATE_H264 = 8.2;
    private static final int BASE_30 = 30;
    private static final int FRAME_RATE_30 = 30;
    private static final int FPS_60 = 60;
    private static final int FPS_960 = 960;
    private static final int FRAME_RATE_480 = 480;
    private static final int MBPSTOBPS = 1000000;
    /**
     * These caps apply only in the 60 fps doubling branch. BIT_RATE_MAX is the normal cap, and
     * BIT_RATE_MAX_4K_60FPS is used when is4kResolution holds.
     */
    private static final int BIT_RATE_MAX = 30000000;
    private static final int BIT_RATE_MAX_4K_60FPS = 40000000;
    /**
     * Multiplier applied to a capped 60 fps rate when HEVC was requested and
     * CameraModeUtil.needReduceHevcBitRate() is true, e.g. 30000000 becomes 24000000.
     */
    private static final float H265_BITRATE_FACTOR_IN_ARCH2 = 0.8f;
    // 10bit 编码使用 60M 码率
    private static final int TEN_BIT_RATE_RECOMMENDED = 60000000;

    /**
     * Keys use the exact form produced by combineSizeWithFps, width x height _ fps. A size or fps
     * spelled any other way misses the tables and falls back to the formula.
     */
    private static final String SIZE_NAME_1080P_120FPS = "1920x1080_120";
    private static final String SIZE_NAME_1080P_240FPS = "1920x1080_240";
    private static final String SIZE_NAME_1080P_480FPS = "1920x1080_480";
    private static final String SIZE_NAME_1080P_960FPS = "1920x1080_960";
    private static final String SIZE_NAME_720P_1920FPS = "1280x720_1920";
    private static final String SIZE_NAME_720P_3840FPS = "1280x720_3840";
    private static final String SIZE_NAME_720P_7680FPS = "1280x720_7680";
    private static final String SIZE_NAME_720P_480FPS = "1280x720_480";
    private static final String SIZE_NAME_720P_960FPS = "1280x720_960";
    private static final String SIZE_NAME_1080P_90FPS = "1920x1080_90";
    private static final String SIZE_NAME_480P_120FPS = "640x480_120";
    private static final String SIZE_NAME_720P_120FPS = "1280x720_120";
    private static final String SIZE_NAME_720P_240FPS = "1280x720_240";

    private static final int VIDEO_BIT_RATE_FOR_1080P_120FPS = 30000000;
    private static final int VIDEO_BIT_RATE_FOR_1080P_240FPS_H265 = 45000000;
    private static final int VIDEO_BIT_RATE_FOR_1080P_240FPS_H264 = 60000000;
    private static final int VIDEO_BIT_RATE_FOR_720P_240FPS = 30000000;
    private static final int VIDEO_BIT_RATE_FOR_1080P_90FPS = 27000000;
    private static final int VIDEO_BIT_RATE_FOR_720P_120FPS = 23000000;
    private static final int VIDEO_BIT_RATE_FOR_1080P_120FPS_H264 = 40000000;
    private static final int VIDEO_BIT_RATE_FOR_720P_240FPS_H264 = 40000000;
    private static final int VIDEO_BIT_RATE_FOR_1080P_90FPS_H264 = 38000000;
    private static final int VIDEO_BIT_RATE_FOR_480P_120FPS = 10000000;
    private static final int VIDEO_BIT_RATE_FOR_720P_120FPS_H264 = 30000000;
    private static final int VIDEO_BIT_RATE_FOR_480P_120FPS_H264 = 14000000;
    private static final int VIDEO_BIT_RATE_FOR_1080P_960FPS_H265 = 12000000;
    private static final int VIDEO_BIT_RATE_FOR_720P_7680FPS_H265 = 10000000;
    private static final int VIDEO_BIT_RATE_FOR_720P_3840FPS_H265 = 10000000;
    private static final int VIDEO_BIT_RATE_FOR_720P_1920FPS_H265 = 10000000;
    private static final int VIDEO_BIT_RATE_FOR_720P_480FPS = 10000000;
    private static final int VIDEO_BIT_RATE_FOR_720P_960FPS = 10000000;
    private static final int VIDEO_BIT_RATE_FOR_1080P_960FPS_H264 = 17000000;
    private static final int VIDEO_BIT_RATE_FOR_720P_7680FPS_H264 = 15000000;
    private static final int VIDEO_BIT_RATE_FOR_720P_3840FPS_H264 = 15000000;
    private static final int VIDEO_BIT_RATE_FOR_720P_1920FPS_H264 = 15000000;
    private static final int VIDEO_BIT_RATE_FOR_720P_480FPS_H264 = 15000000;
    private static final int VIDEO_BIT_RATE_FOR_720P_960FPS_H264 = 15000000;

    /**
     * Fixed bit rates in bps for high-frame-rate modes, one map per codec. Both are filled once in
     * the static block and only read afterwards.
     */
    private static final HashMap<String, Integer> BIT_RATE_MAP_H265 = new HashMap<>(16);
    private static final HashMap<String, Integer> BIT_RATE_MAP_H264 = new HashMap<>(16);

    static {
        BIT_RATE_MAP_H265.put(SIZE_NAME_480P_120FPS, VIDEO_BIT_RATE_FOR_480P_120FPS);
        BIT_RATE_MAP_H265.put(SIZE_NAME_720P_120FPS, VIDEO_BIT_RATE_FOR_720P_120FPS);
        BIT_RATE_MAP_H265.put(SIZE_NAME_720P_240FPS, VIDEO_BIT_RATE_FOR_720P_240FPS);
        BIT_RATE_MAP_H265.put(SIZE_NAME_1080P_90FPS, VIDEO_BIT_RATE_FOR_1080P_90FPS);
        BIT_RATE_MAP_H265.put(SIZE_NAME_1080P_120FPS,
                                VIDEO_BIT_RATE_FOR_1080P_120FPS);
        BIT_RATE_MAP_H265.put(SIZE_NAME_1080P_240FPS,
                                VIDEO_BIT_RATE_FOR_1080P_240FPS_H265);
        BIT_RATE_MAP_H265.put(SIZE_NAME_1080P_960FPS,
                                VIDEO_BIT_RATE_FOR_1080P_960FPS_H265);
        BIT_RATE_MAP_H265.put(SIZE_NAME_720P_1920FPS,
                                VIDEO_BIT_RATE_FOR_720P_1920FPS_H265);
        BIT_RATE_MAP_H265.put(SIZE_NAME_720P_3840FPS,
                                VIDEO_BIT_RATE_FOR_720P_3840FPS_H265);
        BIT_RATE_MAP_H265.put(SIZE_NAME_720P_7680FPS,
                                VIDEO_BIT_RATE_FOR_720P_7680FPS_H265);

        BIT_RATE_MAP_H264.put(SIZE_NAME_480P_120FPS,
                                VIDEO_BIT_RATE_FOR_480P_120FPS_H264);
        BIT_RATE_MAP_H264.put(SIZE_NAME_720P_120FPS,
                                VIDEO_BIT_RATE_FOR_720P_120FPS_H264);
        BIT_RATE_MAP_H264.put(SIZE_NAME_720P_240FPS,
                                VIDEO_BIT_RATE_FOR_720P_240FPS_H264);
        BIT_RATE_MAP_H264.put(SIZE_NAME_1080P_90FPS,
                                VIDEO_BIT_RATE_FOR_1080P_90FPS_H264);
        BIT_RATE_MAP_H264.put(SIZE_NAME_1080P_120FPS,
                                VIDEO_BIT_RATE_FOR_1080P_120FPS_H264);
        BIT_RATE_MAP_H264.put(SIZE_NAME_1080P_240FPS,
                                VIDEO_BIT_RATE_FOR_1080P_240FPS_H264);
        BIT_RATE_MAP_H264.put(SIZE_NAME_1080P_960FPS,
                                VIDEO_BIT_RATE_FOR_1080P_960FPS_H264);
        BIT_RATE_MAP_H264.put(SIZE_NAME_720P_1920FPS,
                                VIDEO_BIT_RATE_FOR_720P_1920FPS_H264);
        BIT_RATE_MAP_H264.put(SIZE_NAME_720P_3840FPS,
                                VIDEO_BIT_RATE_FOR_720P_3840FPS_H264);
        BIT_RATE_MAP_H264.put(SIZE_NAME_720P_7680FPS,
                                VIDEO_BIT_RATE_FOR_720P_7680FPS_H264);
        BIT_RATE_MAP_H265.put(SIZE_NAME_720P_480FPS, VIDEO_BIT_RATE_FOR_720P_480FPS);
        BIT_RATE_MAP_H264
                .put(SIZE_NAME_720P_480FPS, VIDEO_BIT_RATE_FOR_720P_480FPS_H264);
        // The 1080p 480 fps entries reuse the 1080p 960 fps rates: 12000000 for H.265 and 17000000
        // for H.264.
        BIT_RATE_MAP_H265.put(SIZE_NAME_1080P_480FPS,
                                VIDEO_BIT_RATE_FOR_1080P_960FPS_H265);
        BIT_RATE_MAP_H264.put(SIZE_NAME_1080P_480FPS,
                                VIDEO_BIT_RATE_FOR_1080P_960FPS_H264);
        BIT_RATE_MAP_H265.put(SIZE_NAME_720P_960FPS, VIDEO_BIT_RATE_FOR_720P_960FPS);
        BIT_RATE_MAP_H264.put(SIZE_NAME_720P_960FPS, VIDEO_BIT_RATE_FOR_720P_960FPS_H264);
    }

    /**
     * Set by setVideoEncode and setVideoSize and cleared by reset. A recompute happens only when
     * the other input is already marked ready.
     */
    private OnVideoFormatUpdatedListener onVideoFormatUpdatedListener;
    private boolean isEncodePrepared;
    private boolean isVideoSizePrepared;

    /**
     * Last values supplied by the setters, kept across reset. mCurrentEncode is also overwritten
     * with the encoder actually chosen in updateVideoEncode. So after an HEVC request falls back
     * to H.264, a later setVideoFps recomputes with H.264 requested.
     */
    private int mCurrentFps;
    private int mCurrentEncode;
    private Size mCurrentVideoSize;
    private int mCurrentBitRateInH265;
    private int mCurrentBitRateInH264;
    private boolean mIsMain10;

    /**
     * The listener may be null, in which case results are only logged.
     */
    public VideoEncodeProcessor(OnVideoFormatUpdatedListener listener) {
        onVideoFormatUpdatedListener = listener;
    }

    /**
     * Builds the table key, e.g. size 1920x1080 at 240 fps gives 1920x1080_240.
     */
    private String combineSizeWithFps(Size size, int fps) {
        int width = size.getWidth();
        int height = size.getHeight();
        return width + "x" + height + "_" + fps;
    }

    /**
     * True only when Util.isAlgoArch2() holds and the size equals one of the FourKSizes constants.
     * It decides which 60 fps cap applies.
     */
    private boolean is4kResolution(Size videoSize) {
        if (Util.isAlgoArch2()) {
            return FourKSizes.FOUR_K_SIZE_MAIN.equals(videoSize)
                    || FourKSizes.FOUR_K_SIZE_OTHER.equals(videoSize);
        }
        return false;
    }

    /**
     * Scans every codec on the device and returns true at the first encoder listing HEVC whose
     * supported widths, heights, bit rates and frame rates all contain the given values. On an
     * exception it logs the failure and returns the flag as it stood, which is false unless a
     * match was already found.
     */
    private boolean isSupportedByHEVCEncoder(Size videoSize, int videoFrameRate,
            int videoBitRate) {
        boolean videoCapsMatch = false;
        try {
            MediaCodecList allCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            MediaCodecInfo[] allCodecs = allCodecList.getCodecInfos();

            for (MediaCodecInfo currentCodecInfo : allCodecs) {
                if (!currentCodecInfo.isEncoder()) {
                    continue;
                }
                String[] types = currentCodecInfo.getSupportedTypes();
                List<String> typesArray = new ArrayList<String>(Arrays.asList(types));
                if (typesArray.contains(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
                    MediaCodecInfo.CodecCapabilities videoEncoderCaps =
                            currentCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC);
                    if(videoEncoderCaps != null) {
                        MediaCodecInfo.VideoCapabilities videoCaps = videoEncoderCaps.getVideoCapabilities();
                        Range<Integer> widthRange = videoCaps.getSupportedWidths();
                        Range<Integer> heightRange = videoCaps.getSupportedHeights();
                        Range<Integer> bitrateRange = videoCaps.getBitrateRange();
                        Range<Integer> frameRateRange = videoCaps.getSupportedFrameRates();

                        videoCapsMatch = widthRange.contains(videoSize.getWidth())
                                && heightRange.contains(videoSize.getHeight())
                                && bitrateRange.contains(videoBitRate)
                                && frameRateRange.contains(videoFrameRate);
                        if (videoCapsMatch) {
                            break;
                        }
                    }
                }
            }
            Logger.i(TAG, "Use HEVC encoder: " + videoCapsMatch + ", for size: "
                    + videoSize.getWidth() + "x" + videoSize.getHeight());
            return videoCapsMatch;
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "Check HEVC capability failed! " + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "Check HEVC capability failed! "
                    + CameraUtil.getExceptionMessage(e));
        }
        return videoCapsMatch;
    }

    /**
     * At or below 60 fps the passed default rates are used as given. Above 60 fps the table entry
     * for the size and fps wins, otherwise the formula. The result is HEVC with the H.265 rate
     * only if HEVC was requested and the encoder check passes; otherwise it is H.264 with the
     * H.264 rate.
     */
    private void updateVideoEncode(Size newSize, int newEncode, int defaultBitRateInH264,
            int defaultBitRateInH265, int newFps) {
        int newBitRate = defaultBitRateInH264;
        // 10-bit recording starts from TEN_BIT_RATE_RECOMMENDED for H.265. Above 60 fps the table
        // or formula below replaces it again.
        if (mIsMain10) {
            defaultBitRateInH265 = TEN_BIT_RATE_RECOMMENDED;
        }
        if (newFps > FPS_60) {
            String sizeCombination = combineSizeWithFps(newSize, newFps);
            Integer bitRateInH264 = BIT_RATE_MAP_H264.get(sizeCombination);
            Integer bitRateInH265 = BIT_RATE_MAP_H265.get(sizeCombination);
            // At 960 fps and above the formula leaves out the fps factor. For example, 1920x1080
            // with no table entry gives 2073600 × 8.2 = 17003520, rounded up to 18000000 for
            // H.264.
            if (newFps >= FPS_960) {
                newBitRate = bitRateInH264 != null ? bitRateInH264 :
                        (int) (Math.ceil(
                                (newSize.getWidth() * newSize.getHeight() * BITRATE_H264)
                                        / MBPSTOBPS) * MBPSTOBPS);
                defaultBitRateInH265 = bitRateInH265 != null ? bitRateInH265 :
                        (int) (Math.ceil(
                                (newSize.getWidth() * newSize.getHeight() * BITRATE_H265)
                                        / MBPSTOBPS) * MBPSTOBPS);
            } else {
                // Below 960 fps the rate scales with fps / 30. For 1280x720 at 90 fps, H.264 is
                // 921600 × 8.2 × 3 = 22671360, rounded up to 23000000. H.265 is 921600 × 5.8 × 3 =
                // 16035840, rounded up to 17000000.
                newBitRate = bitRateInH264 != null ? bitRateInH264 :
                        (int) (Math.ceil(
                                (newSize.getWidth() * newSize.getHeight() * BITRATE_H264 * newFps
                                        / BASE_30) / MBPSTOBPS) * MBPSTOBPS);
                defaultBitRateInH265 = bitRateInH265 != null ? bitRateInH265 :
                        (int) (Math.ceil(
                                (newSize.getWidth() * newSize.getHeight() * BITRATE_H265 * newFps
                                        / BASE_30) / MBPSTOBPS) * MBPSTOBPS);
            }
        }
        // The HEVC check runs on every recompute and is given the rate for the requested encoder.
        // Its result matters only when HEVC was requested.
        boolean HevcSupported = isSupportedByHEVCEncoder(newSize, newFps,
                (newEncode == MediaRecorder.VideoEncoder.HEVC) ?
                        defaultBitRateInH265 : newBitRate);
        if (newEncode == MediaRecorder.VideoEncoder.HEVC && HevcSupported) {
            mCurrentEncode = MediaRecorder.VideoEncoder.HEVC;
            newBitRate = defaultBitRateInH265;
        } else {
            mCurrentEncode = MediaRecorder.VideoEncoder.H264;
        }
        // At exactly 60 fps, without dynamic bit rate support and without 10-bit, the chosen rate
        // is doubled and then capped. For example, 20000000 doubles to 40000000, which is cut to
        // 30000000, or kept at 40000000 for a 4K size.
        if (newFps == FPS_60 && !CameraUtil.isSupportDynamicVideoBitRate() && !mIsMain10) {
            // fps is 60, do not support dynamic bitrate adjustment
            newBitRate += newBitRate;
            int bitRateCap = BIT_RATE_MAX;
            if (is4kResolution(newSize)) {
                bitRateCap = BIT_RATE_MAX_4K_60FPS;
            }
            if (newBitRate > bitRateCap) {
                newBitRate = bitRateCap;
            }
            // The reduction applies only when the doubled rate reached the cap and HEVC was
            // requested, e.g. a capped 4K rate of 40000000 becomes 32000000.
            if (newBitRate == bitRateCap) {
                if (newEncode == MediaRecorder.VideoEncoder.HEVC
                        && CameraModeUtil.needReduceHevcBitRate()) {
                    // reduce the capped H265 bitrate by a factor
                    newBitRate = (int) (newBitRate * H265_BITRATE_FACTOR_IN_ARCH2);
                }
            }
        }

        Logger.i(TAG, "updateVideoEncode: " + newBitRate);

        if (onVideoFormatUpdatedListener != null) {
            onVideoFormatUpdatedListener.onUpdated(mCurrentEncode, newBitRate,  newFps);
        }
    }

    /**
     * Clears only the readiness flags; stored values remain. A recompute then waits until both
     * setVideoEncode and setVideoSize have been called again.
     */
    public void reset() {
        isEncodePrepared = false;
        isVideoSizePrepared = false;
    }

    /**
     * Notify encode is ready. Base on encode type to set format.
     *
     * @param newEncode new encode type.
     */
    public void setVideoEncode(int newEncode) {
        // Marks the encoder ready and recomputes at once if a size is already stored.
        mCurrentEncode = newEncode;
        isEncodePrepared = true;
        if (isVideoSizePrepared) {
            updateVideoEncode(mCurrentVideoSize, mCurrentEncode,
                              mCurrentBitRateInH264, mCurrentBitRateInH265,
                              mCurrentFps);
        }
    }

    /**
     * Notify fps is ready. Base on fps to set other format.
     *
     * @param newFps new fps.
     */
    public void setVideoFps(int newFps) {
        // Recomputes once both a size and an encoder are known, using the encoder currently stored.
        mCurrentFps = newFps;
        if (isVideoSizePrepared && isEncodePrepared) {
            updateVideoEncode(mCurrentVideoSize, mCurrentEncode,
                              mCurrentBitRateInH264, mCurrentBitRateInH265,
                              mCurrentFps);
        }
    }

    /**
     * Notify video size is ready.
     *
     * @param newSize new size.
     * @param newFps new fps.
     * @param defaultVideoBitRateInH265 default video bit rate in h265.
     * @param defaultVideoBitRateInH264 default video bit rate in h264.
     */
    public void setVideoSize(Size newSize, int newFps, int defaultVideoBitRateInH265,
            int defaultVideoBitRateInH264) {
        // Delegates with isMain10 false, which clears any 10-bit setting from an earlier call.
        setVideoSize(newSize, newFps, defaultVideoBitRateInH265,
                defaultVideoBitRateInH264, false);
    }

    /**
     * Notify video size is ready.
     *
     * @param newSize new size.
     * @param newFps new fps.
     * @param defaultVideoBitRateInH265 default video bit rate in h265.
     * @param defaultVideoBitRateInH264 default video bit rate in h264.
     * @param isMain10 is 10 bit recording
     */
    public void setVideoSize(Size newSize, int newFps, int defaultVideoBitRateInH265,
            int defaultVideoBitRateInH264, boolean isMain10) {
        // The 10-bit flag, size and default rates are replaced on every call. An fps of 0 keeps
        // the fps stored earlier.
        mIsMain10 = isMain10;
        mCurrentVideoSize = newSize;
        if (newFps != 0) {
            mCurrentFps = newFps;
        }
        mCurrentBitRateInH265 = defaultVideoBitRateInH265;
        mCurrentBitRateInH264 = defaultVideoBitRateInH264;
        isVideoSizePrepared = true;
        if (isEncodePrepared) {
            updateVideoEncode(newSize, mCurrentEncode, mCurrentBitRateInH264,
                    mCurrentBitRateInH265, mCurrentFps);
        }
    }

    /**
     * Receives the chosen MediaRecorder encoder constant, the bit rate in bps and the frame rate
     * after each recompute.
     */
    public interface OnVideoFormatUpdatedListener {
        void onUpdated(int videoEncode, int videoBitRate, int videoFrameRate);
    }

}
