/*
 * Keeps a LinearLayout in the more-menu turned to match the device orientation, and on landscape
 * products also resizes and moves it. An inner receiver is subscribed to the event bus while the
 * view is attached. On attach it first gets the orientation event read from the bus, so the view
 * starts in the right state. Each valid angle goes to one of two layout updaters, chosen by the
 * type set through setType, which read the sizes given to setViewSize. The angle then goes to a
 * RotateHelper built around this view's setRotation.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * rotated View
 *
 */
public class MoreMenuRotateLinearLayout extends LinearLayout {
    /**
     * pad view rotation type
     *
     */
    public enum PadType {
        /**
         * pad view background
         */
        PAD_BACKGROUND,
        /**
         * pad view
         */
        PAD_VIEW
    }

    private static final String TAG = "MoreMenuRotateLinearLayout";

    /**
     * One receiver instance, so the object registered on attach is the same one unregistered on
     * detach.
     */
    private BusReceiver busReceiver = new BusReceiver();
    /**
     * True while busReceiver is registered; it keeps register and unregister paired across
     * repeated attach and detach.
     */
    private boolean isBusRegistered;

    /**
     * Gets the orientation angle from the bus receiver and applies it through this view's
     * setRotation callback.
     */
    private RotateHelper rotateHelper = new RotateHelper(this::setRotation);

    /**
     * Sizes for the two pad layouts, all zero until setViewSize is called; the 90 and 270 cases
     * swap the vertical pair into width and height.
     */
    private int mVerWidth;
    private int mVerHeight;
    private int mHorWidth;
    private int mHorHeight;
    /**
     * Selects which layout updater runs; null means only the rotation is applied.
     */
    private PadType mType;

    /**
     * Constructor
     *
     * @param context context
     */
    public MoreMenuRotateLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public MoreMenuRotateLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr default style attribute
     */
    public MoreMenuRotateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * For 0 and 180 the background panel takes the horizontal size; for 90 and 270 it takes the
     * vertical size with width and height swapped. It is aligned right for 0 and 90 and left for
     * 180 and 270. Any other angle keeps gravity and size but still clears the margins. The cast
     * expects the parent to supply LinearLayout.LayoutParams.
     */
    private void updateLayoutForPadBackground(int orientation) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        int gravity = layoutParams.gravity;
        switch (orientation) {
            case 0:
                gravity = Gravity.RIGHT;
                layoutParams.width = mHorWidth;
                layoutParams.height = mHorHeight;
                break;
            case 90:
                gravity = Gravity.RIGHT;
                layoutParams.width = mVerHeight;
                layoutParams.height = mVerWidth;
                break;
            case 180:
                gravity = Gravity.LEFT;
                layoutParams.width = mHorWidth;
                layoutParams.height = mHorHeight;
                break;
            case 270:
                gravity = Gravity.LEFT;
                layoutParams.width = mVerHeight;
                layoutParams.height = mVerWidth;
                break;
            default:
                break;
        }
        layoutParams.gravity = gravity;
        layoutParams.setMargins(0, 0, 0, 0);

