package common;

import com.hihonor.camera2.api.plugin.function.impl.UiElement;

/**
 * A list element standing for one value; its title and view id are set by the caller.
 */
public final class ElementFactory {
    private ElementFactory() {
    }

    public static UiElement create(String value) {
        return new UiElement().setValue(value);
    }
}
