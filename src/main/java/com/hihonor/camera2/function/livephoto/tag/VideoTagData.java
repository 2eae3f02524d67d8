/*
 * Wraps a single MovieTag, which stays null until setMovieTag is called.
 */
package com.hihonor.camera2.function.livephoto.tag;

public class VideoTagData {
    private MovieTag movieTag;

    public MovieTag getMovieTag() {
        return movieTag;
    }

    public void setMovieTag(MovieTag movieTag) {
        this.movieTag = movieTag;
    }
}
