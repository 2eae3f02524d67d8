package com.hihonor.camera2.processer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a background picture the user picked for an AR mode into the imported materials folder,
 * and adds it to the local material list. Only the result of the import picker, started with
 * REQUEST_CODE_IMPORT_MATERIAL, is taken; a cancelled pick or one without a picture saves nothing.
 */
public class ImportedMaterialListener extends ActivityLifeCycleService.ActivityResultCallback {
    /**
     * The request code the import picker is started with.
     */
    public static final int REQUEST_CODE_IMPORT_MATERIAL = 201;

    private static final String TAG = "ImportedMaterialListener";

    private static final int BUFFER_SIZE = 8192;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_IMPORT_MATERIAL || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        Context context = AppUtil.getContext();
        java.io.File directory = SupportChecker.getMaterialDirectory(context);
        if (!directory.exists() && !directory.mkdirs()) {
            Logger.e(TAG, "cannot make the imported materials folder");
            return;
        }
        // Each picture is kept under the time it was imported, so a later import never overwrites it.
        java.io.File target = new java.io.File(directory, System.currentTimeMillis() + ".jpg");
        if (copy(context, data.getData(), target)) {
            AIVideoLocalMaterialData.addImportedMaterialToList();
        }
    }

    private static boolean copy(Context context, Uri source, java.io.File target) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = context.getContentResolver().openInputStream(source);
            if (input == null) {
                return false;
            }
            output = new FileOutputStream(target);
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            return true;
        } catch (IOException | SecurityException e) {
            Logger.e(TAG, "import failed: " + e.getMessage());
            FileUtil.deleteFile(target.getPath());
            return false;
        } finally {
            FileUtil.closeSilently(output);
            FileUtil.closeSilently(input);
        }
    }
}
