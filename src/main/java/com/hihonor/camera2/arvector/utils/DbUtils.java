/*
 * Converts between the MaterialItem list shown in the UI and the server bean lists, in both
 * directions, for Cosplay (SceneContentInfoBean) and Qmoji (ServerContentInfoBean). Each method
 * copies field by field into fresh objects, in list order and with one output per input. A null
 * list yields Collections.emptyList(), which cannot be added to. Cosplay's music flag goes out as
 * the text tag "hasMusic" or "noMusic" and is parsed back from it. The way back also fills in
 * fixed type, mode class and SDK provider strings.
 */
package com.hihonor.camera2.arvector.utils;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.arvector.bean.SceneContentInfoBean;
import com.hihonor.camera2.arvector.bean.ServerContentInfoBean;
import com.hihonor.camera2.ui.element.materialview.MaterialItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cosplay和Qmoji转换为server下发的json结构
 */
public class DbUtils {
    private static final String TAG = DbUtils.class.getSimpleName();

    private DbUtils() {
    }

    /**
     * Cosplay转换为server下发的json结构
     *
     * @param materialItems 界面数据列表
     * @return json结构
     */
    public static List<SceneContentInfoBean> transformCosplayMaterialListToServerBeanList(
            List<MaterialItem> materialItems) {
        // Returns the shared immutable empty list, so a caller must not add to the result.
        if (materialItems == null) {
            return Collections.emptyList();
        }
        int size = materialItems.size();
        // Sized to the input, since each item maps to exactly one bean.
        List<SceneContentInfoBean> serverContentInfoBeanList = new ArrayList<>(size);
        // Elements must be non-null; a null item would fail on its first getter.
        for (MaterialItem item : materialItems) {
            SceneContentInfoBean serverContentInfoBean = new SceneContentInfoBean();
            // Builds the thumbnail extension; keep this ahead of the getThumbExtension() call
            // below, which writes the icon URL into it.
            serverContentInfoBean.conctuctThumbExtension();
            serverContentInfoBean.setName(item.getValue());
            serverContentInfoBean.setSceneContentId(item.getContentId());
            serverContentInfoBean.setDeletable(item.isDeletable());
            serverContentInfoBean.setLocal(item.isLocal());
            serverContentInfoBean.setLocalpath(item.getLocalPath());
            serverContentInfoBean.setVectorExist(item.isVectorExist());
            serverContentInfoBean.getThumbExtension().setThumbnailFile(item.getmIconUrl());
            // Encodes the boolean as text; the reverse method turns "hasMusic" back into true and
            // "noMusic" into false.
            String sceneTag = item.hasMusic() ? "hasMusic" : "noMusic";
            serverContentInfoBean.setSceneTag(sceneTag);
            serverContentInfoBeanList.add(serverContentInfoBean);
            Logger.d(TAG, "cosplay network serverContentInfoBean:" + serverContentInfoBean);
        }
        return serverContentInfoBeanList;
    }

    /**
     * Qmoji转换为server下发的json结构
     *
     * @param materialItems 界面数据列表
     * @return json结构
     */
    public static List<ServerContentInfoBean> transformQmojiMaterialListToServerBeanList(
            List<MaterialItem> materialItems) {
        if (materialItems == null) {
            return Collections.emptyList();
        }
        int size = materialItems.size();
        List<ServerContentInfoBean> serverContentInfoBeanList = new ArrayList<>(size);
        for (MaterialItem item : materialItems) {
            ServerContentInfoBean serverContentInfoBean = new ServerContentInfoBean();
            // Both extensions are built before the getQmojiExtension() and getAppExtension() calls
            // below write into them.
            serverContentInfoBean.conctuctAppExtension();
            serverContentInfoBean.conctuctQmojiExtension();
            serverContentInfoBean.setName(item.getValue());
            serverContentInfoBean.setContentId(item.getContentId());
            serverContentInfoBean.setDeletable(item.isDeletable());
            serverContentInfoBean.setLocal(item.isLocal());
            serverContentInfoBean.setLocalpath(item.getLocalPath());
            serverContentInfoBean.setVectorExist(item.isVectorExist());
            // The icon URL goes into the Qmoji extension as the thumbnail file.
            serverContentInfoBean.getQmojiExtension().setThumbnailFile(item.getmIconUrl());
            // The package URL is stored as the home-page file; the reverse method reads it back
            // into pkgUrl.
            serverContentInfoBean.getAppExtension().setHomePageFile(item.getPkgUrl());
            serverContentInfoBeanList.add(serverContentInfoBean);
            Logger.d(TAG, "qmoji network serverContentInfoBean:" + serverContentInfoBean);
        }
        return serverContentInfoBeanList;
    }

