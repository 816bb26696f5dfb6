/*
 * Keeps a static stack of activities so any code can find the most recently added one or finish
 * them all. Entries come only from addActivity and leave only through removeActivity.
 */
package valrobex.com.distributewater.util;

import android.app.Activity;

import com.yuyh.library.imgsel.utils.LogUtils;

import java.util.Stack;

public class ActivityUtils {

    /**
     * Stays null until the first addActivity call. removeActivity and getTopActivity read it
     * without creating it, so one addActivity must come first.
     */
    public static Stack<Activity> mActivityStack;// 堆栈管理类

    /**
     * 创建容器
     */
    public static void addActivity(Activity activity) {
        if (mActivityStack == null) {// 如果 Activity 栈未被创建
            System.out.println("activityName="+activity.getPackageName());
            mActivityStack = new Stack<Activity>();// 栈的初始化
        }
        mActivityStack.add(activity);// 将创建完成的Activity 压入栈中
        LogUtils.d("activity long =","the length="+mActivityStack.size());
    }

    /**
     * 移除当前的activity
     * @param activity
     */
    public static void removeActivity(Activity activity
    ){
        if (activity!=null){
            mActivityStack.remove(activity);
        }
    }

    /**
     * 获得栈顶的activity
     * @param mContext
     * @return
     */
    public static Activity getTopActivity(Activity mContext) {
        if (mActivityStack.isEmpty()) {//如果为空，说明当前也没有activity
            return null;
        } else {
            // The last element added is the top.
            return mActivityStack.get(mActivityStack.size() - 1);
        }
    }


    /**
     * 结束所有 的activity
     */
    public static void removeAllActivity() {
        if (mActivityStack != null && mActivityStack.size() > 0) {//如果有activity子在其中
            // Each activity is finished but left in the stack; it leaves only when removeActivity
            // is called for it.
            for (Activity activity : mActivityStack) {//删除所有考虑的activity
                activity.finish();
                LogUtils.d("the end activity","the activity size="+mActivityStack.size());
            }
        }
    }
}
