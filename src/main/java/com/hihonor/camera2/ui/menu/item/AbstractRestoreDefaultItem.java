/*
 * Base restore-defaults menu row: it inflates a layout holding one button, and a tap asks the
 * subclass, through showDialog, to present a dialog with three actions. Confirm reports CONFIRM to
 * the user action callback and then calls restoreDefault, while the other two actions both report
 * CANCEL. initialize must supply a service that implements ActionCallback before a dialog action
 * runs, because the actions call userActionCallback directly.
 */
package com.hihonor.camera2.ui.menu.item;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.utils.Util;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

public abstract class AbstractRestoreDefaultItem extends LinearLayout {
    private static final String TAG = AbstractRestoreDefaultItem.class.getSimpleName();
    /**
     * Held here for subclasses to store the dialog they create in showDialog.
     */
    protected AlertDialog dialog = null;

    protected UserActionService.ActionCallback userActionCallback;

    public AbstractRestoreDefaultItem(Context context) {
        this(context, null);
    }

    public AbstractRestoreDefaultItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractRestoreDefaultItem(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public AbstractRestoreDefaultItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout and returns this LinearLayout, so the
        // instanceof check below holds.
        final View view = inflater.inflate(R.layout.menu_item_restore_default, this);
        if (view instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) view;
            HwButton btRestoreDefault = linearLayout.findViewById(R.id.restore_default_button);
            btRestoreDefault.setTextColor(Util.getHighlightTextColor(context));
            btRestoreDefault.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRestoreDefaultDialog();
                }
            });
        }

    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    private void showRestoreDefaultDialog() {
        Runnable positiveAction = new Runnable() {
            @Override
            public void run() {
                userActionCallback.onAction(UserActionService.UserAction.ACTION_RESTORE_DEFAULT_DIALOG,
                        UserActionService.DialogAction.CONFIRM);
                restoreDefault();
            }
        };

        Runnable negativeAction = new Runnable() {
            @Override
            public void run() {
                userActionCallback.onAction(UserActionService.UserAction.ACTION_RESTORE_DEFAULT_DIALOG,
                        UserActionService.DialogAction.CANCEL);
            }
        };

        Runnable neutralAction = new Runnable() {
            @Override
            public void run() {
                userActionCallback.onAction(UserActionService.UserAction.ACTION_RESTORE_DEFAULT_DIALOG,
                        UserActionService.DialogAction.CANCEL);
            }
        };
        showDialog(positiveAction, negativeAction, neutralAction);
    }

    /**
     * Bind the {@link UserActionService.ActionCallback} to the menu.
     * Any class which implements {@link UserActionService.ActionCallback}
     * will be bound to the layout.
     * @param userActionService the {@link UserActionService}
     */
    public void initialize(UserActionService userActionService) {
        // A service that does not implement ActionCallback is ignored, leaving any earlier
        // callback in place.
        if (userActionService instanceof UserActionService.ActionCallback) {
            this.userActionCallback =
                    (UserActionService.ActionCallback) userActionService;
        }
    }

    /**
     * Subclasses build the dialog and wire each button to the matching Runnable.
     */
    abstract void showDialog(Runnable positiveAction, Runnable negativeAction, Runnable neutralAction);

    abstract void restoreDefault();

}
