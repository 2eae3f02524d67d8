package com.hihonor.camera2.api.internal;

import android.content.SharedPreferences;
import android.view.View;

import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;

/**
 * The internal implementation of builder of {@link TipConfiguration}.
 */
public class TipConfigurationBuilder extends ConfigurationBuilderBase {
    private String optionConfigurationName;
    /**
     * Default show type for every configuration built here. Calling tipShowType() replaces it, but
     * only for configurations built after that call.
     */
    protected String tipShowType = "tip_show_always";

    /**
     * Return builder.
     *
     * @return The builder instance.
     */
    public static TipConfigurationBuilder builder() {
        // Each call returns a new builder. Every terminal method copies the builder's current
        // fields into a new TipConfigurationImpl, so one builder can produce several
        // configurations.
        return new TipConfigurationBuilder();
    }

    /**
     * Set name of configuration.
     *
     * @param name The given name.
     * @return builder.
     */
    public TipConfigurationBuilder name(String name) {
        this.name = name;
        return this;
    }

    /**
     * Set sharedPreferences used to store config value.
     *
     * @param preferences SharedPreferences.
     * @return builder.
     */
    public TipConfigurationBuilder preferences(SharedPreferences preferences) {
        this.preferences = preferences;
        return this;
    }

    /**
     * Set name of option configuration, which corresponds to the tip, and the
     * hint icon is shown on it.
     *
     * @param optionConfigurationName The name of option configuration.
     * @return builder.
     */
    public TipConfigurationBuilder showHintIconWhenOptionOn(String optionConfigurationName) {
        // Passed to setHintContent by every terminal method. It is kept only when a HintContent is
        // created, which needs non-null text, a view or a click listener.
        this.optionConfigurationName = optionConfigurationName;
        return this;
    }

    /**
     * Set support camera.
     *
     * @param supportedCamera Support camera value.
     * @return builder.
     */
    public TipConfigurationBuilder supportedCamera(int supportedCamera) {
        this.supportedCamera = supportedCamera;
        return this;
    }

    /**
     * Set supported entry type
     *
     * @param supportedEntryType int.
     * @return builder.
     */
    public TipConfigurationBuilder supportedEntryType(int supportedEntryType) {
        this.supportedEntryType = supportedEntryType;
        return this;
    }

    /**
     * Show a hint view, it will show when option icon is display.
     *
     * @param tipsOnclickListener The tips on click listener.
     * @return tip configuration.
     */
    public TipConfiguration tipHint(View.OnClickListener tipsOnclickListener) {
        // setName must stay ahead of setHintContent in this chain, because HintContent is built
        // from the impl's name field. With a null listener, no HintContent is created at all.
        return new TipConfigurationImpl().setType(TipConfiguration.Type.TIP_HINT).setName(name)
                .setTipShowType(tipShowType).setPreferences(preferences)
                .setSupportedCamera(supportedCamera)
                .setSupportedEntryType(supportedEntryType)
                .setHintContent(optionConfigurationName, null, null,
                        tipsOnclickListener, false);
    }

    /**
     * Show a hint view, it will show when option icon is display.
     *
     * @param hintView The hint view content.
     * @return tip configuration.
     */
    public TipConfiguration tipHint(View hintView) {
        // A null hintView here leaves the configuration without hint content.
        return new TipConfigurationImpl().setType(TipConfiguration.Type.TIP_HINT).setName(name)
                .setTipShowType(tipShowType).setPreferences(preferences)
                .setSupportedCamera(supportedCamera)
                .setSupportedEntryType(supportedEntryType)
                .setHintContent(optionConfigurationName, null, hintView,
                        null, false);
    }

    /**
     * Show a hint view, it will show when option icon is display.
     *
     * @param hintView view
     * @param showDismissDesc show dismiss desc
     * @return tip configuration.
     */
    public TipConfiguration tipHint(View hintView, boolean showDismissDesc) {
        return new TipConfigurationImpl().setType(TipConfiguration.Type.TIP_HINT).setName(name)
                .setTipShowType(tipShowType).setPreferences(preferences)
                .setSupportedCamera(supportedCamera)
                .setSupportedEntryType(supportedEntryType)
                .setHintContent(optionConfigurationName, null, hintView,
                        null, showDismissDesc);
    }

    /**
     * Show a hint text view, it will show when option icon is display.
     *
     * @param hintText The hint text content.
     * @return tip configuration.
     */
    public TipConfiguration tipHint(String hintText) {
        // A null hintText leaves the configuration without hint content.
        return new TipConfigurationImpl().setType(TipConfiguration.Type.TIP_HINT).setName(name)
                .setTipShowType(tipShowType).setPreferences(preferences)
                .setSupportedCamera(supportedCamera)
                .setSupportedEntryType(supportedEntryType)
                .setHintContent(optionConfigurationName, hintText, null, null, false);
    }

    /**
     * Set the tip show type.
     *
     * @param type The given type.
     * @return builder.
     */
    public TipConfigurationBuilder tipShowType(String type) {
        // Affects only configurations built after this call. Ones already returned keep the type
        // they were built with.
        this.tipShowType = type;
        return this;
    }

    /**
     * Show a toast when it is applied.
     *
     * @return tip configuration.
     */
    public TipConfiguration tipToast() {
        // Text, view and listener are all null, so a toast configuration never has a HintContent,
        // and any option configuration name is dropped.
        return new TipConfigurationImpl().setType(TipConfiguration.Type.TIP_TOAST).setName(name)
                .setTipShowType(tipShowType).setPreferences(preferences)
                .setSupportedCamera(supportedCamera)
                .setSupportedEntryType(supportedEntryType)
                .setHintContent(optionConfigurationName, null, null, null, false);
    }
}
