/*
 * Builds template folders in a temporary directory and parses them with WmTemplateParser. The
 * first test sets up four folders: a downloaded template with color rules, a folder with broken
 * JSON, a built-in template with a stray text file, and an empty folder. Only the two valid
 * templates must come back, each with typed foreground elements, status, source path and parsed
 * color rules. A root that does not exist must give an empty list. The second test checks that
 * cloning a parsed template keeps its conflict parameters.
 */
package com.hihonor.camera.materialservice.watermarkmaterial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.camera.materialservice.material.DownloadStatus;
import com.hihonor.camera.materialservice.watermarkmaterial.data.ColorRules;
import com.hihonor.camera.materialservice.watermarkmaterial.data.ConflictParam;
import com.hihonor.camera.materialservice.watermarkmaterial.data.PictureElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.RelatedElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkTemplate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WmTemplateParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes UTF-8 text to a path relative to the temporary root, creating the parent folders
     * first.
     */
    private void write(String path, String text) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void templateFoldersBecomeTemplatesWithTypedElementsAndColorRules() throws IOException {
        // The three foreground elements have elementType picture, relatedElementIds, and neither,
        // and are expected as PictureElement, RelatedElement and plain WatermarkElement in that
        // order. colorRulePath begins with a slash, yet the rules come from t1/color.json inside
        // the template folder.
        write("t1/content.json", "{\"templateId\":\"t1\",\"colorRulePath\":\"/color.json\",\"foregroundElements\":["
                + "{\"elementType\":\"picture\",\"lists\":[]},{\"relatedElementIds\":[\"a\"]},{\"order\":3}]}");
        // Two color rule nodes, one with a rules list and one with only a valueRange. Only the
        // first is asserted to be a ColorRules.
        write("t1/color.json", "[{\"rules\":[{\"hueRange\":[0,30]}]},{\"valueRange\":[0,1]}]");
        // t2 holds invalid JSON. Two templates still come back, so this folder is skipped without
        // aborting the whole parse.
        write("t2/content.json", "{not json");
        write("t3/content.json", "{\"templateId\":\"t3\",\"status\":\"local\"}");
        // Only content.json defines a template, so notes.txt adds no template with id ignored.
        write("t3/notes.txt", "{\"templateId\":\"ignored\"}");
        new File(folder.getRoot(), "empty").mkdirs();

        List<WatermarkTemplate> templates = WmTemplateParser.parseMaterialFile(folder.getRoot().getPath());
        // Sorting by id fixes the order, so the assertions do not depend on the order in which
        // folders are listed.
        templates.sort(Comparator.comparing(WatermarkTemplate::getTemplateId));
        assertEquals(2, templates.size());

        WatermarkTemplate downloaded = templates.get(0);
        assertEquals("t1", downloaded.getTemplateId());
        // t1 gives no status and is expected as DOWNLOAD. Its source path is its own folder, not
        // the content file.
        assertEquals(DownloadStatus.DOWNLOAD, downloaded.getStatus());
        assertEquals(new File(folder.getRoot(), "t1").getPath(), downloaded.getSourceFilePath());
        List<WatermarkElement> elements = downloaded.getForegroundElements();
        assertTrue(elements.get(0) instanceof PictureElement);
        assertTrue(elements.get(1) instanceof RelatedElement);
        assertEquals(WatermarkElement.class, elements.get(2).getClass());
        assertEquals(2, downloaded.getColorRules().size());
        assertTrue(downloaded.getColorRules().get(0) instanceof ColorRules);

        // a built-in template keeps its local status
        assertEquals(DownloadStatus.LOCAL, templates.get(1).getStatus());
        // A root that does not exist gives an empty list rather than null or an exception.
        assertEquals(0, WmTemplateParser.parseMaterialFile(new File(folder.getRoot(), "none").getPath()).size());
    }

    @Test
    public void copyOfTemplateKeepsConflictParamsWithAnUnsetList() throws IOException {
        // the config gives the targets and their states but no operations
        write("t1/content.json", "{\"templateId\":\"t1\",\"conflictGroups\":[{\"fromElementId\":\"time\","
                + "\"conflictParams\":[{\"toElementIds\":[\"date\"],\"toElementStatus\":[\"on\"]}]}]}");

        // clone is taken on the parsed template. Its conflict map, keyed by fromElementId, must
        // hold the one param with its targets and states, while operations, absent from the JSON,
        // stay null.
        WatermarkTemplate copy = WmTemplateParser.parseMaterialFile(folder.getRoot().getPath()).get(0).clone();
        List<ConflictParam> params = copy.getConflictMap().get("time");
        assertEquals(1, params.size());
        assertArrayEquals(new String[] {"date"}, params.get(0).getToElementIds());
        assertArrayEquals(new String[] {"on"}, params.get(0).getToElementStatus());
        assertNull(params.get(0).getOperations());
    }
}
