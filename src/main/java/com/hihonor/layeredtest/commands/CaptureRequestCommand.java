/*
 * Turns a map of string parameters into a test command that sets, checks or reads one key on a
 * camera capture request or on its builder. The constructor validates every parameter against
 * static lookup tables, which are built by reflection over the public fields of CaptureRequest and
 * CaptureRequestKeys. It then resolves the key object and, except for Get, parses the expected
 * value. A caller first asks matches whether an object and an execution-point flag apply, then
 * calls execute. execute dispatches to the set, check or get helper and returns a copy of the
 * parameters with the outcome added.
 */
package com.hihonor.layeredtest.commands;

import android.hardware.camera2.CaptureRequest;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.layeredtest.utils.LayeredTestUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import camerakeys.CaptureRequestKeys;
import reflection.ReflectionUtil;

/**
 * 摄影请求命令类
 */
public final class CaptureRequestCommand extends Command {
    /**
     * Both the operate-type table and the built-in key table are derived from this class.
     */
    private static final Class requestClass = CaptureRequest.class;

    //操作类型, 判断
    private static final Map<String, Class> operateTypeMap = new HashMap<String, Class>(1) {
        {
            // The only accepted operate-type is the class's simple name, so params must carry
            // operate-type equal to CaptureRequest exactly.
            put(requestClass.getSimpleName(), requestClass);
        }
    };

    //执行用例类型
    private static final Map<String, ExecuteType> executeTypeMap = new HashMap<String, ExecuteType>(
            CaptureRequestExecuteType.values().length) {
        {
            // Keys are the enum constant names, so execute-type must be spelled Set, Check or Get
            // in that exact case; valueOf in the constructor relies on this.
            for (CaptureRequestExecuteType captureRequestExecuteType : CaptureRequestExecuteType.values()) {
                put(captureRequestExecuteType.name(), captureRequestExecuteType);
            }
        }
    };

    //用例标识枚举
    private static final Map<String, Flag> flagMap = new HashMap<String, Flag>(
            CaptureRequestFlag.values().length) {
        {
            // Flag names are matched case-sensitively, so a name that passes this table is always
            // a constant name that valueOf in the constructor can resolve.
            for (CaptureRequestFlag flagEnum : CaptureRequestFlag.values()) {
                put(flagEnum.name(), flagEnum);
            }
        }
    };

    //映射google api中的所有key
    private static final Map<String, Object> requestFieldMap = new HashMap<String, Object>(
            CaptureRequest.class.getFields().length) {
        {
            // getFields returns every public field, inherited ones included, so any public field
            // name of CaptureRequest passes the key check, not only Key constants; each entry
            // stores the Field itself, whose static value is read later.
            for (Field field : requestClass.getFields()) {
                put(field.getName(), field);
            }
        }
    };

    //映射自定义的key
    private static final Map<String, Object> cameraFieldMap = new HashMap<String, Object>(CaptureRequestKeys.class.getFields().length) {
        {
            // Custom key fields are stored the same way and are read with a null receiver, so they
            // must be static for the constructor's read to succeed.
            for (Field field : CaptureRequestKeys.class.getFields()) {
                put(field.getName(), field);
            }
        }
    };
    /**
     * Used only to test that a key name exists and to list the names in the error message. When a
     * name appears in both sources, the custom Field replaces the CaptureRequest one here, while
     * the constructor still resolves that name from requestFieldMap first.
     */
    private static final Map<String, Object> keyMap = new HashMap<String, Object>(16) {
        {
            putAll(requestFieldMap);
            putAll(cameraFieldMap);
        }
    };

    //支持的类型
    private static final HashMap<String, Class> specialValueTypeMap = new HashMap<>(16);


