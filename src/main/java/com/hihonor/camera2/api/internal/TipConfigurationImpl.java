package com.hihonor.camera2.api.internal;

import android.content.SharedPreferences;
import android.view.View;

import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.utils.PreferencesUtil;

/**
 * The internal implementation of {@link TipConfiguration}.
 */
public class TipConfigurationImpl implements TipConfiguration {
    private String name;
    private String tipShowType;
    private TipConfiguration.Type type;
    private int supportedCamera;
    private int supportedEntryType;
    /**
     * In-memory flag for this instance only. It is separate from the persisted state read by
     * isNeedShow() and written by persist().
     */
    private boolean hasShown = false;
    private SharedPreferences preferences;
    private TipConfiguration.HintContent hintContent;
    private View.OnClickListener tipsOnclickListener;

    @Override
    public TipConfiguration.HintContent getHintContent() {
        return hintContent;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getSupportedCamera() {
        return supportedCamera;
    }

    public int getSupportedEntryType() {
        return supportedEntryType;
    }

    @Override
    public String getTipShowType() {
        return tipShowType;
    }

    @Override
    public TipConfiguration.Type getType() {
        return type;
    }

    @Override
    public boolean hasShown() {
        return hasShown;
    }

    @Override
    public boolean isNeedShow() {
        // The stored state is looked up by name, supportedCamera and supportedEntryType under the
        // "persist_on_awhile" type. It defaults to "true", so a tip shows until persist() has run
        // for the same key. Any stored value other than "true" suppresses it.
        PreferencesUtil.PersistInfo persistInfo = new PreferencesUtil.PersistInfo();
        persistInfo.setPersistType("persist_on_awhile");
        persistInfo.setName(this.name);
        String tipShownState = PreferencesUtil.readString(preferences, persistInfo,
                supportedCamera, supportedEntryType, "true");
        return "true".equals(tipShownState);
    }

    @Override
    public void persist() {
        // Must use the same persist type, name, camera and entry type as isNeedShow(). Otherwise
        // the "false" written here is never read back and the tip keeps showing.
        PreferencesUtil.PersistInfo persistInfo = new PreferencesUtil.PersistInfo();
        persistInfo.setPersistType("persist_on_awhile");
        persistInfo.setName(this.name);
        PreferencesUtil.writeString(preferences, persistInfo, supportedCamera, supportedEntryType,
                "false");
    }

    /**
     * Set tips content.
     *
     * @param optionConfigName The option configuration name.
     * @param text The text content.
     * @param view The view content.
     * @param showDismissDesc Whether to show the description saying that the tips can be dismissed
     * @return TipConfigurationImpl.
     */
    public TipConfigurationImpl setHintContent(String optionConfigName, String text, View view,
            View.OnClickListener tipsOnclickListener, boolean showDismissDesc) {
        // The listener is kept even when null or when no HintContent is created.
        this.tipsOnclickListener = tipsOnclickListener;
        // HintContent is created only when there is something to show. Otherwise hintContent stays
        // null and optionConfigName is ignored. It takes this.name, so setName must run first.
        if (text != null || view != null || tipsOnclickListener != null) {
            hintContent = new HintContent(this.name, optionConfigName, text, view, showDismissDesc);
            hintContent.setTipsClickListener(tipsOnclickListener);
        }
        return this;
    }

    /**
     * Set name.
     *
     * @param name The given name.
     * @return TipConfigurationImpl.
     */
    public TipConfigurationImpl setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Set SharedPreferences to store value.
     *
     * @param preferences The given SharedPreferences.
     * @return TipConfigurationImpl.
     */
    public TipConfigurationImpl setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
        return this;
    }

    /**
     * Set support camera.
     *
     * @param supportedCamera Support camera value.
     * @return TipConfigurationImpl.
     */
    public TipConfigurationImpl setSupportedCamera(int supportedCamera) {
        this.supportedCamera = supportedCamera;
        return this;
    }

    /**
     * Supported entry type
     *
     * @param supportedEntryType entry type
     * @return TipConfigurationImpl
     */
    public TipConfigurationImpl setSupportedEntryType(int supportedEntryType) {
        this.supportedEntryType = supportedEntryType;
        return this;
    }

    /**
     * Set show type.
     *
     * @param tipShowType The given show type.
     * @return TipConfigurationImpl
     */
    public TipConfigurationImpl setTipShowType(String tipShowType) {
        this.tipShowType = tipShowType;
        return this;
    }

    /**
     * Set tip config type.
     *
     * @param type The tip config type.
     * @return TipConfigurationImpl
     */
    public TipConfigurationImpl setType(TipConfiguration.Type type) {
        this.type = type;
        return this;
    }

    @Override
    public void shown(boolean shown) {
        this.hasShown = shown;
    }
}
