// Stand-in for androidx.databinding.ObservableFloat of the data-binding runtime (not served by any
// registry): a float holder that notifies its callbacks when a different value is set.

package androidx.databinding;

public class ObservableFloat extends BaseObservable {
    private float mValue;

    public ObservableFloat() {
    }

    public ObservableFloat(float value) {
        mValue = value;
    }

    public float get() {
        return mValue;
    }

    public void set(float value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
