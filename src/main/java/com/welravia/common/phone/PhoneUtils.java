/*
 * Static helpers that validate phone and mail strings, open the SMS and call screens, read screen,
 * telephony, power and storage state, and supply a device id. Where no Activity is passed in,
 * system services and activity starts go through CommApp.getApplication(), so started activities
 * carry FLAG_ACTIVITY_NEW_TASK. getDeviceId falls back to getUuidDeviceId, which creates a random
 * id once and keeps it in the SPrefHelper cache, so later calls return the same value.
 */
package com.welravia.common.phone;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.welravia.common.CommApp;
import com.welravia.common.data.CommConstants;
import com.welravia.common.data.cache.SPrefHelper;
import com.welravia.common.encrypt.MD5;
import com.welravia.common.log.L;

import java.io.File;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
    /**
     * 手机号的匹配
     */
    public static boolean matchPhone(String tel) {
        // matches() must cover the whole input, so only a string of exactly 11 or 12 digits
        // passes: "12345678901" is true, while "+12345678901" or a 10-digit string is false.
        String regEx = "\\d{11,12}$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(tel);
        return m.matches();
    }

    /**
     * 邮箱的匹配
     */
    public static boolean matchMail(String mail) {
        String regEx = "^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,3}){1,2})$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(mail);
        return m.matches();
    }

    /**
     * 发送短信息的界面--- 内部还是手机本身的界面，可以选择短信
     */
    public static void sendSMS(String mobilePhone) {
        String sms_body = "";
        // The number is trimmed and put into an smsto: URI, and the empty sms_body extra opens the
        // compose screen with no text. FLAG_ACTIVITY_NEW_TASK is set because the activity is
        // started from the application context rather than from an Activity.
        Uri uri = Uri.parse("smsto:" + mobilePhone.trim());
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sms_body", sms_body);
        CommApp.getApplication().startActivity(intent);
    }

    /**
     * 打电话界面--- 内部还是手机本身的界面
     */
    public static void callPhone(String phoneNo) {
        Intent intent = new Intent();
        // ACTION_CALL places the call at once instead of only showing the dialer, so the app needs
        // the CALL_PHONE permission. Unlike sendSMS, the number is not trimmed here.
        intent.setAction(Intent.ACTION_CALL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data = Uri.parse("tel:" + phoneNo);
        intent.setData(data);
        CommApp.getApplication().startActivity(intent);
    }

    /**
     * 获取屏幕信息--deprecated
     */
    @Deprecated
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        // The top of the window's visible frame, which lies just below the status bar, is returned
        // as the bar's height.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * 设备ID， 如果无法获取deviceId，用UUID代替
     * <p/>
     * Manifest.permission.READ_PHONE_STATE
     */
    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) CommApp.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId() is read twice. When it is empty, the persisted random id from
        // getUuidDeviceId is returned instead.
        return TextUtils.isEmpty(tm.getDeviceId()) ? getUuidDeviceId() : tm.getDeviceId();
    }

    /**
     * Creates the fallback id on first use and stores it under UUID_DEVICEID. Later calls find the
     * key filled and read back the same stored string.
     */
    private static String getUuidDeviceId() {
        SPrefHelper sPrefHelper = new SPrefHelper(CommConstants.COMM_SPRE_CACHE);
        if (TextUtils.isEmpty(sPrefHelper.getString(CommConstants.UUID_DEVICEID))) {
            UUID uuid = UUID.randomUUID();

            // substring(8, 24) keeps 16 characters of the MD5 string of a random UUID.
            String id = MD5.toMd5(uuid.toString()).substring(8, 24);

            sPrefHelper.put(CommConstants.UUID_DEVICEID, id);
            L.d("uuiddeviceId", id);
        }
        // The id is read back from the cache even right after put, so callers always see the
        // stored value.
        return sPrefHelper.getString(CommConstants.UUID_DEVICEID);
    }

    /**
     * 获取IMSI号码，可能为空
     * <p/>
     * Manifest.permission.READ_PHONE_STATE
     */
    public static String getImsiNo() {
        TelephonyManager mTelephonyMgr = (TelephonyManager) CommApp.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        return mTelephonyMgr.getSubscriberId();
    }

    @Deprecated
    public int dip2px(int dipValue, Activity activity) {
        float reSize = PhoneUtils.getDisplayMetrics(activity).density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 3 dip at density 1.5 gives 4.5 + 0.5 = 5, and 10 dip gives 15.5, which the cast
        // truncates to 15.
        int pxValue = (int) ((dipValue * reSize) + 0.5);
        return pxValue;
    }


    /**
     * 获取系统给出的最大内存
     */
    public static long getMaxHeapSize() {
        // The value is in bytes: the heap limit the runtime allows this process.
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * 判断是否有锁屏
     */
    public static boolean isLock(){
        KeyguardManager km= (KeyguardManager)CommApp.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard is showing and input is restricted.
        boolean flag = km.inKeyguardRestrictedInputMode();
        return flag;
    }

    /**
     * 亮屏功能
     */
    public static void lightUpScreen(){
        PowerManager pm = (PowerManager)CommApp.getApplication().getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes acquire() turn the screen on, instead of only keeping an
        // already lit screen on; the lock is released at once, so the screen then goes off after
        // the usual timeout.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wl.acquire();
        wl.release();
    }

    /**
     * 获取SD卡基础路径
     */
    public static String getSdBasePath() {
        File sdDir = null;
        // When external storage is not mounted, sdDir stays null and the method returns the empty
        // string, not null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        String result = sdDir == null ? "" : sdDir.toString();
        L.d("getSdBasePath", "sd path:" + result);
        return result;
    }

    /**
     * 获取应用APP缓存目录路径名
     */
    public static String getAppDataCachePath() {
        // This is the internal, app-private cache directory; getAppCachePath below returns the
        // external one instead.
        return CommApp.getApplication().getCacheDir().getAbsolutePath();
    }

    public static String getAppCachePath() {
        return CommApp.getApplication().getExternalCacheDir().getAbsolutePath();
    }

    /**
     * 是否存在SD卡
     *
     * @return true：有SD卡， false:没有SD卡
     */
    public static boolean isSdExist() {
        // Uses the same mounted-state test as getSdBasePath.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否Root（当前实现仅检查SD卡是否挂载）
     */
    public static boolean isRoot() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? true : false;
    }
}
