/*
 * LiveData that hands each setValue to forever-observers at most once. All wrappers share one
 * pending flag.
 */
package com.hihonor.camera2.ui.gallery.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean mPending = new AtomicBoolean(false);

    private final Map<Observer<? super T>, Observer<T>> mWrappers = new HashMap<>();

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {

      // Only deliver a value once per setValue call
      Observer<T> wrapper = t -> {
        // The flag is shared, so with several forever-observers only the first wrapper to run gets
        // the value.
        if (mPending.compareAndSet(true, false)) {
          observer.onChanged(t);
        }
    };
      mWrappers.put(observer, wrapper);
      super.observeForever(wrapper);

    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = mWrappers.remove(observer);
        // Falls back to the raw observer for observers added without a wrapper, such as through
        // observe(), which is not overridden.
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    @Override
    public void setValue(@Nullable T t) {
        mPending.set(true);
        super.setValue(t);
    }

    public void call() {
        // Sends null as a bare signal.
        setValue(null);
    }

}
