/*
 * Groups the conflict parameters declared for one source element id. Its clone shares the
 * immutable id string but sets conflictParams to the list returned by Utils.cloneDeepArrayList,
 * instead of the reference that super.clone copied.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.util.Log;

import com.hihonor.camera.materialservice.Utils;

import java.util.List;

public class ConflictGroup implements Cloneable {
    private static final String TAG = "PatternEntity";


    private List<ConflictParam> conflictParams;

    private String fromElementId;

    @Override
    public ConflictGroup clone() {
        // Returned as null only if super.clone throws, which cannot happen for this Cloneable
        // class; the failure is logged.
        ConflictGroup group = null;
        try {
            Object object = super.clone();
            if (object instanceof ConflictGroup) {
                group = (ConflictGroup) object;
                group.conflictParams = Utils.cloneDeepArrayList(conflictParams);
            }
        } catch (CloneNotSupportedException exp) {
            Log.e(TAG, "clone fail");
        }
        return group;
    }

    public List<ConflictParam> getConflictParams() {
        return conflictParams;
    }

    public String getFromElementId() {
        return fromElementId;
    }

    public void setConflictParams(List<ConflictParam> conflictParams) {
        this.conflictParams = conflictParams;
    }

    public void setFromElementId(String fromElementId) {
        this.fromElementId = fromElementId;
    }
}
