package com.hihonor.camera.materialservice.material;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>Description: the material type.
 */
public class MaterialType {
    /**
     * The material type represents watermark template.
     */
    public static final int WATERMARK_TEMPLATE = 320;

    private MaterialType() {
    }

    /**
     * Get materialtypes that used in current version.
     */
    public static final List<Integer> USED_MATERIAL_TYPES = Collections.unmodifiableList(
            new ArrayList<Integer>() {

                {
                    // The list is wrapped as unmodifiable, so it cannot change at runtime. A new
                    // type has to be added here.
                    add(WATERMARK_TEMPLATE);
                }
            }
    );
}
