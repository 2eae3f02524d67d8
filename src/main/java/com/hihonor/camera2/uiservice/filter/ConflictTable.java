package com.hihonor.camera2.uiservice.filter;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The conflicts between features: for each feature that causes conflicts (from), the param it
 * sets on each feature it affects (to).
 */
public class ConflictTable {
    private final ConcurrentHashMap<FeatureId, ConcurrentHashMap<FeatureId, ConflictParamInterface>> rows =
            new ConcurrentHashMap<>(16);

    public ConflictTable() {
    }

    /**
     * A copy whose rows can change without touching the original; the params are shared.
     */
    public ConflictTable(@NonNull ConflictTable other) {
        for (Map.Entry<FeatureId, ConcurrentHashMap<FeatureId, ConflictParamInterface>> row : other.rows.entrySet()) {
            rows.put(row.getKey(), new ConcurrentHashMap<>(row.getValue()));
        }
    }

    /**
     * Replaces the row of the from feature.
     */
    public void putParams(FeatureId from, Map<FeatureId, ConflictParamInterface> params) {
        if (from == null) {
            return;
        }
        ConcurrentHashMap<FeatureId, ConflictParamInterface> row = new ConcurrentHashMap<>(16);
        if (params != null) {
            for (Map.Entry<FeatureId, ConflictParamInterface> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    row.put(entry.getKey(), entry.getValue());
                }
            }
        }
        rows.put(from, row);
    }

    /**
     * The row of the from feature; empty when it sets no conflict.
     */
    @NonNull
    public ConcurrentHashMap<FeatureId, ConflictParamInterface> getParams(FeatureId from) {
        ConcurrentHashMap<FeatureId, ConflictParamInterface> row = from == null ? null : rows.get(from);
        return row == null ? new ConcurrentHashMap<>(16) : row;
    }

    public ConflictParamInterface getParam(FeatureId from, FeatureId to) {
        ConcurrentHashMap<FeatureId, ConflictParamInterface> row = from == null ? null : rows.get(from);
        return row == null || to == null ? null : row.get(to);
    }

    /**
     * A null param takes the conflict away.
     */
    public void setParam(FeatureId from, ConflictParamInterface param, FeatureId to) {
        if (from == null || to == null) {
            return;
        }
        if (param == null) {
            ConcurrentHashMap<FeatureId, ConflictParamInterface> row = rows.get(from);
            if (row != null) {
                row.remove(to);
            }
            return;
        }
        rows.computeIfAbsent(from, key -> new ConcurrentHashMap<>(16)).put(to, param);
    }

    /**
     * All the conflicts set on the to feature, joined into one param; an empty param when none.
     */
    @NonNull
    public ConflictParam getMergedParam(FeatureId to) {
        ConflictParam merged = new ConflictParam();
        if (to == null) {
            return merged;
        }
        for (ConcurrentHashMap<FeatureId, ConflictParamInterface> row : rows.values()) {
            ConflictParamInterface param = row.get(to);
            if (param != null) {
                merged.and(param);
            }
        }
        return merged;
    }

    @NonNull
    public HashSet<FeatureId> getToFeatureIds(FeatureId from) {
        return new HashSet<>(getParams(from).keySet());
    }

    @NonNull
    public HashSet<FeatureId> getAllToFeatureIds() {
        HashSet<FeatureId> ids = new HashSet<>();
        for (ConcurrentHashMap<FeatureId, ConflictParamInterface> row : rows.values()) {
            ids.addAll(row.keySet());
        }
        return ids;
    }

    @NonNull
    public HashSet<FeatureId> getFromFeatureIds() {
        return new HashSet<>(rows.keySet());
    }

    public boolean isEmpty() {
        for (ConcurrentHashMap<FeatureId, ConflictParamInterface> row : rows.values()) {
            if (!row.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The conflicts the given functions set for one time only are taken away.
     */
    public void removeOneTimeParams(List<FunctionInterface> functions) {
        if (functions == null) {
            return;
        }
        for (FunctionInterface function : functions) {
            ConcurrentHashMap<FeatureId, ConflictParamInterface> row =
                    function == null ? null : rows.get(function.getFeatureId());
            if (row != null) {
                row.values().removeIf(param -> param instanceof ConflictParam && ((ConflictParam) param).isOneTime());
            }
        }
    }

    @Override
    public String toString() {
        return "ConflictTable" + rows;
    }
}
