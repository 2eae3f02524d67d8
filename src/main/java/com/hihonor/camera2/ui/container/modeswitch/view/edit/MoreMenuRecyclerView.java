/*
 * RecyclerView for the mode menu that reports the start of a user drag to an optional callback.
 * While attached to a window it also keeps its orientation up to date from the activity bus.
 * Attaching seeds the orientation from the bus's sticky orientation event and then registers the
 * receiver. Detaching unregisters it.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.RotationUtil;

import org.greenrobot.eventbus.Subscribe;

public class MoreMenuRecyclerView extends RecyclerView {
    /**
     * Single receiver instance, so the same object is registered on attach and unregistered on
     * detach.
     */
    private BusReceiver busReceiver = new BusReceiver();

    private int orientation;

    /**
     * Blocks a second bus registration on repeated attaches. It only becomes true when a bus was
     * found.
     */
    private boolean isBusRegistered;

    private UserActionService.ActionCallback userActionCallback;

    public MoreMenuRecyclerView(Context context) {
        super(context);
        initScrollListener();
    }

    public MoreMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public MoreMenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    private void initScrollListener() {
        addOnScrollListener(new MyOnScrollArrived());
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (this.isBusRegistered) {
            return;
        }


        Bus bus = ActivityUtil.getBus(getContext());
        if (bus != null) {
            this.isBusRegistered = true;

            // Seeds the orientation from the sticky event before registering, so the value is
            // current without waiting for the next change.
            busReceiver.onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));

            bus.register(
                    busReceiver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Nothing to undo when attach found no bus.
        if (!this.isBusRegistered) {
            return;
        }

        Bus bus = ActivityUtil.getBus(getContext());
        if (bus != null) {
            bus.unregister(busReceiver);

            // Cleared only when the bus is found again. If the lookup returns null here, the flag
            // stays true and the next attach will not register.
            this.isBusRegistered = false;
        }
    }



    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the start of a drag is reported; settling and idle states are ignored, and a null
        // callback means no report.
        if (state == SCROLL_STATE_DRAGGING && userActionCallback != null) {
            userActionCallback.onAction(UserActionService.UserAction.ACTION_SCROLL_MODE_MENU, null);
        }
    }

    public void setUserActionCallBack(UserActionService.ActionCallback userActionCallBack) {
        this.userActionCallback = userActionCallBack;
    }

    class MyOnScrollArrived extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }
    }

    private class BusReceiver {
        @Subscribe(sticky = false)
        public final void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
            // A value of -1 is skipped, leaving the last known orientation in place.
            if (orientationChanged.getOrientationChanged() == -1) {
                return;
            }
            orientation = orientationChanged.getOrientationChanged();
        }

    }
}
