package captureconfig;

import android.util.Size;

import java.util.Collections;
import java.util.List;

/**
 * Orders capture sizes largest first.
 */
public final class CaptureSizeFilter {
    private CaptureSizeFilter() {
    }

    /**
     * Largest area first; of two sizes with one area, the wider first.
     */
    public static void sortSizes(List<Size> sizes) {
        if (sizes == null) {
            return;
        }
        Collections.sort(sizes, (first, second) -> {
            long firstArea = (long) first.getWidth() * first.getHeight();
            long secondArea = (long) second.getWidth() * second.getHeight();
            return firstArea != secondArea ? Long.compare(secondArea, firstArea)
                    : Integer.compare(second.getWidth(), first.getWidth());
        });
    }
}
