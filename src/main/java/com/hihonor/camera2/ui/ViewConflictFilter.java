/*
 * Decides, for a fixed set of camera views, whether each should be visible or gone, and pushes the
 * outcome into the matching ViewLayoutInfo as its conflict visibility. setConflictParams builds
 * one ConflictParam per view label from nested lists of Factor conditions: an inner list holds
 * when all its factors hold, any disable list that holds hides the view, and otherwise the enable
 * list must hold for the view to show. The state being judged lives in this one singleton: UI type
 * and style, orientation in degrees, switch, slip and timer flags, and maps of shown views,
 * locations and function views. Every setter or update method re-runs execute, so results follow
 * each change. setConflictParams must run before execute does any work, and a context must be set
 * before results can reach the layout models.
 */
package com.hihonor.camera2.ui;

import support.LogMessageBuilder;

import android.Manifest;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.databinding.ObservableField;

import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PermissionUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The view conflict filter class controls whether views in different conditions
 * conflict.
 */
public class ViewConflictFilter {

    private static final String TAG = ViewConflictFilter.class.getSimpleName();
    /**
     * Each of the four rotations 0, 90, 180 and 270 degrees gets one bit (1, 2, 4, 8), so an
     * ORIENTATION factor can name several rotations with bitwise OR; for example
     * FACTOR_ORIENTATION_90 | FACTOR_ORIENTATION_270 is 10.
     */
    public static final int FACTOR_ORIENTATION_0 = 1;
    public static final int FACTOR_ORIENTATION_90 = FACTOR_ORIENTATION_0 << 1;
    public static final int FACTOR_ORIENTATION_180 = FACTOR_ORIENTATION_0 << 2;
    public static final int FACTOR_ORIENTATION_270 = FACTOR_ORIENTATION_0 << 3;
    /**
     * Function view IDs are single bits too (1, 2, 4, 8, 16); a FUNCTION_VIEW factor value ORs
     * them together, and functionViewShowHashMap is looked up one single ID at a time.
     */
    public static final int FUNCTION_VIEW_ID_ZOOM_PANEL = 1;
    public static final int FUNCTION_VIEW_ID_RULER_SEEK_BAR = FUNCTION_VIEW_ID_ZOOM_PANEL << 1;
    public static final int FUNCTION_VIEW_ID_DEMO_PLAYER = FUNCTION_VIEW_ID_ZOOM_PANEL << 2;
    public static final int FUNCTION_VIEW_ID_DEMO_MICRO_FILM = FUNCTION_VIEW_ID_ZOOM_PANEL << 3;
    public static final int FUNCTION_VIEW_ID_FUNCTION_AREA_PANEL = FUNCTION_VIEW_ID_ZOOM_PANEL << 4;
    /**
     * Equals 1, the same bit as FUNCTION_VIEW_ID_ZOOM_PANEL; isFunctionViewEstablished starts its
     * bit scan from it.
     */
    public static final int FUNCTION_VIEW_ID_SKIP = FUNCTION_VIEW_ID_ZOOM_PANEL << 0;

    /**
     * Holds the conditions for each view label; the LinkedHashMap keeps insertion order, so
     * execute evaluates views in the order setConflictParams adds them, and putting a label again
     * replaces its conditions.
     */
    private HashMap<ViewLabel, ConflictParam> conflictInfoHashMap = new LinkedHashMap<>();
    /**
     * The mode listeners and setViewVisible use this to reach the UI service and the layout
     * models; it stays null until setContext is called.
     */
    private Context context;

    /**
     * Defaults are PHONE type, UNKNOWN style and orientation 0; with UNKNOWN style no UI_STYLE
     * enable factor holds, so style-gated views resolve to GONE until setUiStyle is called.
     */
    private UiType uiType = UiType.PHONE;
    private UiStyle uiStyle = UiStyle.UNKNOWN;
    private int orientation;
    private boolean isHorizontalSwitch = false;
    private boolean isVerticalSwitch = false;
    private boolean isSlipScreenAuto = false;
    private boolean isTimerRunning = false;

    /**
     * Area visibility as reported through updateLocationStatus; a location with no entry counts as
     * not shown.
     */
    private HashMap<Location, Boolean> locationShowHashMap = new LinkedHashMap<>();
    /**
     * View visibility as reported through updateViewStatus, read by VIEW_LABEL factors; a label
     * with no entry counts as not shown.
     */
    private HashMap<ViewLabel, Boolean> viewShowHashMap = new LinkedHashMap<>();

    /**
     * Keyed by single function view bits; only those keys are consulted by
     * isFunctionViewIDEstablished.
     */
    private HashMap<Integer, Boolean> functionViewShowHashMap = new LinkedHashMap<>();
    /**
     * Conflict judgment result.
     * The key is the view label, the value is the view visibility.
     */
    private HashMap<ViewLabel, Integer> resultMap = new LinkedHashMap<>();

