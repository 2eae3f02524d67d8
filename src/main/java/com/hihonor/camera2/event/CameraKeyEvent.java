/*
 * Carries key-driven camera input as plain value objects: a shutter event with key code, state and
 * trigger, a zoom event with direction, press phase and repeat count, and a focus event with
 * direction and press phase. Values come in through constructors; the shutter and focus events
 * also expose setters.
 */
package com.hihonor.camera2.event;

public class CameraKeyEvent {
    public static class ShutterEvent {
        private int keyCode;
        private int state;
        private String trigger;

        public ShutterEvent(int keyCode, int state, String trigger) {
            this.keyCode = keyCode;
            this.state = state;
            this.trigger = trigger;
        }

        /**
         * Leaves keyCode at the int default of 0, so getKeyCode cannot tell this event apart from
         * one built with key code 0.
         */
        public ShutterEvent(int state, String trigger) {
            this.state = state;
            this.trigger = trigger;
        }

        /**
         * Only the state is set, so keyCode reads 0 and getTrigger returns null.
         */
        public ShutterEvent(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getTrigger() {
            return trigger;
        }

        public void setTrigger(String trigger) {
            this.trigger = trigger;
        }

        public int getKeyCode() {
            return keyCode;
        }

        public void setKeyCode(int keyCode) {
            this.keyCode = keyCode;
        }
    }

    public static class ZoomEvent {
        private boolean isZoomUp;
        private boolean isOnKeyDown;
        private int repeatCount;
        /**
         * repeatCount stays 0 here, the same value as an explicit count of 0 passed to the
         * three-argument constructor.
         */
        public ZoomEvent(boolean isZoomUp, boolean isOnKeyDown) {
            this.isZoomUp = isZoomUp;
            this.isOnKeyDown = isOnKeyDown;
        }
        public ZoomEvent(boolean isZoomUp, boolean isOnKeyDown, int repeatCount) {
            this.isZoomUp = isZoomUp;
            this.isOnKeyDown = isOnKeyDown;
            this.repeatCount = repeatCount;
        }

        public int getRepeatCount() {
            return repeatCount;
        }

        public boolean isOnKeyDown() {
            return isOnKeyDown;
        }

        public boolean isZoomUp() {
            return isZoomUp;
        }
    }

    public static class FocusEvent {
        private boolean isOnKeyDown;
        private boolean isFocusUp;

        /**
         * Parameters come direction first, then press phase, the same order as ZoomEvent.
         */
        public FocusEvent(boolean isFocusUp, boolean isOnKeyDown) {
            this.isFocusUp = isFocusUp;
            this.isOnKeyDown = isOnKeyDown;
        }

        public boolean isFocusUp() {
            return isFocusUp;
        }

        public boolean isOnKeyDown() {
            return isOnKeyDown;
        }

        public void setFocusUp(boolean focusUp) {
            isFocusUp = focusUp;
        }

        public void setOnKeyDown(boolean onKeyDown) {
            isOnKeyDown = onKeyDown;
        }
    }
}
