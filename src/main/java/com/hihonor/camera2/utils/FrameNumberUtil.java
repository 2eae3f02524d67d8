/*
 * Pairs each captured JPEG with its quick thumbnail by camera frame number, and reads metadata
 * packed into the thumbnail bytes. A static list shared by all callers holds frame numbers seen
 * from one side only: checkFrameNumInList records a number on its first arrival and consumes it on
 * the second, so whichever of the JPEG or thumbnail comes last is told that its partner exists.
 * decodeFrameNumber and getThumbnailFileName read a thumbnail laid out as a 16-byte head, then
 * width times height times four bytes of pixels, then a 4-byte little-endian frame number, then
 * optional file-name bytes. getFrameNum and getQuickThumbnailFileTitle split an "IMG_" file name
 * at its underscores instead.
 */
package com.hihonor.camera2.utils;

import android.text.TextUtils;
import android.util.Size;

import com.hihonor.camera.utils.Logger;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * FrameNumberUtil.
 */
public class FrameNumberUtil {
    /**
     * if the frameNumber is -1000, means error
     */
    public static final int INVALID_FRAME_NUM = -1000;
    public static final int FRAME_NUM_VIDEO = -1;
    /*
     * fixed offset in the thumbnail data part
     */
    private static final int OFFSET_BYTE_24 = 24;
    private static final int OFFSET_BYTE_16 = 16;

    private static final int OFFSET_BYTE_8 = 8;
    private static final int DATA_OFFSET_2 = 2;
    private static final int DATA_OFFSET_3 = 3;
    private static final int DATA_OFFSET_4 = 4;
    /**
     * Size of the frame-number field that follows the pixel data; the file name, if present,
     * starts right after it.
     */
    private static final int FRAMENUM_DATA_LENGTH = 4;
    /**
     * the max framenumber list length
     */
    private static final int MAX_FRAMENUM_LIST_LENGTH = 20;
    private static final int ERROR_CODE = -1;
    private static final int ADD = 0;
    private static final int REMOVE = 1;
    private static final String TAG = "OSGI_NCAM_FrameNumberUtil";
    /**
     * Unpaired frame numbers, oldest first, changed only inside the synchronized methods and
     * capped at MAX_FRAMENUM_LIST_LENGTH so numbers whose partner never arrives are eventually
     * dropped.
     */
    private static List<Integer> frameNumList = new CopyOnWriteArrayList<>();
    // 文件名称最大长度
    public static final int LIMIT_FILE_NAME_SIZE = 100;

    /**
     * Bytes before the pixel data in a quick thumbnail, used by
     * getQuickThumbnailHeadAndDataLength.
     */
    private static final int QUICK_THUMBNAIL_HEAD_LENGTH = 16;

    private FrameNumberUtil() {

    }

    /**
     * Dynamic refresh frameNumList(add and remove).
     *
     * @param arg    0:add 1:remove
     * @param number frameNumber
     */
    private static synchronized void updateFrameNumList(int arg, int number) {
        // Adding appends at the end and removal keeps order, so index 0 holds the oldest entry.
        if (arg == ADD) {
            frameNumList.add(number);
            // Past the cap the oldest entries are trimmed from the front, e.g. a 21st add gives
            // deltaLength 1 and drops the entry at index 0.
            if (frameNumList.size() > MAX_FRAMENUM_LIST_LENGTH) {
                Logger.w(TAG, "frameNumList exceeds max length, size is " + frameNumList.size());
                int deltaLength = frameNumList.size() - MAX_FRAMENUM_LIST_LENGTH;
                for (int i = 0; i < deltaLength; i++) {
                    frameNumList.remove(0);
                }
            }
        } else if (arg == REMOVE) {
            int frameNumListSize = frameNumList.size();
            // Only the first matching entry is removed, so a number added twice needs two
            // removals; the comparison unboxes the Integer and compares values.
            for (int i = 0; i < frameNumListSize; i++) {
                if (number == frameNumList.get(i)) {
                    frameNumList.remove(i);
                    break;
                }
            }
        }
        // Dumps the whole list at debug level after every update.
        Logger.logD(TAG, "frameNumList size is " + frameNumList.size());
        int frameNumListSize = frameNumList.size();
        for (int i = 0; i < frameNumListSize; i++) {
            Logger.logD(TAG, "[" + i + "]" + frameNumList.get(i));
        }
    }

