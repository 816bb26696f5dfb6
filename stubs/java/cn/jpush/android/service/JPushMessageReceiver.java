// Stand-in for the JPush Android SDK's JPushMessageReceiver: turns the SDK's RECEIVE_MESSAGE broadcast into
// onAliasOperatorResult; the tag callbacks exist for subclasses (this stand-in performs no tag operations).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra("sequence", 0),
                    intent.getStringExtra("alias"), intent.getIntExtra("errorCode", 0)));
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