    /**
     * server下发的json结构转换为界面数据列表
     *
     * @param serverContentInfoBeanList server下发的json
     * @return 界面数据列表
     */
    public static List<MaterialItem> transformServerBeanListToCosplayMaterialList(
            List<SceneContentInfoBean> serverContentInfoBeanList) {
        // A null list gives an immutable empty list; null elements inside it are not allowed.
        if (serverContentInfoBeanList == null) {
            return Collections.emptyList();
        }
        int size = serverContentInfoBeanList.size();
        List<MaterialItem> materialItems = new ArrayList<>(size);
        for (SceneContentInfoBean serverContentInfoBean : serverContentInfoBeanList) {
            MaterialItem materialItem = new MaterialItem();
            materialItem.setValue(serverContentInfoBean.getName());
            materialItem.setContentId(serverContentInfoBean.getSceneContentId());
            // Fixed type and mode class names mark every item from this method as Cosplay,
            // whatever the server sent.
            materialItem.setType("cosplay");
            materialItem.setVideoModeName("com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode");
            materialItem.setPhotoModeName("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode");
            materialItem.setIconUrl(serverContentInfoBean.getThumbnailFile());
            materialItem.setDeletable(serverContentInfoBean.isDeletable());
            materialItem.setLocalPath(serverContentInfoBean.getLocalpath());
            materialItem.setLocal(serverContentInfoBean.isLocal());
            materialItem.setVectorExist(serverContentInfoBean.isVectorExist());
            // The provider string is set as written here.
            materialItem.setSdkProvider("cospaly_sdkprovider");
            // The item is added before its music flag is set; that is harmless, because the list
            // holds the same object.
            materialItems.add(materialItem);
            // Only the exact tags "hasMusic" and "noMusic" set the flag; any other value, null
            // included, leaves it as MaterialItem had it and logs a debug line.
            String sceneTag = serverContentInfoBean.getSceneTag();
            if ("hasMusic".equals(sceneTag)) {
                materialItem.setMusic(true);
            } else if ("noMusic".equals(sceneTag)) {
                materialItem.setMusic(false);
            } else {
                Logger.d(TAG, "sceneTag is wrong");
            }
            // Logs the whole list built so far, once per element.
            Logger.d(TAG, "cosplay network materialItems:" + materialItems);
        }
        return materialItems;
    }

    /**
     * server下发的json结构转换为界面数据列表
     *
     * @param serverContentInfoBeanList server下发的json
     * @return 界面数据列表
     */
    public static List<MaterialItem> transformServerBeanListToQmojiMaterialList(
            List<ServerContentInfoBean> serverContentInfoBeanList) {
        if (serverContentInfoBeanList == null) {
            return Collections.emptyList();
        }
        int size = serverContentInfoBeanList.size();
        // One MaterialItem per bean, in the same order.
        List<MaterialItem> materialItems = new ArrayList<>(size);
        for (ServerContentInfoBean serverContentInfoBean : serverContentInfoBeanList) {
            MaterialItem materialItem = new MaterialItem();
            materialItem.setValue(serverContentInfoBean.getName());
            materialItem.setContentId(serverContentInfoBean.getContentId());
            // Type, mode class names and provider are fixed strings that mark the item as Qmoji.
            materialItem.setType("qmoji");
            materialItem.setVideoModeName("com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode");
            materialItem.setPhotoModeName("com.hihonor.camera2.mode.ar.AR3DAnimojiPhotoMode");
            materialItem.setIconUrl(serverContentInfoBean.getThumbnailFile());
            materialItem.setPkgUrl(serverContentInfoBean.getHomePageFile());
            materialItem.setDeletable(serverContentInfoBean.isDeletable());
            // Qmoji items never carry music, so the flag is always false here.
            materialItem.setMusic(false);
            materialItem.setLocalPath(serverContentInfoBean.getLocalpath());
            materialItem.setLocal(serverContentInfoBean.isLocal());
            materialItem.setVectorExist(serverContentInfoBean.isVectorExist());
            materialItem.setSdkProvider("animoji_sdkprovider");
            materialItems.add(materialItem);
            // Logs the whole list built so far, on each pass of the loop.
            Logger.d(TAG, "qmoji network materialItems:" + materialItems);
        }
        return materialItems;
    }
}
