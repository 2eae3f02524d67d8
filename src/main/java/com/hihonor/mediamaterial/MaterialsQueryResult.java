package com.hihonor.mediamaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * What a material query gives back: the result code, the materials and how many are left to page.
 * The list starts empty, so a cursor conversion can append to it.
 */
public class MaterialsQueryResult {
    private int resultCode;

    private int remainSize;

    private List<MaterialBasic> materialBasicList = new ArrayList<>();

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getRemainSize() {
        return remainSize;
    }

    public void setRemainSize(int remainSize) {
        this.remainSize = remainSize;
    }

    public List<MaterialBasic> getMaterialBasicList() {
        return materialBasicList;
    }

    public void setMaterialBasicList(List<MaterialBasic> materialBasicList) {
        this.materialBasicList = materialBasicList;
    }
}
