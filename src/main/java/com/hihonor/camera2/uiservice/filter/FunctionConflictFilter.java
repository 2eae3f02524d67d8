/*
 * Keeps each feature's resolved value and offered value set for one camera mode, after applying
 * the conflicts that features impose on one another. Conflicts are source-to-target params held in
 * ConflictTable objects. Functions supply params for their current values, and ConflictProvider
 * objects and setConflictParam add more. resolveConflicts writes these params into a resolved
 * table, recomputes each target's value set and value, and recurses while value changes alter
 * further params. update() rebuilds all of this from the function list and the external conflicts.
 * setFeatureValue, setConflictParam and updateFeature resolve into copies of the value maps, edit
 * the resolved table in place, swap the copies in and return a ChangedFeatures diff.
 */
package com.hihonor.camera2.uiservice.filter;

import logging.DebugLogger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.ConflictProvider;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.uiservice.FunctionConflictFilterInterface;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.Util;
import functionutil.FunctionValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Resolves conflicts between features and keeps their resulting values and value sets.
 */
public final class FunctionConflictFilter implements FunctionConflictFilterInterface {

    /**
     * tag of log
     */
    private static final String TAG = "FunctionConflictFilter";

    /**
     * In-mode conflict resolution priority rules: high-priority feature -> lower-priority features.
     * When both directions conflict, the conflict from the lower-priority feature is removed.
     */
    private final static HashMap<FeatureId, Set<FeatureId>> priorityRules = new HashMap<>();

    static {
        // Each entry lets the key feature win over the listed ones. Here filter, beauty level and
        // beauty portrait each win over video resolution, so when a pair conflicts both ways only
        // their restriction on video resolution survives.
        priorityRules.put(FeatureId.FILTER_EFFECT_TOGGLE, Collections.singleton(FeatureId.VIDEO_RESOLUTION));
        priorityRules.put(FeatureId.BEAUTY_LEVEL, Collections.singleton(FeatureId.VIDEO_RESOLUTION));
        priorityRules.put(FeatureId.BEAUTY_PORTRAIT, Collections.singleton(FeatureId.VIDEO_RESOLUTION));

        // HDR_VIVID takes priority over beauty and filter when both HDR vivid capabilities are supported
        if (CameraUtil.isHdrVividCapabilitySupported(2) && CameraUtil.isHdrVividCapabilitySupported(1)) {
            // This block runs once when the class loads, so the HDR vivid entry exists only if
            // both capability checks passed at that moment. It makes HDR vivid win over beauty
            // level and filter.
            priorityRules.put(FeatureId.HDR_VIVID, new HashSet<FeatureId>() {
                {
                    add(FeatureId.BEAUTY_LEVEL);
                    add(FeatureId.FILTER_EFFECT_TOGGLE);
                }
            });
        }
    }

    /**
     * Default conflict flags
     */
    public final static int DEFAULT_FLAGS = 0;

    /**
     * resolution feature ids, lazily initialized on first use
     */
    private static ArrayList resolutionFeatureIds = null;

    /**
     * for lock provider object, to avoid list operation concurrency problems
     */
    private final Object providerLock = new Object();

    /**
     * for lock listener ConcurrentHashMap
     */
    private final Object listenerLock = new Object();
    /**
     * functions of the current mode
     */
    private List<FunctionInterface> functions = new ArrayList<>(10);

    /**
     * internal value store of conflict final values
     */
    private ConcurrentHashMap<FeatureId, String> values = new ConcurrentHashMap<>(
        16);
    /**
     * Offered value set per feature. update, setFeatureValue, setConflictParam and updateFeature
     * replace this map (and values) instead of editing it, so resolution never writes into the
     * live map.
     */
    private ConcurrentHashMap<FeatureId, ValueSetInterface> valueSets = new ConcurrentHashMap<>(
        16);
    /**
     * Resolved conflicts of the mode. setConflictParam uses it as the result table, and
     * setFeatureValue and updateFeature pass it as the table their change edits, so those calls
     * change it in place; update() and resetBeforeModeActive replace it.
     */
    private ConflictTable conflicts = new ConflictTable();
    // conflicts set from outside through setConflictParam
    private ConflictTable externalConflicts = new ConflictTable();

    // ConflictParam change listeners keyed by feature
    private ConcurrentHashMap conflictListeners = new ConcurrentHashMap(16);

    /**
     * When false, setConflictParam only records the param in externalConflicts and returns null
     * without resolving; a later update() still picks the param up.
     */
    private boolean resolveOnce = true;

    /**
     * Written only under providerLock, so the contains-then-add in addConflictProvider happens as
     * one step; collectProviderConflicts also iterates under that lock.
     */
    private CopyOnWriteArrayList<ConflictProvider> conflictProviders;

    /**
     * Constructor of FunctionConflictFilter
     */
    public FunctionConflictFilter() {
        conflictProviders = new CopyOnWriteArrayList<>();
    }

