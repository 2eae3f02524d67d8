/*
 * A level-one pro menu item showing a title and the current value of a level-two configuration.
 * initView posts the setup to initHandler: base initialization, the title, text shadows, the value
 * font and the content description. update posts the shared updateRunnable; updateUi formats the
 * remark according to the title, then refreshes the text and description. An "EV" title also
 * assigns a fixed view id and registers a one-shot layout listener that can trigger a guidance
 * bubble.
 */
package com.hihonor.camera2.ui.menu.item;

import service.ProMenuServiceImpl;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ProMenuService;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.commonui.Rotatable;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.StringUtil;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;

import java.util.Locale;

/**
 * ProDoubleTextMenuItem
 *
 */
public class ProDoubleTextMenuItem extends AbstractOptionView {

    /**
     * This is a pixel width read once when the class loads. Longer text is condensed horizontally.
     */
    private static final int MAX_TEXT_SPACE = AppUtil.getDimensionPixelSize(R.dimen.pro_menu_level1_item_width);

    private static final String TAG = ProDoubleTextMenuItem.class.getSimpleName();

    /**
     * A remark equal to this is shown untranslated. In descriptions the marker is replaced by the
     * remark.
     */
    private static final String DESCRIPTION_AUTO = "AUTO";

    private static final String EV_VALUE_ZERO = "0";

    private static final float ALPHA_PRESSED = 0.5f;

    private static final float ALPHA_NOT_PRESSED = 1.0f;

    private static final float TEXT_SCALE_X_ABS = 0.8f;
    /**
     * This is the tolerance used when comparing float scales, because exact equality is
     * unreliable.
     */
    private static final float TEXT_SCALE_X_ABS_MIN = 0.001f;
    private static final float TEXT_SCALE_X_LONG = 0.8f;
    private static final float TEXT_SCALE_X = 1.0f;

    protected TextView tvTitle;
    protected TextView tvValue;
    /**
     * This is the container that gets rotated on orientation changes.
     */
    private View textViewelativeLayout;

    /**
     * constructor
     *
     * @param context context
     */
    public ProDoubleTextMenuItem(Context context) {
        super(context);
    }

    /**
     * First restores full width if an earlier call left the text condensed at 0.8, so the next
     * measurement is not taken on already-shrunk text. It then condenses only if the new text is
     * too wide. Example: 120 px against a 100 px limit gives a scale of 0.8.
     */
    private void adjustTypefaceSpaceIfNeed(TextView tv, String afterText) {

        // Null text leaves the current scale as it is.
        if (afterText == null) {
            return;
        }
        if (Math.abs(tv.getTextScaleX() - TEXT_SCALE_X_ABS) < TEXT_SCALE_X_ABS_MIN) {
            tv.setTextScaleX(TEXT_SCALE_X);
        }

        if (tv.getPaint().measureText(afterText) > MAX_TEXT_SPACE) {
            tv.setTextScaleX(TEXT_SCALE_X_LONG);
        }
    }

