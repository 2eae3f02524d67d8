/*
 * Offers the vlog templates, each backed by a VlogMusic entry, as a selectable feature. The
 * entries are loaded once from VlogTemplateParser into a list that is also handed to a
 * VlogLayoutController, which is activated on each attach and deactivated on detach. get resolves
 * the stored choice, defaulting to the first entry. The value set and the UI elements expose only
 * entries whose isValid is true. set always persists the chosen id under
 * "persist_on_awhile"/"vlog_template", where VlogMusicFunction's report reads it.
 */
package com.hihonor.camera2.mode.vlog.function;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.mode.vlog.controller.VlogLayoutController;
import com.hihonor.camera2.mode.vlog.template.VlogMusic;
import com.hihonor.camera2.mode.vlog.template.VlogTemplateParser;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * vlog享乐模式模式模板标签配置信息
 *
 */
public class VlogTemplateFunction extends FunctionBase {
    private static final String TAG = VlogTemplateFunction.class.getSimpleName();
    /**
     * List order matters: the first entry is the default in get, and the last one is the target of
     * the story marker.
     */
    private final List<VlogMusic> musics = new ArrayList<>(10);

    private VlogLayoutController vlogCaptureController;

    @Override
    public void attach(@NonNull FunctionEnvironmentInterface env) {
        super.attach(env);

        // The list survives detach, so the parser is consulted only on the first attach that finds
        // it empty.
        if (musics.isEmpty()) {
            VlogTemplateParser.getVlogTemplate().ifPresent(template -> musics.addAll(template.getMusics()));
        }

        // Created once with the context and list from the first attach and reused afterwards; only
        // the active/deactive calls repeat.
        if (vlogCaptureController == null) {
            vlogCaptureController = new VlogLayoutController(this.env.getContext(), musics);
        }
        vlogCaptureController.active(this.env.getModeConfiguration(), env);
    }

    @Override
    public void detach(boolean isDestroyed) {
        super.detach(isDestroyed);
        vlogCaptureController.deactive(isDestroyed);
    }

    @Nullable
    @Override
    public String get(@NonNull ConflictParamInterface param) {
        // With no templates loaded the default is null, so get can return null.
        String value = read("persist_on_awhile", "vlog_template",
                musics != null && musics.size() > 0 ? musics.get(0).getId() : null);
        Logger.d(TAG, "get:" + value);
        // Example: with entries a, b and c and the stored marker "mark_slide_from_story", get
        // returns c's id instead of the marker.
        if ("mark_slide_from_story".equals(value)
                && musics != null && musics.size() > 0) {
            value = musics.get(musics.size() - 1).getId();

        }
        return value;
    }

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.VLOG_TEMPLATE;
    }

    @Nullable
    @Override
    public ValueSetInterface getSupportedValueSet() {
        // Returns null rather than an empty set when nothing was loaded. Invalid entries are left
        // out, so the set can be smaller than the list.
        if (musics.isEmpty()) {
            return null;
        }
        List<String> list = new ArrayList<>(10);
        for (VlogMusic item : musics) {
            if (item.isValid()) {
                list.add(item.getId());
            }
        }
        return new ValueSet().setValues(list);
    }

    @Nullable
    @Override
    public UiElementInterface getUiElements(@NonNull Context ctx) {
        if (musics.size() == 0) {
            return null;
        }
        FixedUiElements elements = new FixedUiElements();
        Map<String, Object> extra = new ArrayMap<>();
        // Flags the container for a scroll-bar update through its extra map.
        extra.put("needUpdateScrollBar", true);
        elements.setExtraObject(extra);
        elements.setIconId(2131231278);
        for (VlogMusic item : musics) {
            if (item.isValid()) {
                UiElement element = new UiElement()
                        .setValue(item.getId())
                        .setIconDrawable(item.getPreviewIcon())
                        .setTitleId(ResourceUtil.getStringId(ctx, item.getTitleId()))
                        .setExtraObject(item);
                elements.add(element);
            }
        }
        return elements;
    }

    @Override
    public boolean set(@NonNull String value, boolean isPersist, boolean writeSettings, boolean isInit) {
        Logger.d(TAG, "set, value:" + value + ", isPersist:" + isPersist + ", isFromUser:" +
                writeSettings + ", isFromAttach:" + isInit);
        // Persists even when isPersist is false, so get and VlogMusicFunction always see the
        // latest choice. Reporting happens only for user changes.
        persist("persist_on_awhile", "vlog_template", value);
        if (writeSettings) {
            ReporterWrap.atVlogTemplateSelected(value);
        }
        return super.set(value, isPersist, writeSettings, isInit);
    }
}