    /**
     * Collects the conflict params of all providers listening to the feature
     *
     * @param featureId FeatureId
     * @param conflictingValues current feature values
     */
    @NonNull
    private ConflictTable collectProviderConflicts(FeatureId featureId, Map<FeatureId, String> conflictingValues) {
        // Only providers listening to featureId are asked. Their params go under the provider's
        // own feature id as source, and a provider returning null or an empty map adds nothing.
        // The result may hold several sources, which callers copy into their own tables.
        ConflictTable res = new ConflictTable();
        synchronized (providerLock) {
            for (ConflictProvider provider : conflictProviders) {
                if (provider.getListenedFeatureIds().contains(featureId)) {
                    Map<FeatureId, ConflictParamInterface> params = provider.getConflictParams(conflictingValues);
                    if (params != null && params.size() > 0) {
                        res.putParams(provider.getProviderFeatureId(), params);
                    }
                }
            }
            return res;
        }
    }

    /**
     * Builds the value set a target may offer under param: the function's supported set, narrowed
     * by and() with the param's limited set, then reduced by remove() of its disabled set. For
     * resolution features, applyRecommendResolution runs on each param set first, so a plain
     * resolution there matches the recommend variant among the current values. A null param acts
     * as the empty param. returnHiddenInfo is only passed to the param getters, and callers build
     * both variants.
     */
    private static ValueSet buildValueSet(
        FunctionInterface fun, ConflictParamInterface param, boolean returnHiddenInfo) {
        if (param == null) {
            param = ConflictParamInterface.EMPTY_CONFLICT_PARAM;
        }

        ValueSetInterface valueset = fun.getSupportedValueSet();
        ValueSetInterface paramLimitValues = param.getLimitedValueSet(returnHiddenInfo);

        ValueSet mergeVs = new ValueSet(valueset);
        applyRecommendResolution(mergeVs.getValues(), paramLimitValues, fun.getFeatureId());
        mergeVs.and(paramLimitValues);

        ValueSetInterface paramDisabledValues = param.getDisabledValueSet(returnHiddenInfo);
        applyRecommendResolution(mergeVs.getValues(), paramDisabledValues, fun.getFeatureId());
        if (paramDisabledValues != null) {
            mergeVs.remove(paramDisabledValues);
        }
        return mergeVs;
    }

    /**
     * Copies the entries into a new map, so resolution can add, change and remove values without
     * touching the live map until the caller swaps it in.
     */
    private static ConcurrentHashMap<FeatureId, String> copyValues(ConcurrentHashMap<FeatureId, String> originValues) {
        ConcurrentHashMap<FeatureId, String> copyValues = new ConcurrentHashMap<>(16);
        for (Map.Entry<FeatureId, String> entry : originValues.entrySet()) {
            copyValues.put(entry.getKey(), entry.getValue());
        }
        return copyValues;
    }

    /**
     * Copies each value set into a new ValueSet with its own values list and the same min and max,
     * so computeChanges can later compare the untouched old sets against the resolved ones; null
     * entries are skipped.
     */
    private static ConcurrentHashMap<FeatureId, ValueSetInterface> copyValueSets(
        ConcurrentHashMap<FeatureId, ValueSetInterface> originValues) {
        ConcurrentHashMap<FeatureId, ValueSetInterface> copyValues = new ConcurrentHashMap<>(
            16);
        for (Map.Entry<FeatureId, ValueSetInterface> entry : originValues.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            ValueSet valueSet = new ValueSet();
            List<String> values = new ArrayList<>(10);
            List<String> oldValues = entry.getValue().getValues();
            if (oldValues != null) {
                for (int i = 0, size = oldValues.size(); i < size; i++) {
                    values.add(oldValues.get(i));
                }
            }
            valueSet.setValues(values);
            valueSet.setMinValue(entry.getValue().getMinValue());
            valueSet.setMaxValue(entry.getValue().getMaxValue());
            copyValues.put(entry.getKey(), valueSet);
        }
        return copyValues;
    }

    /**
     * Compares the state before a change with the state after it. A feature counts as
     * value-changed when its value, its value set or its merged conflict param differs, and each
     * id is listed once. onlyValueChanged holds just the features whose value differs, and
     * disableChanged holds those whose merged param flipped isDisabled. Only features present in
     * the old maps are checked by the first two loops, so a feature that gains a value only
     * afterwards is not reported by them.
     */
    @NonNull
    private static ChangedFeatures computeChanges(ValueState oldStates,
        ConflictTable oldTable, ConcurrentHashMap newValues, ConcurrentHashMap newValueSets,
        ConflictTable newTable) {
        Map<FeatureId, String> oldValues = oldStates.conflictValues;
        Map<FeatureId, ValueSetInterface> oldValueSets = oldStates.valueSetValues;

        List<FeatureId> valueChangedFeatureIds = new ArrayList<>(10);
        List<FeatureId> onlyValueChangedFeatureIds = new ArrayList<>(10);
        List<FeatureId> disableChangedFeatureIds = new ArrayList<>(10);

        if (oldValues != null) {
            for (Map.Entry<FeatureId, String> entry : oldValues.entrySet()) {
                FeatureId key = entry.getKey();
                // A key missing from newValues compares against null, so a removed value counts as
                // changed. For example, old value "v1" with no new entry puts the feature in both
                // value lists.
                if (!Objects.equals(entry.getValue(), newValues.get(key))) {
                    valueChangedFeatureIds.add(key);
                    onlyValueChangedFeatureIds.add(key);
                }
            }
        }

        if (oldValueSets != null) {
            for (Map.Entry<FeatureId, ValueSetInterface> entry : oldValueSets.entrySet()) {
                FeatureId key = entry.getKey();
                if (valueChangedFeatureIds.contains(key)) {
                    continue;
                }
                if (!Objects.equals(entry.getValue(), newValueSets.get(key))) {
                    valueChangedFeatureIds.add(key);
                }
            }
        }

        if (newTable != null) {
            // Uses the union of both tables' targets, so a target whose params were all added, or
            // all removed, is compared too. This comparison is skipped entirely when newTable is
            // null.
            HashSet<FeatureId> ids = oldTable.getAllToFeatureIds();
            HashSet<FeatureId> newIds = newTable.getAllToFeatureIds();
            newIds.addAll(ids);
            for (FeatureId toFeatureId : newIds) {
                ConflictParam param = oldTable.getMergedParam(toFeatureId);
                ConflictParamInterface newParam = newTable.getMergedParam(toFeatureId);

                // Checked before the duplicate skip below, so a feature can appear in both the
                // value-changed and the disable-changed lists.
                if (param.isDisabled() != newParam.isDisabled()) {
                    disableChangedFeatureIds.add(toFeatureId);
                }

                if (valueChangedFeatureIds.contains(toFeatureId)) {
                    continue;
                }

                if (!param.equals(newParam)) {
                    valueChangedFeatureIds.add(toFeatureId);
                }
            }
        }

        return new ChangedFeatures(valueChangedFeatureIds, onlyValueChangedFeatureIds,
            disableChangedFeatureIds);
    }

