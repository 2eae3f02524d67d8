/*
 * An empty marker event class that carries no data, only its type.
 */
package com.hihonor.camera2.event;

public class UserInteractionEvent {
    public static class OnUserInteraction {
        public OnUserInteraction() { }
    }
}
