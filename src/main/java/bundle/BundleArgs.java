package bundle;

import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * Reads the extras or arguments of another component. A null bundle reads as empty, and a value
 * that cannot be read (missing, of another type, or a bundle that fails to unparcel) gives the
 * type's default instead of an exception.
 */
public class BundleArgs {
    private static final String KEY_START_FROM = "startFrom";

    private final Bundle bundle;

    public BundleArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * The value under key as text, or null when there is none.
     */
    public String get(String key) {
        Object value = read(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getString(String key) {
        Object value = read(key);
        return value instanceof String ? (String) value : null;
    }

    public boolean getBoolean(String key) {
        Object value = read(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public int getInt(String key) {
        Object value = read(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public long getLong(String key) {
        Object value = read(key);
        return value instanceof Long ? (Long) value : 0L;
    }

    /**
     * The resource id a manifest meta-data entry points at, or 0 when there is none.
     */
    public int getResourceId(String key) {
        return getInt(key);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringList(String key) {
        Object value = read(key);
        return value instanceof ArrayList ? (ArrayList<String>) value : null;
    }

    /**
     * Who started the caller, as the launcher puts it under "startFrom".
     */
    public String getStartFrom() {
        return getString(KEY_START_FROM);
    }

    /**
     * Where the caller wants the captured media written.
     */
    public Parcelable getOutput() {
        Object value = read(MediaStore.EXTRA_OUTPUT);
        return value instanceof Parcelable ? (Parcelable) value : null;
    }

    public Set<String> keySet() {
        if (bundle == null) {
            return Collections.emptySet();
        }
        try {
            return bundle.keySet();
        } catch (RuntimeException e) {
            return Collections.emptySet();
        }
    }

    private Object read(String key) {
        if (bundle == null || key == null) {
            return null;
        }
        try {
            return bundle.get(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
