package com.hihonor.camera.materialservice.watermarkmaterial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hihonor.camera.materialservice.watermarkmaterial.data.ColorRuleEntity;
import com.hihonor.camera.materialservice.watermarkmaterial.data.ColorRules;
import com.hihonor.camera.materialservice.watermarkmaterial.gsonAdapter.ColorRuleEntityGsonAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WmDataProcessHelperColorTest {
    // dark photos -> child list A; otherwise hue nodes: [300,60) wraps past 0, [60,180) plain
    private static final String RULES = "["
            + "{\"valueRange\":[0,0.2],\"rules\":[{\"intervalSaturationRange\":[0,1],\"colorList\":[[1,1,1]]}]},"
            + "{\"hueRange\":[300,60],\"rules\":["
            + "  {\"intervalSaturationRange\":[0,0.5],\"colorList\":[[2,2,2]]},"
            + "  {\"intervalSaturationRange\":[0.5,1],\"colorList\":[[3,3,3]]}]},"
            + "{\"hueRange\":[60,180],\"rules\":[{\"intervalSaturationRange\":[0,1],\"colorList\":[[4,4,4]]}]}]";

    private final List<ColorRuleEntity> rules = new GsonBuilder()
            .registerTypeAdapter(ColorRuleEntity.class, new ColorRuleEntityGsonAdapter()).create()
            .fromJson(RULES, new TypeToken<List<ColorRuleEntity>>() { }.getType());

    private float colorOf(float s, float v, float h, float ds) {
        return WmDataProcessHelper.getColorEntity(s, v, h, ds, rules, false).get().getColorList().get(0)[0];
    }

    @Test
    public void photoColourPicksTheWatermarkColourRule() {
        assertTrue(rules.get(1) instanceof ColorRules);
        // a dark photo takes the value branch whatever its hue
        assertArrayEquals(new float[]{1, 1, 1}, WmDataProcessHelper.getColorEntity(0.9f, 0.1f, 100f, 0.3f,
                rules, false).get().getColorList().get(0), 0f);
        // hue range wrapping past 0: 350, 360 and 30 match, leaf chosen by distance from centre
        assertTrue(colorOf(0.9f, 0.5f, 350f, 0.2f) == 2f);
        assertTrue(colorOf(0.9f, 0.5f, 360f, 0.7f) == 3f);
        assertTrue(colorOf(0.9f, 0.5f, 30f, 0.2f) == 2f);
        // upper bounds are open: hue 60 belongs to the next node
        assertTrue(colorOf(0.9f, 0.5f, 60f, 0.2f) == 4f);
        // no hue node and a leaf list without match give nothing
        assertFalse(WmDataProcessHelper.getColorEntity(0.9f, 0.5f, 200f, 0.2f, rules, false).isPresent());
        assertFalse(WmDataProcessHelper.getColorEntity(0.9f, 0.5f, 30f, 1f, rules, false).isPresent());
        // the hsv-file lookup returns the hue node itself
        assertSame(rules.get(1), WmDataProcessHelper.getColorEntity(0.9f, 0.5f, 10f, 0f, rules, true).get());
    }
}
