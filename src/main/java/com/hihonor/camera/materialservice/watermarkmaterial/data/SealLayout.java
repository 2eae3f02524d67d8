/*
 * Describes one text arrangement of a seal style: a text count and a list of per-text positions,
 * copied together by clone.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.util.Log;

import com.hihonor.camera.materialservice.Utils;

import java.util.List;

public class SealLayout implements Cloneable {
    private int textCount;

    private List<SealPosition> positions;

    /**
     * Positions are copied through Utils.cloneDeepArrayList instead of being shared by reference,
     * which is how Object.clone alone would leave them; null is returned if cloning fails.
     */
    @Override
    public SealLayout clone() {
        Object obj = null;
        try {
            obj = super.clone();
            if (obj instanceof SealLayout) {
                SealLayout sealLayout = (SealLayout)obj;
                sealLayout.positions = Utils.cloneDeepArrayList(this.positions);
                return sealLayout;
            }
        } catch (CloneNotSupportedException exception) {
            Log.e("SealLayout", "clone fail.");
        }
        return null;
    }

    public List<SealPosition> getPositions() {
        return this.positions;
    }

    public int getTextCount() {
        return this.textCount;
    }

    public void setPositions(List<SealPosition> positions) {
        this.positions = positions;
    }

    public void setTextCount(int textCount) {
        this.textCount = textCount;
    }
}
