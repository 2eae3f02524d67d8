/*
 * Builds a tab bar whose middle is a sub-tab widget, flanked by a left image that reports cancel
 * and a right image that reports confirm to one TabOperatorListener. Child views are looked up
 * once inflation finishes; the tabs are built later by initTabLayout, which also sets the
 * isFinishInit flag that setTabSelectItem checks. While attached, the view is registered on the
 * activity bus and receives sticky events. Those events recolor the icons and tab text for a dark
 * or light background and rotate the tab labels. Tab selections made by the user or in code are
 * passed to the listener as positions.
 */
package com.hihonor.camera2.ui.customview;

import format.StringFormatter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.hwsubtab.widget.HwSubTab;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabListener;
import com.hihonor.uikit.phone.hwsubtab.widget.HwSubTabWidget;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Tab bar with a cancel image on the left and a confirm image on the right
 *
 */
public class TabSelectView extends LinearLayout {
    private static final String TAG = TabSelectView.class.getSimpleName();

    /**
     * Obtained once from the context; it may be null, so attach and detach only register when it
     * is present.
     */
    private final Bus bus;

    private FunctionalImageView leftImageView;

    private HwSubTabWidget tabWidget;

    private FunctionalImageView rightImageView;

    /**
     * Set only at the end of initTabLayout and cleared by restoreTabToInitState; setTabSelectItem
     * does nothing while it is false.
     */
    private boolean isFinishInit;

    private TabOperatorListener operatorListener;

    /**
     * Rotation already applied to the tab labels, kept as 0 or 180 by onOrientationChanged; it
     * starts at 0 and is reused when tabs are rebuilt.
     */
    private int currentOrientation;

    /**
     * Kept so onAntiColorEvent can reload and recolor a fresh drawable; it is only filled by
     * setLeftImageResource.
     */
    private int leftImageResourceId;

    private int rightImageResourceId;

    private boolean isAntiBackground;

    /**
     * Shared by every sub-tab created in initTabLayout; only selection is forwarded, with the
     * tab's position.
     */
    private final HwSubTabListener subTabListener = new HwSubTabListener() {
        @Override
        public void onSubTabReselected(HwSubTab tab, FragmentTransaction ft) {
        }

        @Override
        public void onSubTabSelected(HwSubTab tab, FragmentTransaction ft) {
            if (operatorListener != null) {
                int position = tab.getPosition();
                operatorListener.onTabSelected(position);
                StringFormatter.logValue("onSubTabSelected position is ", position, TAG);
            }
        }

        @Override
        public void onSubTabUnselected(HwSubTab tab, FragmentTransaction ft) {
        }
    };

    /**
     * Instantiate TabSelectView
     *
     * @param context context
     * @param attrs attrs in xml
     */
    public TabSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bus = ActivityUtil.getBus(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so events stop once
        // the view leaves the window.
        if (bus != null) {
            bus.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bus != null) {
            bus.unregister(this);
        }
    }

    private void initView() {
        leftImageView = findViewById(R.id.tab_layout_left_imageview);
        tabWidget = findViewById(R.id.tab_widget_view);
        rightImageView = findViewById(R.id.tab_layout_right_imageview);
    }

    private void changeTabViewAntiColor() {
        // With no tabs there is nothing to recolor; this also makes an anti-color event that
        // arrives before initTabLayout harmless for the tabs.
        if (tabWidget.getSubTabCount() == 0) {
            return;
        }
        // The unselected state comes first, so unselected text takes colorId1 and selected text
        // takes colorId2.
        int[][] states = new int[2][];
        states[0] = new int[] {-android.R.attr.state_selected};
        states[1] = new int[] {android.R.attr.state_selected};
        int colorId1;
        if (isAntiBackground) {
            colorId1 = R.color.magic_color_bg_dark;
        } else {
            colorId1 = R.color.magic_color_fg_dark;
        }
        int colorId2 = R.color.magic_color_11_600;
        int[] color =
                new int[] {getContext().getColor(colorId1), getContext().getColor(colorId2)};
        final ColorStateList colorStateList = new ColorStateList(states, color);
        for (int itemIndex = 0; itemIndex < tabWidget.getSubTabCount(); itemIndex++) {
            tabWidget.getSubTabViewAt(itemIndex).setTextColor(colorStateList);
        }
    }

