/*
 * Lays out the front panorama help screen: three help items, each a title with an image, stacked
 * from a fixed top margin, and a button placed once at the bottom of the 4:3 preview area. Item
 * setup runs when inflation finishes; the button position waits for the first onLayout, when its
 * height is known, and is then frozen by isButtonParamsSet.
 */
package com.hihonor.camera2.mode.panorama.ui.front;

import com.hihonor.camera.R;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * help component
 */
public class FrontPanoramaHelpComponent extends RelativeLayout {
    private static final String TAG = "OSGI_NCAM_"
            + FrontPanoramaHelpComponent.class.getSimpleName();

    private static final int MARGIN_TOP = 40;

    private static final int INVALID_ITEM_ID = -1;

    private static final int PREVIEW_MARGIN_TOP_VALUE = 36;

    /**
     * Evaluated once when the class loads: 0 on landscape products, otherwise 36 dp converted to
     * pixels.
     */
    private static final int PREVIEW_MARGIN_TOP = CustomConfigurationUtil.isLandScapeProduct() ? 0
            : AppUtil.dpToPixel(PREVIEW_MARGIN_TOP_VALUE);

    private PanoramaModeContextInterface panoramaModeContext;

    private Button button;

    private CheckBox checkBox;

    private TextView textView;

    private Typeface typeface;

    /**
     * Set after the first onLayout so the button margin is computed only once; later layouts keep
     * it even if the screen size changes.
     */
    private boolean isButtonParamsSet = false;

    public FrontPanoramaHelpComponent(Context context) {
        super(context);
    }

    public FrontPanoramaHelpComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initializeFrontPanoramaHelpItem(int itemId, int titleId, int descId,
            int aboveItemId) {
        //add item
        View item = findViewById(itemId);
        // Each item layout must contain children with these title and image ids, or the setText
        // and setImageResource calls fail on null.
        TextView frontPanoramaHelpItemTitle = item.findViewById(R.id.front_panorama_help_item_title);
        frontPanoramaHelpItemTitle.setText(titleId);
        ImageView frontPanoramaHelpItemDesc = item.findViewById(R.id.front_panorama_help_item_desc);
        frontPanoramaHelpItemDesc.setImageResource(descId);

        ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
        // Margins and rules are applied only when the item sits in a RelativeLayout; otherwise
        // only the text and image are set.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) layoutParams;
            // INVALID_ITEM_ID marks the first item, which gets a 40 dp top margin; every other
            // item is placed BELOW the item named by aboveItemId.
            if (aboveItemId == INVALID_ITEM_ID) {
                itemParams.setMargins(itemParams.getMarginStart(), AppUtil.dpToPixel(MARGIN_TOP),
                        itemParams.getMarginEnd(), 0);
            } else {
                itemParams.addRule(BELOW, aboveItemId);
            }
            item.setLayoutParams(itemParams);
        }
    }

    private void initializeFrontPanoramaHelpView() {
        button = findViewById(R.id.front_panorama_help_button);
        checkBox = findViewById(R.id.front_panorama_help_cb);
        textView = findViewById(R.id.front_panorama_help_cb_texts);

        // Order matters: each call after the first names the item set up before it, giving start,
        // second, third from top to bottom.
        initializeFrontPanoramaHelpItem(R.id.front_panorama_help_item_start,
                R.string.front_panorama_initial_hint, R.drawable.front_panorama_0000,
                INVALID_ITEM_ID);
        initializeFrontPanoramaHelpItem(R.id.front_panorama_help_item_second,
                R.string.front_panorama_help_second, R.drawable.front_panorama_0001,
                R.id.front_panorama_help_item_start);
        initializeFrontPanoramaHelpItem(R.id.front_panorama_help_item_third,
                R.string.front_panorama_help_third, R.drawable.front_panorama_0002,
                R.id.front_panorama_help_item_second);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initializeFrontPanoramaHelpView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // not do layout repeat
        if (isButtonParamsSet) {
            return;
        }
        // Read after super.onLayout, when the button has been measured and laid out.
        int buttonHeight = button.getHeight();
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            // E.g. screen width 1080 gives 1080*4/3 = 1440 px of preview; the margin adds
            // PREVIEW_MARGIN_TOP and subtracts the bottom margin dimen and the button height, so
            // the button's bottom edge sits that margin above the preview's end. Multiplying
            // before dividing keeps integer precision until the final truncation.
            RelativeLayout.LayoutParams buttonParams =
                    (RelativeLayout.LayoutParams) button.getLayoutParams();
            // place the button at the bottom of the 4:3 preview area
            buttonParams.topMargin = PREVIEW_MARGIN_TOP
                    + AppUtil.getScreenWidth() * 4 / 3
                    - getContext().getResources()
                    .getDimensionPixelSize(R.dimen.front_panorama_help_margin_bottom)
                    - buttonHeight;
            // setLayoutParams requests another layout pass; the flag set below makes that pass
            // return early instead of recomputing the margin.
            button.setLayoutParams(buttonParams);
        }
        isButtonParamsSet = true;
    }

    /**
     * setContext
     *
     * @param panoramaModeContext panoramaModeContext
     */
    public void setContext(PanoramaModeContextInterface panoramaModeContext) {
        this.panoramaModeContext = panoramaModeContext;
    }
}
