/*
 * Holds the bindable state of a toggle image button: whether it is on, its switch type, its alpha
 * and the image resources. Its default click listener may be blocked by a filter or by the
 * ClickCallBack veto. Otherwise it flips isOn, sets switchType to ON or OFF, and then reports the
 * new state to the callback. Static binding adapters turn either a two-entry resource array or a
 * single resource plus the on flag into the ImageView's image and tint. setSwitchType writes
 * visibility into the shared layout info for this view's label rather than into its own field.
 */
package com.hihonor.camera2.ui.data;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;

/**
 * Use for button databinding which has on/off icons
 *
 */
public class ImageButtonData {
    private static final String TAG = ImageButtonData.class.getSimpleName();

    /**
     * Starts at 0, because the constructor reads buttonOnResource before any setter can change it;
     * it only changes through setCurrentResource.
     */
    private ObservableField<Integer> currentResource;

    private int[] buttonResources;

    private int buttonOnResource;

    private int buttonOffResource;

    private ViewLabel viewLabel;

    private ObservableField<SwitchType> switchType = new ObservableField<>(SwitchType.GONE);

    private ObservableField<Boolean> isOn = new ObservableField<>(Boolean.FALSE);

    private ClickCallBack clickCallBack;

    private ObservableField<Float> alpha;

    /**
     * When true, setSwitchType always hides the action, whatever type is passed.
     */
    private boolean isForcedHiding = false;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checks run in order: the label filter, then the callback veto; either one stops the
            // click before any state changes.
            if (isNeedFilter()) {
                Logger.i(TAG, "onClick: UiMark is isNeedFilter");
                return;
            }
            if (clickCallBack != null) {
                if (!clickCallBack.onCheckClick(view)) {
                    Logger.i(TAG, "onClick: not allow click");
                    return;
                }
            }
            // A null isOn counts as off, so the first click on an unset value turns the button on.
            if (Boolean.TRUE.equals(isOn.get())) {
                isOn.set(Boolean.FALSE);
                switchType.set(SwitchType.OFF);
            } else {
                isOn.set(Boolean.TRUE);
                switchType.set(SwitchType.ON);
            }
            // The callback sees the state after the toggle, for example true when the button was
            // off before the click.
            if (clickCallBack != null) {
                clickCallBack.onClickCallBack(isOn.get());
            }
            Logger.i(TAG, "UiMark " + "onClick:" + isOn.get());
        }
    };

    /**
     * Construction method for ButtonData
     *
     * @param viewLabel view label
     */
    public ImageButtonData(ViewLabel viewLabel) {
        currentResource = new ObservableField<>(buttonOnResource);
        alpha = new ObservableField<>(1.0f);
        this.viewLabel = viewLabel;
    }

    private boolean isNeedFilter() {
        // Only the split-screen and the two switch-screen labels are blocked, and only while the
        // dynamic engine reports that it is running; all other labels pass.
        switch (viewLabel) {
            case SPLIT_SCREEN:
            case SWITCH_SCREEN_HORIZONTAL:
            case SWITCH_SCREEN_VERTICAL:
                if (DynamicEngine.getInstance().isDynamicRunning()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @BindingAdapter({"imageResources", "isOn"})
    public static void setButton(ImageView imageView, int[] imageResources, boolean isOn) {
        if (imageResources == null) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setImageResource(isOn ? imageResources[1] : imageResources[0]);
    }

    @BindingAdapter({"image", "isOn"})
    public static void setImage(ImageView imageView, int imageResource, boolean isOn) {
        Logger.i(TAG, "UiMark "
                + " +  imageView:"
                + imageView
                + " imageResource:"
                + imageResource);
        // Resource id 0 means there is no image, so the view is hidden instead of being loaded.
        if (imageResource == 0) {
            imageView.setVisibility(View.GONE);
            return;
        }
        // Set the image icon
        imageView.setImageResource(imageResource);
        // Set the image icon color
        int colorRes = R.color.switcher_mode_text_normal_anti_supported;
        if (isOn) {
            colorRes = R.color.magic_camera_activated;
        }
        ColorStateList colorStateList =
                imageView.getResources().getColorStateList(colorRes, null);
        imageView.setImageTintList(colorStateList);
    }

    public ObservableField<Float> getAlpha() {
        return alpha;
    }

    public int getButtonOffResource() {
        return buttonOffResource;
    }

    public int getButtonOnResource() {
        return buttonOnResource;
    }

    public int[] getButtonResources() {
        return buttonResources;
    }

    public ClickCallBack getClickCallBack() {
        return clickCallBack;
    }

    public ObservableField<Integer> getCurrentResource() {
        return currentResource;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public ObservableField<SwitchType> getSwitchType() {
        return switchType;
    }

    public boolean isForcedHiding() {
        return isForcedHiding;
    }

    public ObservableField<Boolean> isOn() {
        return isOn;
    }

    public void setAlpha(float value) {
        alpha.set(value);
    }

    public ImageButtonData setButtonOffResource(int buttonOffResource) {
        this.buttonOffResource = buttonOffResource;
        return this;
    }

    public ImageButtonData setButtonOnResource(int buttonOnResource) {
        this.buttonOnResource = buttonOnResource;
        return this;
    }

    public ImageButtonData setButtonResources(int[] buttonResources) {
        this.buttonResources = buttonResources;
        return this;
    }

    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public ImageButtonData setCurrentResource(int currentResource) {
        this.currentResource.set(currentResource);
        return this;
    }

    public void setForcedHiding(boolean forcedHiding) {
        isForcedHiding = forcedHiding;
    }

    public void setOn(boolean on) {
        isOn.set(on);
    }

    /**
     * Replaces the whole default listener, including its filter, veto and toggle logic.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Unlike a click, turning off maps to GONE, not OFF. For example, setStatus(false) gives isOn
     * false and switchType GONE.
     */
    public void setStatus(boolean isOpen) {
        isOn.set(isOpen);
        switchType.set(isOpen ? SwitchType.ON : SwitchType.GONE);
    }

    public void setSwitchType(SwitchType switchType) {
        // Only views present in the Tah full stents layout info are updated
        if (!UiDataModel.getInstance()
                .getTahFullStentsUiData()
                .getViewLayoutInfoMap()
                .containsKey(viewLabel)) {
            return;
        }
        // The label is known to be in the map because of the check above.
        ViewLayoutInfo viewLayoutInfo =
                UiDataModel.getInstance()
                        .getTahFullStentsUiData()
                        .getViewLayoutInfoMap()
                        .get(viewLabel);
        // The action is hidden when forced hiding is set or the passed type is GONE; ON, OFF and
        // SHOW all make it visible.
        boolean isForcedShowing = isForcedHiding || (switchType == SwitchType.GONE);
        viewLayoutInfo.setActionVisible(isForcedShowing ? View.GONE : View.VISIBLE);
    }

    /**
     * State of switch
     */
    public enum SwitchType {
        /**
         * switch type
         */
        SHOW,
        /**
         * switch type
         */
        ON,
        /**
         * switch type
         */
        OFF,
        /**
         * switch type
         */
        GONE
    }

    /**
     * Callback
     */
    public interface ClickCallBack {
        /**
         * Called after click with the new state
         *
         * @param isOn The state of button
         */
        void onClickCallBack(boolean isOn);

        /**
         * Check whether it can be clicked
         *
         * @param view current view
         * @return true：can be clicked，false：can not be clicked
         */
        default boolean onCheckClick(View view) {
            return true;
        }
    }
}
