package com.hihonor.camera2.utils;

import android.util.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A resolution value as the settings hold it: "WIDTHxHEIGHT", then attributes each after an
 * underscore, e.g. "1920x1080_60" (60 fps) or "4000x3000_recommend".
 */
public final class ResDef {
    private static final String SIZE_SEPARATOR = "x";

    private static final String ATTRIBUTE_SEPARATOR = "_";

    private final Size size;

    private final List<String> attributes = new ArrayList<>();

    private ResDef(Size size) {
        this.size = size;
    }

    /**
     * The value parsed, or null where it does not start with a "WIDTHxHEIGHT" of numbers.
     */
    public static ResDef from(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.trim().split(ATTRIBUTE_SEPARATOR);
        String[] dimensions = parts[0].split(SIZE_SEPARATOR);
        if (dimensions.length != 2) {
            return null;
        }
        ResDef resDef;
        try {
            resDef = new ResDef(new Size(Integer.parseInt(dimensions[0].trim()), Integer.parseInt(dimensions[1].trim())));
        } catch (NumberFormatException e) {
            return null;
        }
        for (int i = 1; i < parts.length; i++) {
            if (!parts[i].isEmpty()) {
                resDef.attributes.add(parts[i]);
            }
        }
        return resDef;
    }

    public static ResDef from(Size size) {
        return size == null ? null : new ResDef(size);
    }

    public Size getSize() {
        return this.size;
    }

    public List<String> getAttributes() {
        return Collections.unmodifiableList(this.attributes);
    }

    public void addAttribute(String attribute) {
        if (attribute != null && !this.attributes.contains(attribute)) {
            this.attributes.add(attribute);
        }
    }

    /**
     * The value with its attributes, or only "WIDTHxHEIGHT" where withAttributes is false.
     */
    public String toString(boolean withAttributes) {
        StringBuilder builder = new StringBuilder().append(this.size.getWidth()).append(SIZE_SEPARATOR)
                .append(this.size.getHeight());
        if (withAttributes) {
            for (String attribute : this.attributes) {
                builder.append(ATTRIBUTE_SEPARATOR).append(attribute);
            }
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return toString(true);
    }
}
