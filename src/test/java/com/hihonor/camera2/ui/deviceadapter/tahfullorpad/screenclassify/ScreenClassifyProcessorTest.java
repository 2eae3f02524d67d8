/*
 * Checks the screen classification tree. A leaf processor returns the screen type of its first
 * established condition, or its default type when none holds. It returns UNKNOWN when it has no
 * classify data at all. A node marked as having sub-classification hands off to the processor of
 * its first established condition that has one. Failing that, it hands off to its default
 * processor.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullorpad.screenclassify;

import static org.junit.Assert.assertEquals;

import com.hihonor.camera2.ui.deviceadapter.UiSkeleton.ScreenType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenClassifyProcessorTest {
    /**
     * Builds a leaf: classify data with the given default type and the conditions added in order,
     * without sub-classification.
     */
    private static ScreenClassifyProcessor leaf(ScreenType defaultType, Condition... conditions) {
        ClassifyDate date = new ClassifyDate().setDefaultScreenType(defaultType);
        for (Condition condition : conditions) {
            date.addCondition(condition);
        }
        return new ScreenClassifyProcessor().setClassifyDate(date);
    }

    @Test
    public void leafTakesFirstEstablishedConditionElseDefault() {
        // The first condition fails and the second holds, giving LONG; the third also holds but is
        // never reached, so order decides.
        assertEquals(ScreenType.LONG, leaf(ScreenType.COMMON,
                new Condition().setEstablished(false).setScreenType(ScreenType.SHORT),
                new Condition().setEstablished(true).setScreenType(ScreenType.LONG),
                new Condition().setEstablished(true).setScreenType(ScreenType.SHORT)).execute());
        assertEquals(ScreenType.COMMON, leaf(ScreenType.COMMON,
                new Condition().setEstablished(false).setScreenType(ScreenType.LONG)).execute());
        // With no classify data set, execute returns UNKNOWN instead of failing.
        assertEquals(ScreenType.UNKNOWN, new ScreenClassifyProcessor().execute());
    }

    @Test
    public void nestedTreeDispatchesToEstablishedProcessorElseDefaultProcessor() {
        ClassifyDate root = new ClassifyDate().setHaveSubClassify(true)
                .addCondition(new Condition().setEstablished(true))
                .addCondition(new Condition().setEstablished(true)
                        .setClassifyProcessor(leaf(ScreenType.LONG)))
                .setDefaultClassifyProcessor(leaf(ScreenType.SHORT));
        // the established condition without a processor is passed over
        assertEquals(ScreenType.LONG, new ScreenClassifyProcessor().setClassifyDate(root).execute());

        // Its only condition carries a processor but is not established, so the default processor
        // decides, giving SHORT.
        ClassifyDate none = new ClassifyDate().setHaveSubClassify(true)
                .addCondition(new Condition().setEstablished(false).setClassifyProcessor(leaf(ScreenType.LONG)))
                .setDefaultClassifyProcessor(leaf(ScreenType.SHORT));
        assertEquals(ScreenType.SHORT, new ScreenClassifyProcessor().setClassifyDate(none).execute());
    }
}
