/*
 * Checks that adding UI widgets to a JSON template keeps the widget without an id and the first
 * widget with id time. The repeated time widget is dropped, and insertion order is kept.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WmTemplateForJsonTest {
    @Test
    public void widgetsWithAndWithoutIdAreKeptOncePerId() {
        WmTemplateForJson template = new WmTemplateForJson();
        template.addUiDataForJson(new WmUiDataForJson(null));
        template.addUiDataForJson(new WmUiDataForJson("time"));
        template.addUiDataForJson(new WmUiDataForJson("time"));
        assertEquals(2, template.getUiWidgets().size());
        assertEquals("time", template.getUiWidgets().get(1).getId());
    }
}
