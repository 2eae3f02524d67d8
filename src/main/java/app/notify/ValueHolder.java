package app.notify;

/**
 * The type Value holder.
 *
 * @param <T> the Notify type
 */
public final class ValueHolder<T> {

  /**
   * Stays null until setValue is called, so callers must handle a null value.
   */
  private T value;

  /**
   * Gets value.
   *
   * @return the value
   */
  public T getValue() {
    return value;
  }

  /**
   * Sets value.
   *
   * @param value the value
   */
  public void setValue(T value) {
    this.value = value;
  }
}
