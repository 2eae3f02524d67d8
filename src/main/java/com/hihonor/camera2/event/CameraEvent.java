/*
 * Groups small camera-state event payloads as static nested classes, each holding the values given
 * to its constructor and exposing them through getters. CameraServiceAvailable and
 * PreviewSizeChanged also have setters, so their values can change after construction; the other
 * classes offer no setter, though the package-private fields of CameraOpened and TwinsCameraSwitch
 * can still be written from within this package.
 */
package com.hihonor.camera2.event;

import android.util.Size;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.constant.ConstantValue;

public class CameraEvent {
    public static class CameraServiceAvailable {
        private boolean isAvailable;

        public CameraServiceAvailable(boolean isAvailable) {
            this.isAvailable = isAvailable;
        }

        public boolean isAvailable() {
            return isAvailable;
        }

        public void setAvailable(boolean available) {
            isAvailable = available;
        }
    }


    public static class CameraCharacteristicsChanged {
        private SilentCameraCharacteristics characteristics;
        private String twinsFrontBackSwitchScene;

        /**
         * Stores the characteristics reference and the scene string exactly as passed; neither is
         * checked for null.
         */
        public CameraCharacteristicsChanged(SilentCameraCharacteristics characteristics, String twinsFrontBackSwitchScene) {
            this.characteristics = characteristics;
            this.twinsFrontBackSwitchScene = twinsFrontBackSwitchScene;
        }

        public SilentCameraCharacteristics getCharacteristics() {
            return characteristics;
        }

        public String getTwinsFrontBackSwitchScene() {
            return twinsFrontBackSwitchScene;
        }
    }

    public static class CameraOpened {
        /**
         * Package-private and non-final, so code in this package can replace the name after
         * construction; the getter returns whatever is stored.
         */
        String cameraName;

        public CameraOpened(String cameraName) {
            String apkSuffix = ConstantValue.APK_SUFFIX;
            this.cameraName = cameraName;

        }

        public String getCameraName() {
            return cameraName;
        }
    }

    public static class TwinsCameraSwitch {
        public static final String START = "START";
        public static final String OPENED = "OPENED";
        public static final String END = "END";
        String event;

        /**
         * The argument is not checked against START, OPENED or END, so any string, including null,
         * is stored and returned by getSwitchEvent.
         */
        public TwinsCameraSwitch(String event) {
            this.event = event;
        }

        public String getSwitchEvent() {
            return event;
        }
    }

    public static class TwinsVideoModeChanged {
        private String modeName;

        public TwinsVideoModeChanged(String modeName) {
            this.modeName = modeName;
        }

        public String getModeName() {
            return modeName;
        }
    }


    public static class CameraDisConnected {
        private boolean isCameraDisConnected;

        public CameraDisConnected(boolean isCameraDisConnected) {
            this.isCameraDisConnected = isCameraDisConnected;
        }

        public boolean isCameraDisConnected() {
            return isCameraDisConnected;
        }
    }

    public static class PreviewSizeChanged {
        private Size size;

        public PreviewSizeChanged(Size imageSize) {
            size = imageSize;
        }

        public Size getSize() {
            return size;
        }

        /**
         * Replaces the stored size in place, so every holder of this same event object sees the
         * new value.
         */
        public void setSize(Size imageSize) {
            size = imageSize;
        }
    }
}
