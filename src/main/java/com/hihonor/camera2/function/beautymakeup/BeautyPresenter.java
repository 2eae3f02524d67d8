package com.hihonor.camera2.function.beautymakeup;

import com.hihonor.camera2.function.beautymakeup.listener.DataChangeListener;
import com.hihonor.camera2.function.beautymakeup.listener.SeekBarEventListener;
import com.hihonor.camera2.function.beautymakeup.listener.ViewPagerEventListener;
import com.hihonor.camera2.function.beautymakeup.view.LayoutHelper;
import com.hihonor.camera2.ui.customview.TabSelectView;

import elementdata.BaseElementData;

import java.util.List;

/**
 * Between a beauty or makeup list layout and the configuration behind it: the layout's clicks,
 * seek bar moves and custom page events go to the configuration, and the layout reads the items and
 * the selection from it. Events a configuration does not take (a beauty configuration has no
 * custom items, tabs or pages) are dropped.
 */
public class BeautyPresenter {
    private final ConfigInterface<? extends BaseElementData> config;

    private LayoutHelper layoutHelper;

    private BeautyOperatorInterface beautyOperator;

    public BeautyPresenter(ConfigInterface<? extends BaseElementData> config) {
        this.config = config;
    }

    public void setLayoutHelper(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    /**
     * The layout that greys beauty items out when they cannot be used.
     */
    public void setBeautyOperator(BeautyOperatorInterface beautyOperator) {
        this.beautyOperator = beautyOperator;
    }

    public void setDataChangeListener(DataChangeListener listener) {
        config.setDataChangedListener(listener);
    }

    public List<? extends BaseElementData> getDataList() {
        return config.getDataList();
    }

    public BaseElementData getSelectedData() {
        return config.getSelectedData();
    }

    /**
     * The presenter is active while its layout shows.
     */
    public boolean isActive() {
        return layoutHelper != null && layoutHelper.isLayoutShown();
    }

    /**
     * The position of the first item of the title, or -1 when no item has it.
     */
    public int getItemPositionByTitle(int titleId) {
        List<? extends BaseElementData> dataList = getDataList();
        for (int i = 0; dataList != null && i < dataList.size(); i++) {
            if (dataList.get(i) != null && dataList.get(i).getTitleId() == titleId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Hands the item at the position to the configuration; a position outside the list is dropped.
     */
    @SuppressWarnings("unchecked")
    public void onItemClicked(int position) {
        List<? extends BaseElementData> dataList = getDataList();
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return;
        }
        ((ConfigInterface<BaseElementData>) config).onItemClick(position, dataList.get(position));
    }

    public void onItemDeleted(int position) {
        if (config instanceof MakeupConfigInterface) {
            ((MakeupConfigInterface) config).onItemDeleted(position);
        }
    }

    public void onItemRenamed(String name, int position) {
        if (config instanceof MakeupConfigInterface) {
            ((MakeupConfigInterface) config).onCustomItemRename(name, position);
        }
    }

    public void onValueChanged(int value) {
        if (config instanceof SeekBarEventListener) {
            ((SeekBarEventListener) config).onValueChanged(value);
        }
    }

    public void onSeekBarScrollEnd() {
        if (config instanceof SeekBarEventListener) {
            ((SeekBarEventListener) config).onSeekBarScrollEnd();
        }
    }

    /**
     * While held, the preview shows without the effect.
     */
    public void onContrast(boolean hold) {
        if (config instanceof SeekBarEventListener) {
            ((SeekBarEventListener) config).onContrast(hold);
        }
    }

    public void onCancelClick() {
        if (config instanceof TabSelectView.TabOperatorListener) {
            ((TabSelectView.TabOperatorListener) config).onCancelClick();
        }
    }

    public void onConfirmClick() {
        if (config instanceof TabSelectView.TabOperatorListener) {
            ((TabSelectView.TabOperatorListener) config).onConfirmClick();
        }
    }

    public void onTabSelected(int position) {
        if (config instanceof TabSelectView.TabOperatorListener) {
            ((TabSelectView.TabOperatorListener) config).onTabSelected(position);
        }
    }

    public void onPagerItemClick(int position) {
        if (config instanceof ViewPagerEventListener) {
            ((ViewPagerEventListener) config).onPagerItemClick(position);
        }
    }
}
