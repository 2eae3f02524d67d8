package com.hihonor.camera2.ui.menu.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.utils.VibrateUtil;

/**
 * Class/Interface SettingMenuPageTitle description: Class SettingMenuPageTitle description: the page title for setting
 * menu.
 */
public class SettingMenuPageTitle extends LinearLayout implements SettingMenuItemInterface {
    /**
     * create the layout of SettingMenuPageTitle
     *
     * @param context the context from UI
     */
    public SettingMenuPageTitle(Context context) {
        super(context);
    }

    /**
     * create the layout of SettingMenuPageTitle
     *
     * @param context the context from UI
     * @param attrs the attrs
     */
    public SettingMenuPageTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * create the layout of SettingMenuPageTitle
     *
     * @param context the context from UI
     * @param attrs the attrs
     * @param defStyle the defStyle
     */
    public SettingMenuPageTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * create the layout of SettingMenuPageTitle
     *
     * @param context the context from UI
     * @param attrs the attrs
     * @param defStyle the defStyle
     * @param defStyleRes the defStyleRes
     */
    public SettingMenuPageTitle(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding runs after inflation so the model reaches the child views as well.
        UiModelManager.getInstance(getContext()).bindModel(this, HwResourceModel.class);
    }

    @Override
    public void setExitSettingMenuController(final ExitSettingMenuControllerInterface controller) {
        // The layout must contain iv_menu_back. Each call replaces the previous back listener, and
        // only the back button triggers exit.
        findViewById(R.id.iv_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives click feedback before the controller closes the menu.
                VibrateUtil.doClickWithCheck();
                controller.exitSelf();
            }
        });
    }

    /**
     * update the text of title
     *
     * @param title the text need update
     */
    public void setText(String title) {
        // Text is set only when tv_menu_title exists and is a TextView; otherwise the call does
        // nothing.
        View view = findViewById(R.id.tv_menu_title);

        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        }
    }
}
