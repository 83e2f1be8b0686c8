/*
 * Turns a bitmap into a single-line Base64 string of its JPEG bytes.
 */
package com.example.cjb.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class ImgHelper {

    /**
     * bitmap压缩为JPEG后转Base64字符串（不换行），用于上传；bitmap为null时返回""
     */
    public static String bmToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // NO_WRAP leaves out line breaks, so the string can go whole into one request parameter.
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
