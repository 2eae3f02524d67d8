/*
 * An option view that only shows the option's icon. The constructor inflates the close layout and
 * sets the image once. Every OptionView callback is a no-op, so the view never changes after
 * construction.
 */
package com.hihonor.camera2.ui.menu.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;

/**
 * ProCloseMenuItem for "close" button
 *
 */
public class ProCloseMenuItem extends LinearLayout implements OptionView {
    /**
     * constructor
     *
     * @param context context
     * @param option option
     */
    public ProCloseMenuItem(@NonNull Context context, @NonNull OptionConfiguration.Option option) {
        super(context);
        // inflate returns this view as the root, and it is a LinearLayout, so the image lookup
        // below runs on this item's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.pro_menu_item_close, this);
        if (view instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) view;
            ImageView imageView = layout.findViewById(R.id.pro_simgle_image);
            if (imageView != null) {
                // The option is expected to be non-null. A null icon would clear the image.
                imageView.setImageDrawable(option.getIcon());
            }
        }
    }

    @Override
    public void initView(MenuConfiguration lvl1Configuration, MenuConfiguration lvl2Configuration) {
        //do nothing
    }

    @Override
    public void update() {
        // do nothing
    }

    @Override
    public void setChooseState(boolean isChoose) {
        // do nothing
    }

    @Override
    public void setOnLevel2ConfigurationVisibilityChangeListener(VisibilityChangeListener visibilityChangeListener) {
        // do nothing
    }
}
