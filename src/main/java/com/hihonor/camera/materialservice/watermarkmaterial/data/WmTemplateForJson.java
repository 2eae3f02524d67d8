/*
 * Holds the data serialized for a watermark template: the simple elements and the UI widget
 * states. Widget states are keyed by id. Adding one replaces any entry with the same id and
 * appends the new one at the end. Access to the widget list reference goes through a private lock.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WmTemplateForJson {
    /**
     * Transient, so it is left out of the serialized data.
     */
    private final transient Object mLock = new Object();
    private List<FgSimpleWmElement> simpleWmElms;
    private List<WmUiDataForJson> uiWidgets;

    /**
     * A null argument is ignored. The list is created on the first add. A later add with an
     * existing id removes the old entry and appends, so re-added widgets move to the end.
     */
    public void addUiDataForJson(WmUiDataForJson dataForJson) {
        if (dataForJson == null) {
            return;
        }
        synchronized(mLock) {
            List<WmUiDataForJson> data = uiWidgets;
            if (data == null) {
                uiWidgets = new ArrayList<>();
                uiWidgets.add(dataForJson);
            } else {
                // Objects.equals also treats two null ids as equal.
                data.removeIf(item -> compareIds(dataForJson, item));
                uiWidgets.add(dataForJson);
            }
        }
    }

    private static boolean compareIds(WmUiDataForJson data, WmUiDataForJson dataForJson) {
        return Objects.equals(dataForJson.getId(), data.getId());
    }

    public List<FgSimpleWmElement> getSimpleWmElms() {
        return simpleWmElms;
    }

    /**
     * The lock guards only reading the reference. The returned list is the live field, not a copy.
     */
    public List<WmUiDataForJson> getUiWidgets() {
        List<WmUiDataForJson> list;
        synchronized(mLock) {
            list = uiWidgets;
        }
        return list;
    }

    public void setSimpleWmElms(List<FgSimpleWmElement> list) {
        simpleWmElms = list;
    }

    public void setUiWidgets(List<WmUiDataForJson> list) {
        synchronized(mLock) {
            uiWidgets = list;
        }
    }
}
