/*
 * Sends links or bitmaps to other apps through the system share chooser. The link form builds
 * plain text from the title, the description and a normalized url with appendLine. The image form
 * first stores the bitmap in the system gallery to get a content address. Both end in
 * startChooser, which shows an error toast when the chooser cannot start.
 */
package com.example.cjb.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.welravia.common.base.ToastHelper;
import com.welravia.yqz.R;

/**
 * 通过系统分享（ACTION_SEND）分享链接或图片
 */
public class ShareHelper {

    /**
     * 分享链接：标题作为主题，正文为 标题、描述、链接 各占一行（空的跳过）。
     * imgUrl is a remote address, which a plain text share cannot carry, so it is not attached.
     */
    public static void share(Activity activity, String url, String title, String imgUrl, String desc) {
        // A null activity returns silently.
        if (activity == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        appendLine(text, title);
        appendLine(text, desc);
        appendLine(text, Tools.getNorUrl(url));

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        startChooser(activity, intent);
    }

    /**
     * 分享图片（如二维码）：图片先存入系统相册得到content地址再分享，title作为主题和文字；
     * a null bitmap or a failed save only shows a toast.
     */
    public static void share(Activity activity, String title, Bitmap bitmap) {
        if (activity == null) {
            return;
        }
        // Stays null if the bitmap is null or the save throws, and either case leads to the toast
        // below.
        String uriStr = null;
        if (bitmap != null) {
            try {
                // The gallery insert returns a content address that other apps can open; with no
                // title the image is saved under the name qrcode.
                uriStr = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                        TextUtils.isEmpty(title) ? "qrcode" : title, title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(uriStr)) {
            ToastHelper.toast(activity.getString(R.string.customer_share_error));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uriStr));
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, title);
        }
        // Lets the receiving app read the content address.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(activity, intent);
    }

    private static void appendLine(StringBuilder sb, String line) {
        if (TextUtils.isEmpty(line)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append("\n");
        }
        sb.append(line);
    }

    private static void startChooser(Activity activity, Intent intent) {
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
        } catch (Exception e) {
            // No app can take the share.
            ToastHelper.toast(activity.getString(R.string.customer_share_error));
        }
    }
}
