package com.example.cjb.widget.imagecropper;

import android.graphics.Bitmap;
import android.net.Uri;

import com.example.cjb.base.CustomerApp;

import java.io.File;

/**
 * Settings for one capture-and-crop flow. uri is the file the camera writes and the crop reads;
 * the cropped image itself comes back in the result's "data" extra.
 */
public class CropParams {

    /**
     * Square output, small enough to be returned inline in the result intent.
     */
    public static final int DEFAULT_ASPECT = 1;
    public static final int DEFAULT_OUTPUT = 300;

    public Uri uri;

    public String type = "image/*";
    public String outputFormat = Bitmap.CompressFormat.JPEG.toString();
    public String crop = "true";
    public boolean scale = true;
    public boolean returnData = true;
    public boolean noFaceDetection = true;
    public boolean scaleUpIfNeeded = true;
    public int aspectX = DEFAULT_ASPECT;
    public int aspectY = DEFAULT_ASPECT;
    public int outputX = DEFAULT_OUTPUT;
    public int outputY = DEFAULT_OUTPUT;

    /**
     * Points uri at a new file in the app's external cache, or its internal cache when there is no
     * external one, under "crop".
     */
    public CropParams() {
        File cacheDir = CustomerApp.getApplication().getExternalCacheDir() != null
                ? CustomerApp.getApplication().getExternalCacheDir()
                : CustomerApp.getApplication().getCacheDir();
        File dir = new File(cacheDir, "crop");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        uri = Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
