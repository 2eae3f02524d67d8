/*
 * Builds AiVideo material folders in a temporary directory and loads them for the sky mode through
 * AIVideoLocalMaterialData. It inflates an AiVideoMaterialTabView and checks which materials the
 * view lists for that mode, and in what order. The expected lists leave out every bodyshape
 * material and put the 100_more entry last. A last test checks that clicking a tab still shows its
 * highlight when fewer titles exist than tab lists.
 */
package com.hihonor.camera2.ui.element.materialview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.processer.AIVideoLocalMaterialData;
import com.hihonor.camera2.processer.AiVideoMaterialConfig;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AiVideoMaterialTabViewTest {
    /**
     * The mode's class name serves as the key for both material loading and the view's material
     * map.
     */
    private static final String SKY_MODE = "com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates a folder with the given name under the temporary root, holding one 4 by 4 PNG named
     * after the material. newFolder fails if the folder already exists, so each name may be used
     * once per test.
     */
    private void material(String directory, String name) throws IOException {
        File dir = folder.newFolder(directory);
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aBackCameraWithoutBodyShapingListsTheModesMaterialsWithoutTheBodyShapesAndMoreLast() throws IOException {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        // Sorted as text, 100_more comes before 2_sky_blue, yet the expected order below puts it
        // last.
        material("100_more", "more");
        material("2_sky_blue", "sky");
        material("3_bodyshape_slim", "bodyshape");
        // Materials are read from the temporary root for the sky mode in video; the second
        // argument is left null.
        AIVideoLocalMaterialData.initLocalMaterialList(Collections.singletonList(folder.getRoot().getPath()),
                null, SKY_MODE, "video");
        AiVideoMaterialTabView view = (AiVideoMaterialTabView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.aivideo_material_tab_view, null);
        // The camera id is set from the application context, which decides, among other things,
        // whether body shaping is offered.
        view.setCameraId(RuntimeEnvironment.getApplication());

        // One tab for the sky mode, titled Sky, with an empty first list and a null third
        // argument.
        view.setDataLists(new ArrayList<>(), Collections.singletonList(SKY_MODE), null,
                Collections.singletonList("Sky"), Collections.singletonList(1));

        List<String> values = new ArrayList<>();
        for (MaterialItem item : view.getMaterialDataFromMaterialMap(SKY_MODE)) {
            values.add(item.getValue());
        }
        // The bodyshape material is absent, and the more entry follows the sky material.
        assertEquals(Arrays.asList("2_sky_blue", "100_more"), values);
    }

    /**
     * Shared setup: each directory name's second part, split on underscores, becomes the PNG name,
     * so 100_more gives more.png and 3_bodyshape_slim gives bodyshape.png.
     */
    private AiVideoMaterialTabView skyView(String... directories) throws IOException {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        for (String directory : directories) {
            material(directory, directory.split("_")[1]);
        }
        AIVideoLocalMaterialData.initLocalMaterialList(Collections.singletonList(folder.getRoot().getPath()),
                null, SKY_MODE, "video");
        // The back materials are read once per class load; read them again for this folder.
        ReflectionHelpers.setStaticField(AiVideoMaterialTabView.class, "backMaterialItems",
                AiVideoMaterialConfig.getBackMaterialItems());
        // Inflated only after the static field is reset, so the view reads this folder's
        // materials.
        AiVideoMaterialTabView view = (AiVideoMaterialTabView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.aivideo_material_tab_view, null);
        view.setCameraId(RuntimeEnvironment.getApplication());
        return view;
    }

    @Test
    public void aCameraWithoutBodyShapingDropsEveryBodyShapeMaterialNotOnlyTheFirst() throws IOException {
        // Two bodyshape folders, so the expected list checks that both of them are dropped.
        AiVideoMaterialTabView view = skyView("100_more", "2_sky_blue", "3_bodyshape_slim", "4_bodyshape_tall");

        view.setDataLists(new ArrayList<>(), Collections.singletonList(SKY_MODE), null,
                Collections.singletonList("Sky"), Collections.singletonList(1));

        List<String> values = new ArrayList<>();
        for (MaterialItem item : view.getMaterialDataFromMaterialMap(SKY_MODE)) {
            values.add(item.getValue());
        }
        // Both bodyshape entries are gone, leaving the same list as the single-bodyshape case.
        assertEquals(Arrays.asList("2_sky_blue", "100_more"), values);
    }

    @Test
    public void aTabClickWithFewerTitlesThanTabListsSelectsTheTab() throws IOException {
        // Two tabs for the same mode, with values 1 and 2.
        AiVideoMaterialTabView view = skyView("2_sky_blue", "3_bodyshape_slim");
        view.setDataLists(new ArrayList<>(), Arrays.asList(SKY_MODE, SKY_MODE), null,
                Arrays.asList("Sky", "Sky"), Arrays.asList(1, 2));
        // refresh builds the tab titles and highlights, which are then replaced below.
        view.refresh();
        // Two tab lists, but only one title so far.
        view.tvTitleList.clear();
        // Leaves one title and one highlight for two tab lists.
        view.highlightList.clear();
        View highlight = new View(RuntimeEnvironment.getApplication());
        // Starts hidden, so a visible highlight after the click shows the click was handled.
        highlight.setVisibility(View.GONE);
        view.tvTitleList.add(new TextView(RuntimeEnvironment.getApplication()));
        view.highlightList.add(highlight);

        view.handleOneTabClick(0);

        assertEquals(View.VISIBLE, highlight.getVisibility());
    }
}
