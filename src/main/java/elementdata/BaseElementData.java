package elementdata;

import com.hihonor.camera2.function.beautymakeup.BeautyMakeupConstant;
import com.hihonor.camera2.ui.element.selectitemview.SelectItemViewType;

import java.math.BigDecimal;
import java.util.Map;

/**
 * One item of the beauty or makeup list: an effect element of the camera with its value range,
 * the value chosen now, and how the list shows it.
 */
public class BaseElementData {
    private static final int MAX_PROGRESS = 100;

    private byte id;

    private byte value;

    private final byte defaultValue;

    private final byte minValue;

    private final byte maxValue;

    private SelectItemViewType viewType;

    private int titleId;

    private int iconId;

    private BeautyMakeupConstant.OperationType operationType = BeautyMakeupConstant.OperationType.INOPERABLE;

    private boolean selected;

    public BaseElementData(byte id, byte defaultValue, byte minValue, byte maxValue, SelectItemViewType viewType) {
        this.id = id;
        this.value = defaultValue;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.viewType = viewType;
    }

    /**
     * A copy of the element with the same values.
     */
    protected BaseElementData(BaseElementData other) {
        this(other.id, other.defaultValue, other.minValue, other.maxValue, other.viewType);
        this.value = other.value;
        this.titleId = other.titleId;
        this.iconId = other.iconId;
        this.operationType = other.operationType;
        this.selected = other.selected;
    }

    public byte getId() {
        return id;
    }

    public void setId(byte id) {
        this.id = id;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Sets the value; true when it changed.
     */
    public boolean setValue(byte value) {
        if (this.value == value) {
            return false;
        }
        this.value = value;
        return true;
    }

    public byte getDefaultValue() {
        return defaultValue;
    }

    public byte getMinValue() {
        return minValue;
    }

    public byte getMaxValue() {
        return maxValue;
    }

    /**
     * The value as a share of the range, 0 to 100; 0 for an element without a range.
     */
    public int getProgress() {
        if (maxValue <= minValue) {
            return 0;
        }
        return (value - minValue) * MAX_PROGRESS / (maxValue - minValue);
    }

    /**
     * Labels shown instead of numbers at some values, by value; none for a plain element.
     */
    public Map<BigDecimal, Integer> getValueTextMap() {
        return null;
    }

    public SelectItemViewType getViewType() {
        return viewType;
    }

    public void setViewType(SelectItemViewType viewType) {
        this.viewType = viewType;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public BeautyMakeupConstant.OperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(BeautyMakeupConstant.OperationType operationType) {
        this.operationType = operationType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * One choice of an element that offers a row of choices: its value, title and icon.
     */
    public static final class Item {
        private final byte value;

        private final int titleId;

        private final int iconId;

        private final boolean selected;

        public Item(byte value, int titleId, int iconId, boolean selected) {
            this.value = value;
            this.titleId = titleId;
            this.iconId = iconId;
            this.selected = selected;
        }

        public byte getValue() {
            return value;
        }

        public int getTitleId() {
            return titleId;
        }

        public int getIconId() {
            return iconId;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
