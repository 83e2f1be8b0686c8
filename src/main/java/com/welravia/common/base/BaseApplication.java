/*
 * Base application that keeps a static handle to itself and a list of weakly held activities.
 * Activities register here and are later finished together on exit or selectively by class name.
 * Custom setup (afterCreate) and font-scale reset run only in a process whose name resolves to an
 * installed package. Subclasses supply afterCreate and beforeExit; beforeExit runs before every
 * registered activity is finished and the process is killed. It also offers helpers that query the
 * running task and process lists and the debuggable flag.
 */
package com.welravia.common.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance called before then returns null.
     */
    private static BaseApplication mInstance;

    /**
     * Entries are weak so a registered activity can still be garbage collected. A collected entry
     * stays in the list with a null referent, which the finishing loops skip.
     */
    private List<WeakReference<Activity>> mWeakActivities = new LinkedList<WeakReference<Activity>>();

    protected static BaseApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is kept in every process, so activities can register; setup runs only when
        // this process's name was found, otherwise afterCreate is skipped in this process.
        mInstance = this;
        if (!isNoProcessName()) {
            setTextSize();
            afterCreate();
        }
    }

    /**
     * 更改字体的正常大小
     */
    private void setTextSize() {
        Resources resource = getResources();
        Configuration configuration = resource.getConfiguration();
        // Forces a font scale of 1.0, so text ignores the system font-size setting, and pushes the
        // changed configuration back into the resources.
        configuration.fontScale = 1.0f;

        resource.updateConfiguration(configuration, resource.getDisplayMetrics());
    }

    /**
     * 退出应用
     */
    public void exit() {
        // Order matters: the subclass cleanup runs while activities are still alive, then they are
        // finished, then the process is killed.
        beforeExit();
        finishAllActivity();

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 注册当前活动界面
     */
    public void registerActivity(Activity activity) {
        mWeakActivities.add(new WeakReference<>(activity));
    }

    /**
     * 删除当前活动界面
     */
    public void unRegisterActivity(Activity activity) {
        // Matches by reference identity against each entry's referent, not by equals.
        for (int i = 0; i < mWeakActivities.size(); i++) {
            if (mWeakActivities.get(i) != null && mWeakActivities.get(i).get() == activity) {
                mWeakActivities.remove(i);
            }
        }
    }

    /**
     * 关闭所有已注册的活动界面
     */
    public void finishAllActivity() {

        if (mWeakActivities != null) {
            for (WeakReference<Activity> aRef : mWeakActivities) {
                Activity a = aRef.get();

                // Skips collected referents and activities already finishing, so finish is not
                // called twice.
                if (a != null && !a.isFinishing()) {
                    a.finish();
                }
            }
        }
    }

    /**
     * 按类名关闭已注册的活动界面
     *
     * @param actName Activity的完整类名
     */
    public void finishActByActName(String actName) {

        if (mWeakActivities != null) {
            for (WeakReference<Activity> aRef : mWeakActivities) {
                Activity a = aRef.get();
                if (a != null && !a.isFinishing()
                        && a.getClass().getName().equals(actName)) {
                    a.finish();
                }
            }
        }
    }

    // 自定义的某个初始化操作
    protected abstract void afterCreate();

    // 自定义的某个退出操作
    protected abstract void beforeExit();

    /**
     * 判断processName属性是否为空
     *
     * @return true:为空;false则相反
     */
    private boolean isNoProcessName() {
        int pID = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (i.next());
            try {
                if (info.pid == pID) {
                    // The process name is looked up as a package name. For a name that is not an
                    // installed package, getApplicationInfo throws, the exception is swallowed,
                    // and processName stays null, so this method returns true.
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                }
            } catch (Exception e) {
            }
        }
        if (processName == null || processName.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断某个界面是否在前台
     *
     * @param activity 要判断的Activity
     * @return 是否在前台显示
     */
    public boolean isTopActivity(Activity activity) {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single topmost task is requested. Its top activity must match both this package
        // and the exact class name.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            if (tasks.get(0).topActivity.getPackageName().equals(activity.getPackageName())
                    && tasks.get(0).topActivity.getClassName().equals(activity.getClass().getName()))
                result = true;
        }
        return result;
    }

    /**
     * 切换到后台
     *
     * @return true:切到后台;false则相反
     */
    public boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // With an empty task list this falls through to false, meaning not in background. True
        // only when the top task's top activity belongs to another package.
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否调试模式 从AndroidManifest中的application属性android:debuggable的值判断是调试模式还是发布模式
     *
     * @return true:调试模式;false则相反
     */
    public boolean isDegug() {
        // Tests the FLAG_DEBUGGABLE bit of the application flags. Any other flag bits do not
        // affect the result.
        boolean isDebugable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        return isDebugable;
    }

}
