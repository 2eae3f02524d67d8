/*
 * Drives a RecyclerView-based scroll bar whose items come from a list of T, tracking one selected
 * item by its string value and by the matching list position. The selected value is first read
 * from the persister, and the position is then recomputed from it through getPositionByValue
 * whenever the data or the value changes. Orientation events from the bus set the shared
 * currentDegree and go to a RotateHelper. Its callback re-rotates every holder bound so far and,
 * at multiples of 90 degrees, rebinds the list and reports the bar as shown. Subclasses supply
 * item values, descriptions, sizes, holders and the per-child rotation.
 */
package com.hihonor.camera2.commonui;

import logging.DebugLog;

import format.StringFormatter;

import util.KeyJoiner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.RotateHelper;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.VibrateUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Scroll bar adapter.
 *
 */

public abstract class BaseScrollBarAdapter<T, Y extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<Y>  {
    private static final String TAG = BaseScrollBarAdapter.class.getSimpleName();
    /**
     * Items shown by the bar; addData replaces the whole list, so adapter positions index straight
     * into it.
     */
    protected final List<T> dataList = new ArrayList<>(10);
    /**
     * Holders seen by onBindViewHolder, keyed by adapter position; a rebind at the same position
     * replaces the entry. Rotation walks these values so rows that are already visible turn too.
     */
    private final Map<Integer, Y> viewHolderMap = new LinkedHashMap<>(16);
    private final BaseScrollBar.Persister persister;
    private final Bus bus;
    private final RotateHelper rotateHelper;
    protected OnItemClickListener itemClickListener;
    private OnScrollBarChangedListener onScrollBarChangeListener;
    private final Context context;
    /**
     * Last orientation received; volatile because bus events and the main-thread post may run on
     * different threads. executeRotate reduces it modulo 360 in place.
     */
    private volatile int currentDegree;

    /**
     * Value of the selected item; currentItemPosition is recomputed from it rather than the other
     * way round.
     */
    private String currentItemValue;

    private int currentItemPosition = 0;

    public BaseScrollBarAdapter(Context context, Bus bus, List<T> data, BaseScrollBar.Persister persister) {
        this.context = context;
        this.persister = persister;
        this.bus = bus;
        this.bus.register(this);
        addData(data);
        // The lambda's currentDegree parameter shadows the field: executeRotate reads the field,
        // while updateData gets the parameter reduced modulo 360.
        rotateHelper = new RotateHelper(currentDegree -> {
            for (Y viewHolder : viewHolderMap.values()) {
                executeRotate(viewHolder);
            }
            updateData(currentDegree % 360);
        });
        // Pulls the current orientation from the bus through RotationUtil and applies it on the
        // main thread, so rows start out rotated instead of waiting for the next event.
        HandlerThreadUtil.runOnMainThread(() -> onOrientationChanged(
            RotationUtil.getStickerOrientationEvent(bus)));
    }

    private void addData(List<T> data) {
        if (data == null) {
            return;
        }
        // The stored value is reloaded each time data is set, so the selection follows the
        // persisted choice rather than the previous in-memory value.
        currentItemValue = persister.read();
        dataList.clear();
        dataList.addAll(data);
        setCurrentItemPosition(getPositionByValue(currentItemValue));
    }

    /**
     * Swaps 90 and 270 before handing the angle to the subclass. For example, 450 becomes 90 in
     * the field and 270 for the child. In the other cases the degree read before the reduction is
     * passed on unchanged. At 90 and 270 the row's width and height are swapped.
     */
    private void executeRotate(Y viewHolder) {
        int realDegree = currentDegree;
        currentDegree %= 360;
        if (currentDegree == 90) {
            realDegree = 270;
        } else if (currentDegree == 270) {
            realDegree = 90;
        } else {
            DebugLog.logValue("Current mRealdegree is ", realDegree, TAG);
        }
        executeRotateForChild(viewHolder, realDegree);
        if (realDegree == 90
            || realDegree == 270) {
            viewHolder.itemView.getLayoutParams().width = getItemViewHeight();
            viewHolder.itemView.getLayoutParams().height = getItemViewWidth();
        } else {
            viewHolder.itemView.getLayoutParams().width = getItemViewWidth();
            viewHolder.itemView.getLayoutParams().height = getItemViewHeight();
        }
    }

    /**
     * Linear search comparing value with getItemValue for each index and returning the first
     * match, e.g. "c" among values a, b, c gives 2. Null or no match gives 0 rather than -1.
     */
    private int getPositionByValue(String value) {
        if (value == null) {
            return 0;
        }
        int listSize = dataList.size();
        for (int i = 0; i < listSize; i++) {
            if (value.equals(getItemValue(i))) {
                return i;
            }
        }
        Logger.logD(TAG, "can not find position, return default position, listSize="
            + listSize + " key=" + value);
        return 0;
    }

    /**
     * Only at whole quarter turns does this resync the position, rebind all rows and report the
     * bar as shown; other angles leave the list untouched.
     */
    private void updateData(int degree) {
        if (degree % 90 == 0) {
            setCurrentItemPosition(getPositionByValue(currentItemValue));
            notifyDataSetChanged();
            if (onScrollBarChangeListener != null) {
                onScrollBarChangeListener.onScrollBarShown(true);
            }
        }
    }

    /**
     * Undoes the bus registration made in the constructor, so the bus stops delivering orientation
     * events to this adapter.
     */
    public void destroy() {
        if (bus != null) {
            bus.unregister(this);
        }
    }

