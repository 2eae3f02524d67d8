/*
 * A menu button that steps through an option configuration's values, one option per tap, and shows
 * the current option's icon and name as its image and content description. init inflates the
 * layout, keeps the option list and sets a click handler that moves to the next option, wrapping
 * back to the first. changed applies configuration updates from elsewhere to visibility, icon and
 * description. A PositionRelativeToPreviewUpdater started in the constructor recolors the icon
 * background depending on whether it sits relative to the preview. Options are matched by value
 * string; a value with no matching option leaves the icon and description as they were.
 */
package com.hihonor.camera2.ui.menu.item;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.OverTemperatureService;
import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration.Option;
import com.hihonor.camera2.ui.element.RotateImageView;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.ui.utils.processor.PositionRelativeToPreviewUpdater;
import com.hihonor.camera2.utils.CollectionUtil;

import java.util.List;

public class ToggleButtonItem extends RelativeLayout implements MenuConfiguration.MenuConfigurationChangeListener {
    private static final String TAG = "OSGI_NCAM_ToggleButtonItem";
    private static final int MINUS_ONE = -1;
    private RelativeLayout layout;
    private RotateImageView icon;
    private int previewLayoutBottom = MINUS_ONE;
    private boolean isAlwaysShow;
    private GradientDrawable iconBackgroundDrawable;
    /**
     * Set once in init from the configuration; the click cycling and every value lookup use this
     * reference.
     */
    private List<Option> optionList;
    private OverTemperatureService overTemperatureService = null;

    public ToggleButtonItem(@NonNull final Context context,
                            @NonNull final OptionConfiguration configuration,
                            @NonNull final Bus bus,
                            @NonNull final PlatformService platformService) {

        super(context);
        overTemperatureService = platformService.getService(OverTemperatureService.class);
        // init must run before the updater below, because the updater's listener uses icon and
        // iconBackgroundDrawable.
        init(context, configuration);
        new PositionRelativeToPreviewUpdater()
                .bus(bus)
                .setListener(icon, new PositionRelativeToPreviewUpdater.OnPositionChanged() {
                    @Override
                    public void onChanged(boolean isRelativeToPreview) {
                        // UiUtil picks the color from the position flag, and the recolored
                        // drawable is set as the icon background again.
                        iconBackgroundDrawable.setColor(UiUtil.getBackgroundColor(isRelativeToPreview));
                        icon.setBackground(iconBackgroundDrawable);
                    }
                })
                .start();
    }

    /**
     * Linear search by equals on the option value; the first match wins. Returns null when the
     * value or the list is null, or when nothing matches.
     */
    private Option getOptionByValue(String value) {
        if (value == null || optionList == null) {
            return null;
        }
        for (Option opt : optionList) {
            if (value.equals(opt.getValue())) {
                return opt;
            }
        }
        return null;
    }

    private void init(Context context, OptionConfiguration configuration) {
        View view = LayoutInflater.from(context).inflate(R.layout.toggle_button_layout, this);
        // Since a root is passed, inflate returns this view, so layout refers to this item.
        if (view instanceof RelativeLayout) {
            layout = (RelativeLayout) view;
        }
        // An early return here leaves icon, the drawable and optionList unset; the update methods
        // check icon for null.
        if (layout == null) {
            Logger.d(TAG, "inflate toggle_button_layout failure");
            return;
        }

        icon = layout.findViewById(R.id.toggle_image);
        if (icon == null) {
            Logger.d(TAG, "findViewById(R.id.toggle_image) failure");
            return;
        }
        iconBackgroundDrawable = UiUtil.getMoreButtonBackground();
        optionList = configuration.getOptions();
        updateDrawable(configuration.getValue());
        updateContentDescription(configuration.getValue());
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty option list makes a tap do nothing.
                if (CollectionUtil.isEmptyCollection(optionList)) {
                    return;
                }
                // With 3 options and the selected one at index 2, (2 + 1) % 3 = 0 wraps to the
                // first. If the selected option is not in the list, indexOf gives -1 and the
                // result is 0.
                int index = optionList.indexOf(configuration.getSelectedOption());
                index = (index + 1) % optionList.size();
                configuration.changeValue(optionList.get(index).getValue());
                // The value is read back from the configuration after the change, so the display
                // follows whatever the configuration now holds.
                updateDrawable(configuration.getValue());
                updateContentDescription(configuration.getValue());
            }
        });
    }

    private void updateContentDescription(String value) {
        Option opt = getOptionByValue(value);
        // Without a matching option the existing description is kept.
        if (opt == null) {
            return;
        }
        if (icon != null) {
            icon.setContentDescription(opt.getName());
        }
    }

    private void updateDrawable(String value) {
        Option opt = getOptionByValue(value);
        if (opt == null) {
            return;
        }
        if (icon != null) {
            icon.setImageDrawable(opt.getIcon());
        }
    }

    @Override
    public void changed(@NonNull MenuConfiguration configuration) {
        // Visibility follows the configuration; hidden uses GONE.
        setVisibility(configuration.isVisible() ? View.VISIBLE : View.GONE);
        String value = configuration.getValue();
        updateDrawable(value);
        updateContentDescription(value);
    }

    /**
     * A resource set here is replaced the next time updateDrawable finds a matching option.
     */
    public void setIcon(int imageResource) {
        if (icon != null) {
            icon.setImageResource(imageResource);
        }
    }

    /**
     * The flag is only stored and returned here; nothing in this class reads it.
     */
    public boolean getIsAlwaysShow() {
        return this.isAlwaysShow;
    }

    public void setIsAlwaysShow(boolean isShow) {
        this.isAlwaysShow = isShow;
    }
}