        // Setting the params back makes the view request a new layout with the changed values.
        setLayoutParams(layoutParams);
    }

    /**
     * Sizes the pad view so it stays clear of the indicator bar. For 0 and 180 the width shrinks
     * by startWidth, the part of the main view past the indicator bar's left edge, and that gap
     * becomes the right or left margin. For 90 and 270 the height shrinks by the indicator bar's
     * bottom at 90, and the view is offset by half the difference of height and width. Other
     * angles leave size and margins unchanged.
     */
    private void updateLayoutForPadView(int orientation) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        int margeTop = 0;
        int marginBottom = 0;
        int gravity = layoutParams.gravity;
        switch (orientation) {
            case 0: {
                // Example: mainViewWidth 2560 and indicator left 2400 give startWidth 160, so the
                // width is mHorWidth minus 160 and the right margin is 160.
                int startWidth = BaseUiModel.from(getContext()).getUiInfo().get().mainViewWidth
                        - BaseUiModel.from(getContext()).getContainerRect(Location.INDICATOR_BAR, 0).left;
                gravity = Gravity.RIGHT;
                layoutParams.width = mHorWidth - startWidth;
                layoutParams.height = mHorHeight;
                margeTop = 0;
                marginBottom = 0;
                layoutParams.setMargins(margeTop, marginBottom, startWidth, marginBottom);
            }
                break;
            case 90: {
                gravity = Gravity.RIGHT;
                layoutParams.width = mVerHeight;
                layoutParams.height = mVerWidth - (BaseUiModel.from(getContext())
                        .getContainerRect(Location.INDICATOR_BAR, 90).bottom);
                margeTop = (BaseUiModel.from(getContext())
                        .getContainerRect(Location.INDICATOR_BAR, 90).bottom);
                marginBottom = 0;
                // Example: mVerWidth 1200, indicator bottom 200 and mVerHeight 400 give height
                // 1000 and startWidth 500 - 200 = 300, set as a right margin of -300.
                int startWidth = layoutParams.height / 2 - layoutParams.width / 2;
                layoutParams.setMargins(0, margeTop, -startWidth, marginBottom);
            }
                break;
            case 180: {
                int startWidth = BaseUiModel.from(getContext()).getUiInfo().get().mainViewWidth
                        - BaseUiModel.from(getContext()).getContainerRect(Location.INDICATOR_BAR, 0).left;
                gravity = Gravity.LEFT;
                layoutParams.width = mHorWidth - startWidth;
                layoutParams.height = mHorHeight;
                marginBottom = 0;
                margeTop = startWidth;
                layoutParams.setMargins(margeTop, marginBottom, marginBottom, marginBottom);
            }
                break;
            case 270: {
                gravity = Gravity.LEFT;
                layoutParams.width = mVerHeight;
                layoutParams.height = mVerWidth - (BaseUiModel.from(getContext())
                        .getContainerRect(Location.INDICATOR_BAR, 90).bottom);
                int startWidth = layoutParams.height / 2 - layoutParams.width / 2;
                marginBottom = (BaseUiModel.from(getContext())
                        .getContainerRect(Location.INDICATOR_BAR, 90).bottom);
                margeTop = -startWidth;
                // The indicator bar bottom goes to the bottom margin and the negative offset to
                // the left margin, mirroring the 90 case.
                layoutParams.setMargins(margeTop, 0, 0, marginBottom);
            }
                break;
            default:
                break;
        }
        layoutParams.gravity = gravity;
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters only when the attach step registered the receiver.
        if (!isBusRegistered) {
            return;
        }
        Bus bus = ActivityUtil.getBus(getContext());
        if (bus != null) {
            bus.unregister(busReceiver);
            isBusRegistered = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the bus's current orientation event before registering, so layout and rotation
        // are set even if no new event arrives; nothing happens when no bus is found.
        if (isBusRegistered) {
            return;
        }
        Bus bus = ActivityUtil.getBus(getContext());
        if (bus != null) {
            isBusRegistered = true;
            busReceiver.onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            bus.register(busReceiver);
        }
    }

    /**
     * Stores the portrait and landscape sizes that the pad layout updaters read; if it has not
     * been called, they size the view from zeros.
     */
    public void setViewSize(int verWidth, int verHeight, int horWidth, int horHeight) {
        mVerWidth = verWidth;
        mVerHeight = verHeight;
        mHorWidth = horWidth;
        mHorHeight = horHeight;
    }

    public void setType(PadType type) {
        mType = type;
    }

    /**
     * Bus subscriber that, for valid angles, updates the pad layout on landscape products and then
     * rotates the view.
     */
    private class BusReceiver {
        @Subscribe(sticky = false)
        public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
            // -1 marks an event without an orientation, so neither layout nor rotation changes.
            if (event.getOrientationChanged() == -1) {
                return;
            }
            int rotation = event.getOrientationChanged();
            Logger.d(TAG, "onOrientationChanged orientation=" + rotation + " vertical=" + mVerWidth + "*" + mVerHeight
                    + " horizontal=" + mHorWidth + "*" + mHorHeight + " type=" + mType + " rotateHelper="
                    + rotateHelper);

            // Layout changes run only on landscape products; the rotation below is applied on
            // every product.
            if (CustomConfigurationUtil.isLandScapeProduct()) {
                if (mType == PadType.PAD_BACKGROUND) {
                    updateLayoutForPadBackground(rotation);
                }

                if (mType == PadType.PAD_VIEW) {
                    updateLayoutForPadView(rotation);
                }
            }

            if (rotateHelper != null) {
                rotateHelper.setRotation(rotation, false);
            }
        }
    }

}
