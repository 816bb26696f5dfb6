/*
 * Screen for collecting a pipe monitoring point: it loads the point's stored record from the
 * server, lets the user edit its name and design flow, attaches up to five photos and posts
 * everything back. initView reads the point number, type, parent number and a required node list
 * from the Intent, then getData fetches the record on a worker thread. Replies come back as
 * Message codes to mHandler, which fills the fields or reports errors on the UI thread. Camera or
 * gallery photos are compressed into the shared multipartBody, and saveData runs at once with type
 * 2 so they go out with the JSON form field. A successful save (code 11) calls getData again, and
 * a successful load resets multipartBody, so responseVO, bud_bh, itemPicList, multipartBody and
 * type are shared across these paths.
 */
package valrobex.com.distributewater.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;
import valrobex.com.distributewater.bean.CollectBudrelResponseVO;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.UrlUtil;
import valrobex.com.distributewater.util.Utils;

import okhttp3.Call;
import okhttp3.MultipartBody;

/**
 * The activity itself is the click listener for the title's right button, the camera icon and the
 * four popup buttons, and onClick dispatches all of them by view id.
 */
public class BasicsInfoCollectPipingMeasuringPointActivity extends BaseActivity {
    private TitleActivity title_basics_info_collect_piping_measuring_point;
    // 镜头
    private static final int REQUEST_CAMERA_CODE = 1;
    // 相册
    private static final int REQUEST_LIST_CODE = 0;
    /**
     * Spinner shown while a load or save runs; it cannot be cancelled by back or outside touches,
     * so it stays until a worker thread or mHandler dismisses it.
     */
    private ProgressDialog mpDialog;
    private TextView tv_basics_info_collect_piping_measuring_point_E;
    private TextView tv_basics_info_collect_piping_measuring_point_N;
    /**
     * Filled only from a successful load with the point number the server returns.
     */
    private TextView tv_basics_info_collect_piping_measuring_point_ids;
    private EditText tv_basics_info_collect_piping_measuring_point_name;
    private EditText tv_basics_info_collect_piping_measuring_point_flow;
    private PopupWindow popupWindow;
    private ImageView im_basics_info_collect_piping_measuring_point_camera;
    private View contentView;
    /**
     * Buttons inside the photo-source popup: camera, gallery, cancel and history pictures.
     */
    private TextView takePhotoFromCamera, getPhotoFromCameraList, takePhotoCancel, usericon_pw_history_pic;
    // 拍照权限
    private static final int PHOTO_REQUEST_TAKEPHOTO = 2;
    private static final int START_CROP_IMAGE_REQUEST = 3;
    /**
     * Target file of the current camera capture; its path is written to the saved instance state
     * so onActivityResult can still find the photo if the activity is recreated while the camera
     * app is in front.
     */
    private File file;
    /**
     * Starts as the Intent extra and is replaced by the number from each successful load, so later
     * saves and reloads use the server's value.
     */
    private String bud_bh;
    private String bud_type;
    private String father_bud_bh;
    /**
     * Required input from the caller: the first entry supplies the E/N coordinates shown on
     * screen, and the whole list is sent back unchanged on every save.
     */
    private List<CollFirstInfoGetBean.nodeList> nodeLists;
    /**
     * Last parsed server reply; worker threads write it and mHandler reads it after the matching
     * message arrives.
     */
    private CollectBudrelResponseVO responseVO;
    // 历史图片
    private List<CollFirstInfoGetBean.itemPicList> itemPicList;
    /**
     * Accumulates compressed photo parts picked since the last successful load; mHandler case 1
     * replaces it with an empty builder so photos already sent are not sent again.
     */
    private MultipartBody.Builder multipartBody = new okhttp3.MultipartBody.Builder().setType(MultipartBody.FORM);
    /**
     * Rebuilt by every saveData call from the photo parts (when type is 2) plus the JSON field,
     * then posted by the worker thread.
     */
    private MultipartBody.Builder requestBody;
    /**
     * 1 means a plain save from the confirm dialog; 2 means a save that also copies the parts in
     * multipartBody into the request.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path saved by onSaveInstanceState; without it file would be
        // null when the camera result returns and the media-scan step would fail.
        if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
            file = new File(savedInstanceState.getString("file"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only saved when a capture has been started; otherwise no key is written and onCreate
        // leaves file null.
        if (file != null) {
            outState.putString("file", file.getPath());
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_basics_info_collect_piping_measuring_point;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        title_basics_info_collect_piping_measuring_point = $(R.id.title_basics_info_collect_piping_measuring_point);
        // The title's right button is the save action and arrives in onClick as R.id.right.
        title_basics_info_collect_piping_measuring_point.setRightOnclick(this);
        tv_basics_info_collect_piping_measuring_point_E = $(R.id.tv_basics_info_collect_piping_measuring_point_E);
        tv_basics_info_collect_piping_measuring_point_N = $(R.id.tv_basics_info_collect_piping_measuring_point_N);
        tv_basics_info_collect_piping_measuring_point_ids = $(R.id.tv_basics_info_collect_piping_measuring_point_ids);
        tv_basics_info_collect_piping_measuring_point_name = $(R.id.tv_basics_info_collect_piping_measuring_point_name);
        tv_basics_info_collect_piping_measuring_point_flow = $(R.id.tv_basics_info_collect_piping_measuring_point_flow);
        im_basics_info_collect_piping_measuring_point_camera = $(R.id.im_basics_info_collect_piping_measuring_point_camera);
        im_basics_info_collect_piping_measuring_point_camera.setOnClickListener(this);
        // The popup content is inflated once and its button listeners set once;
        // showTakePhotoPopwindow wraps the same view in a new PopupWindow each time.
        contentView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_usericon, null);
        takePhotoFromCamera = contentView
                .findViewById(R.id.usericon_pw_photograph);
        getPhotoFromCameraList = contentView
                .findViewById(R.id.usericon_pw_photo);
        usericon_pw_history_pic = contentView
                .findViewById(R.id.usericon_pw_history_pic);
        takePhotoCancel = contentView
                .findViewById(R.id.usericon_pw_exit);
        takePhotoFromCamera.setOnClickListener(this);
        getPhotoFromCameraList.setOnClickListener(this);
        usericon_pw_history_pic.setOnClickListener(this);
        takePhotoCancel.setOnClickListener(this);
        // One dialog instance is reused by both getData and saveData, which check isShowing before
        // showing it.
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("请稍候");
        mpDialog.setCancelable(false);
        mpDialog.setIndeterminate(false);
        mpDialog.setCanceledOnTouchOutside(false);
        bud_bh = getIntent().getStringExtra("bud_bh");
        bud_type = getIntent().getStringExtra("bud_type");
        // Without a non-empty node list there are no coordinates to show or send, so the screen
        // closes before any request is made.
        nodeLists = (List<CollFirstInfoGetBean.nodeList>) getIntent().getExtras().getSerializable("nodeLists");
        if (CheckUtil.IsEmpty(nodeLists)) {
            MToastUtils.showToast(this, "参数错误");
            finish();
            return;
        }
        father_bud_bh = getIntent().getStringExtra("father_bud_bh");
        // Loads the stored record for bud_bh; the UI is filled later in mHandler case 1.
        getData();
    }

    @Override
    public void setListener() {
        //过滤非法输入
        tv_basics_info_collect_piping_measuring_point_flow.setFilters(new InputFilter[]{new WaterLevelDataManualCollectActivity.InputFilterMinMax(0.0F, 1000.0F, 2)});
        // 首位为0  自动去除一个
        tv_basics_info_collect_piping_measuring_point_flow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only two-character text is checked: "05" becomes "5" with the cursor moved to
                // the end, "0." is kept so decimals can be typed, and "00" becomes "0".
                if (s.length() == 2) {
                    String string1 = s.toString();

                    if (string1.startsWith("0") && !string1.substring(1).startsWith(".")) {
                        String numberStr = string1.substring(1);
                        // setText calls afterTextChanged again, but the new text is one character
                        // long so the check does not repeat.
                        tv_basics_info_collect_piping_measuring_point_flow.setText(numberStr);
                        tv_basics_info_collect_piping_measuring_point_flow.setSelection(numberStr.length());
                    }

                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        // Coordinates come from the first node only; initView has already closed the screen when
        // the list is empty.
        title_basics_info_collect_piping_measuring_point.setTitle("管道监控点信息采集");
        tv_basics_info_collect_piping_measuring_point_E.setText("E: " + nodeLists.get(0).getCoor_x());
        tv_basics_info_collect_piping_measuring_point_N.setText("N: " + nodeLists.get(0).getCoor_y());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down the keyboard is hidden when the touch lands outside the focused
        // EditText, and the event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true when the touch lies outside the focused EditText's window bounds; e.g. a box at
     * left 100, top 200, 300 wide and 50 tall spans x 100 to 400 and y 200 to 250, so a touch at x
     * 50 returns true. Any view that is not an EditText, including null, returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirming sets type to 1, so saveData sends the name, flow and history items
            // without any pending photo parts.
            case R.id.right:
                // 提交确认弹框
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);
                builder.setMessage("您正在执行数据提交操作，请您仔细审查数据是否可靠，部分数据一经提交将无法修改！");
                builder.setCancelable(false);
                builder.setPositiveButton(
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // type must be set before saveData, which reads it while building
                                // the request body.
                                type = 1;
                                saveData();
                            }
                        });
                builder.setNegativeButton(
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.im_basics_info_collect_piping_measuring_point_camera:
                // A name is required before picking photos because every pick triggers saveData
                // straight away, and saveData rejects an empty name.
                if (CheckUtil.IsEmpty(tv_basics_info_collect_piping_measuring_point_name.getText().toString())) {
                    MToastUtils.showToast(this, "请先输入名称");
                    return;
                }
                // 选择图片来源
                showTakePhotoPopwindow();
                break;
            case R.id.usericon_pw_photograph:
                // 拍照
                popupWindow.dismiss();
                // True when there is no history list or it holds fewer than five pictures; the cap
                // counts only server history, not photos still pending in multipartBody.
                if (CheckUtil.IsEmpty(itemPicList) || (!CheckUtil.IsEmpty(itemPicList) && itemPicList.size() < 5)
                ) {
                    applyWritePermission();

                } else {
                    MToastUtils.showToast(this, "已采集5张照片，无法再次采集");
                }

                break;
            case R.id.usericon_pw_photo:
                // 相册
                popupWindow.dismiss();
                // An empty list is created here so the maxNum calculation below has a size to
                // subtract from.
                if (CheckUtil.IsEmpty(itemPicList)) {
                    itemPicList = new ArrayList<>();
                }
                // After the line above the list is never null, so this reduces to a size check
                // below five.
                if (CheckUtil.IsEmpty(itemPicList) || (!CheckUtil.IsEmpty(itemPicList) && itemPicList.size() < 5)
                        ) {
                    // The picker limit is five minus the history count; e.g. with three stored
                    // pictures the user may select at most two.
                    ISListConfig config = new ISListConfig.Builder()
                            .multiSelect(true)//是否支持多选
                            .needCamera(false)//是否需要摄像头
                            .rememberSelected(false)//是否将选择的图片保存在内存中，调用close方法后清空选择结果。
                            .statusBarColor(getResources().getColor(R.color.backgroundcolor))//设置状态栏颜色
                            .titleBgColor(getResources().getColor(R.color.backgroundcolor))//设置ActionBar背景色
                            .maxNum(5 - itemPicList.size())//设置最大选择图片数目
                            .build();
                    // The selected paths come back in onActivityResult under REQUEST_LIST_CODE in
                    // the "result" extra.
                    ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE);

                } else {
                    MToastUtils.showToast(this, "已采集5张照片，无法再次采集");
                }

                break;

            case R.id.usericon_pw_exit:
                // 退出
                popupWindow.dismiss();
                break;
            case R.id.usericon_pw_history_pic:
                // 历史图片
                Intent intent = new Intent(this, ImageActivity.class);
                Bundle bundle = new Bundle();
                // The list is passed as Serializable and can be null when the record has no
                // history pictures.
                bundle.putSerializable("itemPicList", (Serializable) itemPicList);
                intent.putExtras(bundle);
                startActivity(intent);
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a full-width popup from the shared contentView and shows it at the bottom of the
     * screen; focusable plus an outside-touchable background lets a tap outside dismiss it.
     */
    public void showTakePhotoPopwindow() {
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimHorizontal);

        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Two-step permission flow on Android M and later: if storage is already granted it asks for
     * camera and storage under PHOTO_REQUEST_TAKEPHOTO, otherwise it asks for storage first under
     * REQUEST_CAMERA_CODE and onRequestPermissionsResult continues the chain. Below M permissions
     * come from the manifest, so the camera starts directly.
     */
    public void applyWritePermission() {
        String[] permissionHint = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int nRes = ContextCompat.checkSelfPermission(this, permissionHint[0]);
            if (nRes == PackageManager.PERMISSION_GRANTED) {
                popupWindow.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(permissions, PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    useCamera();
                }

            } else {
                // REQUEST_CAMERA_CODE is used here as a permission request code; the same value is
                // used again as the activity request code for the camera.
                requestPermissions(permissionHint, REQUEST_CAMERA_CODE);
            }
        } else {
            useCamera();
        }
    }

    /**
     * Creates a timestamped JPEG path in a folder under external storage, stores it in file and
     * asks the camera app to write the picture there.
     */
    private void useCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 外部存储根目录下的 valrobex 目录
        file = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/valrobex/" + System.currentTimeMillis() + ".jpg");
        // The folder must exist before the camera app writes to it; mkdirs does nothing when it is
        // already there.
        file.getParentFile().mkdirs();
        // 要保存的图像 需要 uri  大于 android 7.0
        Uri uri = FileProvider.getUriForFile(this, "valrobex.com.distributewater.fielprovider", file);
        // Grants the camera app access to the content URI; the captured image is written to file
        // rather than returned in the result Intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    /**
     * Continues applyWritePermission: a granted storage request leads to the camera-plus-storage
     * request, and a granted camera-plus-storage request opens the camera. Only the first entry of
     * grantResults decides each step, which is storage for the first request and camera for the
     * second.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                useCamera();
            } else {
                // Permission Denied
                Toast.makeText(this, "需要拍照权限", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == REQUEST_CAMERA_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions2 = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(permissions2, PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    useCamera();
                }

            } else {
                // Permission Denied
                Toast.makeText(this, "需要存储权限", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving multipartBody and type unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //相机返回
                case REQUEST_CAMERA_CODE:
                    // Tells the media scanner about the new photo so it appears in the device
                    // gallery.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    sendBroadcast(intent);
                    // 要上传的文件
                    File file2 = new File(Utils.compressImage(file
                            .getPath()));
                    // 添加到请求中
                    multipartBody.addFormDataPart(
                            "files", file2.getName(),
                            okhttp3.RequestBody.create(UrlUtil.MEDIA_TYPE_PNG, file2));
                    // Setting type to 2 and saving immediately uploads the photo together with the
                    // current name and flow; the confirm dialog is not shown for this path.
                    type = 2;
                    saveData();
                    break;
                //相册返回
                case REQUEST_LIST_CODE:
                    // 要上传的文件
                    List<String> path = data.getStringArrayListExtra("result");

                    // Each selected path is compressed and added as another "files" part, so
                    // several pictures go out in one request.
                    if (!CheckUtil.IsEmpty(path)) {
                        for (int i = 0; i < path.size(); i++) {
                            // 要上传的文件
                            File file1 = new File(Utils.compressImage(path.get(i)));
                            // 添加到请求中
                            multipartBody.addFormDataPart(
                                    "files", file1.getName(),
                                    okhttp3.RequestBody.create(UrlUtil.MEDIA_TYPE_PNG, file1));
                        }
                    }
                    // Saves even when no path came back; with no parts added, the request then
                    // carries only the JSON field.
                    type = 2;
                    saveData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created on the UI thread without an explicit Looper, so every message from the worker
     * threads and OkHttp callbacks is handled on the UI thread where views may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the screen is closing are dropped so no views or toasts
            // are touched.
            if (CheckUtil.IsEmpty(BasicsInfoCollectPipingMeasuringPointActivity.this) || isFinishing()) {
                return;
            }
            if (mpDialog.isShowing()) {
                mpDialog.dismiss();
            }
            // 更新UI
            switch (msg.what) {
                // Load succeeded: the first response entry must carry a point number or the screen
                // reports an error and closes.
                case 1: {
                    List<CollectBudrelResponseVO.Response> responseVOS = responseVO.getResponse();
                    if (CheckUtil.IsEmpty(responseVOS)) {
                        MToastUtils.showToast(BasicsInfoCollectPipingMeasuringPointActivity.this, "未知错误");
                        finish();
                        return;
                    }
                    CollectBudrelResponseVO.Response response = responseVOS.get(0);
                    if (CheckUtil.IsEmpty(response.getBud_bh())) {
                        MToastUtils.showToast(BasicsInfoCollectPipingMeasuringPointActivity.this, "未知错误");
                        finish();
                        return;
                    }
                    tv_basics_info_collect_piping_measuring_point_ids.setText(response.getBud_bh());
                    // From here on saves and reloads use the server's point number.
                    bud_bh = response.getBud_bh();
                    if (!CheckUtil.IsEmpty(response.getBud_name())) {
                        tv_basics_info_collect_piping_measuring_point_name.setText(response.getBud_name());
                    }
                    List<CollFirstInfoGetBean.itemList> itemLists = response.getItemList();
                    if (!CheckUtil.IsEmpty(itemLists)) {
                        for (CollFirstInfoGetBean.itemList item : itemLists) {
                            if (!CheckUtil.IsEmpty(item.getItem_type()) && !CheckUtil.IsEmpty(item.getMemo())) {
                                // Only item type "0" is read, which is the design-flow item that
                                // saveData writes with the same type.
                                switch (item.getItem_type()) {
                                    case "0":
                                        // 设计流量
                                        tv_basics_info_collect_piping_measuring_point_flow.setText(item.getMemo());
                                        break;
                                }
                            }
                        }
                    }

                    // Entries whose memo is empty are removed; the history button shows only when
                    // at least one picture is left, and stays as it was when the server sends no
                    // list.
                    itemPicList = response.getItemPicList();
                    if (!CheckUtil.IsEmpty(itemPicList)) {
                        // 遍历过滤掉无用数据
                        Iterator<CollFirstInfoGetBean.itemPicList> iter = itemPicList.iterator();
                        while (iter.hasNext()) {
                            CollFirstInfoGetBean.itemPicList data = iter.next();
                            if (CheckUtil.IsEmpty(data.getMemo())) {
                                iter.remove();
                            }
                        }
                        if (!CheckUtil.IsEmpty(itemPicList)) {
                            usericon_pw_history_pic.setVisibility(View.VISIBLE);
                        } else {
                            usericon_pw_history_pic.setVisibility(View.GONE);
                        }
                    }
                    // is_update equal to 1 locks the name, flow and camera icon and hides the save
                    // button; any other value enables saving.
                    if (response.getIs_update() == 1) {
                        // 不允许修改
                        tv_basics_info_collect_piping_measuring_point_name.setEnabled(false);
                        tv_basics_info_collect_piping_measuring_point_flow.setEnabled(false);
                        title_basics_info_collect_piping_measuring_point.setRightEnableFalse();
                        title_basics_info_collect_piping_measuring_point.setRightText("");
                        im_basics_info_collect_piping_measuring_point_camera.setEnabled(false);
                    } else {
                        // 允许修改
                        title_basics_info_collect_piping_measuring_point.setRightEnableTrue();
                        title_basics_info_collect_piping_measuring_point.setRightText("保存");
                    }
                    // Photo parts sent with the previous save are discarded so the next save
                    // starts with no pending photos.
                    multipartBody = new okhttp3.MultipartBody.Builder().setType(MultipartBody.FORM);
                    break;
                }
                // Save succeeded: after the toast a flag is set on the Application to reload the
                // main web view, and the record is fetched again so the screen reflects the stored
                // data.
                case 11:
                    MToastUtils.showToast(BasicsInfoCollectPipingMeasuringPointActivity.this, responseVO.getMsg());
                    Application.getInstance().setMainWebViewReload(true);
                    getData();
                    break;
                // Code -2 passes the server message to Application.loseActivity.
                case -2:
                    Application.loseActivity(responseVO.getMsg());
                    break;
                // Set by getData and saveData when the exception is a SocketTimeoutException.
                case -3:
                    MToastUtils.showToast(BasicsInfoCollectPipingMeasuringPointActivity.this, "请求超时");
                    break;
                // Set for other request failures and for replies that cannot be parsed.
                case 404:
                    MToastUtils.showToast(BasicsInfoCollectPipingMeasuringPointActivity.this, "未知错误");
                    break;
                // Other codes, such as 0 or -1, show the server's message from responseVO.
                default:
                    MToastUtils.showToast(BasicsInfoCollectPipingMeasuringPointActivity.this, responseVO.getMsg());
                    break;
            }
        }
    };

    // 获取数据
    public void getData() {
        // Fetches the stored record on a new thread with the old OkHttp client, posting {"bud_bh":
        // ...} as JSON with the tn header, and reports the outcome to mHandler as a message code.
        if (!CheckUtil.IsEmpty(this) && !isFinishing()) {
            // 网络异常
            if (!NetStatusUtil.isNetValid(this)) {
                MToastUtils.showToast(this, "当前网络不可用");
            }
            if (!mpDialog.isShowing()) {
                mpDialog.show();
            }
            // The blocking execute call below must stay off the UI thread, so the request runs in
            // its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();
                        Map<String, Object> params = new HashMap<>();
                        params.put("bud_bh", bud_bh);
                        OkHttpClient client = new OkHttpClient();
                        // Only the connect timeout is set to 20 seconds; a timeout surfaces as
                        // SocketTimeoutException and becomes code -3.
                        client.setConnectTimeout(20L, TimeUnit.SECONDS);
                        com.squareup.okhttp.RequestBody body = com.squareup.okhttp.RequestBody.create(UrlUtil.JSON, gson.toJson(params));
                        Request request = new Request.Builder()
                                .url("https://www.water-service.example:8087/waterService/rest/manage/infoAcqu/getGate")
                                .addHeader("tn", tn)
                                .post(body)
                                .build();
                        com.squareup.okhttp.Response response = client.newCall(request).execute();
                        String result = response.body()
                                .string();
                        // 使用自己的类似于javabean解析
                        responseVO = gson.fromJson(result, CollectBudrelResponseVO.class);
                        // A null result from fromJson makes getCode throw, which the catch below
                        // turns into code 404.
                        int responseCode = responseVO.getCode();
                        mpDialog.dismiss();
                        Message message = new Message();
                        // Every branch passes the server code through unchanged, so 1 reaches
                        // mHandler case 1 and any other code reaches the matching case or the
                        // default.
                        switch (responseCode) {
                            case 1:
                                message.what = 1;
                                break;
                            case 0:
                                message.what = 0;
                                break;
                            case -1:
                                message.what = -1;
                                break;
                            case -2:
                                message.what = -2;
                                break;
                            default:
                                message.what = responseCode;
                                break;
                        }
                        mHandler.sendMessage(message);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // The dialog is dismissed here as well because the handler may never run
                        // if the screen is finishing.
                        if (!CheckUtil.IsEmpty(mpDialog)) {
                            mpDialog.dismiss();
                        }
                        Message message = new Message();
                        message.what = 404;
                        // A timeout is reported as -3 so mHandler can show the timeout toast;
                        // every other exception reports 404.
                        if (e1 instanceof SocketTimeoutException) {
                            message.what = -3;
                        }
                        mHandler.sendMessage(message);
                    }
                }
            }).start();
        }
    }

    // 保存数据
    public void saveData() {
        // Builds a multipart POST with an optional set of photo parts plus one "JSON" field
        // holding the point data, and sends it through OkHttp's async queue. A blank name stops
        // the save with a toast before the dialog is shown.
        if (!CheckUtil.IsEmpty(this) && !isFinishing()) {
            // 网络异常
            if (!NetStatusUtil.isNetValid(this)) {
                MToastUtils.showToast(this, "当前网络不可用");
            }
            // 判空
            if (CheckUtil.IsEmpty(tv_basics_info_collect_piping_measuring_point_name.getText().toString())) {
                MToastUtils.showToast(this, "请先输入名称");
                return;
            }
            if (!mpDialog.isShowing()) {
                mpDialog.show();
            }
            // The map keys are the field names sent inside the JSON part; bud_bh is whatever the
            // last load returned.
            Map<String, Object> params = new HashMap<>();
            params.put("bud_bh", bud_bh);
            params.put("father_bud_bh", father_bud_bh);
            params.put("bud_type", bud_type);
            params.put("pj_bh", pj_bh);
            params.put("bud_name", tv_basics_info_collect_piping_measuring_point_name.getText().toString());
            params.put("nodeList", nodeLists);
            // The first item is always the design flow with type "0"; its memo is set only when
            // the field has text, so a blank flow is sent without a memo.
            List<CollFirstInfoGetBean.itemList> itemLists = new ArrayList<>();
            CollFirstInfoGetBean.itemList itemList = new CollFirstInfoGetBean.itemList();
            itemList.setItem_type("0");
            itemList.setItem_name("设计流量");
            if (!CheckUtil.IsEmpty(tv_basics_info_collect_piping_measuring_point_flow.getText().toString())) {
                itemList.setMemo(tv_basics_info_collect_piping_measuring_point_flow.getText().toString());
            }
            itemLists.add(itemList);
            // Each stored history picture is echoed back as an item with its name, type and memo,
            // so the upload carries the existing picture entries alongside the new ones.
            if (!CheckUtil.IsEmpty(itemPicList)) {
                for (CollFirstInfoGetBean.itemPicList itemPic : itemPicList) {
                    CollFirstInfoGetBean.itemList itemList1 = new CollFirstInfoGetBean.itemList();
                    itemList1.setItem_name(itemPic.getItem_name());
                    itemList1.setItem_type(itemPic.getItem_type());
                    itemList1.setMemo(itemPic.getMemo());
                    itemLists.add(itemList1);
                }
            }
            params.put("itemList", itemLists);
            Gson gson = new Gson();
            // A fresh builder per call keeps parts from earlier saves out of this request.
            requestBody = new okhttp3.MultipartBody.Builder().setType(MultipartBody.FORM);
            // 有照片时把图片一并加入请求
            if (type == 2) {
                // Building copies out the pending photo parts without clearing multipartBody; that
                // builder is only reset after the next successful load.
                MultipartBody build = multipartBody.build();
                if (build != null
                        && build.parts() != null
                        && build.parts().size() > 0) {
                    // 那么把原来的信息全都加进去
                    for (MultipartBody.Part part : build.parts()) {
                        requestBody.addPart(part);
                    }
                }
            }
            // The JSON part is added last, after any photo parts; e.g. two gallery pictures give
            // three parts in total: two "files" and one "JSON".
            requestBody.addFormDataPart("JSON", gson.toJson(params));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A default okhttp3 client with its standard timeouts; failures arrive in
                    // onFailure on OkHttp's own thread.
                    okhttp3.OkHttpClient okHttpClient = new okhttp3.OkHttpClient.Builder()
                            .build();
                    okhttp3.Request request = new okhttp3.Request.Builder().addHeader("tn", tn)
                            .url("https://www.water-service.example:8087/waterService/rest/manage/infoAcqu/saveTheConduitMoniStation")
                            .post(requestBody.build())
                            .build();
                    // enqueue returns at once, and both callbacks run on an OkHttp background
                    // thread, so they only post messages to mHandler.
                    okHttpClient.newCall(request)
                            .enqueue(new okhttp3.Callback() {

                                // Connection or I/O failure: a timeout becomes -3 and anything
                                // else 404, matching the codes used by getData.
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Message message = new Message();
                                    // 请求失败
                                    message.what = 404;
                                    if (e instanceof SocketTimeoutException) {
                                        message.what = -3;
                                    }
                                    mHandler.sendMessage(message);
                                }

                                @Override
                                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                                    String result = response.body()
                                            .string();
                                    // 使用自己的类似于javabean解析
                                    int responseCode;
                                    // A reply that is not valid JSON, or that parses to null,
                                    // throws a RuntimeException here and is reported as 404
                                    // instead of crashing the callback thread.
                                    try {
                                        responseVO = gson.fromJson(result, CollectBudrelResponseVO.class);
                                        responseCode = responseVO.getCode();
                                    } catch (RuntimeException e) {
                                        Message errorMessage = new Message();
                                        errorMessage.what = 404;
                                        mHandler.sendMessage(errorMessage);
                                        return;
                                    }
                                    Message message = new Message();
                                    message.what = responseCode;
                                    // 保存成功后重新加载数据
                                    if (responseCode == 1) {
                                        // Success is remapped from 1 to 11 so mHandler treats it
                                        // as a finished save and reloads, rather than as load
                                        // data.
                                        message.what = 11;
                                    }
                                    //获取bundle
                                    Bundle bundle = new Bundle();
                                    //赋值
                                    bundle.putString("msg", responseVO.getMsg());
                                    // The message text also travels in the bundle, while mHandler
                                    // reads it from responseVO.
                                    message.setData(bundle);
                                    mHandler.sendMessage(message);
                                }
                            });
                }
            }).start();

        }
    }

}
