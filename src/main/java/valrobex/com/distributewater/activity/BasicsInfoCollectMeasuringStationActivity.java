/*
 * Collects one monitoring-station record. It reads a station number and the first captured
 * coordinate from the launch extras, loads any existing record from the server, lets the user edit
 * the name and range and attach photos, then posts everything as a multipart form. Network work
 * runs off the main thread and reports back only through mHandler messages with codes -2, 0, 100,
 * 101 and 102; the handler updates views, shows toasts and closes the screen. Each camera or
 * gallery photo is compressed, appended to multipartBody, sets type to 2 and reopens the save
 * confirmation, so the attachments go out with the next submission. A record the server marks as
 * locked disables editing and hides saving and the new-photo options.
 */
package valrobex.com.distributewater.activity;

import android.Manifest;
import android.app.ActionBar;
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
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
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
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.CollFirstInfoBean;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;
import valrobex.com.distributewater.bean.MeasuringStationRequestVO;
import valrobex.com.distributewater.bean.MeasuringStationVO;
import valrobex.com.distributewater.fragment.MainMapFragment;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.Utils;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基本信息采集-监测点
 */

public class BasicsInfoCollectMeasuringStationActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Request code for the gallery picker result, handled in onActivityResult.
     */
    private final static int REQUEST_LIST_CODE = 0;
    /**
     * Shared by two flows: it is the request code for the storage permission and also for the
     * camera capture activity. The separate permission and activity-result callbacks keep them
     * apart.
     */
    private final static int REQUEST_CAMERA_CODE = 1;
    //权限申请
    private final static int PHOTO_REQUEST_TAKEPHOTO = 2;
    /**
     * Wildcard image type used as the content type of every attached file part, whatever format
     * the compressed file has.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");

    /**
     * Count of photos already stored on the server, used to cap picker selection at 5 minus this
     * count; with 2 stored photos the picker allows 3.
     */
    private int imageListSize;
    /**
     * Paths returned by the gallery picker in the latest result.
     */
    private List<String> imageList;
    /**
     * Server photo entries with a non-empty memo, filled by the 102 handler case. While null,
     * "browse history" only shows a "no photos" toast and the picker uses a cap of 5.
     */
    private List<CollFirstInfoGetBean.itemPicList> itemPicList;
    /**
     * Camera output target. It is written into and read back from the saved instance state, so the
     * path survives if the activity is recreated while the camera app is in front.
     */
    private File file;

    private TitleActivity titleActivity;
    private TextView tv_m_s_save;
    private TextView tv_m_s_bud_bh, tv_m_s_coor_x, tv_m_s_coor_y;
    private EditText tv_m_s_name, tv_m_s_range;
    private ImageView iv_m_s_cam;

    private View contentView;
    private TextView takePhotoFromCamera;      //拍照
    private TextView getPhotoFromCameraList;   //从照片选
    private TextView usericon_pw_history_pic;  //浏览历史照片
    private TextView takePhotoCancel;          //取消

    private ProgressDialog mpDialog;

    /**
     * Station number: taken from the extras (empty if absent), replaced by the server value after
     * loading, and sent on save so the same record is addressed.
     */
    private String bud_bh;
    /**
     * Coordinates of the first node, kept as strings for display and parsed back to Double when
     * building the save request.
     */
    private String coor_x;
    private String coor_y;

    /**
     * Read by the upload thread: 1 sends only the form JSON, 2 also copies the accumulated photo
     * parts into the request.
     */
    private int type = 1; //1提交数据  2提交附件

    private PopupWindow popupWindow;
    /**
     * Accumulates photo parts across several picks and captures. It is rebuilt only when trimming
     * to five parts, and each upload copies its parts rather than consuming it.
     */
    private MultipartBody.Builder multipartBody;
    /**
     * Fresh builder created on each upload thread; it holds the copied photo parts followed by the
     * JSON field.
     */
    private MultipartBody.Builder requestBody;
    /**
     * Becomes false after the first photo part is added. Until then the trimming steps in
     * onActivityResult skip building multipartBody.
     */
    private boolean isEmptyBody = true;

    /**
     * Coordinates passed in by the caller. The list must be non-empty, and only element 0 is read,
     * both for display and for updating the map after a save.
     */
    private List<CollFirstInfoGetBean.nodeList> nodeLists;

    /**
     * Last parsed server reply. The network callbacks write it and the 102 handler case reads its
     * response list, so a later request overwrites what the handler sees.
     */
    private MeasuringStationVO measuringStationVO;

    /**
     * Tip row, shown only when the loaded record is locked against changes.
     */
    private LinearLayout ll_is_update_tip;
    //监测点参数是否可修改（true 可以，false 不可以）
    private boolean isUpdateState = true;


    /**
     * Reads the launch extras and prepares the progress dialog. Without nodes it toasts, finishes
     * and returns early, so multipartBody and mpDialog stay unset on that path.
     */
    @Override
    public void initParms(Bundle parms) {
        bud_bh = parms.getString("bud_bh");
        if (CheckUtil.IsEmpty(bud_bh)) {
            bud_bh = "";
        }

        // Unchecked cast: the extras must hold a serializable list of nodes under this key.
        nodeLists = (List<CollFirstInfoGetBean.nodeList>) getIntent().getExtras().getSerializable("nodeLists");

        if (CheckUtil.IsEmpty(nodeLists)) {
            MToastUtils.showToast(this, "请先采集经纬度信息");
            finish();
            return;
        }
        // Only the first node supplies the coordinates shown and sent.
        CollFirstInfoGetBean.nodeList nodeList = nodeLists.get(0);
        coor_x = String.valueOf(nodeList.getCoor_x());
        coor_y = String.valueOf(nodeList.getCoor_y());

        // Created once here so that photo parts from separate picks and captures pile up in one
        // builder.
        multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在连接");
        // Not cancellable, so the user cannot dismiss it while a request runs. It is closed at the
        // end of handleMessage.
        mpDialog.setCancelable(false);
        mpDialog.setIndeterminate(false);
        mpDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_basics_info_collect_measuring_point;
    }

    @Override
    public View bindView() {
        return null;
    }

    /**
     * Order matters: views are found before listeners are attached, and the data load starts last.
     * The load uses the mpDialog created in initParms.
     */
    @Override
    public void initView(View view) {
        findView();
        setListening();
        getData();
    }

    @Override
    public void setListener() {

    }

    void findView() {
        titleActivity = $(R.id.title_basics_info_collect_irrigated);
        tv_m_s_save = $(R.id.right);
        tv_m_s_bud_bh = $(R.id.tv_basics_info_collect_irrigated_ids);
        tv_m_s_coor_x = $(R.id.tv_basics_info_collect_irrigated_E);
        tv_m_s_coor_y = $(R.id.tv_basics_info_collect_irrigated_N);
        tv_m_s_name = $(R.id.tv_m_s_name);
        tv_m_s_range = $(R.id.tv_m_s_range);
        iv_m_s_cam = $(R.id.iv_m_s_cam);

        // The popup layout is inflated once. Every PopupWindow built by showTakePhotoPopwindow
        // reuses this view and its four option labels.
        contentView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_usericon, null);
        takePhotoFromCamera = (TextView) contentView.findViewById(R.id.usericon_pw_photograph);    //拍照
        getPhotoFromCameraList = (TextView) contentView.findViewById(R.id.usericon_pw_photo); //从照片选
        usericon_pw_history_pic = (TextView) contentView.findViewById(R.id.usericon_pw_history_pic); //浏览历史照片
        takePhotoCancel = (TextView) contentView.findViewById(R.id.usericon_pw_exit);    //取消

        ll_is_update_tip = $(R.id.ll_is_update_tip);
    }

    void setListening() {
        // Clicks go to onClick through this; widgetClick is empty.
        tv_m_s_save.setOnClickListener(this);
        tv_m_s_name.setOnTouchListener(this);
        tv_m_s_range.setOnTouchListener(this);
        iv_m_s_cam.setOnClickListener(this);
        takePhotoFromCamera.setOnClickListener(this);
        getPhotoFromCameraList.setOnClickListener(this);
        usericon_pw_history_pic.setOnClickListener(this);
        takePhotoCancel.setOnClickListener(this);
        // Strips a leading zero once the second character is typed, unless that character is a
        // decimal point: "05" becomes "5" with the cursor moved to the end, while "0." is kept.
        // The rewrite produces one character, so the second afterTextChanged call does not match
        // again. Longer text such as a pasted "005" is not checked.
        tv_m_s_range.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 2) {
                    final String str = editable.toString();
                    if (str.startsWith("0") && !str.substring(1).startsWith(".")) {
                        String str0 = str.substring(1);
                        tv_m_s_range.setText(str0);
                        tv_m_s_range.setSelection(str0.length());
                    }
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        titleActivity.setTitle("监测点信息采集");
        titleActivity.setRightText("保存");

        tv_m_s_coor_x.setText("E: " + coor_x);
        tv_m_s_coor_y.setText("N: " + coor_y);
        tv_m_s_bud_bh.setText(bud_bh);
    }

    /**
     * Shows the cursor in the touched field and returns false, so normal focus and keyboard
     * handling still run.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.tv_m_s_name:
                tv_m_s_name.setCursorVisible(true);
                break;
            case R.id.tv_m_s_range:
                tv_m_s_range.setCursorVisible(true);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * On every finger-down, hides the keyboard when the touch lands outside the focused EditText.
     * The event is always passed on afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Compares the field's window position with the touch point using strict bounds, so a
        // touch exactly on an edge counts as outside. A focused view that is not an EditText never
        // triggers hiding.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            boolean isInEt = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
            return !isInEt;
        }
        return false;
    }

    // 隐藏键盘
    private void hideKeyboard(IBinder token) {
        // Hides the cursors of both fields along with the keyboard; onTouch turns a cursor back
        // on.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            tv_m_s_name.setCursorVisible(false);
            tv_m_s_range.setCursorVisible(false);
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Handles the save button, the photo button and the four popup options. The photo popup opens
     * only after a trimmed, non-empty name has been entered.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:   //保存
                type = 1;
                saveData();
                break;
            case R.id.iv_m_s_cam:  //点击拍照
                if (CheckUtil.IsEmpty(tv_m_s_name.getText().toString().trim())) {
                    MToastUtils.showToast(this, "请录入名称后再次尝试此操作！");
                    return;
                }
                showTakePhotoPopwindow();
                break;
            case R.id.usericon_pw_photograph: //拍照
                popupWindow.dismiss();
                applyWritePermission();
                break;
            case R.id.usericon_pw_photo: //从照片选

                popupWindow.dismiss();

                if (CheckUtil.IsEmpty(itemPicList)) {
                    imageListSize = 0;
                } else {
                    imageListSize = itemPicList.size();
                }
                // The selection cap subtracts photos already stored on the server, so 3 stored
                // photos allow 2 more. The picker result comes back under REQUEST_LIST_CODE.
                ISListConfig config = new ISListConfig.Builder()
                        //设置是否多选
                        .multiSelect(true)
                        // 是否记住上次选中记录
                        .rememberSelected(false)
                        // 状态栏背景色
                        .statusBarColor(getResources().getColor(R.color.backgroundcolor))
                        // 标题栏背景色
                        .titleBgColor(getResources().getColor(R.color.backgroundcolor))
                        // 不显示拍照入口
                        .needCamera(false)
                        // 最大选择图片数量
                        .maxNum(5 - imageListSize)
                        .build();
                // 跳转到图片选择器
                ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE);
                break;
            case R.id.usericon_pw_history_pic: //浏览历史照片

                if (CheckUtil.IsEmpty(itemPicList)) {
                    MToastUtils.showToast(this, "无照片信息");
                    popupWindow.dismiss();
                    return;
                }

                // Hands the filtered server photo list to ImageActivity for viewing.
                Intent intent = new Intent(this, ImageActivity.class);
                Bundle build = new Bundle();
                build.putSerializable("itemPicList", (Serializable) itemPicList);
                intent.putExtras(build);
                startActivity(intent);

                popupWindow.dismiss();
                break;
            case R.id.usericon_pw_exit:  //取消
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Builds a new popup around the shared contentView each time. The background drawable together
     * with outside-touchable lets a tap outside close it. The popup options can only be clicked
     * while it is shown, so popupWindow is set before their handlers run.
     */
    public void showTakePhotoPopwindow() {
        popupWindow = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimHorizontal);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    //校验权限
    public void applyWritePermission() {
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        //查看权限是否已使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
                popupWindow.dismiss();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    //调用方法
                    useCamera();
                }
            } else {
                //申请存储权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_CODE);
            }
        } else {
            //调用方法
            useCamera();
        }
    }

    //申请权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. In the combined request that is the camera
        // permission, because it is listed first.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {//相机权限申请成功
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //调用方法
                useCamera();
            } else {
                Toast.makeText(this, "需要拍照权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CAMERA_CODE) {//存储权限申请成功
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    //调用方法
                    useCamera();
                }
            } else {
                Toast.makeText(this, "需要存储权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Keeps the camera target path across recreation so the capture result can still find the
     * file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("camera_file", file.getPath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("camera_file");
        if (path != null) {
            file = new File(path);
        }
    }

    /**
     * Creates a timestamped jpg path under the external storage root, makes its folder, passes the
     * FileProvider uri as the capture output with read permission, and waits for the result under
     * REQUEST_CAMERA_CODE.
     */
    private void useCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/valrobex/" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();

        Uri uri = FileProvider.getUriForFile(this, "valrobex.com.distributewater.fielprovider", file);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    //数据获取
    void getData() {
        if (isFinishing()) {
            return;
        }

        if (!NetStatusUtil.isNetValid(this)) {
            MToastUtils.showToast(this, "当前网络不可用！");
            return;
        }

        if (!mpDialog.isShowing()) {
            mpDialog.show();
        }

        new Thread() {
            public void run() {
                CollFirstInfoBean collFirstInfoBean = new CollFirstInfoBean();
                collFirstInfoBean.setBud_bh(bud_bh);
                collFirstInfoBean.setBud_type("12");    //12 监测点

                Gson gson = new Gson();  //将要传入的数据转换成json
                String json = gson.toJson(collFirstInfoBean);

                // Reply mapping: code 1 becomes message 102, -2 becomes -2, and any other code
                // becomes 100, which closes the screen after the toast.
                OkHttpUtils
                        .postString()
                        .url("https://water-service.example:8087/waterService/rest/manage/infoAcqu/getGate")
                        .content(json)
                        .mediaType(LoginActivity.JSON)
                        .addHeader("tn", tn)
                        .build()
                        .readTimeOut(20000)
                        .writeTimeOut(20000)
                        .connTimeOut(20000)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Message message = new Message();
                                message.what = 100;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", "服务器异常");
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(String response) {
                                Gson gson = new Gson();
                                // 请求http服务器 得到对象
                                try {
                                    measuringStationVO = gson.fromJson(response, MeasuringStationVO.class);
                                } catch (JsonSyntaxException e) {
                                    measuringStationVO = null;
                                }
                                if (measuringStationVO == null) {
                                    // An unparseable or empty reply reuses the error path, so it
                                    // also ends in message 100 with the server-error text.
                                    onError(null, null);
                                    return;
                                }
                                int code = measuringStationVO.getCode();
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", measuringStationVO.getMsg());
                                message.setData(bundle);
                                switch (code) {
                                    case -2:
                                        message.what = -2;
                                        break;
                                    case 1://请求成功
                                        message.what = 102;
                                        break;
                                    default:
                                        message.what = 100;
                                        break;
                                }
                                mHandler.sendMessage(message);
                            }
                        });
            }
        }.start();
    }

    //数据保存
    void saveData() {
        if (CheckUtil.IsEmpty(tv_m_s_name.getText().toString())) {
            MToastUtils.showToast(this, "名称不可为空");
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("您正在执行数据提交操作，请您仔细审查数据是否可靠，部分数据一经提交将无法修改！");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                upImage();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Builds the save request on the main thread from the current fields before starting the
     * upload thread. The project number and token come from inherited fields.
     */
    void upImage() {
        if (!NetStatusUtil.isNetValid(this)) {
            MToastUtils.showToast(this, "当前网络不可用！");
            return;
        }

        if (isFinishing()) {
            return;
        }

        if (!mpDialog.isShowing()) {
            mpDialog.show();
        }

        MeasuringStationRequestVO measuringStationRequestVO = new MeasuringStationRequestVO();
        measuringStationRequestVO.setBud_bh(bud_bh);
        measuringStationRequestVO.setBud_type("12");
        measuringStationRequestVO.setBud_name(tv_m_s_name.getText().toString());
        measuringStationRequestVO.setPj_bh(pj_bh);

        List<CollFirstInfoGetBean.itemList> itemLists = new ArrayList<>();
        CollFirstInfoGetBean.itemList itemList = new CollFirstInfoGetBean.itemList();
        // The range text travels as the memo of a single item with type "0". The loader reads it
        // back from the first item.
        itemList.setMemo(tv_m_s_range.getText().toString());
        itemList.setItem_type("0");
        itemList.setItem_name("检测范围");
        itemLists.add(itemList);
        measuringStationRequestVO.setItemList(itemLists);

        List<MeasuringStationRequestVO.NodeVO> nodeListsVO = new ArrayList<>();
        MeasuringStationRequestVO.NodeVO nodeVO = new MeasuringStationRequestVO.NodeVO();
        // A single node numbered 1 carries the first captured coordinate.
        nodeVO.setNumber(1);
        // Parses the strings that were built from doubles in initParms; a malformed value would
        // throw here on the main thread.
        nodeVO.setCoor_x(Double.valueOf(coor_x));
        nodeVO.setCoor_y(Double.valueOf(coor_y));
        nodeListsVO.add(nodeVO);
        measuringStationRequestVO.setNodeList(nodeListsVO);

        new Thread() {
            @Override
            public void run() {
                requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

                // For photo uploads the parts are copied into the fresh builder, leaving
                // multipartBody reusable. The JSON field is then appended after the photos.
                if (type == 2) {
                    MultipartBody build = multipartBody.build();
                    if (build != null && build.parts() != null && build.parts().size() > 0) {
                        for (MultipartBody.Part part : build.parts()) {
                            requestBody.addPart(part);
                        }
                    }
                }

                Gson gson = new Gson();  //将要传入的数据转换成json
                String json = gson.toJson(measuringStationRequestVO);
                requestBody.addFormDataPart("JSON", json);
                OkHttpClient okHttpClient = new OkHttpClient();
                // A new client is created for every upload, and the token goes in the "tn" header.
                okhttp3.Request request = new okhttp3.Request.Builder().addHeader("tn", tn).url("https://water-service.example:8087/waterService/rest/manage/infoAcqu/saveMonitStation").post(requestBody.build()).build();
                Call call = okHttpClient.newCall(request);
                // Callbacks run on a background thread, so results are passed back only as handler
                // messages. Code 1 becomes 101, -2 becomes -2, and everything else becomes 0,
                // which keeps the screen open for a retry.
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        Message message = new Message();
                        message.what = 0;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "服务器错误");
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) throws IOException {
                        Gson gson = new Gson();
                        // 请求http服务器 得到对象
                        try {
                            // Reads the whole reply body as a string before parsing it.
                            measuringStationVO = gson.fromJson(response.body().string(), MeasuringStationVO.class);
                        } catch (JsonSyntaxException e) {
                            measuringStationVO = null;
                        }
                        if (measuringStationVO == null) {
                            // An unparseable reply is routed through onFailure, giving message 0
                            // with the server-error text.
                            onFailure(call, null);
                            return;
                        }
                        int code = measuringStationVO.getCode();
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", measuringStationVO.getMsg());
                        message.setData(bundle);
                        switch (code) {
                            case -2:
                                message.what = -2;
                                break;
                            case 1://请求成功
                                message.what = 101;
                                break;
                            default:
                                message.what = 0;
                                break;
                        }
                        mHandler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views. Messages that arrive after the screen starts finishing are dropped
     * before the dialog is dismissed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            Bundle b = msg.getData();
            String surveyMesege = b.getString("msg");
            switch (msg.what) {
                // Session expired: shows the server message and passes it to
                // Application.loseActivity.
                case -2:///登陆失效
                    MToastUtils.showToast(BasicsInfoCollectMeasuringStationActivity.this, surveyMesege);
                    Application.loseActivity(surveyMesege);
                    break;
                case -1:
                // Save failure: shows a toast only and keeps the screen open.
                case 0:
                    MToastUtils.showToast(BasicsInfoCollectMeasuringStationActivity.this, surveyMesege);
                    break;
                case 100:
                    // Load failure: shows a toast and closes the screen.
                    MToastUtils.showToast(BasicsInfoCollectMeasuringStationActivity.this, surveyMesege);
                    finish();
                    break;
                case 101:
                    // Save success: asks the main web view to reload and moves the map's selected
                    // point to the first node's coordinates before closing.
                    MToastUtils.showToast(BasicsInfoCollectMeasuringStationActivity.this, "保存成功");
                    Application.getInstance().setMainWebViewReload(true);
                    MainMapFragment.optionBudrel.setLongitude(nodeLists.get(0).getCoor_x());
                    MainMapFragment.optionBudrel.setLatitude(nodeLists.get(0).getCoor_y());
                    finish();
                    break;
                case 102:
                    // Load success: fills the form from the first response entry. An empty list is
                    // treated as a server error and returns before the dialog dismissal below.
                    List<MeasuringStationVO.Response> responses = measuringStationVO.getResponse();

                    if (CheckUtil.IsEmpty(responses)) {
                        MToastUtils.showToast(BasicsInfoCollectMeasuringStationActivity.this, "服务器错误");
                        finish();
                        return;
                    }

                    //取第一条
                    MeasuringStationVO.Response response = responses.get(0);

                    //名称
                    if (!CheckUtil.IsEmpty(response.getBud_name())) {
                        tv_m_s_name.setText(response.getBud_name());

                    }
                    //编号
                    if (!CheckUtil.IsEmpty(response.getBud_bh())) {
                        tv_m_s_bud_bh.setText(response.getBud_bh());
                        // Adopts the server's number so a later save updates this same record.
                        bud_bh = response.getBud_bh();
                    }
                    //检测范围
                    List<CollFirstInfoGetBean.itemList> itemLists = response.getItemList();

                    // Only the first item's memo fills the range, matching the single item written
                    // by upImage.
                    if (!CheckUtil.IsEmpty(itemLists) && !CheckUtil.IsEmpty(itemLists.get(0).getMemo())) {
                        tv_m_s_range.setText(itemLists.get(0).getMemo());
                    }

                    //获得监测点的照片信息
                    List<CollFirstInfoGetBean.itemPicList> picItemPicList = response.getItemPicList();
                    // Drops entries whose memo is empty, because the memo holds the photo address.
                    // If the reply has no photo list, itemPicList keeps its previous value.
                    if (!CheckUtil.IsEmpty(picItemPicList)) {
                        //去掉没有地址的照片
                        Iterator<CollFirstInfoGetBean.itemPicList> iterator = picItemPicList.iterator();
                        while (iterator.hasNext()) {
                            CollFirstInfoGetBean.itemPicList bean = iterator.next();
                            if (CheckUtil.IsEmpty(bean.getMemo())) {
                                iterator.remove();
                            }
                        }

                        itemPicList = picItemPicList;
                    }
                    // Photo history becomes available after any successful load; an empty list is
                    // handled by the click handler.
                    usericon_pw_history_pic.setVisibility(View.VISIBLE);     //浏览历史照片


                    // 1-不允许更改 其他-允许更改
                    if (response.getIs_update() == 1){
                        //不可以更改数据
                        tv_m_s_name.setEnabled(false);
                        tv_m_s_range.setEnabled(false);

                        isUpdateState = false;
                        // A lock flag of 1 disables both fields, shows the tip, and hides saving
                        // and the two new-photo options. Browsing history stays available.
                        ll_is_update_tip.setVisibility(View.VISIBLE);
                        tv_m_s_save.setVisibility(View.GONE);
                        takePhotoFromCamera.setVisibility(View.GONE);     //拍照
                        getPhotoFromCameraList.setVisibility(View.GONE);  //从照片选
                    }

                    break;
                default:
                    break;
            }
            // Closes the progress dialog after each handled message, including the cases that also
            // finish the screen.
            if (!CheckUtil.IsEmpty(mpDialog) && mpDialog.isShowing()) {
                mpDialog.dismiss();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks and captures are ignored, leaving multipartBody unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_LIST_CODE:
                if (CheckUtil.IsEmpty(data)) {
                    return;
                }
                imageList = data.getStringArrayListExtra("result");
                if (CheckUtil.IsEmpty(imageList)) {
                    return;
                }

                // 超过5张时去掉最早的附件
                if (!isEmptyBody) {
                    // Trims the oldest parts so that the stored parts plus the new picks total
                    // five. With 3 stored parts and 4 picks, size 7 gives 2, so parts 2 onward are
                    // kept: 1 old part plus 4 new makes 5. With 2 stored parts and 3 picks, size 5
                    // gives 0 and nothing is dropped.
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    List<MultipartBody.Part> parts = multipartBody.build().parts();
                    int size = parts.size() + imageList.size();
                    if (size >= 5) {
                        size = size - 5;
                        for (int i = size; i < parts.size(); i++) {
                            builder.addPart(parts.get(i));
                        }
                        multipartBody = builder;
                    }
                }
                if (!CheckUtil.IsEmpty(imageList)) {
                    // 处理结果
                    for (int i = 0; i < imageList.size(); i++) {
                        System.out.println("从相册获取的照片路径 =================" + imageList.get(i));
                        // Each picked path is compressed through Utils.compressImage, and the
                        // compressed file is attached under the form name "files".
                        File file = new File(Utils.compressImage(imageList.get(i)));
                        multipartBody.addFormDataPart("files", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
                        isEmptyBody = false;
                    }
                    // The new photos are submitted with the data through the usual confirmation.
                    type = 2;
                    saveData();
                }
                break;
            case REQUEST_CAMERA_CODE:

                Uri uri;
                // This uri is only logged; the scan broadcast below uses a plain file uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(BasicsInfoCollectMeasuringStationActivity.this, "valrobex.com.distributewater.fielprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                } // 拍照
                System.out.println("从相机获取的照片路径 =================" + uri.toString());
                System.out.println("从相机获取的照片路径 path =================" + file.getPath());

                // A media-scan broadcast makes the captured photo appear in the gallery.
                Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intentBc.setData(Uri.fromFile(file));
                sendBroadcast(intentBc);    //这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了！

                // The compressed copy is uploaded, not the original capture.
                File compressFile = new File(Utils.compressImage(file.getPath()));
                // 已有5张时去掉最早的一张
                if (!isEmptyBody && multipartBody.build().parts().size() >= 5) {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    List<MultipartBody.Part> parts = multipartBody.build().parts();
                    for (int i = 1; i < parts.size(); i++) {
                        builder.addPart(parts.get(i));
                    }
                    multipartBody = builder;
                }


                multipartBody.addFormDataPart("files", compressFile.getName(), RequestBody.create(MEDIA_TYPE_PNG, compressFile));
                isEmptyBody = false;

                // As with gallery picks, the capture is submitted together with the form data
                // after confirmation.
                type = 2;
                saveData();

                break;
        }
    }

}
