package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An anti-colour image view with an enabled and a disabled look: while its filter is on, a
 * disabled view draws its image at the disable alpha and an enabled one at full alpha.
 */
public class TwoStateImageView extends AntiColorImageView {
    private static final int ENABLED_ALPHA_VALUE = 255;

    /**
     * 102 of 255 is 0.4, the alpha of a disabled button.
     */
    private static final int DEFAULT_DISABLED_ALPHA_VALUE = 102;

    private boolean isFilterEnabled = true;

    public TwoStateImageView(Context context) {
        super(context);
    }

    public TwoStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoStateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TwoStateImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * The image alpha of the disabled state, from 0 to 255.
     *
     * @return the alpha
     */
    protected int getDisableAlphaValue() {
        return DEFAULT_DISABLED_ALPHA_VALUE;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (isFilterEnabled) {
            setImageAlpha(enabled ? ENABLED_ALPHA_VALUE : getDisableAlphaValue());
        }
    }

    /**
     * Switches the disabled look on or off; while it is off, enabling changes no alpha.
     *
     * @param enabled true to apply the alpha on enable changes
     */
    public void enableFilter(boolean enabled) {
        isFilterEnabled = enabled;
    }
}
