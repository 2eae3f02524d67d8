package com.google.gson.internal;

/**
 * The app's provider of the portrait beauty types behind a range value bar; it is no part of the
 * gson library. The bar asks it by the index of its beauty type.
 */
public interface BeautyTypeProvider {
    /**
     * The text of the beauty type at the index, spoken before the bar's value.
     */
    String getTitle(int index);

    /**
     * The top value of the beauty type at the index; zero builds no bar.
     */
    int getMaxValue(int index);
}
