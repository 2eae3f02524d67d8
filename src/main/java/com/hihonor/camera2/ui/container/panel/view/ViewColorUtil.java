/*
 * Keeps the shared color state of three toggle and back labels up to date, setting one attribute
 * at a time: anti-color flag, UI style, orientation or a refresh counter. Every setter follows the
 * same path. It fetches the label-to-ObservableField map from the context's BaseUiModel, adds an
 * entry for any label that has none, and then writes the attribute into that entry's
 * ViewColorInfo. All four setters work on that one map, so each call changes only its own
 * attribute and leaves the others as they were. A null context turns every setter into a no-op.
 */
package com.hihonor.camera2.ui.container.panel.view;

import android.content.Context;

import androidx.databinding.ObservableField;

import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.deviceadapter.ViewColorInfo;
import com.hihonor.camera2.ui.model.BaseUiModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ViewColorUtil {
    /**
     * Only these three labels are touched; every other entry in the map is left alone.
     */
    private static List<ViewLabel> viewLabelList = Arrays.asList(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE,
            ViewLabel.FUNCTION_TOGGLE_CLOSE, ViewLabel.FUNCTION_TOGGLE_OPEN);
    /**
     * A static counter shared by all contexts and never reset, so each refresh value written is
     * different from every earlier one.
     */
    private static int REFRESH_ID = 0;

    public static void setAntiColor(Context context, boolean isAntiColor) {
        if (context == null) {
            return;
        }
        HashMap<ViewLabel, ObservableField<ViewColorInfo>> viewColorInfoMap =
                BaseUiModel.from(context).getViewColorInfoMap();
        for (ViewLabel label : viewLabelList) {
            if (viewColorInfoMap.get(label) == null) {
                // The setters on ViewColorInfo are chained here, so each one must return the same
                // ViewColorInfo for the new entry to hold the attribute.
                viewColorInfoMap.put(label, new ObservableField<>(new ViewColorInfo().setAntiColor(isAntiColor)));
            }
            // This runs for both new and existing entries, so a new entry ends up holding the
            // value written here as well.
            viewColorInfoMap.get(label).get().setAntiColor(isAntiColor);
        }
    }

    public static void setUiStyle(Context context, UiStyle uiStyle) {
        if (context == null) {
            return;
        }
        HashMap<ViewLabel, ObservableField<ViewColorInfo>> viewColorInfoMap =
                BaseUiModel.from(context).getViewColorInfoMap();
        for (ViewLabel label : viewLabelList) {
            if (viewColorInfoMap.get(label) == null) {
                viewColorInfoMap.put(label, new ObservableField<>(new ViewColorInfo().setUiStyle(uiStyle)));
            }
            viewColorInfoMap.get(label).get().setUiStyle(uiStyle);
        }
    }

    public static void setOrientation(Context context, int orientation) {
        if (context == null) {
            return;
        }
        HashMap<ViewLabel, ObservableField<ViewColorInfo>> viewColorInfoMap =
                BaseUiModel.from(context).getViewColorInfoMap();
        for (ViewLabel label : viewLabelList) {
            if (viewColorInfoMap.get(label) == null) {
                viewColorInfoMap.put(label, new ObservableField<>(new ViewColorInfo().setOrientation(orientation)));
            }
            viewColorInfoMap.get(label).get().setOrientation(orientation);
        }
    }

    public static void setRefresh(Context context) {
        if (context == null) {
            return;
        }
        HashMap<ViewLabel, ObservableField<ViewColorInfo>> viewColorInfoMap =
                BaseUiModel.from(context).getViewColorInfoMap();
        for (ViewLabel label : viewLabelList) {
            if (viewColorInfoMap.get(label) == null) {
                // For a label with no entry the counter moves twice. From 0, the entry is created
                // with 0, overwritten with 1, and the counter stops at 2.
                viewColorInfoMap.put(label, new ObservableField<>(new ViewColorInfo().setRefresh(REFRESH_ID++)));
            }
            // With all three entries present and the counter at 5, the labels get 5, 6 and 7, and
            // the counter ends at 8.
            viewColorInfoMap.get(label).get().setRefresh(REFRESH_ID++);
        }
    }
}
