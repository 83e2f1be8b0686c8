/*
 * Maps an IMSI to a carrier enum, starts a call with a SIM slot hint, and checks an IMSI against
 * the cached dual-SIM data from DualSimInfoUtils.getDualInfo.
 */
package com.welravia.common.phone.imsi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welravia.common.CommApp;

public class DualSimPhoneUtils {

    /**
     * Each constant carries a display label, returned by getValue. UNKONWN is the result whenever
     * getImsiType finds no match.
     */
    public enum SimCardType {CHINA_MOBILE("中国移动"), CHINA_UNICOM("中国联通"), CHINA_TT("中国铁通"), CHINA_NET("中国电信"), UNKONWN("未知运营商");
        String value;

        SimCardType(String str) {
            this.value = str;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 判断IMSI对应的是什么运营商
     */
    public static SimCardType getImsiType(String imsi) {

        String MCC = "";
        String MNC = "";
        SimCardType result = SimCardType.UNKONWN;
        // Only a 15-character IMSI is split, into a 3-character MCC and a 2-character MNC. Any
        // other length keeps both empty and yields UNKONWN, and a null imsi throws at length().
        if (imsi.length() == 15) {
            MCC = imsi.substring(0, 3);
            MNC = imsi.substring(3, 5);
        }
        // For example, "460011234567890" gives MCC "460" and MNC "01", so the result is
        // CHINA_UNICOM. MNC "20" gives CHINA_TT, and an MNC not listed here stays UNKONWN.
        if (MCC.equals("460")) {
            if (MNC.equals("00") || MNC.equals("02") || MNC.equals("07")) {
                result = SimCardType.CHINA_MOBILE;
            } else if (MNC.equals("01") || MNC.equals("06")) {
                result = SimCardType.CHINA_UNICOM;
            } else if (MNC.equals("03") || MNC.equals("05") || MNC.equals("11")) {
                result = SimCardType.CHINA_NET;
            } else if (MNC.equals("20")) {
                result = SimCardType.CHINA_TT;
            }
        }
        return result;
    }

    /**
     * 双卡拨号，卡槽号写入各厂商可能使用的 extra 键
     */
    public static void callDualPhone(String phoneNo, int Slot) {
        // The same slot number is written under every key in this list, so a dialer that reads any
        // one of them sees it. Keys that a dialer does not read have no effect on it.
        String[] subscription = new String[]{"subscription", "Subscription",
                "com.android.phone.extra.slot", "phone", "phone_id",
                "slot", "slot_id",
                "phoneId", "com.android.phone.DialingMode", "simId",
                "simnum", "phone_type", "simSlot","linkID","sub_id"};
        Intent callIntent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.setData(Uri.parse("tel:" + phoneNo));
        for (int i = 0; i < subscription.length; i++) {
            callIntent.putExtra(subscription[i], Slot);
        }
        // This boolean extra is always added as true, whatever the value of Slot.
        callIntent.putExtra("android.phone.extra.slot2", true);
        CommApp.getApplication().startActivity(callIntent);
    }

    /**
     * 判断传进来的IMSI是否存在
     */
    public static boolean isImsiExist(Context context, String imsi) {
        // Uses the cached result, so the IMSIs compared are those read on the first getDualInfo
        // call. An empty or null slot IMSI never matches, and a null imsi gives false.
        DualSimInfo dualSimInfo = DualSimInfoUtils.getDualInfo();
        //如果有其中一张卡的的IMSI码存在，就返回true
        if ((!TextUtils.isEmpty(dualSimInfo.getImsi_1()) && dualSimInfo.getImsi_1().
                equals(imsi)) || (!TextUtils.isEmpty(dualSimInfo.getImsi_2()) && dualSimInfo.getImsi_2().
                equals(imsi))) {
            return true;
        }
        return false;
    }
}
