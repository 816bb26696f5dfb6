/*
 * Shows and edits the signed-in user's profile: each time the screen resumes, init() posts to a
 * findUserInfo endpoint and fills the avatar, name, phone, organisation and manage-user rows from
 * the first element of the response list, and caches user_name and full_name in SharedPreferences.
 * Taps go through onClick, which opens other screens, opens a name dialog that ends in
 * uploadName(), or opens a bottom popup for choosing an avatar. The avatar path runs permission
 * requests, then the camera or a gallery picker, then onActivityResult, which crops and compresses
 * the image into mlistfile and hands it to upImage(). upImage() uses a raw OkHttp call whose
 * callbacks post messages to the handler, and the handler's success case re-runs init(). The other
 * requests use OkHttpUtils callbacks and also end by calling init() or showing a toast.
 */
package valrobex.com.distributewater.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.norvino.permissionlib.annotation.PermissionFail;
import com.norvino.permissionlib.annotation.PermissionSuccess;
import com.squareup.okhttp.Request;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.ManagementUnitlGetBean;
import valrobex.com.distributewater.bean.PersonBasicInfoBean;
import valrobex.com.distributewater.bean.PersonPostBean;
import valrobex.com.distributewater.bean.PersonalBasicInfoGetBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.SharedPreferencesUtil;
import valrobex.com.distributewater.util.Utils;
import valrobex.com.distributewater.view.CircleImageView;
import valrobex.com.distributewater.view.CustomUserNameDialog;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Every request sends the tn header from the tn field, which this class uses but does not declare.
 * The last fetched dep_bh, dep_role and dep_statu stay in fields so that later clicks can decide
 * which screen or toast to show.
 */
