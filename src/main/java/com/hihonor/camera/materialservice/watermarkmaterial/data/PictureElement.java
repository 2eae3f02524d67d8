/*
 * Draws a picture watermark element. It picks one ElementEntity from lists, then for each of its
 * details loads an image file, may tint, scale and crop it, and hands it to Utils.generateBgBitmap
 * with the canvas and the detail's location. Selection uses the index from getUsedIndex when that
 * is in range; otherwise it narrows the list by time, face count and color. Image paths come from
 * each detail's values content, which updatePicturePath prefixes. A path may name a folder whose
 * size variant is chosen from pictureInfoList. A scaleMode of -1 turns off scaling and variant
 * lookup, and a cropMode of -1 turns off cropping.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Size;

import com.hihonor.camera.materialservice.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class PictureElement extends WatermarkElement {

    /**
     * 多图元素列表
     */
    private List<ElementEntity> lists;

    /**
     * 图片大小列表
     */
    private List<PictureInfo> pictureInfoList;

    /**
     * 填充类型
     */
    private int scaleMode = -1;

    /**
     * 裁剪类型
     */
    private int cropMode = -1;

    /**
     * Each filter replaces the working list only when it keeps at least one entry, so the list
     * never becomes empty and get(0) is safe. Example: take entries A, B and C with an
     * out-of-range index. The time filter keeps B and C, the face filter keeps none so B and C
     * remain, and the color filter keeps C, so C is selected.
     */
    private Optional<ElementEntity> getSelectedElement() {
        if (Utils.isEmpty(lists)) {
            return Optional.empty();
        }
        int usedIndex = getUsedIndex();
        ElementEntity elementAttr;
        if (usedIndex < 0 || usedIndex >= lists.size()) {
            List<ElementEntity> tempList = lists;
            if (isSelectOfTime()) {
                long currentTime = getCurrentTime();
                long periodTime = getPeriodTime();
                String baseTime = getBaseTime();
                long millis = conversionCurrentTime(currentTime, periodTime, baseTime);

                List<ElementEntity> targetList = filterListOfTime(millis, tempList);
                tempList = targetList.isEmpty() ? tempList : targetList;
            }
            if (isSelectOfFaceCount()) {
                int faceCount = getFaceCount();
                List<ElementEntity> targetList = filterListOfFaceCount(faceCount, tempList);
                tempList = targetList.isEmpty() ? tempList : targetList;
            }

            int[] colorfulValue = getColorfulValue();
            if (colorfulValue != null && colorfulValue.length > 0) {
                List<ElementEntity> targetList = filterListOfColor(colorfulValue[0], tempList);
                tempList = targetList.isEmpty() ? tempList : targetList;
            }
            elementAttr = tempList.get(0);
        } else {
            elementAttr = lists.get(usedIndex);
        }
        return Optional.ofNullable(elementAttr);
    }

    /**
     * Both crop points are 0, so createPictureBitmap always passes (0, 0) as the crop origin to
     * Utils.cropBitmap.
     */
    private int getCropPointX() {
        return 0;
    }

    private int getCropPointY() {
        return 0;
    }

    /**
     * Color.HSVToColor builds an opaque ARGB int, so the current value matches only when its alpha
     * byte is 0xFF and its RGB equals the entry's hsvColor.
     */
    private List<ElementEntity> filterListOfColor(int currentColorValue, List<ElementEntity> list) {
        List<ElementEntity> faceCountList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ElementEntity element = list.get(i);
            if (currentColorValue == Color.HSVToColor(element.getHsvColor())) {
                faceCountList.add(element);
            }
        }
        return faceCountList;
    }

    private List<ElementEntity> filterListOfFaceCount(int faceCount, List<ElementEntity> list) {
        List<ElementEntity> faceCountList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ElementEntity element = list.get(i);
            if (isFactCountMatch(faceCount, element.getFaceCountRange())) {
                faceCountList.add(element);
            }
        }
        return faceCountList;
    }

    /**
     * When no entry matches the given time, the filter runs once more at 0 ms. That second call
     * cannot recurse again because its millis is 0, and it may still return an empty list.
     */
    private List<ElementEntity> filterListOfTime(long millis, List<ElementEntity> list) {
        List<ElementEntity> timeList = new ArrayList<>();
        long zeroMillis = 0L;
        for (int i = 0; i < list.size(); i++) {
            ElementEntity element = list.get(i);
            if (isEffectiveTimeMatch(millis, element.getEffectiveTime())) {
                timeList.add(element);
            }
        }

        // 没有匹配的元素时, 按零时刻重新匹配
        if (timeList.isEmpty() && millis != zeroMillis) {
            return filterListOfTime(zeroMillis, list);
        }
        return timeList;
    }

    /**
     * Returns the first variant, in list order, that is wide enough (scaleMode 0) or tall enough
     * (other modes) once scaled to the target. Example with scaleMode 0, a 1000x500 target and an
     * 800x400 variant: 800 * (500 / 400) = 1000, and 1000 <= 1000, so that variant is chosen. An
     * empty string means there is no list, scaling is off, or nothing fits.
     */
    private String getMatchFileName(float width, float height) {
        if (Utils.isEmpty(pictureInfoList) || scaleMode == -1) {
            return "";
        }
        for (PictureInfo pictureInfo : pictureInfoList) {
            int pictureWidth = pictureInfo.getWidth();
            int pictureHeight = pictureInfo.getHeight();
            if (scaleMode == 0) {
                float base = pictureWidth * (height / pictureHeight);
                if (width <= base) {
                    return pictureInfo.getName();
                }
            } else {
                float base = pictureHeight * (width / pictureWidth);
                if (height <= base) {
                    return pictureInfo.getName();
                }
            }
        }
        return "";
    }

    /**
     * Content naming an existing file is decoded directly. Otherwise the content is treated as a
     * folder, and the variant name from getMatchFileName is looked up inside it. Null comes back
     * when content is empty, no such file exists, or BitmapFactory cannot decode the file.
     */
    private Bitmap getOriginalBitmap(int pictureWidth, float pictureHeight, ElementDetail detail) {
        ValueEntity values = detail.getValues();

        if (values == null || TextUtils.isEmpty(values.getContent())) {
            return null;
        }
        File file = new File(values.getContent());
        String path;
        if (file.exists() && file.isFile()) {
            path = file.getPath();
        } else {
            File matchFile = new File(file.getPath(), getMatchFileName(pictureWidth, pictureHeight));
            if (matchFile.exists() && matchFile.isFile()) {
                path = matchFile.getPath();
            } else {
                return null;
            }
        }
        return BitmapFactory.decodeFile(path);
    }

    @Override
    public PictureElement clone() {
        PictureElement element = null;
        WatermarkElement wmElement = super.clone();
        if (wmElement instanceof PictureElement) {
            element = (PictureElement) wmElement;
            element.lists = Utils.cloneDeepArrayList(lists);
            element.pictureInfoList = Utils.cloneDeepArrayList(pictureInfoList);
        }
        return element;
    }

    private Bitmap createPictureBitmap(ElementDetail detail, Size size) {
        // A detail's own location wins over the element's, and with neither no bitmap is made.
        // Here the location is only checked for null.
        LocationAttribute location = detail.getLocation() == null ? getLocation() : detail.getLocation();
        if (location == null) {
            return null;
        }

        int pictureWidth = size.getWidth();
        float pictureHeight = size.getHeight();
        Bitmap originalBitmap = getOriginalBitmap(pictureWidth, pictureHeight, detail);
        if (originalBitmap == null) {
            return null;
        }

        if (detail.getPaintAttr() != null) {
            String color = detail.getPaintAttr().getColor();
            if (!TextUtils.isEmpty(color)) {
                int changeColor = Color.parseColor(color);
                originalBitmap = Utils.changeBitmapColor(originalBitmap, changeColor, detail.getPaintAttr().getAlpha());
            }
        }

        // The steps run tint, then scale, then crop. The crop to pictureWidth by pictureHeight
        // (truncated to int) therefore applies to the already-scaled image.
        if (scaleMode != -1) {
            float scale = Utils.getScale(pictureWidth, pictureHeight, originalBitmap, scaleMode);
            originalBitmap = Utils.resizeBitmap(originalBitmap, scale);
        }
        if (cropMode != -1) {
            int point1 = getCropPointX();
            int point2 = getCropPointY();
            originalBitmap = Utils.cropBitmap(originalBitmap, point1, point2, pictureWidth, (int) pictureHeight);
        }
        return originalBitmap;
    }

    @Override
    public Bitmap createBitmap(Canvas canvas, Size size, float drawingRatio, int datePosition) {
        // A null size or a zero dimension returns null before any selection or file access.
        if (size == null || size.getWidth() == 0 || size.getHeight() == 0) {
            return null;
        }
        Optional<ElementEntity> elementAttr = getSelectedElement();
        if (!elementAttr.isPresent()) {
            return null;
        }
        List<ElementDetail> details = elementAttr.get().getDetails();
        if (Utils.isEmpty(details)) {
            return null;
        }
        Bitmap resultBitmap = null;
        // Each detail is drawn onto the canvas in turn, but only the last detail's bitmap is
        // returned. That bitmap may be null even when earlier ones were drawn.
        for (ElementDetail detail : details) {
            resultBitmap = createPictureBitmap(detail, size);
            Utils.generateBgBitmap(resultBitmap, canvas, detail.getLocation());
        }
        return resultBitmap;
    }

    public int getCropMode() {
        return cropMode;
    }

    public List<ElementEntity> getLists() {
        return lists;
    }

    public List<PictureInfo> getPictureInfoList() {
        return pictureInfoList;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setCropMode(int cropMode) {
        this.cropMode = cropMode;
    }

    public void setLists(List<ElementEntity> lists) {
        this.lists = lists;
    }

    public void setPictureInfoList(List<PictureInfo> pictureInfoList) {
        this.pictureInfoList = pictureInfoList;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    @Override
    public void updatePicturePath(String path) {
        if (Utils.isEmpty(lists)) {
            return;
        }
        for (ElementEntity element : lists) {
            List<ElementDetail> detailList = element.getDetails();
            if (Utils.isEmpty(detailList)) {
                continue;
            }
            for (ElementDetail detail : detailList) {
                ValueEntity values = detail.getValues();
                if (values != null) {
                    values.setContent(new StringBuilder().append(path)
                            .append(values.getContent()).toString());
                }
            }
        }
    }
}
