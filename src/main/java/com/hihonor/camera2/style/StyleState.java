/*
 * Contract for a photo style: each has a name, a byte value and an icon, and the constants here
 * are what callers compare against.
 */
package com.hihonor.camera2.style;

import styleicon.StyleIcon;

public interface StyleState {
    String STYLE_DISABLED = "style_disabled";

    String STYLE_XIANMING = "style_xianming";
    String STYLE_YG_COLOR = "style_yg_color";
    String STYLE_YG_VIBRANT = "style_yg_vibrant";
    String STYLE_YG_CLASSIC = "style_yg_classic";
    String STYLE_ZHIGAN = "style_zhigan";
    String STYLE_ZIRAN = "style_ziran";

    /**
     * -1 marks no valid style; XIANMING and YG_VIBRANT both use 1, so the value alone doesn't
     * separate those two.
     */
    byte VALUE_STYLE_INVALID = -1;
    byte VALUE_STYLE_XIANMING = 1;
    byte VALUE_STYLE_YG_VIBRANT = 1;
    byte VALUE_STYLE_ZHIGAN = 2;
    byte VALUE_STYLE_ZIRAN = 3;
    byte VALUE_STYLE_YG_COLOR = 4;
    byte VALUE_STYLE_YG_CLASSIC = 5;

    StyleIcon getStyleIcon(StyleState styleState);

    /**
     * Styles without a title resource inherit 0.
     */
    default int getStyleTitleId() {
        return 0;
    }

    String getStyleName();

    byte getStyleValue();
}
