/*
 * Turns a map of string parameters into a test command that sets, checks or reads one key on a
 * camera capture result. As with the request command above, the constructor validates the
 * parameters against reflection-built tables over CaptureResult and CaptureResultKeys2. It then
 * resolves the key object and, except for Get, parses the expected value, and here it also accepts
 * face values written as JSON. matches accepts only CaptureResult objects carrying the configured
 * flag. execute dispatches to the set, check or get helper and adds execute-result and
 * execute-result-extras to a copy of the parameters; checks compare faces field by field through
 * valueEquals.
 */
package com.hihonor.layeredtest.commands;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.Face;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.layeredtest.utils.LayeredTestUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import camerakeys.CaptureResultKeys2;
import reflection.ReflectionUtil;

public final class CaptureResultCommand extends Command {
    private static final Class resultClass = CaptureResult.class;
    //操作类型,判断
    private static final Map<String, Class> operateTypeMap = new HashMap<String, Class>(1) {
        {
            // operate-type must equal CaptureResult, the class's simple name.
            put(resultClass.getSimpleName(), resultClass);
        }
    };
    //执行用例类型
    private static final Map<String, ExecuteType> executeTypeMap = new HashMap<String, ExecuteType>(
            1) {
        {
            // The capacity of 1 is only a starting size; the map grows to hold all three constant
            // names, which valueOf in the constructor depends on.
            for (CaptureResultExecuteType captureResultExecuteType : CaptureResultExecuteType.values()) {
                put(captureResultExecuteType.name(), captureResultExecuteType);
            }
        }
    };
    //用与标识枚举
    private static final Map<String, Flag> flagMap = new HashMap<String, Flag>(
            CaptureResultFlag.values().length) {
        {
            // Flag names are matched case-sensitively against the constant names, so valueOf in
            // the constructor can resolve any name that passes.
            for (CaptureResultFlag flagEnum : CaptureResultFlag.values()) {
                put(flagEnum.name(), flagEnum);
            }
        }
    };
    //映射google key
    private static final Map<String, Object> resultFieldMap = new HashMap<String, Object>(
            CaptureResult.class.getFields().length) {
        {
            // Every public field of CaptureResult, inherited ones included, is stored as a Field
            // whose static value becomes the key later.
            for (Field field : resultClass.getFields()) {
                put(field.getName(), field);
            }
        }
    };
    //映射自定义的key
    private static final Map<String, Object> cameraResultFieldMap = new HashMap<String, Object>(CaptureResultKeys2.class.getFields().length) {
        {
            // Custom key fields are read with a null receiver, so they must be static for the
            // constructor's read to succeed.
            for (Field field : CaptureResultKeys2.class.getFields()) {
                put(field.getName(), field);
            }
        }
    };
    /**
     * Used only for the existence check and the error message; a custom name that clashes with a
     * built-in one replaces it here, but the constructor still resolves such a name from
     * resultFieldMap first.
     */
    private static final Map<String, Object> keyMap = new HashMap<String, Object>(16) {
        {
            putAll(resultFieldMap);
            putAll(cameraResultFieldMap);
        }
    };
    //支持的类型
    private static final Map<String, Class> specialValueTypeMap = new HashMap<String, Class>(16) {
        {
            // Registers the simple names Face and Face[] as accepted value types; parseCustomValue
            // below builds single Face values from JSON.
            put(android.hardware.camera2.params.Face.class.getSimpleName(), android.hardware.camera2.params.Face.class);
            put(android.hardware.camera2.params.Face[].class.getSimpleName(), android.hardware.camera2.params.Face[].class);
        }
    };


