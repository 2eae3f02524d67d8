/*
 * Feeds material rows from a MatrixCursor, and JSON replies passed as strings, through
 * MaterialConvertUtils.setMaterialResultInfo, then through MaterialUtils' category and template
 * builders, and checks what reaches the watermark templates. On the cursor path, rows sharing an
 * eid merge into one material, and filtered rows are left out. On the JSON path, the result code,
 * the remaining size, the materials and their files are parsed. Each cursor test builds rows from
 * COLUMNS with the row helper and changes only single cells by index.
 */
package com.hihonor.camera.materialservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.MatrixCursor;

import com.hihonor.camera.materialservice.material.DownloadStatus;
import com.hihonor.camera.materialservice.material.data.CategoryData;
import com.hihonor.camera.materialservice.material.data.MaterialData;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkTemplate;
import com.hihonor.mediamaterial.MaterialBasic;
import com.hihonor.mediamaterial.MaterialBasicV2;
import com.hihonor.mediamaterial.MaterialConvertUtils;
import com.hihonor.mediamaterial.MaterialMusicV2;
import com.hihonor.mediamaterial.MaterialsQueryResult;
import com.hihonor.mediamaterial.MultiCategoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialConversionTest {
    /**
     * Column names of the material cursor. row() fills them in this order, so index 4 is language,
     * 9 scenes, 10 extendInfo and 11 basicStatus; these are the cells the tests overwrite.
     */
    private static final String[] COLUMNS = {"returnCode", "materialInfoId", "categoryId", "materialName",
        "language", "vendor", "fileStatus", "filePath", "fileSize", "scenes", "extendInfo", "basicStatus",
        "createTime", "updateTime", "version", "isSync", "payType", "tag", "materialType", "inCategoryOrder",
        "startTime", "endTime", "resourceType", "thumbType", "thumbUrl", "fileUri", "fileRemoteUrl", "fileHash",
        "fileVersion", "capabilityVer"};

    /**
     * Builds one cursor row for the given eid in remote_cat with material type 320 and resource
     * type source. The file uri is built from the eid and the file version is 7. extendInfo
     * carries local_ plus the eid as localId, which the template later uses as its id.
     */
    private static Object[] row(String eid, String scenes, String thumbType, String thumbUrl, String capVer) {
        return new Object[] {0, eid, "remote_cat", "Name " + eid, "", "v", 1, "/p", 10, scenes,
            "{\"localId\":\"local_" + eid + "\"}", 0, "", "", 1, 0, 0, "", 320, 3, "", "", "source", thumbType,
            thumbUrl, "content://wm/" + eid, "", "", 7, capVer};
    }

    @Test
    public void providerRowsBecomeWatermarkTemplatesInTheirLocalCategory() {
        MultiCategoryInfo category = new MultiCategoryInfo();
        category.setCategoryId("remote_cat");
        category.setOrder(2);
        category.setExtend("{\"orderId\":5,\"localId\":\"local_cat\"}");
        // The category's extend JSON supplies the local id and an orderId of 5, which replaces the
        // order of 2 set on the remote category.
        List<CategoryData> categories = MaterialUtils.buildCategoryData(320, Collections.singletonList(category));
        assertEquals("local_cat", categories.get(0).getCategoryId());
        assertEquals(5, categories.get(0).getOrder());
        // The mapping also works backwards: type 320 with local_cat gives the remote category id.
        assertEquals("remote_cat", MaterialUtils.getRemoteCategoryId(320, "local_cat"));

        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // one material spread over two rows (one per thumb), one for stickers only, one too old
        cursor.addRow(row("e1", "Photo", "square", "thumb://list", "1.0.0"));
        cursor.addRow(row("e1", "Photo", "guideThumb", "thumb://guide", "1.0.0"));
        cursor.addRow(row("e2", "Sticker", "square", "thumb://e2", "1.0.0"));
        cursor.addRow(row("e3", "Photo,Video", "square", "thumb://e3", "0.0.0"));
        MaterialsQueryResult result = new MaterialsQueryResult();
        Application app = RuntimeEnvironment.getApplication();
        MaterialConvertUtils.setMaterialResultInfo(320, result, cursor, app, null);
        cursor.close();
        assertEquals(0, result.getResultCode());
        // Four rows give three materials: e1's two thumb rows merge into one, and e2 and e3 are
        // still listed at this stage.
        assertEquals(3, result.getMaterialBasicList().size());

        List<MaterialData> templates = MaterialUtils.buildMaterialData(app, 320, result.getMaterialBasicList());
        // The template builder keeps only e1 and leaves out the sticker-only e2 and the too-old
        // e3.
        assertEquals(1, templates.size());
        WatermarkTemplate template = (WatermarkTemplate) templates.get(0);
        assertEquals("local_e1", template.getTemplateId());
        assertEquals("local_cat", template.getCategoryId());
        assertEquals(DownloadStatus.REMOTE_DOWNLOAD, template.getStatus());
        assertEquals("content://wm/e1", template.getFileUri());
        assertEquals(7, template.getVersion());
        // The square row supplies the list thumbnail and the guideThumb row the guide thumbnail,
        // so both thumbs survive the merge; getRemoteId maps the local template id back to eid e1.
        assertEquals("thumb://list", template.getThumbnailUri());
        assertEquals("thumb://guide", template.getGuideThumbnailUri());
        assertEquals("e1", MaterialUtils.getRemoteId(template));
    }

    @Test
    public void materialWhoseFileIsGoneIsOfferedForDownloadAgain() {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        Object[] row = row("e4", "Photo", "square", "thumb://e4", "1.0.0");
        // Index 4 is the language column; the name is read from the en entry of this JSON, so it
        // becomes Hello instead of Name e4.
        row[4] = "{\"en\":{\"materialName\":\"Hello\"}}";
        cursor.addRow(row);
        MaterialsQueryResult result = new MaterialsQueryResult();
        Application app = RuntimeEnvironment.getApplication();
        // without the service no file can be opened, so the listed file counts as missing
        MaterialConvertUtils.setMaterialResultInfo(320, result, cursor, app, null);
        cursor.close();
        MaterialBasicV2 material = (MaterialBasicV2) result.getMaterialBasicList().get(0);
        assertEquals("Hello", material.getMaterialName());
        // A file status of 2 and an empty uri for the source resource mark the file as missing,
        // and the template builder turns that into UNDOWNLOAD.
        assertEquals(2, material.getFileInfoMap().get("source").getFileStatus());
        assertEquals("", material.getFileUris().get("source"));
        WatermarkTemplate template =
                (WatermarkTemplate) MaterialUtils.buildMaterialData(app, 320, result.getMaterialBasicList()).get(0);
        assertEquals(DownloadStatus.UNDOWNLOAD, template.getStatus());
    }

    @Test
    public void materialWhoseFileIsGoneStaysUnavailableOverItsThumbRows() {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        Object[] list = row("e5", "Photo", "square", "thumb://list", "1.0.0");
        Object[] guide = row("e5", "Photo", "guideThumb", "thumb://guide", "1.0.0");
        list[4] = "{\"en\":{\"materialName\":\"Hello\"}}";
        // Both thumb rows carry the same language JSON, so after the second row is merged the
        // material must still show status 2 and an empty uri.
        guide[4] = list[4];
        cursor.addRow(list);
        cursor.addRow(guide);
        MaterialsQueryResult result = new MaterialsQueryResult();
        MaterialConvertUtils.setMaterialResultInfo(320, result, cursor, RuntimeEnvironment.getApplication(), null);
        cursor.close();
        MaterialBasicV2 material = (MaterialBasicV2) result.getMaterialBasicList().get(0);
        assertEquals(2, material.getFileInfoMap().get("source").getFileStatus());
        assertEquals("", material.getFileUris().get("source"));
    }

    @Test
    public void jsonFieldsThatAreNullOrObjectsReadAsEmpty() {
        String reply = "{\"materials\":[{\"eid\":\"w\",\"vendor\":null,\"tag\":{\"a\":1},"
            + "\"startTime\":null,\"endTime\":\"9\"}]}";
        MaterialsQueryResult result = new MaterialsQueryResult();
        // With type 320 and false the result is a MaterialBasicV2; the null vendor and the object
        // tag read as empty strings, while the string endTime is kept.
        MaterialConvertUtils.setMaterialResultInfo(320, result, reply, false);
        MaterialBasicV2 material = (MaterialBasicV2) result.getMaterialBasicList().get(0);
        assertEquals("", material.getVendor());
        assertEquals("", material.getTag());
        assertEquals("9", material.getEndTime());
    }

    @Test
    public void lastMaterialWithANonzeroStatusIsLeftOutLikeTheOthers() {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        cursor.addRow(row("e1", "Photo", "square", "thumb://e1", "1.0.0"));
        Object[] offline = row("e2", "Photo", "square", "thumb://e2", "1.0.0");
        // Index 11 is basicStatus; setting it to 1 on e2, the last row, leaves e2 out, so only e1
        // remains.
        offline[11] = 1;
        cursor.addRow(offline);
        MaterialsQueryResult result = new MaterialsQueryResult();
        MaterialConvertUtils.setMaterialResultInfo(320, result, cursor, RuntimeEnvironment.getApplication(), null);
        cursor.close();
        assertEquals(1, result.getMaterialBasicList().size());
        assertEquals("e1", result.getMaterialBasicList().get(0).getEid());
    }

    @Test
    public void jsonReplyKeepsOnlyMaterialsWithAnId() {
        // resultCode and remainSize arrive as strings and read back as numbers; extendInfo is a
        // JSON string inside the JSON, hence the escaped quotes.
        String reply = "{\"resultCode\":\"0\",\"remainSize\":\"4\",\"materials\":["
            + "{\"eid\":\"m1\",\"type\":\"306\",\"extendInfo\":\"{\\\"author\\\":\\\"a\\\"}\","
            + "\"materialCategoryRelation\":[{\"categoryId\":\"c\",\"inCategoryOrder\":2}]},"
            + "{\"materialName\":\"no id\"}]}";
        MaterialsQueryResult result = new MaterialsQueryResult();
        MaterialConvertUtils.setMaterialResultInfo(306, result, reply, true);
        assertEquals(0, result.getResultCode());
        assertEquals(4, result.getRemainSize());
        // The second material has no eid and is dropped, leaving one.
        assertEquals(1, result.getMaterialBasicList().size());
        MaterialBasic music = result.getMaterialBasicList().get(0);
        assertTrue(music instanceof MaterialMusicV2);
        assertEquals(306, music.getType());
        // Each category relation becomes a map entry from its categoryId to its inCategoryOrder,
        // here c to 2.
        assertEquals(Integer.valueOf(2), ((MaterialMusicV2) music).getMaterialCategoryRelations().get("c"));

        // a file entry without a resource type is skipped; a bad number keeps the default
        String files = "{\"materials\":[{\"eid\":\"w\",\"files\":[{\"resourceType\":\"source\","
            + "\"fileUri\":\"u\",\"fileStatus\":\"x\",\"fileVersion\":\"3\"},{\"fileUri\":\"skipped\"}]}]}";
        MaterialsQueryResult fileResult = new MaterialsQueryResult();
        MaterialConvertUtils.setMaterialResultInfo(320, fileResult, files, false);
        MaterialBasicV2 template = (MaterialBasicV2) fileResult.getMaterialBasicList().get(0);
        assertEquals(1, template.getFileInfoMap().size());
        // fileVersion 3 parses, while the non-numeric fileStatus x leaves the status at 0; the
        // entry without a resource type is skipped, so the map holds one file.
        assertEquals(3, template.getFileInfoMap().get("source").getFileVersion());
        assertEquals(0, template.getFileInfoMap().get("source").getFileStatus());
        assertEquals("u", template.getFileUris().get("source"));
    }
}
