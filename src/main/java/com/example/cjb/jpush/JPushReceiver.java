package com.example.cjb.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.example.cjb.data.cache.UserInfoCache;
import com.example.cjb.view.commodity.CommodityActivity;
import com.example.cjb.view.distribution.DistProductTeamsActivity;
import com.example.cjb.view.income.UserCommissionListActivity;
import com.example.cjb.view.main.MainActivity;
import com.example.cjb.view.user.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push broadcasts. Opening a notification starts the screen its extras name:
 * {"type":"order","action":"0..2"} the orders tab, {"type":"commission","action":"1|3"} the
 * commission tab, {"type":"product","product_id":"..."} a distributed product's team. The action
 * and product id go on as String extras under ACTION and PRODUCT_ID.
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = JPushReceiver.class.getSimpleName();

    /**
     * Extra keys, both in the push extras and in the intent of the opened screen.
     */
    public static final String TYPE = "type";
    public static final String ACTION = "action";
    public static final String PRODUCT_ID = "product_id";

    /**
     * Values of TYPE.
     */
    public static final String TYPE_ORDER = "order";
    public static final String TYPE_COMMISSION = "commission";
    public static final String TYPE_PRODUCT = "product";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            Log.d(TAG, "registration id: " + (bundle == null ? null
                    : bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID)));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            Log.d(TAG, "message: " + (bundle == null ? null
                    : bundle.getString(JPushInterface.EXTRA_MESSAGE)));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            Log.d(TAG, "notification received");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            openNotification(context, bundle == null ? null
                    : bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else {
            Log.d(TAG, "unhandled intent: " + action);
        }
    }

    /**
     * Starts the screen for the notification's extras. Without a logged-in user the login screen
     * opens instead; unknown or unreadable extras open the main screen.
     */
    private void openNotification(Context context, String extras) {
        Intent target;
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            target = new Intent(context, LoginActivity.class);
        } else {
            target = getTargetIntent(context, extras);
        }
        // The receiver has no activity of its own, so the screen starts in a task.
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(target);
    }

    private Intent getTargetIntent(Context context, String extras) {
        if (!TextUtils.isEmpty(extras)) {
            try {
                JSONObject json = new JSONObject(extras);
                String type = json.optString(TYPE);
                if (TYPE_ORDER.equals(type) && json.has(ACTION)) {
                    Intent intent = new Intent(context, CommodityActivity.class);
                    intent.putExtra(ACTION, json.getString(ACTION));
                    return intent;
                } else if (TYPE_COMMISSION.equals(type) && json.has(ACTION)) {
                    Intent intent = new Intent(context, UserCommissionListActivity.class);
                    intent.putExtra(ACTION, json.getString(ACTION));
                    return intent;
                } else if (TYPE_PRODUCT.equals(type)
                        && !TextUtils.isEmpty(json.optString(PRODUCT_ID))) {
                    Intent intent = new Intent(context, DistProductTeamsActivity.class);
                    intent.putExtra(PRODUCT_ID, json.getString(PRODUCT_ID));
                    return intent;
                }
            } catch (JSONException e) {
                Log.e(TAG, "bad extras: " + extras);
            }
        }
        return new Intent(context, MainActivity.class);
    }
}
