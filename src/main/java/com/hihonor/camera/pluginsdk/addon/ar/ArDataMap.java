package com.hihonor.camera.pluginsdk.addon.ar;

/**
 * The values the AR mode plugin and the camera pass each other, each under a typed {@link Key}.
 */
public final class ArDataMap {
    /**
     * A named key whose values have type T.
     *
     * @param <T> the type of the values under this key
     */
    public static final class Key<T> {
        private final String name;

        public Key(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
