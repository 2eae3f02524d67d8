/*
 * Provides a mode that does nothing. Its name is "EmptyMode" and it reports itself as not a photo
 * mode. Both capture overloads, active and deactive are empty, its flows are fresh EmptyFlow
 * objects, its dynamic mode group is null, and one shared instance comes from getInstance.
 */
package com.hihonor.camera2.api.internal;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;

import java.util.List;

/**
 * 内部中间态mode
 */
@SuppressWarnings({"PMD.AvoidUncheckedExceptionsInSignatures",
        "PMD.MissingDeprecatedTag",
        "PMD.MethodReturnsInternalArray",
        "PMD.MethodArgumentCouldBeFinal",
        "PMD.DataflowAnomalyAnalysis"})
@edu.umd.cs.findbugs.annotations.SuppressWarnings("DC_DOUBLECHECK")
public class EmptyMode implements Mode {
    private static final String MODE_NAME = "EmptyMode";

    private static EmptyMode emptyMode = null;

    // The method is synchronized on the class, so concurrent first calls still create just one
    // EmptyMode.
    public static synchronized EmptyMode getInstance() {
        if (emptyMode == null) {
            emptyMode = new EmptyMode();
        }
        return emptyMode;
    }

    @Override
    @NonNull
    public CaptureFlow getCaptureFlow() {
        // A new EmptyFlow is built on every call, so two calls return different objects, and
        // comparing them by identity is false. The result is never null.
        return new EmptyFlow();
    }

    @Override
    @NonNull
    public CaptureFlow getPreviewFlow() {
        return new EmptyFlow();
    }

    @Override
    public String getModeName() {
        return MODE_NAME;
    }

    @Override
    public boolean isPhotoMode() {
        return false;
    }

    @Override
    public void capture(CaptureParameter param) {
    }

    @Override
    public void capture(List<Mode.CaptureFlow.PreCaptureHandler> preCaptureHandlers, CaptureParameter param) {
    }

    @Override
    public void active() {
    }

    @Override
    public void deactive() {
    }

    // Returns null, unlike the two flow getters, so the result must be checked before use.
    @Override
    public DynamicModeGroup getDynamicModeGroup() {
        return null;
    }
}
