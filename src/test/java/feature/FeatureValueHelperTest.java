/*
 * Checks the title pair built for a resolution row: a short name, then the same name prefixed with
 * the aspect ratio in brackets. For example, 4000x3000 is 12,000,000 pixels, so it becomes "12MP",
 * and it is tagged [4:3]. A null definition gives no titles.
 */
package feature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.utils.ResDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeatureValueHelperTest {
    private final FeatureValueHelper helper = new FeatureValueHelper();

    @Test
    public void resolutionRowsNameTheirRatioAndSize() {
        assertArrayEquals(new String[] {"12MP", "[4:3] 12MP"},
                helper.getTitles(ResDef.from("4000x3000"), FeatureId.PHOTO_RESOLUTION));
        // The number after the underscore is the frame rate and is shown as "60fps".
        assertArrayEquals(new String[] {"1080p 60fps", "[16:9] 1080p 60fps"},
                helper.getTitles(ResDef.from("1920x1080_60"), FeatureId.VIDEO_RESOLUTION));
        // A 3840-wide frame is named 4K even at a height of 1644 (21:9). Without an underscore
        // suffix, no frame rate is shown.
        assertArrayEquals(new String[] {"4K", "[21:9] 4K"},
                helper.getTitles(ResDef.from("3840x1644"), FeatureId.VIDEO_RESOLUTION));
        assertNull(helper.getTitles(null, FeatureId.VIDEO_RESOLUTION));
    }

    @Test
    public void aVideoResolutionNamesAFrameRateOtherThanSixty() {
        // A 30 fps 4K definition carries "30fps" in both titles.
        assertArrayEquals(new String[] {"4K 30fps", "[16:9] 4K 30fps"},
                helper.getTitles(ResDef.from("3840x2160_30"), FeatureId.VIDEO_RESOLUTION));
    }
}
