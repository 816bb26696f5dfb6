/*
 * Hosts the home screen. After restoring the login session it either sends the user to login or
 * shows a map fragment and a lazily created list fragment in one container, switched by two tabs.
 * A "more" menu opens other screens by list position. Its photo entry checks camera and storage
 * permissions, shoots into a file through a FileProvider, then fetches event types for the current
 * map position and passes the photo and the types to the photo screen. Push extras carrying "flag"
 * are forwarded to the events screen on start and in onNewIntent.
 */
package valrobex.com.distributewater.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.EasyPhotoGetBean;
import valrobex.com.distributewater.fragment.EquipmentListFragment;
import valrobex.com.distributewater.fragment.MainMapFragment;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.SharedPreferencesUtil;
import valrobex.com.distributewater.view.HelpDocumentWebview;
import valrobex.com.distributewater.view.MainListDialog;

/**
 * 首页：地图模式 / 列表模式，以及“更多”菜单
 */
public class MainActivity extends BaseActivity {

    /**
     * These request codes tell the two permission prompts and the camera result apart in the
     * callbacks below.
     */
    private static final int REQUEST_LOCATION_CODE = 1;   //定位权限
    private static final int REQUEST_CAMERA_PERMISSION = 2; //随拍拍照权限
    private static final int REQUEST_CAMERA_CODE = 3;     //随拍拍照

    /**
     * openMenu switches on the tapped index, so positions 0 to 8 here must stay in step with its
     * cases.
     */
    private static final String[] MENU_ITEMS = {"我的事件", "随拍", "照片记录", "机构分享", "帮助文档", "客服帮助", "意见反馈", "关于", "蓝牙闸控"};

    private TitleActivity title_main;
    private TextView tv_main_map, tv_main_list, tv_main_more;
    private MainMapFragment mainMapFragment;
    private EquipmentListFragment equipmentListFragment;
    /**
     * useCamera sets these, onActivityResult and getEventTypes read them back, and
     * onSaveInstanceState keeps them across recreation.
     */
    private File file;                                     //随拍照片
    private Uri uri;

