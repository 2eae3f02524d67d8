// Stand-in for the device framework's hall sensor callback, registered with the cover manager;
// a phone without a slide cover never calls it.

package hall;

public abstract class HallStateListener {
    public abstract void onStateChange(HallState state);
}
