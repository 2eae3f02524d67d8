/*
 * Tells the original and wide photos of a two-picture capture apart, and builds fixed-width file
 * tags for them. Save requests are classified by their special file type and save path through one
 * private helper. The string overloads only search a name or tag for the ORG or WIDE marker.
 */
package com.hihonor.camera2.utils;

import androidx.annotation.NonNull;

import com.hihonor.camera2.storageservice.RealStorageService;
import com.hihonor.camera2.storageservice.StorageUtil;

public class TwoPicturesUtil {
    private static final int TAG_LENGTH = 20;
    public static final String TWO_PIC_FILE_TAG_ORG = "FOV_ORG";
    public static final String TWO_PIC_FILE_TAG_WIDE = "FOV_WIDE";
    public static final String TWO_PIC_ORG_TAG = "ORG";
    public static final String TWO_PIC_SAVE_DIR = ".hidden";
    public static final String TWO_PIC_WIDE_TAG = "WIDE";

    /**
     * Pads FOV_ORG (7 characters) with 13 spaces to a 20-character tag, the same width as
     * TAG_LENGTH.
     */
    public static String getFileTagOrg() {
        StringBuffer stringBuffer = new StringBuffer(20);
        stringBuffer.append(TWO_PIC_FILE_TAG_ORG);
        int remainder = 20 - stringBuffer.length();
        for (int i = 0; i < remainder; i++) {
            stringBuffer.append(' ');
        }
        return stringBuffer.toString();
    }

    /**
     * Uses the same padding: FOV_WIDE has 8 characters, so 12 spaces bring it to 20.
     */
    public static String getFileTagWide() {
        StringBuffer stringBuffer = new StringBuffer(20);
        stringBuffer.append(TWO_PIC_FILE_TAG_WIDE);
        int remainder = 20 - stringBuffer.length();
        for (int i = 0; i < remainder; i++) {
            stringBuffer.append(' ');
        }
        return stringBuffer.toString();
    }

    /**
     * Returns an empty string for any request whose special file type is not the two-pictures
     * type, so both request-based checks are false for it. A matching request is WIDE when its
     * save path contains .hidden and ORG otherwise.
     */
    private static String getTwoPicturesTag(RealStorageService.ImageSaveRequest imageSaveRequest) {
        if (imageSaveRequest.getSpecialFileType() != StorageUtil.getTwoPicturesSpecialFileType()) {
            return "";
        }
        if (imageSaveRequest.getSavePath().contains(TWO_PIC_SAVE_DIR)) {
            return TWO_PIC_WIDE_TAG;
        }
        return TWO_PIC_ORG_TAG;
    }

    public static boolean isTwoPictureOrgPhoto(RealStorageService.ImageSaveRequest imageSaveRequest) {
        return getTwoPicturesTag(imageSaveRequest).equals(TWO_PIC_ORG_TAG);
    }

    public static boolean isTwoPictureOrgPhoto(@NonNull String str) {
        return str.contains(TWO_PIC_ORG_TAG);
    }

    /**
     * True for any string that contains ORG or WIDE, so both padded file tags built above match.
     */
    public static boolean isTwoPicturePhoto(@NonNull String str) {
        return str.contains(TWO_PIC_ORG_TAG) || str.contains(TWO_PIC_WIDE_TAG);
    }

    public static boolean isTwoPictureWidePhoto(RealStorageService.ImageSaveRequest imageSaveRequest) {
        return getTwoPicturesTag(imageSaveRequest).equals(TWO_PIC_WIDE_TAG);
    }

    public static boolean isTwoPictureWidePhoto(@NonNull String str) {
        return str.contains(TWO_PIC_WIDE_TAG);
    }
}
