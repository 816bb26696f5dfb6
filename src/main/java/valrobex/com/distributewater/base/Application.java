/*
 * Process-wide singleton that keeps a list of open activities, a flag for reloading the map page,
 * and the logout path used when the login expires. instance is set in onCreate, which also starts
 * JPush, and loseActivity depends on it.
 */
package valrobex.com.distributewater.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import valrobex.com.distributewater.activity.LoginActivity;
import valrobex.com.distributewater.util.ActivityUtils;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.SharedPreferencesUtil;

/**
 * 全局Application：保存打开的activity，登录失效时回到登录页
 */
public class Application extends android.app.Application {

    private static Application instance;
    //系统版本，低于18时WebView用loadUrl调用js
    public static int version = Build.VERSION.SDK_INT;

    /**
     * Filled through addActivity; exit finishes every entry and then empties the list.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    //地图页是否需要刷新
    private boolean mainWebViewReload = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    public static Application getInstance() {
        return instance;
    }

    // 添加Activity到容器中
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    // 遍历所有Activity并finish
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
        ActivityUtils.removeAllActivity();
    }

    public boolean isMainWebViewReload() {
        return mainWebViewReload;
    }

    public void setMainWebViewReload(boolean mainWebViewReload) {
        this.mainWebViewReload = mainWebViewReload;
    }

    /**
     * 登录失效：提示msg，清除登录信息，关闭所有页面并回到登录页（可在任意线程调用）
     */
    public static void loseActivity(String msg) {
        // Posting to the main looper lets background callers, such as network callbacks, start the
        // toast, the finishes and the navigation, which must run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MToastUtils.showToast(instance, msg);
                // Setting the stored user number to 0 and the name to an empty string logs the
                // user out before the screens are closed.
                SharedPreferencesUtil.saveData(instance, "user_bh", 0);//清除user_bh值
                SharedPreferencesUtil.saveData(instance, "user_name", "");//清除user_name值
                instance.exit();
                Intent loginIntent = new Intent(instance, LoginActivity.class);
                // NEW_TASK is needed when starting from the application context, and CLEAR_TASK
                // makes the login screen the only activity in the new task.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                instance.startActivity(loginIntent);
            }
        });
    }
}