public class PersonalCenterActivity extends BaseActivity {
    /**
     * Request code that useCamera passes to startActivityForResult and that onActivityResult
     * matches to take the camera branch.
     */
    public final static int REQUEST_CAMERA_CODE = 10;
    /**
     * Request code for the ISNav image picker, matched in onActivityResult to take the gallery
     * branch.
     */
    public static final int REQUEST_LIST_CODE = 0;
    public final static String[] camera_permission = {Manifest.permission.CAMERA};
    /**
     * Request code for the combined CAMERA plus WRITE_EXTERNAL_STORAGE request;
     * onRequestPermissionsResult launches the camera only when the first result in that combined
     * request is granted.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 2;
    /**
     * Content type of the "file" part in upImage; it is the wildcard image type, not a
     * PNG-specific one.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");
    private PopupWindow popupWindow;
    private LinearLayout user_tel, info_user_name, info_units, layout_info_manage_user;
    private RelativeLayout ivHead;
    private TextView tv_info_units, tv_info_user_tel, name_show, tv_info_role, tv_info_manage_user, dep_status;
    private View contentView;
    private TextView takePhotoFromCamera, getPhotoFromCameraList, takePhotoCancel, tv_show_title_person_center;
    /**
     * Holds the image to upload. The camera and picker actions clear it first so the single added
     * file sits at index 0, which is the only element upImage sends.
     */
    private List<File> mlistfile = new ArrayList<>();
    private CircleImageView image_info_head;
    private Uri imgUri;
    /**
     * Camera output target set by useCamera and read back in onActivityResult. Its path is saved
     * in the instance state so the field still points at the photo if the activity is recreated
     * while the camera app is in front.
     */
    private File file;
    /**
     * dep_bh, dep_role and dep_statu are filled by init() and read by onClick. JsonString keeps
     * the JSON part of the last avatar upload.
     */
    private String tel, JsonString, msg, dep_bh, dep_role, dep_statu;
    private Button img_backout;
    private TitleActivity personal_title;
    /**
     * tag is set to 1 when the camera option is chosen. pop_is_show is 1 after onClick builds the
     * avatar popup and goes back to 0 when a popup button is tapped.
     */
    private int tag = 0, pop_is_show = 0;
    private XProgressDialog progressDialog;
    private EditText name;
    /**
     * Created on the main thread during construction, so its messages are handled there; upImage's
     * OkHttp callbacks run on a background thread and touch no views directly, posting here
     * instead. Message 500 is sent on server code 1, 501 on code 0 or a network failure, and 502
     * on code -2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    progressDialog.dismiss();
                    // After a successful avatar upload the profile is fetched again so the new
                    // photo is loaded from the server.
                    init();
                    break;
                case 501:
                    progressDialog.dismiss();
                    String ex = msg.getData().getString("msg");
                    MToastUtils.showToast(PersonalCenterActivity.this, "上传失败");
                    break;
                case 502:
                    String m = msg.getData().getString("msg");
                    MToastUtils.showToast(PersonalCenterActivity.this, m);
                    // Same handling as a -2 code in the other requests: the server message is
                    // shown and passed to Application.loseActivity.
                    Application.loseActivity(m);
                    break;

            }
            super.handleMessage(msg);
        }
    };


    /**
     * Refetches the profile every time this screen comes back to the front, including on return
     * from any screen it opened.
     */
    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    /**
     * Binds the views through the $ helper and registers this activity as the click listener for
     * the head, name, units, phone, back-out and manage-user rows. It also installs a Glide-based
     * loader in ISNav so the picker can show thumbnails.
     */
    @Override
    public void initView(View view) {

        personal_title = $(R.id.personal_title);
        personal_title.setTitle("个人信息");
        progressDialog = new XProgressDialog(this, "加载中...", 2);
        ivHead = $(R.id.layout_info_head);
        image_info_head = $(R.id.image_info_ivhead);

        user_tel = $(R.id.layout_info_user_tel);
        info_units = $(R.id.layout_info_units);
        info_user_name = $(R.id.layout_info_user_name);
        layout_info_manage_user = $(R.id.layout_info_manage_user);
        img_backout = $(R.id.img_backout);
        dep_status = $(R.id.dep_status);
        tv_show_title_person_center = $(R.id.tv_show_title_person_center);
        tv_info_manage_user = $(R.id.tv_info_manage_user);
        info_user_name.setOnClickListener(this);
        info_units.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        user_tel.setOnClickListener(this);
        tv_info_units = $(R.id.tv_info_units);
        tv_info_user_tel = $(R.id.tv_info_user_tel);
        name_show = $(R.id.tv_info_user_name);
        img_backout.setOnClickListener(this);
        layout_info_manage_user.setOnClickListener(this);

        //设置图片加载器
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
    }

