package com.hihonor.camera2.ui.menu.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.utils.AppUtil;

import java.util.Locale;

/**
 * Group title item of the menu.
 * It displays the title string in upper case, with an optional top divide line.
 */

public class GroupTitleItem extends RelativeLayout {

    private TextView textView;
    /** top divide line*/
    ImageView titleLine;

    /**
     * constructor of GroupTitleItem
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public GroupTitleItem(Context context) {
        this(context, null);

    }

    /**
     * constructor of GroupTitleItem
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public GroupTitleItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * constructor of GroupTitleItem
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *        reference to a style resource that supplies default values for
     *        the view. Can be 0 to not look for defaults.
     */
    public GroupTitleItem(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);

    }

    /**
     * constructor of GroupTitleItem
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *        reference to a style resource that supplies default values for
     *        the view. Can be 0 to not look for defaults.
     * @param defStyleRes A resource identifier of a style resource that
     *        supplies default values for the view, used only if
     *        defStyleAttr is 0 or can not be found in the theme. Can be 0
     *        to not look for defaults.
     */
    public GroupTitleItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflating with this as root returns this, so view is this item and child 0 is the
        // inflated layout.
        View view = LayoutInflater.from(context).inflate(R.layout.menu_item_group_title, this);
        // An early return leaves textView unassigned.
        if (!(view instanceof RelativeLayout)) {
            return;
        }
        RelativeLayout layout = (RelativeLayout) view;
        UiModelManager.getInstance(getContext()).bindModel(layout.getChildAt(0), HwResourceModel.class);
        textView = view.findViewById(R.id.menu_item_group_title);
        // hide the title view from accessibility services
        view.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * set the text string of title view
     * @param textId the string id
     */
    public void setText(int textId) {
        String text  = AppUtil.getString(textId);
        // Upper-casing follows the configuration locale, so locale-specific case rules apply, such
        // as the Turkish dotted i. If the text or the locale is null, the previous text stays
        // shown.
        Locale locale = getResources().getConfiguration().locale;

        if (text != null && locale != null) {
            text = text.toUpperCase(locale);
            textView.setText(text);
        }
    }

    /**
     * set the text string of title view
     * @param text the text string
     */
    public void setText(String text) {
        // Same rule as setText(int): a null text or locale keeps the current text unchanged.
        Locale locale = getResources().getConfiguration().locale;

        if (text != null && locale != null) {
            text = text.toUpperCase(locale);
            textView.setText(text);
        }
    }

    /**
     * show or hide top divide line
     *
     * @param visible whether visible
     */
    public void showTopDivideLine(boolean visible) {
        // Nothing here assigns titleLine, so this does nothing while it is null.
        if (titleLine != null) {
            titleLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
