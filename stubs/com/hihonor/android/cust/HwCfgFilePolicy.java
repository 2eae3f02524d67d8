// Stand-in for the device's vendor framework class com.hihonor.android.cust.HwCfgFilePolicy:
// the product's customisation files (a relative path's copies on the device's configuration
// partitions); a phone without customisation has none.

package com.hihonor.android.cust;

import java.io.File;
import java.util.ArrayList;

public class HwCfgFilePolicy {
    public static ArrayList<File> getCfgFileList(String relativePath, int type) {
        return new ArrayList<>();
    }
}