    /**
     * Reports true when the current mode is not photo mode, and also when there is no context or
     * no mode, so a MODE factor using it disables its view in any of those cases.
     */
    private TypeListener photoModeListener = new TypeListener() {
        @Override
        public boolean isMode() {
            if (context != null && ActivityUtil.getUiService(context).getFunctionEnvironment().getMode() != null) {
                return !ActivityUtil.getUiService(context).getFunctionEnvironment().getMode().isPhotoMode();
            }
            return true;
        }
    };
    /**
     * Reports true only for story or vlog mode as judged by CameraUtil; without a context or a
     * mode it reports false and so never disables.
     */
    private TypeListener vlogModeListener = new TypeListener() {
        @Override
        public boolean isMode() {
            if (context != null && ActivityUtil.getUiService(context).getFunctionEnvironment().getMode() != null) {
                return CameraUtil.isStoryOrVlogMode(
                        ActivityUtil.getUiService(context).getFunctionEnvironment().getMode());
            }
            return false;
        }
    };

    /**
     * The instance is created on the first call to getInstance, and class initialization makes
     * that creation happen only once.
     */
    private static class ViewConflictFilterHolder {
        private static final ViewConflictFilter INSTANCE = new ViewConflictFilter();
    }

    public static ViewConflictFilter getInstance() {
        return ViewConflictFilterHolder.INSTANCE;
    }

    /**
     * Add view conflict information and set the correlation condition.
     */
    public void setConflictParams() {
        // Each builder puts its entries into conflictInfoHashMap, so calling this again rebuilds
        // them and re-reads permissions, product configuration and entry type, which are sampled
        // only here; results are not recomputed until the next execute.
        addLiteGalleryConflictParams();
        addFlipFullConflictParams();
        addTahFullStentsButtonsConflictParams();
        addFlipStentsButtonsConflictParams();
    }