    /**
     * Any failed check throws IllegalArgumentException listing every accepted table, and
     * value-type must be valid even for Get, which parses nothing.
     */
    public CaptureResultCommand(@NonNull Map<String, String> params) {
        super(params);

        if ((supportedTypes.containsKey(params.get("value-type")) || specialValueTypeMap.containsKey(params.get("value-type"))) &&
                operateTypeMap.containsKey(params.get("operate-type")) &&
                executeTypeMap.containsKey(params.get("execute-type")) &&
                flagMap.containsKey(params.get("flag")) &&
                keyMap.containsKey(params.get("key"))) {
            this.executeType = CaptureResultExecuteType.valueOf(params.get("execute-type"));
            this.flag = CaptureResultFlag.valueOf(params.get("flag"));

            //初始化命令key
            try {
                // Looking in the CaptureResult table first makes a built-in field win over a
                // custom field with the same name.
                if (resultFieldMap.containsKey(params.get("key"))) {
                    Object tempKey = resultFieldMap.get(params.get("key"));
                    if (tempKey instanceof Field) {
                        this.key = ((Field) tempKey).get(null);
                    }
                } else {
                    Object tempKey = cameraResultFieldMap.get(params.get("key"));
                    if (tempKey instanceof Field) {
                        this.key = ((Field) tempKey).get(null);
                    }

                }
            } catch (IllegalAccessException e) {
                // An access failure is only logged, so the command is still built, but key is not
                // assigned from the field.
                Logger.e(logTag, "CaptureResultCommand" + e.getMessage());
            }

            //初始化命令期望值
            if (this.executeType != CaptureResultExecuteType.Get) {
                // The normal type table is consulted before the Face types, in the same order as
                // the validation; the parsed object becomes expectedValue for set and check.
                valueType = supportedTypes.containsKey(params.get("value-type")) ? supportedTypes.get(params.get("value-type")) : specialValueTypeMap.get(params.get("value-type"));
                expectedValue = parseValue(valueType, params.get("value"));
            }

        } else {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Invalid parameter: record:%s. SUPPORTED_OPERATE_TYPE_MAP:%s, SUPPORTED_EXECUTE_TYPE_MAP:%s, SUPPORTED_FLAG_MAP:%s, SUPPORTED_NORMAL_VALUE_TYPE_MAP:%s, SUPPORTED_SPECIAL_VALUE_TYPE_MAP:%s, SUPPORTED_KEY_MAP:%s",
                    params, operateTypeMap, executeTypeMap, flagMap, supportedTypes, specialValueTypeMap, keyMap));
        }
    }

    @Override
    public final boolean matches(Object object, Flag flag) {
        // Only CaptureResult objects match, and instanceof also rejects null; the flag must equal
        // the one given at construction.
        return object instanceof CaptureResult && flag.equals(this.flag);
    }

    @Override
    public final HashMap execute(Object object, Flag flag) {
        // The output starts as a copy of the input parameters; if executeType is not this
        // command's enum, no result entries are added.
        HashMap<String, String> result = new HashMap<>(this.params);
        Pair<String, String> executeResult = new Pair<>("ERROR", "");
        if (executeType instanceof CaptureResultExecuteType) {
            try {
                switch ((CaptureResultExecuteType) executeType) {
                    case Set:
                        executeResult = setKeyValue(object);
                        break;
                    case Check:
                        executeResult = checkKeyValue(object);
                        break;
                    case Get:
                        executeResult = getKeyValue(object);
                        break;
                }
            } catch (IllegalArgumentException e) {
                // For argument errors the extras hold e.toString(), which includes the exception
                // class name, rather than the helper-formatted message used below.
                Logger.e(logTag, String.format(Locale.ENGLISH, "Execute command(Object:%s, Flag:%s, Command:%s). Exception!!! %s,",
                        object, flag, this, e.toString()));
                executeResult = new Pair<>("ERROR", e.toString());
            } catch (Exception e) {
                Logger.e(logTag, String.format(Locale.ENGLISH, "Execute command(Object:%s, Flag:%s, Command:%s). Exception!!! %s,",
                        object, flag, this, CameraUtil.getExceptionMessage(e)));
                executeResult = new Pair<>("ERROR", CameraUtil.getExceptionMessage(e));
            } finally {
                // Because this runs in finally, the pair is written even after an exception, so
                // execute-result is TRUE, FALSE or ERROR whenever the execute type matched.
                result.put("execute-result", executeResult.first);
                result.put("execute-result-extras", executeResult.second);
            }
        }
        return result;
    }

    /**
     * Builds a Face from a JSON object such as
     * {"score":90,"id":1,"bounds":{"left":0,"top":0,"right":100,"bottom":100},"leftEyePosition":{"x":30,"y":40},"rightEyePosition":{"x":70,"y":40},"mouthPosition":{"x":50,"y":80}};
     * every key shown is required, and any other value type yields null.
     */
    @SuppressLint("PrivateApi")
    @Override
    final Object parseCustomValue(Class valueType, String value) {
        if (valueType.equals(Face.class)) {
            JSONObject jsonObject = null;
            Object face = null;
            try {
                jsonObject = new JSONObject(value);
                int score = jsonObject.getInt("score");
                int id = jsonObject.getInt("id");
                JSONObject bondsJsonObject = jsonObject.getJSONObject("bounds");
                JSONObject leftEyeJsonObject = jsonObject.getJSONObject("leftEyePosition");
                JSONObject RightEyeJsonObject = jsonObject.getJSONObject("rightEyePosition");
                JSONObject mouthPositionJsonObject = jsonObject.getJSONObject("mouthPosition");
                Rect rect = new Rect(bondsJsonObject.getInt("left"), bondsJsonObject.getInt("top"), bondsJsonObject.getInt("right"), bondsJsonObject.getInt("bottom"));
                Point leftEyePosition = new Point(leftEyeJsonObject.getInt("x"), leftEyeJsonObject.getInt("y"));
                Point rightEyePosition = new Point(RightEyeJsonObject.getInt("x"), RightEyeJsonObject.getInt("y"));
                Point mouthPosition = new Point(mouthPositionJsonObject.getInt("x"), mouthPositionJsonObject.getInt("y"));
                // The six-argument constructor is looked up with its parameters in the order
                // bounds, score, id, left eye, right eye, mouth; any exception the constructor
                // throws arrives wrapped in InvocationTargetException.
                face = Face.class.getConstructor(new Class[]{Rect.class, int.class, int.class, Point.class, Point.class, Point.class}).newInstance(rect, score, id, leftEyePosition, rightEyePosition, mouthPosition);

            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException | JSONException e) {
                // A missing key, a wrong JSON type or a rejected constructor argument is logged
                // and yields null instead of an exception; the log shows a null jsonObject when
                // the string itself was not valid JSON.
                Logger.e(logTag, String.format(Locale.ENGLISH, "Parse special single value(value:%s, Class:%s). Exception!!! %s",
                        jsonObject, valueType, e.toString()));
                face = null;

            }


            return face instanceof Face ? (Face) face : null;
        } else {
            return null;
        }

    }

    /**
     * The object is cast without a type test, so anything other than a CaptureResult throws
     * ClassCastException, which execute reports as ERROR. The metadata in the result's mResults
     * field is obtained through ReflectionUtil.mirrorField, and its set method is invoked with the
     * key and expectedValue. TRUE is returned once that write returns, with old and new values in
     * the extras and no comparison against the expected value.
     */
    private <T> Pair<String, String> setKeyValue(Object relativeObject) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Pair<String, String> resultPair = new Pair<>("ERROR", "");

        CaptureResult captureResult = ((CaptureResult) relativeObject);
        Object oldvalue = captureResult.get(((CaptureResult.Key<T>) this.key));

        Object cameraCaptureResult = ReflectionUtil.mirrorField(captureResult, "mResults", resultClass);
        Objects.requireNonNull(cameraCaptureResult);
        // getMethod matches parameter types exactly, so the set method must declare the key's
        // runtime class and Object; otherwise NoSuchMethodException is reported as ERROR.
        cameraCaptureResult.getClass().getMethod("set", this.key.getClass(), Object.class).invoke(cameraCaptureResult, this.key, this.expectedValue);

        Object newvalue = captureResult.get(((CaptureResult.Key<T>) this.key));
        resultPair = new Pair<>("TRUE",
                String.format(Locale.ENGLISH, "oldValue:%s ,newValue:%s",
                        LayeredTestUtil.toText(oldvalue),
                        LayeredTestUtil.toText(newvalue)));

        return resultPair;
    }

    /**
     * The unchecked cast means a non-CaptureResult object throws ClassCastException, which execute
     * turns into ERROR.
     */
    private <T> Pair<String, String> checkKeyValue(Object relativeObject) {
        CaptureResult captureResult = ((CaptureResult) relativeObject);
        Object actualValue = captureResult.get(((CaptureResult.Key<T>) this.key));

        // A null actual value equals only a null expected value, so a missing entry normally reports FALSE.
        return new Pair<>(valueEquals(expectedValue, actualValue) ? "TRUE" : "FALSE",
                String.format(Locale.ENGLISH, "actualValue:%s ,exceptValue:%s",
                        LayeredTestUtil.toText(actualValue),
                        LayeredTestUtil.toText(expectedValue)));

    }

    /**
     * Compares Face arrays element by element, and single faces by score, id, bounds and the three
     * landmark points, instead of relying on Face.equals; Objects.equals lets a point that is null
     * on both sides count as equal. Any other pairing, including a Face against a Face[] or two
     * nulls, goes to Objects.deepEquals. For example, two expected faces against one actual face
     * return false at the length test.
     */
    private static boolean valueEquals(Object expected, Object actual) {
        if (expected instanceof Face[] && actual instanceof Face[]) {
            Face[] expectedFaces = (Face[]) expected;
            Face[] actualFaces = (Face[]) actual;
            if (expectedFaces.length != actualFaces.length) {
                return false;
            }
            for (int i = 0; i < expectedFaces.length; i++) {
                if (!valueEquals(expectedFaces[i], actualFaces[i])) {
                    return false;
                }
            }
            return true;
        }
        if (expected instanceof Face && actual instanceof Face) {
            Face e = (Face) expected;
            Face a = (Face) actual;
            return e.getScore() == a.getScore() && e.getId() == a.getId()
                    && Objects.equals(e.getBounds(), a.getBounds())
                    && Objects.equals(e.getLeftEyePosition(), a.getLeftEyePosition())
                    && Objects.equals(e.getRightEyePosition(), a.getRightEyePosition())
                    && Objects.equals(e.getMouthPosition(), a.getMouthPosition());
        }
        return Objects.deepEquals(expected, actual);
    }

    /**
     * Unlike set and check, this tests the type and returns ERROR with empty extras for anything
     * but a CaptureResult; otherwise it reports TRUE with the value as text, which is the text of
     * null when the result has no entry for the key.
     */
    private <T> Pair<String, String> getKeyValue(Object relativeObject) {
        if (relativeObject instanceof CaptureResult) {
            CaptureResult captureResult = ((CaptureResult) relativeObject);
            Object actualValue = captureResult.get(((CaptureResult.Key<T>) this.key));
            return new Pair<>("TRUE",
                    LayeredTestUtil.toText(actualValue));

        } else {
            return new Pair<>("ERROR", "");
        }
    }

    /**
     * 执行命令类型
     */
    enum CaptureResultExecuteType implements ExecuteType {
        /**
         * 设置
         */
        Set,
        /**
         * 检查
         */
        Check,
        /**
         * 获取
         */
        Get;
    }

    /**
     * 执行节点标志类型
     */
    public enum CaptureResultFlag implements Flag {
        /**
         * preview stream
         */
        PreviewFlowOnCaptureCompleted,
        /**
         * do capture
         */
        CaptureFlowOnCaptureCompleted;

    }
}
