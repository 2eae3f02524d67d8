package locationstate;

/**
 * The state a GPS manager is switched to: collecting locations or not.
 */
public enum LocationSwitchState {
    ON,
    OFF
}
