package interval;

/**
 * One option of the time-lapse interval scroll bar: its value (AUTO or a frame count), the icon and
 * name shown for it, and the asset path of its preview video.
 */
public class IntervalItem {
    private final String value;
    private final int iconId;
    private final int nameRes;
    private final String assetPath;

    public IntervalItem(String value, int iconId, int nameRes, String assetPath) {
        this.value = value;
        this.iconId = iconId;
        this.nameRes = nameRes;
        this.assetPath = assetPath;
    }

    public String getValue() {
        return value;
    }

    public int getIconId() {
        return iconId;
    }

    public int getNameRes() {
        return nameRes;
    }

    public String getAssetPath() {
        return assetPath;
    }
}
