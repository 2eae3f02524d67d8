package highlight;

import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SecurityUtil;

/**
 * The highlight (snapshot) feature's record: whether its tip was shown and clicked, and what a
 * saved picture's highlight was.
 */
public final class HighlightHelper {
    private static final String TIP_SHOWN_CLICK_KEY = "highlight_tip_shown_click_state";

    private HighlightHelper() {
    }

    /**
     * 0 until the highlight tip has been shown and clicked; the stored state after.
     */
    public static int getTipShownClickState() {
        return SecurityUtil.parseInt(PreferencesUtil.readString("persist_never_restore", TIP_SHOWN_CLICK_KEY, "0"));
    }

    /**
     * The highlight of one saved picture.
     */
    public static class HighlightInfo {
        private final int highLightState;

        private final int highLightScene;

        private final int bestMomentNumber;

        public HighlightInfo(int highLightState, int highLightScene, int bestMomentNumber) {
            this.highLightState = highLightState;
            this.highLightScene = highLightScene;
            this.bestMomentNumber = bestMomentNumber;
        }

        public int getHighLightState() {
            return this.highLightState;
        }

        public int getHighLightScene() {
            return this.highLightScene;
        }

        public int getBestMomentNumber() {
            return this.bestMomentNumber;
        }
    }
}
