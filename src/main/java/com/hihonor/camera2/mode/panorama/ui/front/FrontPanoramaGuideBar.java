/*
 * Shows the front panorama guide image, the direction arrow animation and an orientation-dependent
 * hint, driven by change notifications from the mode's FrontPanoramaParameter. init stores the
 * mode context, creates the AnimationProcessor and registers this view as a listener; destroy
 * unregisters it. Each notification is posted to the UI thread, where the guide bitmap is
 * refreshed, the arrows are started or cleared, and the key decides whether the hint is refreshed
 * or the bar hidden or shown. In portrait the hint is drawn inline; in landscape it goes to the
 * tip service.
 */
package com.hihonor.camera2.mode.panorama.ui.front;

import com.hihonor.camera.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.ParameterChangedListener;
import com.hihonor.camera2.mode.panorama.front.FrontPanoramaHelpState;
import com.hihonor.camera2.mode.panorama.front.FrontPanoramaParameter;

/**
 * GuideBar
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
public class FrontPanoramaGuideBar extends RelativeLayout implements ParameterChangedListener {
    private static final String TAG = "OSGI_NCAM_" + FrontPanoramaGuideBar.class.getSimpleName();
    private PanoramaModeContextInterface panoramaModeContext;

    private AnimationProcessor animationProcessor;

    private LinearLayout directLinearLayout;

    private ImageView guideBarImage;

    private TextView hintTextView;

    private ImageView leftArrow;

    private ImageView rightArrow;

    public FrontPanoramaGuideBar(Context context) {
        super(context);
    }

    public FrontPanoramaGuideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isScreenPortrait() {
        // orientation is given in degrees
        return panoramaModeContext.getOrientation() == 0
                || panoramaModeContext.getOrientation() == 180;
    }

    /**
     * Pads the top by the margin DevkitUiUtil reports for the 4:3 preview area, so the bar's
     * content starts at that offset.
     */
    private void updateFrontGuideBarLayout() {
        int screenHeightWithout43Preview = DevkitUiUtil.getValidAreaMarginIn4To3Preview(getContext());
        this.setPadding(0, screenHeightWithout43Preview, 0, 0);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
    private void updateHintText() {
        // Without a tip service the inline hint is hidden too, so neither orientation shows any
        // hint.
        if (panoramaModeContext.getTipService() == null) {
            hintTextView.setVisibility(INVISIBLE);
            return;
        }
        // While the help state is active the hint stays hidden in any orientation.
        if (panoramaModeContext.getCurrentState() instanceof FrontPanoramaHelpState) {
            hintTextView.setVisibility(INVISIBLE);
            return;
        }
        if (isScreenPortrait()) {
            //使用默认文本，使屏幕变竖时能及时显示文本
            hintTextView.setText(R.string.front_panorama_initial_hint);
            FrontPanoramaParameter parameter = panoramaModeContext.getFrontPanoramaParameter();
            // A hint id of 0 means no hint was chosen; the text then stays hidden even though the
            // default text was just set.
            if (parameter.getHintId() != 0) {
                hintTextView.setText(parameter.getHintId());
                hintTextView.setContentDescription(getResources().getString(parameter.getHintId()));
                hintTextView.setVisibility(VISIBLE);
                // Rotation follows the orientation in degrees, so at 180 the text is turned half a
                // turn.
                hintTextView.setRotation(panoramaModeContext.getOrientation());
            } else {
                Logger.e(TAG, "getHintId() == 0");
                hintTextView.setVisibility(INVISIBLE);
            }
            if (panoramaModeContext.getTipService() != null) {
                // The landing hint string comes from the plugin context's resources; the same
                // string is passed to hide it here and to show it in landscape.
                panoramaModeContext.getTipService().hideHint(((Context) panoramaModeContext.getPluginContext())
                        .getString(R.string.front_panorama_landing_hint));
            }
        } else {
            hintTextView.setVisibility(INVISIBLE);
            if (panoramaModeContext.getTipService() != null) {
                Logger.d(TAG, "showHint");
                panoramaModeContext.getTipService()
                        .showHint(((Context) panoramaModeContext.getPluginContext())
                                .getString(R.string.front_panorama_landing_hint));
            }
        }
    }

    /**
     * destroy
     */
    public void destroy() {
        // Pairs with the registration in init; without it the parameter keeps notifying this view.
        panoramaModeContext.getFrontPanoramaParameter().removeParameterChangedListener(this);
    }

    /**
     * hide
     */
    public void hide() {
        Logger.d(TAG, "hide()");
        if (guideBarImage != null) {
            // Dropping the bitmap and stopping the arrows before GONE means a later show starts
            // without stale content.
            guideBarImage.setImageBitmap(null);
        }
        if (animationProcessor != null) {
            animationProcessor.hideAnimation();
        }
        setVisibility(GONE);
    }

    /**
     * init
     * @Param panoramaModeContext panoramaModeContext
     */
    public void init(PanoramaModeContextInterface panoramaModeContext) {
        // A null context leaves no AnimationProcessor and no listener registration; hide and show
        // check the processor for null for this case.
        if (panoramaModeContext == null) {
            this.panoramaModeContext = null;
            return;
        }
        this.panoramaModeContext = panoramaModeContext;
        animationProcessor = new AnimationProcessor(panoramaModeContext);
        panoramaModeContext.getFrontPanoramaParameter().addParameterChangedListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        guideBarImage = findViewById(R.id.front_panorama_guide_bar_image);
        hintTextView = findViewById(R.id.front_panorama_guide_bar_hint);
        // Starts invisible until updateHintText decides, on focus or a parameter change, whether
        // to show it.
        hintTextView.setVisibility(View.INVISIBLE);
        directLinearLayout = findViewById(R.id.directt_linearLayout);
        rightArrow = findViewById(R.id.right_arrow);
        leftArrow = findViewById(R.id.left_arrow);
    }

    @Override
    public void onParameterChanged(Class parameterClass, @Nullable String key) {
        // Notifications may come from any thread, so the work is posted to this view's UI queue
        // and runs later in arrival order.
        post(new Runnable() {
            @Override
            public void run() {
                if (FrontPanoramaParameter.class.equals(parameterClass)) {
                    FrontPanoramaParameter parameter = panoramaModeContext
                            .getFrontPanoramaParameter();
                    Bitmap bitmap = parameter.getGuideBarImage();

                    guideBarImage.setImageBitmap(bitmap);
                    // Only the animation key touches the arrows; other FrontPanoramaParameter keys
                    // just refresh the image and hint.
                    if ("animation_parameter".equals(key)) {
                        if (!parameter.getNeedShowAnimation()) {
                            animationProcessor.clearCurrentAnimation();
                        } else {
                            animationProcessor.startAnimation(parameter.getAnimationInfo(),
                                    directLinearLayout, leftArrow, rightArrow);
                        }
                    }
                    updateHintText();
                }
                // These key checks run for any parameter class, including null, so the
                // window_focus_lost_parameter sent below matches none of them and does nothing
                // here.
                if ("screen_orientation_parameter".equals(key)) {
                    updateHintText();
                } else if ("clean_parameter".equals(key)) {
                    hide();
                } else if ("show_Parameter".equals(key)) {
                    show();
                    updateHintText();
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger.d(TAG, "onWindowFocusChanged hasWindowFocus == " + hasWindowFocus);
        boolean windowFocus = hasWindowFocus;
        if (windowFocus) {
            Logger.d(TAG, "updateHintText hasWindowFocus");
            updateHintText();
        } else {
            if (hintTextView != null) {
                hintTextView.setVisibility(INVISIBLE);
            }
            // Requires init with a non-null context before focus is lost; the null class tells
            // listeners this is not a FrontPanoramaParameter change.
            panoramaModeContext.getFrontPanoramaParameter()
                    .notifyParameterChanged(null, "window_focus_lost_parameter");
        }
    }

    /**
     * show
     */
    public void show() {
        // Clears any previous guide image and arrow animation before becoming visible; the next
        // parameter change supplies the new image.
        updateFrontGuideBarLayout();
        Logger.d(TAG, "show()");
        if (guideBarImage != null) {
            guideBarImage.setImageBitmap(null);
        }
        if (animationProcessor != null) {
            animationProcessor.hideAnimation();
        }
        setVisibility(VISIBLE);
    }
}