    protected abstract void executeRotateForChild(Y viewHolder, int realDegree);

    public String getCurrentEffectValue() {
        return currentItemValue;
    }

    public synchronized int getCurrentItemPosition() {
        Logger.i(TAG, "getCurrentPosition currentPosition = " + currentItemPosition);
        return currentItemPosition;
    }

    /**
     * Returns null for an empty list; otherwise position must be within the list.
     */
    public T getDataByPosition(int position) {
        return dataList.isEmpty() ? null : dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    protected abstract String getItemDesc(int position);

    protected abstract String getItemValue(int position);

    protected abstract int getItemViewHeight();

    protected abstract int getItemViewWidth();

    protected abstract Y getViewHolder(ViewGroup viewGroup, int viewType);

    /**
     * Null input is ignored. The orientation re-application and notifyDataSetChanged are posted to
     * the UI thread because they update views.
     */
    public void initData(List<T> dataList) {
        if (dataList == null) {
            return;
        }
        addData(dataList);
        AppUtil.runOnUiThread(() -> {
            if (this.context != null) {
                onOrientationChanged
                    (RotationUtil.getStickerOrientationEvent(ActivityUtil.getBus(this.context)));
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public void onBindViewHolder(@NonNull Y holder, int position) {
        // Null entries are skipped before any binding, so such a row keeps what a recycled holder
        // last showed and is not recorded for rotation.
        if (dataList.get(position) == null) {
            DebugLog.logValue("onBindViewHolder failed, item is null, position\uff1a", position, TAG);
            return;
        }
        holder.itemView.setContentDescription(getItemDesc(position));
        onBindViewHolderForChild(holder, position);
        String value = getItemValue(position);
        // Binding also resyncs the selected position when this row holds the current value.
        if (value != null && value.equals(currentItemValue)) {
            setCurrentItemPosition(position);
        }
        // Rotating at bind time lets recycled or newly created holders pick up the current
        // orientation.
        executeRotate(holder);
        viewHolderMap.put(position, holder);
    }

    protected abstract void onBindViewHolderForChild(Y viewHolder, int position);

    @NonNull
    @Override
    public Y onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        Logger.logD(TAG, "onCreateViewHolder...");
        Y item = getViewHolder(viewGroup, viewType);
        item.itemView.setOnClickListener(view -> {
            // Position is read at click time since it can change after creation; a negative value
            // means the holder is not bound to an item, and the click is dropped.
            int position = item.getAdapterPosition();
            if (itemClickListener != null && position >= 0) {
                itemClickListener.onItemClick(view, position);
            }
        });
        return item;
    }

    /**
      * Accept rotate event.
      *
     */
    @Subscribe(sticky = false)
    public final void onOrientationChanged(
        @NonNull GlobalChangeEvent.OrientationChanged orientationChangeStatus) {
        // The degree is stored in the shared field before the helper runs, because executeRotate
        // reads the field rather than the callback argument.
        int degree = currentDegree = orientationChangeStatus.getOrientationChanged();
        // The second argument is true only when the event was not produced by a register call.
        rotateHelper.setRotation(degree, !orientationChangeStatus.isProducedByRegisterCall());
    }

    public synchronized void setCurrentItemPosition(int currentPosition) {
        this.currentItemPosition = currentPosition;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnScrollBarChangedListener(OnScrollBarChangedListener listener) {
        onScrollBarChangeListener = listener;
    }

    /**
     * Null values are ignored. Otherwise the value becomes current, the position is recomputed,
     * the value is persisted when write is true, and the listener receives notifyListener to act
     * on.
     */
    public void setValue(String value, boolean write, boolean notifyListener) {
        if (value == null) {
            Logger.logD(TAG, "setValue value is null, return.");
            return;
        }
        currentItemValue = value;
        setCurrentItemPosition(getPositionByValue(value));
        if (write) {
            persister.persist(value);
        }
        ControllerLogger.log(KeyJoiner.join("setValue:", value, " position:"), currentItemPosition, TAG);
        if (onScrollBarChangeListener != null) {
            onScrollBarChangeListener.onScrollBarValueChanged(value, notifyListener);
        }
    }

    public void setValueByPosition(int position) {
        DebugLog.logValue("setValueByPosition position = ", position, TAG);
        // Out-of-range positions are logged and ignored.
        if (position < 0 || position >= dataList.size()) {
            Logger.logD(TAG, StringFormatter.builderOf("setValueByPosition failed, position=", position,
                " listSize=").append(dataList.size()).toString());
            return;
        }
        // Vibrates only when the position changes; this comes before the null check below, so a
        // null item still triggers it.
        if (currentItemPosition != position) {
            VibrateUtil.doMaterialSelectVibrator();
        }
        if (dataList.get(position) == null) {
            Logger.logD(TAG, "setValueByPosition, item is null");
            return;
        }
        // Selections made by position are always persisted and passed to the listener with notify
        // set.
        setValue(getItemValue(position), true, true);
    }

    /**
     * Same steps as setValue but without the log line and without calling the scroll bar listener.
     */
    public void setValueWithoutNotify(String value, boolean persist) {
        if (value == null) {
            Logger.logD(TAG, "setValue value is null, return.");
            return;
        }
        currentItemValue = value;
        setCurrentItemPosition(getPositionByValue(value));
        if (persist) {
            persister.persist(value);
        }
    }

    public interface OnItemClickListener {
        /**
         * On scroll bar item clicked.
         *
         */
        void onItemClick(View parent, int position);
    }
}
