package com.example.cjb.widget.imagecropper;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the intents of the system capture and crop flow. The caller starts them for a result: a
 * capture is followed by buildCropFromUriIntent on the same params, and either crop returns the
 * bitmap in the "data" extra.
 */
public class CropHelper {

    public static final String CROP_ACTION = "com.android.camera.action.CROP";

    /**
     * Camera capture writing its full-size picture to uri.
     */
    public static Intent buildCaptureIntent(Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }

    /**
     * Picks an image from the gallery and crops it in the same step.
     */
    public static Intent buildCropFromGalleryIntent(CropParams params) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(params.type);
        return putCropExtras(intent, params);
    }

    /**
     * Crops the image at params.uri, such as the one the camera just wrote.
     */
    public static Intent buildCropFromUriIntent(CropParams params) {
        Intent intent = new Intent(CROP_ACTION);
        intent.setDataAndType(params.uri, params.type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return putCropExtras(intent, params);
    }

    private static Intent putCropExtras(Intent intent, CropParams params) {
        intent.putExtra("crop", params.crop)
                .putExtra("scale", params.scale)
                .putExtra("aspectX", params.aspectX)
                .putExtra("aspectY", params.aspectY)
                .putExtra("outputX", params.outputX)
                .putExtra("outputY", params.outputY)
                .putExtra("return-data", params.returnData)
                .putExtra("outputFormat", params.outputFormat)
                .putExtra("noFaceDetection", params.noFaceDetection)
                .putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded);
        return intent;
    }
}