    /**
     * When the network is unavailable, only a toast is shown. Otherwise the progress dialog opens
     * and an empty PersonPostBean is posted; the user is identified only by the tn header. Both
     * callbacks skip all UI work once the activity is finishing.
     */
    private void init() {
        if (NetStatusUtil.isNetValid(this)) {
            progressDialog.show();
            PersonPostBean bean = new PersonPostBean();
            String url = "https://api.water-service.example:8087/waterService/rest/manage/userManage/userInfo/findUserInfo";
            OkHttpUtils
                    .postString()
                    .url(url)
                    .content(new Gson().toJson(bean))
                    .mediaType(MineHelpActivity.JSON)
                    .addHeader("tn", tn)
                    .build().readTimeOut(20000).writeTimeOut(20000).connTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if (isFinishing()) {
                            } else {
                                progressDialog.dismiss();
                                Log.d("d", request.toString());
                                MToastUtils.showToast(PersonalCenterActivity.this, "服务器异常");
                            }

                        }

                        @Override
                        public void onResponse(String response) {
                            if (isFinishing()) {
                            } else {
                                progressDialog.dismiss();
                                // Code 1 means success. Code -2 shows the message and calls
                                // Application.loseActivity. Any other code only shows the message.
                                PersonalBasicInfoGetBean personalBasicInfoGetBean = new Gson().fromJson(response, PersonalBasicInfoGetBean.class);
                                int code = personalBasicInfoGetBean.getCode();
                                String msg = personalBasicInfoGetBean.getMsg();
                                if (code == 1) {
                                    // Only element 0 of the response list is used. An empty list
                                    // with code 1 falls to the inner else branch and shows the
                                    // server message like an error.
                                    if (!CheckUtil.IsEmpty(personalBasicInfoGetBean.getResponse())) {
                                        if (!CheckUtil.IsEmpty(personalBasicInfoGetBean.getResponse().get(0).getPhoto_path())) {
                                            // The server returns a relative photo path, which is
                                            // appended to the service host to form the full image
                                            // URL.
                                            String path = "https://api.water-service.example:8087" + personalBasicInfoGetBean.getResponse().get(0).getPhoto_path();
                                            // Disk and memory caching are both turned off, so each
                                            // refresh downloads the avatar again instead of
                                            // showing a cached copy of an image that upImage may
                                            // just have replaced.
                                            @SuppressLint({"NewApi", "LocalSuppress"}) RequestOptions options = new RequestOptions()
                                                    .placeholder(R.mipmap.icon_touxiang)
                                                    .error(R.mipmap.icon_touxiang)
                                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                    .skipMemoryCache(true);
                                            Glide
                                                    .with(PersonalCenterActivity.this)
                                                    .load(path)
                                                    .apply(options)
                                                    .into(image_info_head);
                                        }
                                        if (!CheckUtil.IsEmpty(personalBasicInfoGetBean.getResponse().get(0).getFull_name())) {
                                            name_show.setText(personalBasicInfoGetBean.getResponse().get(0).getFull_name());
                                        } else {
                                            name_show.setHint("请输入");
                                        }

                                        if (!CheckUtil.IsEmpty(personalBasicInfoGetBean.getResponse().get(0).getUser_name())) {
                                            tv_info_user_tel.setText(personalBasicInfoGetBean.getResponse().get(0).getUser_name());
                                            // tel is kept so that tapping the phone row can pass
                                            // it on to PersonUserTelActivity.
                                            tel = personalBasicInfoGetBean.getResponse().get(0).getUser_name();

                                            SharedPreferencesUtil.saveData(PersonalCenterActivity.this, "user_name", tel);
                                        } else {
                                            tv_info_user_tel.setText("暂无");
                                        }
                                        if (!CheckUtil.IsEmpty(personalBasicInfoGetBean.getResponse().get(0).getFull_name())) {
                                            SharedPreferencesUtil.saveData(PersonalCenterActivity.this, "full_name", personalBasicInfoGetBean.getResponse().get(0).getFull_name());
                                        }
                                        // dep_bh is reset to null when the field is empty, so a
                                        // value from an earlier init() is never sent by the units
                                        // click.
                                        if (!CheckUtil.IsEmpty(personalBasicInfoGetBean.getResponse().get(0).getDep_bh())) {
                                            dep_bh = personalBasicInfoGetBean.getResponse().get(0).getDep_bh();
                                        } else {
                                            dep_bh = null;
                                        }
                                        if (!CheckUtil.IsEmpty(personalBasicInfoGetBean.getResponse().get(0).getDep_name())) {
                                            tv_info_units.setText(personalBasicInfoGetBean.getResponse().get(0).getDep_name());
                                        } else {
                                            tv_info_units.setText("");
                                        }
                                        // A status of "1" hides the back-out button and the title
                                        // banner. A status of "2" shows both and labels the row
                                        // with a red "审批中". Any other non-empty value leaves
                                        // dep_statu and these views as the previous call set them.
                                        if (!CheckUtil.IsEmpty(personalBasicInfoGetBean.getResponse().get(0).getDep_status())) {
                                            if ("1".equals(personalBasicInfoGetBean.getResponse().get(0).getDep_status())) {
                                                dep_statu = "1";

                                                img_backout.setVisibility(View.GONE);
                                                dep_status.setText("组织机构");
                                                tv_show_title_person_center.setVisibility(View.GONE);
                                            } else if ("2".equals(personalBasicInfoGetBean.getResponse().get(0).getDep_status())) {
                                                dep_statu = "2";

                                                img_backout.setVisibility(View.VISIBLE);
                                                dep_status.setText(Html.fromHtml("组织机构" + "(" + "<font color='#FF0000'>" + "审批中" + "</font>" + ")"));
                                                tv_show_title_person_center.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // Roles "1" to "3" are copied into dep_role. A missing
                                        // role becomes "". Any other non-empty value leaves
                                        // dep_role unchanged.
                                        if (!CheckUtil.IsEmpty(personalBasicInfoGetBean.getResponse().get(0).getDep_role())) {
                                            if ("1".equals(personalBasicInfoGetBean.getResponse().get(0).getDep_role())) {
                                                dep_role = "1";
                                            } else if ("2".equals(personalBasicInfoGetBean.getResponse().get(0).getDep_role())) {
                                                dep_role = "2";
                                            } else if ("3".equals(personalBasicInfoGetBean.getResponse().get(0).getDep_role())) {
                                                dep_role = "3";
                                            }
                                        } else {
                                            dep_role = "";
                                        }
                                        // The manage-user row is shown only when status and role
                                        // are both present, status is "1" and dep_bh is non-empty.
                                        // If status or role is missing, the row keeps whatever
                                        // visibility it already had.
                                        if (!CheckUtil.IsEmpty(personalBasicInfoGetBean.getResponse().get(0).getDep_status()) && !CheckUtil.IsEmpty(personalBasicInfoGetBean.getResponse().get(0).getDep_role())) {
                                            if ("1".equalsIgnoreCase(dep_statu) && !CheckUtil.IsEmpty(personalBasicInfoGetBean.getResponse().get(0).getDep_bh())) {
                                                layout_info_manage_user.setVisibility(View.VISIBLE);
                                                if (!CheckUtil.IsEmpty(personalBasicInfoGetBean.getResponse().get(0).getUsers_manage())) {
                                                    tv_info_manage_user.setText(personalBasicInfoGetBean.getResponse().get(0).getUsers_manage());
                                                } else {
                                                    tv_info_manage_user.setText("--");
                                                }
                                            } else {
                                                layout_info_manage_user.setVisibility(View.GONE);
                                            }
                                        } else {
                                        }
                                    } else {
                                        if (-2 == code) {
                                            MToastUtils.showToast(PersonalCenterActivity.this, msg);
                                            Application.loseActivity(msg);
                                        } else {
                                            MToastUtils.showToast(PersonalCenterActivity.this, msg);
                                        }
                                    }

                                } else {
                                    if (-2 == code) {
                                        MToastUtils.showToast(PersonalCenterActivity.this, msg);
                                        Application.loseActivity(msg);
                                    } else {
                                        MToastUtils.showToast(PersonalCenterActivity.this, msg);
                                    }
                                }
                            }
                        }
                    });
        } else {
            // No request is made while offline. The progress dialog is never shown in this case,
            // so nothing needs dismissing.
            Toast.makeText(this, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles clicks for the profile rows and also for the three buttons inside the avatar popup,
     * because those buttons register this activity as their listener too.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_backout:
                backOut();
                break;
            case R.id.layout_info_head:
                // A new popup is built when none has been opened yet (pop_is_show 0) or the last
                // one is no longer showing. Because || short-circuits, the first tap never reaches
                // popupWindow.isShowing() while popupWindow is still null.
                if (pop_is_show == 0 || !popupWindow.isShowing()) {
                    contentView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_usericon, null);

                    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setFocusable(true);
                    // Setting a background drawable lets outside touches dismiss the popup, which
                    // PopupWindow needs on older Android versions.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    // 设置点击外部隐藏
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setTouchable(true);
                    // This later setFocusable(false) overrides the earlier true, so the popup does
                    // not take key focus.
                    popupWindow.setFocusable(false);
                    popupWindow.setAnimationStyle(R.style.AnimHorizontal);
                    // 设置显示位置
                    popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                    takePhotoFromCamera = contentView.findViewById(R.id.usericon_pw_photograph);
                    getPhotoFromCameraList = contentView.findViewById(R.id.usericon_pw_photo);
                    takePhotoCancel = contentView.findViewById(R.id.usericon_pw_exit);
                    takePhotoFromCamera.setOnClickListener(this);
                    getPhotoFromCameraList.setOnClickListener(this);
                    takePhotoCancel.setOnClickListener(this);
                    // Marks the popup as open; each popup button resets this flag to 0 before
                    // dismissing.
                    pop_is_show = 1;
                } else {
                    pop_is_show = 0;
                }
                break;
            case R.id.layout_info_manage_user:
                // Opens the manage-user screen and passes the role read by init() as the
                // "dep_role" extra.
                Intent intent = new Intent(PersonalCenterActivity.this, ManageUserInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("dep_role", dep_role);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.layout_info_units:
                // Example traces: status "1" with role "3" shows the leader toast; status "1" with
                // role "2" opens ManagementUnitsActivity with dep_bh; status "1" with an empty
                // role opens it with no extra; status "2" shows the "正在审批中" toast; an empty status
                // shows "暂无组织机构".
                if (!CheckUtil.IsEmpty(dep_statu)) {
                    if ("1".equals(dep_statu)) {
                        if (!CheckUtil.IsEmpty(dep_role)) {
                            if (dep_role.equals("3")) {
                                MToastUtils.showToast(this, "当前账号为负责人, 无法申请其他组织机构!");
                            } else {
                                Intent intent1 = new Intent(this, ManagementUnitsActivity.class);
                                intent1.putExtra("dep_bh", dep_bh);
                                startActivity(intent1);
                            }
                        } else {
                            startActivity(new Intent(this, ManagementUnitsActivity.class));
                        }
                    } else {
                        MToastUtils.showToast(this, "正在审批中, 请勿重复操作！");
                    }
                } else {
                    MToastUtils.showToast(this, "暂无组织机构");
                }

                break;
            case R.id.layout_info_user_name:
                // On confirm the typed name is written into name_show first, because uploadName
                // reads the name from that view. Cancelling only dismisses the dialog.
                new CustomUserNameDialog(this, R.style.dialog, new CustomUserNameDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String message) {
                        if (confirm) {
                            Log.d("info", "info=" + message);
                            name_show.setText(message);
                            uploadName();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).show();
                break;
            case R.id.layout_info_user_tel:
                // Passes the phone value stored by the last init() to the phone screen; it is null
                // if no profile has loaded yet.
                Intent intent_key = new Intent(this, PersonUserTelActivity.class);
                intent_key.putExtra("tel", tel);
                startActivity(intent_key);
                break;
            case R.id.usericon_pw_exit:
                pop_is_show = 0;
                popupWindow.dismiss();
                break;
            case R.id.usericon_pw_photo:
                pop_is_show = 0;
                popupWindow.dismiss();
                // Clearing here ensures the picked image is the only entry when upImage sends
                // index 0.
                mlistfile.clear();
                // Although multiSelect is on, maxNum(1) limits the pick to one image. The camera
                // tile is off because taking a photo has its own popup button.
                ISListConfig config = new ISListConfig.Builder()
                        // 是否多选
                        .multiSelect(true)
                        // 是否记住上次选中记录
                        .rememberSelected(false)
                        // 状态栏颜色
                        .statusBarColor(getResources().getColor(R.color.backgroundcolor))
                        // TitleBar背景色
                        .titleBgColor(getResources().getColor(R.color.backgroundcolor))
                        // 第一个是否显示相机
                        .needCamera(false)
                        // 最大选择图片数量
                        .maxNum(1)
                        .build();

                // 跳转到图片选择器
                ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE);
                break;
            case R.id.usericon_pw_photograph:
                pop_is_show = 0;
                popupWindow.dismiss();

                // Clears the list, then goes through the permission chain in applyWritePermission,
                // which ends in useCamera once the permissions are granted.
                tag = 1;
                mlistfile.clear();
                applyWritePermission();

                break;
            default:
                break;
        }
    }

