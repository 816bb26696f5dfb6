/*
 * Reacts to JPush alias results. Success stores alias=1 in shared preferences, and error code 6002
 * schedules one retry of setAlias after 60 seconds, using the saved user name plus
 * BaseActivity.sw_bh. Tag and check-tag results only go to the superclass.
 */
package valrobex.com.distributewater.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.util.ExampleUtil;
import valrobex.com.distributewater.util.SharedPreferencesUtil;

public class MyJpushMessageReceiver extends JPushMessageReceiver {
    private String user_name;
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Sequence number passed to setAlias; it rises by one on each retry made from this receiver
     * instance.
     */
    private int sequence;

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(final Context context, JPushMessage jPushMessage) {
        int errorCode = jPushMessage.getErrorCode();
        if (errorCode == 0) {
            SharedPreferencesUtil.saveData(context, "alias", 1);
        } else if (errorCode == 6002) {
            user_name = (String) SharedPreferencesUtil.getData(context, "user_name", "");
            String alias = user_name + BaseActivity.sw_bh;
            if (TextUtils.isEmpty(alias)) {
                return;
            }
            if (!ExampleUtil.isValidTagAndAlias(alias)) {
                return;
            }
            //延迟60秒来调用Handler设置别名
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_SET_ALIAS:
                            // The alias is rebuilt when the message fires, so it uses the values
                            // of user_name and sw_bh at that moment, not the string attached to
                            // the message.
                            String alias = user_name + BaseActivity.sw_bh;
                            JPushInterface.setAlias(context, sequence++, alias);
                            break;
                        default:
                    }
                }
            };
            Message message = handler.obtainMessage(MSG_SET_ALIAS, alias);
            // 1000 * 60 = 60000 ms, the 60-second delay.
            handler.sendMessageDelayed(message, 1000 * 60);
        }
        // Skipped when either early return above is taken.
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }
}
