/*
 * Shows one adapter-built child at a time inside a frame. It builds and binds every child on the
 * main thread, leaves only the default position visible, and switches children with a title
 * animation. restoreViewLayout returns to the default position and then asks the adapter to
 * refresh its items.
 */
package com.hihonor.camera2.ui.customview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera2.function.beautymakeup.view.TitleSwitchAnimation;
import com.hihonor.camera2.ui.functionview.SwitcherViewChangedListener;
import com.hihonor.camera2.utils.HandlerThreadUtil;

public class FunctionSelectView extends FrameLayout implements SwitcherViewChangedListener {
    private int currentShowPosition;
    private final FunctionViewAdapter optionAdapter;
    private final TitleSwitchAnimation switchAnimation = new TitleSwitchAnimation(null);

    public FunctionSelectView(@NonNull Context context, @NonNull FunctionViewAdapter adapter) {
        super(context);
        this.optionAdapter = adapter;
        // If initView has not run yet, the view has no children, so getChildAt returns null and
        // any switch is ignored.
        HandlerThreadUtil.runOnMainThread(this::initView);
    }

    private void initView() {
        this.currentShowPosition = this.optionAdapter.getDefaultShowPosition();
        for (int i = 0; i < this.optionAdapter.getItemCount(); i++) {
            View view = this.optionAdapter.onCreateView(i);
            if (view != null) {
                this.optionAdapter.onBindView(view);
                // Only the default position is shown.
                view.setVisibility(i == this.currentShowPosition ? View.VISIBLE : View.GONE);
                addView(view, i);
            }
        }
    }

    @Override // com.hihonor.camera2.ui.functionview.SwitcherViewChangedListener
    public void restoreViewLayout() {
        switchItemView(this.optionAdapter.getDefaultShowPosition());
        this.optionAdapter.updateItemView();
    }

    public void switchItemView(int shownItemPosition) {
        // Asking for the position already shown, or a position with no child, leaves the current
        // position as it is.
        if (this.currentShowPosition != shownItemPosition) {
            View oldChild = getChildAt(this.currentShowPosition);
            View newChild = getChildAt(shownItemPosition);
            if (newChild != null) {
                this.switchAnimation.startSwitch(oldChild, newChild);
                this.currentShowPosition = shownItemPosition;
            }
        }
    }
}
