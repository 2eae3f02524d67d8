/*
 * Registers the story capture mode, a story template function and a story mode group with the
 * plugin register. The same StoryTemplateFunction instance is registered on its own and also
 * handed to the group, so both share one object.
 */
package com.hihonor.camera2.mode.story;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.builtin.BuiltinPluginActivator;
import com.hihonor.camera2.api.builtin.BuiltinPluginRegister;
import com.hihonor.camera2.api.builtin.PluginConfig;
import com.hihonor.camera2.shared.story.StoryModeGroup;
import com.hihonor.camera2.shared.story.StoryTemplateFunction;

public class Activator implements BuiltinPluginActivator {
    @Override
    public void start(@NonNull BuiltinPluginRegister register) {
        // This mode name matches the one StoryMode.init sets on its attributes.
        final PluginConfig config = new PluginConfig("com.hihonor.camera2.mode.story.StoryMode", "1.0.0");
        // Register story mode
        register.registerMode(new StoryMode(null), config);
        // Register the story template picker and the story mode group whose modes carry it
        StoryTemplateFunction storyTemplateFunction = new StoryTemplateFunction();
        register.registerFunction(storyTemplateFunction);
        register.registerModeGroup(new StoryModeGroup(storyTemplateFunction));
    }

}
