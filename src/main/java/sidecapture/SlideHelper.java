package sidecapture;

import android.content.Context;

import com.hihonor.magiccust.SideCaptureButton;

/**
 * The slide state of the side capture button: whether the button is up, whether it is being slid
 * along the screen edge, and whether the voice capture icon beside it may show, which it may only
 * while the button is up and rests docked at the edge.
 */
public final class SlideHelper {
    private boolean isShown = false;

    private boolean isSliding = false;

    private boolean isVoiceIconShown = false;

    /**
     * Created on bind of the button, with the application context.
     *
     * @param context the application context
     */
    public SlideHelper(Context context) {
    }

    /**
     * Updates the state after the button moved: sliding while it is dragged, docked once it is
     * back at the edge. The button shows pressed while it slides.
     */
    public static void update(SlideHelper helper, boolean isSliding, SideCaptureButton button, boolean isDocked) {
        helper.isSliding = isSliding;
        helper.isVoiceIconShown = helper.isShown && isDocked && !isSliding;
        button.setPressed(isSliding);
    }

    /**
     * The button is shown.
     */
    public void show() {
        isShown = true;
    }

    /**
     * The button is hidden; it no longer slides.
     */
    public void hide() {
        isShown = false;
        isSliding = false;
        isVoiceIconShown = false;
    }

    /**
     * Hides the voice capture icon beside the button.
     */
    public void hideOpmVoiceIcon() {
        isVoiceIconShown = false;
    }

    public boolean isSliding() {
        return isSliding;
    }

    public boolean isVoiceIconShown() {
        return isVoiceIconShown;
    }
}
