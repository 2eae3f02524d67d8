package com.hihonor.mediamaterial;

/**
 * A music material: its author and duration from the extend info, and the remote address of its
 * source file.
 */
public class MaterialMusic extends MaterialBasic {
    private String author;

    private String duration;

    private String remoteUrl;

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
