package valrobex.com.distributewater.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 系统相关工具类
 */
public class SystemUtils {

    /**
     * 判断应用是否在运行：当前任务栈里有该包名的Activity（栈顶或栈底）时返回true
     *
     * @param packageName 应用包名
     */
    public static boolean isRunningApp(Context context, String packageName) {
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo info : list) {
            if ((info.topActivity != null && packageName.equals(info.topActivity.getPackageName()))
                    || (info.baseActivity != null && packageName.equals(info.baseActivity.getPackageName()))) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }
}
