package com.hihonor.camera2.plugin;

/**
 * 给插件调用的AI视频命令处理接口
 *
 */
public interface AiVideoCommandInterface {

    /**
     * 执行插件命令
     *
     * @param command    命令
     * @param parameters 参数列表
     * @return 执行后的值
     */
    Object doCmd(String command, Object[] parameters);

}
