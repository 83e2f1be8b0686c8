package com.example.cjb.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.cjb.base.CustomerApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具方法
 */
public class Tools {

    /**
     * A url counts as complete when it starts with a scheme and "://", e.g. "https://" or "ftp://".
     */
    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.*");

    /**
     * 复制文本到剪贴板
     */
    public static void copy(String text) {
        ClipboardManager cm = (ClipboardManager) CustomerApp.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text == null ? "" : text));
        }
    }

    /**
     * 时间戳（秒）转为 yyyy-MM-dd HH:mm:ss，时区为设备默认时区
     * "0" gives "1970-01-01 08:00:00" in UTC+8. An empty or non-numeric value gives "".
     */
    public static String getFormateDateByTstp(String tstp) {
        if (TextUtils.isEmpty(tstp)) {
            return "";
        }
        long seconds;
        try {
            seconds = Long.parseLong(tstp.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(seconds * 1000L));
    }

    /**
     * 规范url：去掉首尾空白，没有协议头时补上 http://
     * "www.a.com" gives "http://www.a.com", "//a.com/b" gives "http://a.com/b", and a url that
     * already has a scheme is kept. Null or blank gives "".
     */
    public static String getNorUrl(String url) {
        if (url == null || TextUtils.isEmpty(url.trim())) {
            return "";
        }
        String u = url.trim();
        if (SCHEME.matcher(u).matches()) {
            return u;
        }
        if (u.startsWith("//")) {
            return "http:" + u;
        }
        return "http://" + u;
    }

    /**
     * 隐藏软键盘；view为当前窗口中的任一view，为null时不处理
     */
    public static void hideKeyboard(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
