package app.notify;

/**
 * The type State Notify.
 */
public final class StateNotify {
}
