/*
 * Checks that the XML plugin-info reader picks the language block the provider was built for,
 * falls back to the default-language block when that block is absent, and refuses a file that
 * offers neither. Each test writes the XML into a temporary file through the provider helper and
 * then calls init before reading any field. The boolean from init tells whether the file was
 * accepted.
 */
package com.hihonor.pluginmarket.model.cloud.info.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XmlPluginInfoProviderTest {
    /**
     * One plugin with two language blocks, with en-US as the default; the zh-cn block has no
     * detail. The app-extend section also lists gone.jpg, which no test creates on disk.
     */
    private static final String INFO_XML = "<plugin-info>"
            + "<plugin name=\"food\" versionName=\"2.1\" versionCode=\"21\"/>"
            + "<release-date>1600000000</release-date><size>4096</size>"
            + "<default-language name=\"en-US\"/>"
            + "<language name=\"en-US\"><describe label=\"Food\"><brief>Eat</brief><detail>Colours of food</detail>"
            + "</describe></language>"
            + "<language name=\"zh-cn\"><describe label=\"美食\"><brief>吃</brief></describe></language>"
            + "<app-extend><pictures><picture>a.jpg</picture><picture>gone.jpg</picture></pictures>"
            + "<videos><video>v.mp4</video></videos></app-extend>"
            + "</plugin-info>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsAPluginsInfoInItsLanguage() throws IOException {
        XmlPluginInfoProvider provider = provider("zh-cn", INFO_XML);
        File media = folder.newFolder("media");
        new File(media, "a.jpg").createNewFile();
        new File(media, "v.mp4").createNewFile();
        // Set before init, so the listed picture and video names are resolved against this
        // directory, as the expected paths show.
        provider.setExtendResourcePath(media.getPath());

        assertTrue(provider.init());
        assertEquals(Optional.of("food"), provider.getPluginName());
        assertEquals(21L, provider.getVersionCode());
        assertEquals(4096L, provider.getPluginPackageSize());
        // release-date is given in seconds, and 1600000000 * 1000 gives the milliseconds a Date
        // takes.
        assertEquals(Optional.of(new Date(1600000000L * 1000)), provider.getReleaseDate());
        assertEquals(Optional.of("美食"), provider.getDisplayName());
        assertEquals(Optional.of("吃"), provider.getBriefDescription());
        // only the media files that came with the package are offered
        assertEquals(Collections.singletonList(new File(media, "a.jpg").getPath()), provider.getPictures());
        assertEquals(Collections.singletonList(new File(media, "v.mp4").getPath()), provider.getVideoPaths());
    }

    @Test
    public void anotherLanguageFallsBackToTheDefaultOne() throws IOException {
        XmlPluginInfoProvider provider = provider("fr-fr", INFO_XML);

        assertTrue(provider.init());
        // There is no fr-fr block, so both the label and the detail come from the en-US default.
        assertEquals(Optional.of("Food"), provider.getDisplayName());
        assertEquals(Optional.of("Colours of food"), provider.getDetailDescription());
        // No media directory was set in this test, and no picture is offered.
        assertTrue(provider.getPictures().isEmpty());
    }

    @Test
    public void aLanguageTagWithCapitalsFindsItsBlock() throws IOException {
        // The language match ignores case: zh-CN finds the block named zh-cn.
        XmlPluginInfoProvider provider = provider("zh-CN", INFO_XML);

        assertTrue(provider.init());
        assertEquals(Optional.of("美食"), provider.getDisplayName());
    }

    @Test
    public void anInfoWithoutTheLanguageOrADefaultIsRefused() throws IOException {
        // Without the default-language element, fr-fr has nothing to fall back on. The second text
        // is only an unclosed root with no language block at all.
        assertFalse(provider("fr-fr", INFO_XML.replace("<default-language name=\"en-US\"/>", "")).init());
        assertFalse(provider("en-us", "<plugin-info>").init());
    }

    /**
     * Each call makes a new file under the temporary folder, so no two providers share an info
     * file.
     */
    private XmlPluginInfoProvider provider(String language, String xml) throws IOException {
        File info = folder.newFile();
        Files.write(info.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return new XmlPluginInfoProvider(info.getPath(), language, RuntimeEnvironment.getApplication(),
                Collections.singletonList("photo"));
    }
}