    /**
     * check if the frameNum is in the frameNumList
     * If frameNum is in the frameNumList, remove it.
     *
     * @param frameNum the frameNumber you want to check
     */
    public static synchronized int checkFrameNumInList(int frameNum) {
        // A known number is consumed and 1 returned, meaning its partner already arrived; an
        // unknown number is recorded and 0 returned. The contains check and the update run under
        // the same class lock, so two arrivals of one number cannot both see it as new.
        if (frameNumList.contains(frameNum)) {
            updateFrameNumList(REMOVE, frameNum);
            return 1;
        } else {
            updateFrameNumList(ADD, frameNum);
            return 0;
        }
    }

    /**
     * check if the frameNum is in the frameNumList.
     * if the frameNum is in the frameNumList, don't remove it.
     */

    public static synchronized boolean hasFrameNumInList(int frameNum) {
        // Unlike checkFrameNumInList, this leaves the list unchanged.
        return frameNumList.contains(frameNum);
    }

    /**
     * process JPEG frame number
     *
     * @param frameNum the frameNumber you want to add
     */
    public static void processJpegFrameNum(int frameNum) {
        // Zero and negative numbers are ignored on this path and never enter the list.
        if (frameNum > 0) {
            Logger.logD(TAG, "JPEG frame number=" + frameNum);
            // 0 means the JPEG came first and its number now waits for the thumbnail.
            if (checkFrameNumInList(frameNum) == 0) {
                // no thumnail exists,do nothing
                Logger.logD(TAG, "new picture jpeg arrived, no thumnail exists");
            }
        }
    }

    /**
     * process Thumbnail frame number
     *
     * @param thumbByteArray input thumbByteArray
     * @return ture if frameNumber is in framenumberlist
     */
    public static boolean processThumbnailFrameNum(byte[] thumbByteArray) {

        // Negative results (INVALID_FRAME_NUM or ERROR_CODE) are skipped below, while frame number
        // 0 is still checked.
        int frameNum = decodeFrameNumber(thumbByteArray);
        if (frameNum >= 0) {
            // Non-zero means the number was already waiting, so the pair is complete and its entry
            // has been removed.
            if (checkFrameNumInList(frameNum) != 0) {
                // exists quickThumbnail of the same frameNumber
                return true;
            }
        }
        return false;
    }

