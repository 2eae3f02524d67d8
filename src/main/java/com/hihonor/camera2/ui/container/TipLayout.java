/*
 * Hosts the camera's tip views. The constructor creates seven TipViewImpl objects, one per tip
 * configuration type. Then init finds the content LinearLayout, makes sure a tips platform service
 * is bound, and for each view binds it to the tip service, adds it to the content layout and
 * registers it with the conflict manager. Orientation, UI type and message-width updates reach
 * only the toast view. updateTipLayout sets the content layout's top padding and width, and
 * setVisible is handed to a VisibleConflictableImpl.
 */
package com.hihonor.camera2.ui.container;

import tips.TipServiceProvider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.TipService;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.OrientationLinearLayout;
import com.hihonor.camera2.ui.element.TipViewImpl;
import com.hihonor.camera2.ui.element.VisibleConflictable;
import com.hihonor.camera2.ui.element.VisibleConflictableImpl;
import com.hihonor.camera2.utils.AppUtil;

/**
 * This class is layout for show text and toast tip
 */
public class TipLayout extends OrientationLinearLayout implements VisibleConflictable {

    /**
     * setVisible returns this helper's result; it is built with this layout as its target.
     */
    private VisibleConflictableImpl visibleConflictImpl = new VisibleConflictableImpl(this);

    protected Context context;
    protected TipViewImpl tipViewHint;
    protected TipViewImpl tipViewToast;
    protected TipViewImpl tipTextView;
    protected TipViewImpl tipTextImageView;
    protected TipViewImpl tipTextAnimationView;
    protected TipViewImpl tipViewToastWithImage;
    protected TipViewImpl tipImageView;
    /**
     * Stays null until init or updateTipLayout looks it up by id. setTipLayoutContentWidth uses it
     * without a null check, so it must run after one of those.
     */
    private LinearLayout contentLayout;

    public TipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBusTipViewImpl();
    }

    /**
     * Because the base is zero, updateTipLayout's top padding is either 0 or exactly startStatus.
     */
    private int getDefaultTopPadding() {
        return 0;
    }

    /**
     * Runs from the constructor, so every tip view field is non-null by the time init runs.
     */
    private void initBusTipViewImpl() {
        // init  TipViewImpl object
        tipViewHint = new TipViewImpl(context, TipConfiguration.Type.TIP_HINT);
        tipViewToast = new TipViewImpl(context, TipConfiguration.Type.TIP_TOAST);
        tipTextView = new TipViewImpl(context, TipConfiguration.Type.TIP_TEXT_VIEW);
        tipTextImageView = new TipViewImpl(context, TipConfiguration.Type.TIP_TEXT_IMAGE);
        tipTextAnimationView = new TipViewImpl(context, TipConfiguration.Type.TIP_TEXT_ANIMATION);
        tipViewToastWithImage =
                new TipViewImpl(context, TipConfiguration.Type.TIP_TOAST_WITH_VIEW);
        tipImageView = new TipViewImpl(context, TipConfiguration.Type.TIP_IMAGEVIEW);
    }

    /**
     * The width is MATCH_PARENT by default and a fixed dimension in FLIP style. Layout params of
     * any other type are left unchanged.
     */
    private void setTipLayoutContentWidth() {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).width = LinearLayout.LayoutParams.MATCH_PARENT;
            boolean isFlip = UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP;
            if (isFlip) {
                ((LinearLayout.LayoutParams) layoutParams).width =
                        AppUtil.getDimensionPixelSize(R.dimen.portrait_circle_margin_top_tah_full);
            }
        }
    }

    /**
     * The service is bound only when none is registered, then read back. If the registered service
     * is not a TipServiceProvider, nothing is attached. The add order gives the child order:
     * image, hint, text, animation, text-image, toast, toast-with-image. A second call would
     * re-add views that already have a parent, which Android rejects with IllegalStateException,
     * so init runs once.
     */
    public void init(@NonNull ConflictManager manager, @NonNull PlatformService platformService) {
        contentLayout = initContentLayout();
        if (platformService.getService(TipsPlatformService.class) == null) {
            platformService.bindService(TipsPlatformService.class, new TipServiceProvider());
        }
        TipsPlatformService service =
                platformService.getService(TipsPlatformService.class);
        // Returning here leaves contentLayout set but empty of tip views and registers nothing
        // with the manager.
        if (!(service instanceof TipServiceProvider)) {
            return;
        }
        // bind tip view
        TipService tipService = ((TipServiceProvider) service).getTipService();
        if (tipImageView != null) {
            tipService.bindTipView(tipImageView);
            contentLayout.addView(tipImageView);
            manager.addChildConflictable(tipImageView);
        }
        if (tipViewHint != null) {
            tipService.bindTipView(tipViewHint);
            contentLayout.addView(tipViewHint);
            manager.addChildConflictable(tipViewHint);
        }
        if (tipTextView != null) {
            tipService.bindTipView(tipTextView);
            contentLayout.addView(tipTextView);
            manager.addChildConflictable(tipTextView);
        }
        if (tipTextAnimationView != null) {
            tipService.bindTipView(tipTextAnimationView);
            contentLayout.addView(tipTextAnimationView);
            manager.addChildConflictable(tipTextAnimationView);
        }
        if (tipTextImageView != null) {
            tipService.bindTipView(tipTextImageView);
            contentLayout.addView(tipTextImageView);
            manager.addChildConflictable(tipTextImageView);
        }
        if (tipViewToast != null) {
            tipService.bindTipView(tipViewToast);
            contentLayout.addView(tipViewToast);
            manager.addChildConflictable(tipViewToast);
        }
        if (tipViewToastWithImage != null) {
            tipService.bindTipView(tipViewToastWithImage);
            contentLayout.addView(tipViewToastWithImage);
            manager.addChildConflictable(tipViewToastWithImage);
        }
    }

    public LinearLayout initContentLayout() {
        return (LinearLayout) findViewById(R.id.camera_tips_layout);
    }

    /**
     * Only the toast view reacts to rotation; the other tip views get no degree.
     */
    public void onOrientationChanged(int screenOrientationDegree) {
        tipViewToast.onOrientationChanged(screenOrientationDegree);
    }

    public void onUiType(UiType uiType, boolean isInit) {
        tipViewToast.onUiType(uiType, isInit);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public boolean setVisible(boolean visiblility, int priority) {
        return visibleConflictImpl.setVisible(visiblility, priority);
    }

    public void updateMessageViewWidth() {
        tipViewToast.updateMessageViewWidth();
    }

    /**
     * Only landscape-like angles add startStatus. For example, orientationDegree 90 and
     * startStatus 48 give 90 % 180 = 90, so topPadding is 48. Angles 0 and 180 keep it at 0, while
     * 270 and -90 also leave a non-zero remainder and add startStatus.
     */
    public void updateTipLayout(int orientationDegree, int startStatus) {
        int topPadding = getDefaultTopPadding();
        if (orientationDegree % 180 != 0) {
            topPadding = startStatus + topPadding;
        }
        // This lookup lets the method work before init has run.
        if (this.contentLayout == null) {
            this.contentLayout = (LinearLayout) findViewById(R.id.camera_tips_layout);
        }
        View layout = this.contentLayout;
        // Only the top padding changes; the existing left, right and bottom padding are kept.
        layout.setPadding(layout.getPaddingLeft(), topPadding,
                contentLayout.getPaddingRight(), contentLayout.getPaddingBottom());
        setTipLayoutContentWidth();
    }
}