    private void onLeftImageClicked(View view) {
        VibrateUtil.doClick();
        if (operatorListener != null) {
            operatorListener.onCancelClick();
        }
    }

    private void onRightImageClicked(View view) {
        VibrateUtil.doClick();
        if (operatorListener != null) {
            operatorListener.onConfirmClick();
        }
    }

    /**
     * Stores the flag so changeTabViewAntiColor and later tab rebuilds use the same background
     * choice.
     */
    private void onAntiColorEvent(boolean isAntiBackground1) {
        isAntiBackground = isAntiBackground1;
        int color = R.color.magic_color_fg_dark;
        if (isAntiBackground) {
            color = R.color.magic_color_bg_dark;
        }
        final ColorStateList colorStateList =
                getContext().getResources().getColorStateList(color, null);
        // A new drawable is loaded from the saved id each time, so this depends on
        // setLeftImageResource having run first.
        Drawable leftDrawable = ContextCompat.getDrawable(getContext(), leftImageResourceId);
        if (leftDrawable instanceof HnIconVectorDrawable) {
            // Icon layers are indexed from 1 up to and including the layer count, and each one
            // gets the same state color list.
            for (int index = 1; index <= ((HnIconVectorDrawable) leftDrawable).getIconLayerCount();
                    index++) {
                ((HnIconVectorDrawable) leftDrawable).setLayerStateColor(colorStateList, index);
            }
            leftImageView.setImageDrawable(leftDrawable);
        }

        // Same recoloring as the left icon; a drawable that is not an HnIconVectorDrawable is left
        // as it is.
        Drawable rightDrawable = ContextCompat.getDrawable(getContext(), rightImageResourceId);
        if (rightDrawable instanceof HnIconVectorDrawable) {
            for (int index = 1; index <= ((HnIconVectorDrawable) rightDrawable).getIconLayerCount();
                    index++) {
                ((HnIconVectorDrawable) rightDrawable).setLayerStateColor(colorStateList, index);
            }
            rightImageView.setImageDrawable(rightDrawable);
        }

        changeTabViewAntiColor();
    }

    private void setImageViewClickListener() {
        leftImageView.setOnClickListener(this::onLeftImageClicked);
        rightImageView.setOnClickListener(this::onRightImageClicked);
    }

    private void setTabViewOrientation(int orientation) {
        if (tabWidget.getSubTabCount() == 0) {
            return;
        }
        // The orientation is used directly as a rotation in degrees for each tab label.
        for (int i = 0; i < tabWidget.getSubTabCount(); i++) {
            tabWidget.getSubTabViewAt(i).setRotation(orientation);
        }
    }

    private void setTextShadow() {
        if (tabWidget.getSubTabCount() == 0) {
            return;
        }
        for (int i = 0; i < tabWidget.getSubTabCount(); i++) {
            // Blur radius 2 with no offset, using black at alpha 0x99, so the label text has a
            // soft shadow.
            tabWidget.getSubTabViewAt(i).setShadowLayer(2, 0, 0, 0x99000000);
        }
    }

    /**
     * Select the tab at the given position and notify the listener
     *
     * @param item int
     */
    public void setTabSelectItem(int item) {
        // Calls before initTabLayout, and selecting the tab that is already selected, are ignored,
        // so the listener is not told.
        if (!isTabLayoutFinishInit()) {
            return;
        }
        if (item == tabWidget.getSelectedSubTabPostion()) {
            return;
        }
        tabWidget.setSubTabSelected(item);
        // Scroll offset 0 keeps the selected tab scrolled fully into view at its position.
        tabWidget.setSubTabScrollingOffsets(item, 0);
        if (operatorListener != null) {
            operatorListener.onTabSelected(item);
        }
    }

