/*
 * Lists cosplay templates as a selectable feature and handles material selection, download and
 * deletion for the cosplay effect bar. attach takes the AR item listener from the engine
 * controller and registers a reload callback with the template parser and a change callback with
 * the effect bar controller. It also hooks Recorder capture flows to hide the bar while a capture
 * runs. detach removes these, so it must follow attach. User selections in set either start a
 * download through setExtend or go straight to the listener, and download events update
 * per-material loading flags and effect bar slots.
 */
package com.hihonor.camera2.mode.argifmode;

import android.content.Context;
import android.hardware.camera2.TotalCaptureResult;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.DownloadProgressListener;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.controller.ArEngineController;
import com.hihonor.camera2.modebase.Recorder;
import com.hihonor.camera2.processer.ArUserInteractionProvider;
import com.hihonor.camera2.processer.MaterialFileResolver;
import com.hihonor.camera2.ui.element.materialview.MaterialItem;
import com.hihonor.camera2.ui.utils.resource.EffectBarDataController;
import com.hihonor.camera2.ui.utils.resource.ResourceChangeCallback;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.EffectBarContainer;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.ArUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cosplay material function
 */
public class CosplayMaterialFunction extends FunctionBase implements ResourceChangeCallback {
    private static final String TAG = "CosplayMaterialFunction";
    private static final String PERSIST_KEY = "cosplay_template";
    private static final int NUM_INVALID = -1;

    /**
     * Static, so every instance shares the listener last taken from a controller in attach. It
     * stays null until then, and every use checks for null.
     */
    private static ArUserInteractionProvider.UserInteractionListener onArItemClickedListener;
    /**
     * Obtained lazily in attach; detach uses it without a null check, so detach assumes attach ran
     * first.
     */
    private TemplateParser templateParser = null;
    private List<Template> templates;
    /**
     * Current material id, refreshed from preferences by get and changed by user selections in
     * set. processOnDelete compares against it to decide whether to clear the selection.
     */
    private String materialName = "";
    /**
     * Per-material flag: true once the effect bar was told the item is downloading, false after
     * failure or success. Repeated progress updates therefore notify only once.
     */
    private Map<String, Boolean> isLoadingMap = new HashMap<>();

    /**
     * ResourceUpdateCallback ,will update the material ui data
     */
    private ResourceUpdateCallback updateTemplates = s -> {
        // Ignores the callback argument, reloads the whole template list and then asks the UI to
        // refresh this feature.
        templates = ArUtil.getCosplayTemplates();
        env.getUiService().notifyDataChanged(FeatureId.COSPLAY_TEMPLATE, false);
    };

    private DownloadProgressListener getDownloadListener(String materialName) {
        // Each listener is bound to one material name, so progress, failure and success reach that
        // material's effect bar slot.
        return new DownloadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength) {
                onDownloadUpdate(false, materialName);
            }

            @Override
            public void onFail() {
                // Failure and success both drop the material from the downloading set first, but
                // only if it is still there.
                if (ArUtil.isMaterialItemDownloading(materialName)) {
                    ArUtil.removeItem(materialName);
                }
                onDownloadFail(materialName);
            }