    /**
     * Starts a QR-only scan through IntentIntegrator, using QrcodeCaptrueActivity as the capture
     * screen, camera id 0, a beep on success and the barcode image enabled.
     */
    private void useZxing() {
        //扫描二维码
        IntentIntegrator integrator = new IntentIntegrator(this);
        //设置要扫描的码制
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setCaptureActivity(QrcodeCaptrueActivity.class);
        integrator.setPrompt("请将摄像头对准二维码进行扫描");
        integrator.setCameraId(0);  //前置或后置摄像头
        integrator.setBeepEnabled(true);  //扫描成功的「哔哔」声
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }

    /**
     * Saves the camera target path, because the file field would otherwise be lost if the activity
     * is recreated during capture.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("camera_file", file.getPath());
        }
    }

    /**
     * Rebuilds the file field from the saved path so the camera branch of onActivityResult can
     * read the photo after recreation.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("camera_file");
        if (path != null) {
            file = new File(path);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CAMERA_CODE && resultCode == Activity.RESULT_OK) {
            try {
                Uri uri_s = null;
                // From Android N the photo is read through the same FileProvider authority that
                // useCamera used; below N a plain file URI is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri_s = FileProvider.getUriForFile(this, "valrobex.com.distributewater.fielprovider", file);
                } else {
                    uri_s = Uri.fromFile(file);
                }
                InputStream in = getContentResolver().openInputStream(uri_s);
                Bitmap bitmap;
                // The stream is closed in finally even if decoding throws.
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                Bitmap bitmap1;
                // The image is cropped to a square starting at the top-left corner. Portrait
                // example: 3000×4000 gives a 3000×3000 crop. Landscape or square example:
                // 4000×3000 takes the left 3000×3000 and rotates it 90 degrees.
                if (bitmap.getWidth() < bitmap.getHeight()) {
                    bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getWidth());
                } else {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getHeight(), bitmap.getHeight(), matrix, true);
                }
                // compressImage deletes the file when writing fails, or never creates it, so
                // exists() is false in both cases and the upload is skipped with a failure toast.
                File file1 = compressImage(bitmap1);
                if (!file1.exists()) {
                    MToastUtils.showToast(this, "上传失败");
                    return;
                }
                mlistfile.add(file1);
                upImage(mlistfile);
            } catch (Exception e) {
                // Any failure in reading, cropping or compressing ends in the same failure toast,
                // and nothing is uploaded.
                e.printStackTrace();
                MToastUtils.showToast(this, "上传失败");
            }

        }
        // Only the first returned path is used. Utils.compressImage turns it into the path of the
        // file that is then uploaded.
        if (requestCode == REQUEST_LIST_CODE && resultCode == Activity.RESULT_OK) {

            List<String> pathList = data.getStringArrayListExtra("result");
            String path = Utils.compressImage(pathList.get(0));
            File file = new File(path);
            mlistfile.add(file);
            upImage(mlistfile);
        }
    }

    /**
     * Sends the text currently in name_show as full_name. After any parsed response it calls
     * init(), so the screen shows the name the server actually stores. On a network error the name
     * field is cleared.
     */
    public void uploadName() {
        if (!NetStatusUtil.isNetValid(this)) {
            Toast.makeText(this, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
        } else {
            PersonPostBean bean = new PersonPostBean();
            bean.setFull_name(name_show.getText().toString());
            String url = "https://api.water-service.example:8087/waterService/rest/manage/userManage/userInfo/modifyName";
            OkHttpUtils
                    .postString()
                    .url(url)
                    .content(new Gson().toJson(bean))
                    .mediaType(MineHelpActivity.JSON)
                    .addHeader("tn", tn)
                    .build().readTimeOut(20000).writeTimeOut(20000).connTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if (isFinishing()) {
                            } else {
                                progressDialog.dismiss();
                                name_show.setText("");
                                MToastUtils.showToast(PersonalCenterActivity.this, "服务器异常");
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            if (isFinishing()) {
                            } else {
                                progressDialog.dismiss();
                                // Code 1 and other codes both only show the server message. Code
                                // -2 also calls Application.loseActivity.
                                PersonBasicInfoBean personBasicInfoBean = new Gson().fromJson(response, PersonBasicInfoBean.class);
                                int code = personBasicInfoBean.getCode();
                                String msg = personBasicInfoBean.getMsg();
                                if (code == 1) {
                                    MToastUtils.showToast(PersonalCenterActivity.this, msg);
                                } else {
                                    if (-2 == code) {
                                        MToastUtils.showToast(PersonalCenterActivity.this, msg);
                                        Application.loseActivity(msg);
                                    } else {
                                        MToastUtils.showToast(PersonalCenterActivity.this, msg);
                                    }
                                }
                                // Runs after every parsed response, including failures, so a
                                // rejected name is replaced by the stored one.
                                init();
                            }
                        }
                    });
        }
    }

    /**
     * Builds a multipart form with a "file" part, added only when the list is non-empty and only
     * from its first element, and a "JSON" part holding an empty PersonBasicInfoBean. A fresh
     * OkHttpClient is made for each call. The callbacks run off the main thread and only post
     * messages to the handler.
     */
    private void upImage(List<File> list) {
        OkHttpClient client = new OkHttpClient();
        // form 表单形式上传
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (!CheckUtil.IsEmpty(list)) {
            requestBody.addFormDataPart("file", list.get(0).getName(),
                    RequestBody.create(MEDIA_TYPE_PNG, list.get(0)));
        }
        PersonBasicInfoBean infoBean = new PersonBasicInfoBean();
        JsonString = new Gson().toJson(infoBean);
        requestBody.addFormDataPart("JSON", JsonString);
        MultipartBody multipartBody = requestBody.build();
        okhttp3.Request request = new okhttp3.Request
                .Builder()
                .url("https://api.water-service.example:8087/waterService/rest/manage/userManage/userInfo/modifyPhoto")
                .post(multipartBody)
                .addHeader("tn", tn)
                .build();
        Call call = client.newCall(request);
        // Codes other than 1, 0 and -2 post no message, so the screen gets no result feedback for
        // them.
        call.enqueue(new okhttp3.Callback() {
            // 上传失败回调函数
            @Override
            public void onFailure(Call call, IOException e) {
                // No message is posted once the activity is finishing, so the handler never
                // touches a closing screen.
                if (isFinishing()) {
                } else {
                    Message message = new Message();
                    message.what = 501;
                    handler.sendMessage(message);
                    System.out.println("上传失败:e.getLocalizedMessage() = " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (isFinishing()) {
                } else {
                    // The whole body is read and parsed on the OkHttp background thread; only the
                    // resulting code and message are passed to the main thread.
                    PersonBasicInfoBean personBasicInfoBean = new Gson().fromJson(response.body().string(), PersonBasicInfoBean.class);
                    int code = personBasicInfoBean.getCode();
                    String msg = personBasicInfoBean.getMsg();
                    if (1 == code) {
                        Message message = new Message();
                        message.what = 500;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else if (code == 0) {
                        Message message = new Message();
                        message.what = 501;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else if (-2 == code) {
                        Message message = new Message();
                        message.what = 502;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            }
        });

    }

    /**
     * Posts an empty PersonBasicInfoBean to the modifyUserDep rollback endpoint; the button that
     * triggers it is visible only while the status is "2". On code 1 the profile is reloaded so
     * the status row, button and banner update.
     */
    public void backOut() {
        if (NetStatusUtil.isNetValid(this)) {
            PersonBasicInfoBean bean = new PersonBasicInfoBean();
            progressDialog.show();
            String url = "https://api.water-service.example:8087/waterService/rest/manage/userManage/userInfo/modifyUserDep/rollback";
            OkHttpUtils
                    .postString()
                    .url(url)
                    .content(new Gson().toJson(bean))
                    .mediaType(MineHelpActivity.JSON)
                    .addHeader("tn", tn)
                    .build().readTimeOut(20000).writeTimeOut(20000).connTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if (isFinishing()) {
                            } else {
                                progressDialog.dismiss();
                                MToastUtils.showToast(PersonalCenterActivity.this, "服务器异常");
                            }

                        }

                        @Override
                        public void onResponse(String response) {
                            if (isFinishing()) {
                            } else {
                                progressDialog.dismiss();
                                ManagementUnitlGetBean managementUnitlGetBean = new Gson().fromJson(response, ManagementUnitlGetBean.class);
                                int code = managementUnitlGetBean.getCode();
                                String msg = managementUnitlGetBean.getMsg();
                                if (code == 1) {
                                    init();
                                } else {
                                    if (-2 == code) {
                                        MToastUtils.showToast(PersonalCenterActivity.this, msg);
                                        Application.loseActivity(msg);
                                    } else {
                                        MToastUtils.showToast(PersonalCenterActivity.this, msg);
                                    }
                                }
                            }
                        }
                    });
        } else {
            Toast.makeText(this, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compresses to JPEG starting at quality 50. While the output is over 500 KB (integer KB, so
     * 512,999 bytes counts as 500 and stops the loop) and quality is above 10, it drops the
     * quality by 10 and compresses again. Example: 900 KB at 50, 600 KB at 40, 420 KB at 30 stops
     * at quality 30. Quality 10 is the last tried, even if the result is still large.
     */
    public static File compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 质量压缩方法，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        int options = 50;
        while (baos.toByteArray().length / 1024 > 500 && options > 10) {
            baos.reset();
            options -= 10;
            // 这里压缩options%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            int length = baos.toByteArray().length;
        }
        File file = null;
        // The file name has one-second resolution, so two calls within the same second produce the
        // same name and the second overwrites the first.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String name = sdf.format(new Date(System.currentTimeMillis()));
        // 存储的路径
        file = new File(Environment.getExternalStorageDirectory(), name + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write deletes the file so the caller's exists() check fails. On
                // FileNotFoundException the File is returned without ever being created, with the
                // same effect.
                file.delete();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("info", "compressImage: " + file);
        return file;
    }


    // 权限管理的第三方库(同时使用权限)
    @PermissionSuccess(requestCode = 100)
    public void onSucess() {
        //调用
        useCamera();
    }

    /**
     * Bound by its annotation to a failure of permission request code 100, as onSucess above is to
     * success, where it calls useCamera. It shows a "no camera permission" toast.
     */
    @PermissionFail(requestCode = 100)
    public void onFail() {
        MToastUtils.showToast(this, "暂无拍照权限");
    }

    /**
     * Creates a millisecond-named .jpg path in a valrobex folder on external storage, making the
     * folder first so the camera app can write there. The FileProvider content URI is passed as
     * EXTRA_OUTPUT with read permission granted, and the full-size photo is then read back from
     * file in onActivityResult.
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

    /**
     * From Android M, a granted storage permission leads straight to the combined camera and
     * storage request with code 2; otherwise storage alone is requested with code 1, and its
     * result then makes the combined request. Below M the camera starts at once, with no runtime
     * requests.
     */
    public void applyWritePermission() {
        String[] permission = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = ContextCompat.checkSelfPermission(this, permission[0]);
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (check == PackageManager.PERMISSION_GRANTED) {
                //调用
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The inner version check repeats the outer one, so inside this branch this
                    // request is the path taken.
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    useCamera();
                }
            } else {
                requestPermissions(permission, 1);
            }
        } else {
            //调用
            useCamera();
        }
    }

    /**
     * For code 2 only grantResults[0], which is CAMERA because it is first in the requested array,
     * decides whether the camera starts. For code 1 a granted storage permission moves on to the
     * combined request. Any other request code is ignored here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                Toast.makeText(this, "需要拍照权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    useCamera();
                }
            } else {
                Toast.makeText(this, "需要存储权限", Toast.LENGTH_SHORT).show();
            }
        }


    }

    @Override
    public int bindLayout() {
        // Layout resource for this screen, supplied to BaseActivity through this hook.
        return R.layout.person_center_activity;
    }

    @Override
    public View bindView() {
        return null;
    }

    /**
     * The remaining BaseActivity hooks are left empty; all setup happens in initView, and loading
     * happens in onResume.
     */
    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {


    }

    @Override
    public void widgetClick(View v) {

    }
}
