package elementdata;

import com.hihonor.camera2.ui.element.selectitemview.SelectItemViewType;
import com.hihonor.camera2.utils.AppUtil;

/**
 * A part of a custom makeup (a tab of its editor): its value picks one of a row of choices, the
 * value being the choice's position in the row.
 */
public class CustomUiElement2 extends BaseElementData implements Cloneable {
    private int[] itemTitleIds = new int[0];

    private int[] itemIconIds = new int[0];

    public CustomUiElement2(byte id, byte defaultValue, byte minValue, byte maxValue, SelectItemViewType viewType) {
        super(id, defaultValue, minValue, maxValue, viewType);
    }

    private CustomUiElement2(CustomUiElement2 other) {
        super(other);
        this.itemTitleIds = other.itemTitleIds;
        this.itemIconIds = other.itemIconIds;
    }

    /**
     * The title of the tab.
     */
    public String getTitle() {
        return getTitleId() == 0 ? "" : AppUtil.getString(getTitleId());
    }

    /**
     * The titles and icons of the choices, by position; a missing one is 0.
     */
    public void setItemResources(int[] titleIds, int[] iconIds) {
        this.itemTitleIds = titleIds == null ? new int[0] : titleIds;
        this.itemIconIds = iconIds == null ? new int[0] : iconIds;
    }

    /**
     * The choices from the minimum to the maximum value, the one at the current value selected.
     */
    public Item[] getItems() {
        int count = Math.max(0, getMaxValue() - getMinValue() + 1);
        Item[] items = new Item[count];
        for (int i = 0; i < count; i++) {
            byte itemValue = (byte) (getMinValue() + i);
            int titleId = i < itemTitleIds.length ? itemTitleIds[i] : 0;
            int iconId = i < itemIconIds.length ? itemIconIds[i] : 0;
            items[i] = new Item(itemValue, titleId, iconId, itemValue == getValue());
        }
        return items;
    }

    @Override
    public CustomUiElement2 clone() {
        return new CustomUiElement2(this);
    }
}
