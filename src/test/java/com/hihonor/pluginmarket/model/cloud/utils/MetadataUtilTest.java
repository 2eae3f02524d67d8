/*
 * Checks how plugin meta-data is read from a manifest Bundle, where each key is the plugin name,
 * an underscore and a field name. Well-formed entries give a number, a version text, a split
 * category list or a resolved string resource. Malformed or absent ones give 0, an empty Optional
 * or an empty list instead of an error.
 */
package com.hihonor.pluginmarket.model.cloud.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.Resources;
import android.os.Bundle;

import com.hihonor.camera.R;

import bundle.BundleArgs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MetadataUtilTest {
    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void readsAPluginsManifestMetadata() {
        Bundle metaData = new Bundle();
        // numbers and versions carry one trailing character so that the manifest keeps them as text
        metaData.putString("food_packageSize", "2048k");
        metaData.putString("food_versionName", "1.2.3x");
        metaData.putString("food_category", "photo, video");
        metaData.putInt("food_displayName", R.string.plugin_market_title);
        BundleArgs bundle = new BundleArgs(metaData);

        // 2048k loses its trailing character and parses to 2048, and 1.2.3x becomes 1.2.3. "photo,
        // video" splits at the comma with the space trimmed.
        assertEquals(2048L, MetadataUtil.getPackageSize(bundle, "food"));
        assertEquals(Optional.of("1.2.3"), MetadataUtil.getVersionName(bundle, "food"));
        assertEquals(Arrays.asList("photo", "video"), MetadataUtil.getCategory(bundle, "food"));
        // The displayName entry holds a resource id, which is looked up through the Resources
        // passed in.
        assertEquals(Optional.of(resources.getString(R.string.plugin_market_title)),
                MetadataUtil.getDisplayName(bundle, "food", resources));
    }

    @Test
    public void missingOrMalformedEntriesReadAsAbsent() {
        Bundle metaData = new Bundle();
        metaData.putString("food_packageSize", "12a4k");
        metaData.putString("food_versionName", "");
        // a text where a resource is expected is no resource
        metaData.putString("food_displayName", "Food");
        BundleArgs bundle = new BundleArgs(metaData);

        // 12a4k is not a number even without its trailing character, so the size reads as 0.
        assertEquals(0L, MetadataUtil.getPackageSize(bundle, "food"));
        assertFalse(MetadataUtil.getVersionName(bundle, "food").isPresent());
        assertFalse(MetadataUtil.getDisplayName(bundle, "food", resources).isPresent());
        assertEquals(Collections.emptyList(), MetadataUtil.getCategory(bundle, "food"));
        // a plugin without any meta-data
        assertEquals(0L, MetadataUtil.getPackageSize(new BundleArgs(null), "food"));
    }
}