    /**
     * Parsing quickthumbnail image to get frame number.
     */
    public static int decodeFrameNumber(byte[] data) {
        // Data that QuickThumbnailUtil does not recognize gives INVALID_FRAME_NUM, distinct from
        // the ERROR_CODE returned when the layout is too short.
        if (!QuickThumbnailUtil.isQuickThumbnail(data)) {
            Logger.e(TAG, "decodeFrameNumber,data is not quick thumbnail");
            return INVALID_FRAME_NUM;
        }
        int frameNumber = ERROR_CODE;
        Size imageSize = QuickThumbnailUtil.getThumbnailSize(data);
        boolean validPara = false;
        // More than 16 bytes are needed, i.e. more than the head alone.
        if (data != null && data.length > OFFSET_BYTE_16) {
            validPara = true;
        }
        if (imageSize != null && validPara) {
            // calculate head and data lengths for quickthumbnail image for ImageHeader.
            int headAndDataSize = getQuickThumbnailHeadAndDataLength(imageSize);
            // Longer data also carries a file name; both branches read the same four bytes at
            // headAndDataSize to headAndDataSize+3, lowest byte first. E.g. for a 2x2 image
            // headAndDataSize is 16+16=32, and bytes 01 02 00 00 at 32..35 give 1 | 2<<8 = 513.
            if (data.length > headAndDataSize + FRAMENUM_DATA_LENGTH) {
                frameNumber = Util.byteToUnsigned((data[headAndDataSize + DATA_OFFSET_3])) << OFFSET_BYTE_24
                        | Util.byteToUnsigned((data[headAndDataSize + DATA_OFFSET_2])) << OFFSET_BYTE_16
                        | Util.byteToUnsigned((data[headAndDataSize + DATA_OFFSET_2 - 1])) << OFFSET_BYTE_8
                        | Util.byteToUnsigned((data[headAndDataSize]));
                Logger.logD(TAG, "thumbnail should match jpeg,Thumbnail frameNumber=" + frameNumber);
            } else if (data.length == headAndDataSize + FRAMENUM_DATA_LENGTH) {
                frameNumber = Util.byteToUnsigned((data[data.length - 1])) << OFFSET_BYTE_24
                        | Util.byteToUnsigned((data[data.length - DATA_OFFSET_2])) << OFFSET_BYTE_16
                        | Util.byteToUnsigned((data[data.length - DATA_OFFSET_3])) << OFFSET_BYTE_8
                        | Util.byteToUnsigned((data[data.length - DATA_OFFSET_4]));
                Logger.logD(TAG, "Thumbnail framenumber=" + frameNumber);
            } else {
                // Too short to hold the frame-number field, so ERROR_CODE (-1) is returned.
                Logger.logD(TAG, "data.length < headAndDataSize + FRAMENUM_DATA_LENGTH");
            }
        }
        return frameNumber;
    }

    /**
     * Parsing quickthumbnail image to get file name.
     */
    public static String getThumbnailFileName(byte[] data) {
        String quickThumbnailFileNameStr = "";
        Size imageSize = QuickThumbnailUtil.getThumbnailSize(data);
        boolean validPara = false;
        if (data != null && data.length > OFFSET_BYTE_16) {
            validPara = true;
        }
        // Same bounds checks as decodeFrameNumber; any failed check ends in an empty string.
        if (imageSize != null && validPara) {
            // Calculate head and data lengths for quickthumbnail image for ImageHeader.
            int headAndDataSize = getQuickThumbnailHeadAndDataLength(imageSize);
            if (data.length > headAndDataSize + FRAMENUM_DATA_LENGTH) {
                Logger.logD(TAG, "thumbnail should match jpeg");
                // Bytes left after the frame-number field, at least 1 here because of the length
                // check above.
                int fileNameSize = data.length - headAndDataSize - FRAMENUM_DATA_LENGTH;
                // Names longer than 96 bytes are cut to the 96 bytes ending at headAndDataSize+100
                // and trimmed of leading and trailing whitespace and control characters; shorter
                // names are copied in full below without trimming.
                if (fileNameSize > LIMIT_FILE_NAME_SIZE - FRAMENUM_DATA_LENGTH) {
                    Logger.i(TAG, "fileNameSize is " + fileNameSize);
                    byte[] fileNameData = Arrays.copyOfRange(data,
                            headAndDataSize + FRAMENUM_DATA_LENGTH, headAndDataSize + LIMIT_FILE_NAME_SIZE);
                    quickThumbnailFileNameStr = new String(fileNameData, Charset.forName("UTF-8")).trim();
                    Logger.i(TAG, "quickThumbnailFileNameStr is " + quickThumbnailFileNameStr);
                    return quickThumbnailFileNameStr;
                }
                byte[] fileNameArray = null;
                try {
                    fileNameArray = new byte[fileNameSize];
                } catch (NegativeArraySizeException e) {
                    Logger.e(TAG, "getThumbnailFileName: NegativeArraySizeException " + CameraUtil.getExceptionMessage(e));
                }
                if (fileNameArray == null) {
                    Logger.e(TAG, "fileNameArray is null");
                    return "";
                }
                // Copies the name bytes that start right after the frame-number field.
                for (int i = 0; i < fileNameSize; i++) {
                    fileNameArray[i] = data[headAndDataSize + FRAMENUM_DATA_LENGTH + i];
                }
                quickThumbnailFileNameStr = new String(fileNameArray, Charset.forName("UTF-8"));
                Logger.i(TAG, "quickThumbnailFileNameStr is " + quickThumbnailFileNameStr);
                return quickThumbnailFileNameStr;
            }
        }
        return "";
    }

