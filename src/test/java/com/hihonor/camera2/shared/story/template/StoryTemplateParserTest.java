/*
 * Writes a story script into files/storytemplate and reads it back through
 * StoryTemplateParser.getInstance. The shared script holds one full template with two segments and
 * one template with no segments. The tests check several things: demo and music paths resolved
 * against the template folder, the usage id, per-segment duration and params, when a segment
 * counts as moving, how the gimbal plan is read, defaults for a segment without params, and an
 * empty result for a truncated script.
 */
package com.hihonor.camera2.shared.story.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Story templates come from story_template_script.json: each template's files, and per segment its
 * duration, camera movement, gimbal plan and shooting parameters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryTemplateParserTest {
    /**
     * The first segment zooms from 1.0 to 2.0, has a double delay and a full params block. The
     * second pans between equal points, writes its delay as an integer and has no params. The
     * "empty" template has an empty segment list.
     */
    private static final String SCRIPT = "{\"templates\":[{\"story_id\":\"city\",\"demo\":\"city.mp4\","
            + "\"music\":\"city.mp3\",\"usage_id\":\"u7\",\"segments\":["
            + "{\"duration\":3000,\"operation\":{\"operation_mode\":\"zoom\",\"operation_param\":\"1.0,2.0\"},"
            + "\"gimbal\":{\"delay_before_shoot_pos\":0.5,\"gimbal_before_shoot_pos\":[0.0,0.0,10.0],"
            + "\"gimbal_start_pos\":[0.0,0.0,0.0],\"gimbal_move\":[[0.0,1.0,0.0,0.0,20.0]]},"
            + "\"params\":{\"shot_mode\":\"beauty_super_slow_mo\",\"camera_facing\":1,\"music_offset\":1500,"
            + "\"demo_start\":200,\"demo_end\":1200,\"auto_shoot\":true}},"
            + "{\"duration\":2000,\"operation\":{\"operation_mode\":\"panning\",\"operation_param\":\"0.2,0.5,0.2,0.5\"},"
            + "\"gimbal\":{\"delay_before_shoot_pos\":1,\"gimbal_before_shoot_pos\":[0.0,0.0,10.0],"
            + "\"gimbal_start_pos\":[0.0,0.0,0.0],\"gimbal_move\":[[0.0,1.0,0.0,0.0,20.0]]}}]},"
            + "{\"story_id\":\"empty\",\"segments\":[]}]}";

    /**
     * Each call overwrites the same script file and then asks the parser for templates with true.
     */
    private static List<StoryTemplate> parse(String script) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "storytemplate");
        dir.mkdirs();
        Files.write(new File(dir, "story_template_script.json").toPath(), script.getBytes(StandardCharsets.UTF_8));
        return StoryTemplateParser.getInstance(app).getTemplates(true);
    }

    @Test
    public void theScriptGivesEachTemplateItsFilesAndSegments() throws IOException {
        List<StoryTemplate> templates = parse(SCRIPT);
        // With the segment-less template dropped, index 0 is always the city template.
        assertEquals("a template without segments is left out", 1, templates.size());
        StoryTemplate city = templates.get(0);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storytemplate");
        // Demo and music names in the script are joined onto the storytemplate folder, giving full
        // paths.
        assertEquals(new File(dir, "city.mp4").getPath(), city.getDemoVideoPath());
        assertEquals(new File(dir, "city.mp3").getPath(), city.getMusicPath());
        assertEquals("u7", city.getUsageInfo().getId());
        assertTrue(city.isLoaded());
        // getSegments returns a holder that is unwrapped with get(); segments keep script order,
        // so index 0 is the 3000 ms one.
        Segment first = city.getSegments().get().get(0);
        assertEquals(3000, first.getDuration());
        assertTrue("a zoom from 1 to 2 moves the camera", first.hasMovement());
        assertEquals(1, first.getCameraFacing());
        assertEquals(1500, first.getMusicOffset());
        assertEquals(200, first.getDemoStart());
        assertEquals(1200, first.getDemoEnd());
        assertTrue(first.isAutoShoot());
        // Only segment 0 has shot_mode beauty_super_slow_mo; segment 1 has no params.
        assertTrue(city.isSuperSlowMotionSegment(0));
        assertFalse(city.isSuperSlowMotionSegment(1));
    }

    @Test
    public void aSegmentMovesOnlyWhenItsPlanAsksForIt() throws IOException {
        List<Segment> segments = parse(SCRIPT).get(0).getSegments().get();
        Segment.GimbalPlan plan = segments.get(0).getGimbal();
        // The delay is 0.5, a double, so the plan is read and the before-shoot position comes back
        // as written.
        assertEquals(0.5, plan.getDelayBeforeShoot(), 0.0);
        assertArrayEquals(new double[]{0.0, 0.0, 10.0}, plan.getGimbalBeforeShootPos(), 0.0);
        Segment second = segments.get(1);
        assertFalse("panning between equal points is no movement", second.hasMovement());
        // The second segment's delay is 1 rather than 1.0, and its before-shoot position is then
        // expected to stay null even though the script gives one.
        assertNull("an integer delay leaves the gimbal plan unset", second.getGimbal().getGimbalBeforeShootPos());
        // With no params block, the shot mode defaults to "story" and auto shoot to false.
        assertEquals("story", second.getShotMode());
        assertFalse(second.isAutoShoot());
    }

    @Test
    public void aBrokenScriptGivesNoTemplates() throws IOException {
        // The script stops in the middle of an object, so the test expects an empty list rather
        // than a partial one.
        assertTrue(parse("{\"templates\":[{\"story_id\":\"x\",").isEmpty());
    }
}