    /**
     * Conditions for showing the lite gallery.
     */
    private void addLiteGalleryConflictParams() {
        // The lite gallery shows only for the three listed styles; each disable list below is an
        // AND of its factors, and any one list that holds hides it.
        ViewLabel viewLabel = ViewLabel.LITE_GALLERY;
        ConflictParam conflictParam = new ConflictParam(viewLabel);
        Factor<ConflictType, List<UiStyle>> uiStyleFactor = new Factor<>(ConflictType.UI_STYLE, new LinkedList<>(
                Arrays.asList(UiStyle.TAH_FULL_STENTS, UiStyle.FLIP, UiStyle.FLIP_STENTS)));
        conflictParam.enableFactorList.add(new LinkedList<>(Arrays.asList(uiStyleFactor)));

        // Hidden whenever the micro film demo is reported shown, on either product branch.
        Factor<ConflictType, Integer> functionViewFactor8 = new Factor<>(ConflictType.FUNCTION_VIEW,
                FUNCTION_VIEW_ID_DEMO_MICRO_FILM);
        conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(functionViewFactor8)));
        // Product configuration is read once at build time, so the two branches fix different
        // disable rules until setConflictParams runs again.
        if (CustomConfigurationUtil.isInwardFoldProductV()) {
            Factor<ConflictType, ViewLabel> viewFactor = new Factor<>(ConflictType.VIEW_LABEL, ViewLabel.MORE_MENU_AREA);
            conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(viewFactor)));

            Factor<ConflictType, Integer> functionViewFactor7 = new Factor<>(ConflictType.FUNCTION_VIEW,
                    FUNCTION_VIEW_ID_ZOOM_PANEL | FUNCTION_VIEW_ID_RULER_SEEK_BAR
                            | FUNCTION_VIEW_ID_DEMO_PLAYER);
            // Holds only in FLIP_STENTS style while LogMessageBuilder.isVerticalSwitchOn() reports
            // false, so the two lists that include it hide the gallery only in that state.
            Factor<ConflictType, Boolean> verticalSwitchFactor = new Factor<>(ConflictType.STENTS_VERTICAL_SWITCH, false);
            conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(functionViewFactor7, verticalSwitchFactor)));

            Factor<ConflictType, Location> locationFactor = new Factor<>(ConflictType.LOCATION, Location.PRO_MENU_BAR);
            conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(locationFactor, verticalSwitchFactor)));

            Factor<ConflictType, Integer> functionViewFactor4 = new Factor<>(ConflictType.FUNCTION_VIEW,
                    FUNCTION_VIEW_ID_FUNCTION_AREA_PANEL);
            Factor<ConflictType, UiType> uiTypeFactor = new Factor<>(ConflictType.UI_TYPE, UiType.PHONE);
            // The function area panel hides the gallery only when the UI type is PHONE.
            conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(functionViewFactor4, uiTypeFactor)));

            Factor<ConflictType, ViewLabel> flipFullScreenFactor =
                    new Factor<>(ConflictType.VIEW_LABEL, ViewLabel.FLIP_FULL_SCREEN);
            conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(flipFullScreenFactor)));
        } else {
            Factor<ConflictType, ViewLabel> viewFactor = new Factor<>(ConflictType.VIEW_LABEL, ViewLabel.MORE_MENU_AREA);
            // Value 10 (bits 2 and 8), so this holds at 90 or 270 degrees only.
            Factor<ConflictType, Integer> orientationFactor =
                    new Factor<>(ConflictType.ORIENTATION, FACTOR_ORIENTATION_90 | FACTOR_ORIENTATION_270);
            conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(viewFactor, orientationFactor)));

            Factor<ConflictType, Integer> functionViewFactor7 = new Factor<>(ConflictType.FUNCTION_VIEW,
                    FUNCTION_VIEW_ID_ZOOM_PANEL | FUNCTION_VIEW_ID_RULER_SEEK_BAR
                            | FUNCTION_VIEW_ID_DEMO_PLAYER);
            Factor<ConflictType, Boolean> switchScreenFactor =
                    new Factor<>(ConflictType.STENTS_HORIZONTAL_SWITCH, false);
            // Hides when one of zoom panel, ruler seek bar or demo player is shown, the device is
            // at 90 or 270 degrees, and the horizontal switch is off; all three must hold
            // together.
            conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(functionViewFactor7,
                    orientationFactor, switchScreenFactor)));
        }

        // THIRD_CAMERA ignores the factor value, so null is passed; the check is made from the
        // entry type alone.
        Factor<ConflictType, ?> thirdCameraFactor = new Factor<>(ConflictType.THIRD_CAMERA, null);
        conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(thirdCameraFactor)));


        // Vlog and story modes hide the gallery only on this product configuration.
        if (CustomConfigurationUtil.isInwardFoldProductV()) {
            Factor<ConflictType, TypeListener> modeFactor = new Factor<>(ConflictType.MODE, vlogModeListener);
            conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(modeFactor)));
        }

        // Adds a FORCE_HIDE list from the permission state at this moment; granting permissions
        // later does not change it until setConflictParams runs again.
        checkForceHide(conflictParam);
        conflictInfoHashMap.put(viewLabel, conflictParam);
    }

    /**
     * Conditions for showing the flip full screen view.
     */
    private void addFlipFullConflictParams() {
        ViewLabel viewLabel = ViewLabel.FLIP_FULL_SCREEN;
        ConflictParam conflictParam = new ConflictParam(viewLabel);
        // Shown only in FLIP style and only while photoModeListener reports photo mode; unlike the
        // other views, no permission-based FORCE_HIDE list is added here.
        Factor<ConflictType, UiStyle> uiStyleFactor = new Factor<>(ConflictType.UI_STYLE, UiStyle.FLIP);
        conflictParam.enableFactorList.add(new LinkedList<>(Arrays.asList(uiStyleFactor)));

        Factor<ConflictType, TypeListener> modeFactor = new Factor<>(ConflictType.MODE, photoModeListener);
        conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(modeFactor)));

        Factor<ConflictType, ?> thirdCameraFactor = new Factor<>(ConflictType.THIRD_CAMERA, null);
        conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(thirdCameraFactor)));
        // SIMPLE_PATTERN, like THIRD_CAMERA, ignores its value and asks CameraUtil directly.
        Factor<ConflictType, ?> simplePatternFactor = new Factor<>(ConflictType.SIMPLE_PATTERN, null);
        conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(simplePatternFactor)));

        Factor<ConflictType, Integer> functionViewFactor4 = new Factor<>(ConflictType.FUNCTION_VIEW,
                FUNCTION_VIEW_ID_FUNCTION_AREA_PANEL);
        conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(functionViewFactor4)));
        conflictInfoHashMap.put(viewLabel, conflictParam);
    }

    /**
     * Condition for TAH fold screen display.
     */
    private void addTahFullStentsButtonsConflictParams() {
        // Three entries are built together: split screen is gated on UI type TAH_FULL, and the
        // horizontal and vertical switch buttons on TAH_FULL_STENTS style. Factor instances are
        // shared across them, so changing one through setD or setT changes every entry that holds
        // it.
        ViewLabel viewLabel0 = ViewLabel.SPLIT_SCREEN;
        ConflictParam conflictParam0 = new ConflictParam(viewLabel0);

        ViewLabel viewLabel1 = ViewLabel.SWITCH_SCREEN_HORIZONTAL;
        ConflictParam conflictParam1 = new ConflictParam(viewLabel1);

        ViewLabel viewLabel2 = ViewLabel.SWITCH_SCREEN_VERTICAL;
        ConflictParam conflictParam2 = new ConflictParam(viewLabel2);

        Factor<ConflictType, UiType> uiTypeFactor = new Factor<>(ConflictType.UI_TYPE, UiType.TAH_FULL);
        Factor<ConflictType, UiStyle> uiStyleFactor = new Factor<>(ConflictType.UI_STYLE, UiStyle.TAH_FULL_STENTS);
        conflictParam0.enableFactorList.add(new LinkedList<>(Arrays.asList(uiTypeFactor)));
        conflictParam1.enableFactorList.add(new LinkedList<>(Arrays.asList(uiStyleFactor)));
        conflictParam2.enableFactorList.add(new LinkedList<>(Arrays.asList(uiStyleFactor)));

        // FORCE_HIDE true always holds, and as the first disable list it hides the vertical switch
        // button on every pass before any of its later lists are checked.
        Factor<ConflictType, Boolean> forceHideFactor = new Factor<>(ConflictType.FORCE_HIDE, true);
        conflictParam2.disableFactorList.add(new LinkedList<>(Arrays.asList(forceHideFactor)));

        Factor<ConflictType, Location> locationFactor = new Factor<>(ConflictType.LOCATION, Location.SETTING_MENU);
        conflictParam0.disableFactorList.add(new LinkedList<>(Arrays.asList(locationFactor)));

        // Split screen hides while automatic slipping is on; the two switch buttons use the
        // opposite value and hide while it is off.
        Factor<ConflictType, Boolean> slipScreenAutoFactor = new Factor<>(ConflictType.STENTS_AUTO_SLIP_SCREEN, true);
        conflictParam0.disableFactorList.add(new LinkedList<>(Arrays.asList(slipScreenAutoFactor)));

        Factor<ConflictType, ViewLabel> viewFactor = new Factor<>(ConflictType.VIEW_LABEL, ViewLabel.MORE_MENU_AREA);
        conflictParam0.disableFactorList.add(new LinkedList<>(Arrays.asList(viewFactor)));

        Factor<ConflictType, Boolean> timerRunningFactor = new Factor<>(ConflictType.TIMER_RUNNING, true);
        conflictParam0.disableFactorList.add(new LinkedList<>(Arrays.asList(timerRunningFactor)));

        // Value 5 (bits 1 and 4), so the horizontal switch button hides at 0 or 180 degrees.
        Factor<ConflictType, Integer> factorHorizontal = new Factor<>(ConflictType.ORIENTATION,
                FACTOR_ORIENTATION_0 | FACTOR_ORIENTATION_180);
        conflictParam1.disableFactorList.add(new LinkedList<>(
                Arrays.asList(new Factor<>(ConflictType.STENTS_AUTO_SLIP_SCREEN, false))));
        conflictParam1.disableFactorList.add(new LinkedList<>(Arrays.asList(locationFactor)));
        conflictParam1.disableFactorList.add(new LinkedList<>(Arrays.asList(timerRunningFactor)));
        conflictParam1.disableFactorList.add(new LinkedList<>(Arrays.asList(factorHorizontal)));
        conflictParam1.disableFactorList.add(new LinkedList<>(Arrays.asList(viewFactor)));

        // Value 10 (bits 2 and 8), so the vertical switch button's list holds at 90 or 270
        // degrees.
        Factor<ConflictType, Integer> factorVertical = new Factor<>(ConflictType.ORIENTATION,
                FACTOR_ORIENTATION_90 | FACTOR_ORIENTATION_270);
        conflictParam2.disableFactorList.add(new LinkedList<>(Arrays.asList(locationFactor)));
        conflictParam2.disableFactorList.add(new LinkedList<>(
                Arrays.asList(new Factor<>(ConflictType.STENTS_AUTO_SLIP_SCREEN, false))));
        conflictParam2.disableFactorList.add(new LinkedList<>(Arrays.asList(timerRunningFactor)));
        conflictParam2.disableFactorList.add(new LinkedList<>(Arrays.asList(factorVertical)));

        // The permission-based FORCE_HIDE goes to split screen and the horizontal button only; the
        // vertical button already has an unconditional one.
        checkForceHide(conflictParam0);
        checkForceHide(conflictParam1);

        // Outside the main entry type, split screen gets an extra always-true FORCE_HIDE list, so
        // it stays hidden.
        if (!ActivityUtil.isEntryTypeMain()) {
            Factor<ConflictType, Boolean> forceHide = new Factor<>(ConflictType.FORCE_HIDE, true);
            conflictParam0.disableFactorList.add(new LinkedList<>(Arrays.asList(forceHide)));
        }
        conflictInfoHashMap.put(viewLabel0, conflictParam0);
        conflictInfoHashMap.put(viewLabel1, conflictParam1);
        conflictInfoHashMap.put(viewLabel2, conflictParam2);
    }

    /**
     * Flip buttons condition.
     */
    private void addFlipStentsButtonsConflictParams() {
        // Shown only in FLIP_STENTS style; hidden while the setting menu or more menu area is
        // shown, while the timer runs, or when permissions were missing at build time.
        ViewLabel viewLabel = ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL;
        ConflictParam conflictParam = new ConflictParam(viewLabel);
        Factor<ConflictType, UiStyle> uiStyleFactor = new Factor<>(ConflictType.UI_STYLE, UiStyle.FLIP_STENTS);
        conflictParam.enableFactorList.add(new LinkedList<>(Arrays.asList(uiStyleFactor)));

        Factor<ConflictType, Boolean> timerRunningFactor = new Factor<>(ConflictType.TIMER_RUNNING, true);
        Factor<ConflictType, Location> locationFactor = new Factor<>(ConflictType.LOCATION, Location.SETTING_MENU);
        conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(locationFactor)));
        Factor<ConflictType, ViewLabel> viewFactor = new Factor<>(ConflictType.VIEW_LABEL, ViewLabel.MORE_MENU_AREA);
        conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(viewFactor)));

        conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(timerRunningFactor)));

        checkForceHide(conflictParam);
        conflictInfoHashMap.put(viewLabel, conflictParam);
    }

    /**
     * Adds one single-factor disable list. It holds FORCE_HIDE true, which hides the view on every
     * later pass, when there is no application context or when RECORD_AUDIO or CAMERA is not
     * granted. Otherwise it holds FORCE_HIDE false, which never holds.
     */
    private void checkForceHide(ConflictParam conflictParam) {
        Context context = AppUtil.getContext();
        if (context == null
                || !PermissionUtil.hasPermission(context, Manifest.permission.RECORD_AUDIO)
                || !PermissionUtil.hasPermission(context, Manifest.permission.CAMERA)) {
            Factor<ConflictType, Boolean> forceHideFactor = new Factor<>(ConflictType.FORCE_HIDE, true);
            conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(forceHideFactor)));
        } else {
            Factor<ConflictType, Boolean> forceHideFactor = new Factor<>(ConflictType.FORCE_HIDE, false);
            conflictParam.disableFactorList.add(new LinkedList<>(Arrays.asList(forceHideFactor)));
        }

    }

    /**
     * Holds the conditions for one view as two lists of AND groups; the lists are public and
     * mutable, and execute reads them afresh on each pass.
     */
    public static class ConflictParam {
        public List<List<Factor>> enableFactorList = new LinkedList<>();
        public List<List<Factor>> disableFactorList = new LinkedList<>();
        public ViewLabel viewLabel;

        public ConflictParam(ViewLabel viewLabel) {
            this.viewLabel = viewLabel;
        }

        @Override
        public String toString() {
            return "ConflictParam{" + "viewLabel=" + viewLabel + ", enableFactorList=" + enableFactorList
                    + ", disableFactorList=" + disableFactorList + '}';
        }
    }

    /**
     * The conflict factor class defines the conflict type and corresponding value.
     *
     * @param <T> Conflict type.
     * @param <D> Type of the value of the conflict type.
     */
    public static class Factor<T, D> {
        /**
         * ConflictParam stores factors as raw types, so isFactorEstablished acts only when the
         * type is a ConflictType and the value has the class its case expects; otherwise the
         * factor does not hold.
         */
        private T type;
        private D value;

        public Factor(T type, D value) {
            this.type = type;
            this.value = value;
        }

        /**
         * Gets the value to be assigned to the type.
         *
         * @return value.
         */
        public D getD() {
            return value;
        }

        /**
         * Gets the conflict type.
         *
         * @return type.
         */
        public T getT() {
            return type;
        }

        /**
         * Sets the value to be assigned to the type.
         *
         * @param value Value to be assigned to the type.
         * @return this.
         */
        public Factor<T, D> setD(D value) {
            // Factors are shared between lists and entries, so this change applies wherever the
            // instance is held, and it takes effect on the next execute.
            this.value = value;
            return this;
        }

        /**
         * Sets the conflict type.
         *
         * @param type Conflict type.
         * @return this.
         */
        public Factor<T, D> setT(T type) {
            this.type = type;
            return this;
        }

        @Override
        public String toString() {
            return "Factor{" + "t=" + type + ", d=" + value + '}';
        }
    }

    /**
     * Type listener.
     *
     */
    public interface TypeListener {
        /**
         * Whether it is in the mode.
         *
         * @return True: yes; false: no.
         */
        boolean isMode();
    }

    /**
     * Conflict type.
     *
     */
    public enum ConflictType {
        UI_TYPE,
        UI_STYLE,
        ORIENTATION,
        STENTS_AUTO_SLIP_SCREEN,
        TIMER_RUNNING,
        STENTS_HORIZONTAL_SWITCH,
        STENTS_VERTICAL_SWITCH,
        MODE,
        FUNCTION,
        LOCATION,
        VIEW_LABEL,
        FUNCTION_VIEW,
        FORCE_HIDE,
        THIRD_CAMERA,
        SIMPLE_PATTERN
    }

    private void setViewVisible(ViewLabel viewLabel, int visibility) {
        // The result is recorded first, so getResultMap reflects it even when the layout map has
        // no entry for the label.
        resultMap.put(viewLabel, visibility);
        // The layout map is reached through the context set by setContext; labels missing from it
        // get no setConflictVisible call.
        HashMap<ViewLabel, ObservableField<ViewLayoutInfo>> hashMap =
                BaseUiModel.from(context).getViewLayoutInfoMap();
        if (hashMap.containsKey(viewLabel)) {
            Log.i(TAG, "setConflictVisible: UiMark:" + viewLabel + ":" + visibility);
            ViewLayoutInfo viewLayoutInfo = hashMap.get(viewLabel).get();
            viewLayoutInfo.setConflictVisible(visibility);
        }
    }

    /**
     * Execute conflict judgment method.
     */
    public void execute() {
        // Nothing to do until setConflictParams has registered entries.
        if (conflictInfoHashMap.isEmpty()) {
            return;
        }
        // Logs the whole filter state on every pass.
        Log.i(TAG, "execute: UiMark " + toString());
        for (ConflictParam conflictParam : conflictInfoHashMap.values()) {
            // Disable lists are checked first and short-circuit the enable check, and each process
            // method has already set GONE when it returns true, so only entries that pass both
            // reach VISIBLE. For example, the lite gallery on the inward-fold product with the
            // more menu shown hits its MORE_MENU_AREA list and goes GONE without its style being
            // checked.
            if (processDisableFactor(conflictParam) || processEnableFactor(conflictParam)) {
                continue;
            }

            setViewVisible(conflictParam.viewLabel, View.VISIBLE);
        }
    }

    /**
     * Maps the stored degrees to their bit and tests that bit in the factor mask; other
     * orientations never match. With mask 10 at 270 degrees, 10 & 8 = 8, so it holds; at 0
     * degrees, 10 & 1 = 0, so it fails.
     */
    private boolean isOrientationEstablished(int value) {
        switch (getOrientation()) {
            case 0: {
                return (value & FACTOR_ORIENTATION_0) == FACTOR_ORIENTATION_0;
            }
            case 90: {
                return (value & FACTOR_ORIENTATION_90) == FACTOR_ORIENTATION_90;
            }
            case 180: {
                return (value & FACTOR_ORIENTATION_180) == FACTOR_ORIENTATION_180;
            }
            case 270: {
                return (value & FACTOR_ORIENTATION_270) == FACTOR_ORIENTATION_270;
            }
            default:
                return false;
        }
    }

    /**
     * True when the single bit is part of the factor value and that function view is recorded as
     * shown; an absent key counts as not shown.
     */
    private boolean isFunctionViewIDEstablished(int value, int factorFunctionViewId) {
        return (value & factorFunctionViewId) == factorFunctionViewId
                && functionViewShowHashMap.containsKey(factorFunctionViewId)
                && functionViewShowHashMap.get(factorFunctionViewId);
    }

    /**
     * Walks bits from 1 upward, one per bit of the value, shifting init right until it reaches
     * zero, and returns true at the first bit that is both in the value and shown. For value 7
     * with only ID 2 shown, it checks ID 1 (not shown), then ID 2, and returns true; a value of 0
     * or a negative value skips the loop and gives false.
     */
    private boolean isFunctionViewEstablished(int value) {
        int functionViewId = FUNCTION_VIEW_ID_SKIP;
        int init = value;
        boolean result = false;
        while (init > 0) {
            result |= isFunctionViewIDEstablished(value, functionViewId);
            if (result) {
                return true;
            }
            init = init >> 1;
            functionViewId = functionViewId << 1;
        }
        return false;
    }

    /**
     * Dispatches on the factor's ConflictType and checks the value against the current state; a
     * case whose value has an unexpected class breaks out and ends false, as does a type that is
     * not a ConflictType.
     */
    private boolean isFactorEstablished(Factor factor) {
        if (factor.getT() instanceof ConflictType) {
            switch ((ConflictType) factor.getT()) {
                // Accepts a single UiType or a List of them, matched by identity, which works for
                // enum constants; UI_STYLE below follows the same pattern.
                case UI_TYPE: {
                    if (factor.getD() instanceof UiType
                            && getUiType() == factor.getD()) {
                        return true;
                    }
                    if (factor.getD() instanceof List) {
                        for (Object value : (List) factor.getD()) {
                            if (getUiType() == value) {
                                return true;
                            }
                        }
                    }
                    break;
                }

                case UI_STYLE: {
                    if (factor.getD() instanceof UiStyle
                            && getUiStyle() == factor.getD()) {
                        return true;
                    }
                    if (factor.getD() instanceof List) {
                        for (Object value : (List) factor.getD()) {
                            if (getUiStyle() == value) {
                                return true;
                            }
                        }
                    }
                    break;
                }
                case ORIENTATION: {
                    if (factor.getD() instanceof Integer) {
                        return isOrientationEstablished((Integer) factor.getD());
                    }
                    break;
                }
                case STENTS_AUTO_SLIP_SCREEN: {
                    if (factor.getD() instanceof Boolean) {
                        return (boolean) factor.getD() == isSlipScreenAuto();
                    }
                    break;
                }
                case TIMER_RUNNING: {
                    if (factor.getD() instanceof Boolean) {
                        return (boolean) factor.getD() == isTimerRunning();
                    }
                    break;
                }
                case STENTS_HORIZONTAL_SWITCH: {
                    if (factor.getD() instanceof Boolean) {
                        return (boolean) factor.getD() == isHorizontalSwitch();
                    }
                    break;
                }
                case STENTS_VERTICAL_SWITCH: {
                    if (factor.getD() instanceof Boolean) {
                        // Holds only in FLIP_STENTS style, and the value is compared with
                        // LogMessageBuilder.isVerticalSwitchOn() rather than with the
                        // isVerticalSwitch field.
                        return uiStyle == UiStyle.FLIP_STENTS
                                && (boolean) factor.getD() == LogMessageBuilder.isVerticalSwitchOn();
                    }
                    break;
                }
                case MODE: {
                    if (factor.getD() instanceof TypeListener) {
                        // The listener is asked on each evaluation, so the answer reflects the
                        // mode at the time of that execute.
                        return ((TypeListener) factor.getD()).isMode();
                    }
                    break;
                }
                // The value itself is the result: true always holds and false never does.
                case FORCE_HIDE:
                    if (factor.getD() instanceof Boolean) {
                        return (boolean) factor.getD();
                    }
                    break;
                case LOCATION:
                    if (factor.getD() instanceof Location) {
                        Location location = (Location) factor.getD();
                        // A location never reported through updateLocationStatus has no key and
                        // counts as hidden.
                        return locationShowHashMap.containsKey(location)
                                && locationShowHashMap.get((Location) factor.getD());
                    }
                    break;
                case VIEW_LABEL:
                    if (factor.getD() instanceof ViewLabel) {
                        ViewLabel viewLabel = (ViewLabel) factor.getD();
                        return viewShowHashMap.containsKey(viewLabel)
                                && viewShowHashMap.get(viewLabel);
                    }
                    break;
                case FUNCTION_VIEW:
                    if (factor.getD() instanceof Integer) {
                        return isFunctionViewEstablished((Integer) factor.getD());
                    }
                    break;
                case THIRD_CAMERA:
                    // Holds when the entry type has no bit set outside the mask 7: 5 & 7 = 5
                    // holds, while 9 & 7 = 1 does not. The factor value is not read.
                    return (ActivityUtil.getEntryType() & 7) == ActivityUtil.getEntryType();
                case SIMPLE_PATTERN:
                    return CameraUtil.isSimplePattern();
                // FUNCTION has no case here, so such factors never hold.
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * An AND over the group: once one factor fails, && skips the later calls, so later factors,
     * MODE listeners included, are not evaluated; an empty group holds.
     */
    private boolean isFactorListEstablished(List<Factor> factors) {
        boolean isEstablished = true;
        for (Factor factor : factors) {
            isEstablished = isEstablished && isFactorEstablished(factor);
        }
        return isEstablished;
    }

    /**
     * Returns true and sets GONE at the first group that holds; false means no group held and the
     * view was left untouched. An empty disable list never hides.
     */
    private boolean processDisableFactor(ConflictParam conflictParam) {
        boolean isDisable = false;
        for (List<Factor> factors : conflictParam.disableFactorList) {
            isDisable = isDisable || isFactorListEstablished(factors);
            if (isDisable) {
                this.setViewVisible(conflictParam.viewLabel, View.GONE);
                Log.i(TAG, "execute: UiMark isDisable");
                return true;
            }
        }
        return false;
    }

    /**
     * Sets GONE and returns true when the first enable group fails; once a group holds, isEnable
     * stays true, so later groups do not change the outcome. An empty enable list lets the view
     * through.
     */
    private boolean processEnableFactor(ConflictParam conflictParam) {
        boolean isEnable = false;
        for (List<Factor> factors : conflictParam.enableFactorList) {
            isEnable = isEnable || isFactorListEstablished(factors);
            if (!isEnable) {
                this.setViewVisible(conflictParam.viewLabel, View.GONE);
                Log.i(TAG, "execute: UiMark !isEnable");
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the function ID control mapping value.
     *
     * @return Function ID. The value true indicates that the function is displayed.
     */
    public HashMap<Integer, Boolean> getFunctionViewShowHashMap() {
        // Returns the live map; writing to it directly does not re-run execute, unlike
        // updateFunctionViewStatus.
        return functionViewShowHashMap;
    }

    /**
     * Gets the area ID control mapping value.
     *
     * @return Area ID. The value true indicates that the area is displayed.
     */
    public HashMap<Location, Boolean> getLocationShowHashMap() {
        // Returns the live map; direct writes do not re-run execute, unlike updateLocationStatus.
        return locationShowHashMap;
    }

    /**
     * Gets the screen rotation direction.
     *
     * @return Screen rotation direction.
     */
    public int getOrientation() {
        // Degrees as passed to setOrientation; isOrientationEstablished recognises only 0, 90, 180
        // and 270.
        return orientation;
    }

    /**
     * Gets the conflict result.
     *
     * @return Conflict result.
     * The key is the view label. The value is the visibility.
     */
    public HashMap<ViewLabel, Integer> getResultMap() {
        // Live map of the last visibility written for each label, View.VISIBLE or View.GONE;
        // labels not yet evaluated are absent.
        return resultMap;
    }

    /**
     * Gets the drawing style.
     *
     * @return Drawing style.
     */
    public UiStyle getUiStyle() {
        return uiStyle;
    }

    /**
     * Gets the UI type.
     *
     * @return UI type.
     */
    public UiType getUiType() {
        return uiType;
    }

    /**
     * Gets the mapping value of the control ID control.
     *
     * @return Control ID. The value true indicates that the control is displayed.
     */
    public HashMap<ViewLabel, Boolean> getViewShowHashMap() {
        // Returns the live map; direct writes do not re-run execute, unlike updateViewStatus.
        return viewShowHashMap;
    }

    /**
     * Obtains the horizontal switch state.
     *
     * @return The horizontal switch state.
     */
    public boolean isHorizontalSwitch() {
        return isHorizontalSwitch;
    }

    /**
     * Indicates whether automatic screen slipping is enabled.
     *
     * @return True: yes; false: no.
     */
    public boolean isSlipScreenAuto() {
        return isSlipScreenAuto;
    }

    /**
     * Obtains the timer status.
     *
     * @return The value true indicates the running status, and the value false indicates the stopped status.
     */
    public boolean isTimerRunning() {
        return isTimerRunning;
    }

    /**
     * Obtains the vertical switch state.
     *
     * @return The vertical switch state.
     */
    public boolean isVerticalSwitch() {
        return isVerticalSwitch;
    }

    /**
     * Sets the context.
     * @param context Context.
     */
    public void setContext(Context context) {
        // Always re-runs execute, even for the same context, so the layout models receive current
        // results once a context is available.
        this.context = context;
        execute();
    }

    /**
     * Sets the horizontal switch state.
     * @param horizontalSwitch Horizontal switch state.
     */
    public void setHorizontalSwitch(boolean horizontalSwitch) {
        // Re-evaluates only on an actual change; the orientation, slip and vertical switch setters
        // behave the same, while the timer, style and type setters always re-run execute.
        if (this.isHorizontalSwitch != horizontalSwitch) {
            this.isHorizontalSwitch = horizontalSwitch;
            execute();
        }
    }

    /**
     * Sets the screen rotation direction.
     * @param orientation Screen rotation direction.
     */
    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            execute();
        }
    }

    /**
     * Sets the automatic screen slipping status.
     * @param isAutoSlipScreen Whether automatic screen slipping is enabled.
     */
    public void setSlipScreenAuto(boolean isAutoSlipScreen) {
        if (this.isSlipScreenAuto != isAutoSlipScreen) {
            this.isSlipScreenAuto = isAutoSlipScreen;
            execute();
        }
    }

    /**
     * Sets the timer running status.
     * @param isTimerRunning Whether the timer is running.
     */
    public void setTimerRunning(boolean isTimerRunning) {
        // Re-runs execute even when the state is unchanged.
        this.isTimerRunning = isTimerRunning;
        execute();
    }
    /**
     * Sets the drawing style.
     * @param uiStyle Drawing style.
     */
    public void setUiStyle(UiStyle uiStyle) {
        // Always re-runs execute; most entries depend on the style through their enable group.
        this.uiStyle = uiStyle;
        execute();
    }

    /**
     * Sets the UI type.
     * @param uiType UI type
     */
    public void setUiType(UiType uiType) {
        this.uiType = uiType;
        execute();
    }

    /**
     * Sets the vertical switch state.
     * @param verticalSwitch Vertical switch state.
     */
    public void setVerticalSwitch(boolean verticalSwitch) {
        if (this.isVerticalSwitch != verticalSwitch) {
            this.isVerticalSwitch = verticalSwitch;
            execute();
        }
    }

    @Override

    public String toString() {
        // Written to the log by each execute; it leaves out the switch, slip and timer flags, the
        // function view map and the results.
        return "ViewConflictFilter{" + "conflictInfoHashMap=" + conflictInfoHashMap + ", context=" + context
                + ", uiType=" + uiType + ", uiStyle=" + uiStyle + ", orientation=" + orientation + ", locationShowHashMap="
                + locationShowHashMap + ", viewShowHashMap=" + viewShowHashMap + '}';
    }

    /**
     * Update the control visibility.
     * @param viewLabel Control ID.
     * @param isVisible Whether the control is visible.
     */
    public void updateViewStatus(ViewLabel viewLabel, boolean isVisible) {
        // VIEW_LABEL factors read this map, not resultMap, so the filter's own results do not feed
        // back into other entries.
        this.viewShowHashMap.put(viewLabel, isVisible);
        execute();
    }

    /**
     * Updates the area visibility.
     * @param locationId Area ID.
     * @param isVisible Whether the area is visible.
     */
    public void updateLocationStatus(Location locationId, boolean isVisible) {
        // Records the area report and re-runs execute so LOCATION factors see it at once.
        this.locationShowHashMap.put(locationId, isVisible);
        execute();
    }

    /**
     * FUNCTION_VIEW checks look up one bit at a time, so an entry stored under a combined value
     * such as 3 is kept but never matched.
     */
    public void updateFunctionViewStatus(int functionViewId, boolean isVisible) {
        this.functionViewShowHashMap.put(functionViewId, isVisible);
        execute();
    }
}