            @Override
            public void onSuccess() {
                if (ArUtil.isMaterialItemDownloading(materialName)) {
                    ArUtil.removeItem(materialName);
                }
                onDownloadSuccess(materialName);
            }
        };
    }

    private MaterialItem getMaterialFromValue(String value) {
        // Linear search of the CosplayPhotoMode material list for the first item with a matching
        // value. Returns null when the list is absent, the value is empty or nothing matches.
        List<MaterialItem> list = MaterialFileResolver.getMaterialItemsMap()
                .get("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode");
        if (list == null || StringUtil.isEmptyString(value)) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.get(i).getValue())) {
                return list.get(i);
            }
        }
        return null;
    }

    private int getMaterialIndex(String value) {
        // Same search as getMaterialFromValue, but returns the position, with -1 for the same
        // no-match cases.
        List<MaterialItem> list = MaterialFileResolver.getMaterialItemsMap()
                .get("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode");
        if (list == null || StringUtil.isEmptyString(value)) {
            return NUM_INVALID;
        }
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.get(i).getValue())) {
                Logger.d(TAG, "getMaterialIndex name:" + value + " index:" + i);
                return i;
            }
        }
        return NUM_INVALID;
    }

    private void onDownloadFail(String value) {
        if (StringUtil.isEmptyString(value)) {
            return;
        }
        int position = getMaterialIndex(value);
        // Clears the loading flag so the next progress update notifies the effect bar again. The
        // parser is then told of a resource change when one is attached.
        isLoadingMap.put(value, false);
        Logger.d(TAG, "onDownloadFail name:" + value + " materialIndex:" + position);
        EffectBarDataController.getInstance(env.getContext()).onItemDownloadFailed(position);
        if (templateParser != null) {
            templateParser.resourceChanged();
        }
    }

    private void onDownloadSuccess(String value) {
        if (StringUtil.isEmptyString(value)) {
            return;
        }
        int position = getMaterialIndex(value);
        isLoadingMap.put(value, false);
        Logger.d(TAG, "onDownloadSuccess name:" + value + " materialIndex:" + position);
        MaterialItem item = getMaterialFromValue(value);
        // The downloaded flag and the completed notification are applied only when the item is
        // still in the material list.
        if (item != null) {
            MaterialFileResolver.setMaterialDownloaded(item, true);
            EffectBarDataController.getInstance(env.getContext()).onItemDownloadCompleted(position);
        }
    }

    private void onDownloadUpdate(boolean isForce, String value) {
        if (StringUtil.isEmptyString(value)) {
            return;
        }
        // Notifies when the material is new to the map, when forced, or when its flag is false.
        // Example: the first update notifies and sets true, later updates are skipped, and after
        // onDownloadFail resets the flag the next update notifies again.
        if (!isLoadingMap.containsKey(value) || isForce || !isLoadingMap.get(value)) {
            int position = getMaterialIndex(value);
            EffectBarDataController.getInstance(env.getContext()).onItemDownloading(position);
            isLoadingMap.put(value, true);
        }
    }

    /**
     * Deselects the item if it is the current material. The downloaded flag is cleared even when
     * onMaterialDeleted returns false. Returns false when the item or the listener is null.
     */
    private boolean processOnDelete(MaterialItem item) {
        boolean result = false;
        if (item != null && onArItemClickedListener != null) {
            result = onArItemClickedListener.onMaterialDeleted(item.getValue());
            if (item.getValue().equals(materialName)) {
                onArItemClickedListener.onSelectionCleared();
            }
            MaterialFileResolver.setMaterialDownloaded(item, false);
        }
        Logger.e(TAG, "processOnDelete result:" + result);
        return result;
    }

    private void setExtend(MaterialItem item, boolean isNeedRestore) {
        String ext = item.getValue();
        if (onArItemClickedListener != null) {
            // Not yet downloading: a material with no local file has its downloading state shown
            // at once by a forced update, and its download flag is reset before the click.
            if (!ArUtil.isDownloadingListContains(ext)) {
                if (StringUtil.isEmptyString(item.getLocalPath())) {
                    onDownloadUpdate(true, ext);
                }
                ArUtil.setMaterialItemDownloading(ext, false);
            } else if (!isNeedRestore) {
                return;
            }
            onArItemClickedListener.onMaterialClicked(ext, this.getDownloadListener(ext));
        }
    }

    @Override
    public void attach(@NonNull FunctionEnvironmentInterface env) {
        super.attach(env);
        Logger.d(TAG, "attach");
        ArEngineController controller =
                env.getPlatformService().getService(ArEngineController.class);
        if (controller != null) {
            onArItemClickedListener = controller.getArItemClickedListener();
        }
        if (templateParser == null) {
            templateParser = TemplateParser.getInstance();
        }
        templateParser.addResourceUpdateCallback(updateTemplates);
        templates = ArUtil.getCosplayTemplates();
        // Registered under TAG, which detach uses to remove it.
        EffectBarDataController.getInstance(env.getContext()).addResourceChangeCallback(this, TAG);
        Mode bindMode = env.getMode();
        Mode.CaptureFlow flow;
        // Only Recorder capture flows get the hide-and-show callback; with other flows the effect
        // bar stays as it is during capture.
        if (bindMode != null && bindMode.getCaptureFlow() instanceof Recorder) {
            flow = bindMode.getCaptureFlow();
            flow.addCaptureProcessCallback(hideFeaturesCallBack);
        }
    }

    @Override
    public void detach(boolean isExiting) {
        Logger.d(TAG, "detach");
        EffectBarDataController.getInstance(env.getContext()).onExitEditMode();
        templateParser.removeResourceUpdateCallback(updateTemplates);
        EffectBarDataController.getInstance(env.getContext()).removeResourceChangeCallback(TAG);
        Mode bindMode = env.getMode();
        Mode.CaptureFlow flow;
        if (bindMode != null && bindMode.getCaptureFlow() instanceof Recorder) {
            flow = bindMode.getCaptureFlow();
            flow.removeCaptureProcessCallback(hideFeaturesCallBack);
        }
    }

    @Override
    public String get(@NonNull ConflictParamInterface conflict) {
        // Ignores the conflict and reads the stored material option with an empty default. The
        // result is cached in materialName for set to compare against.
        materialName = PreferencesUtil.readArMaterialOption("");
        return materialName;
    }

    @Override
    public @NonNull FeatureId getFeatureId() {
        return FeatureId.COSPLAY_TEMPLATE;
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        Logger.d(TAG, "getSupportedValueSet");
        // With no templates, null is returned rather than an empty value set.
        if (templates == null || templates.size() == 0) {
            Logger.e(TAG, "getSupportedValueSet return null");
            return null;
        }

        ArrayList<String> list = new ArrayList<>();
        for (Template temp : templates) {
            list.add(temp.getId());
        }
        return new ValueSet().setValues(list);
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        Logger.d(TAG, "getUiElements");
        FixedUiElements feature = new FixedUiElements();
        Map<String, Boolean> map = new ArrayMap<>();
        map.put("needUpdateScrollBar", true);
        feature.setExtraObject(map);
        feature.setIconId(R.drawable.btn_cosplay_bar_fold_unfold_dr_basic);
        // The container keeps its extra map and icon even with no templates, so callers always get
        // a non-null element list.
        if (templates == null || templates.size() == 0) {
            Logger.e(TAG, "getUiElements return null");
            return feature;
        }

        for (Template temp : templates) {
            UiElement element = new UiElement()
                    .setValue(temp.getId())
                    .setIconDrawable(temp.getThumbnail())
                    .setIconUri(temp.getIconUri());
            int resId = ResourceUtil.getStringId(context, temp.getTitleId());
            // A zero id is treated as no string resource, and the title falls back to the Chinese
            // or English text depending on the locale check.
            if (resId != 0) {
                element.setTitleId(resId);
            } else {
                String titleString = LocalizeUtil.isChineseSimplifiedAndTraditional()
                        ? temp.getTitleCn() : temp.getTitleEn();
                element.setTitleString(titleString);
            }
            element.setExtraObject(temp);
            feature.add(element);
        }
        return feature;
    }

    @Override
    public void notifyConfigurationChanged(
            boolean isDegreeChanged, boolean isScreenChanged, String firstScreenState,
            String oldScreenState) {
        super.notifyConfigurationChanged(
                isDegreeChanged, isScreenChanged, firstScreenState, oldScreenState);
    }

    @Override
    public boolean set(@NonNull String value, boolean setDefault, boolean fromUser,
            boolean internalCall) {
        Logger.d(TAG, "set value:" + value +
                " isFromUser:" + fromUser +
                " isFromAttach:" + internalCall);
        // Default calls persist the value under the cosplay_template key, whatever the other flags
        // are.
        if (setDefault) {
            persist("persist_till_exit", PERSIST_KEY, value);
        }
        if (fromUser && !StringUtil.isEmptyString(value)) {
            boolean isNeedSaveVal = false;
            // A changed selection is what lets setExtend resend a click for a material that is
            // already downloading.
            if (!materialName.equals(value)) {
                materialName = value;
                isNeedSaveVal = true;
            }
            ReporterWrap.reportStoryModeTemplateSelect(value);
            MaterialItem item = getMaterialFromValue(value);
            // Remote materials take the download path. Local ones, and values missing from the
            // material list, go straight to the listener.
            if (item != null && !item.isLocal()) {
                setExtend(item, isNeedSaveVal);
            } else {
                Logger.e(TAG, "play preview:" + value);
                if (onArItemClickedListener != null) {
                    Logger.e(TAG, "play preview, onArItemClickedListener:" + value);
                    onArItemClickedListener.onMaterialClicked(value, this.getDownloadListener(value));
                }
            }
        }
        // Every call ends in the base set with the original arguments.
        return super.set(value, setDefault, fromUser, internalCall);
    }

    @Override
    public void onItemDeleted(int position) {
        List<MaterialItem> list = MaterialFileResolver.getMaterialItemsMap()
                .get("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode");
        // A missing list or an out-of-range position is ignored.
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        String value = list.get(position).getValue();
        Logger.d(TAG, "onItemDeleted position:" + position + " value:" + value);
        MaterialItem item = MaterialFileResolver.getMaterialItem(value);
        // The effect bar hears of the deletion only when processOnDelete reports success.
        if (item != null && processOnDelete(item)) {
            EffectBarDataController.getInstance(env.getContext()).onItemDeletedCompleted(position);
        }
    }

    /**
     * Hides the effect bar when a capture is prepared and shows it again on completion,
     * cancellation or failure, so every end of a capture restores it.
     */
    private Mode.CaptureFlow.CaptureProcessCallback hideFeaturesCallBack = new CameraCaptureProcessCallback() {
        private void setVisibilityForIntegratedBar(int visibility) {
            // Nothing to update before env is set.
            if (env == null) {
                return;
            }

            final Container container = ((UiServiceImpl) ActivityUtil.getUiService(env.getContext()))
                    .getContainerManager().getContainer(Location.EFFECT_BAR);
            if (container instanceof EffectBarContainer) {
                EffectBarContainer ec = (EffectBarContainer) container;
                // Posted to the main thread, since Android views may only be changed there.
                HandlerThreadUtil.runOnMainThread(() -> {
                    EffectBarContainer.updateVisibility(ec, visibility);
                });
            }
        }

        @Override
        public void onCaptureProcessPrepare() {
            setVisibilityForIntegratedBar(View.INVISIBLE);
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter param, TotalCaptureResult result) {
            setVisibilityForIntegratedBar(View.VISIBLE);
        }

        @Override
        public void onCaptureProcessCanceled() {
            setVisibilityForIntegratedBar(View.VISIBLE);
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure failure) {
            setVisibilityForIntegratedBar(View.VISIBLE);
        }
    };
}