    private void dealEvGuidance() {
        // The listener fires on the next global layout and then removes itself, so each call
        // checks only once. Every call adds a fresh listener.
        this.layoutMenuItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The value defaults to "off" when unset. Any value other than "on" asks the
                // service to show the bubble text.
                String guidanceStatus = PreferencesUtil.readString("persist_never_restore", "pro_photo_guidance",
                        "off");
                if (!guidanceStatus.equals("on")) {
                    Object bubbleService = ActivityUtil.getCameraEnvironment(getContext())
                            .get(PlatformService.class).getService(ProMenuService.class);
                    // The cast happens only when the service is a ProMenuServiceImpl, so null or
                    // other service types are skipped.
                    if (bubbleService instanceof ProMenuServiceImpl) {
                        ((ProMenuServiceImpl) bubbleService).onNotifyShowBubbleText();
                    }
                }
                layoutMenuItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Draws a blur of radius 2 with no offset, behind the text.
     */
    private void setShadow(TextView textView) {
        // 0x99000000 is black at 60% opacity
        textView.setShadowLayer(2f, 0, 0, 0x99000000);
    }

    private void setTitle(String text) {
        adjustTypefaceSpaceIfNeed(tvTitle, text);
        tvTitle.setText(text);
        // Only an exact "EV" title gets the fixed id and the guidance check.
        if ("EV".equals(text)) {
            layoutMenuItem.setId(R.id.prophoto_menu_item_title);
            dealEvGuidance();
        }
    }

    /**
     * Configurations that are not OptionConfiguration are left untouched.
     */
    private void updateContentDescription(MenuConfiguration level2Configuration) {
        if (!(level2Configuration instanceof OptionConfiguration)) {
            return;
        }
        String des;
        OptionConfiguration configuration = (OptionConfiguration) level2Configuration;
        // A selected option is assumed to exist.
        des = configuration.getSelectedOption().getDesc();
        // An empty description clears the accessibility text and skips updateSuffDescription.
        if (StringUtil.isEmptyString(des)) {
            this.layoutMenuItem.setContentDescription(null);
            return;
        }
        // Every occurrence is replaced. For example, "AUTO ISO" with a remark of "800" becomes
        // "800 ISO".
        if (des.contains(DESCRIPTION_AUTO)) {
            String remark = configuration.getRemark();
            this.layoutMenuItem.setContentDescription(des.replace(DESCRIPTION_AUTO, remark));
        } else {
            this.layoutMenuItem.setContentDescription(des);
        }
        this.updateSuffDescription();
    }

    @Override
    protected void createView() {
        this.layoutMenuItem = (LinearLayout) this.inflater.inflate(R.layout.pro_menu_item_double_text, this);
        this.tvTitle = this.layoutMenuItem.findViewById(R.id.pro_double_text_title);
        this.tvValue = this.layoutMenuItem.findViewById(R.id.pro_double_text_value);
        textViewelativeLayout = this.findViewById(R.id.level1_relative_layout_textview);
    }

    @Override
    public void initView(MenuConfiguration lvl1Configuration, MenuConfiguration lvl2Configuration) {
        // The configurations are captured by the runnable and applied on initHandler, not inline.
        HandlerThreadUtil.runOnHandlerUnique(initHandler, new Runnable() {
            @Override
            public void run() {
                // Base initialization runs first. Then come the title, shadows, font and
                // description, and invalidate runs last so the redraw uses all of them.
                ProDoubleTextMenuItem.super.initView(lvl1Configuration, lvl2Configuration);
                setTitle(lvl2Configuration.getTitle());
                setShadow(tvTitle);
                setShadow(tvValue);
                tvValue.setTypeface(FontProvider.getValueTypeface());
                updateContentDescription(lvl2Configuration);
                invalidate();
            }
        }, true);
    }

    @Override
    public void setChooseState(boolean isChoose) {
        // Title and value always share one color, chosen by the selection state.
        int color = getTextColor(isChoose);
        tvValue.setTextColor(color);
        tvTitle.setTextColor(color);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Pressing dims both texts to half opacity. Releasing restores them fully.
        tvTitle.setAlpha(pressed ? ALPHA_PRESSED : ALPHA_NOT_PRESSED);
        tvValue.setAlpha(pressed ? ALPHA_PRESSED : ALPHA_NOT_PRESSED);
    }

    @Override
    public void setViewLayout(@NonNull GlobalChangeEvent.OrientationChanged orientationEvent) {
        super.setViewLayout(orientationEvent);
        int targetOrientation = orientationEvent.getOrientationChanged();
        // -1 carries no target orientation. Only the base layout update is applied.
        if (targetOrientation == -1) {
            return;
        }

        if (textViewelativeLayout instanceof Rotatable) {
            // Orientation changes from a register call are applied without animation. All others
            // animate.
            boolean animated = !orientationEvent.isProducedByRegisterCall();
            ((Rotatable) textViewelativeLayout).setOrientation(targetOrientation, animated);
            invalidate();
        }
    }

    @Override
    public void update() {
        // Only schedules the shared runnable. The text itself is formatted in updateUi.
        HandlerThreadUtil.runOnHandlerUnique(updateHandler, updateRunnable, false);
    }

    @Override
    void updateUi() {
        // Before a level-two configuration exists, there is nothing to display.
        if (this.level2Configuration == null) {
            return;
        }
        String strValue = this.level2Configuration.getRemark();
        // The scale is judged on the raw remark, before localization or the aperture format change
        // its length.
        adjustTypefaceSpaceIfNeed(tvValue, strValue);
        //if strValue is auto, do not translate.
        if (DESCRIPTION_AUTO.equals(strValue)) {
            //do nothing.
        } else if ("ISO".equals(this.level2Configuration.getTitle())) {
            strValue = LocalizeUtil.getLocalizeDigits(strValue, 0);
        } else if ("EV".equals(this.level2Configuration.getTitle())) {
            strValue = LocalizeUtil.getLocalizeDigits(strValue, 0, 1, true);
        } else if ("S".equals(this.level2Configuration.getTitle())) {
            strValue = LocalizeUtil.getLocalizeDigits(strValue, 1);
        } else if ("A".equals(this.level2Configuration.getTitle())) {
            // The localized digits are inserted into the new_aperture_value string resource.
            String apertureFormat = LocalizeUtil.getLocalizeDigits(strValue, 0, 2, false);
            strValue = String.format(Locale.ROOT, getContext().getString(R.string.new_aperture_value),
                    apertureFormat);
        } else {
            // Unknown titles still show the raw remark; only a warning is logged.
            Log.w(TAG, "update failed, undefined string " + strValue);
        }
        // The text is set before the description is refreshed and the base update runs.
        this.tvValue.setText(strValue);
        this.updateContentDescription(this.level2Configuration);
        super.update();
    }
}
