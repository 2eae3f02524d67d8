/*
 * Stand-in for the device's gallery app (package com.hihonor.photos), for runs on Robolectric (the host): the
 * camera interaction service that the camera binds by its interface's name at its start and asks to delete a shot
 * that the lite gallery shows. Asked to, it removes the shot's row from the media store (and with it the file): a
 * video's for file type 3, a photo's otherwise, as the gallery moves a shot to its recycle bin.
 */
package devicehost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.hihonor.gallery.app.ICameraInteractService;

public final class StandInGallery extends ICameraInteractService.Stub {
    private static final String PACKAGE = "com.hihonor.photos";

    private static final int FILE_TYPE_VIDEO = 3;

    private final Context context;

    private StandInGallery(Context context) {
        this.context = context;
    }

    /** Puts the gallery on the device: the camera's bind of its service reaches this one. */
    public static void install(Context context) {
        Application app = (Application) context.getApplicationContext();
        Intent intent = new Intent(ICameraInteractService.DESCRIPTOR).setPackage(PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(PACKAGE, PACKAGE + ".CameraInteractService"), new StandInGallery(app));
    }

    @Override
    public boolean deleteFile(long id, int fileType, Bundle extras) {
        Uri table = fileType == FILE_TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return context.getContentResolver().delete(ContentUris.withAppendedId(table, id), null, null) > 0;
    }
}
