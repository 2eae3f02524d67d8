package app.notify;

/**
 * The type Empty Notify.
 */
public final class EmptyNotify {
}
