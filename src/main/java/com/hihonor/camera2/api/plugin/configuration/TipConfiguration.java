/*
 * Declares a tip item with a display Type, a show-type string and HintContent to present, with
 * hasShown, shown and persist for its shown state. HintContent is fixed at construction except for
 * its click listener. TipsStatusListener is a click listener that can also be given the tip's
 * view.
 */
package com.hihonor.camera2.api.plugin.configuration;

import android.view.View;

public interface TipConfiguration extends ConfigurationItem {
    HintContent getHintContent();

    String getTipShowType();

    Type getType();

    boolean hasShown();

    boolean isNeedShow();

    void persist();

    void shown(boolean isShown);

    enum Type {
        TIP_HINT,
        TIP_TOAST,
        TIP_TEXT_VIEW,
        TIP_TEXT_IMAGE,
        TIP_TEXT_ANIMATION,
        TIP_TOAST_WITH_VIEW,
        TIP_IMAGEVIEW
    }

    class HintContent {

        private final boolean isNeedShowFirstTime;

        private final String name;

        private final String optionConfigurationName;

        private final String text;

        /**
         * The one non-final field: it stays null until setTipsClickListener runs, so
         * getTipsOnclickListener may return null.
         */
        private View.OnClickListener tipsOnclickListener;

        private final View view;

        public HintContent(String name, String optionConfigurationName, String text, View view, boolean isNeedShowFirstTime) {
            this.name = name;
            this.optionConfigurationName = optionConfigurationName;
            this.text = text;
            this.view = view;
            this.isNeedShowFirstTime = isNeedShowFirstTime;
        }

        public String getName() {
            return this.name;
        }

        public String getOptionConfigurationName() {
            return this.optionConfigurationName;
        }

        public String getText() {
            return this.text;
        }

        public View.OnClickListener getTipsOnclickListener() {
            return this.tipsOnclickListener;
        }

        public View getView() {
            return this.view;
        }

        public boolean isNeedShowFirstTime() {
            return this.isNeedShowFirstTime;
        }

        public void setTipsClickListener(View.OnClickListener tipsOnclickListener) {
            this.tipsOnclickListener = tipsOnclickListener;
        }
    }

    /**
     * onClick is redeclared unchanged from View.OnClickListener; because setTipsView is a second
     * abstract method, a lambda cannot implement this type.
     */
    interface TipsStatusListener extends View.OnClickListener {
        @Override
        void onClick(View view);

        void setTipsView(View view);

    }

}
