/*
 * Callback that receives a cropped photo as a bitmap and its URI.
 */
package com.example.cjb.widget.imagecropper;

import android.graphics.Bitmap;
import android.net.Uri;

public interface CropHandler {
    public void onPhotoCropped(Bitmap bitmap, Uri uri);
}
