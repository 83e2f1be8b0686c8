/*
 * Static helpers that query and act on the Android package manager, activity manager and telephony
 * service. Most of them reach the system through the application returned by
 * CommApp.getApplication(), so that application must be available first; isUserApp, isTopActivity
 * and getMetaValueInActivity instead use only their arguments. Lookups that can throw
 * NameNotFoundException catch it, log the message and return a default (false or null) instead of
 * throwing. The running-task checks look only at the single front task, and no method keeps state
 * between calls.
 */
package com.welravia.common.phone.packageut;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welravia.common.CommApp;
import com.welravia.common.log.L;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * android package ut
 */
public class PackageUtils {
    /**
     * Simple class name, used as the log tag by most helpers below.
     */
    private static final String TAG = PackageUtils.class.getSimpleName();
    
    /**
     * install apk from file
     */
    public static void installApk(File file) {
        // Only an existing file is handed to the installer; a missing file just logs a debug line
        // and starts nothing.
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            /* set flags */
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package-archive MIME type is what lets the system route this view intent to the
            // package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The launch goes through the application context rather than an Activity, which is
            // why the intent carries FLAG_ACTIVITY_NEW_TASK; a non-activity context cannot start
            // an activity without it.
            CommApp.getApplication().startActivity(intent);
        } else {
            L.d(PackageUtils.class, "install apk failure");
        }
    }

    /**
     * judge apk whether installed
     */
    public static boolean checkForLaunchIntent(String packageName) {
        boolean result = false;

        try {
            // The returned ApplicationInfo is discarded, and only whether the lookup throws
            // matters; GET_UNINSTALLED_PACKAGES also matches packages removed with their data
            // kept, so those count as present too.
            CommApp.getApplication().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            L.d(PackageUtils.class, e.getMessage());
        }
        return result;

    }

    /**
     * get all install or system applications
     */
    public static List<PackageInfo> getAllInstalledPkg() {
        // Also includes packages uninstalled with data kept; each name is logged at debug level
        // and the list is returned as received.
        List<PackageInfo> pakageinfos = CommApp.getApplication().getPackageManager()
                .getInstalledPackages(android.content.pm.PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo packageInfo : pakageinfos) {
            L.d(TAG, packageInfo.packageName);
        }
        return pakageinfos;

    }

    /**
     * whether an apk is a user app (not a system app, or an updated system app)
     */
    public static boolean isUserApp(ApplicationInfo info) {
        // Updated system apps count as user apps; otherwise the FLAG_SYSTEM bit decides, so a
        // preinstalled, never-updated system app gives false and a plain downloaded app gives
        // true.
        return (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ? true : (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ? true : false;
    }

    /**
     * get activity [key] meta value
     */
    public static Object getMetaValueInActivity(Activity act, String key) {
        // Stays the empty string when the activity cannot be resolved, unlike the application
        // variant, which yields null; null when the activity declares no such meta-data.
        Object o = "";
        try {
            // GET_META_DATA is required for metaData to be filled; without it the key lookup would
            // always see null.
            ActivityInfo info = act.getPackageManager().getActivityInfo(act.getComponentName(), PackageManager.GET_META_DATA);
            o = info.metaData == null ? null : info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            L.d(TAG, e.getMessage());
        }
        return o;
    }

    /**
     * get application [key] meta value
     */
    public static Object getMetaValueInApplication(String key) {
        Object result = null;
        try {
            // Looks up the module's own package with GET_META_DATA; an absent meta-data block and
            // a missing key both yield null.
            ApplicationInfo appInfo = CommApp.getApplication().getPackageManager()
                    .getApplicationInfo(CommApp.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            result = appInfo.metaData == null ? null : appInfo.metaData.get(key);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            L.d(TAG, e.getMessage());
        }
        return result;
    }

    /***
     * 通过包名获取应用程序信息
     * 
     * @param pkgName
     *            应用程序包名
     * @return PackageInfo
     */
    public static PackageInfo getPackageInfoByPkgName(String pkgName) {
        PackageInfo result = null;
        try {
            // Flags of 0 request only the basic package fields; an unknown name is logged at error
            // level and null is returned.
            result = CommApp.getApplication().getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            L.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * 判断一个 activity 在不在 自己的栈顶
     */
    public static boolean isTopActivity(Activity activity) {
        boolean result = false;

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);// 活动管理器
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);// 参数表示最多返回的任务个数
        // True only when both the package and the fully qualified class name of the front task's
        // top activity match this activity; an empty task list gives false.
        if (!taskInfos.isEmpty()
                && taskInfos.get(0).topActivity.getPackageName().equals(activity.getPackageName())
                && taskInfos.get(0).topActivity.getClassName().equals(activity.getClass().getName())) {
            result = true;
        }
        return result;
    }

    /**
     * 判断一个 App 在不在 前台
     */
    public static boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) CommApp.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // Returns true when the front task's top activity belongs to some other package,
            // meaning this app is not in front; an empty list or a matching package gives false.
            if (!topActivity.getPackageName().equals(CommApp.getApplication().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** 找出已安装的可调试程序并打印其包名 */
    public static void isDebuggable() {
        Set<String> debuggableApps = new HashSet<String>();
        PackageManager packageManager = CommApp.getApplication().getPackageManager();
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES); // 获得已安装的所有程序包含。
        for (ApplicationInfo appInfo : installedApps) {
            // 可以获得很多信息
            String packageName = appInfo.packageName;
            // Tests the FLAG_DEBUGGABLE bit of each installed app and logs every match at error
            // level under the "debug app" tag; nothing is returned to the caller.
            if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
                debuggableApps.add(packageName);
                Log.e("debug app", packageName);
            }
        }
    }

    /** 获取手机设备信息 */
    public static TelephonyManager getTelephonyManager() {
        // Several of the getters below, such as getDeviceId and getLine1Number, need phone-state
        // permission and throw SecurityException without it; their results stay in locals, and
        // only the manager itself is returned.
        TelephonyManager telephonyManager = (TelephonyManager) CommApp.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        int callState = telephonyManager.getCallState();// 获取call_STATE_*
        CellLocation cellLocation = telephonyManager.getCellLocation();// GsmCellLocation位置和邻近的小区
        String deviceId = telephonyManager.getDeviceId(); // IMEI
        String softVersion = telephonyManager.getDeviceSoftwareVersion();// 获取设备软件版本号
        String phoneNumber = telephonyManager.getLine1Number();// 获取手机号，不适用于CDMA
        List<NeighboringCellInfo> neighboringCellInfo = telephonyManager.getNeighboringCellInfo();// 当前小区的基站信息
        String networkCountryIso = telephonyManager.getNetworkCountryIso();// ISO国家码
        String networkOperator = telephonyManager.getNetworkOperator();// 移动网络营运商码(MCC MNC)
        String networkOperatorName = telephonyManager.getNetworkOperatorName();// 移动网络运营商名称
        int networkType = telephonyManager.getNetworkType();// 当前设备所用的电话功能，1为GPRS，2为EDGE等
        int phoneType = telephonyManager.getPhoneType();// 设备电话功能类型
        String simCountryIso = telephonyManager.getSimCountryIso();// sim卡提供商的ISO国家段
        String simOperator = telephonyManager.getSimOperator();// sim卡提供商的移动网络营运商代码(MCC MNC)
        String simOperatorName = telephonyManager.getSimOperatorName();// sim卡提供商的移动网络营运商名称
        String simSerialNumber = telephonyManager.getSimSerialNumber();// sim卡的序列号
        int simState = telephonyManager.getSimState();// 获取SIM_STATE_*
        String subscriberId = telephonyManager.getSubscriberId();// 唯一的用户ID号MCC MNC加上MSIN的15个数字
        String voiceMailAlphaTag = telephonyManager.getVoiceMailAlphaTag();
        String voiceMailNumber = telephonyManager.getVoiceMailNumber();
        boolean iccCard = telephonyManager.hasIccCard();// 手机中是否有sim卡，有为true
        boolean networkRoaming = telephonyManager.isNetworkRoaming();// 是否漫游

        return telephonyManager;

    }

}
