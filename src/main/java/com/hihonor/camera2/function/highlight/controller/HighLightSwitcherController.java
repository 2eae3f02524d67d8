/*
 * Backs a function title switcher with two fixed items, bokeh at index 0 and beauty at index 1,
 * and tracks which one is selected. The selection is held as the resolved display string of the
 * item's title resource. Its index is stored in a persist_forever preference so
 * restoreSelectedTitle can bring it back. onTitleChange maps an incoming title string back to an
 * index by comparing resolved strings, reports that index to the SwitcherOperateListener, and
 * persists it only when a match was found.
 */
package com.hihonor.camera2.function.highlight.controller;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FunctionSwitcherInterface;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FunctionTitleTextView;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FunctionTitleView;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.ArrayList;


/**
 * The function of the switcher view for title of function
 *
 */
public final class HighLightSwitcherController implements FunctionSwitcherInterface.TitleChangeListener {
    /**
     * Switcher items
     */
    private ArrayList<FunctionTitleView.FunctionSwitcherItem> switcherItems;

    /**
     * switcher操作监听
     */
    private final SwitcherOperateListener switcherListener;

    /**
     * 当前选中标题
     */
    private String selectedTitle;

    /**
     * Constructor
     *
     * @param switcherListener switcherListener
     */
    public HighLightSwitcherController(SwitcherOperateListener switcherListener) {
        this.switcherListener = switcherListener;

        // Item order fixes the meaning of the stored index: 0 is bokeh and 1 is beauty, so
        // reordering or inserting items changes what saved values select.
        switcherItems = new ArrayList<>();
        FunctionTitleView.FunctionSwitcherItem highLightItem = new FunctionTitleView.FunctionSwitcherItem(R.string.ai_cinema_effect_bokeh,
            FunctionTitleView.ItemType.BOKEH);
        switcherItems.add(highLightItem);

        FunctionTitleView.FunctionSwitcherItem beautyItem = new FunctionTitleView.FunctionSwitcherItem(R.string.casio_beauty_title,
            FunctionTitleView.ItemType.BEAUTY);
        switcherItems.add(beautyItem);
    }

    /**
     * Returns the internal list itself, so a caller that modifies it also changes the items used
     * for index lookups and restore.
     */
    public final ArrayList<FunctionTitleView.FunctionSwitcherItem> getSwitcherItems() {
        return switcherItems;
    }

    /**
     * restore Selected Title
     */
    public final void restoreSelectedTitle() {
        // The split key joins to the same key onTitleChange writes; with nothing stored it falls
        // back to 0 (bokeh). A non-integer value makes parseInt throw, and an index outside 0..1
        // makes get throw.
        int index = Integer.parseInt(PreferencesUtil.readString("persist_forever", "beauty_highlight_" +
            "portrait_extension", String.valueOf(0)));
        selectedTitle = AppUtil.getString(switcherItems.get(index).getTitleResId());
    }

    @Override
    public final String getSelectTitle() {
        return selectedTitle;
    }

    @Override
    public final void onTitleChange(String title) {
        // The title is stored even when it matches no item, so getSelectTitle can return a title
        // that has no index.
        selectedTitle = title;
        int index = -1;
        for (int i = 0; i < switcherItems.size(); i++) {
            FunctionTitleView.FunctionSwitcherItem item = switcherItems.get(i);
            String switcherTitle = AppUtil.getString(item.getTitleResId());
            // title must be non-null, otherwise this equals call throws NullPointerException.
            if (title.equals(switcherTitle)) {
                index = i;
                break;
            }
        }
        // The listener receives -1 when nothing matched, while the stored preference keeps its
        // previous index.
        switcherListener.onSwitcherTitleChanged(index);
        if (index != -1) {
            PreferencesUtil.writeString("persist_forever", "beauty_highlight_portrait_extension",
                String.valueOf(index));
        }
    }

    @Override
    public final void onItemViewAdded(FunctionTitleTextView titleView, FunctionTitleView.ItemType item) {
        // nothing to do
    }

    /**
     * The listener to operate highlight or portrait
     */
    public interface SwitcherOperateListener {
        /**
         * Title is changed
         *
         * @param index index of the selected item, -1 if none matches
         */
        void onSwitcherTitleChanged(int index);
    }
}
