package com.hihonor.camera2.ui.gallery.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Delivers each set value at most once across the observers registered through observeForever.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {

      // Only deliver a value once per setValue call
      super.observeForever(t -> {
        // The first wrapped observer to see the flag clears it, so the other observers skip the
        // same value.
        if (mPending.compareAndSet(true, false)) {
          observer.onChanged(t);
        }
    });

    }

    @Override
    public void setValue(@Nullable T t) {
        mPending.set(true);
        super.setValue(t);
    }

    public void call() {
        // Fires the event with a null payload.
        setValue(null);
    }

}
