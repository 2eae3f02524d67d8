/*
 * Holds the state of one range (seek bar) menu item: its current and default value, its seek bar
 * bounds and step as strings, drawables, labels and visibility flags, most of them set through
 * plain setters by whoever builds it. Values are read from and written to SharedPreferences
 * through PreferencesUtil, under a key built from name and extraInfo and, when distinguishMode is
 * on, the current entry type. changeValue stores the new value, persists it when it really
 * changed, then informs the value listener and the menu configuration service. update posts a
 * main-thread pass that tells each registered change listener that this item changed.
 */
package com.hihonor.camera2.api.internal;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.RangeConfiguration;
import com.hihonor.camera2.api.uicontroller.Location;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.api.uicontroller.ZoomChoice;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class RangeConfigurationImpl implements RangeConfiguration {
    private static final String TAG = RangeConfigurationImpl.class.getSimpleName();
    /**
     * Fixed at construction; getRank returns it unchanged.
     */
    private final int rank;
    private Location location;
    private View view;
    private UiElement uiElement;
    private boolean alwaysShow;
    private AnimationChangedListener animationChangedListener;
    private String defaultValue;
    private final Drawable seekBarActiveThumbDrawable;
    private Drawable seekBarMinusDrawable;
    private Drawable seekBarProgressDrawable;
    private Drawable seekBarThumbDrawable;
    private Drawable seekBarPlusDrawable;
    private String extraInfo;
    private String minusDescription;
    private String minusString;
    private String name;
    private String nameString;
    private String persistType;
    private String plusDescription;
    private String plusString;
    private SharedPreferences preferences;
    private boolean seekBarFadeAbility;
    private boolean seekBarLevelVisibility;
    private String seekBarMinSize;
    private String seekBarMidSize;
    private String seekBarSubMidSize;
    private String seekBarThirdMidSize;
    private String seekBarMaxSize;
    private String seekBarDiffValue;
    private String seekBarStepValue;
    private int seekBarMinMaxUiType;
    private boolean seekBarTipVisibility;
    private List<ZoomChoice> choiceRatio;
    private List<ZoomChoice> defaultQuickChoices;
    private ShownValueListener shownValueListener;
    private String title;
    private int supportedCamera;
    private int supportedEntryType;
    private Type type;
    private String value;
    private boolean valueVisible;
    private String valueDescription;
    private int valueDescriptionType;
    /**
     * Items start visible until setVisible(false) is called.
     */
    private boolean visible = true;
    private boolean stretchByWidth;
    private boolean showCustTitle;
    /**
     * When true, getValue and persist pass nameString and currentEntryType to
     * PreferencesUtil.getPersistNameByMode, so each entry type gets its own stored value; when
     * false, all share the plain nameString key.
     */
    private boolean distinguishMode = false;
    /**
     * Only consulted while distinguishMode is true; setCurrentEntryType replaces this starting
     * value.
     */
    private int currentEntryType = 48;
    private boolean needStopUpMid = true;
    private boolean mIsFromHal = false;
    private MenuConfiguration.ValueChangedListener valueChangedListener;
    /**
     * CopyOnWriteArrayList lets listeners be added while notifyMenuConfigurationChangeListeners
     * iterates, without a ConcurrentModificationException; a running loop works on a snapshot and
     * does not see the new listener.
     */
    private List<MenuConfiguration.MenuConfigurationChangeListener> menuConfigurationChangeListeners = new CopyOnWriteArrayList();
    /**
     * Informed by notifyConfigurationChange only if it also implements
     * MenuConfigurationService.MenuConfigurationListener.
     */
    private MenuConfigurationService menuConfigurationService;

    // Entry point used by the runnable posted from update().
    public static void notifyChangeListeners(RangeConfigurationImpl seekBar) {
        // Runs on the main thread when reached from update(); listeners are called synchronously,
        // in registration order.
        seekBar.notifyMenuConfigurationChangeListeners();
    }

    /**
     * view stays null until setView is called, and the active thumb drawable can only be supplied
     * here because its field is final.
     */
    public RangeConfigurationImpl(int rank2, Location location2, RangeConfiguration.Type type2, Drawable drawable) {
        this.rank = rank2;
        this.location = location2;
        this.type = type2;
        this.view = null;
        this.seekBarActiveThumbDrawable = drawable;
    }

    /**
     * Rotation is always allowed; setEnable does nothing, and isEnabled and isGray return
     * constants, so enablement is not tracked by this class.
     */
    @Override
    public boolean canRotation() {
        return true;
    }

    @Override
    public void setEnable(boolean enable, boolean hasAnimation) {
    }

    /**
     * Builds the preference key base: name alone when extraInfo is null, otherwise name, "_" and
     * extraInfo, so name "a" with extraInfo "b" gives "a_b". Only setExtraInfo calls this, so
     * nameString stays null until setExtraInfo has run.
     */
    private void constructNameString() {
        StringBuffer nameBuff = new StringBuffer();
        nameBuff.append(this.name);
        if (this.extraInfo != null) {
            nameBuff.append("_");
            nameBuff.append(this.extraInfo);
        }
        this.nameString = nameBuff.toString();
    }

    private void notifyMenuConfigurationChangeListeners() {
        if (!CollectionUtil.isEmptyCollection(this.menuConfigurationChangeListeners)) {
            for (MenuConfiguration.MenuConfigurationChangeListener l : this.menuConfigurationChangeListeners) {
                l.changed(this);
            }
        }
    }

    /**
     * Sends code 1 with name and the current value, but only when a service is set and implements
     * the listener interface; otherwise the change goes unreported.
     */
    private void notifyConfigurationChange() {
        if (this.menuConfigurationService != null && (this.menuConfigurationService instanceof MenuConfigurationService.MenuConfigurationListener)) {
            ((MenuConfigurationService.MenuConfigurationListener) this.menuConfigurationService).onConfigurationChanged(1, this.name, this.value);
        }
    }

    @Override
    public void changeDefaultValue(String value2) {
        // Only replaces the fallback used by getPersistedValue and refreshValue; the current value
        // is untouched and nothing is persisted.
        this.defaultValue = value2;
    }

    @Override
    public void changeValue(String value2) {
        changeValue(value2, false);
    }

    @Override
    public void changeValue(String value2, boolean isFromUser) {
        // Computed before value is overwritten because it compares the new value with the old one;
        // a null value, or a repeat such as "5" over "5", skips the write, but the listener and
        // the service are still called.
        boolean shouldPersist = value2 != null && !value2.equals(this.value);
        this.value = value2;
        // With false, updateSelection does not post update(), so listeners added through
        // addConfigurationChangeListener are not told about this change.
        updateSelection(false);
        if (!"persist_never".equals(this.persistType) && shouldPersist) {
            persist(value2);
        }
        // The listener gets the new value even when nothing was persisted; isFromUser is passed
        // through, and it is false from the one-argument overload.
        if (this.valueChangedListener != null) {
            this.valueChangedListener.onValueChanged(value2, isFromUser);
        }
        notifyConfigurationChange();
    }

    @Override
    public void addConfigurationChangeListener(MenuConfiguration.MenuConfigurationChangeListener listener) {
        // The contains check keeps duplicates out, so a listener added twice is still called once
        // per update pass.
        if (!this.menuConfigurationChangeListeners.contains(listener)) {
            this.menuConfigurationChangeListeners.add(listener);
        }
    }

    @Override
    public void update(String seekBarMinSize2, String seekBarMidSize2, String seekBarMaxSize2, String seekBarStepValue2) {
        // Replaces only these four settings; the diff value and the other sizes keep their earlier
        // values, and no listener is told, so callers call update() if the change must be shown.
        this.seekBarMinSize = seekBarMinSize2;
        this.seekBarMidSize = seekBarMidSize2;
        this.seekBarMaxSize = seekBarMaxSize2;
        this.seekBarStepValue = seekBarStepValue2;
    }

    @Override
    public String getDefaultValue() {
        return this.defaultValue;
    }

    @Override
    public Drawable getActiveThumbDrawable() {
        return this.seekBarActiveThumbDrawable;
    }

    @Override
    public Drawable getMinusDrawable() {
        return this.seekBarMinusDrawable;
    }

    @Override
    public Drawable getProgressDrawable() {
        return this.seekBarProgressDrawable;
    }

    @Override
    public Drawable getThumbDrawable() {
        return this.seekBarThumbDrawable;
    }

    @Override
    public Drawable getPlusDrawable() {
        return this.seekBarPlusDrawable;
    }

    @Override
    public String getMinusDescription() {
        return this.minusDescription;
    }

    @Override
    public boolean getFadeAbility() {
        return this.seekBarFadeAbility;
    }

    @Override
    public boolean getLevelVisibility() {
        return this.seekBarLevelVisibility;
    }

    @Override
    public String getSeekBarDiffValue() {
        return this.seekBarDiffValue;
    }

    @Override
    public String getSeekBarMaxSize() {
        return this.seekBarMaxSize;
    }

    @Override
    public String getSeekBarMidSize() {
        return this.seekBarMidSize;
    }

    @Override
    public String getSeekBarMinSize() {
        return this.seekBarMinSize;
    }

    @Override
    public int getMinMaxUiType() {
        return this.seekBarMinMaxUiType;
    }

    @Override
    public String getSeekBarStepValue() {
        return this.seekBarStepValue;
    }

    @Override
    public boolean getTipVisibility() {
        return this.seekBarTipVisibility;
    }

    @Override
    public boolean getValueVisible() {
        return this.valueVisible;
    }

    @Override
    public void setChoiceRatio(List<ZoomChoice> paramList) {
        this.choiceRatio = paramList;
    }

    @Override
    public List<ZoomChoice> getChoiceRatio() {
        return this.choiceRatio;
    }

    void setDefaultQuickChoices(List<ZoomChoice> defaultQuickChoices2) {
        this.defaultQuickChoices = defaultQuickChoices2;
    }

    @Override
    public List<ZoomChoice> getDefaultQuickChoices() {
        return this.defaultQuickChoices;
    }

    @Override
    public String getShowValue(float input) {
        // A registered ShownValueListener replaces the default formatting entirely.
        if (this.shownValueListener != null) {
            return this.shownValueListener.getShowValue(input);
        }
        // Otherwise the value gets one decimal under Locale.ENGLISH, so the separator is a dot
        // whatever the device locale: 3.14f gives "3.1" and 10f gives "10.0".
        return String.format(Locale.ENGLISH, "%1$.1f", Float.valueOf(input));
    }

    @Override
    public boolean getStretchByWidth() {
        return this.stretchByWidth;
    }

    @Override
    public Location getLocation() {
        return this.location;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getRank() {
        return this.rank;
    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public UiElement getUiElement() {
        return this.uiElement;
    }

    @Override
    public String getPlusDescription() {
        return this.plusDescription;
    }

    @Override
    public String getPlusString() {
        return this.plusString;
    }

    @Override
    public String getMinusString() {
        return this.minusString;
    }

    @Override
    public int getValueDescriptionType() {
        return this.valueDescriptionType;
    }

    @Override
    public String getValueDescription() {
        return this.valueDescription;
    }

    @Override
    public String getPersistedValue() {
        // Reads the stored value, falling back to defaultValue, and leaves the current value
        // unchanged; with persist_never it is simply defaultValue.
        return getValue(this.defaultValue);
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public Type getType() {
        return this.type;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isGray() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public boolean needShowCustTitle() {
        return this.showCustTitle;
    }

    @Override
    public void setTitle(String title2) {
        this.title = title2;
    }

    @Override
    public void setUiElement(UiElement uiElement2) {
        this.uiElement = uiElement2;
    }

    @Override
    public void setValue(String value2, boolean hasAnimation) {
        // Unlike changeValue, no listener or service is called and no comparison is made; the
        // value is persisted whenever hasAnimation is true, whatever persistType is and whether or
        // not the value changed.
        this.value = value2;
        if (hasAnimation) {
            persist(value2);
        }
    }

    @Override
    public void setValueVisible(boolean visible2) {
        this.valueVisible = visible2;
    }

    @Override
    public void showCustTitle(boolean show) {
        this.showCustTitle = show;
    }

    @Override
    public void setView(View paramView) {
        this.view = paramView;
    }

    @Override
    public void setVisible(boolean visible2) {
        this.visible = visible2;
    }

    public void setStretchByWidth(boolean stretchByWidth2) {
        this.stretchByWidth = stretchByWidth2;
    }

    /**
     * Does not rebuild nameString; setExtraInfo has to run after this for the storage key to pick
     * up the new name.
     */
    public void setName(String name2) {
        this.name = name2;
    }

    @Override
    public void setExtraInfo(String item) {
        this.extraInfo = item;
        // Rebuilds the key at once, so the next read or write uses the new suffix.
        constructNameString();
    }

    /**
     * "persist_never" makes getValue return the caller's default and stops changeValue from
     * writing; any other value is handed to PreferencesUtil as the persist type.
     */
    public void setPersistType(String value2) {
        this.persistType = value2;
    }

    @Override
    public void setIsAlwaysShow(boolean alwaysShow2) {
        this.alwaysShow = alwaysShow2;
    }

    public void setSeekBarMinMaxUiType(int seekBarMinMaxUiType2) {
        this.seekBarMinMaxUiType = seekBarMinMaxUiType2;
    }

    public void setSeekBarTipVisibility(boolean seekBarTipVisibility2) {
        this.seekBarTipVisibility = seekBarTipVisibility2;
    }

    public void setSeekBarLevelVisibility(boolean seekBarLevelVisibility2) {
        this.seekBarLevelVisibility = seekBarLevelVisibility2;
    }

    public void setSeekBarMinusDrawable(Drawable seekBarMinusDrawable2) {
        this.seekBarMinusDrawable = seekBarMinusDrawable2;
    }

    public void setSeekBarProgressDrawable(Drawable seekBarProgressDrawable2) {
        this.seekBarProgressDrawable = seekBarProgressDrawable2;
    }

    public void setSeekBarThumbDrawable(Drawable seekBarThumbDrawable2) {
        this.seekBarThumbDrawable = seekBarThumbDrawable2;
    }

    public void setSeekBarPlusDrawable(Drawable seekBarPlusDrawable2) {
        this.seekBarPlusDrawable = seekBarPlusDrawable2;
    }

    public void setSeekBarMinSize(String seekBarMinSize2) {
        this.seekBarMinSize = seekBarMinSize2;
    }

    public void setSeekBarMidSize(String seekBarMidSize2) {
        this.seekBarMidSize = seekBarMidSize2;
    }

    public void setSeekBarMaxSize(String seekBarMaxSize2) {
        this.seekBarMaxSize = seekBarMaxSize2;
    }

    public void setSeekBarDiffValue(String seekBarDiffValue2) {
        this.seekBarDiffValue = seekBarDiffValue2;
    }

    public void setSeekBarStepValue(String seekBarStepValue2) {
        this.seekBarStepValue = seekBarStepValue2;
    }

    public void setSeekBarFadeAbility(boolean seekBarFadeAbility2) {
        this.seekBarFadeAbility = seekBarFadeAbility2;
    }

    public void setMinusString(String itemMinusString) {
        this.minusString = itemMinusString;
    }

    public void setMinusDescription(String itemMinusDescription) {
        this.minusDescription = itemMinusDescription;
    }

    public void setPlusString(String itemPlusString) {
        this.plusString = itemPlusString;
    }

    public void setPlusDescription(String itemPlusDescription) {
        this.plusDescription = itemPlusDescription;
    }

    public void setValueDescription(String valueDescription2) {
        this.valueDescription = valueDescription2;
    }

    public void setValueDescriptionType(int paramInt) {
        this.valueDescriptionType = paramInt;
    }

    public void setShownValueListener(ShownValueListener listener) {
        this.shownValueListener = listener;
    }

    public void setAnimationChangedListener(AnimationChangedListener listener) {
        this.animationChangedListener = listener;
    }

    public void setValueChangedListener(MenuConfiguration.ValueChangedListener listener) {
        this.valueChangedListener = listener;
    }

    @Override
    public void update() {
        // Posting instead of calling directly makes listeners run on the main thread even when
        // update is called from another thread; the method returns before they run.
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                RangeConfigurationImpl.notifyChangeListeners(RangeConfigurationImpl.this);
            }
        });
    }

    @Override
    public void updateSelection(boolean isAbsoluteChange) {
        // Only an absolute change starts a listener pass; changeValue passes false.
        if (isAbsoluteChange) {
            update();
        }
    }

    @Override
    public boolean refreshValue() {
        // Re-reads the stored value and replaces the current one only when they differ: current
        // "2" with stored "3" sets value to "3" and returns true. Nothing is persisted and no
        // listener is called; the caller acts on the returned flag.
        String persistValue = getValue(this.defaultValue);
        if (persistValue.equals(this.value)) {
            return false;
        }
        Logger.d(TAG, String.format(Locale.ENGLISH, "refreshValue,name: %s, value: %s, persistValue: %s", this.name, this.value, persistValue));
        this.value = persistValue;
        return true;
    }

    @Override
    public void onSeekBarAnimationChanged(int animateValue) {
        // The animation value is dropped when no listener is set.
        if (this.animationChangedListener != null) {
            this.animationChangedListener.onAnimationChanged(animateValue);
        }
    }

    public String getValue(String defaultValue2) {
        // persist_never bypasses preferences entirely, so the caller's default comes back on every
        // read.
        if ("persist_never".equals(this.persistType)) {
            return defaultValue2;
        }
        PreferencesUtil.PersistInfo info = new PreferencesUtil.PersistInfo();
        info.setPersistType(this.persistType);
        if (this.distinguishMode) {
            info.setName(PreferencesUtil.getPersistNameByMode(this.nameString, this.currentEntryType));
        } else {
            info.setName(this.nameString);
        }
        // supportedCamera and supportedEntryType also go to PreferencesUtil, which settles the
        // final scope; defaultValue2 is what comes back when nothing is stored.
        return PreferencesUtil.readString(this.preferences, info, this.supportedCamera, this.supportedEntryType, defaultValue2);
    }

    /**
     * Builds its key exactly as getValue does; the two must stay in step, or written values will
     * not be read back.
     */
    private void persist(String persistValue) {
        PreferencesUtil.PersistInfo info = new PreferencesUtil.PersistInfo();
        info.setPersistType(this.persistType);
        if (this.distinguishMode) {
            info.setName(PreferencesUtil.getPersistNameByMode(this.nameString, this.currentEntryType));
        } else {
            info.setName(this.nameString);
        }
        PreferencesUtil.writeString(this.preferences, info, this.supportedCamera, this.supportedEntryType, persistValue);
    }

    public void setPreferences(SharedPreferences preferences2) {
        this.preferences = preferences2;
    }

    public void setSupportedCamera(int supportedCamera2) {
        this.supportedCamera = supportedCamera2;
    }

    public void setSupportedEntryType(int supportedEntryType2) {
        this.supportedEntryType = supportedEntryType2;
    }

    /**
     * Takes effect on the next getValue or persist call, which then builds its key differently.
     */
    public void setDistinguishMode(boolean isDistinguish) {
        this.distinguishMode = isDistinguish;
    }

    public void setCurrentEntryType(int entryType) {
        this.currentEntryType = entryType;
    }

    public void setMenuConfigurationService(MenuConfigurationService listener) {
        this.menuConfigurationService = listener;
    }

    @Override
    public void setNeedStopUpMid(boolean needStopUpMid2) {
        this.needStopUpMid = needStopUpMid2;
    }

    @Override
    public boolean getNeedStopUpMid() {
        return this.needStopUpMid;
    }

    @Override
    public void setFromHal(boolean isFromHal) {
        this.mIsFromHal = isFromHal;
    }

    @Override
    public boolean getFromHal() {
        return this.mIsFromHal;
    }

    @Override
    public boolean getIsAlwaysShow() {
        return this.alwaysShow;
    }
}
