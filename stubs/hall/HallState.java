// Stand-in for the device framework's hall sensor state (the slide cover's position), which the
// cover manager hands to its hall callbacks; a phone without a slide cover never reports one.

package hall;

public class HallState {
}
