/*
 * Drives JPush through a lazily created singleton. init starts the SDK and a 5-second Timer that
 * polls UserInfoCache, so push state follows login without callers having to notify it. Alias and
 * tag requests are checked, then posted to mHandler, whose handleMessage makes the SDK call. The
 * matching callback logs the result and, on code 6002 while connected, reposts the same request a
 * minute later.
 */
package com.example.cjb.jpush;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.cjb.base.CustomerApp;
import com.example.cjb.data.cache.UserInfoCache;
import com.welravia.yqz.R;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class JPushSetting {

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    private final String TAG = JPushSetting.class.getSimpleName();

    private static JPushSetting mJPushSetting;

    private JPushSetting(){}

    public static JPushSetting getInstance(){

        if(mJPushSetting == null){
            mJPushSetting = new JPushSetting();
        }

        return mJPushSetting;
    }

    public void init(){

        // Needs CustomerApp.getApplication() to be set already, which afterCreate does before
        // calling initJPush.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(CustomerApp.getApplication());

        // Every 5s: resume push and set alias when logged in, stop push when logged out
        new Timer().schedule(new TimerTask() {
            // The account whose alias this task last sent
            private String mAccount;

            @Override
            public void run() {
                // Each getUserInfo call reads and parses the stored JSON afresh, so one tick may
                // parse it three times; a null result counts as logged out.
                if(UserInfoCache.getInstance().getUserInfo()!=null) {

                    // The alias is sent on the stopped-to-resumed change, and also when another
                    // account logged in while push kept running.
                    if (JPushInterface.isPushStopped(CustomerApp.getApplication())
                            || !TextUtils.equals(mAccount, UserInfoCache.getInstance().getUserInfo().getAccount())) {
                        JPushInterface.resumePush(CustomerApp.getApplication());

                        // Stored before the empty check, so an empty account is remembered and not
                        // resent on each tick. Example: mAccount is null and the account is "a1",
                        // so push resumes, "a1" is stored and sent as the alias; on the next tick
                        // the account matches and push is running, so nothing is sent.
                        mAccount = UserInfoCache.getInstance().getUserInfo().getAccount();
                        if(!TextUtils.isEmpty(mAccount)){
                            JPushSetting.getInstance().setAlias(mAccount);
                        }
                    }


                } else if (!JPushInterface.isPushStopped(CustomerApp.getApplication())) {
                    // mAccount survives logout, but push is stopped by then, so the next login
                    // still resends the alias even for the same account.
                    JPushInterface.stopPush(CustomerApp.getApplication());
                }
            }
        }, 0, 5000);
    }

    /**
     * Splits on commas, checks each piece and posts them as one set in first-seen order with
     * duplicates dropped, so "a,b,a" becomes {a, b}. Unlike setAlias, the toasts are shown
     * directly, so callers need a Looper thread.
     */
    public synchronized void setTag(String tag){

        if(TextUtils.isEmpty(tag)) {
            Toast.makeText(CustomerApp.getApplication(), R.string.error_tag_empty, Toast.LENGTH_SHORT).show();

        } else {
            String[] sArray = tag.split(",");
            Set<String> tagSet = new LinkedHashSet<String>();
            for (String sTagItme : sArray) {
                if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
                    Toast.makeText(CustomerApp.getApplication(), R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
                    // The first invalid piece aborts the whole call, discarding the valid pieces
                    // before it.
                    return;
                }
                tagSet.add(sTagItme);
            }

            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
        }
    }

    /**
     * Posts to mHandler, so the JPush call and the invalid-alias toast run on its looper even
     * when called from the Timer thread.
     */
    public synchronized void setAlias(String alias){

        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CustomerApp.getApplication(), R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Clears shown notifications only; it does not stop push or cancel the polling Timer.
     */
    public void exit(){
        JPushInterface.clearAllNotifications(CustomerApp.getApplication());
    }

    /**
     * Code 0 logs success, 6002 (logged as a timeout) retries when connected, and any other code
     * is only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG,"Set tag and alias success");
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG,logs);
                    if (ExampleUtil.isConnected(CustomerApp.getApplication())) {
                        // Rebuilt from the alias the SDK passed back and delayed 1000 * 60 ms = 60
                        // s; a further 6002 schedules another retry, while offline the request is
                        // dropped.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }

    };

    /**
     * Mirrors mAliasCallback, but a timeout retries the echoed tag set under MSG_SET_TAGS.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG,"Set tag and alias success");
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG,logs);
                    if (ExampleUtil.isConnected(CustomerApp.getApplication())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }

    };

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * the SDK calls and alias toasts run there even when setAlias comes from the Timer thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    if(CustomerApp.getApplication()!=null) {
                        // Alias only, with tags passed as null; the result goes to mAliasCallback.
                        JPushInterface.setAliasAndTags(CustomerApp.getApplication(), (String) msg.obj, null, mAliasCallback);
                    }
                    break;

                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    if(CustomerApp.getApplication()!=null) {
                        // Unchecked cast: the payload is the Set built by setTag or echoed back to
                        // mTagsCallback.
                        JPushInterface.setAliasAndTags(CustomerApp.getApplication(), null, (Set<String>) msg.obj, mTagsCallback);
                    }
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
}
