package com.hihonor.camera2.shared.story.template;

import com.hihonor.camera2.api.plugin.function.impl.extra.Loadable;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * One story template read by StoryTemplateParser: its ids and names, the demo video and music
 * files, how the demo is displayed, and the segments to shoot. It counts as loaded once its
 * segments are read.
 */
public final class StoryTemplate implements Loadable {
    private static final String SUPER_SLOW_MOTION_SHOT_MODE = "beauty_super_slow_mo";

    private final List<OnLoadingFinishListener> loadingFinishListeners = new ArrayList<>();

    String storyId;

    String templateName;

    String reportName;

    String demoVideoPath;

    String musicPath;

    String templatePath;

    int displayMode;

    float displayRatio;

    TemplateInfo templateInfo;

    TemplateInfo usageInfo;

    private List<Segment> segments;

    private boolean isLoaded;

    private boolean isDraft;

    public String getStoryId() {
        return storyId;
    }

    public String getTemplateName() {
        return templateName;
    }

    /**
     * The name used in reports; the story id when the script gives none.
     */
    public String getReportName() {
        return reportName != null ? reportName : storyId;
    }

    public String getDemoVideoPath() {
        return demoVideoPath;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public float getDisplayRatio() {
        return displayRatio;
    }

    /**
     * True when the editor gets the template's own folder instead of its id.
     */
    public boolean usesTemplatePath() {
        return templatePath != null;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public TemplateInfo getTemplateInfo() {
        return templateInfo;
    }

    /**
     * Null for templates whose use is not reported.
     */
    public TemplateInfo getUsageInfo() {
        return usageInfo;
    }

    public Optional<List<Segment>> getSegments() {
        return Optional.ofNullable(segments);
    }

    public boolean isSuperSlowMotionSegment(int index) {
        return segments != null && index >= 0 && index < segments.size()
                && SUPER_SLOW_MOTION_SHOT_MODE.equals(segments.get(index).getShotMode());
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public boolean isLoading() {
        return !isLoaded;
    }

    /**
     * Sets the segments and tells the waiting listeners, once. An empty list leaves the template
     * unloaded.
     */
    void finishLoading(List<Segment> segmentList) {
        segments = segmentList.isEmpty() ? null : segmentList;
        isLoaded = segments != null;
        List<OnLoadingFinishListener> listeners = new ArrayList<>(loadingFinishListeners);
        loadingFinishListeners.clear();
        for (OnLoadingFinishListener listener : listeners) {
            listener.onLoadingFinish(isLoaded);
        }
    }

    @Override
    public void addOnLoadingFinishListener(OnLoadingFinishListener listener) {
        if (listener != null && !loadingFinishListeners.contains(listener)) {
            loadingFinishListeners.add(listener);
        }
    }

    @Override
    public void removeOnLoadingFinishListener(OnLoadingFinishListener listener) {
        loadingFinishListeners.remove(listener);
    }

    /**
     * Marks that clips of this template are kept as a draft.
     */
    public void saveAsDraft() {
        isDraft = true;
    }

    public void removeDraft() {
        isDraft = false;
    }

    /**
     * The id under which the editor or the usage report knows the template.
     */
    public static final class TemplateInfo {
        private final String id;

        TemplateInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
