package effectsupport;

/**
 * One filter effect a camera supports: its filter index and the name associated with it.
 */
public class EffectSupport {
    private final byte index;

    private final String name;

    public EffectSupport(byte index, String name) {
        this.index = index;
        this.name = name;
    }

    public byte getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
