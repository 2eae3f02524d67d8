/*
 * Gathers styleable attribute arrays as public constants so the custom views reach them through
 * one holder. Each field refers to the same array object as its source, with no copy, and the
 * field names keep their mixed constant-case and camel-case spellings as they are.
 */
package styleable;

import com.hihonor.camera.R;

/**
 * The attribute arrays of the app's custom views. The views read them by index, in the order of
 * their styleables in res/values/attrs.xml.
 */
public final class AttrStyleables {
    public static final int[] ROUND_CORNER = R.styleable.RoundCorner;

    public static final int[] roundImageView = R.styleable.RotatableRoundImageView;

    public static final int[] roundCornerMask = R.styleable.PreviewRoundCornerMask;

    public static final int[] FUNCTIONAL_IMAGE_VIEW = R.styleable.FunctionalImageView;

    public static final int[] FUNCTIONAL_TEXT_VIEW = R.styleable.FunctionalTextView;

    public static final int[] LOTTIE_SHADOW_VIEW = R.styleable.LottieShadowView;

    public static final int[] ROTATE_SWITCHER_VIEW = R.styleable.RotateSwitcherView;

    public static final int[] OrientationLinearLayout = R.styleable.OrientationLinearLayout;

    public static final int[] PROGRESS_BAR_VIEW = R.styleable.ProgressBarView;

    public static final int[] GIF_IMAGE_VIEW = R.styleable.GifImageView;

    public static final int[] CameraIconSwitchView = R.styleable.CameraIconSwitchView;

    public static final int[] MARQUEE_TEXT_VIEW = R.styleable.MarqueeTextView;

    public static final int[] MAX_HEIGHT_SCROLL_VIEW = R.styleable.MaxHeightScrollView;

    /**
     * Only static fields are used, so the private constructor keeps the class from being
     * instantiated outside itself.
     */
    private AttrStyleables() {
    }
}
