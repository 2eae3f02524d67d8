/*
 * Carries language-detection candidates across Binder as a Parcelable list of Possible entries,
 * each holding a text and a confidence. Writing and reading must keep the same field order: the
 * list as a typed list, and inside each entry the string followed by the float.
 */
package com.hihonor.aipluginengine.voice.remote.translation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TextDetectResult implements Parcelable {
    public static final Parcelable.Creator<TextDetectResult> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new TextDetectResult(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new TextDetectResult[size];
        }
    };

    private ArrayList possibles;

    public TextDetectResult() {
		// Passing a null parcel leaves possibles null rather than an empty list.
		this((Parcel)null);
    }

    protected TextDetectResult(Parcel parcel) {
		if (parcel != null) {
			// A list written as null comes back null here, because writeTypedList marks a null
			// list with -1.
			this.possibles = parcel.createTypedArrayList(Possible.CREATOR);
		}
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(this.possibles);
    }

    public static class Possible implements Parcelable {
        public static final Parcelable.Creator<Possible> CREATOR = new Parcelable.Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new Possible(parcel);
            }

            @Override
            public final Object[] newArray(int size) {
                return new Possible[size];
            }
        };
        private String text;
        private float confidence;

        public Possible() {
			// With no parcel, text stays null and confidence stays 0.
			this((Parcel)null);
        }

        protected Possible(Parcel parcel) {
			if (parcel != null) {
				// Must read in the same order that writeToParcel writes: the string first, then
				// the float.
				this.text = parcel.readString();
				this.confidence = parcel.readFloat();
			}
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.text);
            parcel.writeFloat(this.confidence);
        }
    }
}
