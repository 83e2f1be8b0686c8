package com.welravia.common.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.welravia.common.CommApp;

/**
 * Shows short toasts with the application context kept by CommApp, from any thread.
 */
public class ToastHelper {

    private static Toast mToast;

    /**
     * An empty message, or a call before CommApp.init, shows nothing. A new toast replaces the
     * one still showing.
     */
    public static void toast(final String msg) {
        final Application app = CommApp.getApplication();
        if (app == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(app, msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(app, msg);
                }
            });
        }
    }

    private static void show(Application app, String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
