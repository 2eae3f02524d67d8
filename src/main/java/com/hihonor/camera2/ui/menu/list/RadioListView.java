package com.hihonor.camera2.ui.menu.list;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * RadioListView
 *
 */
public class RadioListView extends ListView implements AdapterView.OnItemClickListener, SettingMenuItemInterface {
    /**
     * KEY_RES_ID
     */
    public static final String KEY_RES_ID = "resId";
    /**
     * KEY_RES_ID_SMALL
     */
    public static final String KEY_RES_ID_SMALL = "resIdSmall";
    /**
     * KEY_ENABLED
     */
    public static final String KEY_ENABLED = "enabled";
    /**
     * KEY_SUBTITLE
     */
    public static final String KEY_SUBTITLE = "subtitle";
    /**
     * KEY_SECOND_TITLE
     */
    public static final String KEY_SECOND_TITLE = "secondtitle";
    /**
     * KEY_VIEWID
     */
    public static final String KEY_VIEWID = "viewId";
    /**
     * KEY_TITLE
     */
    public static final String KEY_TITLE = "title";
    /**
     * KEY_PREVIOUS_TITLE
     */
    public static final String KEY_PREVIOUS_TITLE = "previous_title";
    /**
     * KEY_RADIO
     */
    public static final String KEY_RADIO = "radio";
    /**
     * KEY_VALUE
     */
    public static final String KEY_VALUE = "value";

    private static final int INVALID_ITEM = -1;

    /**
     * Full opacity for enabled rows. Disabled rows draw all their parts at 0.4.
     */
    private static final float ENABLE_ALPHA = 1.0f;
    private static final float DISABLE_ALPHA = 0.4f;

    /**
     * The height limit becomes Integer.MAX_VALUE >> 2 = 536870911, which fits MeasureSpec's size
     * bits. AT_MOST lets the list grow to its full content height.
     */
    private static final int MEASURE_OFFSET = 2;

    private final Context context;
    private List<Map<String, Object>> data = new ArrayList<>(10);
    private SimpleAdapter adapter;
    private OnItemClickListener onClickListener;
    private ExitSettingMenuControllerInterface exitSelfController = null;

    // if -1, means no item checked, [0, data.size())
    private int checkedItem = INVALID_ITEM;

    /**
     * call back for item selected confirm
     * {{@link #onClicked(int, String)}} method will be called when one item is clicked, if return true, the Radio Button
     * will be checked
     */
    public interface OnItemClickListener {
        /**
         * if return true, the Radio Button will be checked
         *
         * @param index the index of selected item
         * @param value the selected item
         * @return whether item will be checked
         */
        boolean onClicked(int index, String value);
    }

    /**
     * RadioListView class constructor.
     *
     * @param context context
     */
    public RadioListView(Context context) {
        this(context, null);
    }

    /**
     * RadioListView class constructor.
     *
     * @param context context
     * @param attrs attrs
     */
    public RadioListView(Context context, AttributeSet attrs) {
        // Falls back to the platform ListView style, so the default list look applies.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    /**
     * RadioListView class constructor.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public RadioListView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * RadioListView class constructor.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     * @param defStyleRes defStyleRes
     */
    public RadioListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;

        init();
    }

