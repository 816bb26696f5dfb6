/*
 * Base for the app's screens, with onCreate running a fixed template that subclasses fill in. It
 * reads the launch extras, registers the activity with ActivityUtils, hides the action bar and
 * tints the status bar. It then sets the content view and wires views, listeners and business
 * logic, in that order. Static fields hold login and project state shared by every screen in the
 * process, and the remaining methods help start activities, show toasts and snackbars, animate
 * lists and open the dialer.
 */
package valrobex.com.distributewater.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;
import android.widget.Toast;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.util.ActivityUtils;

import me.yokeyword.swipebackfragment.SwipeBackActivity;

public abstract class BaseActivity extends SwipeBackActivity implements View.OnClickListener {
    private Dialog dialog;
    private View mContextView = null;
    private boolean isAllow = false;
    //设置管理员登录状态0普通1管理员
    public static int role_bh_status = 0;
    public static int user_bh = 0;//用户编号
    public static String tn;//令牌
    public static int role_bh = 0;

    public static int type_gate=1;
    public static String pj_bh;//工程编号
    /**
     * Holds "122" until something reassigns it.
     */
    public static String sw_bh = "122";// 水文编号
    public static String dep_bh;





    // 初始化控件
    public abstract void initView(View view);

    // 设置控件的监听事件
    public abstract void setListener();

    // 初始化参数
    public abstract void initParms(Bundle parms);

    // 处理控件的点击事件
    public abstract void widgetClick(View v);

    // 事务处理
    public abstract void doBusiness(Context mContext);

    // 绑定当前布局的id
    public abstract int bindLayout();

    // 绑定当前布局的view
    public abstract View bindView();

    /**
     * The steps run in a set order: initParms sees the extras before any view exists, initView
     * needs the content view already set, and doBusiness runs last with listeners in place.
     * getExtras returns null when the intent carried no extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParms(getIntent().getExtras());
        // 默认把当前创建的BaseActivity对象，保留在管理集合里面
        ActivityUtils.addActivity(this);
        View bv = bindView();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setWindowsTintColor();

        // A non-null view from bindView wins, and bindLayout is consulted only when bindView
        // returns null.
        if (bv == null) {
            mContextView = LayoutInflater.from(this).inflate(bindLayout(), null);
        } else {
            mContextView = bv;
        }
        setContentView(mContextView);
        initView(mContextView);
        setListener();
        doBusiness(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Unchecked cast: the caller's declared type decides T, and a wrong view type fails with
     * ClassCastException at the caller's assignment rather than here.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) super.findViewById(id);
    }

    public void mStartActivity(Class<?> targetClass) {
        Intent intent = new Intent(this, targetClass);
        startActivity(intent);
        // Must follow startActivity so that the zoom pair replaces the default transition.
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    public void startActivity(Class<?> targetClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, targetClass);
        // A null bundle is skipped, so the target gets no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> targetClass, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, targetClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void showToast(String msg) {
        Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
    }


    protected void setListViewAnim(ListView listView) {
        LayoutAnimationController lac = new LayoutAnimationController(AnimationUtils.loadAnimation(this,
                R.anim.listview_anim));
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        listView.setLayoutAnimation(lac);
    }

    protected void showCenterToast(String msg) {
        Toast toast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    protected void showDefaultSnackbar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    /*改变5.0以上系统状态栏样式*/
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setWindowsTintColor() {
        // setStatusBarColor exists only from Lollipop on; older versions keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backgroundcolor));
        }
    }

    public void callPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in and the user still places
        // the call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}
