package elementdata;

import com.hihonor.camera2.function.beautymakeup.data.IResettable;
import com.hihonor.camera2.ui.element.selectitemview.SelectItemViewType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * A beauty element: a value that can be set back to its default. The reset item of the list uses
 * the resettable flag to show whether anything is there to reset.
 */
public class ResettableElementData extends BaseElementData implements IResettable {
    private boolean resettable;

    private boolean enabled = true;

    private byte step = 1;

    private HashMap<BigDecimal, Integer> labelMap;

    public ResettableElementData(byte id, byte defaultValue, byte minValue, byte maxValue,
            SelectItemViewType viewType) {
        super(id, defaultValue, minValue, maxValue, viewType);
    }

    @Override
    public void setResettable(boolean isResettable) {
        this.resettable = isResettable;
    }

    @Override
    public boolean isResettable() {
        return resettable;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Whether the element does nothing now: switched off, or at the neutral value 0.
     */
    public boolean isInactive() {
        return !enabled || getValue() == 0;
    }

    /**
     * Whether the value differs from the default.
     */
    public boolean isModified() {
        return getValue() != getDefaultValue();
    }

    /**
     * The progress the default value gives, 0 to 100.
     */
    public byte getDefaultProgress() {
        if (getMaxValue() <= getMinValue()) {
            return 0;
        }
        return (byte) ((getDefaultValue() - getMinValue()) * 100 / (getMaxValue() - getMinValue()));
    }

    public void setStep(byte step) {
        this.step = step;
    }

    /**
     * Labels shown instead of numbers at some values, by value.
     */
    public void setLabelMap(HashMap<BigDecimal, Integer> labelMap) {
        this.labelMap = labelMap;
    }

    @Override
    public Map<BigDecimal, Integer> getValueTextMap() {
        return labelMap;
    }
}