    /**
     * All six checks must pass together, or an IllegalArgumentException lists the accepted entries
     * of every table; value-type is required and validated even for Get, although Get never parses
     * a value.
     */
    public CaptureRequestCommand(@NonNull Map<String, String> params) {
        super(params);

        // A missing parameter yields null, which none of these maps holds as a key, so it fails
        // validation.
        if ((supportedTypes.containsKey(params.get("value-type")) ||
                specialValueTypeMap.containsKey(params.get("value-type"))) &&
                operateTypeMap.containsKey(params.get("operate-type")) &&
                executeTypeMap.containsKey(params.get("execute-type")) &&
                flagMap.containsKey(params.get("flag")) &&
                keyMap.containsKey(params.get("key"))) {
            this.executeType = CaptureRequestExecuteType.valueOf(params.get("execute-type"));
            this.flag = CaptureRequestFlag.valueOf(params.get("flag"));

            //初始化命令key
            try {
                // Looking in the CaptureRequest table first makes a built-in field win over a
                // custom field with the same name; Field.get(null) reads the static value, and the
                // helpers only act on it when it is a CaptureRequest.Key.
                if (requestFieldMap.containsKey(params.get("key"))) {
                    Object tempKey = requestFieldMap.get(params.get("key"));
                    if (tempKey instanceof Field) {
                        this.key = ((Field) tempKey).get(null);
                    }
                } else {
                    Object tempKey = cameraFieldMap.get(params.get("key"));
                    if (tempKey instanceof Field) {
                        this.key = ((Field) tempKey).get(null);
                    }
                }
            } catch (IllegalAccessException e) {
                // An access failure is only logged, so the command is still built, but key is not
                // assigned from the field.
                Logger.i(logTag, "CaptureRequestCommand " + e.getMessage());
            }

            //初始化命令期望值
            if (this.executeType != CaptureRequestExecuteType.Get) {
                // The normal type table takes precedence over the special one, in the same order
                // the validation used; the result of parseValue becomes expectedValue, which set
                // writes and check compares.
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
        // Both the request and its builder are accepted, so one command can act at a point that
        // supplies either; the flag must be the one given at construction.
        return object != null && (object instanceof CaptureRequest || object instanceof CaptureRequestBuilder) && flag.equals(this.flag);
    }

    @Override
    public final HashMap execute(Object object, Flag flag) {
        // The output starts as a copy of the input parameters, so the caller gets back the
        // original record plus two result entries; if executeType is not this command's enum, no
        // result entries are added.
        HashMap<String, String> result = new HashMap<>(this.params);
        Pair<String, String> executeResult = new Pair<>("ERROR", "");
        if (executeType instanceof CaptureRequestExecuteType) {
            try {
                switch ((CaptureRequestExecuteType) executeType) {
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
                // Exceptions from the helpers become an ERROR result carrying the exception
                // message, instead of propagating to the caller.
                Logger.e(logTag, String.format(Locale.ENGLISH, "Execute command(Object:%s, Flag:%s, Command:%s). Exception!!! %s,",
                        object, flag, this, e.toString()));
                executeResult = new Pair<>("ERROR", CameraUtil.getExceptionMessage(e));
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

    @Override
    final Object parseCustomValue(Class valueType, String value) {
        return null;
    }

    /**
     * Reads the value before and after writing expectedValue so the extras show both, for example
     * oldValue:0 ,newValue:1. The result is TRUE whenever the write was attempted, without
     * comparing the new value with the expected one; any other object or key type leaves the
     * initial ERROR pair.
     */
    private <T> Pair<String, String> setKeyValue(Object relativeObject) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Pair<String, String> resultPair = new Pair<>("ERROR", "Error");
        if (relativeObject instanceof CaptureRequestBuilder && this.key instanceof CaptureRequest.Key) {
            CaptureRequestBuilder captureRequestBuilder = ((CaptureRequestBuilder) relativeObject);
            Object oldvalue = captureRequestBuilder.get(((CaptureRequest.Key<T>) this.key));
            captureRequestBuilder.set(
                    ((CaptureRequest.Key<T>) this.key),
                    (T) this.expectedValue);
            Object newvalue = captureRequestBuilder.get(((CaptureRequest.Key<T>) this.key));
            resultPair = new Pair<>("TRUE",
                    String.format(Locale.ENGLISH, "oldValue:%s ,newValue:%s",
                            LayeredTestUtil.toText(oldvalue),
                            LayeredTestUtil.toText(newvalue)));
        } else if (relativeObject instanceof CaptureRequest) {
            if (this.key instanceof CaptureRequest.Key) {
                CaptureRequest captureRequest = ((CaptureRequest) relativeObject);
                Object oldvalue = captureRequest.get(((CaptureRequest.Key<T>) this.key));
                // A built CaptureRequest offers no public setter, so the settings object held in
                // its mLogicalCameraSettings field is obtained through ReflectionUtil.mirrorField,
                // and its set method is invoked directly; the following get shows whether the
                // change is visible through the request.
                Object cameraCaptureRequest = ReflectionUtil.mirrorField(captureRequest, "mLogicalCameraSettings", CaptureRequest.class);
                // A null settings object throws NullPointerException here, which execute reports
                // as ERROR.
                Objects.requireNonNull(cameraCaptureRequest);
                // getMethod matches parameter types exactly, so the set method must declare the
                // key's runtime class and Object as its parameters; otherwise
                // NoSuchMethodException is raised and reported as ERROR.
                cameraCaptureRequest.getClass().getMethod("set", this.key.getClass(), Object.class).invoke(cameraCaptureRequest, this.key, this.expectedValue);
                Object newvalue = captureRequest.get(((CaptureRequest.Key<T>) this.key));
                resultPair = new Pair<>("TRUE",
                        String.format(Locale.ENGLISH, "oldValue:%s ,newValue:%s",
                                LayeredTestUtil.toText(oldvalue),
                                LayeredTestUtil.toText(newvalue)));
            } else {
                Logger.d(logTag, "object type is not supported on this situation");
            }
        } else {
            Logger.d(logTag, "object type is not supported on this situation");
        }

        return resultPair;
    }

    /**
     * Reads the current value from whichever object was supplied and compares it with
     * expectedValue; an unsupported object gives a null actual value, so the result is TRUE only
     * when the expected value is also null.
     */
    private <T> Pair<String, String> checkKeyValue(Object relativeObject) {
        Object actualValue;

        if (relativeObject instanceof CaptureRequestBuilder) {
            CaptureRequestBuilder captureRequestBuilder = ((CaptureRequestBuilder) relativeObject);
            actualValue = captureRequestBuilder.get(((CaptureRequest.Key<T>) this.key));
        } else if (relativeObject instanceof CaptureRequest) {
            CaptureRequest captureRequest = ((CaptureRequest) relativeObject);
            actualValue = captureRequest.get(((CaptureRequest.Key<T>) this.key));
        } else {
            actualValue = null;
            Logger.d(logTag, "object type is not supported on this situation");
        }

        // Equality uses Objects.deepEquals, so arrays compare by content and the parsed value's class
        // must match the class the key returns; for example, an Integer never equals a Long.
        return new Pair<>(Objects.deepEquals(expectedValue, actualValue) ? "TRUE" : "FALSE",
                String.format(Locale.ENGLISH, "actualValue:%s ,exceptValue:%s",
                        LayeredTestUtil.toText(actualValue),
                        LayeredTestUtil.toText(expectedValue)));

    }

    /**
     * Always reports TRUE with the value as text, even when the object or key type is unsupported
     * and the text is that of a null value; no expected value is involved, which is why the
     * constructor skips parsing for Get.
     */
    private <T> Pair<String, String> getKeyValue(Object relativeObject) {
        Object actualValue;

        if (relativeObject instanceof CaptureRequestBuilder && this.key instanceof CaptureRequest.Key) {
            CaptureRequestBuilder captureRequestBuilder = ((CaptureRequestBuilder) relativeObject);
            actualValue = captureRequestBuilder.get(((CaptureRequest.Key<T>) this.key));

        } else if (relativeObject instanceof CaptureRequest) {
            if (this.key instanceof CaptureRequest.Key) {
                CaptureRequest captureRequest = ((CaptureRequest) relativeObject);
                actualValue = captureRequest.get(((CaptureRequest.Key<T>) this.key));
            } else {
                actualValue = null;
                Logger.d(logTag, "object type is not supported on this situation");
            }
        } else {
            actualValue = null;
            Logger.d(logTag, "object type is not supported on this situation");
        }

        return new Pair<>("TRUE",
                LayeredTestUtil.toText(actualValue));

    }


    /**
     * 执行命令类型
     */
    enum CaptureRequestExecuteType implements ExecuteType {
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
    public enum CaptureRequestFlag implements Flag {
        /**
         * do capture
         */
        CaptureFlowDoCapture,
        /**
         * preview stream
         */
        PreviewFlowCapture,
        /**
         * video take picture
         */
        VideoFlowTakePicture;
    }
}