    /**
     * A pair is resolved when both of its features, or neither, are only-persist features. Example
     * with only-persist [A]: A->B and B->A are skipped, while A->A and B->C are resolved.
     */
    private static boolean shouldResolvePair(List<FeatureId> onlyPersistIds, FeatureId fromId, FeatureId toId) {
        if (onlyPersistIds.contains(toId) && !onlyPersistIds.contains(fromId)) {
            return false;
        }

        if (onlyPersistIds.contains(fromId) && !onlyPersistIds.contains(toId)) {
            return false;
        }

        return true;
    }

    /**
     * Resolve the input conflict table into the result table and update the values of the states
     *
     * @param newTable need resolve conflict table
     * @param resultTable table receiving the resolved conflicts
     */
    private void resolveConflicts(List<FunctionInterface> functions, FunctionEnvironmentInterface featureUtil,
        ValueState states, ConflictTable newTable, ConflictTable resultTable) {
        // Resolves each pair of newTable into resultTable in a fixed source order, recomputing the
        // target's value set and value into states after each pair. Value changes that alter
        // further params collect in changedTable, which a recursive call resolves with the same
        // maps and resultTable. The priority rules below edit newTable itself, and a null or empty
        // table changes nothing.
        if (newTable == null || newTable.isEmpty()) {
            return;
        }
        // If the resolution conflict on beauty portrait restores the default, clear the reverse conflict first
        ConflictParamInterface param = newTable.getParam(FeatureId.VIDEO_RESOLUTION,
            FeatureId.BEAUTY_PORTRAIT);
        // Done on the result table, so a beauty-portrait-to-resolution param kept from an earlier
        // resolution is dropped even when newTable does not carry it. Skipped when resultTable is
        // null.
        if (param != null && param.isRestoreDefault() && resultTable != null) {
            resultTable.setParam(FeatureId.BEAUTY_PORTRAIT, null,
                FeatureId.VIDEO_RESOLUTION);
        }

        // Apply the priority rules, overriding existing conflict data
        for (Map.Entry<FeatureId, Set<FeatureId>> entry : priorityRules.entrySet()) {
            FeatureId high = entry.getKey();
            for (FeatureId low : entry.getValue()) {
                // Example: the table holds both VIDEO_RESOLUTION->BEAUTY_LEVEL and
                // BEAUTY_LEVEL->VIDEO_RESOLUTION. The first is removed from newTable, so only
                // beauty level goes on to restrict video resolution. A pair present in one
                // direction only is left alone.
                ConflictParamInterface lowParam = newTable.getParam(low, high);
                ConflictParamInterface highParam = newTable.getParam(high, low);
                if (lowParam != null && highParam != null) {
                    Logger.d(TAG, "priority remove low " + low + "=>" + high + " " + lowParam);
                    Logger.d(TAG, "priority keep high " + high + "=>" + low + " " + highParam);
                    newTable.setParam(low, null, high);
                    // When beauty wins over video resolution, also drop resolution->filter
                    // if the filter has no conflict on the resolution
                    if (high == FeatureId.BEAUTY_LEVEL && low == FeatureId.VIDEO_RESOLUTION) {
                        // Drops resolution->filter only when the filter places no param on
                        // resolution. A conflict between the two that runs both ways is handled by
                        // the filter's own priority rule.
                        if (newTable.getParam(FeatureId.FILTER_EFFECT_TOGGLE, FeatureId.VIDEO_RESOLUTION) == null
                            && newTable.getParam(FeatureId.VIDEO_RESOLUTION, FeatureId.FILTER_EFFECT_TOGGLE) != null) {
                            newTable.setParam(FeatureId.VIDEO_RESOLUTION, null,
                                FeatureId.FILTER_EFFECT_TOGGLE);
                        }
                    }
                }
            }
        }
        Map<FeatureId, String> oldValueMap = states.conflictValues;
        Map<FeatureId, ValueSetInterface> oldValueSetMap = states.valueSetValues;
        Log profiler = Log.begin(TAG, "resolveConflict toFeatureIds="
            + Integer.toHexString(newTable.getAllToFeatureIds().hashCode())
            + Arrays.toString(newTable.getAllToFeatureIds().toArray()));

        ConflictTable changedTable = new ConflictTable();
        List<FeatureId> onlyPersistIds = featureUtil.getOnlyPersistFeatures();

        ArrayList<FeatureId> resolveFromIds = new ArrayList<>(10);
        // source features of the table
        resolveFromIds.addAll(newTable.getFromFeatureIds());
        // VIDEO_HDR_TEN is resolved after the other features
        FeatureId lastResolveId = FeatureId.VIDEO_HDR_TEN;
        // Moving VIDEO_HDR_TEN and then MODE to the end leaves MODE last and VIDEO_HDR_TEN just
        // before it. Example: [MODE, VIDEO_HDR_TEN, A] becomes [MODE, A, VIDEO_HDR_TEN] and then
        // [A, VIDEO_HDR_TEN, MODE]. Order matters because each pair recomputes its target from the
        // params written so far; for a shared target, the last pair visited sets the value in this
        // pass.
        if (resolveFromIds.contains(lastResolveId)) {
            resolveFromIds.remove(lastResolveId);
            resolveFromIds.add(lastResolveId);
        }
        // MODE is resolved last
        lastResolveId = FeatureId.MODE;
        if (resolveFromIds.contains(lastResolveId)) {
            resolveFromIds.remove(lastResolveId);
            resolveFromIds.add(lastResolveId);
        }
        // Add an empty param for each pair not yet in the result table
        for (FeatureId fromId : resolveFromIds) {
            HashSet<FeatureId> toIds = newTable.getToFeatureIds(fromId);
            for (FeatureId toId : toIds) {
                // Pairs rejected by shouldResolvePair are neither seeded nor resolved. Params
                // already in the result table are left for the second pass to compare.
                if (!shouldResolvePair(onlyPersistIds, fromId, toId)) {
                    continue;
                }
                ConflictParamInterface resolvedParam = resultTable.getParam(fromId, toId);
                if (resolvedParam == null) {
                    resultTable.setParam(fromId, ConflictParamInterface.EMPTY_CONFLICT_PARAM, toId);
                }
            }
        }
        for (FeatureId fromId : resolveFromIds) {
            HashSet<FeatureId> toIds = newTable.getToFeatureIds(fromId);
            for (FeatureId toId : toIds) {
                if (!shouldResolvePair(onlyPersistIds, fromId, toId)) {
                    continue;
                }
                ConflictParamInterface newParam = newTable.getParam(fromId, toId);
                // Update the result table when the param differs
                ConflictParamInterface resolvedParam = resultTable.getParam(fromId, toId);
                // Written only when different; an unchanged pair still recomputes its target
                // below.
                if (!Objects.equals(resolvedParam, newParam)) {
                    resultTable.setParam(fromId, newParam, toId);
                }

                // notify listeners of toId with newParam (fromFeature=>toFeature)
                // merged with the current conflictParam of the to feature
                synchronized (listenerLock) {
                    // Listeners of the target receive newParam ANDed with the target's merged
                    // param. That merged param is read after the write above, so it already
                    // includes this pair. Listeners run while listenerLock is held.
                    List listeners = (List) conflictListeners.get(toId);
                    if (listeners != null && !listeners.isEmpty()) {
                        ConflictParam lastConflictParam = new ConflictParam(newParam);
                        ConflictParamInterface tempResolvedParam = resultTable.getMergedParam(
                            toId);
                        lastConflictParam.and(tempResolvedParam);

                        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                            UiServiceInterface.OnConflictParamChangedListener listener =
                                (UiServiceInterface.OnConflictParamChangedListener) iterator.next();
                            Logger.i(TAG, "notifyConflictParamChanged " + listener
                                + ", newParam=" + lastConflictParam);
                            listener.onConflictChanged(lastConflictParam);
                        }
                    }
                }

                // A target with no function in the list gets its result param and listener calls,
                // but no value, no value set and no propagation.
                FunctionInterface toFeature = null;
                for (FunctionInterface tmp : functions) {
                    if (tmp.getFeatureId() == toId) {
                        toFeature = tmp;
                        break;
                    }
                }
                Optional<ConflictChange> changeOpt;
                if (toFeature == null) {
                    changeOpt = Optional.empty();
                } else {
                    // The value set is stored without hidden info. The value is chosen from the
                    // set built with hidden info, taking the function's get() result for the
                    // merged param as input. The old value is only read here for logging;
                    // propagateValueChange writes the new one.
                    ConflictParamInterface dest = new ConflictParam(
                        newParam);
                    ConflictParamInterface oldParam = resultTable.getMergedParam(toId);
                    oldParam.and(dest);
                    ValueSet resolvedValueSet = buildValueSet(toFeature, oldParam, false);
                    states.valueSetValues.put(toId, resolvedValueSet);
                    String newValue = FunctionValues.resolveValue(buildValueSet(toFeature, oldParam, true),
                        toFeature.get(oldParam), toFeature);
                    String logConflict;
                    if (!Objects.equals(resolvedParam, dest)) {
                        logConflict = "resolve(" + fromId + "->" + toId + ") param=" + resolvedParam + "=>"
                            + dest;
                    } else {
                        logConflict = "resolve(" + fromId + "->" + toId + ") param=" + dest;
                    }
                    String oldValue = states.conflictValues.get(toId);
                    if (!Objects.equals(oldValue, newValue)) {
                        logConflict +=
                            ", merged=" + oldParam + ", " + toId + "=" + oldValue + "=>" + newValue;
                    } else {
                        logConflict += ", merged=" + oldParam + ", " + toId + "=" + newValue;
                    }
                    Logger.i(TAG, logConflict);
                    // resultTable is passed as the change's table, so propagation edits the
                    // resolved params whose source is the target that just changed.
                    changeOpt = Optional.of(new ConflictChange(toId, newValue, resultTable));
                }
                ConflictChange change = changeOpt.orElse(null);
                if (change != null) {
                    // Not forced, so nothing happens when the new value equals the one in
                    // oldValueMap; this is what ends the cascade for that target.
                    propagateValueChange(functions, oldValueMap, changedTable, change, false);
                }
            }
        }

