/*
 * Holds one reserved media Uri together with capture details copied from a PendingProcessThumbnail
 * when the object is built. Identity is the triple of uri, savePath and uriKey: equals and
 * hashCode use exactly those fields and ignore file name, date, burst data, location and creation
 * time. uriKey starts empty and is assigned later through setUriKey, which changes the hash, so an
 * instance must not be rekeyed while it sits in a hash-based collection.
 */
package com.hihonor.camera2.storageservice;

import android.location.Location;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Objects;

/**
 * Storage uri info class
 *
 */
public class StorageUri {
    /**
     * May be null, as the constructor allows; equals compares it null-safely.
     */
    private Uri uri;
    private String savePath;
    private final String fileName;
    private final long dateTaken;
    private boolean isBurstPhoto;
    private String burstPhotoTag;
    private long createTime;
    private Location location;
    private String uriKey;
    private String isInDocRecog;

    /**
     * constructor
     *
     * @param uri             photo uri
     * @param pendingThumbnail pending thumbnail info
     */
    public StorageUri(@Nullable Uri uri, @NonNull PendingProcessThumbnail pendingThumbnail) {
        this.uri = uri;
        this.uriKey = "";
        this.savePath = pendingThumbnail.getSavePath();
        this.fileName = pendingThumbnail.getTitle();
        this.dateTaken = pendingThumbnail.getDataTaken();
        this.isBurstPhoto = pendingThumbnail.isBurst();
        this.burstPhotoTag = pendingThumbnail.getBurstPhotoTag();
        if (pendingThumbnail.getLocation() != null) {
            // Copy of the pending location, so later changes to the pending object's Location
            // don't reach this instance.
            this.location = new Location(pendingThumbnail.getLocation());
        }
        // Creation time records when this instance was built; it is not part of hashCode.
        this.createTime = System.currentTimeMillis();
        this.isInDocRecog = pendingThumbnail.getIsInDocRecog();
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        if (obj instanceof StorageUri) {
            StorageUri storageUri = (StorageUri) obj;
            // Two instances with the same uri and savePath still differ while their uriKey values
            // differ, for example when one still holds the initial empty key.
            isEqual = Objects.equals(uri, storageUri.getUri()) && savePath.equals(
                    storageUri.getSavePath()) && uriKey.equals(storageUri.getUriKey());
        }

        return isEqual;
    }

    public String getBurstPhotoTag() {
        return burstPhotoTag;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public String getFileName() {
        return fileName;
    }

    public String getIsInDocRecog() {
        return isInDocRecog;
    }

    public Location getLocation() {
        return location;
    }

    public String getSavePath() {
        return savePath;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUriKey() {
        return uriKey;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uri, uriKey, savePath);
    }

    public boolean isBurstPhoto() {
        return isBurstPhoto;
    }

    public void setUriKey(String uriKey) {
        this.uriKey = uriKey;
    }

    /**
     * Describe this storage uri
     *
     * @return string info
     */
    @Override
    public String toString() {
        String ret = super.toString();
        // Appends only the burst flag to Object's default class-and-hash text.
        return ret + ", " + String.format(Locale.ENGLISH, "isBurstPhot(%b)", isBurstPhoto);
    }
}
