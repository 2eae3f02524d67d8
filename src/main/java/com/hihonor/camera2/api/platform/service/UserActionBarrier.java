package com.hihonor.camera2.api.platform.service;

/**
 * User action barrier: while inserted into the {@link UserActionExecutor}, the user actions of its
 * type are blocked.
 */
public class UserActionBarrier {
    /**
     * The user actions a barrier blocks.
     */
    public enum Type {
        ALL,
        ALL_EXCEPT_SHUTTER,
        SHUTTER,
        BACK_KEY,
        KEY_EVENT,
        KEY_EVENT_EXCEPT_SHUTTER,
        SWIPE,
        SWITCH_CAMERA,
        CLICK_CIRCLE_VIEW_SWITCH_CAMERA,
        SWITCH_MODE,
        STORY_SWITCH_MODE,
        MASTER_AI_SWITCH_MODE,
        PENDING_MASTER_AI_SWITCH_MODE,
        SWITCH_RESOLUTION
    }

    private final Type type;

    /**
     * Constructor.
     *
     * @param type the user actions to block
     */
    public UserActionBarrier(Type type) {
        this.type = type;
    }

    /**
     * Get the type.
     *
     * @return the user actions this barrier blocks
     */
    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return "UserActionBarrier{" + type + "}";
    }
}
