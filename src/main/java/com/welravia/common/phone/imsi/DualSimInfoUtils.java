/*
 * Collects IMSI and IMEI values for two SIM slots by trying several telephony interfaces through
 * reflection and named system services. Each probe builds a fresh DualSimInfo, fills in slot ids
 * and per-slot values, and calls setDual(true) only after every preceding call has succeeded. Any
 * exception is caught and printed, so the probe ends without setDual(true), and some fields may
 * already be filled. getDualInfo tries the probes in a fixed order, keeps the first one reporting
 * isDual(), and caches it in a static field so later calls skip probing.
 */
package com.welravia.common.phone.imsi;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welravia.common.CommApp;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 获取手机双卡信息
 */
public class DualSimInfoUtils {
    private static final String TAG = DualSimInfoUtils.class.getSimpleName();
    /**
     * Holds the result of the first getDualInfo call, including the empty fallback. It is only set
     * there, so later calls return it without probing again.
     */
    private static DualSimInfo mDualSimInfo;

    /**
     * MTK 双卡1
     */
    private static DualSimInfo getMtkDualSim() {
        // Reads both slot ids from static fields of the internal Phone class, then asks hidden
        // per-slot TelephonyManager methods for each slot's IMSI and IMEI.
        DualSimInfo dualSimInfo = new DualSimInfo();
        try {
            TelephonyManager phoneMgr = (TelephonyManager) CommApp.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> c = Class.forName("com.android.internal.telephony.Phone");
            Field fields1 = c.getField("GEMINI_SIM_1");
            fields1.setAccessible(true);
            // get(null) is enough here because the field is static. The boxed value is later
            // unboxed when passed to the int-parameter methods.
            dualSimInfo.setSimId_1((Integer) fields1.get(null));

            Field fields2 = c.getField("GEMINI_SIM_2");
            fields2.setAccessible(true);
            dualSimInfo.setSimId_2((Integer) fields2.get(null));

            // getDeclaredMethod looks only on TelephonyManager itself. If the method is missing,
            // the exception ends the probe before setDual(true).
            Method getSubscriberGemini = TelephonyManager.class.getDeclaredMethod("getSubscriberIdGemini",
                    int.class);
            dualSimInfo.setImsi_1((String) getSubscriberGemini.invoke(phoneMgr, dualSimInfo.getSimId_1()));
            dualSimInfo.setImsi_2((String) getSubscriberGemini.invoke(phoneMgr, dualSimInfo.getSimId_2()));

            Method getDeviceGemini = TelephonyManager.class.getDeclaredMethod("getDeviceIdGemini", int.class);
            dualSimInfo.setImei_1((String) getDeviceGemini.invoke(phoneMgr, dualSimInfo.getSimId_1()));
            dualSimInfo.setImei_2((String) getDeviceGemini.invoke(phoneMgr, dualSimInfo.getSimId_2()));
            dualSimInfo.setDual(true);
            Log.d(TAG + " Mtk", new Gson().toJson(dualSimInfo) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dualSimInfo;
    }

    /**
     * MTK 双卡2
     */
    private static DualSimInfo getMtkSecondDualSim() {
        // Uses the same slot ids as getMtkDualSim, but obtains a separate manager per slot from
        // TelephonyManager.getDefault(int) and reads the public getDeviceId and getSubscriberId on
        // each.
        DualSimInfo dualSimInfo = new DualSimInfo();
        try {
            TelephonyManager mPhone = (TelephonyManager) CommApp.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> c = Class.forName("com.android.internal.telephony.Phone");
            Field fields1 = c.getField("GEMINI_SIM_1");
            fields1.setAccessible(true);
            dualSimInfo.setSimId_1((Integer) fields1.get(null));

            Field fields2 = c.getField("GEMINI_SIM_2");
            fields2.setAccessible(true);
            dualSimInfo.setSimId_2((Integer) fields2.get(null));

            Method getDefaultMethod = TelephonyManager.class.getMethod("getDefault", int.class);
            TelephonyManager phone1 = (TelephonyManager) getDefaultMethod.invoke(mPhone, dualSimInfo.getSimId_1());
            TelephonyManager phone2 = (TelephonyManager) getDefaultMethod.invoke(mPhone, dualSimInfo.getSimId_2());

            // If getDefault gave null for a slot, this call throws, and the catch below keeps the
            // probe from reporting dual.
            dualSimInfo.setImei_1(phone1.getDeviceId());
            dualSimInfo.setImei_2(phone2.getDeviceId());

            dualSimInfo.setImsi_1(phone1.getSubscriberId());
            dualSimInfo.setImsi_2(phone2.getSubscriberId());

            dualSimInfo.setDual(true);
            Log.d(TAG + " MtkSecond", new Gson().toJson(dualSimInfo) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dualSimInfo;
    }

    /**
     * 高通 双卡
     */
    private static DualSimInfo getGtDualSim() {
        // Slots are fixed at 0 and 1. Both values come from the object behind the "phone_msim"
        // system service, through MSimTelephonyManager's per-slot getDeviceId and getSubscriberId.
        DualSimInfo dualSimInfo = new DualSimInfo();
        dualSimInfo.setSimId_1(0);
        dualSimInfo.setSimId_2(1);
        try {
            Class<?> msimClass = Class.forName("android.telephony.MSimTelephonyManager");
            Object msim = CommApp.getApplication().getSystemService("phone_msim");

            Method getDeviceIdMethod = msimClass.getMethod("getDeviceId", int.class);
            Method getSubscriberIdMethod = msimClass.getMethod("getSubscriberId", int.class);

            dualSimInfo.setImei_1((String) getDeviceIdMethod.invoke(msim, dualSimInfo.getSimId_1()));
            dualSimInfo.setImei_2((String) getDeviceIdMethod.invoke(msim, dualSimInfo.getSimId_2()));

            dualSimInfo.setImsi_1((String) getSubscriberIdMethod.invoke(msim, dualSimInfo.getSimId_1()));
            dualSimInfo.setImsi_2((String) getSubscriberIdMethod.invoke(msim, dualSimInfo.getSimId_2()));
            dualSimInfo.setDual(true);
            Log.d(TAG + " gaotong", new Gson().toJson(dualSimInfo) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dualSimInfo;
    }

    /**
     * 三星  双卡
     */
    private static DualSimInfo getSamsungDoubleSim() {
        // Slot ids are set to 1 and 2. The first card's values come from the default telephony
        // service and the second card's from the "phone2" service.
        DualSimInfo dualSimInfo = new DualSimInfo();
        dualSimInfo.setSimId_1(1);
        dualSimInfo.setSimId_2(2);
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) CommApp.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = mTelephonyMgr.getSubscriberId();
            String imei = mTelephonyMgr.getDeviceId();

            dualSimInfo.setImei_1(imei);
            dualSimInfo.setImsi_1(imsi);

            // If "phone2" is not a service on this device, getSystemService gives null and the
            // next call throws. In that case the slot 1 fields stay filled, but setDual(true) is
            // never reached.
            Object object = CommApp.getApplication().getSystemService("phone2");
            mTelephonyMgr = (TelephonyManager) object;

            dualSimInfo.setImei_2(mTelephonyMgr.getDeviceId());
            dualSimInfo.setImsi_2(mTelephonyMgr.getSubscriberId());
            dualSimInfo.setDual(true);
            Log.d(TAG + " samsung", new Gson().toJson(dualSimInfo) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dualSimInfo;
    }

    /**
     * 展讯  双卡
     */
    private static DualSimInfo getZxDualSim() {
        // Slots are 0 and 1. Slot 0 reads from the "phone" service, and slot 1 from the service
        // whose name PhoneFactory reports.
        DualSimInfo dualSimInfo = new DualSimInfo();
        dualSimInfo.setSimId_1(0);
        dualSimInfo.setSimId_2(1);
        try {
            // 第二张卡的服务名由 PhoneFactory.getServiceName("phone", 1) 得到
            Class<?> clss = Class.forName("com.android.internal.telephony.PhoneFactory");
            Method method = clss.getMethod("getServiceName", String.class, int.class);
            String spreadTmService = (String) method.invoke(clss, "phone", 1);

            TelephonyManager spreadTm = (TelephonyManager) CommApp.getApplication().getSystemService("phone");
            dualSimInfo.setImsi_1(spreadTm.getSubscriberId());
            dualSimInfo.setImei_1(spreadTm.getDeviceId());

            spreadTm = (TelephonyManager) CommApp.getApplication().getSystemService(spreadTmService);
            dualSimInfo.setImsi_2(spreadTm.getSubscriberId());
            dualSimInfo.setImei_2(spreadTm.getDeviceId());
            dualSimInfo.setDual(true);
            Log.d(TAG + " zhanxun", new Gson().toJson(dualSimInfo) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dualSimInfo;
    }

    /**
     * CoolUI  双卡
     */
    public static DualSimInfo getCoolUIDual() {
        // Slot ids are 1 and 2 here. Unlike the other probes, this one is public and does not log
        // its result through Gson.
        DualSimInfo dualSimInfo = new DualSimInfo();
        dualSimInfo.setSimId_1(1);
        dualSimInfo.setSimId_2(2);
        try {
            Class cls;
            Object subscriberInfo;
            TelephonyManager mTelephonyMgr = (TelephonyManager) CommApp.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeclaredMethod searches only the runtime class itself, and setAccessible allows a
            // non-public method to be invoked.
            Method method = mTelephonyMgr.getClass().getDeclaredMethod("getSubscriberInfo");
            method.setAccessible(true);
            subscriberInfo = method.invoke(mTelephonyMgr);

            // The per-slot methods are looked up on the returned object's class, so a null
            // subscriberInfo throws here and the catch ends the probe.
            cls = subscriberInfo.getClass();
            Method getDualDeviceIdMethod = cls.getMethod("getDualDeviceId", int.class);
            Method getDualSubscriberIdMethod = cls.getMethod("getDualSubscriberId", int.class);

            // A slot without a SIM gives null, which is kept as null.
            dualSimInfo.setImsi_1((String) getDualSubscriberIdMethod.invoke(subscriberInfo, dualSimInfo.getSimId_1()));
            dualSimInfo.setImei_1((String) getDualDeviceIdMethod.invoke(subscriberInfo, dualSimInfo.getSimId_1()));

            dualSimInfo.setImsi_2((String) getDualSubscriberIdMethod.invoke(subscriberInfo, dualSimInfo.getSimId_2()));
            dualSimInfo.setImei_2((String) getDualDeviceIdMethod.invoke(subscriberInfo, dualSimInfo.getSimId_2()));

            dualSimInfo.setDual(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dualSimInfo;
    }

    /**
     * Tries the probes in this order: multi-SIM service, "phone2" service, GEMINI fields,
     * getDefault(int), PhoneFactory service name, getSubscriberInfo. It keeps the first whose
     * isDual() is true, and a probe that passes runs a second time to build the stored object. If
     * none passes, an empty DualSimInfo is cached, and later calls return it without retrying.
     */
    public static DualSimInfo getDualInfo() {
        if (mDualSimInfo != null)
            return mDualSimInfo;
        if (getGtDualSim().isDual())
        {
            mDualSimInfo = getGtDualSim();// 高通
        } else if (getSamsungDoubleSim().isDual())// 三星
        {
            mDualSimInfo = getSamsungDoubleSim();
        } else if (getMtkDualSim().isDual())// MTK
        {
            mDualSimInfo = getMtkDualSim();
        } else if (getMtkSecondDualSim().isDual()) {
            mDualSimInfo = getMtkSecondDualSim();// mtk的第二类
        } else if (getZxDualSim().isDual()) {
            mDualSimInfo = getZxDualSim();// 展讯
        } else if (getCoolUIDual().isDual()) {
            mDualSimInfo = getCoolUIDual();// coolui
        } else {
            mDualSimInfo = new DualSimInfo();
        }
        return mDualSimInfo;
    }
}
