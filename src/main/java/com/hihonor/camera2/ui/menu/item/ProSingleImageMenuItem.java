/*
 * Menu item that shows one option as an icon with a title underneath, filled from a level-two
 * option configuration. initView posts work to initHandler that runs the base initialization and
 * then sets the title, icon and content description, but only for an OptionConfiguration. The icon
 * comes from the selected option and switches between its normal and selected image according to
 * the icon's activated state, which setChooseState sets. update posts updateRunnable to
 * updateHandler, and updateUi refreshes the icon and description before delegating to the base
 * update. Orientation changes rotate the image container when it is Rotatable.
 */
package com.hihonor.camera2.ui.menu.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.commonui.Rotatable;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import filterDirectory.LogMessageBuilder;

public class ProSingleImageMenuItem extends AbstractOptionView {
    private static final String TAG = "ProSingleImageMenuItem";

    /**
     * Normal horizontal text scale, restored before the title is measured again.
     */
    private static final float TEXT_SCALE_X = 1f;

    private static final float TEXT_SCALE_X_ABS_MIN = 0.001f;

    /**
     * Condensed scale used for titles wider than MAX_TEXT_SPACE.
     */
    private static final float TEXT_SCALE_X_LONG = 0.8f;

    /**
     * Same value as TEXT_SCALE_X_LONG, used to detect an already-condensed title with a float
     * tolerance of TEXT_SCALE_X_ABS_MIN.
     */
    private static final float TEXT_SCALE_X_ABS = 0.8f;

    private static final float PRESS_ALPHA = 0.5f;

    /**
     * Widest title in pixels that fits at normal scale, taken from the level-one item width
     * dimension.
     */
    private static final int MAX_TEXT_SPACE = AppUtil.getDimensionPixelSize(
        R.dimen.pro_menu_level1_item_width);

    protected ImageView icon;

    private TextView levelOneTextTitle;

    private View relativeLayoutImageView;

    public ProSingleImageMenuItem(Context context) {
        super(context);
    }

    @Override
    protected void createView() {
        View view = inflater.inflate(R.layout.pro_menu_item_single_image, this);
        if (view instanceof LinearLayout) {
            layoutMenuItem = (LinearLayout) view;
            icon = (ImageView) layoutMenuItem.findViewById(R.id.pro_simgle_image);
        }
        levelOneTextTitle = (TextView) findViewById(R.id.pro_single_text_title);
        relativeLayoutImageView = findViewById(R.id.level1_relative_layout_imageview);
        // Gives the title a semi-transparent dark shadow of radius 2 with no offset, so it stays
        // readable over varied backgrounds.
        levelOneTextTitle.setShadowLayer(2, 0, 0, 0x99000000);
    }

    @Override
    public void initView(final MenuConfiguration lvl1Configuration,
                         final MenuConfiguration lvl2Configuration) {
        HandlerThreadUtil.runOnHandlerUnique(initHandler, new Runnable() {
            @Override
            public void run() {
                ProSingleImageMenuItem.super.initView(
                    lvl1Configuration, lvl2Configuration);
                // Non-option configurations stop after base initialization, leaving the title,
                // icon and description untouched.
                if (!(lvl2Configuration instanceof OptionConfiguration)) {
                    return;
                }
                setTitle(lvl2Configuration.getTitle());
                setIcon(getIcon());
                updateContentDescription(lvl2Configuration);
                invalidate();
            }
        }, true);
    }

    private Drawable getIcon() {
        OptionConfiguration.Option config = level2Configuration.getSelectedOption();
        // Activated (chosen) items show the option's selected icon and others its plain title
        // icon, so icon activation must be set before this call.
        return icon.isActivated() ? config.getSelectedTitleIcon() : config.getTitleIcon();
    }

    // Condenses the title horizontally when it is too wide for the item.
    private void adjustTypefaceSpaceIfNeed(TextView icon, String title) {
        if (title == null) {
            return;
        }
        // Resets a previously condensed title to full scale so the measurement below uses unscaled
        // width. Otherwise a shorter new title would stay condensed.
        if (Math.abs(icon.getTextScaleX() - TEXT_SCALE_X_ABS) < TEXT_SCALE_X_ABS_MIN) {
            icon.setTextScaleX(TEXT_SCALE_X);
        }
        // The paint measures at the current scale, so a title measuring 150px against a 120px
        // limit is condensed to 0.8.
        if (icon.getPaint().measureText(title) > MAX_TEXT_SPACE) {
            icon.setTextScaleX(TEXT_SCALE_X_LONG);
        }
    }

    private void setTitle(String title) {
        adjustTypefaceSpaceIfNeed(levelOneTextTitle, title);
        levelOneTextTitle.setText(title);
    }

    private void updateContentDescription(MenuConfiguration menuConfiguration) {
        if (menuConfiguration instanceof OptionConfiguration) {
            OptionConfiguration.Option config = ((OptionConfiguration) menuConfiguration).getSelectedOption();
            layoutMenuItem.setContentDescription(config.getDesc());
            // Called after the base content description is replaced with the selected option's
            // description.
            updateSuffDescription();
        }
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = {"UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR"})
    private void setIcon(Drawable icon) {
        this.icon.setImageDrawable(icon);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = {"UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR"})
    @Override
    public void setChooseState(boolean isSelected) {
        // Activation is set first because getIcon reads it to pick the selected or plain image.
        icon.setActivated(isSelected);
        levelOneTextTitle.setTextColor(getTextColor(isSelected));
        setIcon(getIcon());
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Dims only the title while pressed, and any unpressed state restores full opacity.
        levelOneTextTitle.setAlpha(pressed ? PRESS_ALPHA : 1f);
    }

    @Override
    public void setViewLayout(@NonNull GlobalChangeEvent.OrientationChanged orientation) {
        super.setViewLayout(orientation);
        // An orientation value of -1 carries no angle, so the base layout is applied but nothing
        // is rotated.
        if (orientation.getOrientationChanged() == -1) {
            return;
        }
        if (relativeLayoutImageView instanceof Rotatable) {
            int toDegrees = orientation.getOrientationChanged();
            ((Rotatable) relativeLayoutImageView).setOrientation(toDegrees, !orientation.isProducedByRegisterCall());
            invalidate();
        }
    }

    @Override
    public void update() {
        // Passing false here, unlike initView's true, is the only difference in how the shared
        // helper is called.
        HandlerThreadUtil.runOnHandlerUnique(updateHandler, updateRunnable, false);
    }

    @Override
    void updateUi() {
        if (level2Configuration == null) {
            return;
        }
        // Failures while resolving the selected option's icon or description are logged instead of
        // thrown, and the base update still runs afterwards.
        try {
            setIcon(getIcon());
            updateContentDescription(level2Configuration);
        } catch (Exception e) {
            Logger.e(TAG, LogMessageBuilder.create("icon index is invalid:")
                .append(CameraUtil.getExceptionMessage(e)).toString());
        }
        super.update();
    }
}
