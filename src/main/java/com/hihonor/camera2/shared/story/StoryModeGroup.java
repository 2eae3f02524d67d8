package com.hihonor.camera2.shared.story;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;
import com.hihonor.camera2.api.plugin.mode.ModeConfig;
import com.hihonor.camera2.api.plugin.mode.ModeEntry;
import com.hihonor.camera2.shared.story.template.Segment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The story mode group: its modes carry the story template picker, and the group runs the mode
 * the next segment is shot in (story mode until a story is picked).
 */
public class StoryModeGroup implements DynamicModeGroup {
    private final StoryTemplateFunction storyTemplateFunction;

    public StoryModeGroup(StoryTemplateFunction storyTemplateFunction) {
        this.storyTemplateFunction = storyTemplateFunction;
    }

    @Override
    public void init(Context context) {
    }

    @NonNull
    @Override
    public List<FeatureId> processFeatures(List<FeatureId> features) {
        List<FeatureId> temp = new ArrayList<>(features);
        if (!temp.contains(FeatureId.STORY_TEMPLATE)) {
            temp.add(FeatureId.STORY_TEMPLATE);
        }
        return temp;
    }

    @Nullable
    @Override
    public ModeEntry createGroupEntry(@NonNull List<ModeEntry> modeList) {
        return null;
    }

    /**
     * The camera is kept (-1): the controller persists the camera of each segment.
     */
    @NonNull
    @Override
    public ModeConfig getCurrent() {
        Segment segment = storyTemplateFunction.getCurrentSegment();
        ModeConfig modeConfig = new ModeConfig();
        modeConfig.setModeName(StoryCaptureController.parseShotMode(segment != null ? segment.getShotMode()
                : "com.hihonor.camera2.mode.story.StoryMode"));
        modeConfig.setTargetCamera(-1);
        return modeConfig;
    }

    @Override
    @NonNull
    public String getName() {
        return "DynamicStoryModeGroup";
    }

    @Override
    public Map<FeatureId, ConflictParamInterface> processFeatureConflicts(String modeName,
            Map<FeatureId, ConflictParamInterface> map) {
        return map;
    }
}
