package data;

/**
 * The values a mode plugin (or its AR add-on) and the camera pass each other, each under a typed
 * {@link Key}.
 */
public final class DataMap {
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
