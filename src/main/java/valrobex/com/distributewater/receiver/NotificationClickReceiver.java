/*
 * Opens the app when a notification click broadcast arrives, with the same choice JPushReceiver
 * makes: MainActivity with a flag when SystemUtils.isRunningApp returns false, otherwise the
 * package's launch intent.
 */
package valrobex.com.distributewater.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import valrobex.com.distributewater.activity.MainActivity;
import valrobex.com.distributewater.util.SystemUtils;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SystemUtils.isRunningApp(context, "valrobex.com.distributewater.redwrench")) {
            Log.i("NotificationReceiver", "the app process is alive");
            Intent mIntent = new Intent(context, MainActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // push_type is the static value from the last custom message JPushReceiver parsed, or
            // 0 if none has been parsed in this process.
            mIntent.putExtra("flag", JPushReceiver.push_type);
            context.startActivity(mIntent);
        } else {
            Intent mIntent = context.getPackageManager().getLaunchIntentForPackage("valrobex.com.distributewater.redwrench");
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(mIntent);
        }
    }
}
