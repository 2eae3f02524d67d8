/*
 * Checks that an arrow animation still starts after a request made in landscape was hidden. The
 * mode context is a proxy whose getOrientation returns the test's orientation field, so changing
 * that field between calls switches the processor between landscape and portrait.
 */
package com.hihonor.camera2.mode.panorama.ui.front;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnimationProcessorTest {
    /**
     * Read on each getOrientation call; the test uses 90 for landscape and 0 for portrait.
     */
    private int orientation;

    @Test
    public void anArrowAnimatesAfterALandscapeRequestWasHidden() {
        Context context = RuntimeEnvironment.getApplication();
        PanoramaModeContextInterface modeContext = (PanoramaModeContextInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {PanoramaModeContextInterface.class},
                (proxy, method, args) -> "getOrientation".equals(method.getName()) ? orientation : null);
        AnimationProcessor processor = new AnimationProcessor(modeContext);
        LinearLayout layout = new LinearLayout(context);
        ImageView leftArrow = new ImageView(context);
        ImageView rightArrow = new ImageView(context);

        // In landscape no arrow is animated; the guide bar then hides the animation.
        orientation = 90;
        // The same AnimationInfo(true, 0.5f) is used for both starts, so only the orientation
        // differs.
        processor.startAnimation(new AnimationInfo(true, 0.5f), layout, leftArrow, rightArrow);
        processor.hideAnimation();

        // Back in portrait the next request animates the left arrow.
        orientation = 0;
        processor.startAnimation(new AnimationInfo(true, 0.5f), layout, leftArrow, rightArrow);
        // A non-null animation on the left arrow shows that the hidden landscape request did not
        // block the portrait one.
        assertNotNull(leftArrow.getAnimation());
    }
}
