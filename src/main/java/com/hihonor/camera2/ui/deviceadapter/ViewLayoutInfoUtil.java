/*
 * Copies an icon id from the static CONTAINER_MAP into a ViewLayoutInfo whose location equals one
 * of its keys. For PHONE and TAH_FULL_STENTS styles it also records orientation, a diy value and
 * the style, and may move a margin into the margin value and zero it. With a null info, a null
 * location or no matching key, nothing changes.
 */
package com.hihonor.camera2.ui.deviceadapter;

import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;

import java.util.HashMap;
import java.util.Iterator;

public class ViewLayoutInfoUtil {
    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_180 = 180;
    /**
     * Public, mutable and starts empty here; maskInfo only reads it, so the keys it holds decide
     * which locations get masked.
     */
    public static HashMap<Location, Integer> CONTAINER_MAP;

    static {
        CONTAINER_MAP = new HashMap<>();
    }

    public ViewLayoutInfoUtil() {
    }

    /**
     * Example: PHONE at orientation 90 with marginBottom 24 ends with orientation 90, diy value 8,
     * margin value 24 and marginBottom 0.
     */
    public static void maskInfo(Location location, UiStyle uiStyle, int orientation, ViewLayoutInfo viewLayoutInfo) {
        if (viewLayoutInfo != null) {
            if (location != null) {
                Iterator keyIterator = CONTAINER_MAP.keySet().iterator();

                while(keyIterator.hasNext()) {
                    Location containerMapKey = (Location)keyIterator.next();
                    if (location.equals(containerMapKey)) {
                        if (uiStyle == UiStyle.PHONE) {
                            viewLayoutInfo.setOrientation(orientation);
                            viewLayoutInfo.setDiyValue(8);
                            viewLayoutInfo.setIconId(CONTAINER_MAP.get(containerMapKey));
                            viewLayoutInfo.setUiStyle(uiStyle);
                        } else {
                            // Styles other than PHONE and TAH_FULL_STENTS skip the key and leave
                            // the info untouched.
                            if (uiStyle != UiStyle.TAH_FULL_STENTS) {
                                continue;
                            }

                            viewLayoutInfo.setIconId(CONTAINER_MAP.get(containerMapKey));
                            viewLayoutInfo.setUiStyle(uiStyle);
                            viewLayoutInfo.setOrientation(orientation);
                            // Only orientation 0 moves the bottom margin; 180 moves the top margin instead
                            switch(orientation) {
                                case 0:
                                    viewLayoutInfo.setDiyValue(8);
                                    break;
                                case 180:
                                    viewLayoutInfo.setDiyValue(6);
                                    viewLayoutInfo.setMarginValue(viewLayoutInfo.getMarginTop().get());
                                    viewLayoutInfo.setMarginTop(0);
                                    continue;
                                default:
                                    continue;
                            }
                        }

                        // Reached by PHONE at any orientation and by TAH_FULL_STENTS only at
                        // orientation 0; every other case continues the loop before this point.
                        viewLayoutInfo.setMarginValue(viewLayoutInfo.getMarginBottom().get());
                        viewLayoutInfo.setMarginBottom(0);
                    }
                }

            }
        }
    }
}
