package com.hihonor.camera2.api.plugin.function;

import android.content.Context;

/**
 * ConflictParamInterface An interface used to describe the value of parameters and their conflicting valueSets
 *
 */
public interface ConflictParamInterface {
    /**
     * ConflictParamInterface An empty conflictParamInterface
     *  Return the default value when if none is set
     */
    ConflictParamInterface EMPTY_CONFLICT_PARAM = new ConflictParamInterface() {
        // This instance never restores anything, so there is nothing to persist.
        @Override
        public boolean shouldPersist() {
            return false;
        }

        // Returns null, not an empty set, so callers must null-check the disabled and limited
        // value sets before reading them.
        @Override
        public ValueSetInterface getDisabledValueSet(boolean isMainMode) {
            return null;
        }

        // Every value counts as enabled, which matches having no disabled set.
        @Override
        public boolean isValueDisabled(final String value, boolean isMainMode) {
            return false;
        }

        @Override
        public ValueSetInterface getLimitedValueSet(boolean currentValue) {
            return null;
        }

        // The neutral state is enabled, visible and modifiable, so an element without conflicts is
        // shown and accepts changes.
        @Override
        public boolean isDisabled() {
            return false;
        }

        // No tip text, since this instance is never disabled.
        @Override
        public String getDisabledTip(final Context context) {
            return null;
        }

        // The shared constant ignores merges and never changes, so combining conflicts needs a
        // separate instance as the receiver.
        @Override
        public void and(final ConflictParamInterface conflictParam) {
            // Do nothing

        }

        @Override
        public boolean isVisible() {
            return true;
        }

        @Override
        public boolean isModifiable() {
            return true;
        }

        // Fixed label that identifies the empty conflict in logs.
        @Override
        public String toString() {
            return "EMPTY_CONFLICT";
        }

        @Override
        public ValueSetTipInterface getValueSetTip() {
            return null;
        }

        // The element keeps its current value and is not reset to default.
        @Override
        public boolean isRestoreDefault() {
            return false;
        }

        @Override
        public String specialInfo() {
            return null;
        }
    };

    /**
     * Method used to judge whether the parameter isDisabled
     *
     * @return isDisabled
     */
    boolean isDisabled();

    /**
     * to get valueSet which is not allowed to the current parameter due to the existence of conflict
     *
     * @return valueSet
     */
    ValueSetInterface getDisabledValueSet(boolean isMainMode);

    /**
     * to get valueSet which is allowed to the current parameter due to the existence of conflict
     *
     * @return valueSet
     */
    ValueSetInterface getLimitedValueSet(boolean isMainMode);

    /**
     * Method used to obtain the disabled tip when conflict occurs
     *
     * @return disabledTip
     */
    String getDisabledTip(final Context context);

    /**
     * Method used to check whether the value is disabled
     *
     * @param value value
     * @return valueisDisabled
     */
    boolean isValueDisabled(final String value, boolean isMainMode);

    /**
     *  merge two conflict with the result param
     *
     * @param conflictParam conflictParamx
     */
    void and(final ConflictParamInterface conflictParam);

    /**
     * Method used to obtain the conflict special info, which is config by the conflict match mode
     *
     * @return specialInfo
     */
    String specialInfo();

    /**
     * Method used to check whether the restore default value should be persisted
     *
     * @return shouldPersist
     */
    boolean shouldPersist();

    /**
     * Method used to check whether the UiElement is visible
     *
     * @return true if visible
     */
    boolean isVisible();

    /**
     * Method used to check whether the UiElement is modifiable
     *
     * @return true if modifiable
     */
    boolean isModifiable();

    /**
     * Method used to check whether the current UiElement should restore default
     *
     * @return true if the UiElement is restored to the default state
     */
    boolean isRestoreDefault();

    /**
     * Method used to obtain the value set tip
     *
     * @return ValueSetTipInterface or null
     */
    ValueSetTipInterface getValueSetTip();
}
