package com.hihonor.camera2.api.platform.service;

/**
 * ProMenu.
 *
 */
public interface ProMenuExecutor {
    /**
     * 一级菜单如果showSelectedBubbleOnlyForLevel1==true,则返回选项标题;否则返回一级菜单的标题.
     *
     * @return 标题
     */
    String getLevelOneOptionTitle();

    /**
     * level2是否显示
     *
     * @return level2是否显示
     */
    boolean isLevel2Showing();
}
