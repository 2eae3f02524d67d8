/*
 * Stands in for a service-host preview flow: active and capture are both empty, and the capture
 * parameter is never read.
 */
package com.hihonor.camera2.api.internal;

import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.ServiceHostPreviewFlowInterface;

/**
 * 内部中间态ServiceHostPreviewFlowImpl
 */
public class EmptyServiceHostPreviewFlowImpl implements ServiceHostPreviewFlowInterface {
    @Override
    public void active() {
    }

    @Override
    public void capture(CaptureParameter param) {
    }
}
