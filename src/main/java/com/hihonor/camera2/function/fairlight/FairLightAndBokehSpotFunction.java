/*
 * Provides one selectable portrait effect whose value is either a fair-light level or a bokeh-spot
 * shape, and applies it to the camera. isAvailable records which of the two effects the
 * characteristics support, and attach depends on those flags to build the supported value list.
 * attach also registers for events, adds a preview result callback and a pre-capture handler, and
 * detach removes them again. set stores the chosen value, switches mode when needed, writes the
 * level into both capture and preview request parameters, and shows or hides the portrait focus
 * circle. While the level is not "0", each preview result's face data drives tip text and a scene
 * byte sent back to the camera.
 */
package com.hihonor.camera2.function.fairlight;

import helpers.FunctionHelper;
import helpers.StringFormatter;

import uiinfo.UiInfoProvider;

import filterDirectory.LogMessageBuilder;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.externalflash.ExternalFlashManager;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Coordinate;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class FairLightAndBokehSpotFunction extends FunctionBase {
    private static final byte ACTION_DETACH_VALUE = -1;
    private static final int ARRAYLIST_DEFAULT_LENGTH = 25;
    private static final int CURRENT_TYPE_BOKEH_SHAP = 2;
    private static final int CURRENT_TYPE_FAIR_LIGHT = 1;
    private static final int CURRENT_TYPE_NONE = 0;
    private static final int DEFAULT_FEATURE_NUM = 15;
    private static final String LIGHT_NONE_VALUE = "0";
    private static final int LIGHT_VALUE_NONE = 0;
    private static final int MIN_FACE_LOST_FRAME_COUNT = 10;
    private static final byte MODE_VALUE_IS_CLASSIC = 5;
    private static final byte MODE_VALUE_IS_NEW_THERTRE = 16;
    private static final byte MODE_VALUE_IS_THERTRE = 4;
    private static final int RECEIVED_MESSAGE_FIVE = 5;
    private static final int RECEIVED_MESSAGE_TEN = 10;
    private static final String TAG = "FairLightAndBokehSpotFunction";
    private static final int TIP_ANGLE = 3;
    private static final int TIP_BIG = 1;
    private static final int TIP_DEFAULT = -1;
    private static final int TIP_OK = 0;
    private static final int TIP_SINGLE_PERSON = 4;
    private static final int TIP_SMALL = 2;
    private static final int TIP_UNDETECTED_CHARACTERS = 5;
    private static final String ZERO = "0";
    /**
     * Center of the on-screen focus circle, copied from portraitFocusView before each distance
     * check; allocated in initData.
     */
    private Point circleCenterPoint;
    private Coordinate coordinateCalculator;
    /**
     * Which effect is active, as set uses it: 0 for none, 1 for fair light, 2 for bokeh shape.
     */
    private int currentEffect;
    /**
     * Last tip state recorded, with -1 meaning none; it is compared before showing text so the
     * same tip is not shown again on every frame.
     */
    private int currentTipType;
    private Point faceCenterPoint;
    /**
     * Consecutive preview frames with an empty face array, counted by handleFocusFaceIsNull and
     * reset by any frame that has faces.
     */
    private int faceLostFrameCount;
    private PortraitFocusView portraitFocusView;
    /**
     * Top margin of the preview, taken from the sticky layout event and added to the face center's
     * y so it matches the circle's coordinates.
     */
    private int previewMarginTop;
    private TipsPlatformService tipService;
    private UserActionService.ActionCallback userActionCallback;
    private HnCaptureCallback faceResultCallback;
    /**
     * Default shape strings; initData replaces them only when the characteristic list has a
     * different length, and index 0 is skipped when supported values are built.
     */
    private String[] spotShapeValues = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
    /**
     * Default fair-light strings, handled the same way as spotShapeValues but read from the
     * fair-light characteristic.
     */
    private String[] fairLightValues = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13"};
    /**
     * The fair-light level parsed as a byte in setFairLight; a parse failure keeps the previous
     * value, and updatePortraitFocusView compares it against 16.
     */
    private byte current3dModeValue = 0;
    /**
     * Last scene byte written to the request parameters, so setFairLightScene writes only on a
     * change; detach resets it to 0.
     */
    private byte sceneValue = 0;
    /**
     * Level string of the active effect. "0" makes the preview callback skip face processing, and
     * any other value is passed to capture by preCaptureHandler.
     */
    private String level = "0";
    /**
     * Keys offered as the supported value set, filled by initData during attach and cleared in
     * detach.
     */
    private List<String> valueSetSupportedValues = new ArrayList<>(25);
    private boolean isSupportFairLight = false;
    private boolean isSupportBokehSpot = false;
    /**
     * Set when setVideoBokehShape switches into the front sub-portrait bokeh mode while
     * two-pictures is on; the next attach in that mode shows a toast once and clears it.
     */
    private boolean isTwoPicturesOn = false;
    private final Mode.CaptureFlow.PreCaptureHandler preCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public final int getRank() {
            return 116;
        }

        @Override
        public final void handle(@NonNull CaptureParameter captureParameter, @NonNull Promise promise) {
            // Effect 1 tags the capture with "fairlight" and effect 2 with "light_spot", each
            // carrying the current level; with effect 0 nothing is added.
            if (FairLightAndBokehSpotFunction.this.currentEffect != 0) {
                captureParameter.addParameter(FairLightAndBokehSpotFunction.this.currentEffect == 1 ? "fairlight" : "light_spot", FairLightAndBokehSpotFunction.this.level);
            }
            // The promise is completed on every path, so the capture flow continues whether or not
            // a parameter was added.
            promise.done();
        }
    };

    /**
     * Runs for each completed preview result while the level is not "0". A null face array changes
     * nothing. An empty one resets the scene only after enough consecutive empty frames, and bokeh
     * shapes skip the face checks entirely.
     */
    private void processFaceResult(CaptureResult captureResult) {
        Face[] faces = captureResult.get(CaptureResult.STATISTICS_FACES);
        if (faces == null) {
            return;
        }
        // Example: counting from 0, the 1st to 10th empty frames only raise faceLostFrameCount to
        // 10, and the 11th returns true and resets it, so a lasting loss of faces acts on every
        // 11th frame.
        if (faces.length == 0) {
            if (handleFocusFaceIsNull()) {
                if (this.currentTipType != 4) {
                    this.currentTipType = 4;
                    this.tipService.hideTipText();
                }
                setFairLightScene((byte) 0);
            }
            return;
        }
        // Any frame with faces restarts the empty-frame count, so isolated empty frames never
        // reach the threshold.
        if (this.faceLostFrameCount != 0) {
            this.faceLostFrameCount = 0;
        }
        // For bokeh shapes the face position does not matter; a recorded tip is cleared once
        // through hideTips, which sets the type back to -1 so later frames return without further
        // calls.
        if (this.currentEffect == 2) {
            if (this.currentTipType != -1) {
                hideTips();
                return;
            }
            return;
        }
        getReceivedMessage(captureResult, faces);
    }

    /**
     * Reads each supported effect's list from the characteristics as bytes, drops a trailing zero
     * byte, decodes the rest as UTF-8, and splits it on commas. If decoding fails, the method
     * returns at that point, and later steps in the same call, including the point allocations at
     * the end, do not run.
     */
    private void initData() {
        if (this.isSupportBokehSpot) {
            byte[] shapeBytes = this.env.getCharacteristics().get(CharacteristicKeys2.BOKEH_SPOT_SHAPE_VALUES);
            if (shapeBytes != null) {
                // Drop the trailing NUL terminator before decoding
                if (shapeBytes[shapeBytes.length - 1] == 0) {
                    byte[] trimmedBytes = new byte[shapeBytes.length - 1];
                    System.arraycopy(shapeBytes, 0, trimmedBytes, 0, trimmedBytes.length);
                    shapeBytes = trimmedBytes;
                }
                String shapeText = null;
                try {
                    shapeText = new String(shapeBytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.e(TAG, LogMessageBuilder.create("onCameraOpened UnsupportedEncodingException :").append(e.getMessage()).toString());
                    return;
                }
                String[] shapeValues = shapeText.split(",");
                // Example: a characteristic reading "0,1,2" gives 3 entries against the 12
                // defaults, so it replaces them. A list of the same length keeps the defaults even
                // if its contents differ.
                if (shapeValues.length != this.spotShapeValues.length) {
                    this.spotShapeValues = shapeValues;
                }
            }
            setBokehSpotValues();
        }
        if (this.isSupportFairLight) {
            byte[] fairLightBytes = this.env.getCharacteristics().get(CharacteristicKeys2.FAIR_LIGHT_VALUES);
            if (fairLightBytes[fairLightBytes.length - 1] == 0) {
                byte[] trimmedBytes = new byte[fairLightBytes.length - 1];
                System.arraycopy(fairLightBytes, 0, trimmedBytes, 0, trimmedBytes.length);
                fairLightBytes = trimmedBytes;
            }
            String fairLightText = null;
            try {
                fairLightText = new String(fairLightBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.e(TAG, LogMessageBuilder.create("onCameraOpened UnsupportedEncodingException :").append(e.getMessage()).toString());
                return;
            }
            String[] lightValues = fairLightText.split(",");
            if (lightValues.length != this.fairLightValues.length) {
                this.fairLightValues = lightValues;
            }
            setFairLightValues();
        }
        // These points are written in place by getReceivedMessage and getFaceCenterPoint, so they
        // must exist before preview results arrive.
        this.circleCenterPoint = new Point();
        this.faceCenterPoint = new Point();
    }

    private boolean isFrontCamera() {
        return this.env.isFrontCamera();
    }

    /**
     * Inflates the layout stub on the first call; once inflated, the stub is no longer in the
     * hierarchy, so later lookups return null and skip the inflate. The view is looked up and
     * aligned with the preview only once. It is registered as a UI type callback and made visible
     * on the main thread on each call.
     */
    private void showPortraitFocusView() {
        Context context = this.env.getContext();
        if (!(context instanceof Activity)) {
            Logger.e(TAG, "showPortraitFocusView: Error");
            return;
        }
        Activity activity = (Activity) context;
        ViewStub viewStub = (ViewStub) activity.findViewById(R.id.portrait_focus_layout_stub);
        if (viewStub != null) {
            Logger.d(TAG, "portraitFocusViewLayoutView inflate ...");
            viewStub.inflate();
        }
        if (this.portraitFocusView == null) {
            this.portraitFocusView = (PortraitFocusView) activity.findViewById(R.id.portraitFocusView);
            HandlerThreadUtil.runOnMainThread(() -> translatePortraitFocusView(context));
        }
        PortraitFocusView portraitFocusView = this.portraitFocusView;
        if (portraitFocusView != null) {
            this.env.getUiService().addUiTypeCallback(portraitFocusView);
        }
        HandlerThreadUtil.runOnMainThread(this::showPortraitFocusVisibleView);
    }

    /**
     * Unfocuses and hides the circle and removes its UI type callback; detach calls it on the UI
     * thread.
     */
    private void hidePortraitFocusView() {
        if (this.portraitFocusView != null) {
            setPortraitFocus(false);
            this.portraitFocusView.setVisibility(View.GONE);
            this.env.getUiService().removeUiTypeCallback(this.portraitFocusView);
        }
    }

    /**
     * Decides the circle's visibility from the effect and level. Fair light with level 4 or 5, or
     * with current3dModeValue 16, shows it. Any other case hides it, and only if it is currently
     * visible. Example: set with fair-light level "5" shows the circle, and switching to a bokeh
     * shape then hides it. The chosen action runs on the activity's UI thread.
     */
    private void updatePortraitFocusView(Byte levelValue) {
        Runnable runnable;
        Context context = this.env.getContext();
        if (!(context instanceof Activity)) {
            Logger.e(TAG, "updatePortraitFocusView: Error");
            return;
        }
        if (this.currentEffect != 1) {
            View view = this.portraitFocusView;
            if (view == null || view.getVisibility() != View.VISIBLE) {
                return;
            }
            runnable = new Runnable() {
                @Override
                public final void run() {
                    FairLightAndBokehSpotFunction.this.setPortraitFocus(false);
                    FairLightAndBokehSpotFunction.this.portraitFocusView.setVisibility(View.GONE);
                }
            };
        } else if (levelValue.byteValue() == 4 || levelValue.byteValue() == 5 || this.current3dModeValue == 16) {
            runnable = new Runnable() {
                @Override
                public final void run() {
                    FairLightAndBokehSpotFunction.this.showPortraitFocusView();
                }
            };
        } else {
            View view2 = this.portraitFocusView;
            if (view2 == null || view2.getVisibility() != View.VISIBLE) {
                return;
            }
            runnable = new Runnable() {
                @Override
                public final void run() {
                    FairLightAndBokehSpotFunction.this.setPortraitFocus(false);
                    FairLightAndBokehSpotFunction.this.portraitFocusView.setVisibility(View.GONE);
                }
            };
        }
        ActivityUtil.runOnUiThread((Activity) context, runnable);
    }

    /**
     * Copies the preview area's vertical translation onto the circle view so the circle stays
     * aligned with the shifted preview.
     */
    private void translatePortraitFocusView(Context context) {
        View previewArea = ((Activity) context).findViewById(R.id.preview_area);
        if (previewArea != null) {
            View view = this.portraitFocusView;
            if (view != null) {
                view.setTranslationY(previewArea.getTranslationY());
            }
        }
    }

    /**
     * Makes the view visible only when it exists and is not already visible.
     */
    private void showPortraitFocusVisibleView() {
        View view = this.portraitFocusView;
        if (view == null || view.getVisibility() == View.VISIBLE) {
            return;
        }
        this.portraitFocusView.setVisibility(View.VISIBLE);
    }

    /**
     * Posts to the main thread and acts only if the circle exists and is visible at the moment the
     * runnable runs; hidden circles ignore focus changes.
     */
    private void setPortraitFocus(final boolean isFocused) {
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                if (FairLightAndBokehSpotFunction.this.portraitFocusView == null || FairLightAndBokehSpotFunction.this.portraitFocusView.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (isFocused) {
                    FairLightAndBokehSpotFunction.this.portraitFocusView.focus();
                } else {
                    FairLightAndBokehSpotFunction.this.portraitFocusView.unfocus();
                }
            }
        });
    }

    /**
     * Maps the face bounds from driver coordinates to UI coordinates and stores the center in
     * faceCenterPoint instead of returning it. Example: a mapped center of (540, 900) with
     * previewMarginTop 120 becomes (540, 1020).
     */
    private void getFaceCenterPoint(Face face) {
        Rect rect = this.coordinateCalculator.driverToUi(face.getBounds());
        this.faceCenterPoint.x = rect.centerX();
        this.faceCenterPoint.y = rect.centerY() + this.previewMarginTop;
    }

    /**
     * Applies the checks in a fixed order: a single detected face, then face area, then angle,
     * then circle position. The first failure sets the scene to 0 and stops, so only that check's
     * tip is shown. A missing face info array leaves the tip and the scene unchanged.
     */
    private void getReceivedMessage(CaptureResult captureResult, Face[] faces) {
        int[] faceInfo = captureResult.get(CaptureResultKeys2.FAIR_LIGHT_FACE_INFO);
        if (faceInfo != null) {
            // index 10: detection state, index 5: face area result, index 0: face angle result
            int detectState = faceInfo[10];
            // More than one face, or a detection state other than 1, shows the single-person tip
            // under tip type 5.
            if (faces.length != 1 || detectState != 1) {
                if (this.currentTipType != 5) {
                    this.currentTipType = 5;
                    this.tipService.showTipText(this.env.getContext().getString(R.string.fair_light_single_person));
                }
                setFairLightScene((byte) 0);
                return;
            } else if (!checkFaceArea(faceInfo[5])) {
                setFairLightScene((byte) 0);
                return;
            } else if (!checkFaceAngle(faceInfo[0])) {
                setFairLightScene((byte) 0);
                return;
            } else {
                // All face checks passed, so any tip is cleared before the position check.
                this.currentTipType = 0;
                this.tipService.hideTipText();
                View view = this.portraitFocusView;
                // The circle position is checked only while the circle is visible; otherwise
                // passing the face checks is enough for scene 1.
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    this.circleCenterPoint = this.portraitFocusView.getCenterPoint();
                    getFaceCenterPoint(faces[0]);
                    if (!checkTowPoint(this.circleCenterPoint, this.faceCenterPoint)) {
                        setFairLightScene((byte) 0);
                        return;
                    }
                }
                setFairLightScene((byte) 1);
            }
        }
    }

    /**
     * True when the distance between the two centers is less than the circle radius converted from
     * dp to pixels. Example: with a radius that converts to 300 px, the centers (540, 1020) and
     * (600, 1100) are sqrt(60² + 80²) = 100 px apart, which is inside.
     */
    private boolean checkTowPoint(Point point, Point point2) {
        return ((double) AppUtil.dpToPixel(this.portraitFocusView.getCircleRadius())) > Math.sqrt((double) (((point.x - point2.x) * (point.x - point2.x)) + ((point.y - point2.y) * (point.y - point2.y))));
    }

    /**
     * Area result 2 shows the "closer" tip and 1 shows the "further" tip, and both return false.
     * Any other value passes. A tip text is shown only when the tip type changes.
     */
    private boolean checkFaceArea(int areaResult) {
        if (areaResult == 2) {
            if (this.currentTipType != 2) {
                this.currentTipType = 2;
                this.tipService.showTipText(this.env.getContext().getString(R.string.fair_light_closer));
            }
            return false;
        } else if (areaResult != 1) {
            Logger.d(TAG, "Ignore this case.");
            return true;
        } else if (this.currentTipType == 1) {
            return false;
        } else {
            this.currentTipType = 1;
            this.tipService.showTipText(this.env.getContext().getString(R.string.fair_light_further));
            return false;
        }
    }

    /**
     * Angle result 3 fails with the "right" tip, which is shown once per change of tip type; every
     * other value passes.
     */
    private boolean checkFaceAngle(int angleResult) {
        if (angleResult != 3) {
            return true;
        }
        if (this.currentTipType != 3) {
            this.currentTipType = 3;
            this.tipService.showTipText(this.env.getContext().getString(R.string.fair_light_right));
        }
        return false;
    }

    /**
     * Focus follows every call, with focused meaning scene 1. The parameters and UI info are
     * written only when the byte changes, so a run of frames with the same result leaves the
     * requests untouched.
     */
    private void setFairLightScene(byte newSceneValue) {
        setPortraitFocus(newSceneValue == 1);
        if (newSceneValue != this.sceneValue) {
            this.sceneValue = newSceneValue;
            FunctionHelper.appendAndLog(LogMessageBuilder.create("setFairLightScene:"), this.sceneValue, TAG);
            this.env.getMode().getCaptureFlow().setParameter(CaptureRequestKeys.FAIR_LIGHT_SCENE, Byte.valueOf(this.sceneValue));
            this.env.getMode().getPreviewFlow().setParameter(CaptureRequestKeys.FAIR_LIGHT_SCENE, Byte.valueOf(this.sceneValue));
            UiInfoProvider.refresh(this.env, null);
        }
    }

    /**
     * Returns true on the frame where the count is already 10 and starts counting again from 0. A
     * count above 10 is only logged and does not change.
     */
    private boolean handleFocusFaceIsNull() {
        int lostCount = this.faceLostFrameCount;
        if (lostCount == 10) {
            this.faceLostFrameCount = 0;
            return true;
        }
        if (lostCount < 10) {
            this.faceLostFrameCount = lostCount + 1;
        } else {
            Logger.d(TAG, "Ignore this case.");
        }
        return false;
    }

    /**
     * Structured light is used only when the front camera's characteristics report support and the
     * active camera is the front one.
     */
    private boolean checkStructuredLightSupport() {
        return CameraUtil.isStructuredLightSupported(CameraUtil.getFrontCameraCharacteristics()) && isFrontCamera();
    }

    /**
     * "None" turns structured light off with 0, and any other effect value turns it on with 1.
     */
    private void updateStructuredLightMode(String value) {
        setStructuredLightMode(value.equals("None") ? (byte) 0 : 1);
    }

    private void setStructuredLightMode(Byte mode) {
        Logger.d(TAG, "setStructuredLightMode:" + mode);
        this.env.getMode().getCaptureFlow().setParameter(CaptureRequestKeys.STRUCTURED_LIGHT_MODE, mode);
        this.env.getMode().getPreviewFlow().setParameter(CaptureRequestKeys.STRUCTURED_LIGHT_MODE, mode);
        UiInfoProvider.refresh(this.env, null);
    }

    /**
     * Adds "None" first, then maps each shape from index 1 onward through EffectCatalog; shapes
     * that have no key are skipped. Example: the 12 default entries give "None" plus up to 11
     * keys.
     */
    private void setBokehSpotValues() {
        int length = this.spotShapeValues.length;
        this.valueSetSupportedValues.add("None");
        for (int i = 1; i < length; i++) {
            if (EffectCatalog.bokehShapeKey(this.spotShapeValues[i]) != null) {
                this.valueSetSupportedValues.add(EffectCatalog.bokehShapeKey(this.spotShapeValues[i]));
            }
        }
    }

    /**
     * "None" is added only if the bokeh list has not already added it, so it appears once when
     * both effects are supported.
     */
    private void setFairLightValues() {
        int length = this.fairLightValues.length;
        if (!this.valueSetSupportedValues.contains("None")) {
            this.valueSetSupportedValues.add("None");
        }
        for (int i = 1; i < length; i++) {
            if (EffectCatalog.fairLightKey(this.fairLightValues[i]) != null) {
                this.valueSetSupportedValues.add(EffectCatalog.fairLightKey(this.fairLightValues[i]));
            }
        }
    }

    /**
     * The dual sensor parameter is written only when primary single reprocess is supported and
     * portrait aperture levels are not.
     */
    private boolean needApplyDualSensorMode() {
        return CameraUtil.isDualCameraPrimarySingleReprocessSupported(this.env.getCharacteristics()) && !CameraUtil.isCameraPortraitApertureLevelSupported(this.env.getCharacteristics());
    }

    /**
     * The value "0" turns portrait mode off, and any other value turns it on. While the external
     * flash is active, the value is treated as "0", so portrait mode is forced off. The off case
     * writes 0 to both parameters, and the on case writes 3 for dual sensor and 1 for portrait.
     */
    private void setPortraitModeWithValue(String value) {
        if (!CameraUtil.isCameraPortraitModeSupported(this.env.getCharacteristics())) {
            return;
        }
        if ("0".equals(ExternalFlashManager.getInstance().isExternalFlashActive(this.env) ? "0" : value)) {
            Logger.d(TAG, "set portrait mode off");
            if (needApplyDualSensorMode()) {
                this.env.getMode().getPreviewFlow().setParameter(CaptureRequestKeys.DUAL_SENSOR_MODE, (byte) 0);
                this.env.getMode().getCaptureFlow().setParameter(CaptureRequestKeys.DUAL_SENSOR_MODE, (byte) 0);
            }
            this.env.getMode().getCaptureFlow().setParameter(CaptureRequestKeys.PORTRAIT_MODE, (byte) 0);
            this.env.getMode().getPreviewFlow().setParameter(CaptureRequestKeys.PORTRAIT_MODE, (byte) 0);
        } else {
            Logger.d(TAG, "set portrait mode on");
            if (needApplyDualSensorMode()) {
                this.env.getMode().getPreviewFlow().setParameter(CaptureRequestKeys.DUAL_SENSOR_MODE, (byte) 3);
                this.env.getMode().getCaptureFlow().setParameter(CaptureRequestKeys.DUAL_SENSOR_MODE, (byte) 3);
            }
            this.env.getMode().getCaptureFlow().setParameter(CaptureRequestKeys.PORTRAIT_MODE, (byte) 1);
            this.env.getMode().getPreviewFlow().setParameter(CaptureRequestKeys.PORTRAIT_MODE, (byte) 1);
        }
        UiInfoProvider.refresh(this.env, null);
    }

    /**
     * For a bokeh shape the fair-light level is zeroed and the shape gets the level, and fair
     * light does the reverse. With effect 0, both receive the given level, which set passes as
     * "0".
     */
    private void setLightLevel(int effectType, String lightLevel, boolean needNotify) {
        ControllerLogger.log("setVideoBokehShapeLevel htLevel: ", lightLevel, TAG);
        if (effectType == 2) {
            setFairLightLevel("0");
            setVideoBokehShapeLevel(lightLevel, needNotify);
        } else if (effectType == 1) {
            setVideoBokehShapeLevel("0", needNotify);
            setFairLightLevel(lightLevel);
        } else {
            setFairLightLevel(lightLevel);
            setVideoBokehShapeLevel(lightLevel, needNotify);
        }
        UiInfoProvider.refresh(this.env, null);
    }

    /**
     * Does nothing unless bokeh spot is supported. The portrait mode is updated and the
     * configuration change is announced before the shape byte is written. A level that does not
     * parse is sent as 0.
     */
    private void setVideoBokehShapeLevel(String shapeLevel, boolean needNotify) {
        if (!this.isSupportBokehSpot) {
            Logger.d(TAG, "Bokehspot is not support");
            return;
        }
        ControllerLogger.log("setVideoBokehShapeLevel htLevel: ", shapeLevel, TAG);
        setPortraitModeWithValue(shapeLevel);
        notifyConfigurationChanged(false, needNotify, "video_bokeh_shape", shapeLevel);
        byte shapeValue = 0;
        try {
            shapeValue = Byte.valueOf(shapeLevel).byteValue();
        } catch (NumberFormatException e) {
            Logger.e(TAG, LogMessageBuilder.create("NumberFormatException").append(e.getMessage()).toString());
        }
        this.env.getMode().getCaptureFlow().setParameter(CaptureRequestKeys.VIDEO_BOKEH_SHAPE, Byte.valueOf(shapeValue));
        this.env.getMode().getPreviewFlow().setParameter(CaptureRequestKeys.VIDEO_BOKEH_SHAPE, Byte.valueOf(shapeValue));
    }

    /**
     * Does nothing unless fair light is supported. Here a non-numeric level throws
     * NumberFormatException out to the caller, unlike setVideoBokehShapeLevel.
     */
    private void setFairLightLevel(String lightLevel) {
        if (!this.isSupportFairLight) {
            Logger.d(TAG, "FairLight is not support");
            return;
        }
        ControllerLogger.log("setFairLightLevel: ", lightLevel, TAG);
        this.userActionCallback.onAction(UserActionService.UserAction.ACTION_FAIR_LIGHT_MODE_VALUE, Byte.valueOf(lightLevel));
        byte byteValue = Byte.valueOf(lightLevel).byteValue();
        this.env.getMode().getCaptureFlow().setParameter(CaptureRequestKeys.FAIR_LIGHT_MODE, Byte.valueOf(byteValue));
        this.env.getMode().getPreviewFlow().setParameter(CaptureRequestKeys.FAIR_LIGHT_MODE, Byte.valueOf(byteValue));
    }

    /**
     * The caller has already checked that the value is a FAIR_LIGHTS key, so the catalog lookup
     * returns an entry. Fair light runs in the beauty mode, so the mode is switched there and its
     * group state persisted when needed, before the levels are applied.
     */
    private void setFairLight(String value, boolean needNotify) {
        this.currentEffect = 1;
        this.level = EffectCatalog.FAIR_LIGHTS.get(value).getLevel();
        try {
            this.current3dModeValue = Byte.valueOf(this.level).byteValue();
        } catch (NumberFormatException e) {
            Logger.e(TAG, LogMessageBuilder.create("valueOf NumberFormatException ").append(e.getMessage()).toString());
        }
        androidx.appcompat.widget.LogAndDimensionHelper.appendAndLog(LogMessageBuilder.create("set() FairLight level = "), this.level, TAG);
        if (!"com.hihonor.camera2.mode.beauty.BeautyMode".equals(this.env.getModeName())) {
            this.env.setCurrentMode("com.hihonor.camera2.mode.beauty.BeautyMode");
            PreferencesUtil.persistModeGroupState("com.hihonor.camera2.mode.beauty.BeautyMode", this.env.getContext(), true);
        }
        setLightLevel(this.currentEffect, this.level, needNotify);
        if (checkStructuredLightSupport()) {
            updateStructuredLightMode(value);
        }
        if (needNotify) {
            ReporterWrap.atFunctionSettingChanged(this.env, FeatureId.FAIR_LIGHT, this.level);
        }
    }

    /**
     * On a front camera with sub-portrait support, the mode switches to the front sub-portrait
     * bokeh mode. The two-pictures state is captured first so the next attach in that mode can
     * show a toast. The parsed level is then reported as a user action, and a parse failure is
     * only logged.
     */
    private void setVideoBokehShape(String value, boolean needNotify) {
        this.currentEffect = 2;
        this.level = EffectCatalog.BOKEH_SHAPES.get(value).getLevel();
        androidx.appcompat.widget.LogAndDimensionHelper.appendAndLog(LogMessageBuilder.create("set() BokehShape level = "), this.level, TAG);
        if (CameraUtil.isFrontCamera(this.env.getCharacteristics()) && CameraUtil.isCameraSubPortraitSupported() && !"com.hihonor.camera2.mode.beauty.FrontSubPortraitBokehMode".equals(this.env.getModeName())) {
            this.isTwoPicturesOn = "on".equals(this.env.getUiService().getFeatureValue(FeatureId.TWO_PICTURES, null));
            this.env.setCurrentMode("com.hihonor.camera2.mode.beauty.FrontSubPortraitBokehMode");
            PreferencesUtil.persistModeGroupState("com.hihonor.camera2.mode.beauty.FrontSubPortraitBokehMode", this.env.getContext(), true);
        }
        setLightLevel(this.currentEffect, this.level, needNotify);
        if (needNotify) {
            ReporterWrap.atFunctionSettingChanged(this.env, FeatureId.BOKEH_SPOT, this.level);
        }
        try {
            this.userActionCallback.onAction(UserActionService.UserAction.ACTION_VIDOE_BOKEH_SHAPE_MODE_VALUE, Byte.valueOf(this.level));
        } catch (NumberFormatException e) {
            Logger.e(TAG, LogMessageBuilder.create("get an Exception").append(e.getMessage()).toString());
        }
    }

    private void hideTips() {
        this.tipService.hideTipText();
        this.currentTipType = -1;
    }

    /**
     * super.attach runs first so env is set before initData, and initData reads the support flags
     * that isAvailable stored. The stored value sets structured light up front. The preview
     * callback ignores results while the level is "0", so face checks run only with an active
     * effect.
     */
    @Override
    public void attach(@NonNull FunctionEnvironmentInterface functionEnvironmentInterface) {
        super.attach(functionEnvironmentInterface);
        initData();
        this.coordinateCalculator = StringFormatter.obtain(functionEnvironmentInterface, Coordinate.class);
        this.tipService = functionEnvironmentInterface.getPlatformService().getService(TipsPlatformService.class);
        Object service = functionEnvironmentInterface.getPlatformService().getService(UserActionService.class);
        if (service instanceof UserActionService.ActionCallback) {
            this.userActionCallback = (UserActionService.ActionCallback) service;
        }
        String readValue = getReadValue();
        if (checkStructuredLightSupport()) {
            updateStructuredLightMode(readValue);
        }
        // The sticky subscription delivers the last preview layout event as soon as registration
        // happens, so previewMarginTop is set before face results arrive.
        if (functionEnvironmentInterface.getBus() != null) {
            functionEnvironmentInterface.getBus().register(this);
        }
        this.faceLostFrameCount = 0;
        this.currentTipType = -1;
        this.faceResultCallback = new HnCaptureCallback(getSourceType()) {
            @Override
            public final void onCaptureCompleted(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest captureRequest, @NonNull TotalCaptureResult totalCaptureResult) {
                if (FairLightAndBokehSpotFunction.this.level.equals("0")) {
                    return;
                }
                FairLightAndBokehSpotFunction.this.processFaceResult(totalCaptureResult);
            }
        };
        functionEnvironmentInterface.getMode().getPreviewFlow().addCaptureCallback(this.faceResultCallback);
        functionEnvironmentInterface.getMode().getCaptureFlow().addPreCaptureHandler(this.preCaptureHandler);
        if (this.isTwoPicturesOn && "com.hihonor.camera2.mode.beauty.FrontSubPortraitBokehMode".equals(functionEnvironmentInterface.getModeName())) {
            this.tipService.showToast(functionEnvironmentInterface.getContext().getString(R.string.tip_effect_not_support_two_pictures), 3000);
            this.isTwoPicturesOn = false;
        }
    }

    private int getSourceType() {
        return 0;
    }

    /**
     * Undoes attach in roughly reverse order and sends -1 as the fair-light action value. The
     * scene resets to 0 so the next attach writes its first scene again. super.detach runs last so
     * env stays usable for the cleanup.
     */
    @Override
    public void detach(boolean flag) {
        UserActionService.ActionCallback actionCallback = this.userActionCallback;
        if (actionCallback != null) {
            actionCallback.onAction(UserActionService.UserAction.ACTION_FAIR_LIGHT_MODE_VALUE, (byte) -1);
        }
        if (this.env.getBus() != null) {
            this.env.getBus().unregister(this);
        }
        this.valueSetSupportedValues.clear();
        this.env.getMode().getCaptureFlow().removePreCaptureHandler(this.preCaptureHandler);
        this.env.getMode().getPreviewFlow().removeCaptureCallback(this.faceResultCallback);
        this.tipService.hideTipText();
        this.sceneValue = 0;
        Context context = this.env.getContext();
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, this::hidePortraitFocusView);
        }
        super.detach(flag);
    }

    /**
     * Stores both support flags as a side effect; attach and the level setters depend on them. The
     * function is available when either effect is supported.
     */
    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface functionEnvironmentInterface) {
        this.isSupportFairLight = functionEnvironmentInterface.getCharacteristics().isCapabilitySupported(CharacteristicKeys2.FAIR_LIGHT_SUPPORTED);
        this.isSupportBokehSpot = functionEnvironmentInterface.getCharacteristics().isCapabilitySupported(CharacteristicKeys2.BOKEH_SPOT_SUPPORTED);
        return this.isSupportBokehSpot || this.isSupportFairLight;
    }

    /**
     * Persists under a fold-specific key when the product has a second display. Bokeh keys and
     * fair-light keys go to their own setters. Any other value, including "None", clears the
     * effect, zeroes both levels, disables structured light and returns to the beauty mode.
     * Returns true on every path.
     */
    @Override
    public boolean set(@NonNull String value, boolean needPersist, boolean needNotify, boolean option) {
        if (needPersist) {
            persist("persist_on_awhile", CustomConfigurationUtil.isFoldProductWithSecondDisp() ? "fair_light_bokeh_shape_sub_fold" : "fair_light_bokeh_shape", true, true, value);
        }
        if (EffectCatalog.BOKEH_SHAPES.containsKey(value)) {
            setVideoBokehShape(value, needNotify);
        } else if (EffectCatalog.FAIR_LIGHTS.containsKey(value)) {
            setFairLight(value, needNotify);
        } else {
            this.currentEffect = 0;
            hideTips();
            this.level = "0";
            if (checkStructuredLightSupport()) {
                setStructuredLightMode((byte) 0);
            }
            if (!"com.hihonor.camera2.mode.beauty.BeautyMode".equals(this.env.getModeName())) {
                this.env.setCurrentMode("com.hihonor.camera2.mode.beauty.BeautyMode");
                PreferencesUtil.persistModeGroupState("com.hihonor.camera2.mode.beauty.BeautyMode", this.env.getContext(), true);
            }
            setLightLevel(this.currentEffect, this.level, needNotify);
        }
        // Runs after every branch, so the circle's visibility always follows the level that was
        // just set; a level that is not a byte only logs.
        try {
            updatePortraitFocusView(Byte.valueOf(this.level));
        } catch (NumberFormatException e) {
            Logger.e(TAG, LogMessageBuilder.create("valueOf Number format Exception").append(e.getMessage()).toString());
        }
        return true;
    }

    @Override
    @Nullable
    public String get(@NonNull ConflictParamInterface conflictParamInterface) {
        // A restore-default or disabled conflict reports "None" without reading the stored value.
        if (conflictParamInterface.isRestoreDefault() || conflictParamInterface.isDisabled()) {
            return "None";
        }
        return getReadValue();
    }

    /**
     * Looks up the stored value in order: the combined key, "video_bokeh_shape", then
     * "fair_light_value". With nothing stored, "vidoebokeh_circles" is the default only on a rear
     * camera of a product without a second display, and only if the catalog contains it; otherwise
     * the result is "None".
     */
    private String getReadValue() {
        String read = read("persist_on_awhile", CustomConfigurationUtil.isFoldProductWithSecondDisp() ? "fair_light_bokeh_shape_sub_fold" : "fair_light_bokeh_shape", true, true, null);
        if (read != null) {
            return read;
        }
        String read2 = read("persist_on_awhile", "video_bokeh_shape", true, true, null);
        if (read2 != null) {
            return read2;
        }
        String read3 = read("persist_on_awhile", "fair_light_value", true, true, null);
        if (read3 != null) {
            return read3;
        }
        if (!EffectCatalog.BOKEH_SHAPES.containsKey("vidoebokeh_circles")) {
            return "None";
        }
        return this.env.isFrontCamera() || CustomConfigurationUtil.isFoldProductWithSecondDisp() ? "None" : "vidoebokeh_circles";
    }

    /**
     * Returns null while the list is empty, as it is after detach.
     */
    @Override
    @Nullable
    public ValueSetInterface getSupportedValueSet() {
        if (this.valueSetSupportedValues.size() < 1) {
            Logger.e(TAG, "getSupportedValueSet mValueSetSupportedValues size is 0");
            return null;
        }
        return new ValueSet().setValues(this.valueSetSupportedValues);
    }

    /**
     * Only effect values produce conflicts, so "None" returns null. Every effect conflicts with
     * two-pictures, and a toast is shown if two-pictures is currently on.
     */
    @Override
    @Nullable
    public Map<FeatureId, ConflictParamInterface> getConflictParams(@NonNull String value) {
        if (EffectCatalog.FAIR_LIGHTS.containsKey(value) || EffectCatalog.BOKEH_SHAPES.containsKey(value)) {
            HashMap<FeatureId, ConflictParamInterface> hashMap = new HashMap<>(15);
            FunctionHelper.putConflictParam(hashMap, FeatureId.TWO_PICTURES);
            if ("on".equals(this.env.getUiService().getFeatureValue(FeatureId.TWO_PICTURES, null))) {
                this.tipService.showToast(this.env.getContext().getString(R.string.tip_effect_not_support_two_pictures), 3000);
            }
            if (EffectCatalog.BOKEH_SHAPES.containsKey(value)) {
                try {
                    // A bokeh shape with a nonzero level disables and hides the flash and the
                    // Renrirel flash. Fold products also disable the front soft flash, but keep it
                    // visible. If the level cannot be parsed, only the two-pictures conflict
                    // remains.
                    if (Integer.parseInt(EffectCatalog.BOKEH_SHAPES.get(value).getLevel()) != 0) {
                        hashMap.put(FeatureId.FLASH, new ConflictParam().disable().hide());
                        hashMap.put(FeatureId.RENRIREL_FLASH, new ConflictParam().disable().hide());
                        if (CustomConfigurationUtil.isFoldProductWithSecondDisp()) {
                            hashMap.put(FeatureId.FLASH_FRONT_SOFT, new ConflictParam().disable());
                        }
                    }
                } catch (NumberFormatException e) {
                    androidx.appcompat.widget.LogAndDimensionHelper.logException(e, LogMessageBuilder.create(" int parse exception "), TAG);
                }
            }
            return hashMap;
        }
        return null;
    }

    @Override
    @NonNull
    public FeatureId getFeatureId() {
        return FeatureId.FAIR_LIGHT_LIGHTSPOT;
    }

    /**
     * "None" comes first, followed by the bokeh shapes and then the fair lights in catalog
     * iteration order. The extra map asks the UI to show tips.
     */
    @Override
    @Nullable
    public UiElementInterface getUiElements(@NonNull Context context) {
        Map<String, Object> extraMap = new ArrayMap<>();
        extraMap.put("needShowTips", Boolean.TRUE);
        FixedUiElements fixedUiElements = new FixedUiElements();
        fixedUiElements.add(new UiElement().setValue("None").setTitleId(R.string.ai_cinema_effect_none).setIconId(R.drawable.camera_lighteffect_none).setViewId(R.id.feature_fair_none));
        for (Map.Entry<String, EffectItem> entry : EffectCatalog.BOKEH_SHAPES.entrySet()) {
            EffectItem value = entry.getValue();
            fixedUiElements.add(new UiElement().setValue(entry.getKey()).setTitleId(value.getTitleId()).setIconId(value.getIconId()).setViewId(value.getViewId()));
        }
        for (Map.Entry<String, EffectItem> entry2 : EffectCatalog.FAIR_LIGHTS.entrySet()) {
            EffectItem value2 = entry2.getValue();
            fixedUiElements.add(new UiElement().setValue(entry2.getKey()).setTitleId(value2.getTitleId()).setIconId(value2.getIconId()).setViewId(value2.getViewId()));
        }
        return fixedUiElements.setTitleId(R.string.portrait_effect).setIconId(R.drawable.ic_portrait_light_spot).setDescId(R.string.bokeh_effects_title_bar).setExtraObject(extraMap).setViewId(R.id.feature_fairlight);
    }

    /**
     * Sticky, so a size change posted before registration still reaches this function at attach.
     */
    @Subscribe(sticky = true)
    public void onPreviewLayoutSizeChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged previewLayoutSizeChanged) {
        this.previewMarginTop = previewLayoutSizeChanged.getPreviewMarginTop();
    }
}
