package com.hihonor.aipluginengine.voice.remote.tts;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One result the engine reports to its listener; its values travel in a bundle.
 */
public class SpeechSynthesizerResult implements Parcelable {
    public static final Creator<SpeechSynthesizerResult> CREATOR = new Creator<SpeechSynthesizerResult>() {
        @Override
        public SpeechSynthesizerResult createFromParcel(Parcel source) {
            return new SpeechSynthesizerResult(source);
        }

        @Override
        public SpeechSynthesizerResult[] newArray(int size) {
            return new SpeechSynthesizerResult[size];
        }
    };

    private Bundle result;

    public SpeechSynthesizerResult(Parcel in) {
        result = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(result);
    }
}
