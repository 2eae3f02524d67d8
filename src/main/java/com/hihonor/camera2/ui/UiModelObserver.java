/*
 * Ties a model to a set of observables. start, posted to the main thread, reports the current
 * model once and then registers one shared callback on every observable. After that, a change to
 * any property of any of them reports the whole model again through onFieldChanged, and stop
 * removes the callback on the main thread.
 */
package com.hihonor.camera2.ui;

import androidx.annotation.NonNull;
import androidx.databinding.Observable;

import com.hihonor.camera2.utils.HandlerThreadUtil;

public abstract class UiModelObserver<T> {
    private final T model;
    private final Observable[] observables;
    private final Observable.OnPropertyChangedCallback onPropertyChangedCallback =
            new Observable.OnPropertyChangedCallback() {
                // sender and propertyId are ignored; with a null model, changes are dropped even
                // though the callback stays registered.
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    if (model != null) {
                        onFieldChanged(model);
                    }
                }
            };

    protected abstract void onFieldChanged(@NonNull T t);

    public UiModelObserver(T t, Observable... observableArr) {
        this.model = t;
        this.observables = observableArr;
    }

    private void runStart() {
        T model2 = this.model;
        if (model2 != null) {
            onFieldChanged(model2);
        }
        Observable[] observableArr = this.observables;
        if (observableArr != null) {
            for (Observable observable : observableArr) {
                observable.addOnPropertyChangedCallback(this.onPropertyChangedCallback);
            }
        }
    }

    private void runStop() {
        Observable[] observableArr = this.observables;
        if (observableArr != null) {
            for (Observable observable : observableArr) {
                observable.removeOnPropertyChangedCallback(this.onPropertyChangedCallback);
            }
        }
    }

    public void start() {
        HandlerThreadUtil.runOnMainThread(() -> runStart());
    }

    public void stop() {
        HandlerThreadUtil.runOnMainThread(() -> runStop());
    }
}
