package styleicon;

/**
 * The icon of a picture style, as a style state hands it out. The files call no member of it.
 */
public interface StyleIcon {
}
