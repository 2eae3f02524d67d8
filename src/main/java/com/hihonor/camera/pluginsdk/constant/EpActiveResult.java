package com.hihonor.camera.pluginsdk.constant;

import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import data.DataMap;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * 激活模式插件时返回的参数的key
 */
public final class EpActiveResult {
    /** "surface交换者", 值类型为{@link SurfaceExchanger}, 用于替换预览的Surface, 可为null */
    public static final DataMap.Key<SurfaceExchanger> surfaceExchanger = new DataMap.Key<>("preview_exchanger");
    /** "预览回调", 值类型为{@link ImageCallback}, 当有ImageReader的surface返回时，该回调可为null*/
    public static final DataMap.Key<ImageCallback> previewCallback = new DataMap.Key<>("preview_callback");
    /** "ImageReader的Surface", 值类型为容纳{@link Surface}的{@link List}*/
    public static final DataMap.Key<List<Surface>> imageReaderSurfaces = new DataMap.Key<>("image_reader_surface");

    /** surface交换者 */
    public interface SurfaceExchanger {
        /**
         * 代替预览容器的Surface提供者
         * @param holder 返回用于替换预览容器的SurfaceHolder
         * @param defSize 默认的Size, 当size<=0时, 会以该大小来创建Surface
         * @param onReady 当surface创建完毕时, 回调该Runnable
         * @return 要被替换的Surface
         */
        Surface exchangeSurface(@Nonnull SurfaceHolder holder, @Nonnull Size defSize, @Nonnull Runnable onReady);
    }

    /** 预览回调 */
    public interface ImageCallback {
        /**
         * 当预览图像回调时
         * @param data 数据
         */
        void onImage(@Nonnull DataMap data);
    }
}
