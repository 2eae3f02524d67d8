package com.hihonor.camera2.shared.story;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.ModeDelegator;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.shared.story.template.Segment;
import com.hihonor.camera2.shared.story.template.StoryTemplate;
import com.hihonor.camera2.shared.story.template.StoryTemplateParser;
import com.hihonor.camera2.utils.ReporterWrap;

import java.util.ArrayList;
import java.util.List;

/**
 * The story template picker of the story mode group. Attached to a mode, it activates the story
 * capture controller for it and hands the mode's shutter to the controller.
 */
public class StoryTemplateFunction extends FunctionBase {
    private static final String TAG = StoryTemplateFunction.class.getSimpleName();

    private StoryCaptureController storyCaptureController;

    /**
     * The controller takes every shutter press; the segment's time is shown on the time axis, not
     * by the recording timer.
     */
    private final ModeDelegator storyDelegator = new ModeDelegator() {
        @Override
        public boolean capture(@NonNull CaptureParameter parameter) {
            return storyCaptureController.capture(parameter);
        }

        @Override
        public boolean needShowTimer() {
            return false;
        }
    };

    /**
     * One controller per camera screen, kept across detach and attach.
     */
    @Override
    public void attach(@NonNull FunctionEnvironmentInterface env) {
        super.attach(env);
        if (storyCaptureController == null || storyCaptureController.context != env.getContext()) {
            storyCaptureController = new StoryCaptureController(env.getContext());
        }
        storyCaptureController.setFunctionEnvironment(env);
        storyCaptureController.active(env.getMode(), env.getModeConfiguration());
        env.getModePlugin().setDelegator(storyDelegator);
    }

    @Override
    public void detach(boolean isDestroyed) {
        super.detach(isDestroyed);
        storyCaptureController.deactive(isDestroyed);
    }

    /**
     * The segment to shoot next, which picks the group's mode; null before the first attach.
     */
    @Nullable
    Segment getCurrentSegment() {
        return storyCaptureController == null ? null
                : storyCaptureController.getCurrentSegment(read("persist_on_awhile", "story_template", null));
    }

    private List<StoryTemplate> getTemplates() {
        return StoryTemplateParser.getInstance(env.getContext().getApplicationContext()).getTemplates(false);
    }

    /**
     * The picked story id; the first template's when none was picked.
     */
    @Nullable
    @Override
    public String get(@NonNull ConflictParamInterface param) {
        List<StoryTemplate> templates = getTemplates();
        return read("persist_on_awhile", "story_template", templates.isEmpty() ? null : templates.get(0).getStoryId());
    }

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.STORY_TEMPLATE;
    }

    @Nullable
    @Override
    public ValueSetInterface getSupportedValueSet() {
        List<String> storyIds = new ArrayList<>();
        for (StoryTemplate template : getTemplates()) {
            storyIds.add(template.getStoryId());
        }
        return storyIds.isEmpty() ? null : new ValueSet().setValues(storyIds);
    }

    @Nullable
    @Override
    public UiElementInterface getUiElements(@NonNull Context ctx) {
        List<StoryTemplate> templates = getTemplates();
        if (templates.isEmpty()) {
            return null;
        }
        FixedUiElements elements = new FixedUiElements();
        for (StoryTemplate template : templates) {
            elements.add(new UiElement().setValue(template.getStoryId()).setTitleString(template.getTemplateName()));
        }
        return elements;
    }

    @Override
    public boolean set(@NonNull String value, boolean isPersist, boolean writeSettings, boolean isInit) {
        Logger.d(TAG, "set, value:" + value + ", isFromUser:" + writeSettings);
        persist("persist_on_awhile", "story_template", value);
        // the story capture controller hears the template as the feature's listeners do
        if (env != null) {
            env.getUiService().notifyDataChanged(FeatureId.STORY_TEMPLATE, false);
        }
        if (writeSettings) {
            ReporterWrap.reportStoryModeTemplateSelect(value);
        }
        return super.set(value, isPersist, writeSettings, isInit);
    }
}
