package device;

/**
 * The extra of the shutter long click that shows the GIF guide: the device the guide is asked
 * for, and whether the guide is turned off on it.
 */
public class GifGuideExtra {
    private final boolean gifGuideDisabled;

    public GifGuideExtra(boolean gifGuideDisabled) {
        this.gifGuideDisabled = gifGuideDisabled;
    }

    public boolean isGifGuideDisabled() {
        return gifGuideDisabled;
    }
}
