/*
 * A menu row holding two watermark style views, a default one and a frame one, that act as a
 * single-choice pair. setFirstSelectedValue and setSecondSelectedValue give each view its value
 * and record it in viewMap, which maps a value to the view that shows it. Selection logic only
 * reaches views present in that map. A pick made inside a view comes back through
 * selectedListener, clears the other mapped views and is forwarded to the outside listener.
 * setCurrentSelectedValue applies a selection without notifying anyone.
 */
package com.hihonor.camera2.ui.menu.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.hihonor.camera.R;
import com.hihonor.camera.databinding.ToggleImageLayoutBinding;
import com.hihonor.camera2.function.watermarkgroup.ui.WatermarkStyleItemView;
import com.hihonor.camera2.ui.model.WatermarkUiModel;

import java.util.HashMap;
import java.util.Map;

public class ToggleImageMenuItem extends LinearLayout implements MenuItem {
    public interface OnImageSelectedListener {
        void onSelected(String value);
    }

    private final Context context;

    private WatermarkStyleItemView defaultStyleView;
    private WatermarkStyleItemView frameStyleView;

    /**
     * Keyed by value; each view appears under at most one key, because its old entry is removed
     * before it is added again.
     */
    private Map<String, WatermarkStyleItemView> viewMap = new HashMap<>(16);

    private OnImageSelectedListener listener;

    /**
     * Shared by both style views, so a pick in either runs handleItemSelected.
     */
    private OnImageSelectedListener selectedListener = value -> handleItemSelected(value);

    public ToggleImageMenuItem(Context context) {
        this(context, null);
    }

    public ToggleImageMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleImageMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ToggleImageMenuItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with data binding and attached to this view; the binding receives the watermark
        // UI model.
        ToggleImageLayoutBinding binding = DataBindingUtil.inflate(inflater, R.layout.toggle_image_layout, this, true);
        binding.setUiModel(WatermarkUiModel.from(getContext()));
        ViewGroup view = (ViewGroup) binding.getRoot();
        defaultStyleView = view.findViewById(R.id.default_style);
        frameStyleView = view.findViewById(R.id.frame_style);
        defaultStyleView.setOnImageSelectedListener(selectedListener);
        frameStyleView.setOnImageSelectedListener(selectedListener);
    }

    private void handleItemSelected(String value) {
        // A null or empty pick is ignored and not forwarded.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // The picked view is not changed here; only the other mapped views are set to unselected.
        for (String id : viewMap.keySet()) {
            if (!id.equals(value)) {
                viewMap.get(id).updateSelected(false);
            }
        }

        if (listener != null) {
            listener.onSelected(value);
        }
    }

    private void updateItemSelectedStatus(String value) {
        // Selects the mapped view whose key equals the value and clears all others; a value with
        // no entry clears every mapped view.
        for (String id : viewMap.keySet()) {
            viewMap.get(id).updateSelected(id.equals(value));
        }
    }

    public void setDividerVisibility(boolean isVisible) {
    }

    public void setEnable(boolean enable) {
        if (defaultStyleView != null) {
            defaultStyleView.applyEnabled(enable);
        }
        if (frameStyleView != null) {
            frameStyleView.applyEnabled(enable);
        }
    }

    public void setCurrentSelectedValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        updateItemSelectedStatus(value);
    }

    public void setFirstSelectedValue(String value) {
        if (defaultStyleView == null) {
            return;
        }
        defaultStyleView.setValue(value);

        // A view's previous key is removed, and the first view mapped to a value keeps it. If both
        // views get the same value, the default view owns it.
        viewMap.values().remove(defaultStyleView);
        if (!viewMap.containsKey(value)) {
            viewMap.put(value, defaultStyleView);
        }
    }

    public void setSecondSelectedValue(String value) {
        if (frameStyleView == null) {
            return;
        }

        frameStyleView.setValue(value);

        // For example, if the first value is "a" and the second is also "a", viewMap holds only
        // "a" mapped to the default view. The frame view then takes no part in selection updates.
        viewMap.values().remove(frameStyleView);
        if (!viewMap.containsKey(value)) {
            viewMap.put(value, frameStyleView);
        }
    }

    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

}
