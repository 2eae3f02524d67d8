/*
 * Models one camera menu setting: its list of choices, the current value and which choice is
 * marked selected, with the value kept in SharedPreferences through PreferencesUtil unless the
 * persist type is "persist_never". The constructors copy fields from a rank-data holder and a
 * menu-data holder, then resolve the starting value by reading the stored value and checking it
 * against the choices. Changing the value or replacing the choices resyncs every option's selected
 * flag and writes the value back. Each change is then reported to the value-changed listener, and
 * to the menu configuration service when it also implements its listener interface, with an action
 * code. update() runs a runnable on a main-looper handler that calls each registered change
 * listener with this object.
 */
package com.hihonor.camera2.api.internal;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LogAndDimensionHelper;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionData;
import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import filterDirectory.LogMessageBuilder;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class OptionConfigurationImpl implements OptionConfiguration {
    private static final String TAG = "OptionConfigurationImpl";
    private final int rank;
    private final Location location;
    private Type type;
    /**
     * Starts as a copy-on-write list, but the constructors and setOptions replace it with the
     * caller's list reference. The updateOptions methods clear and refill whatever list is held,
     * in place.
     */
    private List<Option> options = new CopyOnWriteArrayList<>();
    private String name;
    private String title;
    private int supportedCamera;
    private int supportedEntryType;
    private boolean isDistinguishMode;
    /**
     * Used only when isDistinguishMode is set, combined with name into a mode-specific preference
     * key so each entry mode keeps its own stored value.
     */
    private int currentEntryType;
    private SharedPreferences preferences;
    /**
     * "persist_never" turns off both reading and writing. Any other value is passed through to
     * PreferencesUtil.
     */
    private String persistType;
    private Drawable icon;
    private MenuConfiguration.ValueChangedListener valueChangedListener;
    private boolean isEnable;
    private boolean isVisible = true;
    /**
     * Current value. It is null only when it resolves from a null default.
     */
    private String value;
    private String remark;
    /**
     * Fallback when the stored value is absent or matches no option. readString also receives this
     * field, not the getValue argument, as its own default.
     */
    private String defaultValue;
    private View view;
    private View secondView;
    private Drawable activeIcon;
    private boolean isAlwaysShow;
    private int scaleStep;
    private UiElement uiElement;
    /**
     * Copy-on-write so listeners can be added while notifyRunnable is iterating. Duplicates are
     * rejected in addConfigurationChangeListener.
     */
    private List<MenuConfiguration.MenuConfigurationChangeListener> menuConfigurationChangeListeners =
            new CopyOnWriteArrayList<>();
    private boolean isShowSingleOption = false;
    private MenuConfigurationService menuConfigurationService;
    private boolean isFromHal = false;
    private boolean isUseNearestValue = false;
    private boolean isConfigGray;
    private boolean isRotation;
    /**
     * Bound to the main looper, so notifyRunnable is run by the main thread's looper.
     */
    private Handler notifyHandler = new Handler(Looper.getMainLooper());
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            if (!CollectionUtil.isEmptyCollection(menuConfigurationChangeListeners)) {
                for (MenuConfiguration.MenuConfigurationChangeListener listener : menuConfigurationChangeListeners) {
                    // Passes the outer instance so each listener can read the new value and
                    // choices.
                    listener.changed(OptionConfigurationImpl.this);
                }
            }
        }
    };

    public OptionConfigurationImpl(OptionConfigurationRankData rankData,
            OptionConfigurationMenuData menuData) {
        // Delegates with a null remark.
        this(rankData, menuData, null);
    }

    public OptionConfigurationImpl(@NonNull OptionConfigurationRankData rankData,
            @NonNull OptionConfigurationMenuData menuData, String remark) {
        // Every field that getValue reads must be assigned before the call that sets value below:
        // persistType, name, isDistinguishMode, currentEntryType, preferences, supportedCamera,
        // supportedEntryType, options and defaultValue.
        rank = rankData.getRank();
        location = rankData.getLocation();
        type = rankData.getType();
        name = rankData.getName();
        persistType = rankData.getPersistType();
        supportedCamera = rankData.getSupportedCamera();
        supportedEntryType = rankData.getSupportedEntryType();
        isDistinguishMode = rankData.isDistinguishMode();
        currentEntryType = rankData.getCurrentEntryType();
        preferences = rankData.getPreferences();
        title = menuData.getTitle();
        icon = menuData.getIcon();
        isEnable = menuData.isEnable();
        isRotation = menuData.isRotation();
        options = menuData.getOptions();
        defaultValue = menuData.getValue();
        valueChangedListener = menuData.getListener();
        menuConfigurationService = menuData.getMenuConfigurationService();
        isAlwaysShow = menuData.isAlwaysShow();
        this.remark = remark;
        view = null;
        // isUseNearestValue is still false here, since only its setter can change it after
        // construction. An unmatched stored value therefore resolves to defaultValue, not to the
        // nearest option.
        value = getValue(defaultValue);
    }

    /**
     * Unlike the other constructor, this one does not copy rotation or always-show from menuData,
     * so both stay false.
     */
    public OptionConfigurationImpl(@NonNull OptionConfigurationRankData rankData,
            @NonNull OptionConfigurationMenuData menuData,
            @NonNull Drawable activeIcon,
            int scaleStep) {
        rank = rankData.getRank();
        location = rankData.getLocation();
        type = rankData.getType();
        name = rankData.getName();
        persistType = rankData.getPersistType();
        supportedCamera = rankData.getSupportedCamera();
        supportedEntryType = rankData.getSupportedEntryType();
        isDistinguishMode = rankData.isDistinguishMode();
        currentEntryType = rankData.getCurrentEntryType();
        preferences = rankData.getPreferences();
        title = menuData.getTitle();
        icon = menuData.getIcon();
        isEnable = menuData.isEnable();
        options = menuData.getOptions();
        defaultValue = menuData.getValue();
        valueChangedListener = menuData.getListener();
        menuConfigurationService = menuData.getMenuConfigurationService();
        this.activeIcon = activeIcon;
        this.scaleStep = scaleStep;
        view = null;
        value = getValue(defaultValue);
        // No updateSelection runs before this, so the remark comes from the selected flags already
        // set on the given options. When none is set it uses the name of a NullOption.
        remark = getSelectedOption().getName();
    }

    /**
     * addOption.
     *
     * @param title string
     * @param ivalueStr ivalue string
     */
    private void addOption(String title, String ivalueStr) {
        Option option = new OptionImpl(title, ivalueStr, (Drawable) null, (String) null, true);
        // Appends only. Each updateOptions caller clears the list first, so the new set replaces
        // the old one.
        options.add(option);
    }

    /**
     * addOption.
     *
     * @param title string
     * @param ivalueStr ivalue string
     * @param icon res icon
     */
    private void addOption(String title, String ivalueStr, Drawable icon) {
        Option option = new OptionImpl(title, ivalueStr, icon, null, true);
        options.add(option);
    }


    @Override
    public List<Option> getOptions() {
        // Returns a snapshot list. Adding to or removing from it leaves this configuration alone,
        // but the Option objects inside it are shared.
        return new CopyOnWriteArrayList<>(options);
    }

    /**
     * getNearestValue.
     *
     * @param options list of option
     * @param persistValue persist value
     * @param value fallback value
     * @return Nearest Value
     */
    private static String getNearestValue(List<Option> options, String persistValue, String value) {
        // Picks the option whose numeric value is closest to persistValue. For example, options
        // "1", "2", "4" with persistValue "3.2" give distances 2.2, 1.2 and 0.8, so the result is
        // "4". On a tie the earlier option wins because the comparison is strict.
        String result = value;

        float persistFloatValue;

        try {
            persistFloatValue = Float.parseFloat(persistValue);
        } catch (NumberFormatException e) {
            LogAndDimensionHelper.logValue("getNearestValue NumberFormatException ", value, TAG);
            // A stored value that is not a number cannot be compared, so the fallback is returned
            // unchanged.
            return value;
        }

        float minDistance = Float.MAX_VALUE;
        float distance;
        for (Option o : options) {
            try {
                float optionValue = Float.parseFloat(o.getValue());
                distance = Math.abs(optionValue - persistFloatValue);
                if (distance < minDistance) {
                    minDistance = distance;
                    result = o.getValue();
                } else {
                    continue;
                }
            } catch (NumberFormatException e) {
                Logger.e(TAG, LogMessageBuilder.create("getNearestValue NumberFormatException ")
                        .append(e.getMessage()).toString());
                // Options whose values do not parse are skipped. If none parse, the fallback is
                // returned.
                continue;
            }
        }

        ControllerLogger.log("getNearestValue ", result, TAG);
        return result;
    }

    /**
     * Resolves the value in this order: the argument for "persist_never"; the stored string if it
     * exactly equals some option's value; otherwise the nearest numeric option when enabled;
     * otherwise the argument.
     */
    private String getValue(String defaultValue) {
        if ("persist_never".equals(persistType)) {
            return defaultValue;
        }

        // 读取持久化值
        PreferencesUtil.PersistInfo persistInfo = new PreferencesUtil.PersistInfo();

        String name = this.name;
        if (isDistinguishMode) {
            // This must produce the same key that persist writes, or a saved value would never be
            // found again.
            name = PreferencesUtil.getPersistNameByMode(name, currentEntryType);
        }
        persistInfo.setPersistType(persistType);
        persistInfo.setName(name);
        String persistValue = PreferencesUtil.readString(preferences, persistInfo,
                supportedCamera, supportedEntryType, this.defaultValue);
        if (isValidValue(persistValue)) {
            return persistValue;
        }

        boolean isUseNearest = isUseNearestValue && options != null;
        if (isUseNearest) {
            return getNearestValue(options, persistValue, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Uses the same key derivation as getValue but returns whatever readString yields, even a
     * value that none of the current options offers.
     */
    private String getValueWithoutOptionCheck(String defaultValue) {
        if ("persist_never".equals(persistType)) {
            return defaultValue;
        }
        PreferencesUtil.PersistInfo persistInfo = new PreferencesUtil.PersistInfo();

        String name = this.name;
        if (isDistinguishMode) {
            name = PreferencesUtil.getPersistNameByMode(name, currentEntryType);
        }
        persistInfo.setPersistType(persistType);
        persistInfo.setName(name);
        return PreferencesUtil.readString(preferences, persistInfo,
                supportedCamera, supportedEntryType, this.defaultValue);
    }

    /**
     * Exact string match only. A null value or an empty option list gives false.
     */
    private boolean isValidValue(String persistValue) {
        if (persistValue == null) {
            return false;
        }
        for (Option option : options) {
            if (persistValue.equals(option.getValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Action codes used in this class are 1 from changeValue, 2 from refreshValue and 3 from
     * updateOptions. The value reported is the field at the time of the call.
     */
    private void notifyConfigurationChange(int action) {
        if (menuConfigurationService != null
                && menuConfigurationService instanceof MenuConfigurationService.MenuConfigurationListener) {
            ((MenuConfigurationService.MenuConfigurationListener) menuConfigurationService)
                    .onConfigurationChanged(action, name, value);
        }
    }


    /**
     * Writes under the same possibly mode-specific key that getValue reads, so a written value is
     * found on the next read.
     */
    private void persist(String newValue) {
        if ("persist_never".equals(persistType)) {
            return;
        }
        PreferencesUtil.PersistInfo persistInfo = new PreferencesUtil.PersistInfo();
        String persistName = name;
        if (isDistinguishMode) {
            persistName = PreferencesUtil.getPersistNameByMode(name, currentEntryType);
        }
        persistInfo.setPersistType(this.persistType);
        persistInfo.setName(persistName);
        PreferencesUtil.writeString(preferences, persistInfo, supportedCamera, supportedEntryType, newValue);
    }

    @Override
    public boolean isEnabled() {
        return isEnable;
    }


    @Override
    public OptionConfiguration.Type getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public void update() {
        // Listener notification is routed through notifyHandler, so it runs under the main looper
        // rather than directly in this method.
        HandlerThreadUtil.runOnHandlerUnique(notifyHandler, notifyRunnable, false);
    }

    @Override
    public boolean refreshValue() {
        // Re-reads storage so a value written elsewhere, such as under another instance, is picked
        // up.
        String persistValue = getValue(defaultValue);
        if (persistValue == null) {
            Logger.d(TAG, "persistValue is null");
            // Returns without notifying the service. This happens only when resolution falls back
            // to a null default.
            return false;
        } else {
            if (!persistValue.equals(value)) {
                Logger.d(TAG, String.format(Locale.ENGLISH,
                        "refreshValue,name: %s, value: %s, persistValue: %s",
                        name, value, persistValue));
                // Moves the selected flag from the old value to the new one and leaves other flags
                // alone. For example, with value "on" and stored "off", option "on" is cleared,
                // "off" is set and true is returned.
                for (Option option : options) {
                    if (option.getValue().equals(value)) {
                        option.setSelected(false);
                    } else if (option.getValue().equals(persistValue)) {
                        option.setSelected(true);
                    }
                }
                value = persistValue;

                notifyConfigurationChange(2);
                return true;
            } else {
                // The service is notified with action 2 even when nothing changed. The return
                // value alone tells whether the value moved.
                notifyConfigurationChange(2);
                return false;
            }
        }
    }

    @Override
    public void updateSelection(boolean postUpdate) {
        for (Option option : options) {
            // Marks exactly the options equal to value, so a null value clears all of them and
            // duplicate option values would all be marked.
            option.setSelected(value != null && value.equals(option.getValue()));
        }
        if (postUpdate) {
            update();
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isGray() {
        return isConfigGray;
    }

    @Override
    public void changeValue(String value) {
        // Treated as not coming from a callback.
        changeValue(value, false);
    }

    @Override
    public void changeValue(@NonNull String value, boolean isCallback) {
        // Computed before assignment. value must be non-null because equals is called on it.
        boolean changed = !value.equals(this.value);
        this.value = value;
        updateSelection(false);
        // Storage is written only on a real change, but the listener and service below are told
        // every time.
        if (changed) {
            persist(value);
        }

        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged(value, isCallback);
        }

        notifyConfigurationChange(1);
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public void changeDefaultValue(String defaultValue) {
        // Touches only the field. The current value is re-resolved against it on the next
        // refreshValue or updateOptions.
        this.defaultValue = defaultValue;
    }

    @Override
    public void updateOptions(String[] optionDisplayNames, String[] iValues,
            Drawable[] iconsDrawable) {
        options.clear();
        // The loop is bounded by the icon array, so the name and value arrays must be at least
        // that long.
        for (int i = 0; i < iconsDrawable.length; i++) {
            addOption(optionDisplayNames[i], iValues[i], iconsDrawable[i]);
        }
        // Keeps the existing default but re-resolves value against the new choices.
        updateOptions(defaultValue);
    }

    @Override
    public void updateOptions(String[] optionDisplayNames, String[] iValues,
            String[] iconsPath) {
        options.clear();
        // Bounded by iValues. The other two arrays must be at least as long.
        for (int i = 0, size = iValues.length; i < size; i++) {
            Option option = new OptionImpl(optionDisplayNames[i], iValues[i],
                    iconsPath[i], true);
            options.add(option);
        }
        updateOptions(defaultValue);
    }

    @Override
    public void updateOptions(String[] optionDisplayNames, String[] ivalues,
            Drawable[] icons, Drawable[] selectedIcons, String defaultItem) {
        // 清空原有列表
        options.clear();
        // Bounded by the display names. Each option also gets its selected-state icon.
        for (int i = 0; i < optionDisplayNames.length; i++) {
            OptionImpl option = new OptionImpl(optionDisplayNames[i], ivalues[i],
                    icons[i], null, true);
            option.setSelectedIcon(selectedIcons[i]);
            options.add(option);
        }
        updateOptions(defaultItem);
    }

    @Override
    public void updateOptions(String[] optionNames, int[] iValues,
            String defaultOption) {
        options.clear();
        for (int i = 0; i < iValues.length; i++) {
            // Integer values are stored as decimal strings, so 30 becomes "30" and must match the
            // stored string exactly.
            addOption(optionNames[i], Integer.toString(iValues[i]));
        }
        updateOptions(defaultOption);
    }

    @Override
    public void updateOptions(String[] optionNames, String[] iValues,
            String defaultOption) {
        options.clear();
        for (int i = 0; i < iValues.length; i++) {
            addOption(optionNames[i], iValues[i]);
        }
        updateOptions(defaultOption);
    }

    @Override
    public void updateOptions(String[] optionNames, Size[] sizes,
            String defaultOption) {
        options.clear();
        for (int i = 0; i < sizes.length; i++) {
            // A 1920 by 1080 size becomes the value "1920x1080".
            String wxh = sizes[i].getWidth() + "x" + sizes[i].getHeight();
            addOption(optionNames[i], wxh);
        }
        updateOptions(defaultOption);
    }

    @Override
    public void updateOptions(@NonNull List<OptionData> options,
            @NonNull String defaultItem) {
        this.options.clear();
        int size = options.size();
        for (int i = 0; i < size; i++) {
            Option option = new OptionImpl(options.get(i).getTitle(),
                    options.get(i).getValue(),
                    options.get(i).getIcon(), null,
                    true);
            this.options.add(option);
        }
        updateOptions(defaultItem);
    }

    /**
     * Sets the default, re-resolves value from storage against the new choices, resyncs the flags,
     * then requests a listener update and tells the service with action 3. A stored value that is
     * no longer offered falls back to the default, or to the nearest option when enabled.
     */
    private void updateOptions(String defaultItem, boolean updateValue) {
        this.defaultValue = defaultItem;
        if (updateValue) {
            this.value = getValue(defaultItem);
        }
        updateSelection(true);
        notifyConfigurationChange(3);
    }

    private void updateOptions(String defaultItem) {
        updateOptions(defaultItem, true);
    }

    @Override
    public Option getSelectedOption() {
        // Returns the first flagged option, or a NullOption when none is flagged, never null.
        for (Option option : options) {
            if (option.isSelected()) {
                return option;
            }
        }
        return new NullOption();
    }

    @Override
    public void setEnable(boolean enable, boolean configGray) {
        // The two flags are independent, so a setting can be disabled but not gray, or the
        // reverse. isGray reads the second one.
        isEnable = enable;
        isConfigGray = configGray;
    }

    @Override
    public Drawable getActiveIcon() {
        return activeIcon;
    }

    @Override
    public boolean isVisible() {
        return isVisible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    @Override
    public boolean isShowSingleOption() {
        return isShowSingleOption;
    }

    @Override
    public void setShowSingleOption(boolean isShowSingleOption) {
        this.isShowSingleOption = isShowSingleOption;
    }

    @Override
    public void addConfigurationChangeListener(
            MenuConfiguration.MenuConfigurationChangeListener listener) {
        // Listeners already present by equals are ignored, so each one is called once per update.
        if (this.menuConfigurationChangeListeners.contains(listener)) {
            return;
        }
        this.menuConfigurationChangeListeners.add(listener);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean getIsAlwaysShow() {
        return isAlwaysShow;
    }

    @Override
    public String getRemark() {
        return remark;
    }

    @Override
    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setView(View view) {
        this.view = view;
    }

    @Override
    public boolean getFromHal() {
        return isFromHal;
    }

    @Override
    public void setFromHal(boolean fromHal) {
        isFromHal = fromHal;
    }

    @Override
    public UiElement getUiElement() {
        return uiElement;
    }

    @Override
    public void setUiElement(UiElement uiElement) {
        this.uiElement = uiElement;
    }

    @Override
    public View getSecondView() {
        return secondView;
    }

    @Override
    public void setSecondView(View secondView) {
        this.secondView = secondView;
    }

    @Override
    public boolean canRotation() {
        return isRotation;
    }

    @Override
    public void setOptions(List<Option> options) {
        // Replaces the list reference only. value and the selected flags are left as they are.
        this.options = options;
    }

    @Override
    public void setUseNearestValueIfPersistValueNotMatch(boolean isUseNearestValue) {
        // Affects later getValue calls from refreshValue, updateOptions and getPersistedValue, but
        // not the value already resolved in the constructor.
        this.isUseNearestValue = isUseNearestValue;
    }

    @Override
    public void setAlwaysShow(boolean alwaysShow) {
        isAlwaysShow = alwaysShow;
    }

    @Override
    public String getPersistedValue() {
        // Runs the same resolution as the constructor but leaves value unchanged.
        return getValue(defaultValue);
    }

    @Override
    public String getPersistedValueWithoutOptionCheck() {
        return getValueWithoutOptionCheck(defaultValue);
    }

    @Override
    public void setValue(String value, boolean isPersist) {
        // Unlike changeValue, this does not resync selected flags or notify anyone, and when
        // isPersist is set it writes even if the value is unchanged.
        this.value = value;
        if (isPersist) {
            persist(value);
        }
    }

    @Override
    public int getScaleStep() {
        return scaleStep;
    }

    @Override
    public void setScaleStep(int scaleStep) {
        this.scaleStep = scaleStep;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setOptionChangeListener(
            MenuConfiguration.ValueChangedListener optionChangeListener) {
        this.valueChangedListener = optionChangeListener;
    }
}
