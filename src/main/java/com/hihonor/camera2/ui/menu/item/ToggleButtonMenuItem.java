/*
 * A settings menu row with an icon, a title and a switch that keeps its on/off state in step with
 * other views through UiMarkSwapData values of "on" or "off". A user toggle goes through the
 * wrapper installed by setOnCheckedChangeListener. That wrapper calls the caller's listener and
 * then pushes the new value to every peer listener registered by Location, via updateSwapData. An
 * incoming value arrives in onChangedValue, which sets isFormSwapData before flipping the switch.
 * The wrapper then skips both the caller's listener and the re-broadcast, so the value is not
 * echoed back. Switch-state changes are posted to the main thread.
 */
package com.hihonor.camera2.ui.menu.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.ui.render.OnViewValueChangedListenerEx;
import com.hihonor.camera2.uiservice.renderer.UiMarkSwapData;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.HashMap;

public class ToggleButtonMenuItem extends LinearLayout implements MenuItem, OnViewValueChangedListenerEx<UiMarkSwapData> {
    private static final String TAG = "ToggleButtonMenuItem";

    protected final Context context;

    protected final LayoutInflater inflater;

    protected HwImageView icon;

    protected HwTextView tvTitle;

    protected HwSwitch switcher;

    private static final long DISABLE_TIME_MS = 500;
    private boolean isNeedDisableAwhileAfterSwitch = false;
    /**
     * Marks the next checked change as caused by swap data; set in onChangedValue and cleared
     * after every callback in the wrapper listener.
     */
    private volatile boolean isFormSwapData = false;

    /**
     * Peers to notify of this item's value, at most one per Location; adding again with the same
     * key replaces the earlier listener.
     */
    private HashMap<Location, OnViewValueChangedListenerEx> listenerExHashMap = new HashMap<>();

    @Override
    public synchronized void addOnViewValueChangedListener(Location key, OnViewValueChangedListenerEx listenerEx) {
        listenerExHashMap.put(key, listenerEx);
    }

    @Override
    public synchronized HashMap<Location, OnViewValueChangedListenerEx> getOnViewValueChangedListeners() {
        // Returns the map field itself, not a copy, so changes made through it alter this item's
        // registrations.
        return listenerExHashMap;
    }

    @Override
    public synchronized OnViewValueChangedListenerEx getOnViewValueChangedListener(Location key) {
        // Both a null key and an unregistered key yield null, with a debug log.
        if (key != null && listenerExHashMap.containsKey(key)) {
            return listenerExHashMap.get(key);
        } else {
            Logger.d(TAG, "getOnViewValueChangedListener: null");
            return null;
        }
    }

    public ToggleButtonMenuItem(Context context) {
        this(context, null);
    }

    public ToggleButtonMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButtonMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ToggleButtonMenuItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        initView();
    }

    protected void initView() {
        // With this view passed as root, the layout is attached here and inflate returns this
        // view; if the check below fails, the three child fields stay null, which setEnable checks
        // for.
        View view = inflater.inflate(R.layout.switch_style_layout, this);
        if (!(view instanceof LinearLayout)) {
            return;
        }
        LinearLayout layout = (LinearLayout) view;
        // Binds the first child of the inflated content to the resource model.
        UiModelManager.getInstance(getContext()).bindModel(layout.getChildAt(0), HwResourceModel.class);
        icon = layout.findViewById(R.id.iv_menu_item_icon);
        tvTitle = layout.findViewById(R.id.tv_menu_item_title);
        switcher = layout.findViewById(R.id.menu_switch_style_switch);
    }

    public void setEnable(boolean isEnable) {
        if (icon == null || tvTitle == null || switcher == null) {
            return;
        }
        // Returns early when the switch already has the requested state, so repeated calls do not
        // reload the alpha resource.
        if (isEnable == switcher.isEnabled()) {
            return;
        }

        switcher.setEnabled(isEnable);

        if (isEnable) {
            icon.setAlpha(1.0f);
            tvTitle.setAlpha(1.0f);
        } else {
            // The icon and title are dimmed with the disabled alpha resource, while the switch
            // shows its own disabled state.
            float alpha = context.getResources().getFloat(R.dimen.magic_disabled_alpha);

            icon.setAlpha(alpha);
            tvTitle.setAlpha(alpha);
        }
    }

    public void setChecked(boolean isCheckedb) {
        // Posted to the main thread so callers on other threads can change the switch; the switch
        // is also made visible each time.
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                switcher.setVisibility(VISIBLE);
                switcher.setChecked(isCheckedb);
            }
        });
    }

    public boolean isChecked() {
        return switcher.isChecked();
    }

    public void setClickViewId(int id) {
        // Zero means no id, and the switch keeps the id it has.
        if (id == 0) {
            return;
        }
        switcher.setId(id);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // The caller's listener is wrapped and replaces any earlier one on the switch; a null
        // listener still installs the wrapper, so the flag reset and the click lock keep working.
        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                // changes that came in as swap data are not reported back to the listener
                if (listener != null && !isFormSwapData) {
                    listener.onCheckedChanged(compoundButton, value);
                    // Only user-originated changes are broadcast to the Location peers, as "on" or
                    // "off".
                    updateSwapData(new UiMarkSwapData(value ? "on" : "off"));
                }
                // Reset after every callback, so one swap-data update suppresses only the single
                // change it caused.
                isFormSwapData = false;
                // When enabled, the switch ignores taps for DISABLE_TIME_MS (500 ms) after each
                // change, including changes that came from swap data.
                if (isNeedDisableAwhileAfterSwitch) {
                    Logger.d(TAG, "switcher.setClickable false");
                    switcher.setClickable(false);
                    switcher.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d(TAG, "switcher.setClickable true");
                            switcher.setClickable(true);
                        }
                    }, DISABLE_TIME_MS);
                }
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setIcon(Drawable drawable) {
        // A null drawable hides the icon with GONE, so it takes no layout space.
        if (drawable == null) {
            icon.setVisibility(GONE);
            return;
        }
        icon.setVisibility(VISIBLE);
        icon.setImageDrawable(drawable);
    }

    public void setDividerVisibility(boolean isVisable) {
    }

    public void needDisableAwhileAfterSwitch(boolean needDisableAwhileAfterSwitch) {
        isNeedDisableAwhileAfterSwitch = needDisableAwhileAfterSwitch;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests a layout pass if the switch has not yet been laid out when the row is attached.
        if (switcher != null && !switcher.isLaidOut()) {
            switcher.requestLayout();
        }
    }

    @Override
    public void updateSwapData(UiMarkSwapData swapData) {
        Logger.i(TAG, "updateSwapData: UiMark value " + swapData.value);
        // Every registered peer receives the same swap data object.
        for (OnViewValueChangedListenerEx listener : getOnViewValueChangedListeners().values()) {
            listener.onChangedValue(swapData);
        }
    }

    @Override
    public void onChangedValue(final UiMarkSwapData viewInterSwapData) {
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Acts only when the state differs, that is when the switch is checked and the
                // value is "off", or unchecked and the value is anything else. Any value other
                // than "off" counts as on: for example, "on" while unchecked sets the flag and
                // checks the switch.
                if (isChecked() == ("off".equals(viewInterSwapData.value))) {
                    isFormSwapData = true;
                    setChecked(!"off".equals(viewInterSwapData.value));
                } else {
                    Logger.d(TAG, "onChangedValue: no need checked , value :" + isChecked());
                }
            }
        });
    }

}
