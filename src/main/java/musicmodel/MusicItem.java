package musicmodel;

/**
 * A piece of background music the freedom creation modes offer, by its name.
 */
public class MusicItem {
    private final String name;

    public MusicItem(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