    private void init() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setScrollBarSize(0);
        setOnItemClickListener(this);
        setDivider(null);
    }

    private void applyAdapter() {
        setAdapter(adapter);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Shows the line divider of every item except the last one.
     *
     * @param position position of the item
     * @param data the adapter data
     * @param view the item view
     */
    private void updateLineDivider(int position, List<Map<String, Object>> data, View view) {
        // the last item needs no line divider
        View line = view.findViewById(R.id.line_divider);
        if (line != null) {
            line.setVisibility(position != data.size() - 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * addItem item may has subtitle
     *
     * @param item item with subtitle
     * @param subTitle item subtitle
     * @param radio info radio if the item checked or not
     */
    public void addItem(String item, String subTitle, boolean radio) {
        // if subTitle is null just use addItem(String, boolean)
        if (subTitle == null || "".equals(subTitle)) {
            // A null or empty subtitle is stored exactly like a row without one.
            addItem(item, radio);
            return;
        }
        Map<String, Object> itemMap = new ArrayMap<>();
        itemMap.put(KEY_TITLE, item);
        itemMap.put(KEY_SUBTITLE, subTitle);
        itemMap.put(KEY_RADIO, radio);

        data.add(itemMap);
        if (radio) {
            // The last row added with radio true decides checkedItem.
            if (checkedItem != INVALID_ITEM && checkedItem < data.size() - 1) {
                data.get(checkedItem).put(KEY_RADIO, false);
            }
            checkedItem = data.indexOf(itemMap);
        }
    }

    /**
     * addItem
     *
     * @param item item
     */
    public void addItem(String item, boolean radio) {
        Map<String, Object> itemMap = new ArrayMap<>();
        itemMap.put(KEY_TITLE, item);
        itemMap.put(KEY_RADIO, radio);

        data.add(itemMap);
        if (radio) {
            if (checkedItem != INVALID_ITEM && checkedItem < data.size() - 1) {
                data.get(checkedItem).put(KEY_RADIO, false);
            }
            checkedItem = data.indexOf(itemMap);
        }
    }

    /**
     * checkItem
     *
     * @param index index
     */
    public void checkItem(int index) {
        if (index >= data.size() || index < 0) {
            return;
        }

        // The size check guards a checkedItem value left over from setData or setCheckedItem.
        if (checkedItem != INVALID_ITEM && checkedItem < data.size()) {
            data.get(checkedItem).put(KEY_RADIO, false);
        }

        checkedItem = index;
        int count = data.size();
        // Clears every flag, so several true flags left by setData collapse into the single
        // checked row.
        for (int i = 0; i < count; i++) {
            data.get(i).put(KEY_RADIO, false);
        }
        data.get(checkedItem).put(KEY_RADIO, true);

        // update() must have built the adapter first. Rows are shared maps, so flag changes show
        // here, but added or removed rows need update().
        adapter.notifyDataSetChanged();

    }

    /**
     * clear
     */
    public void clear() {
        this.data.clear();
        checkedItem = INVALID_ITEM;
        update();
    }

    /**
     * getCheckedItem
     *
     * @return checkedItem
     */
    public int getCheckedItem() {
        return checkedItem;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The adapter is rebuilt on every attach, so rows added while detached appear.
        update();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> item = null;
        // Positions outside data, such as header rows, are ignored.
        if (position >= 0 && position < data.size()) {
            item = data.get(position);
        }
        if (item == null) {
            return;
        }
        // 'enabled' means the status of item is disabled or enabled
        // if a item is disabled, it cannot be selected
        Object enabled = item.get(KEY_ENABLED);
        // Rule: a missing "enabled" key means enabled, and a Boolean value is used as is. Any
        // other value, null included, means disabled.
        boolean isMapContains = !item.containsKey(KEY_ENABLED);

        // get the enable boolean value of key "enabled"
        boolean isEnabled = isMapContains;
        if (enabled instanceof Boolean) {
            isEnabled = !(!isMapContains && !((Boolean) enabled).booleanValue());
        }

        // A disabled row neither calls the listener nor exits the menu.
        if (isEnabled) {
            final Object objTitle = item.get(KEY_TITLE);

            if (onClickListener != null && objTitle instanceof String
                && onClickListener.onClicked(position, (String) objTitle)) {
                // only update UI if set success
                checkItem(position);
            }

            // The menu exits after any enabled click, even when the listener rejects it.
            if (exitSelfController != null) {
                exitSelfController.exitSelf();
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always measured AT_MOST with a very large size, so the list reports its
        // full height rather than scrolling.
        super.onMeasure(widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> MEASURE_OFFSET, MeasureSpec.AT_MOST));
    }

    /**
     * refresh the UI when the data changed
     */
    public void refreshUi() {
        // Needs an adapter from update(). It only refreshes the rows already in that adapter.
        adapter.notifyDataSetChanged();
    }

    /**
     * delete item
     *
     * @param item deleted item
     */
    public void removeItem(String item) {
        // Removes the first row where any value, not only the title, equals item. Only ArrayMap
        // rows are matched.
        int dataSize = data.size();
        for (int i = 0; i < dataSize; ++i) {
            ArrayMap<String, Object> temArrayMap = null;
            if (data.get(i) instanceof ArrayMap) {
                temArrayMap = (ArrayMap<String, Object>) data.get(i);
            }
            if (temArrayMap != null && temArrayMap.values().contains(item)) {
                data.remove(temArrayMap);
                if (checkedItem == i) {
                    checkedItem = INVALID_ITEM;
                } else if (checkedItem > i) {
                    checkedItem--;
                }
                // Stops after one removal. The list has shrunk, and dataSize no longer bounds it.
                break;
            }
        }
    }

    /**
     * removeItems
     */
    public void removeItems() {
        data.clear();
        checkedItem = INVALID_ITEM;
    }

    /**
     * setCheckedItem
     *
     * @param value value
     */
    public void setCheckedItem(int value) {
        // Stores the value without a range check. checkItem tolerates an out-of-range value.
        this.checkedItem = value;
    }

    /**
     * setData
     *
     * @param data data
     */
    public void setData(List<Map<String, Object>> data) {
        // A null list is ignored. Otherwise the caller's list is kept by reference, not copied.
        if (data == null) {
            return;
        }
        this.data = data;
        // if configuration was found,update checkedItem by configuration
        final int dataSize = data.size();
        // The first row whose "radio" text parses as true wins. With values false, "TRUE", true,
        // checkedItem becomes 1. If no row matches, checkedItem keeps its old value.
        for (int i = 0; i < dataSize; ++i) {
            final Object obj = data.get(i).get("radio");

            if (obj != null && !"".equals(obj)) {
                checkedItem = Boolean.parseBoolean(obj.toString()) ? i : checkedItem;
                // if the configuration was set true,then checkedItem is true and then break the forLoop
                if (Boolean.parseBoolean(obj.toString())) {
                    break;
                }
            }
        }

    }

    @Override
    public void setExitSettingMenuController(ExitSettingMenuControllerInterface controller) {
        this.exitSelfController = controller;
    }

    /**
     * set the click listener
     *
     * @param listener {{@link OnItemClickListener}}
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * update
     */
    public void update() {
        // The adapter gets a snapshot of the row list. Rows added or removed later need another
        // update(), but the maps themselves are shared.
        final List<Map<String, Object>> tempData = new ArrayList<>(data);
        adapter = new SimpleAdapter(context, tempData, R.layout.menu_item_radio, new String[] {
            KEY_TITLE,
            KEY_SECOND_TITLE,
            KEY_SUBTITLE,
            KEY_RADIO
        }, new int[] {
            R.id.menu_item_radio_title,
            R.id.menu_item_radio_secondtitle,
            R.id.menu_item_radio_subtitle,
            R.id.menu_item_radio_button
        }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                UiModelManager.getInstance(getContext()).bindModel(view, HwResourceModel.class);
                HwTextView mSubtitle = view.findViewById(R.id.menu_item_radio_subtitle);
                // The bounds check keeps the extra binding off positions outside the snapshot.
                if (position >= 0 && position < tempData.size()) {
                    updateLineDivider(position, tempData, view);
                    Map<String, Object> item = tempData.get(position);
                    Object viewId = item.get(KEY_VIEWID);
                    // A row can carry its own view id under "viewId". It replaces the row view's
                    // id.
                    if (viewId instanceof Integer) {
                        view.setId((Integer) viewId);
                    }
                    // A null or empty subtitle is hidden so the row collapses to the title alone.
                    if (item.get(KEY_SUBTITLE) == null || "".equals(item.get(KEY_SUBTITLE))) {
                        mSubtitle.setVisibility(View.GONE);
                    } else {
                        mSubtitle.setVisibility(View.VISIBLE);
                    }
                    HwTextView secondTitle = view.findViewById(R.id.menu_item_radio_secondtitle);
                    if (item.get(KEY_SECOND_TITLE) == null || "".equals(item.get(KEY_SECOND_TITLE))) {
                        secondTitle.setVisibility(View.GONE);
                    } else {
                        secondTitle.setVisibility(View.VISIBLE);
                    }
                    HwTextView title = view.findViewById(R.id.menu_item_radio_title);
                    // Same enabled rule as onItemClick, so rows that draw dimmed are also the ones
                    // that ignore clicks.
                    final boolean isMapContains = !item.containsKey(KEY_ENABLED);
                    boolean isEnabled = isMapContains;
                    final Object enable = item.get(KEY_ENABLED);
                    if (enable instanceof Boolean) {
                        isEnabled = isMapContains ? true : ((Boolean) enable).booleanValue();
                    }
                    float alpha = isEnabled ? ENABLE_ALPHA : DISABLE_ALPHA;

                    secondTitle.setAlpha(alpha);
                    title.setAlpha(alpha);
                    mSubtitle.setAlpha(alpha);
                    RadioButton radioBtn = view.findViewById(R.id.menu_item_radio_button);
                    radioBtn.setAlpha(alpha);
                    // Disables the radio button, on top of dimming it, for disabled rows.
                    radioBtn.setEnabled(isEnabled);
                    boolean isChecked = item.get(KEY_RADIO) instanceof Boolean
                        ? ((Boolean) item.get(KEY_RADIO)).booleanValue() : false;
                    // Accessibility text: the title formatted in English into the radio-button
                    // template, then a selected or unselected suffix taken from KEY_RADIO.
                    title.setContentDescription(String
                        .format(Locale.ENGLISH,
                            AppUtil.getString(R.string.accessibility_setting_radiobutton),
                            title.getText())
                        + AppUtil
                            .getString(isChecked ? R.string.accessibility_selected
                                : R.string.accessibility_unselected));
                }
                return view;
            }
        };

        HandlerThreadUtil.runOnMainThread(this::applyAdapter);
    }
}
