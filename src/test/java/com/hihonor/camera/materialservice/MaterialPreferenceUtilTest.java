/*
 * Checks the material preference utility on Robolectric. Values written through it can be read
 * back. Of the three keys written, the backup cursor exports only one. A restore then clears the
 * exported key and the source-path key, while the template id survives.
 */
package com.hihonor.camera.materialservice;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialPreferenceUtilTest {
    @Test
    public void backupExportsOnlyTheListedTemplatesAndRestoreKeepsOnlyTheExemptKeys() {
        Application app = RuntimeEnvironment.getApplication();
        // init is called with the Robolectric application before any write, read or cursor call.
        MaterialPreferenceUtil.init(app);
        MaterialPreferenceUtil.writeString("honor_classic_local_default_wm", "{\"c\":1}");
        MaterialPreferenceUtil.writeString("wmSelectedSourcePath", "[]");
        MaterialPreferenceUtil.writeString("newTemplateId", "t9");
        assertEquals("t9", MaterialPreferenceUtil.readString("newTemplateId", ""));

        Cursor cursor = MaterialPreferenceUtil.getCursor();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // Column 0 of the exported row is the key joined with two more fields by vertical bars.
        // Column 1 is the stored JSON, unchanged.
        assertEquals("honor_classic_local_default_wm|capture|main", cursor.getString(0));
        assertEquals("{\"c\":1}", cursor.getString(1));
        cursor.close();

        // restoring the defaults clears every value except the ones exempt from it
        MaterialPreferenceUtil.restore();
        assertEquals("", MaterialPreferenceUtil.readString("honor_classic_local_default_wm", ""));
        assertEquals("", MaterialPreferenceUtil.readString("wmSelectedSourcePath", ""));
        assertEquals("t9", MaterialPreferenceUtil.readString("newTemplateId", ""));
    }
}
