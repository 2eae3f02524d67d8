/*
 * Builds one merged template list per application context by parsing a fixed script file in each
 * of two folders and caching the result. getTemplates walks the folders and calls parse for each.
 * parse reads the file and builds every entry with parseTemplate, which in turn builds each
 * segment with parseSegment. Nested JSON is turned into plain maps and lists by toMap and toValue,
 * which call each other recursively. getInstance locks on the class, while getTemplates locks on
 * the parser, so the cache is only filled under that lock.
 */
package com.hihonor.camera2.shared.story.template;

import android.content.Context;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the story templates from story_template_script.json in the device's template folder and
 * then in the templates downloaded to the app's files. File names in a script are relative to its
 * folder. Numbers keep their JSON type (an integer is no Double), as the gimbal plan expects.
 */
public final class StoryTemplateParser {
    private static final String TAG = StoryTemplateParser.class.getSimpleName();

    private static final String JSON_FILE_NAME = "story_template_script.json";

    private static final String PRESET_TEMPLATE_DIR = "/product_h/etc/camera/storytemplate";

    private static StoryTemplateParser instance;

    private final Context appContext;

    private final File[] templateDirs;

    private List<StoryTemplate> templates;

    private StoryTemplateParser(Context context) {
        appContext = context;
        // The preset folder is listed first, so preset templates come before downloaded ones in
        // the merged list.
        templateDirs = new File[]{new File(PRESET_TEMPLATE_DIR), new File(context.getFilesDir(), "storytemplate")};
    }

    /**
     * One parser per application.
     */
    public static synchronized StoryTemplateParser getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the parser, and its cached templates are
        // dropped with it.
        if (instance == null || instance.appContext != appContext) {
            instance = new StoryTemplateParser(appContext);
        }
        return instance;
    }

    /**
     * The parsed templates, read once; isReload reads the files again.
     */
    public synchronized List<StoryTemplate> getTemplates(boolean isReload) {
        // A reload builds a new list object, so a list a caller already holds keeps the old
        // templates; the list returned is the cache itself, not a copy.
        if (templates == null || isReload) {
            templates = new ArrayList<>();
            for (File dir : templateDirs) {
                templates.addAll(parse(dir));
            }
        }
        return templates;
    }

    /**
     * No template store is reached from here, so the use is only logged.
     */
    public void reportTemplateUse(String result, String usageId) {
        Logger.i(TAG, "template use " + usageId + " result " + result);
    }

    /**
     * A missing or unreadable script gives no templates; a template without a story id or
     * segments is left out.
     */
    static List<StoryTemplate> parse(File dir) {
        List<StoryTemplate> result = new ArrayList<>();
        File jsonFile = new File(dir, JSON_FILE_NAME);
        // A missing script, or a directory with that name, gives an empty list without touching
        // JSON.
        if (!jsonFile.isFile()) {
            return result;
        }
        try {
            // A script without a top-level "templates" array throws JSONException, which is caught
            // below and yields no templates.
            JSONArray array = new JSONObject(new String(Files.readAllBytes(jsonFile.toPath()), StandardCharsets.UTF_8))
                    .getJSONArray("templates");
            for (int i = 0; i < array.length(); i++) {
                // A JSONException from any one entry ends the loop, but templates added before it
                // are still returned.
                StoryTemplate template = parseTemplate(dir, array.getJSONObject(i));
                // isLoaded is false when the entry has no segments or an empty segment array.
                if (template.getStoryId() != null && template.isLoaded()) {
                    result.add(template);
                }
            }
        } catch (IOException | JSONException e) {
            Logger.w(TAG, "parse " + jsonFile.getPath() + " failed: " + CameraUtil.getExceptionMessage(e));
        }
        return result;
    }

    private static StoryTemplate parseTemplate(File dir, JSONObject json) throws JSONException {
        StoryTemplate template = new StoryTemplate();
        template.storyId = json.optString("story_id", null);
        // The display name falls back to the story id.
        template.templateName = json.optString("name", template.storyId);
        template.reportName = json.optString("report_name", null);
        template.demoVideoPath = resolve(dir, json.optString("demo", null));
        template.musicPath = resolve(dir, json.optString("music", null));
        template.templatePath = resolve(dir, json.optString("template_path", null));
        template.displayMode = json.optInt("display_mode", 0);
        template.displayRatio = (float) json.optDouble("display_ratio", 0.0);
        // The editor id defaults to the story id, while usage info exists only when usage_id is
        // given.
        template.templateInfo = new StoryTemplate.TemplateInfo(json.optString("template_id", template.storyId));
        String usageId = json.optString("usage_id", null);
        template.usageInfo = usageId != null ? new StoryTemplate.TemplateInfo(usageId) : null;
        List<Segment> segments = new ArrayList<>();
        JSONArray segmentArray = json.optJSONArray("segments");
        // The null check in the loop condition turns a missing segment array into an empty list,
        // which leaves the template unloaded.
        for (int i = 0; segmentArray != null && i < segmentArray.length(); i++) {
            segments.add(parseSegment(i, segmentArray.getJSONObject(i)));
        }
        template.finishLoading(segments);
        return template;
    }

    private static Segment parseSegment(int index, JSONObject json) throws JSONException {
        Segment segment = new Segment(index);
        // duration is the one required key: getLong throws when it is absent, which aborts the
        // rest of the script.
        segment.setDuration(json.getLong("duration"));
        segment.setStartTime(json.optLong("start_time", 0));
        // The start time must be set first; with start 500 and duration 3000 and no end_time, the
        // end becomes 3500.
        segment.setEndTime(json.optLong("end_time", segment.getStartTime() + segment.getDuration()));
        segment.setSpeed(json.optDouble("speed", 0.0));
        segment.setDistance(json.optDouble("distance", 0.0));
        segment.setLabel(json.optString("role", null));
        // Without story_type, the segment keeps the type it already had.
        segment.setStoryType(json.optString("story_type", segment.getStoryType()));
        JSONObject operation = json.optJSONObject("operation");
        if (operation != null) {
            Map<String, String> operationMap = new HashMap<>();
            // Operation values are stored as text: 2 becomes "2", and a nested object becomes its
            // map's toString text.
            toMap(operation).forEach((key, value) -> operationMap.put(key, String.valueOf(value)));
            segment.setOperation(new Segment.OperationSpec(operationMap));
        }
        JSONObject gimbal = json.optJSONObject("gimbal");
        if (gimbal != null) {
            // Unlike operation and params, the gimbal plan keeps typed values and nested maps and
            // lists.
            segment.setGimbal(new Segment.GimbalPlan(toMap(gimbal)));
        }
        JSONObject params = json.optJSONObject("params");
        if (params != null) {
            Map<String, String> paramMap = new HashMap<>();
            toMap(params).forEach((key, value) -> paramMap.put(key, String.valueOf(value)));
            segment.setParams(paramMap);
        }
        return segment;
    }

    private static String resolve(File dir, String name) {
        // The name is joined to the script's folder, so relative names point inside that folder.
        return name == null ? null : new File(dir, name).getPath();
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A JSON null is kept as JSONObject.NULL, because toValue passes it through unchanged.
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        // Objects and arrays are converted recursively to any depth, and every other value is
        // returned as parsed.
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value;
    }
}
