package com.hihonor.camera2.ui.menu.list;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Radio list menu.
 *
 */
public class RadioListMenu extends LinearLayout implements ListView.OnItemClickListener, SettingMenuItemInterface {
    /**
     * Sentinel for checkedItem meaning no row is checked. It is never a valid list index.
     */
    private static final int INVALID_ITEM = -1;

    private static final String KEY_TITLE = "title";
    private static final String KEY_RADIO = "radio";

    private final Context context;
    private ListView listView;
    private TextView title;
    private List<Map<String, Object>> data = new ArrayList<>(10);
    private SimpleAdapter adapter;
    private OnItemClickListener onClickListener;
    private ExitSettingMenuControllerInterface exitSelfController = null;

    // if -1, means no item checked
    private int checkedItem = INVALID_ITEM;

    /**
     * callback for onExitSelf
     */
    public interface OnExitSelfCallback {
        /**
         * exit MenuListItem
         */
        void onExitSelf();
    }

    /**
     * call back for item selected confirm
     * {{@link #onClicked(int, String)}} method will be called when one item is clicked,
     * if return true, the Radio Button will be checked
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
     * RadioListMenu class constructor.
     *
     * @param context context
     */
    public RadioListMenu(Context context) {
        this(context, null);
    }

    /**
     * RadioListMenu class constructor.
     *
     * @param context context
     * @param attrs   attrs
     */
    public RadioListMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * RadioListMenu class constructor.
     *
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public RadioListMenu(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * RadioListMenu class constructor.
     *
     * @param context     context
     * @param attrs       attrs
     * @param defStyle    defStyle
     * @param defStyleRes defStyleRes
     */
    public RadioListMenu(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;

        init();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this LinearLayout. The
     * findViewById calls below only work after this.
     */
    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.radiolist_menu, this, true);

        listView = findViewById(R.id.list_menu_item);
        listView.setOnItemClickListener(this);
        title = findViewById(R.id.tv_menu_title);
    }

    private void applyAdapter() {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * addItem
     *
     * @param item item
     */
    public void addItem(String item, boolean radio) {
        // Only stores the row. Call update() before the new row can appear in the list.
        Map<String, Object> itemMap = new ArrayMap<>();
        itemMap.put(KEY_TITLE, item);
        itemMap.put(KEY_RADIO, radio);

        data.add(itemMap);
        if (radio) {
            // Each call with radio true moves checkedItem to this row, so the last such call
            // decides the initial selection.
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
        // Indexes out of range, including INVALID_ITEM, are ignored and leave the selection
        // unchanged.
        if (index >= data.size() || index < 0) {
            return;
        }

        // Clears the previous row's flag so at most one row is marked true.
        if (checkedItem != INVALID_ITEM && checkedItem < data.size()) {
            data.get(checkedItem).put(KEY_RADIO, false);
        }

        checkedItem = index;
        if (listView != null) {
            listView.requestFocus();
        }
        data.get(checkedItem).put(KEY_RADIO, true);

        // The adapter is null until update() has run, so update() must be called before checkItem.
        adapter.notifyDataSetChanged();
    }

    /**
     * clear
     */
    public void clear() {
        // Resets the selection together with the rows and rebuilds the adapter, so the list shows
        // empty.
        this.data.clear();
        checkedItem = INVALID_ITEM;
        update();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onClickListener != null) {
            // The listener decides whether the click takes effect. The row is checked only when
            // onClicked returns true.
            final Object objTitle = data.get(position).get(KEY_TITLE);

            if (position < data.size() && objTitle instanceof String
                && onClickListener.onClicked(position, (String) objTitle)) {
                // only update UI if set success
                checkItem(position);
            }
        }

        // The menu exits after every click, whether the listener accepted the choice or not.
        if (exitSelfController != null) {
            exitSelfController.exitSelf();
        }
    }

    /**
     * removeItems
     */
    public void removeItems() {
        // Unlike clear(), this leaves checkedItem and the current adapter as they are.
        data.clear();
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
     * setTitle
     *
     * @param title title
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * showTitle
     *
     * @param show show
     */
    public void showTitle(boolean show) {
        this.title.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * update
     */
    public void update() {
        // The adapter reads the live data list, so flag changes from checkItem show on
        // notifyDataSetChanged.
        adapter = new SimpleAdapter(context, data, R.layout.menu_item_radio,
            new String[] {KEY_TITLE, KEY_RADIO},
            new int[] {R.id.menu_item_radio_title, R.id.menu_item_radio_button}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Binds the resource model to each row view, both recycled and new.
                UiModelManager.getInstance(getContext()).bindModel(view, HwResourceModel.class);
                return view;
            }
        };

        // setAdapter touches the view, so it goes through HandlerThreadUtil to the main thread.
        HandlerThreadUtil.runOnMainThread(this::applyAdapter);
    }
}
