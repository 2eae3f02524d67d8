package elementdata;

import com.hihonor.camera2.ui.element.selectitemview.SelectItemViewType;
import com.hihonor.camera2.utils.AppUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A makeup style of the list: a preset, the "none" item, or a custom makeup the user made and
 * named, whose parts (sub elements) each hold a value of their own.
 */
public class MakeupElementData extends BaseElementData implements Cloneable {
    private String name;

    private boolean nameEdited;

    private boolean custom;

    private boolean editable;

    private byte selectedSubId;

    private CopyOnWriteArrayList<CustomUiElement2> subElements = new CopyOnWriteArrayList<>();

    public MakeupElementData(byte id, byte defaultValue, byte minValue, byte maxValue, SelectItemViewType viewType) {
        super(id, defaultValue, minValue, maxValue, viewType);
    }

    private MakeupElementData(MakeupElementData other) {
        super(other);
        this.name = other.name;
        this.nameEdited = other.nameEdited;
        this.custom = other.custom;
        this.editable = other.editable;
        this.selectedSubId = other.selectedSubId;
        for (CustomUiElement2 subElement : other.subElements) {
            this.subElements.add(subElement.clone());
        }
    }

    /**
     * A copy whose parts are copies too, so changing one leaves the other as it was.
     */
    @Override
    public MakeupElementData clone() {
        return new MakeupElementData(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNameEdited() {
        return nameEdited;
    }

    public void markNameEdited() {
        this.nameEdited = true;
    }

    public boolean isCustom() {
        return custom;
    }

    public void markCustom() {
        this.custom = true;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * A custom makeup the user may change: its parts open below it in the list.
     */
    public boolean isCustomizable() {
        return custom && editable;
    }

    /**
     * A custom makeup shows its name (and its colours) in the list.
     */
    public boolean isEditorVisible() {
        return custom;
    }

    /**
     * The name the user gave, else the title.
     */
    public String getEditTitle() {
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return getTitleId() == 0 ? "" : AppUtil.getString(getTitleId());
    }

    /**
     * The colours of a custom makeup's item follow its id.
     */
    public int getColorScheme() {
        return getId();
    }

    /**
     * The "none" item, the one with id 0, puts no makeup on.
     */
    public boolean isNoEffect() {
        return getId() == 0;
    }

    public CopyOnWriteArrayList<CustomUiElement2> getSubElements() {
        return subElements;
    }

    public void setSubElements(CopyOnWriteArrayList<CustomUiElement2> subElements) {
        this.subElements = subElements == null ? new CopyOnWriteArrayList<>() : subElements;
    }

    public byte getSelectedSubId() {
        return selectedSubId;
    }

    public void setSelectedSubId(byte selectedSubId) {
        this.selectedSubId = selectedSubId;
        for (CustomUiElement2 subElement : subElements) {
            subElement.setSelected(subElement.getId() == selectedSubId);
        }
    }

    /**
     * The value of the selected part, or -1 when no part has the selected id.
     */
    public byte getSelectedSubValue() {
        for (CustomUiElement2 subElement : subElements) {
            if (subElement.getId() == selectedSubId) {
                return subElement.getValue();
            }
        }
        return -1;
    }

    /**
     * Sets the value of the part with the id; false when there is no such part or it had that
     * value already.
     */
    public boolean setSubElementValue(byte subId, byte value) {
        for (CustomUiElement2 subElement : subElements) {
            if (subElement.getId() == subId) {
                return subElement.setValue(value);
            }
        }
        return false;
    }
}
