// Stand-in for the JPush Android SDK's JPushInterface (no push server can be reached): init/setDebugMode, the intent
// action/extra names the SDK broadcasts under, and setAlias, which checks the alias as the SDK does, keeps it on the
// device and sends the outcome to the app's JPushMessageReceiver (action RECEIVE_MESSAGE, category = package).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.nio.charset.Charset;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    /** 别名/标签操作结果发给 JPushMessageReceiver 的 action */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    private static final String TAG = "JPush";
    private static boolean initialized;
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        initialized = true;
        if (debug) Log.d(TAG, "init " + context.getPackageName());
    }

    /** 设置别名（覆盖之前的），结果异步送到 JPushMessageReceiver.onAliasOperatorResult */
    public static void setAlias(Context context, int sequence, String alias) {
        int errorCode;
        if (!initialized) {
            errorCode = 6002;
        } else if (alias == null || alias.isEmpty()) {
            errorCode = 6001;
        } else if (!alias.matches("[\\w\\u4e00-\\u9fa5@!#$&*+=.|]+")) {
            errorCode = 6003;
        } else if (alias.getBytes(Charset.forName("UTF-8")).length > 40) {
            errorCode = 6004;
        } else {
            errorCode = 0;
            context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        }
        if (debug) Log.d(TAG, "setAlias " + alias + " -> " + errorCode);
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("sequence", sequence);
        intent.putExtra("alias", alias);
        intent.putExtra("errorCode", errorCode);
        context.sendBroadcast(intent);
    }
}
