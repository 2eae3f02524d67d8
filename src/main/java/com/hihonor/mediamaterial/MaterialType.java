package com.hihonor.mediamaterial;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The material types the service serves: 306 music, 320 watermark templates.
 */
public class MaterialType {
    public static final List<Integer> ALL_MATERIAL_TYPE = Collections.unmodifiableList(Arrays.asList(306, 320));

    private MaterialType() {
    }
}
