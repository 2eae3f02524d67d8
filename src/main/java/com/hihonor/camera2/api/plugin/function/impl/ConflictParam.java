/*
 * Collects the constraints one feature places on another: whether it is disabled, hidden or
 * unmodifiable, and whether it should restore its default or persist. It also holds limited and
 * disabled value sets, kept separately for the UI side and the value side, with tips that explain
 * them. Setters return this, so a constraint is built in one chain. and() folds another constraint
 * into this one, so several sources combine into one result; during a merge the boolean
 * restrictions only ever switch on. isValueDisabled then answers, per side, whether a given value
 * is ruled out.
 */
package com.hihonor.camera2.api.plugin.function.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetTipInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ConflictParam implements ConflictParamInterface {
    /**
     * The flags start in the least restrictive state: enabled, modifiable, visible, not restoring
     * and not persisting.
     */
    private boolean disabled = false;
    private boolean modifiable = true;
    private boolean isRestoreDefault = false;
    private boolean shouldPersist = false;
    private String info = null;

    /**
     * Each set may be null, which means no constraint on that side. The ToUi pair is returned when
     * isForValue is false and the ToValue pair when it is true.
     */
    private ValueSetInterface limitedValueSetToUi = null;
    private ValueSetInterface limitedValueSetToValue = null;
    private ValueSetInterface disabledValueSetToUi = null;
    private ValueSetInterface disabledValueSetToValue = null;
    /**
     * Null until a tip or flag is first set or merged in.
     */
    private ValueSetTip valueSetTip = null;
    private boolean visible = true;
    /**
     * When set, the tip string takes precedence over disabledTipId in getDisabledTip; a tip id of
     * 0 means no tip id.
     */
    private String disabledTipString = null;
    private int disabledTipId = 0;
    /**
     * Only setOneTime sets this; and() does not carry it over from a merged param.
     */
    private boolean isOneTime = false;

    public ConflictParam() {
    }

    /**
     * Starts from the defaults and merges param in; a null param leaves the defaults as they are.
     */
    public ConflictParam(ConflictParamInterface param) {
        and(param);
    }

    /**
     * A null incoming set adds no constraint. The first non-null set is wrapped in a new ValueSet.
     * Later merges copy the kept set before changing it, since a setter may share one caller's set
     * between both sides. The UI and value sides never mix.
     */
    private void andValueSet(ConflictParamInterface newParam) {
        ValueSetInterface limitedValueSet = newParam.getLimitedValueSet(false);
        ValueSetInterface disabledValueSet = newParam.getDisabledValueSet(false);

        // Limited sets are combined with and(), while disabled sets below are combined with
        // union().
        if (limitedValueSet != null) {
            if (limitedValueSetToUi != null) {
                limitedValueSetToUi = new ValueSet(limitedValueSetToUi);
                limitedValueSetToUi.and(limitedValueSet);
            } else {
                limitedValueSetToUi = new ValueSet(limitedValueSet);
            }
        }

        if (disabledValueSet != null) {
            if (disabledValueSetToUi != null) {
                disabledValueSetToUi = new ValueSet(disabledValueSetToUi);
                disabledValueSetToUi.union(disabledValueSet);
            } else {
                disabledValueSetToUi = new ValueSet(disabledValueSet);
            }
        }

        // The same merge runs for the value side, reading newParam with isForValue true. These
        // local names shadow the fields, hence the this. prefix.
        ValueSetInterface limitedValueSetToValue = newParam.getLimitedValueSet(true);
        ValueSetInterface disabledValueSetToValue = newParam.getDisabledValueSet(true);

        if (limitedValueSetToValue != null) {
            if (this.limitedValueSetToValue != null) {
                this.limitedValueSetToValue = new ValueSet(this.limitedValueSetToValue);
                this.limitedValueSetToValue.and(limitedValueSetToValue);
            } else {
                this.limitedValueSetToValue = new ValueSet(limitedValueSetToValue);
            }
        }

        if (disabledValueSetToValue != null) {
            if (this.disabledValueSetToValue != null) {
                this.disabledValueSetToValue = new ValueSet(this.disabledValueSetToValue);
                this.disabledValueSetToValue.union(disabledValueSetToValue);
            } else {
                this.disabledValueSetToValue = new ValueSet(disabledValueSetToValue);
            }
        }
    }

    @Override
    public final void and(ConflictParamInterface newParam) {
        // Null adds nothing. Each restriction below is only turned on, never off, so the order of
        // merges does not change the booleans.
        if (newParam == null) {
            return;
        }

        if (newParam.isDisabled()) {
            disable();
        }

        if (!newParam.isVisible()) {
            hide();
        }

        if (!newParam.isModifiable()) {
            this.modifiable = false;
        }

        // Tips are read only from ConflictParam instances. Other implementations still add their
        // flags, info and value sets, but no tips.
        if (newParam instanceof ConflictParam) {
            ConflictParam configItem1 = (ConflictParam) newParam;
            // The first non-zero tip id and the first non-null tip string are kept, and later ones
            // are ignored. Both can end up set, in which case getDisabledTip returns the string.
            if (disabledTipId == 0 && configItem1.getDisabledTipId() != 0) {
                disabledTipId = configItem1.getDisabledTipId();
            }

            if (getDisabledTipString() == null && configItem1.getDisabledTipString() != null) {
                disabledTipString = configItem1.getDisabledTipString();
            }

            // Only a ValueSetTip is merged. The tip holder is created lazily, so params without
            // tips keep it null.
            if (configItem1.getValueSetTip() instanceof ValueSetTip) {
                if (valueSetTip == null) {
                    valueSetTip = new ValueSetTip();
                }
                valueSetTip.and(configItem1.getValueSetTip());
            }
        }

        if (newParam.isRestoreDefault()) {
            restoreDefault();
        }

        if (newParam.shouldPersist()) {
            persist();
        }

        // A non-null info from newParam replaces the current one, so the last merged info wins.
        String info = newParam.specialInfo();
        if (info != null) {
            specialInfo(info);
        }

        andValueSet(newParam);
    }

    /**
     * Marks the param disabled without touching any tip already set.
     */
    public ConflictParam disable() {
        this.disabled = true;
        return this;
    }

    /**
     * Sets the tip text and clears the tip id, so the latest disable call decides which tip is
     * used.
     */
    public ConflictParam disable(String disabledTipString) {
        this.disabled = true;
        this.disabledTipString = disabledTipString;
        this.disabledTipId = 0;
        return this;
    }

    /**
     * Sets the tip id and clears the tip text; getDisabledTip resolves the id through
     * Context.getString.
     */
    public ConflictParam disable(int disabledTipId) {
        this.disabled = true;
        this.disabledTipString = null;
        this.disabledTipId = disabledTipId;
        return this;
    }

    /**
     * Leaves the disabled flag alone: it only blocks modification and replaces the tip with the
     * given id.
     */
    public ConflictParam disableModifiable(int disabledTipId) {
        this.modifiable = false;
        this.disabledTipString = null;
        this.disabledTipId = disabledTipId;
        return this;
    }

    /**
     * Clears only the disabled flag; tips are kept.
     */
    public ConflictParam enable() {
        this.disabled = false;
        return this;
    }

    /**
     * Compares every field, including isOneTime and both sides of each value set; value set
     * equality is left to Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass() || !(o instanceof ConflictParam)) {
            return false;
        }
        ConflictParam config = (ConflictParam) o;

        return disabled == config.disabled
            && modifiable == config.modifiable
            && isRestoreDefault == config.isRestoreDefault
            && shouldPersist == config.shouldPersist
            && visible == config.visible
            && disabledTipId == config.disabledTipId
            && isOneTime == config.isOneTime
            && Objects.equals(info, config.info)
            && Objects.equals(limitedValueSetToValue, config.limitedValueSetToValue)
            && Objects.equals(disabledTipString, config.disabledTipString)
            && Objects.equals(disabledValueSetToValue, config.disabledValueSetToValue)
            && Objects.equals(disabledValueSetToUi, config.disabledValueSetToUi)
            && Objects.equals(limitedValueSetToUi, config.limitedValueSetToUi)
            && Objects.equals(valueSetTip, config.valueSetTip);
    }

    @Override
    public String getDisabledTip(Context context) {
        // Prefers the tip string. Otherwise a positive tip id is looked up through context. With
        // no string and a null context or an id of 0 or less, it returns null. Example: after
        // disable(id) the string is null, so context.getString(id) is returned.
        return disabledTipString != null ? disabledTipString :
            context != null && disabledTipId > 0 ? context.getString(disabledTipId) :
            null;
    }

    public int getDisabledTipId() {
        return disabledTipId;
    }

    public String getDisabledTipString() {
        return disabledTipString;
    }

    @Override
    public ValueSetInterface getDisabledValueSet(boolean isForValue) {
        // isForValue true picks the value-side set and false picks the UI-side set; either may be
        // null.
        return isForValue ? disabledValueSetToValue : disabledValueSetToUi;
    }

    @Override
    public ValueSetInterface getLimitedValueSet(boolean isForValue) {
        return isForValue ? limitedValueSetToValue : limitedValueSetToUi;
    }

    @Override
    public ValueSetTipInterface getValueSetTip() {
        return valueSetTip;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal params hash alike.
        return Objects.hash(disabled, modifiable, isRestoreDefault, shouldPersist, info,
            limitedValueSetToUi, valueSetTip, disabledValueSetToUi, limitedValueSetToValue,
            disabledValueSetToValue, visible, disabledTipString, disabledTipId, isOneTime);
    }

    public ConflictParam hide() {
        this.visible = false;
        return this;
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public boolean isModifiable() {
        return modifiable;
    }

    public boolean isOneTime() {
        return isOneTime;
    }

    @Override
    public boolean isRestoreDefault() {
        return isRestoreDefault;
    }

    @Override
    public boolean isValueDisabled(String value, boolean isForValue) {
        // A value is ruled out if it is in the disabled set, or if a limited set exists and lacks
        // it; null sets add no restriction. Example: with limited set {"on","off"} and value
        // "auto" the result is true; with no sets at all it is false.
        ValueSetInterface disabledValueSet = getDisabledValueSet(isForValue);
        ValueSetInterface limitedValueSet = getLimitedValueSet(isForValue);
        return disabledValueSet != null && disabledValueSet.getValues().contains(value)
            || limitedValueSet != null && !limitedValueSet.getValues().contains(value);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public ConflictParam persist() {
        this.shouldPersist = true;
        return this;
    }

    public ConflictParam restoreDefault() {
        this.isRestoreDefault = true;
        return this;
    }

    /**
     * Applies the set to both sides.
     */
    public ConflictParam setDisabledValueSet(ValueSetInterface disabledValueSet) {
        return setDisabledValueSet(disabledValueSet, false);
    }

    /**
     * The value side always gets the set. With isForUi true the UI side is cleared to null; with
     * false both sides reference the same instance.
     */
    public ConflictParam setDisabledValueSet(ValueSetInterface disabledValueSet,
        boolean isForUi) {
        this.disabledValueSetToValue = disabledValueSet;
        this.disabledValueSetToUi = isForUi ? null : disabledValueSet;
        return this;
    }

    /**
     * Replaces any earlier common tip with tip at middle priority. An empty tip leaves the common
     * tip unchanged but still creates the tip holder.
     */
    public ConflictParam setDisabledValueSetWithTip(ValueSetInterface disabledValueSet,
        String tip, boolean isForUi) {
        setDisabledValueSet(disabledValueSet, isForUi);
        if (valueSetTip == null) {
            valueSetTip = new ValueSetTip();
        }
        valueSetTip.setCommonTip(tip, ValueSetTipInterface.PRIORITY_MIDDLE);

        return this;
    }

    /**
     * Applies the set to both sides and appends the flag to the tip flags.
     */
    public ConflictParam setDisabledValueSetWithTipFlag(ValueSetInterface disabledValueSet,
        String tipFlag) {
        setDisabledValueSet(disabledValueSet);
        setValueSetTipFlag(tipFlag);
        return this;
    }

    /**
     * Applies the limited set to both sides.
     */
    public ConflictParam setLimitedValueSet(ValueSetInterface limitedValueSet) {
        return setLimitedValueSet(limitedValueSet, false);
    }

    /**
     * Follows the same side rule as setDisabledValueSet: isForUi true leaves the UI side null.
     */
    public ConflictParam setLimitedValueSet(ValueSetInterface limitedValueSet, boolean isForUi) {
        this.limitedValueSetToValue = limitedValueSet;
        this.limitedValueSetToUi = isForUi ? null : limitedValueSet;
        return this;
    }

    /**
     * The common tip gets middle priority. In a merge it yields to a high-priority or another
     * middle-priority tip, and beats a low one.
     */
    public ConflictParam setLimitedValueSetWithTip(ValueSetInterface limitedValueSet, String tip) {
        setLimitedValueSet(limitedValueSet);
        if (valueSetTip == null) {
            valueSetTip = new ValueSetTip();
        }
        valueSetTip.setCommonTip(tip, ValueSetTipInterface.PRIORITY_MIDDLE);
        return this;
    }

    /**
     * valueSetTip is non-null here because the call above creates it; the special tips replace any
     * earlier map.
     */
    public ConflictParam setLimitedValueSetWithTip(ValueSetInterface limitedValueSet, String tip,
        Map<String, String> specialTip) {
        setLimitedValueSetWithTip(limitedValueSet, tip);
        valueSetTip.setSpecialTip(specialTip);
        return this;
    }

    public ConflictParam setLimitedValueSetWithTipFlag(ValueSetInterface limitedValueSet,
        String tipFlag) {
        setLimitedValueSet(limitedValueSet);
        setValueSetTipFlag(tipFlag);
        return this;
    }

    public ConflictParam setOneTime() {
        isOneTime = true;
        return this;
    }

    /**
     * Appends the flag; repeated flags are kept as duplicates and empty flags are ignored.
     */
    public ConflictParam setValueSetTipFlag(String tipFlag) {
        if (valueSetTip == null) {
            valueSetTip = new ValueSetTip();
        }
        valueSetTip.setFlag(tipFlag);
        return this;
    }

    @Override
    public boolean shouldPersist() {
        return shouldPersist;
    }

    public ConflictParam show() {
        this.visible = true;
        return this;
    }

    /**
     * Overwrites any earlier info, including with null.
     */
    public ConflictParam specialInfo(String info) {
        this.info = info;
        return this;
    }

    @Override
    public String specialInfo() {
        return info;
    }

    @Override
    public String toString() {
        // Each present item is appended with a trailing separator, and then the last separator is
        // cut. Example: disabled and persist give {disabled, persist}. With nothing set the
        // builder stays empty, lastIndexOf returns -1 and the result is {}.
        StringBuilder sb = new StringBuilder();

        sb.append(disabled ? "disabled, " : "");
        sb.append(isRestoreDefault ? "restore, " : "");
        sb.append(shouldPersist ? "persist, " : "");
        sb.append(!modifiable ? "unmodifiable, " : "");

        sb.append(info != null ? "info=" + info + ", " : "");

        sb.append(limitedValueSetToValue != null ? "limitedValueSet=" + limitedValueSetToValue
            + ", " : "");

        sb.append(limitedValueSetToUi != null ? "limitedValueSetToUi=" + limitedValueSetToUi
            + ", " : "");

        // A tip holder with no content is left out of the text.
        sb.append(valueSetTip != null && valueSetTip.isValid() ? "valueSetTip=" + valueSetTip
            + ", " : "");
        sb.append(!visible ? "hide, " : "");
        sb.append(disabledTipString != null ? "tip=" + disabledTipString + ", " : "");

        sb.append(disabledValueSetToValue != null ? "disabledValueSet="
            + disabledValueSetToValue + ", " : "");

        sb.append(disabledValueSetToUi != null ? "disabledValueSetToUi="
            + disabledValueSetToUi + ", " : "");

        sb.append(disabledTipId != 0 ? "tipId=" + disabledTipId + ", " : "");

        sb.append(isOneTime ? "oneTime, " : "");
        String str = sb.toString();
        int index = str.lastIndexOf(", ");
        return "{" + (index > 0 ? str.substring(0, index) : str) + "}";
    }

    /**
     * A mutable holder for the common tip, per-value tips and flags, filled by its setters or
     * merged from another ValueSetTip.
     */
    private static class ValueSetTip implements ValueSetTipInterface {
        private Pair<String, Integer> commonTip = null;
        private Map<String, String> specialTip = null;
        private List<String> flagList = null;

        public void and(ValueSetTipInterface valueSetTip) {
            // Only another ValueSetTip is merged.
            if (!(valueSetTip instanceof ValueSetTip)) {
                return;
            }
            Pair<String, Integer> commonTip = valueSetTip.getCommonTip();
            // An incoming common tip with text replaces the current one when the current is
            // missing, empty or not of higher priority, so ties go to the incoming tip. Example:
            // against a current priority of 2, an incoming 3 or 2 replaces it, while an incoming 1
            // keeps it.
            if (commonTip != null && !TextUtils.isEmpty(commonTip.first)) {
                if (this.commonTip == null || TextUtils.isEmpty(this.commonTip.first)
                    || this.commonTip.second <= commonTip.second) {
                    this.commonTip = commonTip;
                }
            }
            // Per-value tips are added on top of the existing ones; for a key present in both, the
            // incoming text wins.
            Map<String, String> specialTip = valueSetTip.getSpecialTip();
            if (specialTip != null && !specialTip.isEmpty()) {
                if (this.specialTip == null) {
                    this.specialTip = new HashMap<>();
                }
                this.specialTip.putAll(specialTip);
            }

            // Flags are appended, duplicates included.
            List<String> tipFlagList = valueSetTip.getTipFlags();
            if (tipFlagList != null && !tipFlagList.isEmpty()) {
                if (flagList == null) {
                    flagList = new ArrayList<>();
                }
                flagList.addAll(tipFlagList);
            }
        }

        @Override
        public Pair<String, Integer> getCommonTip() {
            return commonTip;
        }

        @Override
        public Map<String, String> getSpecialTip() {
            return specialTip;
        }

        @Override
        public List<String> getTipFlags() {
            return flagList;
        }

        /**
         * True when at least one part has content: a non-empty flag list, a common tip with text,
         * or a non-empty special map. Empty containers alone count as invalid.
         */
        public boolean isValid() {
            if (commonTip == null && specialTip == null && flagList == null) {
                return false;
            }
            return flagList != null && !flagList.isEmpty() ||
                commonTip != null && !TextUtils.isEmpty(commonTip.first) ||
                specialTip != null && !specialTip.isEmpty();
        }

        public void setCommonTip(String tip, int priority) {
            // An empty or null tip is ignored, which keeps any previous common tip.
            if (!TextUtils.isEmpty(tip)) {
                this.commonTip = new Pair<>(tip, priority);
            }
        }

        public void setFlag(String flag) {
            if (!TextUtils.isEmpty(flag)) {
                if (flagList == null) {
                    flagList = new ArrayList<>();
                }
                flagList.add(flag);
            }
        }

        public void setSpecialTip(Map<String, String> tip) {
            // Keeps a copy of the caller's map, so a later and leaves the caller's map alone.
            this.specialTip = tip == null ? null : new HashMap<>(tip);
        }

        @NonNull
        @Override
        public String toString() {
            // Each part appears only when it has content; otherwise the output is just the
            // brackets.
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            sb.append(commonTip != null && !TextUtils.isEmpty(commonTip.first) ? "common=" +
                commonTip + "" :
                "");
            sb.append(specialTip != null && !specialTip.isEmpty() ? " special=" +
                specialTip + "" : "");
            sb.append(flagList != null && !flagList.isEmpty() ? " flag=" +
                flagList + "" : "");
            sb.append("]");
            return sb.toString();
        }
    }
}
