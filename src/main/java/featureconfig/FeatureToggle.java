package featureconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.hihonor.camera2.utils.PropertiesUtil;
import com.hihonor.camera2.utils.ReflectClass;

import java.util.Locale;

/**
 * Which optional features this installation carries. A feature named by its class is there when
 * the class is; one named by a short name can be switched off by the device's property
 * "msc.camera.feature_toggle.NAME". A mode shipped as a split APK is there when that split is
 * installed.
 */
public final class FeatureToggle {
    private static final String PROPERTY_PREFIX = "msc.camera.feature_toggle.";

    private FeatureToggle() {
    }

    public static boolean isEnabled(String feature) {
        if (feature == null || feature.isEmpty()) {
            return false;
        }
        if (feature.indexOf('.') >= 0) {
            try {
                Class.forName(feature, false, FeatureToggle.class.getClassLoader());
                return true;
            } catch (ClassNotFoundException | LinkageError e) {
                return false;
            }
        }
        return PropertiesUtil.getBoolean(PROPERTY_PREFIX + feature, true);
    }

    public static boolean isSplitApkExist(String modeName) {
        Object application = new ReflectClass("android.app.ActivityThread").invokeS("currentApplication");
        if (!(application instanceof Context) || modeName == null) {
            return false;
        }
        ApplicationInfo info = ((Context) application).getApplicationInfo();
        if (info == null || info.splitSourceDirs == null) {
            return false;
        }
        String simpleName = modeName.substring(modeName.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
        for (String splitDir : info.splitSourceDirs) {
            if (splitDir != null && splitDir.toLowerCase(Locale.ENGLISH).contains(simpleName)) {
                return true;
            }
        }
        return false;
    }
}
