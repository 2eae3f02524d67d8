package com.hihonor.pluginmarket.model;

import android.content.Context;
import android.content.res.Resources;

import com.hihonor.pluginmarket.model.source.remote.RemotePluginInfoModel;

import java.util.List;

/**
 * 插件信息model实现，所有操作委托给远端模式model
 */
public class PluginInfoModelImpl implements PluginInfoModel{

    /**
     * Every PluginInfoModel call is forwarded unchanged to this remote model; this class holds no
     * state of its own.
     */
    private RemotePluginInfoModel pluginInfoModel;

    /**
     * 单例模式 只保持了一个单例
     */
    private static volatile PluginInfoModelImpl instance;

    /**
     * 构造函数
     *
     * @param context               上下文
     * @param remotePluginInfoModel 远端模式model
     */
    public PluginInfoModelImpl(Context context,RemotePluginInfoModel remotePluginInfoModel) {
        // The context is not kept. The remote model is stored without a null check, so a null
        // model fails on the first delegated call.
        this.pluginInfoModel = remotePluginInfoModel;
    }

    /**
     * Double-checked lazy singleton. The arguments are used only by the first call that creates
     * the instance. Later calls return that first instance and ignore their arguments, even if
     * they pass a different remote model.
     */
    public static PluginInfoModelImpl getInstance(Context context,RemotePluginInfoModel remotePluginInfoModel){
        // The first check avoids taking the class lock once the instance exists. The second check
        // stops two threads that both saw null from creating two instances.
        if(instance==null){
            synchronized (PluginInfoModelImpl.class){
                if(instance==null){
                    // The field is volatile, so other threads never see a partly constructed
                    // instance through it.
                    instance=new PluginInfoModelImpl(context,remotePluginInfoModel);
                }
            }
        }
        return instance;
    }

    /**
     * 在下载过程中，实时通知下载状态
     *
     * @param listener 状态变化监听器
     */
    @Override
    public void addPluginStatusListener(StatusListener listener) {
        this.pluginInfoModel.addPluginStatusListener(listener);
    }

    /**
     * 在下载过程中，实时通知下载进度
     *
     * @param listener 进度监听器
     */
    @Override
    public void addProgressListener(ProgressListener listener) {
        this.pluginInfoModel.addProgressListener(listener);
    }
    /**
     * 取消正在下载的插件
     *
     * @param pluginName 需要取消下载的插件的名字
     */
    @Override
    public void cancelLoadingPluginFile(String pluginName) {
        this.pluginInfoModel.cancelLoadingPluginFile(pluginName);
    }

    /**
     * 清空正在下载任务队列
     */
    @Override
    public void clearAllLoadingPluginFileTask() {
        this.pluginInfoModel.clearAllLoadingPluginFileTask();
    }

    /**
     * 将本地资源插件文件拷贝至安装目录下
     *
     * @param fileSrcPath 文件路径
     * @return 安装目录
     */
    @Override
    public String copyPluginFileToInstallDirectory(String fileSrcPath) {
        return this.pluginInfoModel.copyPluginFileToInstallDirectory(fileSrcPath);
    }

    /**
     * 返回插件的描述信息
     *
     * @param resources 插件资源
     * @param pluginKey 插件key
     * @param keyName 语言
     * @return 描述信息
     */
    @Override
    public String getContentDescription(Resources resources, String pluginKey, String keyName) {
        return this.pluginInfoModel.getContentDescription(resources,pluginKey,keyName);
    }

    /**
     * 加载远端插件详情信息
     *
     * @param listener 详情
     */
    @Override
    public void loadChinaPluginInfoList(OnLoadPluginDataListener listener) {
        this.pluginInfoModel.loadChinaPluginInfoList(listener);
    }

    /**
     * 加载远端预置插件信息
     *
     * @param listener 详情
     */
    @Override
    public void loadChinaPresetPluginInfoList(OnLoadPluginDataListener listener) {
        this.pluginInfoModel.loadChinaPresetPluginInfoList(listener);
    }

    /**
     * 获取海外远端插件详情信息
     *
     * @param listener 结果监听器
     */
    @Override
    public void loadGlobalPluginInfoList(OnLoadPluginDataListener listener) {
        this.pluginInfoModel.loadGlobalPluginInfoList(listener);
    }

    /**
     * 获取海外预制插件信息
     *
     * @param listener 结果监听器
     */
    @Override
    public void loadGlobalPresetPluginInfoList(OnLoadPluginDataListener listener) {
        this.pluginInfoModel.loadGlobalPresetPluginInfoList(listener);
    }

    /**
     * 加载插件预览图
     *
     * @param imgUrlList 图片链接
     */
    @Override
    public void loadPictureList(List<String> imgUrlList) {
        this.pluginInfoModel.loadPictureList(imgUrlList);
    }

    /**
     * 加载插件文件
     *
     * @param dataToLoad 下载的插件
     */
    @Override
    public void loadPluginFile(PluginInfo dataToLoad) {
        this.pluginInfoModel.loadPluginFile(dataToLoad);
    }

    /**
     * 加载插件信息
     *
     * @param listener 结果监听器
     */
    @Override
    public void loadPluginInfoList(OnLoadPluginDataListener listener) {
        this.pluginInfoModel.loadPluginInfoList(listener);
    }

    /**
     * 加载插件文件
     *
     * @param dataToLoad 需要下载的插件
     */
    @Override
    public void loadPluginResFile(PluginInfo dataToLoad) {
        this.pluginInfoModel.loadPluginResFile(dataToLoad);
    }

    /**
     * 移除状态变化监听
     *
     * @param listener 状态变化监听器
     */
    @Override
    public void removePluginStatusListener(StatusListener listener) {
        this.pluginInfoModel.removePluginStatusListener(listener);
    }

    /**
     * 移除进度变化监听
     *
     * @param listener 进度监听器
     */
    @Override
    public void removeProgressListener(ProgressListener listener) {
        this.pluginInfoModel.removeProgressListener(listener);
    }

    /**
     * 通知插件状态变化(带有插件的已下载大小)
     *
     * @param name       插件名
     * @param downloaded 已下载大小
     */
    @Override
    public void update(String name, int downloaded) {
        // This is the status overload (int downloaded). The four-argument overload below carries
        // byte progress, so the two should not be merged.
        this.pluginInfoModel.update(name,downloaded);
    }
    /**
     * 通知插件下载进度
     *
     * @param name             插件名
     * @param readBytesPerTime 单次读取字节数
     * @param bytesSoFar       已总读取的字节数
     * @param finished         是否已下载完成
     */
    @Override
    public void update(String name, long readBytesPerTime, long bytesSoFar, boolean finished) {
        this.pluginInfoModel.update(name,readBytesPerTime,bytesSoFar,finished);
    }

    /**
     * 下载插件文件
     *
     * @param category 插件名称
     */
    @Override
    public void updatePluginFileDownloads(String category) {
        this.pluginInfoModel.updatePluginFileDownloads(category);
    }
}
