/*
 * Renders a feature's choices as a single-line menu item that opens a single-choice dialog and
 * hands the picked value to a listener. render builds the item and a dialog builder into a
 * RadioMenuHolder. setValueAndListener then turns the element's values into row maps (value,
 * title, previous_title, subtitle, radio, enabled, viewId), stores them in dataMap under the
 * holder's feature id, and makes a click on the item open showSingleChoiceDialog. The dialog reads
 * that stored list, so setValueAndListener must run before the item is clicked. While a dialog
 * shows, currentFeatureId and activityTheme hold its state until the cancel, negative-button or
 * dismiss callbacks reset them.
 */
package com.hihonor.camera2.uiservice.renderer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FixedUiElementsInterface;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.UnfixedUiElementsInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.uiservice.DialogWrapper;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.commonui.DialogRotateWrapper;
import com.hihonor.camera2.function.resolution.uiservice.ResolutionFeatures;
import com.hihonor.camera2.ui.menu.item.SingleLineMenuItem;
import com.hihonor.camera2.ui.menu.list.RadioListView;
import com.hihonor.camera2.ui.render.OnViewValueChangedListenerEx;
import com.hihonor.camera2.uiservice.FeatureUiConfig;
import com.hihonor.camera2.uiservice.RendererInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.ResDef;
import com.hihonor.camera2.utils.Util;