    /**
     * Whether the tab layout has finished initializing
     *
     * @return true if initTabLayout has completed
     */
    public boolean isTabLayoutFinishInit() {
        return isFinishInit;
    }

    /**
     * Update the image and tab colors for the anti color background
     *
     * @param event anti color background event
     */
    @Subscribe(sticky = true)
    public void onAntiColorEvent(@NonNull GlobalChangeEvent.AntiColorBackgroundEvent event) {
        onAntiColorEvent(event.isAntiBackground());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        setImageViewClickListener();
    }

    /**
     * orientation change
     *
     * @param orientationChanged orientation event, -1 means invalid orientation
     */
    @Subscribe(sticky = true)
    public void onOrientationChanged(
            @NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        // -1 marks an unusable orientation and is dropped before any state changes.
        int orientation = orientationChanged.getOrientationChanged();
        if (orientation == -1) {
            return;
        }
        // Only 0 and 180 keep their value; anything else becomes 0. For example, 90 or 270 gives
        // 0, while 180 rotates the labels upside down.
        if (orientation % 180 != 0) {
            orientation = 0;
        }
        // Skipping an unchanged value avoids touching every tab; the value is stored even when
        // there are no tabs yet, so initTabLayout can apply it later.
        if (currentOrientation == orientation) {
            return;
        }
        setTabViewOrientation(orientation);
        currentOrientation = orientation;
    }

    /**
     * Restore the tab to the initial state
     */
    public void restoreTabToInitState() {
        if (tabWidget.getSubTabCount() != 0) {
            // After this, initTabLayout must run again before setTabSelectItem has any effect.
            tabWidget.removeAllSubTabs();
        }
        isFinishInit = false;
    }

    /**
     * Set the accessibility string of the left image
     *
     * @param contentDescriptionStringId string id
     */
    public void setLeftImageContentDescription(int contentDescriptionStringId) {
        leftImageView.setContentDescription(getContext().getString(contentDescriptionStringId));
    }

    /**
     * Set left imageView image using resourceId
     *
     * @param resId used to parse to drawable object and set the image to resource
     */
    public void setLeftImageResource(int resId) {
        leftImageResourceId = resId;
        leftImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * set the OperatorListener for TabSelectView
     */
    public void setOperatorListener(TabOperatorListener operatorListener1) {
        operatorListener = operatorListener1;
    }

    /**
     * Set the accessibility string of the right image
     *
     * @param contentDescriptionStringId string id
     */
    public void setRightImageContentDescription(int contentDescriptionStringId) {
        rightImageView.setContentDescription(getContext().getString(contentDescriptionStringId));
    }

    /**
     * set right imageView image using resourceId
     *
     * @param resId used to parse to drawable object and set the image to resource
     */
    public void setRightImageResource(int resId) {
        rightImageResourceId = resId;
        rightImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * init tablayout behavior
     *
     * @param subText tab item texts
     * @param selectedPosition selected tab position
     */
    public void initTabLayout(List<String> subText, int selectedPosition) {
        // Tabs are added to any that already exist, so rebuilding needs restoreTabToInitState
        // first. Only the item whose index equals selectedPosition is added as selected; if
        // selectedPosition is out of range, none is selected here.
        for (int itemIndex = 0; itemIndex < subText.size(); itemIndex++) {
            HwSubTab subTab = tabWidget.newSubTab();
            subTab.setText(subText.get(itemIndex));
            subTab.setSubTabListener(subTabListener);
            tabWidget.addSubTab(subTab, (itemIndex == selectedPosition) ? true : false);
        }
        // These steps come after the tabs are added because each one returns early when there are
        // no tabs.
        changeTabViewAntiColor();
        setTextShadow();
        setTabViewOrientation(currentOrientation);
        isFinishInit = true;
    }

    /**
     * The interface of TabSelectView
     */
    public interface TabOperatorListener {
        /**
         * cancel click callback
         */
        void onCancelClick();

        /**
         * confirm click callback
         */
        void onConfirmClick();

        /**
         * call when tab item selected
         *
         * @param position selected tab item
         */
        void onTabSelected(int position);
    }
}
