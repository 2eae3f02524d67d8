package com.hihonor.camera2.api.uiservice;

/**
 * UiStyle layout information initialization interface.
 *
 */
public interface UiStyleLayoutInfoInit {
    /**
     * phone type {@link LayoutInfoInit}
     *
     * @return {@link LayoutInfoInit}
     */
    LayoutInfoInit phone();

    /**
     * pad type {@link LayoutInfoInit}
     *
     * @return {@link LayoutInfoInit}
     */
    LayoutInfoInit pad();

    /**
     * pc desk type {@link LayoutInfoInit}
     *
     * @return {@link LayoutInfoInit}
     */
    LayoutInfoInit pcDesk();

    /**
     * tah full type {@link LayoutInfoInit}
     *
     * @return {@link LayoutInfoInit}
     */
    LayoutInfoInit tahFull();

    /**
     * tah full stent type {@link LayoutInfoInit}
     *
     * @return {@link LayoutInfoInit}
     */
    LayoutInfoInit tahFullStents();

    /**
     * flip type {@link LayoutInfoInit}
     *
     * @return {@link LayoutInfoInit}
     */
    LayoutInfoInit flip();

    /**
     * flip stent type {@link LayoutInfoInit}
     *
     * @return {@link LayoutInfoInit}
     */
    LayoutInfoInit flipStents();
}
