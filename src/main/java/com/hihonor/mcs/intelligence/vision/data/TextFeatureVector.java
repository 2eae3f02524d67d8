package com.hihonor.mcs.intelligence.vision.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * text feature vector info for vision result.
 *
 */
@Keep
public class TextFeatureVector implements Parcelable {

    /**
     * These keys are shared by toBundle and fromBundle. The version key has the same value as the
     * one in ImageFeatureVector.
     */
    private static final String BUNDLE_KEY_VERSION = "key_model_version";
    private static final String BUNDLE_KEY_BASE_FEATURE = "base_feature_vector";
    private static final String BUNDLE_KEY_FT_FEATURE = "ft_feature_vector";
    private static final String BUNDLE_KEY_ORI_FEATURE = "origin_feature_vector";

    private String mModelVersion;
    /**
     * base feature vector
     */
    private float[] mBaseFeatureVector;

    /**
     * fine tune feature vector
     */
    private float[] mFtFeatureVector;

    /**
     * ori feature vector
     */
    private float[] mOriFeatureVector;

    /**
     * constructor
     *
     */
    public TextFeatureVector() {
    }

    /**
     * constructor
     * @param modelVersion : model version
     * @param baseFeatureVector : base feature vector
     * @param ftFeatureVector : fine tune feature vector
     * @param oriFeatureVector : ori feature vector
     */
    public TextFeatureVector(String modelVersion, float[] baseFeatureVector, float[] ftFeatureVector, float[] oriFeatureVector) {
        this.mModelVersion = modelVersion;
        this.mBaseFeatureVector = baseFeatureVector;
        this.mFtFeatureVector = ftFeatureVector;
        this.mOriFeatureVector = oriFeatureVector;
    }

    /**
     * constructor
     * @param in : input param
     */
    protected TextFeatureVector(Parcel in) {
        // The read order must match writeToParcel: base, fine tune and ori arrays, then the
        // version. This differs from ImageFeatureVector, which writes the version first.
        mBaseFeatureVector = in.createFloatArray();
        mFtFeatureVector = in.createFloatArray();
        mOriFeatureVector = in.createFloatArray();
        mModelVersion = in.readString();
    }

    /**
     * create from bundle data
     * @param bundle : data from vision result
     * @return bundle data to TextFeatureVector
     */
    public static TextFeatureVector fromBundle(Bundle bundle) {
        TextFeatureVector vector = new TextFeatureVector();
        // A null bundle gives an instance with all three arrays and the version null.
        if (bundle != null) {
            float[] baseFeatureVector = bundle.getFloatArray(BUNDLE_KEY_BASE_FEATURE);
            float[] ftFeatureVector = bundle.getFloatArray(BUNDLE_KEY_FT_FEATURE);
            float[] oriFeatureVector = bundle.getFloatArray(BUNDLE_KEY_ORI_FEATURE);
            vector.setBaseFeatureVector(baseFeatureVector);
            vector.setFtFeatureVector(ftFeatureVector);
            vector.setOriFeatureVector(oriFeatureVector);
            vector.setModelVersion(bundle.getString(BUNDLE_KEY_VERSION));
        }
        return vector;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get base feature vector
     * @return feature vector value
     */
    public float[] getBaseFeatureVector() {
        return mBaseFeatureVector;
    }

    /**
     * get fine tune feature vector
     * @return feature vector
     */
    public float[] getFtFeatureVector() {
        // This returns the stored array itself, not a copy. The same holds for the other array
        // getters.
        return mFtFeatureVector;
    }

    /**
     * get model version
     * @return model version
     */
    public String getModelVersion() {
        return mModelVersion;
    }

    /**
     * get ori feature vector
     * @return ori feature vector
     */
    public float[] getOriFeatureVector() {
        return mOriFeatureVector;
    }

    /**
     * set base feature vector value
     * @param baseFeatureVector : base feature vector
     */
    public void setBaseFeatureVector(float[] baseFeatureVector) {
        this.mBaseFeatureVector = baseFeatureVector;
    }

    /**
     * set fine tune feature vector value
     * @param ftFeatureVector : fine tune feature vector
     */
    public void setFtFeatureVector(float[] ftFeatureVector) {
        this.mFtFeatureVector = ftFeatureVector;
    }
    
    /**
     * set model version value
     * @param modelVersion :model version value
     */
    public void setModelVersion(String modelVersion) {
        this.mModelVersion = modelVersion;
    }


    /**
     * set ori feature vector value
     * @param oriFeatureVector : ori feature vector
     */
    public void setOriFeatureVector(float[] oriFeatureVector) {
        this.mOriFeatureVector = oriFeatureVector;
    }

    /**
     * convert to bundle
     * @return bundle data
     */
    public Bundle toBundle() {
        // Null fields are still put under their keys. Reading those keys back yields null.
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_VERSION, getModelVersion());
        bundle.putFloatArray(BUNDLE_KEY_BASE_FEATURE, getBaseFeatureVector());
        bundle.putFloatArray(BUNDLE_KEY_FT_FEATURE, getFtFeatureVector());
        bundle.putFloatArray(BUNDLE_KEY_ORI_FEATURE, getOriFeatureVector());
        return bundle;
    }

    /**
     * Flattens the current object into a Parcel
     * @param dest : The Parcel in which the object should be written.
     * @param flags : Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout the Parcel constructor expects. The three
        // arrays come first and the version last.
        dest.writeFloatArray(mBaseFeatureVector);
        dest.writeFloatArray(mFtFeatureVector);
        dest.writeFloatArray(mOriFeatureVector);
        dest.writeString(mModelVersion);
    }

    /**
     * variables to create an instance of the TextFeatureVector class from a Parcel.
     */
    public static final Creator<TextFeatureVector> CREATOR = new Creator<TextFeatureVector>() {
        @Override
        public TextFeatureVector createFromParcel(Parcel in) {
            return new TextFeatureVector(in);
        }

        @Override
        public TextFeatureVector[] newArray(int size) {
            return new TextFeatureVector[size];
        }
    };
}
