package app.notify;

/**
 * The type Change Notify.
 */
public final class ChangeNotify {
}
