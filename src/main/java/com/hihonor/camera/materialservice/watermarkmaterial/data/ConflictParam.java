package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.util.Log;

public class ConflictParam implements Cloneable {
    private static final String TAG = "PatternEntity";

    private String[] toElementIds;

    private String[] toElementStatus;

    private String[] operations;

    /**
     * Each of the three arrays gets its own copy, so replacing an entry in the clone leaves the
     * original unchanged. An array that the config left unset stays null in the clone.
     */
    @Override
    public ConflictParam clone() {
        ConflictParam param = null;
        try {
            Object object = super.clone();
            if (object instanceof ConflictParam) {
                param = (ConflictParam) object;
                param.toElementIds = toElementIds == null ? null : toElementIds.clone();
                param.toElementStatus = toElementStatus == null ? null : toElementStatus.clone();
                param.operations = operations == null ? null : operations.clone();
            }
        } catch (CloneNotSupportedException exp) {
            Log.e(TAG, "clone fail");
        }
        return param;
    }

    public String[] getOperations() {
        return operations;
    }

    public String[] getToElementIds() {
        return toElementIds;
    }

    public String[] getToElementStatus() {
        return toElementStatus;
    }

    public void setOperations(String[] operations) {
        this.operations = operations;
    }

    public void setToElementIds(String[] toElementIds) {
        this.toElementIds = toElementIds;
    }

    public void setToElementStatus(String[] toElementStatus) {
        this.toElementStatus = toElementStatus;
    }
}
