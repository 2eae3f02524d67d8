/*
 * Tracks, per pairing key, which of the two camera-swap pictures has been reported deleted, and
 * answers true once both have. TwoPicturesUtil classifies each title as ORG or WIDE, and a set per
 * key collects the tags. For key K, an ORG title stores {ORG} and returns false; a later WIDE
 * title brings two tags, clears K and returns true. Repeating ORG stays false. The map is an
 * unsynchronized HashMap.
 */
package com.hihonor.camera2.storageservice;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera2.utils.TwoPicturesUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 双摄删除数据时，用于判断互换相机的两张图片是否都在监听数据列表中
 *
 */
public class TwoPicturesRemoveCondition {
    private static final String TAG = "OSGI_NCAM_" + TwoPicturesRemoveCondition.class.getSimpleName();

    private Map<String, Set<String>> twoPicturesNameMap = new HashMap<>();

    /**
     * 是否可以删除缩略图 如果两张图片都删除则为true
     *
     * @param twoPicturesCondition 两张图片的条件key
     * @param title                标题
     * @return true-都删除了
     */
    public boolean canRemoveTwoPicturesData(String twoPicturesCondition, String title) {
        ControllerLogger.log("canRemoveTwoPicturesData:", title, TAG);
        Set<String> types = twoPicturesNameMap.get(twoPicturesCondition);
        if (types == null) {
            types = new HashSet<>();
        }

        if (TwoPicturesUtil.isTwoPictureOrgPhoto(title)) {
            types.add("ORG");
        }
        if (TwoPicturesUtil.isTwoPictureWidePhoto(title)) {
            types.add("WIDE");
        }

        if (types.size() >= 2) {
            twoPicturesNameMap.remove(twoPicturesCondition);
            return true;
        } else {
            twoPicturesNameMap.put(twoPicturesCondition, types);
            return false;
        }
    }
}
