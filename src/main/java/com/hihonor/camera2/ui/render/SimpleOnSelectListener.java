/*
 * Maps a selected index onto the option list and writes that option's value into the
 * configuration. Indexes outside 0 to size-1 are ignored; for example, index 3 on a three-option
 * list changes nothing.
 */
package com.hihonor.camera2.ui.render;

import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;

import java.util.List;

public class SimpleOnSelectListener implements OnSelectListener {
    private final OptionConfiguration item;

    private final List<OptionConfiguration.Option> options;

    public SimpleOnSelectListener(OptionConfiguration item, List<OptionConfiguration.Option> options) {
        this.item = item;
        this.options = options;
    }

    @Override
    public void onSelect(int index) {
        if (index >= 0 && index < options.size()) {
            this.item.changeValue(this.options.get(index).getValue());
        }
    }
}