    @Override
    public void initParms(Bundle parms) {
        //冷启动（如推送打开）时从登录保存的数据恢复会话
        if (CheckUtil.IsEmpty(tn)) {
            // Stored values fill only fields that are still empty, so a session that is already
            // live is kept.
            tn = (String) SharedPreferencesUtil.getData(this, "tn", "");
        }
        if (user_bh == 0) {
            user_bh = (int) SharedPreferencesUtil.getData(this, "user_bh", 0);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        title_main = $(R.id.title_main);
        tv_main_map = $(R.id.tv_main_map);
        tv_main_list = $(R.id.tv_main_list);
        tv_main_more = $(R.id.tv_main_more);
    }

    @Override
    public void setListener() {
        title_main.setLeftOnclick(this);
        tv_main_map.setOnClickListener(this);
        tv_main_list.setOnClickListener(this);
        tv_main_more.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        //未登录（如退出后由推送打开）时前往登录
        String user_name = (String) SharedPreferencesUtil.getData(this, "user_name", "");
        // Both the numeric user and a stored user name are required. Without them login opens and
        // this screen finishes before any fragment is added.
        if (user_bh == 0 || CheckUtil.IsEmpty(user_name)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        title_main.setLeftIcon();
        title_main.setRightIsGone();
        mainMapFragment = new MainMapFragment();
        // Only the map fragment is added now, and the list fragment is created on the first switch
        // to it.
        getFragmentManager().beginTransaction().add(R.id.fl_main_content, mainMapFragment).commit();
        showMap(true);
        //地图页只检查定位权限，由此处申请
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Fine and coarse location are requested together, and the answer is handled under
            // REQUEST_LOCATION_CODE.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_CODE);
        }
        // Handles a push flag that came with the launching intent.
        toIncident(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent.
        setIntent(intent);
        toIncident(intent);
    }

    /**
     * 推送带来的flag交给我的事件
     */
    private void toIncident(Intent intent) {
        if (intent.hasExtra("flag")) {
            Intent incident = new Intent(this, IncidentActivity.class);
            incident.putExtra("flag", intent.getIntExtra("flag", 0));
            startActivity(incident);
            // Removing the extra after forwarding keeps the same intent from being handled a
            // second time.
            intent.removeExtra("flag");
        }
    }

    /**
     * 切换地图模式 / 列表模式
     */
    private void showMap(boolean isMap) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // For example, the first showMap(true) finds no list fragment and hides nothing. The first
        // showMap(false) adds the list fragment in the same transaction and hides the map.
        Fragment show = mainMapFragment;
        Fragment hide = equipmentListFragment;
        if (!isMap) {
            if (equipmentListFragment == null) {
                equipmentListFragment = new EquipmentListFragment();
                transaction.add(R.id.fl_main_content, equipmentListFragment);
            }
            show = equipmentListFragment;
            hide = mainMapFragment;
        }
        if (hide != null) {
            transaction.hide(hide);
        }
        transaction.show(show).commit();
        title_main.setTitle(isMap ? "地图模式" : "列表模式");
        // The active tab gets 0xff1e88e5 and the other gets 0xff666666.
        tv_main_map.setTextColor(isMap ? 0xff1e88e5 : 0xff666666);
        tv_main_list.setTextColor(isMap ? 0xff666666 : 0xff1e88e5);
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                startActivity(new Intent(this, PersonalCenterActivity.class));
                break;
            case R.id.tv_main_map:
                showMap(true);
                break;
            case R.id.tv_main_list:
                showMap(false);
                break;
            case R.id.tv_main_more:
                new AlertDialog.Builder(this).setItems(MENU_ITEMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The menu closes before the chosen screen or action starts.
                        dialog.dismiss();
                        openMenu(which);
                    }
                }).show();
                break;
        }
    }

    private void openMenu(int which) {
        // which is the tapped position in MENU_ITEMS, and positions without a case do nothing.
        switch (which) {
            case 0://我的事件
                startActivity(new Intent(this, IncidentActivity.class));
                break;
            case 1://随拍：先拍照
                // Camera and storage must both be granted already. Otherwise both are requested,
                // and onRequestPermissionsResult continues from there.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    useCamera();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
                }
                break;
            case 2://照片记录
                startActivity(new Intent(this, EasyPhotoListActivity.class));
                break;
            case 3://机构分享
                // Without a department number the share screen does not open, and dep_bh is passed
                // as the QR parameter.
                if (CheckUtil.IsEmpty(dep_bh)) {
                    MToastUtils.showToast(this, "您还未加入组织机构");
                    return;
                }
                Intent share = new Intent(this, DepShareQrCodeActivity.class);
                share.putExtra("qr_param", dep_bh);
                startActivity(share);
                break;
            case 4://帮助文档
                Intent help = new Intent(this, HelpDocumentWebview.class);
                help.putExtra("isShowUrl", "https://service.example:8087/waterService/rest/otherManage/softAbout/findHelpFile");
                startActivity(help);
                break;
            case 5://客服帮助
                startActivity(new Intent(this, MineHelpActivity.class));
                break;
            case 6://意见反馈
                startActivity(new Intent(this, MineCommentsActivity.class));
                break;
            case 7://关于
                startActivity(new Intent(this, MineAboutActivity.class));
                break;
            case 8://蓝牙闸控：连接闸门控制器后打开蓝牙控制页
                new MainListDialog(this, R.style.Dialog, 1, "Hoist_Ble", null).show();
                break;
        }
    }

    /**
     * 拍照，照片交给随拍
     */
    private void useCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo file is named by the current time in milliseconds, and any missing parent
        // folders are created first.
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/valrobex/", System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        // The camera app gets the file as a content uri with read and write grants instead of a
        // raw file path.
        uri = FileProvider.getUriForFile(this, "valrobex.com.distributewater.fielprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // granted covers only the first result. The camera branch also checks the second, matching
        // the CAMERA then WRITE_EXTERNAL_STORAGE order of the request.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_LOCATION_CODE) {
            //授权后重新开始定位
            if (granted && mainMapFragment != null && mainMapFragment.isAdded()) {
                mainMapFragment.getLocationInfo();
                mainMapFragment.gps();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (granted && grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                MToastUtils.showToast(this, "需要拍照权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request or result codes, such as a cancelled shot, are ignored.
        if (requestCode == REQUEST_CAMERA_CODE && resultCode == RESULT_OK) {
            // The media scanner broadcast makes the new photo visible to other apps before the
            // event types are fetched.
            Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanner.setData(Uri.fromFile(file));
            sendBroadcast(scanner);
            getEventTypes();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once a photo has been started, so the camera result can still find its file
        // if the activity is recreated in between.
        if (file != null) {
            outState.putString("file", file.getPath());
            outState.putParcelable("uri", uri);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("file");
        // A state with no saved path leaves file and uri as they were.
        if (path != null) {
            file = new File(path);
            uri = savedInstanceState.getParcelable("uri");
        }
    }

    /**
     * 随拍需要的事件类型（按当前位置），取到后打开随拍
     */
    private void getEventTypes() {
        // Without a network nothing is sent and the photo screen does not open.
        if (!NetStatusUtil.isNetValid(this)) {
            MToastUtils.showToast(this, "当前网络不可用！");
            return;
        }
        Map<String, Object> paramsValue = new HashMap<>();
        // The coordinates come from MainMapFragment's static longitude and latitude.
        paramsValue.put("coor_x", MainMapFragment.longitude);
        paramsValue.put("coor_y", MainMapFragment.latitude);
        // Posts the position as JSON, with the session token in the tn header and 20-second read,
        // write and connect timeouts.
        OkHttpUtils.postString()
                .url("https://www.waterservice.example:8087/waterService/rest/manage/otherManage/casuallyPhotograph/findEventTypes")
                .content(new Gson().toJson(paramsValue))
                .mediaType(MineHelpActivity.JSON)
                .addHeader("tn", tn)
                .build()
                .readTimeOut(20000L)
                .writeTimeOut(20000L)
                .connTimeOut(20000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Both callbacks check isFinishing, so no toast or screen is started from
                        // a finishing activity.
                        if (!isFinishing()) {
                            MToastUtils.showToast(MainActivity.this, "服务器异常");
                        }
                    }

                    @Override
                    public void onResponse(String s) {
                        if (isFinishing()) {
                            return;
                        }
                        EasyPhotoGetBean bean = new Gson().fromJson(s, EasyPhotoGetBean.class);
                        // Code 1 opens the photo screen with the file path, its uri and the
                        // event-type bean. Code -2 shows the message and passes it to
                        // Application.loseActivity, and any other code only shows the message.
                        if (bean.getCode() == 1) {
                            Intent intent = new Intent(MainActivity.this, EasyPhotoActivity.class);
                            intent.putExtra("filePath", file.getPath());
                            intent.putExtra("first_pic", uri);
                            intent.putExtra("bean", bean);
                            startActivity(intent);
                        } else if (bean.getCode() == -2) {
                            MToastUtils.showToast(MainActivity.this, bean.getMsg());
                            Application.loseActivity(bean.getMsg());
                        } else {
                            MToastUtils.showToast(MainActivity.this, bean.getMsg());
                        }
                    }
                });
    }
}
