package com.google.gson.internal;

/**
 * The app's provider of the portrait beauty types behind a range value bar; it is no part of the
 * gson library. The bar asks it by the index of its beauty type.
 */
public interface y_2 {
    /**
     * The text of the beauty type at the index, spoken before the bar's value.
     */
    String c(int index);

    /**
     * The top value of the beauty type at the index; zero builds no bar.
     */
    int d(int index);
}
