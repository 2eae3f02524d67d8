/*
 * Carries one recognizer result across a binder as a single bundle. CREATOR rebuilds an instance
 * through the parcel constructor, and writeToParcel writes that same bundle back, so the two sides
 * must stay in step.
 */
package com.hihonor.aipluginengine.voice.remote.asr;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One result the engine reports to its listener; its values travel in a bundle.
 */
public class SpeechRecognizerResult implements Parcelable {
    public static final Creator<SpeechRecognizerResult> CREATOR = new Creator<SpeechRecognizerResult>() {
        @Override
        public SpeechRecognizerResult createFromParcel(Parcel source) {
            return new SpeechRecognizerResult(source);
        }

        @Override
        public SpeechRecognizerResult[] newArray(int size) {
            return new SpeechRecognizerResult[size];
        }
    };

    private Bundle result;

    public SpeechRecognizerResult(Parcel in) {
        // Passing the class's own loader lets values inside the bundle be unmarshalled with this
        // app's classes when they are read.
        result = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(result);
    }
}
