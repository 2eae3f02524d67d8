package com.hihonor.camera2.ui.model;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * CommonModel, present Model layer in MVVM.
 */
public interface DataBindingModel {
    /**
     * update() method for update information.
     * @param context Context
     */
    void update(@NonNull Context context);
}
