// Stands in for the AI plugin engine's document detector (vision kit text), which the device
// provides; a phone without it finds no document.
package com.hihonor.aipluginengine.vision.visionkit.text;

import android.content.Context;
import android.util.Size;

public final class DocScanDetector {
    private DocScanDetector() {
    }

    /**
     * The four corners of the document in the current preview of the given size, or null when
     * none is found.
     */
    public static DocScanCoords detect(Context context, Size previewSize) {
        return null;
    }
}
