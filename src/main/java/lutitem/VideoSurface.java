package lutitem;

/**
 * One LUT effect of the effect bar: the key of its resources (thumbnail, demo video, value) and
 * the texts that name it.
 */
public class VideoSurface {
    private final String resourceKey;

    private final int nameResId;

    private final int titleResId;

    public VideoSurface(String resourceKey, int nameResId, int titleResId) {
        this.resourceKey = resourceKey;
        this.nameResId = nameResId;
        this.titleResId = titleResId;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    /**
     * The name read out for the item.
     */
    public int getNameResId() {
        return nameResId;
    }

    /**
     * The title shown as the tip when the item is chosen.
     */
    public int getTitleResId() {
        return titleResId;
    }
}