        // Cascade update: resolve again the conflicts changed by value changes
        if (!changedTable.isEmpty()) {
            Logger.i(TAG, "resolve changed conflicts");

            // oldValueMap and oldValueSetMap are the same maps as states, so later passes build on
            // the values already resolved in this one.
            resolveConflicts(functions, featureUtil,
                new ValueState(oldValueMap, oldValueSetMap), changedTable, resultTable);
        }
        profiler.end();
    }

    /**
     * Applies only to the six resolution ids, and only when both lists are non-empty. The first
     * current value containing "recommend" replaces, in newValues' list, each entry equal to what
     * SizeUtil.getResolutionWithoutRecommend returns for it. As a result, and() and remove() in
     * buildValueSet match that entry against the recommend variant in the current values.
     */
    private static void applyRecommendResolution(List<String> currentValues, ValueSetInterface newValues, FeatureId id) {
        if (newValues == null) {
            return;
        }
        List<String> rangeValues = newValues.getValues();
        if (CollectionUtil.isEmptyCollection(currentValues) || CollectionUtil.isEmptyCollection(rangeValues)) {
            return;
        }
        synchronized (FunctionConflictFilter.class) {
            // The id list is filled once, under the class lock.
            if (resolutionFeatureIds == null) {
                resolutionFeatureIds = new ArrayList<>(10);
                resolutionFeatureIds.add(FeatureId.AR_RESOLUTION);
                resolutionFeatureIds.add(FeatureId.PHOTO_RESOLUTION);
                resolutionFeatureIds.add(FeatureId.SLOW_MOTION_RESOLUTION);
                resolutionFeatureIds.add(FeatureId.TWINS_VIDEO_RESOLUTION);
                resolutionFeatureIds.add(FeatureId.AI_TRACKING_RESOLUTION);
                resolutionFeatureIds.add(FeatureId.VIDEO_RESOLUTION);
            }
        }
        if (!resolutionFeatureIds.contains(id)) {
            return;
        }
        String targetWithRecommend = null;
        for (String value : currentValues) {
            if (value.contains("recommend")) {
                targetWithRecommend = value;
                break;
            }
        }
        if (targetWithRecommend != null) {
            Collections.replaceAll(rangeValues,
                SizeUtil.getResolutionWithoutRecommend(targetWithRecommend),
                targetWithRecommend);
        }
    }

    private void applyValueChange(List<FunctionInterface> functions, FunctionEnvironmentInterface featureUtil,
        ConcurrentHashMap oldValueMap, ConcurrentHashMap oldValueSetMap, ConflictChange change) {
        ConflictTable newTable = change.conflictTable;
        ConflictTable changedTable = new ConflictTable();

        // Forced propagation re-reads the changed feature's params even when its value matches the
        // stored one. The params that changed are then resolved into change.conflictTable, which
        // is this.conflicts for setFeatureValue and updateFeature.
        propagateValueChange(functions, oldValueMap, changedTable, change, true);

        if (!changedTable.isEmpty()) {
            resolveConflicts(functions, featureUtil,
                new ValueState(oldValueMap, oldValueSetMap), changedTable, newTable);
        }
    }

    private void propagateValueChange(List<FunctionInterface> functions,
        Map<FeatureId, String> valueMap, ConflictTable cacheTable, ConflictChange change,
        boolean force) {
        // Stores the feature's new value, then compares the params it now imposes with those it
        // has in the change's table. Changed pairs are written both to that table and to
        // cacheTable, which the caller resolves next. Without force, an unchanged value returns at
        // once.
        FeatureId fromId = change.featureId;
        String newValue = change.value;
        String oldValue = valueMap.get(fromId);

        if (!force && Objects.equals(newValue, oldValue)) {
            return;
        }
        StringBuilder logMsg = new StringBuilder();
        logMsg.append("value changed(").append(fromId).append(") ").append(oldValue);
        logMsg.append("=>");
        DebugLogger.appendAndLog(logMsg, newValue, TAG);
        // A null value removes the entry. The maps passed in are ConcurrentHashMaps, which cannot
        // hold null values.
        if (newValue != null) {
            valueMap.put(fromId, newValue);
        } else {
            valueMap.remove(fromId);
        }

        FunctionInterface changedFun = null;
        // Find the function of the changed feature
        for (FunctionInterface fun : functions) {
            if (fun.getFeatureId() == fromId) {
                changedFun = fun;
                break;
            }
        }
        // A feature with no function keeps its new value but changes no params.
        if (changedFun == null) {
            return;
        }
        Map<FeatureId, ConflictParamInterface> changedParams = new HashMap<>();
        FeatureId changedId = changedFun.getFeatureId();
        if (newValue != null) {
            // With a null value only provider params remain, so each old target without a provider
            // param is treated as lifted.
            Map<FeatureId, ConflictParamInterface> newParams = changedFun.getConflictParams(newValue);
            if (newParams != null && newParams.size() > 0) {

                changedParams.putAll(newParams);
                cacheTable.putParams(changedId, newParams);
            }
        }

        // Collect the conflict params of the providers for the changed feature
        ConflictTable providerConflicts = collectProviderConflicts(changedId, valueMap);
        // Merge overrides into changedParams
        changedParams.putAll(providerConflicts.getParams(changedId));

        // Put the conflicts from the providers into cacheTable
        for (FeatureId to : providerConflicts.getFromFeatureIds()) {
            // Provider params under the changed id have already overridden the function's params
            // for the same target. All provider sources are copied into cacheTable, so targets
            // missing from the origin table are still resolved.
            cacheTable.putParams(to, providerConflicts.getParams(to));
        }

        // Update the origin table with the changed params of the feature
        ConflictTable originTable = change.conflictTable;
        // Iterates a copy of the old targets, so setParam below cannot change the set being
        // walked. Only targets the feature already had are compared here; new targets arrive
        // through cacheTable.
        HashSet<FeatureId> oldToIds = new HashSet<>(originTable.getToFeatureIds(changedId));
        for (FeatureId toId : oldToIds) {
            ConflictParamInterface originParam = originTable.getParam(changedId, toId);
            ConflictParamInterface newParam = changedParams.get(toId);
            if (!Objects.equals(originParam, newParam)) {
                logMsg = new StringBuilder();
                logMsg.append("conflict changed(").append(fromId).append("->").append(toId).append(") ");
                logMsg.append(originParam);
                logMsg.append("=>");
                logMsg.append(newParam);
                logMsg.append(" under value ");
                DebugLogger.appendAndLog(logMsg, newValue, TAG);
                if (newParam == null) {
                    originTable.setParam(changedId, null, toId);
                } else {
                    originTable.setParam(changedId, newParam, toId);
                }
                // cacheTable gets the empty param in place of a removed one, so the pair is still
                // resolved and the limit this feature placed on the target is cleared.
                if (newParam == null) {
                    newParam = ConflictParamInterface.EMPTY_CONFLICT_PARAM;
                }
                cacheTable.setParam(changedId, newParam, toId);
            }
        }
    }

    @Override
    public final void update(
        Map<FeatureId, ConflictParamInterface> modeParam, List<FunctionInterface> functions,
        FunctionEnvironmentInterface featureUtil) {
        ConcurrentHashMap<FeatureId, String> newValues = new ConcurrentHashMap<>(16);
        ConcurrentHashMap<FeatureId, ValueSetInterface> newValuesets = new ConcurrentHashMap<>(
            16);
        // Returns without touching any state when functions or featureUtil is null.
        if (functions == null || featureUtil == null) {
            return;
        }
        Util.closeNormalFlashForExternalFlash(featureUtil, featureUtil.getModeName());

        // Starts from a copy of the external conflicts, adds the mode's params under MODE, then
        // adds each function's params for its default value resolved against the empty param.
        ConflictTable originTable = new ConflictTable(
            this.externalConflicts);
        if (modeParam != null) {
            originTable.putParams(FeatureId.MODE, modeParam);
        }
        for (FunctionInterface fun : functions) {
            ConflictParamInterface param = ConflictParamInterface.EMPTY_CONFLICT_PARAM;
            String defaultValue = fun.get(param);
            FeatureId fromId = fun.getFeatureId();
            ValueSet resolvedValueSet = buildValueSet(fun, param, false);
            newValuesets.put(fromId, resolvedValueSet);
            String newValue =
                FunctionValues.resolveValue(buildValueSet(fun, param, true), defaultValue, fun);
            // A function whose value resolves to null keeps its value set but gets no value and
            // adds no params, neither its own nor its providers'.
            if (newValue == null) {
                continue;
            }
            newValues.put(fromId, newValue);

            Map<FeatureId, ConflictParamInterface> newParams = fun.getConflictParams(newValue);
            if (newParams != null && newParams.size() > 0) {
                originTable.putParams(fromId, newParams);
            }
            // Collect the conflict params of the providers
            ConflictTable providerConflicts = collectProviderConflicts(fromId, newValues);
            // Providers see only the values of functions handled so far in list order, the current
            // one included.
            for (FeatureId to : providerConflicts.getFromFeatureIds()) {
                originTable.putParams(to, providerConflicts.getParams(to));
            }
        }
        Logger.i(TAG, "update originConflicts = " + originTable + " update originValues = "
            + newValues);
        ConflictTable resolvedTable = new ConflictTable();
        // Resolution runs on local maps and a local table; the fields are replaced only
        // afterwards, so getters return the previous state until then.
        resolveConflicts(functions, featureUtil, new ValueState(newValues, newValuesets),
            originTable, resolvedTable);
        Logger.i(TAG, "update resolvedConflicts = " + resolvedTable + " update resolvedValues = "
            + newValues);

        this.functions = functions;
        this.conflicts = resolvedTable;

        this.values = newValues;
        this.valueSets = newValuesets;
    }

    @Override
    public final ChangedFeatures updateFeature(FeatureId removedId,
        FunctionEnvironmentInterface featureUtil) {
        // Recomputes one feature from the current merged param of all its sources. The hidden-info
        // set is used for the value, and the plain set is stored as its value set. The result is
        // applied as a forced change, so the feature's own params are re-read and cascaded.
        // Returns null when the feature has no function.
        ConflictParamInterface resolved = conflicts.getMergedParam(removedId);
        FunctionInterface fun = FunctionValues.findFunction(removedId, functions);
        if (fun == null) {
            return null;
        }
        ValueSet resolvedValueSet = buildValueSet(fun, resolved, true);
        String newValue =
            FunctionValues.resolveValue(resolvedValueSet, fun.get(resolved), fun);
        Logger.i(TAG, "updateFeature(" + removedId + ") newValue: " + newValue + " valueSet "
            + resolvedValueSet + " (" + resolved + ")");

        ConcurrentHashMap realValues = copyValues(this.values);
        ConcurrentHashMap realValueSets = copyValueSets(this.valueSets);
        // Snapshot for the diff, because the change below edits conflicts itself.
        ConflictTable oldTable = new ConflictTable(conflicts);
        realValueSets.put(removedId, buildValueSet(fun, resolved, false));
        ConflictChange change = new ConflictChange(removedId, newValue, conflicts);

        applyValueChange(functions, featureUtil,
            realValues, realValueSets, change);

        ValueState temp = new ValueState(this.values,
            this.valueSets);
        this.values = realValues;
        this.valueSets = realValueSets;
        return computeChanges(temp, oldTable, realValues,
            realValueSets, conflicts);
    }

    /**
     * core method called by platform function
     *
     * @param fromFeatureId feature who emit the conflict
     * @param featureUtil interface to get feature to resolve synthesize
     * @param param ConflictParam
     * @param toFeatureId the feature receiving the param
     * @param isForceApplyConflictChanged whether force apply the result to conflict table & get valueset/value change
     *
     * @return The changed feature in the function chain
     */
    @Nullable
    @Override
    public final ChangedFeatures setConflictParam(FeatureId fromFeatureId,
        FunctionEnvironmentInterface featureUtil, ConflictParamInterface param,
        FeatureId toFeatureId, boolean isForceApplyConflictChanged) {
        // The param is recorded even when no resolution follows, so a later update() picks it up
        // through externalConflicts. A removed param is kept as an empty one, so the resolution
        // still visits the pair and lifts its old restriction.
        externalConflicts.setParam(toFeatureId, param == null ? ConflictParamInterface.EMPTY_CONFLICT_PARAM : param,
            fromFeatureId);
        // Returns null without resolving when the call is not forced, when resolveOnce is off, or
        // before any functions are loaded.
        if (!isForceApplyConflictChanged || !resolveOnce || functions == null || functions.size() == 0) {
            return null;
        }
        ConflictTable oldTable = new ConflictTable(this.conflicts);
        ConcurrentHashMap realValues = copyValues(this.values);
        ConcurrentHashMap realValueSets = copyValueSets(this.valueSets);
        ValueState temp = new ValueState(realValues, realValueSets);

        // Re-resolves the whole external table, not only this pair, with this.conflicts as the
        // result table. The toFeatureId argument fills the table's source slot and fromFeatureId
        // its target slot, so the value set and value recomputed are those of fromFeatureId.
        resolveConflicts(functions, featureUtil, temp, new ConflictTable(externalConflicts), this.conflicts);

        // The old maps become the before-state of the diff, while the resolved copies go live.
        temp = new ValueState(this.values, this.valueSets);
        this.values = realValues;
        this.valueSets = realValueSets;

        return computeChanges(temp, oldTable, realValues, realValueSets, conflicts);
    }

    /**
     * core method notify the value is set outer, and rebuild the combine table
     *
     * @param fromFeatureId feature who changed by user
     * @param featureUtil interface to get feature to resolve synthesize
     * @param newValue new value to be set
     *
     * @return The changed feature in the function chain.
     */
    @NonNull
    @Override
    public final ChangedFeatures setFeatureValue(FeatureId fromFeatureId,
        FunctionEnvironmentInterface featureUtil, String newValue) {
        // Works on copies of the value maps but on this.conflicts directly, so the copy oldTable
        // is the only record of the previous params. A null newValue removes the feature's value.
        ConcurrentHashMap realValues = copyValues(this.values);
        ConcurrentHashMap realValueSets = copyValueSets(this.valueSets);
        ConflictTable oldTable = new ConflictTable(this.conflicts);
        ConflictTable newTable = this.conflicts;
        ConflictChange change = new ConflictChange(fromFeatureId, newValue, newTable);

        applyValueChange(functions, featureUtil,
            realValues, realValueSets, change);

        ValueState temp = new ValueState(this.values,
            this.valueSets);
        this.values = realValues;
        this.valueSets = realValueSets;
        return computeChanges(temp, oldTable, realValues, realValueSets, newTable);
    }

    @Override
    public final void enableResolveOnceSetConflictParam(boolean enable) {
        DebugLogger.logValue("enableResolveOnceSetConflictParam ", enable, TAG);
        this.resolveOnce = enable;
    }

    @Override
    public final void resetBeforeModeActive() {
        // Clear the state of the previous mode before a mode becomes active
        Logger.i(TAG, "resetBeforeModeActive");
        // Providers and conflict change listeners are not cleared here.
        functions = new ArrayList<>(10);
        conflicts = new ConflictTable();

        values = new ConcurrentHashMap<>(
            16);
        valueSets = new ConcurrentHashMap<>(
            16);

        // Keep the external conflicts that survive the mode switch
        ConcurrentHashMap modeReserveConflicts = externalConflicts.getParams(
            FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH);
        ConcurrentHashMap modeReserveProviders = externalConflicts.getParams(
            FeatureId.CAPTURE_PROCESS);
        // Only external params whose source is EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH or
        // CAPTURE_PROCESS survive; the rest of the external table is dropped.
        externalConflicts = new ConflictTable();
        if (modeReserveConflicts.size() > 0) {
            externalConflicts.putParams(
                FeatureId.EXTERNAL_CONFLICT_KEEP_DURING_MODE_SWITCH, modeReserveConflicts);
        }
        if (modeReserveProviders.size() > 0) {
            externalConflicts.putParams(FeatureId.CAPTURE_PROCESS, modeReserveProviders);
        }
    }

    @Override
    public final void addConflictProvider(ConflictProvider provider) {
        synchronized (providerLock) {
            // Duplicates by equals are ignored, so a provider is asked only once per collection.
            if (!conflictProviders.contains(provider)) {
                conflictProviders.add(provider);
            }
        }
    }

    @Override
    public final void removeConflictProvider(ConflictProvider provider) {
        synchronized (providerLock) {
            conflictProviders.remove(provider);
        }
    }

    @Override
    public final String getValue(FeatureId featureId) {
        // Null when the feature has no resolved value, for example when its value resolved to
        // null.
        return values.get(featureId);
    }

    @Override
    public final FunctionInterface getFunction(FeatureId featureId) {
        return FunctionValues.findFunction(featureId, functions);
    }

    @Override
    public final ValueSetInterface getValueSet(FeatureId featureId) {
        return valueSets.get(featureId);
    }

    @Override
    public final ConflictParamInterface getConflictParam(FeatureId featureId, FeatureId featureId2) {
        // Param of one resolved pair, source first; it can be null when the pair is not in the
        // resolved table.
        return conflicts.getParam(featureId, featureId2);
    }

    @Override
    public final void setConflictChangeListener(FeatureId toFeatureId,
        UiServiceInterface.OnConflictParamChangedListener listener) {
        if (listener != null) {
            synchronized (listenerLock) {
                // Null listeners are ignored. Each target's list is a CopyOnWriteArrayList, so a
                // listener added during a notification does not disturb that iteration.
                List<UiServiceInterface.OnConflictParamChangedListener> list = (List) conflictListeners
                    .computeIfAbsent(toFeatureId, key -> new CopyOnWriteArrayList<>());
                if (!list.contains(listener)) {
                    list.add(listener);
                }
            }
        }
    }

    @Override
    public final void clearConflictChangeListeners() {
        synchronized (listenerLock) {
            conflictListeners.clear();
        }
    }

    @Override
    public final ConflictParamInterface getConflictParam(FeatureId id) {
        // Merged param of every source that targets the feature in the resolved table.
        return conflicts.getMergedParam(id);
    }

    @Override
    public final void removeOneTimeParam(List<FunctionInterface> functionInterfaces) {
        // Drops one-time params from both tables; values and value sets are not recomputed here.
        externalConflicts.removeOneTimeParams(functionInterfaces);
        conflicts.removeOneTimeParams(functionInterfaces);
    }

    @Override
    public final boolean needPersist(FeatureId id) {
        return conflicts.getMergedParam(id).shouldPersist();
    }

    /**
     * One pending value change. conflictTable is the table whose params from featureId
     * propagateValueChange compares and edits, and a null value means the feature's value is
     * removed.
     */
    private static final class ConflictChange {

        FeatureId featureId;
        String value;
        ConflictTable conflictTable;

        ConflictChange(FeatureId fromId, String value, ConflictTable table) {
            this.featureId = fromId;
            this.value = value;
            this.conflictTable = table;
        }
    }

    /**
     * The value and value-set maps a resolution writes into. They are held by reference, so
     * resolveConflicts edits the caller's maps.
     */
    private static final class ValueState {

        Map<FeatureId, String> conflictValues;
        Map<FeatureId, ValueSetInterface> valueSetValues;

        ValueState(Map<FeatureId, String> conflictValues,
            Map<FeatureId, ValueSetInterface> valueSetValues) {
            this.conflictValues = conflictValues;
            this.valueSetValues = valueSetValues;
        }
    }
}
