/*
 * Holds one action-name string for a manual function switch, set only by the constructor.
 */
package com.hihonor.camera2.event;

public class SmartAssistantEvent {
    public static class ManualSwitchFunction {
        private String actionName;

        public ManualSwitchFunction(String actionName) {
            this.actionName = actionName;
        }

        public String getActionName() {
            return actionName;
        }
    }
}