import common.ElementFactory;
import common.TagHelper;
import feature.FeatureValueHelper;
import filterDirectory.LogMessageBuilder;
import logging.ValueLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RadioListRenderer implements RendererInterface {
    static final String TAG = TagHelper.createTag(RadioListRenderer.class,
            LogMessageBuilder.start("UI_"));

    final Context context;

    /**
     * Helper that supplies the shown values, titles and view ids of feature values.
     */
    private final FeatureValueHelper helper;

    /**
     * Row lists keyed by FeatureId, written by setValueAndListener and read by
     * showSingleChoiceDialog; a later call for the same feature replaces the earlier list, so the
     * dialog always shows the newest values.
     */
    HashMap dataMap = new HashMap();

    /**
     * The dialog last shown; its isShowing state blocks a second dialog and blocks
     * setValueAndListener for the same feature.
     */
    private AlertDialog dialog;

    /**
     * The activity's own theme while a dialog's theme stands on it; given back when the dialog is dismissed.
     */
    private Resources.Theme activityTheme;

    /**
     * Stays null until setEnvironment is called, and then the extra video-resolution layout is
     * never added.
     */
    private FunctionEnvironmentInterface environment;

    /**
     * Every voice-capture value passed to buildVoiceCaptureItems must be a key here: for a missing
     * key get returns null, and unboxing it for getString throws NullPointerException.
     */
    private final Map<String, Integer> voiceCaptureTitleIds =
            Collections.unmodifiableMap(new HashMap<String, Integer>() {
                {
                    put("Off", R.string.menu_off);
                    put("Volume", R.string.voice_capture_volume_recognition);
                    put("Recognition",
                            R.string.voice_capture_keywords_recognition);
                }
            });

    /**
     * Same rule as the voice-capture titles: each move-capture value must be one of these three
     * keys.
     */
    private final Map<String, Integer> moveCaptureTitleIds =
            Collections.unmodifiableMap(new HashMap<String, Integer>() {
                {
                    put("off", R.string.move_capture_value_off);
                    put("intelligent",
                            R.string.move_capture_value_intelligent);
                    put("standard",
                            R.string.move_capture_value_standard);
                }
            });

    /**
     * No entry for "off", so that row gets no subtitle.
     */
    private final Map<String, Integer> moveCaptureDescriptionIds =
            Collections.unmodifiableMap(new HashMap<String, Integer>() {
                {
                    put("intelligent",
                            R.string.move_capture_value_intelligent_description);
                    put("standard",
                            R.string.move_capture_value_standard_description);
                }
            });

    /**
     * The language check runs once when the renderer is built, so the recognition subtitle does
     * not follow a later locale change until a new instance exists.
     */
    private final Map<String, Integer> voiceCaptureSubtitleIds =
            Collections.unmodifiableMap(new HashMap<String, Integer>() {
                {
                    put("Volume",
                            R.string.ListViewFirstLine_AudioControl_VoiceDecibelLevel);
                    put("Recognition",
                            Util.isSimplifiedChinese()
                                    ? R.string.voice_capture_by_recognition_with_cheese
                                    : R.string.voice_capture_by_recognition_only_cheese);
                }
            });

    /**
     * Elapsed-realtime milliseconds of the last accepted row click; 0 means no click yet, so the
     * first click always passes the debounce. It is shared by every dialog this renderer opens.
     */
    private long lastClickTime = 0;
    /**
     * Feature whose dialog is showing; DEFAULT means none. setValueAndListener compares it with
     * the holder's feature to skip updates while that dialog is open.
     */
    private FeatureId currentFeatureId = FeatureId.DEFAULT;

    RadioListRenderer(Context context, FeatureValueHelper helper) {
        this.context = context;
        this.helper = helper;
        new FixedUiElements()
                .add(new UiElement()
                        .setValue("auto")
                        .setTitleId(R.string.iso_auto)
                        .setViewId(R.id.video_fps_auto))
                .add(ElementFactory.create(Integer.toString(24))
                        .setTitleString(LocalizeUtil.getLocalizeString(context,
                                R.string.resolution_30fps, 24))
                        .setViewId(R.id.video_fps_24))
                .add(ElementFactory.create(Integer.toString(30))
                        .setTitleString(LocalizeUtil.getLocalizeString(context,
                                R.string.resolution_30fps, 30))
                        .setViewId(R.id.video_fps_30))
                .add(ElementFactory.create(Integer.toString(60))
                        .setTitleString(LocalizeUtil.getLocalizeString(context,
                                R.string.resolution_30fps, 60))
                        .setViewId(R.id.video_fps_60));
    }

    /**
     * The cancel and dismiss callbacks also reset the feature id, since a dialog can close by any
     * of these paths.
     */
    public static void onNegativeButton(RadioListRenderer radioListRenderer) {
        radioListRenderer.currentFeatureId = FeatureId.DEFAULT;
    }

    /**
     * Runs when the dialog closes and puts back the activity theme saved in
     * showSingleChoiceDialog, so views inflated afterwards do not inherit the dialog style.
     */
    public static void onDismissDialog(RadioListRenderer radioListRenderer) {
        radioListRenderer.currentFeatureId = FeatureId.DEFAULT;
        // Null when no dialog theme was found and applied, or when the theme was already restored;
        // clearing it makes a second dismiss call do nothing.
        if (radioListRenderer.activityTheme != null) {
            radioListRenderer.context.getTheme().setTo(radioListRenderer.activityTheme);
            radioListRenderer.activityTheme = null;
        }
    }

    public static void onCancelDialog(RadioListRenderer radioListRenderer) {
        radioListRenderer.currentFeatureId = FeatureId.DEFAULT;
    }

    /**
     * Each row is enabled, marked as checked when it equals currentValue, and uses the same string
     * as dialog title and as menu value; a subtitle is added only for keys present in
     * voiceCaptureSubtitleIds.
     */
    final ArrayList buildVoiceCaptureItems(String currentValue, List<String> values) {
        final ArrayList<Map<String, Object>> dataList = new ArrayList<>(10);
        for (String value : values) {
            final ArrayMap<String, Object> item = new ArrayMap<>();
            item.put("enabled", true);
            item.put("radio", value.equals(currentValue));
            item.put("viewId", R.id.feature_voice_capture);
            String displayTitle = context.getString(voiceCaptureTitleIds.get(value));
            item.put("title", displayTitle);
            item.put("previous_title", displayTitle);
            if (voiceCaptureSubtitleIds.keySet().contains(value)) {
                item.put("subtitle", context.getString(voiceCaptureSubtitleIds.get(value)));
            }
            item.put("value", value);
            dataList.add(item);
        }
        return dataList;
    }

    /**
     * Same row shape as the voice-capture builder but drawn from the move-capture maps, with the
     * description used as the subtitle.
     */
    final ArrayList buildMoveCaptureItems(String currentValue, List<String> values) {
        final ArrayList<Map<String, Object>> dataList = new ArrayList<>(10);
        for (String value : values) {
            final ArrayMap<String, Object> item = new ArrayMap<>();
            item.put("enabled", true);
            item.put("radio", value.equals(currentValue));
            item.put("viewId", R.id.feature_move_capture_button);
            String displayTitle = context.getString(moveCaptureTitleIds.get(value));
            item.put("title", displayTitle);
            item.put("previous_title", displayTitle);
            if (moveCaptureDescriptionIds.keySet().contains(value)) {
                item.put("subtitle", context.getString(moveCaptureDescriptionIds.get(value)));
            }
            item.put("value", value);
            dataList.add(item);
        }
        return dataList;
    }

    /**
     * Rows carry no enabled key and no viewId; the radio key is added only when currentValue is
     * non-null, so with a null value no row is checked.
     */
    final ArrayList buildFixedItems(FixedUiElementsInterface uiElement,
            String currentValue) {
        final ArrayList<Map<String, Object>> dataList = new ArrayList<>(10);
        for (UiElementInterface element : uiElement.getChildElements()) {
            final ArrayMap<String, Object> item = new ArrayMap<>();
            item.put("value", element.getValue());
            if (element.getTitleString(context) != null) {
                item.put("title", element.getTitleString(context));
            }
            if (currentValue != null) {
                item.put("radio", currentValue.equals(element.getValue()));
            }
            int id = element.getRemarkId();
            String remarkString = element.getRemarkString(context);
            // An element's remark string takes precedence and its remark id is only the fallback;
            // setRemarkText uses the opposite order.
            if (remarkString != null && remarkString.length() > 0) {
                item.put("subtitle", remarkString);
            } else if (id != 0) {
                item.put("subtitle", context.getString(id));
            }
            dataList.add(item);
        }

        return dataList;
    }

    /**
     * Builds rows from the helper's shown values, which may include values the element does not
     * currently offer; those rows appear disabled. For example, with values [A] and shown values
     * [A, B], B is listed with enabled false.
     */
    final ArrayList buildUnfixedItems(List<String> values, String currentValue,
            FeatureId featureId) {
        final ArrayList<Map<String, Object>> dataList = new ArrayList<>(10);

        // An empty value list returns before the helper is asked, so the dialog shows no rows.
        if (values.isEmpty()) {
            return dataList;
        }

        List<String> allShownValues = helper.getShownValues(featureId, values);
        if (allShownValues == null) {
            Logger.e(TAG, "allShownValues is null, return default result.");
            return dataList;
        }

        for (String value : allShownValues) {
            ResDef resDef = ResDef.from(value);
            // Values that ResDef cannot map are dropped from the list.
            if (resDef == null) {
                continue;
            }

            final ArrayMap<String, Object> item = new ArrayMap<>();
            item.put("enabled", values.contains(value));
            item.put("radio", value.equals(currentValue));
            // A row is kept only when both titles resolve; otherwise it is left out even though it
            // was already filled in.
            boolean result = fillResourceItem(resDef, value, item, featureId);
            if (!result) {
                continue;
            }

            dataList.add(item);
        }

        return dataList;
    }

    /**
     * Used for resolution features; it returns an empty list unless the element is a fixed group
     * with children and currentValue is non-null.
     */
    final ArrayList buildElementItems(UiElementInterface uiElement, String currentValue,
            FeatureId featureId) {
        final ArrayList<Map<String, Object>> dataList = new ArrayList<>(10);
        if (!(uiElement instanceof FixedUiElementsInterface)) {
            return dataList;
        }

        List<UiElementInterface> values =
                ((FixedUiElementsInterface) uiElement).getChildElements();
        if (CollectionUtil.isEmptyCollection(values) || currentValue == null) {
            return dataList;
        }

        for (final UiElementInterface element : values) {
            final HashMap<String, Object> item = new HashMap<>();
            item.put("value", element.getValue());
            item.put("radio", currentValue.equals(element.getValue()));
            item.put("resId", element.getIconId());
            item.put("title", element.getTitleString(context));
            item.put("enabled", element.isEnable());
            item.put("subtitle", element.getRemarkString(context));
            // When the value maps to a ResDef and the helper supplies both titles,
            // fillResourceItem overwrites title and value and adds previous_title and viewId. If
            // it fails it returns before writing anything, so the element's own title stays and
            // the row is kept, unlike buildUnfixedItems.
            ResDef resDef = ResDef.from(element.getValue());
            if (resDef != null) {
                fillResourceItem(resDef, element.getValue(), item, featureId);
            }

            dataList.add(item);
        }
        return dataList;
    }

    /**
     * Returns true only when the helper gives exactly two non-null titles: index 0 is stored as
     * previous_title (what the menu shows as the current value) and index 1 as title (the dialog
     * row text).
     */
    private boolean fillResourceItem(ResDef resDef, String value, Map<String, Object> item,
            FeatureId id) {
        String[] titles = helper.getTitles(resDef, id);
        if (titles == null || titles.length != 2) {
            return false;
        }

        String previousTitle = titles[0];
        String title = titles[1];

        if (previousTitle == null || title == null) {
            return false;
        }

        // A non-positive id leaves viewId unset, so the row carries no view id.
        int viewId = helper.getViewId(value);
        if (viewId > 0) {
            item.put("viewId", viewId);
        }
        item.put("title", title);
        item.put("previous_title", previousTitle);
        item.put("value", value);
        return true;
    }

    /**
     * Sets the menu item's displayed value from the first row whose radio is TRUE and that has a
     * String title, preferring previous_title over title; if no row qualifies, the item keeps its
     * old value.
     */
    static void selectCheckedTitle(ArrayList data, RadioMenuHolder holder) {
        for (Object mapObject : data) {
            Map map = (Map) mapObject;
            if (!Boolean.TRUE.equals(map.get("radio"))) {
                continue;
            }

            Object previousTitle = map.get("previous_title");
            if (previousTitle == null) {
                previousTitle = map.get("title");
            }

            if (previousTitle instanceof String) {
                ((SingleLineMenuItem) holder.getItem())
                        .setCurrentValue((String) previousTitle);
                break;
            }
        }
    }

    /**
     * A non-zero remark id wins over the remark string; with neither, the remark is cleared and
     * null is passed to the item.
     */
    final void setRemarkText(SingleLineMenuItem item, UiElementInterface uiElement) {
        String remarkString;
        int remarkId = uiElement.getRemarkId();
        if (remarkId != 0) {
            remarkString = context.getString(remarkId);
        } else if (uiElement.getRemarkString(context) != null) {
            remarkString = uiElement.getRemarkString(context);
        } else {
            item.setRemark(null);
            Logger.i(TAG, "No Remark message!");
            return;
        }
        item.setRemark(remarkString);
    }

    /**
     * Returns null for elements that are neither fixed nor unfixed groups, so no holder exists for
     * them.
     */
    @Override
    public final RadioMenuHolder render(@NonNull RenderRequest request) {
        if (!(request.getUiElement() instanceof UnfixedUiElementsInterface) && !(
                request.getUiElement() instanceof FixedUiElementsInterface)) {
            return null;
        }

        RadioMenuHolder holder = new RadioMenuHolder();
        SingleLineMenuItem item = new SingleLineMenuItem(context);
        // Icon id 0 means no icon, and the icon space is hidden rather than left empty.
        if (request.getUiElement().getIconId() != 0) {
            item.setIcon(context.getDrawable(request.getUiElement().getIconId()));
        } else {
            item.setIconVisibility(View.GONE);
        }
        if (request.getUiElement().getTitleString(context) != null) {
            item.setTitle(request.getUiElement().getTitleString(context));
        }

        setRemarkText(item, request.getUiElement());

        if (request.getUiElement() != null && request.getUiElement().getViewId() != 0) {
            item.setId(request.getUiElement().getViewId());
        }

        holder.setItem(item);
        // A new builder per holder; showSingleChoiceDialog later fills its view and buttons and
        // shows it.
        holder.setBuilder(new AlertDialog.Builder(context));

        return holder;
    }

    @Override
    public final void setEnabled(@NonNull RadioMenuHolder holder, boolean enabled) {
        holder.getItem().setEnabled(enabled);
    }

    /**
     * Returns false and changes nothing while this holder's feature dialog is showing; otherwise
     * it rebuilds the rows, refreshes the menu value and click handling, and returns true.
     */
    @Override
    public final boolean setValueAndListener(@NonNull RadioMenuHolder holder,
            @NonNull String currentValue, @NonNull UiElementInterface uiElement,
            @NonNull OnValueChangeListener listener) {
        if (dialog != null && dialog.isShowing() && currentFeatureId == holder.getFeatureId()) {
            ControllerLogger.log("abandon setValueAndListener: dialog is showing!  "
                    + "currentValue: ", currentValue, TAG);
            return false;
        }
        holder.getBuilder().setTitle(uiElement.getTitleString(context));
        ArrayList data;
        // The branch order matters. Voice and move capture cast the element to an unfixed group,
        // so they need one. Move capture takes its own builder only when the intelligent button is
        // configured on, and otherwise falls to the generic unfixed builder. Resolution features
        // that are fixed groups use buildElementItems, and other fixed groups use buildFixedItems.
        if (holder.getFeatureId() == FeatureId.VOICE_CAPTURE_MODE) {
            List<String> values = ((UnfixedUiElementsInterface) uiElement).getValues();
            data = buildVoiceCaptureItems(currentValue, values);
        } else if (holder.getFeatureId() == FeatureId.MOVE_CAPTURE_BUTTON
                && CustomConfigurationUtil.isShowIntelligentButton()) {
            List<String> values = ((UnfixedUiElementsInterface) uiElement).getValues();
            data = buildMoveCaptureItems(currentValue, values);
        } else if (uiElement instanceof UnfixedUiElementsInterface) {
            List<String> values = ((UnfixedUiElementsInterface) uiElement).getValues();
            FeatureId featureId = holder.getFeatureId();
            uiElement.getValueSetTip();
            data = buildUnfixedItems(values, currentValue, featureId);
        } else if (ResolutionFeatures.FEATURE_IDS.contains(
                holder.getFeatureId()) || FeatureId.PHOTO_RESOLUTION == holder.getFeatureId()) {
            data = buildElementItems(uiElement, currentValue, holder.getFeatureId());
        } else {
            data = buildFixedItems((FixedUiElementsInterface) uiElement, currentValue);
        }
        // Stored before the click listener is set, because showSingleChoiceDialog reads this list
        // and not a captured copy.
        dataMap.put(holder.getFeatureId(), data);
        selectCheckedTitle(data, holder);

        // The lambda looks up the data in dataMap when clicked, so a later setValueAndListener
        // changes what the dialog shows.
        holder.getItem().setOnClickListener(
                view -> showSingleChoiceDialog(RadioListRenderer.this, holder, listener));

        if (holder.getItem() instanceof SingleLineMenuItem) {
            setRemarkText((SingleLineMenuItem) holder.getItem(), uiElement);
        }
        if (holder.getItem() instanceof SingleLineMenuItem) {
            ItemValueChangedListener menuClickListener =
                    new ItemValueChangedListener(RadioListRenderer.this, holder, uiElement);
            ((SingleLineMenuItem) holder.getItem())
                    .setOnItemValueChangedListener(menuClickListener);
        }
        return true;
    }

    /**
     * Guards against opening a dialog twice. It then shows the stored rows, and for a row click
     * that changes the value it closes the dialog, notifies the listener, updates the menu, and
     * reports the choice.
     */
    public static void showSingleChoiceDialog(RadioListRenderer radioListRenderer,
            RadioMenuHolder holder, OnValueChangeListener listener) {
        Logger.d(TAG, "show dialog in single choice");
        // dataMap is created with the renderer and never reassigned in this class, so this check
        // stops only an externally nulled map.
        if (radioListRenderer.dataMap == null) {
            Logger.d(TAG, "onClick: Item data is null!");
            return;
        }
        if (radioListRenderer.dialog != null && radioListRenderer.dialog.isShowing()) {
            Logger.d(TAG, "onClick: dialog is showing!");
            return;
        }

        DialogWrapper dialogWrapper = ActivityUtil.getCameraEnvironment(
                radioListRenderer.context).get(UiServiceInterface.class).getDialogWrapper();
        // Any dialog shown through the rotate wrapper blocks this one, not just this renderer's
        // own dialog.
        if (dialogWrapper instanceof DialogRotateWrapper
                && ((DialogRotateWrapper) dialogWrapper).isAnyDialogShowing()) {
            Logger.d(TAG, "Has dialog shown, return.");
            return;
        }

        // getIdentifier returns 0 when the style is missing, so a non-positive id selects the
        // fallback; if that is also missing, no theme is applied.
        int theme = radioListRenderer.context.getResources()
                .getIdentifier("androidhnext:style/Theme.Magic.Dark.Emphasize.Dialog.Alert",
                null, null);
        if (theme <= 0) {
            Logger.d(TAG, "Not supported androidhnext Theme");
            theme = radioListRenderer.context.getResources()
                    .getIdentifier("android:style/Theme.Holo.Light", null, null);
        }
        // the dialog's theme stands on the activity's only while the dialog shows (its rows inflate with the activity):
        // views inflated after it, such as More's tiles, take the activity's own colours
        if (theme > 0) {
            // A copy of the current activity theme is saved before applyStyle changes it in place;
            // onDismissDialog copies it back.
            radioListRenderer.activityTheme = radioListRenderer.context.getResources().newTheme();
            radioListRenderer.activityTheme.setTo(radioListRenderer.context.getTheme());
            // The force flag lets the dialog style override attributes the activity theme already
            // sets.
            radioListRenderer.context.getTheme().applyStyle(theme, true);
        }

        LinearLayout layout = new LinearLayout(radioListRenderer.context);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Null when no setValueAndListener call stored rows for this feature.
        List data = (List) radioListRenderer.dataMap.get(holder.getFeatureId());
        final RadioListView view = new RadioListView(radioListRenderer.context);
        view.setData(data);
        view.update();
        view.setOnItemClickListener((position, viewId) -> {
            // Example: with an accepted click at 10,000 ms, a click at 10,500 ms (500 apart) is
            // ignored and does not update lastClickTime, so a click at 10,800 ms is measured from
            // 10,000 and accepted.
            long onItemClickTime = SystemClock.elapsedRealtime();
            // Ignore clicks that follow the previous one within 700 ms.
            if (radioListRenderer.lastClickTime != 0
                    && onItemClickTime - radioListRenderer.lastClickTime < 700) {
                Logger.i(TAG, LogMessageBuilder.start("abandon, click interval: ")
                        .append(onItemClickTime - radioListRenderer.lastClickTime)
                        .toString());
                return false;
            }
            radioListRenderer.lastClickTime = onItemClickTime;
            // Tapping the already checked row only closes the dialog; the listener is not called
            // and nothing is reported.
            if (view.getCheckedItem() == position) {
                ValueLogger.logValue("abandon, checked the same position: ", position, TAG);
                if (radioListRenderer.dialog != null) {
                    radioListRenderer.dialog.cancel();
                }
                return false;
            }
            view.checkItem(position);
            // The title sent to the listener and shown on the menu is previous_title when present,
            // matching selectCheckedTitle.
            if (position >= 0 && position < data.size()) {
                Map mapEx = (Map) data.get(position);
                Object value = mapEx.get("value");
                Object title = mapEx.get("previous_title");
                if(title == null) {
                    title = mapEx.get("title");
                }
                // The dialog closes before the listener runs, so its cancel and dismiss callbacks
                // reset the state first.
                if (radioListRenderer.dialog != null) {
                    radioListRenderer.dialog.cancel();
                }
                // Rows without a String value and title close the dialog but change nothing.
                if (value instanceof String && title instanceof String) {
                    listener.onValueChanged((String) value, (String) title);
                    ((SingleLineMenuItem) holder.getItem()).setCurrentValue((String) title);
                    // Resolution features report the display title and all others report the raw
                    // value; the report location falls back to the feature's configured location
                    // when the holder has none.
                    String reportValue;
                    if (ResolutionFeatures.FEATURE_IDS
                            .contains(holder.getFeatureId())) {
                        reportValue = (String) title;
                    } else {
                        reportValue = (String) value;
                    }
                    ReporterWrap.reportOperationFunctionFromContainerEvent(holder.getFeatureId(), reportValue,
                            holder.getLocation() == null ? FeatureUiConfig.getConfig(
                            holder.getFeatureId()).getLocation() : holder.getLocation());

                    // Lets the menu item refresh its swap data with the chosen title, row view id
                    // and position.
                    if (holder.getItem() instanceof OnViewValueChangedListenerEx) {
                        UiMarkSwapData uiMarkSwapData = new UiMarkSwapData((String) title,
                                viewId, position);
                        ((OnViewValueChangedListenerEx) holder.getItem())
                                .updateSwapData(uiMarkSwapData);
                    }
                    Logger.debug(TAG, "radio menu onclick to {}", (String) title);
                }
                return true;
            }
            return true;
        });
        layout.addView(view);
        // Only video resolution in the video mode gets the extra layout, and only once an
        // environment has been set.
        if (radioListRenderer.environment != null && "com.hihonor.camera2.mode.video.VideoMode".equals(
                radioListRenderer.environment.getModeName())
                && holder.getFeatureId() == FeatureId.VIDEO_RESOLUTION) {
            LinearLayout fpsEisLayout = FeatureValueHelper.createExtraLayout(
                    radioListRenderer.context, radioListRenderer.environment);
            if (fpsEisLayout != null) {
                layout.addView(fpsEisLayout);
            }
        }
        ScrollView scrollView = new ScrollView(radioListRenderer.context);
        scrollView.setVerticalScrollBarEnabled(true);
        scrollView.addView(layout);
        // The negative button and cancel listeners both clear the feature id; the dismiss listener
        // also restores the activity theme.
        holder.getBuilder().setView(scrollView)
                .setNegativeButton(R.string.cancel_dialog,
                        (dialog, which) -> onNegativeButton(radioListRenderer))
                .setOnCancelListener(dialog -> onCancelDialog(radioListRenderer))
                .setOnDismissListener(dialog -> onDismissDialog(radioListRenderer));
        // Showing the dialog comes before currentFeatureId is set, so the guard in
        // setValueAndListener takes effect only once the dialog is showing.
        radioListRenderer.dialog = holder.getBuilder().show();
        radioListRenderer.currentFeatureId = holder.getFeatureId();
        // The negative button exists only after show, so its colour is set from the app theme
        // context here.
        TextView button = radioListRenderer.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null) {
            Context context =
                    AppUtil.getThemeContext();
            button.setTextColor(
                    context.getColor(R.color.magic_camera_activated));
        }
        // the wrapper takes the dialog's dismissal: it runs the dismiss callback
        dialogWrapper.bind(radioListRenderer.dialog, dialog -> onDismissDialog(radioListRenderer), true);
    }

    /**
     * Only needed for the video-resolution extra layout in showSingleChoiceDialog.
     */
    public final void setEnvironment(FunctionEnvironmentInterface environment) {
        this.environment = environment;
    }
}
