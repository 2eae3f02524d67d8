/*
 * Draws a seal watermark whose image is generated from the current address and a style chosen by
 * the element's value. updatePicturePath sets the root folder and rebuilds the configured rule and
 * mapping paths from it. parseJson then loads the style list and the address-to-short-name map
 * from those files. setAddress turns a location string into the short name used on the seal, and
 * createBitmap generates or reuses the seal bitmap and scales it to the location height. Generated
 * bitmaps are cached in memory by address plus style file name.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.camera.materialservice.SealUtils;
import com.hihonor.camera.materialservice.Utils;

import filterDirectory.LogMessageBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SealElement extends WatermarkElement {
    private static String TAG = "SealElement";

    private int scaleMode;

    private boolean isSupportGPS;

    private String sealGenerateRulePath;

    private String sealAddressMappingPath;

    /**
     * Set by updatePicturePath; parseStyleJson resolves relative image and font names against it
     * only when it is non-null.
     */
    private transient String rootPath;

    private transient List<SealStylesEntity> sealStylesLists;

    /**
     * Cache of generated seals keyed by sealAddress followed by the style file name; only
     * saveBitmapToMemory adds entries.
     */
    private transient Map<String, Bitmap> bitmapStorage = new HashMap<>();

    /**
     * Text used for the seal: either the mapped short name of the address or the element's default
     * value, see setAddress.
     */
    private transient String sealAddress;

    /**
     * Maps a full address to its short name; parseAddressJson replaces the whole map.
     */
    private transient Map<String, String> addressMappingMap = new HashMap<>();

    /**
     * Key example: sealAddress "abc" and value "styles/s1.png" give file name "s1.png" and key
     * "abcs1.png". On a cache miss the first style whose thumbnail equals that file name is used,
     * and null is passed to SealUtils.generateSeal when none matches. A null result is not cached,
     * so the next call tries again.
     */
    private Bitmap createLocationSeal(int definition) {
        String fileName = new File(getValue()).getName();
        String key = sealAddress + fileName;
        Log.i(TAG, "Seal key: " + key);
        Bitmap sealBitmap = bitmapStorage.get(key);
        if (sealBitmap == null) {
            // Without parsed styles there is nothing to generate from, so no bitmap and no cache
            // entry are produced.
            if (Utils.isEmpty(sealStylesLists)) {
                Log.e(TAG, "sealStylesLists is null");
                return null;
            }
            SealStylesEntity styleEntity = sealStylesLists.stream()
                    .filter(style -> style.getThumbnail().equals(fileName))
                    .findFirst()
                    .orElse(null);
            sealBitmap = SealUtils.generateSeal(sealAddress, styleEntity);
            if (sealBitmap != null) {
                sealBitmap.setDensity(definition);
            }
            saveBitmapToMemory(key, sealBitmap);
        } else {
            Log.i(TAG, "Bitmap already exists in memory with key: " + key);
            // Density is reapplied on a cache hit as well as on fresh generation.
            sealBitmap.setDensity(definition);
        }
        return sealBitmap;
    }

    private String getRootPath() {
        return this.rootPath;
    }

    /**
     * Addresses missing from the mapping fall back to the element's default value, not to the raw
     * address.
     */
    private String getShortName(String name) {
        return this.addressMappingMap.getOrDefault(name, getDefaultValue());
    }

    /**
     * Reads the mapping file into one string, with lines joined without separators, and parses it
     * as a flat JSON object of string to string. A missing path, a missing file, empty content or
     * a null parse result leave the current map unchanged. Read and parse errors are logged, and
     * both readers are closed in finally.
     */
    private void parseAddressJson() {
        if (TextUtils.isEmpty(this.sealAddressMappingPath))
            return;
        File jsonFile = new File(this.sealAddressMappingPath);
        if (!jsonFile.exists())
            return;
        Gson gson = new Gson();
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(jsonFile);
            bufferedReader = new BufferedReader(fileReader);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null)
                builder.append(line);
            if (builder.length() == 0) {
                Log.w(TAG, "parseAddressJson: jsonData is empty");
                return;
            }
            Map<String, String> ruleEntities = (Map<String, String>)gson.fromJson(builder
                    .toString(), new TypeToken<Map<String, String>>() {}.getType());
            if (ruleEntities == null) {
                Log.w(TAG, "parseAddressJson: ruleEntities is empty");
            } else {
                setAddressMappingMap(ruleEntities);
            }
        } catch (IOException e) {
            Log.w(TAG, "parseAddressJson: open file error");
            return;
        } catch (JsonIOException|JsonSyntaxException exception) {
            Log.e(TAG, "parseAddressJson: parse json error");
        } finally {
            Utils.closeSilently(fileReader);
            Utils.closeSilently(bufferedReader);
        }
    }

    /**
     * Follows the same reading pattern as parseAddressJson, but parses a JSON array of style
     * entities. It then rewrites each style's background image and font family from relative names
     * to paths that exist on disk.
     */
    private void parseStyleJson() {
        if (TextUtils.isEmpty(this.sealGenerateRulePath))
            return;
        File jsonFile = new File(this.sealGenerateRulePath);
        if (!jsonFile.exists())
            return;
        Gson gson = new Gson();
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(jsonFile);
            bufferedReader = new BufferedReader(fileReader);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null)
                builder.append(line);
            if (builder.length() == 0) {
                Log.w(TAG, "parseStyleJson: jsonData is empty");
                return;
            }
            List<SealStylesEntity> ruleEntities = (List<SealStylesEntity>) gson.fromJson(builder.toString(),
                    new TypeToken<List<SealStylesEntity>>() {}.getType());
            if (Utils.isEmpty(ruleEntities)) {
                Log.w(TAG, "parseStyleJson: ruleEntities is empty");
            } else {
                setSealStylesLists(ruleEntities);
                String filePath = jsonFile.getParent();
                // Resolve resources against the root path first, then against the rule file's folder
                if (getRootPath() != null)
                    for (SealStylesEntity entity : ruleEntities) {
                        if (!TextUtils.isEmpty(entity.getBackgroundImage())) {
                            // The root path is joined by plain string concatenation, so any
                            // separator has to be part of rootPath or the name; rootPath "/m/" and
                            // name "bg.png" give the candidate "/m/bg.png".
                            String backPath = getRootPath()
                                    .concat(entity.getBackgroundImage());
                            if (new File(backPath).exists()) {
                                entity.setBackgroundImage(backPath);
                            } else if (filePath != null && new File(filePath,
                                    entity.getBackgroundImage()).exists()) {
                                backPath = new File(filePath, entity.getBackgroundImage()).getPath();
                                entity.setBackgroundImage(backPath);
                            } else {
                                // When neither candidate exists, the name is left as it was.
                                Log.i(TAG, "setbackImagePath file fail");
                            }
                        }
                        // Font family is resolved the same way; each style is expected to carry a
                        // font, since getFont() is dereferenced directly.
                        if (!TextUtils.isEmpty(entity.getFont().getFamily())) {
                            String fontPath = getRootPath()
                                    .concat(entity.getFont().getFamily());
                            if (new File(fontPath).exists()) {
                                entity.getFont().setFamily(fontPath);
                            } else if (filePath != null && new File(filePath,
                                    entity.getFont().getFamily()).exists()) {
                                entity.getFont().setFamily(new File(filePath, entity
                                        .getFont().getFamily()).getPath());
                            } else {
                                Log.i(TAG, "setFontFamily file fail");
                            }
                        }
                    }
            }
        } catch (IOException e) {
            Log.w(TAG, "parseStyleJson: open file error");
            return;
        } catch (JsonIOException|JsonSyntaxException exception) {
            Log.e(TAG, "parseStyleJson: parse json error");
        } finally {
            Utils.closeSilently(fileReader);
            Utils.closeSilently(bufferedReader);
        }
    }

    private void saveBitmapToMemory(String key, Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmapStorage.put(key, bitmap);
            Log.i(TAG, "Bitmap saved in memory with key: " + key);
        } else {
            Log.i(TAG, "Bitmap is null, not saved.");
        }
    }

    private void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * The copy gets its own style list through Utils.cloneDeepArrayList and its own cache and
     * mapping maps. The new maps still hold the same Bitmap and String objects, so cached bitmaps
     * are shared between original and copy. Returns null when super.clone() gives something other
     * than a SealElement.
     */
    @Override
    public SealElement clone() {
        WatermarkElement element = super.clone();
        SealElement sealElement = null;
        if (element instanceof SealElement) {
            sealElement = (SealElement)element;
            sealElement.sealStylesLists = Utils.cloneDeepArrayList(this.sealStylesLists);
            sealElement.bitmapStorage = new HashMap<>(this.bitmapStorage);
            sealElement.addressMappingMap = new HashMap<>(this.addressMappingMap);
        }
        return sealElement;
    }

    /**
     * Returns null when the seal cannot be generated or the element has no location. The target
     * height is the location height times cropScale, so 100 and 0.5 give 50. Utils.getScale turns
     * that height, the bitmap and scaleMode into the factor passed to Utils.resizeBitmap; canvas
     * and size do not affect the result.
     */
    @Override
    public Bitmap createBitmap(Canvas canvas, Size size, float cropScale, int definition) {
        Bitmap bitmap = createLocationSeal(definition);
        if (bitmap == null) {
            Log.e(TAG, "Failed to create location seal bitmap");
            return null;
        }
        LocationAttribute location = getLocation();
        if (location == null) {
            Log.e(TAG, "Location attribute is null");
            return null;
        }
        float scale = Utils.getScale(0.0F, location.getHeightInt() * cropScale, bitmap, this.scaleMode);
        return Utils.resizeBitmap(bitmap, scale);
    }

    public Map<String, String> getAddressMappingMap() {
        return this.addressMappingMap;
    }

    public int getScaleMode() {
        return this.scaleMode;
    }

    public String getSealAddressMappingPath() {
        return this.sealAddressMappingPath;
    }

    public String getSealGenerateRulePath() {
        return this.sealGenerateRulePath;
    }

    public List<SealStylesEntity> getSealStylesLists() {
        return this.sealStylesLists;
    }

    public boolean isSupportGPS() {
        return this.isSupportGPS;
    }

    /**
     * Style rules load before the address map. Both read paths that updatePicturePath has already
     * rebuilt, so that call has to come first for relative paths to be found.
     */
    @Override
    public void parseJson() {
        parseStyleJson();
        parseAddressJson();
    }

    /**
     * An empty Optional and an address absent from the map both give the default value. Because
     * sealAddress is part of the cache key, mapped names only take effect when this runs after
     * parseJson has filled the map.
     */
    public void setAddress(Optional<String> address) {
        this.sealAddress = address.map(this::getShortName).orElseGet(this::getDefaultValue);
    }

    public void setAddressMappingMap(Map<String, String> addressMappingMap) {
        this.addressMappingMap = addressMappingMap;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setSealAddressMappingPath(String sealAddressMappingPath) {
        this.sealAddressMappingPath = sealAddressMappingPath;
    }

    public void setSealGenerateRulePath(String sealGenerateRulePath) {
        this.sealGenerateRulePath = sealGenerateRulePath;
    }

    public void setSealStylesLists(List<SealStylesEntity> sealStylesLists) {
        this.sealStylesLists = sealStylesLists;
    }

    public void setSupportGPS(boolean isSupportGPS) {
        this.isSupportGPS = isSupportGPS;
    }

    /**
     * Builds the new rule path, mapping path and each preset value's content with
     * LogMessageBuilder from path followed by the current value, and leaves null paths null. Each
     * call builds on the previous result, so repeated calls add path again.
     */
    @Override
    public void updatePicturePath(String path) {
        setRootPath(path);
        if (getSealGenerateRulePath() != null)
            setSealGenerateRulePath(LogMessageBuilder.create(path).append(getSealGenerateRulePath()).toString());
        if (getSealAddressMappingPath() != null)
            setSealAddressMappingPath(LogMessageBuilder.create(path).append(getSealAddressMappingPath()).toString());
        if (!Utils.isEmpty(getPreValues()))
            for (ValueEntity valueEntity : getPreValues())
                valueEntity.setContent(LogMessageBuilder.create(path).append(valueEntity.getContent()).toString());
    }
}
