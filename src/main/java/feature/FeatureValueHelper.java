package feature;

import android.content.Context;
import android.util.Size;
import android.widget.LinearLayout;

import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.ResDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * What a list menu shows for the values of a feature: the values listed, and for a resolution
 * value the short title the menu row shows (the picture's megapixels, "12MP", or the video's
 * lines, "1080p", "4K" for 3840 pixels wide, with its frame rate where the value names one, "1080p 60fps")
 * and the title its row shows in the dialog, led by the aspect ratio ("[16:9] 1080p").
 */
public class FeatureValueHelper {
    private static final String FPS_PREFIX = "\\d+";

    private static final int WIDTH_4K = 3840;

    private static final double MEGA = 1_000_000d;

    private static final double RATIO_TOLERANCE = 0.02;

    private static final int[][] KNOWN_RATIOS = {{4, 3}, {16, 9}, {1, 1}, {3, 2}, {21, 9}, {18, 9}, {19, 9}, {20, 9}};

    /**
     * The values the list shows for the feature: the supported ones, in their order.
     */
    public List<String> getShownValues(FeatureId featureId, List<String> values) {
        return values == null ? null : new ArrayList<>(values);
    }

    /**
     * The short title (index 0) and the list title (index 1) of a resolution value.
     */
    public String[] getTitles(ResDef resDef, FeatureId featureId) {
        if (resDef == null || resDef.getSize() == null) {
            return null;
        }
        Size size = resDef.getSize();
        String shortTitle;
        if (featureId == FeatureId.PHOTO_RESOLUTION) {
            shortTitle = String.format(Locale.ROOT, "%dMP",
                    Math.round(size.getWidth() * (double) size.getHeight() / MEGA));
        } else {
            int lines = Math.min(size.getWidth(), size.getHeight());
            shortTitle = Math.max(size.getWidth(), size.getHeight()) >= WIDTH_4K ? "4K" : lines + "p";
            for (String attribute : resDef.getAttributes()) {
                if (attribute.matches(FPS_PREFIX)) {
                    shortTitle = shortTitle + " " + attribute + "fps";
                }
            }
        }
        return new String[] {shortTitle, "[" + getRatioName(size) + "] " + shortTitle};
    }

    /**
     * The view id of a value's row; resolution rows have none of their own.
     */
    public int getViewId(String value) {
        return 0;
    }

    /**
     * The rows shown under the video resolution list; the video mode's frame rate and stabilizer
     * have menu rows of their own, so none are added.
     */
    public static LinearLayout createExtraLayout(Context context, FunctionEnvironmentInterface environment) {
        return null;
    }

    /**
     * The aspect ratio as "W:H", the long side first, one of the usual ratios where the size is
     * within 2 % of it ("4:3" for 4000x3000, "16:9" for 1920x1080).
     */
    static String getRatioName(Size size) {
        int longSide = Math.max(size.getWidth(), size.getHeight());
        int shortSide = Math.min(size.getWidth(), size.getHeight());
        if (shortSide == 0) {
            return longSide + ":" + shortSide;
        }
        double ratio = (double) longSide / shortSide;
        for (int[] known : KNOWN_RATIOS) {
            if (Math.abs(ratio - (double) known[0] / known[1]) <= RATIO_TOLERANCE * ratio) {
                return known[0] + ":" + known[1];
            }
        }
        int divisor = gcd(longSide, shortSide);
        return longSide / divisor + ":" + shortSide / divisor;
    }

    private static int gcd(int first, int second) {
        return second == 0 ? first : gcd(second, first % second);
    }
}
