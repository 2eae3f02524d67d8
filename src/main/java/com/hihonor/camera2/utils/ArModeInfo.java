/*
 * Pairs an AR mode title with its rank; both are fixed at construction since no setters exist.
 */
package com.hihonor.camera2.utils;

/**
 * ArModeInfo.
 *
 */
public class ArModeInfo {
    private String title;

    private int rank;

    public ArModeInfo(String title, int rank) {
        this.title = title;
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }
}
