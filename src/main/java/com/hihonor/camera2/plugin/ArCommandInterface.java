package com.hihonor.camera2.plugin;

/**
 * 给插件调用的AR命令接口
 *
 */
public interface ArCommandInterface {

    /**
     * 执行插件命令
     *
     * @param command    命令
     * @param parameters 参数列表
     * @return 执行后的值
     */
    Object doCmd(String command, Object[] parameters);

}
