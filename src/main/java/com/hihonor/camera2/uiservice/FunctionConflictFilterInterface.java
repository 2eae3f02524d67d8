package com.hihonor.camera2.uiservice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.FunctionInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.uiservice.ConflictProvider;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;

import java.util.List;
import java.util.Map;

/** FunctionConflictFilterInterface */
public interface FunctionConflictFilterInterface {
    /**
     * update
     *
     * @param changedFeatures changedFeatures
     * @param requestedFunctions requestedFunctions
     * @param environment environment
     */
    void update(
            Map<FeatureId, ConflictParamInterface> changedFeatures,
            List<FunctionInterface> requestedFunctions,
            FunctionEnvironmentInterface environment);

    /**
     * update Feature
     *
     * @param featureId featureId
     * @param environment environment
     * @return ChangedFeatures
     */
    ChangedFeatures updateFeature(
            FeatureId featureId, FunctionEnvironmentInterface environment);

    /**
     * get Value Set
     *
     * @param featureId featureId
     * @return ValueSetInterface
     */
    ValueSetInterface getValueSet(FeatureId featureId);

    /**
     * getConflictParam
     *
     * @param featureId featureId
     * @return ConflictParamInterface
     */
    ConflictParamInterface getConflictParam(FeatureId featureId);

    /**
     * setConflictParam
     *
     * @param featureId featureId
     * @param environment environment
     * @param conflictParam conflictParam
     * @param uiTriggeredFeatureId uiTriggeredFeatureId
     * @param isMultiOverlapped isMultiOverlapped
     * @return ChangedFeatures
     */
    @Nullable
    ChangedFeatures setConflictParam(
        FeatureId featureId,
        FunctionEnvironmentInterface environment,
        ConflictParamInterface conflictParam,
        FeatureId uiTriggeredFeatureId,
        boolean isMultiOverlapped);

    /**
     * setFeatureValue
     *
     * @param requestId requestId
     * @param environment environment
     * @param newValue newValue
     * @return 包含变更特性集合的ChangedFeatures
     */
    @NonNull
    ChangedFeatures setFeatureValue(
            FeatureId requestId,
            FunctionEnvironmentInterface environment,
            String newValue);

    /**
     * get Value
     *
     * @param featureId featureId
     * @return value
     */
    String getValue(FeatureId featureId);

    /**
     * get Function
     *
     * @param featureId featureId
     * @return the current mode's function of the feature, null if none
     */
    FunctionInterface getFunction(FeatureId featureId);

    /**
     * remove One Time Param
     *
     * @param functions functions
     */
    void removeOneTimeParam(List<FunctionInterface> functions);

    /** 模式切换之前需要恢复的操作 */
    void resetBeforeModeActive();

    /**
     * set Conflict Change
     *
     * @param featureId featureId
     * @param listener listener
     */
    void setConflictChangeListener(
            FeatureId featureId, UiServiceInterface.OnConflictParamChangedListener listener);

    /** clear Conflict Change */
    void clearConflictChangeListeners();

    /**
     * can Resolve OnceSet Conflict
     *
     * @param enable enable
     */
    void enableResolveOnceSetConflictParam(boolean enable);

    /**
     * ConflictChangedFeatures
     */
    final class ChangedFeatures {
        /**
         * Fields are package-private and final. The constructor stores the given lists, not
         * copies, so later changes made by the caller show through here.
         */
        @NonNull
        final List<FeatureId> allChanged;

        @NonNull
        final List<FeatureId> valueChanged;

        @NonNull
        final List<FeatureId> disableChangedValues;

        /**
         * The lists are kept as given, not copied.
         */
        public ChangedFeatures(@NonNull List<FeatureId> allChanged, @NonNull List<FeatureId> valueChanged,
                List<FeatureId> disableChangedValues) {
            this.allChanged = allChanged;
            this.valueChanged = valueChanged;
            // Nothing here checks disableChangedValues for null; a null passed in is stored as is.
            this.disableChangedValues = disableChangedValues;
        }

        @Override
        @NonNull
        public final String toString() {
            // With three empty lists this gives "ChangedFeatures{allChanged=[], valueChanged=[],
            // disableChangedValues=[]}".
            return "ChangedFeatures{" + "allChanged=" + this.allChanged +
                ", valueChanged=" + this.valueChanged + ", disableChangedValues=" +
                this.disableChangedValues + '}';
        }
    }

    /**
     * addConflictProvider
     *
     * @param conflictProvider conflictProvider
     */
    void addConflictProvider(ConflictProvider conflictProvider);

    /**
     * removeConflictProvider
     *
     * @param conflictProvider conflictProvider
     */
    void removeConflictProvider(ConflictProvider conflictProvider);

    /**
     * getConflictParam
     *
     * @param conflictSourceFeatureId conflict Source FeatureId
     * @param featureId featureId
     * @return ConflictParamInterface
     */
    ConflictParamInterface getConflictParam(FeatureId conflictSourceFeatureId, FeatureId featureId);

    /**
     * needPersist
     *
     * @param featureId featureId
     * @return isNeedPersist
     */
    boolean needPersist(FeatureId featureId);
}