    /**
     * Drops the last underscore and all that follows, e.g. "IMG_A_7" gives "IMG_A"; a string with
     * no underscore comes back unchanged.
     */
    private static String subLastUnderlineString(String str) {
        int number = str.lastIndexOf('_');
        if (number == -1) {
            return str;
        } else {
            return str.substring(0, number);
        }
    }

    /**
     * 根据快拍文件名称获取帧号.
     */
    public static int getFrameNum(String inputStr) {
        // Returns 0 for every input it cannot parse: empty, all digits, no "IMG_" prefix, or a
        // non-digit tail.
        int frameNum = 0;
        String frameNumStr;
        int newLineNumber;
        if (TextUtils.isEmpty(inputStr)) {
            return 0;
        }
        if (!TextUtils.isDigitsOnly(inputStr)) {
            if (inputStr.startsWith("IMG_")) {
                newLineNumber = inputStr.lastIndexOf('_');
                if (newLineNumber == -1) {
                    return 0;
                }
                // Takes the text after the last underscore, e.g. "IMG_A_42" gives "42" and frame
                // number 42.
                frameNumStr = inputStr.substring(newLineNumber + 1);
                Logger.i(TAG, "frameNumStr is " + frameNumStr);
                if (TextUtils.isEmpty(frameNumStr) || !TextUtils.isDigitsOnly(frameNumStr)) {
                    return frameNum;
                }
                try {
                    // isDigitsOnly accepts digit strings too large for an int, so parseInt can
                    // still throw; those inputs also map to 0.
                    frameNum = Integer.parseInt(frameNumStr);
                } catch (NumberFormatException e) { // need return 0 when exception to ensure judge logic.
                    Logger.e(TAG, "NumberFormatException");
                    return 0;
                }
                return frameNum;
            }
        }
        return frameNum;
    }

    /**
     * 根据文件名称获取快拍预览名称.
     */
    public static String getQuickThumbnailFileTitle(String inputStr) {
        String preName = "";
        if (TextUtils.isEmpty(inputStr)) {
            return preName;
        }
        // Only non-numeric names with the "IMG_" prefix produce a title; all others give an empty
        // string.
        if (!TextUtils.isDigitsOnly(inputStr)) {
            if (inputStr.startsWith("IMG_")) {
                // 获取快拍照片的前缀
                preName = subLastUnderlineString(inputStr);
                // When TwoPicturesUtil classes the stripped name as a two-picture photo, one more
                // underscore segment is removed.
                if (TwoPicturesUtil.isTwoPicturePhoto(preName)) {
                    preName = subLastUnderlineString(preName);
                }
            }
        }
        return preName;
    }

    /**
     * calculate head and data lengths for quickthumbnail image for ImageHeader.
     *
     * @param imageSize Size
     * @return int
     */
    public static int getQuickThumbnailHeadAndDataLength(Size imageSize) {

        // A null size gives 0; otherwise it is the 16-byte head plus four bytes per pixel, e.g.
        // 320x240 gives 16 + 307200 = 307216.
        int headAndDataSize = 0;
        if (imageSize != null) {
            headAndDataSize = QUICK_THUMBNAIL_HEAD_LENGTH + imageSize.getWidth() * imageSize.getHeight() * 4;
        }
        return headAndDataSize;
    }
}
