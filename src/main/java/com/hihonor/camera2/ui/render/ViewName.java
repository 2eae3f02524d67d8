package com.hihonor.camera2.ui.render;

/**
 * Records whether a view is placed in LocationFunctionBar, and holds a name for the view.
 */
public interface ViewName {
    /**
     * This function is used to set whether a view is placed in LocationFunctionBar.
     *
     * @param locationFunctionBar true takes effect in LocationFunctionBar, false Otherwise.
     */
    void setLocationFunctionBar(boolean locationFunctionBar);

    /**
     * This function is used to get whether a view is placed in LocationFunctionBar.
     *
     * @return true takes effect in LocationFunctionBar, false Otherwise.
     */
    boolean isLocationFunctionBar();

    /**
     * This function is used to get view name.
     *
     * @return The class name of the View.
     */
    String getName();

    /**
     * This function is used to set view name.
     *
     * @param name The class name of the View.
     */
    void setName(String name);
}
