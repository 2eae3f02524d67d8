/*
 * Video capture flow for story mode that inherits its recording behaviour from VideoFlow, but
 * reports that taking pictures and pausing or resuming are not allowed.
 */
package com.hihonor.camera2.mode.story.flow;

import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.internal.VideoFlowPro;

public class StoryVideoFlowImpl extends VideoFlow {

    private static final String TAG = "StoryVideoFlowImpl";

    public StoryVideoFlowImpl(VideoFlowPro videoFlowPro) {
        super(videoFlowPro);
    }

    @Override
    public boolean isAllowTakePicture() {
        return false;
    }

    @Override
    public boolean isPauseResumeSupported() {
        return false;
    }
}
