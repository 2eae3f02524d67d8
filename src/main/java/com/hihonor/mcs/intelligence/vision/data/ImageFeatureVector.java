package com.hihonor.mcs.intelligence.vision.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * image feature vector info for vision result.
 *
 */
@Keep
public class ImageFeatureVector implements Parcelable {

    /**
     * These keys are shared by toBundle and fromBundle. Renaming one means bundles written with
     * the old key no longer read back.
     */
    private static final String BUNDLE_KEY_ALPHA = "key_alpha";
    private static final String BUNDLE_KEY_BETA = "key_beta";
    private static final String BUNDLE_KEY_VERSION = "key_model_version";
    private static final String BUNDLE_KEY_VECTOR = "key_vector";

    /**
     * feature vector
     */
    private float[] mFeatureVector;

    /**
     * alpha value
     */
    private float mAlpha;

    /**
     * beta value
     */
    private float mBeta;

    /**
     * model version
     */
    private String mModelVersion;

    /**
     * constructor
     */
    public ImageFeatureVector() {
    }

    /**
     * constructor
     * @param modelVersion : model version
     * @param featureVector : feature vector
     * @param alpha : alpha
     * @param beta : beta
     */
    public ImageFeatureVector(String modelVersion, float[] featureVector, float alpha, float beta) {
        this.mModelVersion = modelVersion;
        this.mFeatureVector = featureVector;
        this.mAlpha = alpha;
        this.mBeta = beta;
    }

    /**
     * constructor
     * @param in : input param
     */
    protected ImageFeatureVector(Parcel in) {
        // The read order must match writeToParcel exactly: version, vector, alpha, then beta. Any
        // reordering shifts every later field.
        mModelVersion = in.readString();
        mFeatureVector = in.createFloatArray();
        mAlpha = in.readFloat();
        mBeta = in.readFloat();
    }

    /**
     * create from bundle data
     * @param bundle : data from vision result
     * @return bundle data to ImageFeatureVector
     */
    public static ImageFeatureVector fromBundle(Bundle bundle) {
        ImageFeatureVector vector = new ImageFeatureVector();
        // A null bundle gives an empty instance, with a null vector and version and alpha and beta
        // at 0.
        if (bundle != null) {
            float[] featureVector = bundle.getFloatArray(BUNDLE_KEY_VECTOR);
            // Bundle.getFloat returns 0 for an absent key, so a missing alpha or beta cannot be
            // told apart from a stored 0.
            float alpha = bundle.getFloat(BUNDLE_KEY_ALPHA);
            float beta = bundle.getFloat(BUNDLE_KEY_BETA);
            String modelVersion = bundle.getString(BUNDLE_KEY_VERSION);
            vector.setFeatureVector(featureVector);
            vector.setAlpha(alpha);
            vector.setBeta(beta);
            vector.setModelVersion(modelVersion);
        }
        return vector;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get alpha value
     * @return alpha value
     */
    public float getAlpha() {
        return mAlpha;
    }

    /**
     * get beta value
     * @return beta value
     */
    public float getBeta() {
        return mBeta;
    }

    /**
     * get feature vector
     * @return feature vector
     */
    public float[] getFeatureVector() {
        // This returns the stored array itself, so changes the caller makes to it also change this
        // object.
        return mFeatureVector;
    }

    /**
     * get model version
     * @return model version
     */
    public String getModelVersion() {
        return mModelVersion;
    }

    /**
     * set alpha
     * @param alpha : alpha value
     */
    public void setAlpha(float alpha) {
        this.mAlpha = alpha;
    }

    /**
     * set beta
     * @param beta : beta value
     */
    public void setBeta(float beta) {
        this.mBeta = beta;
    }

    /**
     * set feature vector
     * @param featureVector : feature vector
     */
    public void setFeatureVector(float[] featureVector) {
        this.mFeatureVector = featureVector;
    }

    /**
     * set model version
     * @param modelVersion : model version
     */
    public void setModelVersion(String modelVersion) {
        this.mModelVersion = modelVersion;
    }

    /**
     * convert to bundle
     * @return bundle data
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putFloat(BUNDLE_KEY_ALPHA, getAlpha());
        bundle.putFloat(BUNDLE_KEY_BETA, getBeta());
        bundle.putFloatArray(BUNDLE_KEY_VECTOR, getFeatureVector());
        bundle.putString(BUNDLE_KEY_VERSION, getModelVersion());
        return bundle;
    }

    /**
     * Flattens the current object into a Parcel
     * @param dest : The Parcel in which the object should be written.
     * @param flags : Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format read back by the Parcel constructor. A null vector
        // is written as a null array and read back as null.
        dest.writeString(mModelVersion);
        dest.writeFloatArray(mFeatureVector);
        dest.writeFloat(mAlpha);
        dest.writeFloat(mBeta);
    }

    /**
     * variables to create an instance of the ImageFeatureVector class from a Parcel.
     */
    public static final Creator<ImageFeatureVector> CREATOR = new Creator<ImageFeatureVector>() {
        @Override
        public ImageFeatureVector createFromParcel(Parcel in) {
            return new ImageFeatureVector(in);
        }

        @Override
        public ImageFeatureVector[] newArray(int size) {
            return new ImageFeatureVector[size];
        }
    };
}
