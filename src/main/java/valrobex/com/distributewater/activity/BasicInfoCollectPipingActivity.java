/*
 * Android screen that loads, edits and submits the basic attributes of one pipe. It fetches the
 * record named by the bud_bh extra, fills the form from numbered item types, and posts the edited
 * values back as a multipart form, optionally with up to five photos. Network calls run on worker
 * threads and report back only by posting a status code to mHandler, which changes the views on
 * the main thread; the parsed reply travels between them in the shared responseVO field. A fetch
 * reply arrives as case 1, and a successful save is remapped to case 11, which fetches again.
 * Picking or capturing photos queues file parts in multipartBody and saves at once with type 2,
 * while the title-bar button saves with type 1 and sends no files.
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
import android.os.IBinder;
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
import android.view.ViewGroup;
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
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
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
import valrobex.com.distributewater.bean.CollectPipingRequestVO;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.CommonUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.UrlUtil;
import valrobex.com.distributewater.util.Utils;
import valrobex.com.distributewater.view.CollectChannelWaterSupplyModeDialog;
import valrobex.com.distributewater.view.CollectPipingTypeDialog;
import valrobex.com.distributewater.view.DatePickersDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基本信息采集-管道
 */
public class BasicInfoCollectPipingActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Custom title bar whose right-hand text acts as the save button; handler case 1 labels it for
     * saving, or blanks and disables it when the server marks the record as locked.
     */
    private TitleActivity title_basics_info_collect_piping;
    private TextView tv_basics_info_collect_piping_name;                                              //管道名称
    private TextView tv_basics_info_collect_piping_type;                                              //管道材质
    private TextView tv_basics_info_collect_piping_diameter;                                          //管径
    /**
     * Editable flow field despite its tv_ prefix; setListener limits its input and strips a single
     * leading zero.
     */
    private EditText tv_basics_info_collect_piping_flow;                                              //流量
    private LinearLayout ll_basics_info_collect_piping_outer;                                         //最外层布局
    private ImageView im_basics_info_collect_piping_camera;                                           // 拍照
    /**
     * These four views live in the popup layout inflated into contentView, not in the activity
     * layout, so initView finds them through contentView.
     */
    private TextView takePhotoCancel, takePhotoFromCamera, getPhotoFromCameraList, usericon_pw_history_pic;
    private View contentView;                                                                         //弹框布局
    private PopupWindow popupWindow;                                                                  //弹框
    /**
     * Written by the fetch worker thread and by the save callback just before they post a message,
     * then read by mHandler; each reply overwrites it, so the handler always reads the latest
     * parsed reply.
     */
    private CollectBudrelResponseVO responseVO;                                                       //响应实体类
    private static final int REQUEST_LIST_CODE = 0;                                                   //相册请求码
    /**
     * Used both as the activity request code for the camera capture and as the permission request
     * code for the storage request; the two arrive through different callbacks, so they do not
     * collide.
     */
    private static final int REQUEST_CAMERA_CODE = 1;                                                 //拍照请求码
    /**
     * Permission request code for the combined camera and storage request; its grant opens the
     * camera.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 2;                                             //权限请求码
    private static final int START_CROP_IMAGE_REQUEST = 3;
    private ProgressDialog mpDialog;                                                    //进度展示
    private TextView tv_basics_info_collect_piping_N;                                   //北坐标
    private TextView tv_basics_info_collect_piping_E;                                   //东坐标
    /**
     * Required intent extra; the first node supplies the coordinates shown in doBusiness, and the
     * whole list is sent back unchanged in every save request.
     */
    private List<CollFirstInfoGetBean.nodeList> nodeLists;                              //节点列表
    private double coor_x;                                                              //东坐标
    private double coor_y;                                                              //北坐标
    /**
     * Collects the compressed photo files added in onActivityResult as "files" parts; saveData
     * copies them only when type is 2, and handler case 1 replaces it with an empty builder so
     * parts already uploaded are not sent again.
     */
    private MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM); //选取照片
    private TextView tv_basics_info_collect_piping_ids;                     //管道编码
    /**
     * Photo items from the last fetch with empty memo entries removed; its size caps new photos at
     * five, it is copied into the saved item list, and it is passed to ImageActivity for viewing.
     */
    private List<CollFirstInfoGetBean.itemPicList> itemPicList;                                   //采集数据
    /**
     * Derived from the channel_length extra divided by 1000 and rounded to one decimal; a value
     * from the server for item type "0" later replaces the displayed text.
     */
    private double piping_lenght;                                                          //管道长度
    private TextView tv_basics_info_collect_piping_lenght;                                         //管道长度
    private TextView tv_basics_info_collect_piping_water_supply_mode;                               //供水方式
    private TextView tv_basics_info_collect_piping_create_date;                                     //建成日期
    private TextView tv_basics_info_collect_piping_update_date;                                     //改造日期
    private EditText ed_basics_info_collect_piping_service_life;                                     //使用寿命
    private EditText tv_basics_info_collect_piping_start_1;                                         //起点桩号1
    private EditText tv_basics_info_collect_piping_start_2;                                         //起点桩号2
    private EditText tv_basics_info_collect_piping_end_1;                                           //终点桩号1
    private EditText tv_basics_info_collect_piping_end_2;                                           //终点桩号2
    private EditText ed_basics_info_collect_piping_top_elevation;                                   //管顶高程
    private TextView tv_is_update_tip;                                                               //是否修改提示
    /**
     * Target file for the camera capture; kept across activity recreation through the saved
     * instance state so the camera result can still find it.
     */
    private File file;
    private String father_bud_bh;                                                                    //父级编号
    private String bud_type, bud_bh;                                                                 //属性类型和编号
    /**
     * Rebuilt on every saveData call and read by its worker thread when the request is built.
     */
    private MultipartBody.Builder requestBody;
    /**
     * Set to 1 by the save confirmation and to 2 by onActivityResult right before saveData; it
     * stays at its last value until the next of these.
     */
    private int type = 1;                                                                            //1: 仅提交数据 2: 携带照片提交

    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the main
     * thread; it is the only route by which the worker threads touch the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A slow reply can arrive after the screen has been closed, so messages for a
            // finishing activity are dropped.
            if (CheckUtil.IsEmpty(BasicInfoCollectPipingActivity.this) || isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Server codes 0 and -1 pass through unchanged from both getData and saveData;
                // only the server message is shown.
                case -1:
                case 0:
                    MToastUtils.showToast(BasicInfoCollectPipingActivity.this, responseVO.getMsg());
                    break;
                // Server code -2 is passed through as -2 and its message handed to
                // Application.loseActivity.
                case -2:
                    Application.loseActivity(responseVO.getMsg());
                    break;
                // Reached only from saveData when the server returns code 1; after the toast it
                // flags the main web view for reload and fetches again, and that fetch lands in
                // case 1 and re-applies the lock state.
                case 11:
                    MToastUtils.showToast(BasicInfoCollectPipingActivity.this, responseVO.getMsg());
                    Application.getInstance().setMainWebViewReload(true);
                    getData();
                    break;
                // Reached only from a successful getData reply; the screen closes when there is no
                // response entry or the entry has no bud_bh, since every later save depends on
                // that value.
                case 1:
                    List<CollectBudrelResponseVO.Response> response = responseVO.getResponse();
                    if (CheckUtil.IsEmpty(response)) {
                        MToastUtils.showToast(BasicInfoCollectPipingActivity.this, "未知错误");
                        finish();
                        return;
                    }
                    CollectBudrelResponseVO.Response response1 = response.get(0);
                    // Only the first response entry is used; any further entries are ignored.
                    if (CheckUtil.IsEmpty(response1.getBud_bh())) {
                        MToastUtils.showToast(BasicInfoCollectPipingActivity.this, "未知错误");
                        finish();
                        return;
                    }
                    tv_basics_info_collect_piping_ids.setText(response1.getBud_bh());
                    // The server's bud_bh replaces the one from the intent, so the next save
                    // addresses the record as the server names it.
                    bud_bh = response1.getBud_bh();
                    // Clears queued photo parts; after a save with photos, the refetch lands here,
                    // so those files are not attached to the next photo save.
                    multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    if (!CheckUtil.IsEmpty(response1.getBud_name())) {
                        tv_basics_info_collect_piping_name.setText(response1.getBud_name());
                    }
                    List<CollFirstInfoGetBean.itemList> itemList = response1.getItemList();
                    if (!CheckUtil.IsEmpty(itemList)) {
                        for (CollFirstInfoGetBean.itemList data : itemList) {
                            // Items with an empty type or memo are skipped, so the field keeps its
                            // current text; for example, the length derived from the intent stays
                            // when the server sends no memo for type "0".
                            if (CheckUtil.IsEmpty(data.getItem_type()) || CheckUtil.IsEmpty(data.getMemo())) {
                                continue;
                            }
                            // The type codes here are the ones saveData writes, "0" to "10", so a
                            // code changed on one side must change on the other.
                            switch (data.getItem_type()) {
                                case "0":
                                    tv_basics_info_collect_piping_lenght.setText(data.getMemo());                                       //管道长度
                                    break;
                                case "1":
                                    tv_basics_info_collect_piping_type.setText(data.getMemo());                                         //管道材质
                                    break;
                                case "2":
                                    tv_basics_info_collect_piping_diameter.setText(data.getMemo());                                     //管径
                                    break;
                                case "3":
                                    tv_basics_info_collect_piping_flow.setText(data.getMemo());                                         //设计流量
                                    break;
                                case "4":
                                    tv_basics_info_collect_piping_water_supply_mode.setText(data.getMemo());                            //供水方式
                                    break;
                                case "5":
                                    tv_basics_info_collect_piping_create_date.setText(data.getMemo());                                  //建成日期
                                    break;
                                case "6":
                                    tv_basics_info_collect_piping_update_date.setText(data.getMemo());                                  //改造日期
                                    break;
                                case "7":
                                    ed_basics_info_collect_piping_service_life.setText(data.getMemo());                                 //使用寿命
                                    break;
                                case "8":
                                    // The stake memo has the form "a+b", split on a literal plus
                                    // (escaped because split takes a regex); "3+250" fills "3" and
                                    // "250", and a part equal to "0" leaves its field empty.
                                    String[] s = data.getMemo().split("\\+");
                                    // saveData writes 0 for an empty stake field, so "0+0" read
                                    // back here leaves both fields empty, and the round trip keeps
                                    // empty fields empty.
                                    if (!"0".equalsIgnoreCase(s[0])) {
                                        tv_basics_info_collect_piping_start_1.setText(s[0]);                                             //起点桩号1
                                    }

                                    if (!"0".equalsIgnoreCase(s[1])) {
                                        tv_basics_info_collect_piping_start_2.setText(s[1]);                                             //起点桩号2
                                    }

                                    break;
                                case "9":
                                    // Same "a+b" handling as the start stake, applied to the two
                                    // end stake fields.
                                    String[] ss = data.getMemo().split("\\+");
                                    if (!"0".equalsIgnoreCase(ss[0])) {
                                        tv_basics_info_collect_piping_end_1.setText(ss[0]);                                                 //终点桩号1
                                    }

                                    if (!"0".equalsIgnoreCase(ss[1])) {
                                        tv_basics_info_collect_piping_end_2.setText(ss[1]);                                                 //终点桩号2
                                    }

                                    break;
                                case "10":
                                    // Type "10" fills the top elevation field.
                                    ed_basics_info_collect_piping_top_elevation.setText(data.getMemo());
                                    break;
                            }
                        }
                    }
                    // Replaces any earlier list, so the photo count and the history view reflect
                    // only the latest fetch.
                    itemPicList = response1.getItemPicList();
                    if (!CheckUtil.IsEmpty(itemPicList)) {
                        // Removal goes through the iterator so the list can shrink while it is
                        // walked without a ConcurrentModificationException.
                        Iterator<CollFirstInfoGetBean.itemPicList> iterator_mp = itemPicList.iterator();
                        while (iterator_mp.hasNext()) {
                            // Entries without a memo are dropped, so they neither count toward the
                            // five-photo limit nor get copied into the next save.
                            if (CheckUtil.IsEmpty(iterator_mp.next().getMemo())) {
                                iterator_mp.remove();
                            }
                        }
                        // The history option appears only when at least one photo entry remains;
                        // when the server sends no list, its visibility is left as it was.
                        if (!CheckUtil.IsEmpty(itemPicList)) {
                            usericon_pw_history_pic.setVisibility(View.VISIBLE);
                        } else {
                            usericon_pw_history_pic.setVisibility(View.GONE);
                        }
                    }
                    // An is_update of 1 locks the record; any other value only re-enables the save
                    // button and leaves the enabled state of the fields as it is.
                    if (1 == response1.getIs_update()) {
                        //数据已锁定，禁止编辑
                        tv_is_update_tip.setVisibility(View.VISIBLE);
                        tv_basics_info_collect_piping_name.setEnabled(false); //名称
                        tv_basics_info_collect_piping_type.setEnabled(false); //管道材质
                        tv_basics_info_collect_piping_diameter.setEnabled(false);//管径
                        tv_basics_info_collect_piping_flow.setEnabled(false);
                        tv_basics_info_collect_piping_water_supply_mode.setEnabled(false);                                                    //供水方式
                        tv_basics_info_collect_piping_create_date.setEnabled(false);                                                         //建成日期
                        tv_basics_info_collect_piping_update_date.setEnabled(false);                                                         //改造日期
                        ed_basics_info_collect_piping_service_life.setEnabled(false);                                                         //使用寿命
                        tv_basics_info_collect_piping_start_1.setEnabled(false);                                                              //起点桩号1
                        tv_basics_info_collect_piping_start_2.setEnabled(false);                                                              //起点桩号2
                        tv_basics_info_collect_piping_end_1.setEnabled(false);                                                                //终点桩号1
                        tv_basics_info_collect_piping_end_2.setEnabled(false);                                                                //终点桩号2
                        ed_basics_info_collect_piping_top_elevation.setEnabled(false);                                                         //管顶高程
                        // Adding photos by camera or album is blocked, while viewing earlier
                        // photos through the history option stays available.
                        takePhotoFromCamera.setEnabled(false);
                        getPhotoFromCameraList.setEnabled(false);
                        // Blank text plus disabled state removes the save action from the title
                        // bar.
                        title_basics_info_collect_piping.setRightText("");
                        title_basics_info_collect_piping.setRightEnableFalse();
                    } else {
                        title_basics_info_collect_piping.setRightText("保存");
                        title_basics_info_collect_piping.setRightEnableTrue();
                    }
                    break;
                // Posted only when the request failed with a SocketTimeoutException.
                case -3:
                    MToastUtils.showToast(BasicInfoCollectPipingActivity.this, "请求超时");
                    break;
                // Posted for any other failure, including a reply that cannot be parsed.
                case 404:
                    MToastUtils.showToast(BasicInfoCollectPipingActivity.this, "未知错误");
                    break;
                // Any other server code shows the server message as is.
                default:
                    MToastUtils.showToast(BasicInfoCollectPipingActivity.this, responseVO.getMsg());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path when the activity is recreated while the camera app is
        // in front; the camera branch of onActivityResult reads this.file and needs it.
        if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
            file = new File(savedInstanceState.getString("file"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is saved only once useCamera has created a target file.
        if (file != null) {
            outState.putString("file", file.getPath());
        }
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_basic_info_collect_piping;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        // Views are looked up through the $ helper and cast to their concrete types.
        title_basics_info_collect_piping = (TitleActivity) $(R.id.title_basics_info_collect_piping);
        title_basics_info_collect_piping.setRightOnclick(this);
        tv_is_update_tip = (TextView) $(R.id.tv_is_update_tip);
        tv_basics_info_collect_piping_E = (TextView) $(R.id.tv_basics_info_collect_piping_E);                              //E
        tv_basics_info_collect_piping_N = (TextView) $(R.id.tv_basics_info_collect_piping_N);                              //N
        tv_basics_info_collect_piping_ids = (TextView) $(R.id.tv_basics_info_collect_piping_ids);           //管道编码
        tv_basics_info_collect_piping_name = (TextView) $(R.id.tv_basics_info_collect_piping_name);        //名称
        // Touch listeners on the editable fields route to onTouch, which shows the cursor;
        // dispatchTouchEvent hides it again with the keyboard.
        tv_basics_info_collect_piping_name.setOnTouchListener(this);
        tv_basics_info_collect_piping_lenght = (TextView) $(R.id.tv_basics_info_collect_piping_lenght);    //管道长度
        tv_basics_info_collect_piping_type = (TextView) $(R.id.tv_basics_info_collect_piping_type);        //管道材质
        tv_basics_info_collect_piping_type.setOnClickListener(this);
        tv_basics_info_collect_piping_diameter = (TextView) $(R.id.tv_basics_info_collect_piping_diameter);//管径
        tv_basics_info_collect_piping_diameter.setOnTouchListener(this);
        tv_basics_info_collect_piping_flow = (EditText) $(R.id.tv_basics_info_collect_piping_flow);           //流量
        tv_basics_info_collect_piping_flow.setOnTouchListener(this);
        ll_basics_info_collect_piping_outer = (LinearLayout) $(R.id.ll_basics_info_collect_piping_outer);
        im_basics_info_collect_piping_camera = (ImageView) $(R.id.im_basics_info_collect_piping_camera);    //照片
        im_basics_info_collect_piping_camera.setOnClickListener(this);
        // The popup layout is inflated once and reused by every PopupWindow that
        // showTakePhotoPopwindow creates, so its buttons keep the click listeners set here.
        contentView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_usericon, null);
        takePhotoFromCamera = (TextView) contentView.findViewById(R.id.usericon_pw_photograph);
        getPhotoFromCameraList = (TextView) contentView.findViewById(R.id.usericon_pw_photo);
        usericon_pw_history_pic = (TextView) contentView.findViewById(R.id.usericon_pw_history_pic);
        takePhotoCancel = (TextView) contentView.findViewById(R.id.usericon_pw_exit);
        takePhotoFromCamera.setOnClickListener(this);
        getPhotoFromCameraList.setOnClickListener(this);
        usericon_pw_history_pic.setOnClickListener(this);
        takePhotoCancel.setOnClickListener(this);
        // Identity and parent of the record; all three are sent back in saveData's request.
        bud_bh = getIntent().getStringExtra("bud_bh");
        bud_type = getIntent().getStringExtra("bud_type");
        father_bud_bh = getIntent().getExtras().getString("father_bud_bh");
        // The node list is read as a Serializable; the screen closes with a parameter error when
        // it is null or empty, because doBusiness and saveData both depend on it.
        nodeLists = (List<CollFirstInfoGetBean.nodeList>) getIntent().getExtras().getSerializable("nodeLists");
        if (CheckUtil.IsEmpty(nodeLists)) {
            MToastUtils.showToast(this, "参数错误");
            finish();
            return;
        }
        // The extra defaults to 0 when absent.
        piping_lenght = getIntent().getDoubleExtra("channel_length", 0);                           //管道长度
        if (CheckUtil.IsEmpty(piping_lenght)) {
            piping_lenght = 0;
        }
        // Divides by 1000 with one decimal, rounding half up: 12350 becomes 12.35 and is shown as
        // 12.4, and 0 is shown as 0.0.
        piping_lenght = BigDecimal.valueOf(piping_lenght).divide(BigDecimal.valueOf(1000), 1, BigDecimal.ROUND_HALF_UP).doubleValue();
        tv_basics_info_collect_piping_lenght.setText(String.valueOf(piping_lenght));
        tv_basics_info_collect_piping_water_supply_mode = (TextView) $(R.id.tv_basics_info_collect_piping_water_supply_mode);                         //供水方式
        tv_basics_info_collect_piping_water_supply_mode.setOnClickListener(this);
        tv_basics_info_collect_piping_create_date = (TextView) $(R.id.tv_basics_info_collect_piping_create_date);                                     //建成日期
        tv_basics_info_collect_piping_create_date.setOnClickListener(this);
        tv_basics_info_collect_piping_update_date = (TextView) $(R.id.tv_basics_info_collect_piping_update_date);                                     //改造日期
        tv_basics_info_collect_piping_update_date.setOnClickListener(this);
        ed_basics_info_collect_piping_service_life = (EditText) $(R.id.ed_basics_info_collect_piping_service_life);                                     //使用寿命
        ed_basics_info_collect_piping_service_life.setOnTouchListener(this);
        tv_basics_info_collect_piping_start_1 = (EditText) $(R.id.tv_basics_info_collect_piping_start_1);                                              //起点桩号
        tv_basics_info_collect_piping_start_1.setOnTouchListener(this);
        // The four stake fields share the InputFilterMinMax filter with the arguments 0, 1000 and
        // 0.
        tv_basics_info_collect_piping_start_1.setFilters(new InputFilter[]{new WaterLevelDataManualCollectActivity.InputFilterMinMax(0, 1000, 0)});
        tv_basics_info_collect_piping_start_2 = (EditText) $(R.id.tv_basics_info_collect_piping_start_2);                                              //起点桩号
        tv_basics_info_collect_piping_start_2.setOnTouchListener(this);
        tv_basics_info_collect_piping_start_2.setFilters(new InputFilter[]{new WaterLevelDataManualCollectActivity.InputFilterMinMax(0, 1000, 0)});
        tv_basics_info_collect_piping_end_1 = (EditText) $(R.id.tv_basics_info_collect_piping_end_1);                                                    //终点桩号
        tv_basics_info_collect_piping_end_1.setOnTouchListener(this);
        tv_basics_info_collect_piping_end_1.setFilters(new InputFilter[]{new WaterLevelDataManualCollectActivity.InputFilterMinMax(0, 1000, 0)});
        tv_basics_info_collect_piping_end_2 = (EditText) $(R.id.tv_basics_info_collect_piping_end_2);                                                    //终点桩号
        tv_basics_info_collect_piping_end_2.setOnTouchListener(this);
        tv_basics_info_collect_piping_end_2.setFilters(new InputFilter[]{new WaterLevelDataManualCollectActivity.InputFilterMinMax(0, 1000, 0)});
        ed_basics_info_collect_piping_top_elevation = (EditText) $(R.id.ed_basics_info_collect_piping_top_elevation);                                  //管顶高程
        ed_basics_info_collect_piping_top_elevation.setOnTouchListener(this);
        // A non-cancelable spinner shared by getData and saveData; it must exist before getData is
        // called below, because getData checks isShowing on it.
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("请稍候");
        mpDialog.setCancelable(false);
        mpDialog.setIndeterminate(false);
        mpDialog.setCanceledOnTouchOutside(false);
        // The first fetch starts only after every view and the dialog are set up, since the reply
        // handler writes into all of them.
        getData();
    }

    @Override
    public void setListener() {
        // The flow field uses the same filter class as the stake fields, with the bounds as floats
        // and 2 as the third argument.
        tv_basics_info_collect_piping_flow.setFilters(new InputFilter[]{new WaterLevelDataManualCollectActivity.InputFilterMinMax(0.0f, 1000.0f, 2)});
        tv_basics_info_collect_piping_flow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips one leading zero from a two-character entry unless a decimal point
                // follows: "07" becomes "7" and "00" becomes "0", while "0." is kept so a decimal
                // can be typed. The setText call fires this watcher again, but the new text is one
                // character long, so it does not loop.
                if (s.length() == 2) {
                    String s_d = s.toString();
                    if (s_d.startsWith("0")) {
                        String sub_s = s_d.substring(1);
                        if (!sub_s.startsWith(".")) {
                            tv_basics_info_collect_piping_flow.setText(sub_s);
                            // Moves the cursor to the end, since setText would otherwise reset its
                            // position.
                            tv_basics_info_collect_piping_flow.setSelection(sub_s.length());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void doBusiness(Context mContext) {
        // Shows the first node's coordinates, with coor_x as E and coor_y as N.
        title_basics_info_collect_piping.setTitle("管道信息采集");
        coor_x = nodeLists.get(0).getCoor_x();
        tv_basics_info_collect_piping_E.setText(new StringBuilder().append("E: ").append(coor_x));
        coor_y = nodeLists.get(0).getCoor_y();
        tv_basics_info_collect_piping_N.setText(new StringBuilder().append("N: ").append(coor_y));
    }

    /**
     * The chosen build date is checked only when a renovation date is already set; an equal date
     * is accepted, a later one is rejected with a toast and the field keeps its old value.
     */
    private DatePickersDialog.Listener datePickersDialogCreateListener = new DatePickersDialog.Listener() {
        @Override
        public void send(String content) {
            String update_date = tv_basics_info_collect_piping_update_date.getText().toString();
            if (!CheckUtil.IsEmpty(update_date)) {
                Date create_date = CommonUtil.str_to_date(content);
                Date update_date1 = CommonUtil.str_to_date(update_date);
                if (create_date.getTime() > update_date1.getTime()) {
                    MToastUtils.showToast(BasicInfoCollectPipingActivity.this, "建成日期不可以大于改造日期");
                    return;
                }
            }
            tv_basics_info_collect_piping_create_date.setText(content);
        }
    };


    /**
     * Mirror of the build-date check: a renovation date earlier than the set build date is
     * rejected and the field keeps its old value, and an equal date is accepted.
     */
    private DatePickersDialog.Listener datePickersDialogUpdateListener = new DatePickersDialog.Listener() {
        @Override
        public void send(String content) {
            String create_date = tv_basics_info_collect_piping_create_date.getText().toString();
            if (!CheckUtil.IsEmpty(create_date)) {
                Date update_date = CommonUtil.str_to_date(content);
                Date create_date1 = CommonUtil.str_to_date(create_date);
                if (update_date.getTime() < create_date1.getTime()) {
                    MToastUtils.showToast(BasicInfoCollectPipingActivity.this, "改造日期不可以小于建成日期");
                    return;
                }
            }
            tv_basics_info_collect_piping_update_date.setText(content);
        }
    };

    /**
     * The picked supply mode text is written to the field as is.
     */
    private CollectChannelWaterSupplyModeDialog.Listener collectPipingWaterSupplyModeDialogListener = new CollectChannelWaterSupplyModeDialog.Listener() {
        @Override
        public void send(String content) {
            tv_basics_info_collect_piping_water_supply_mode.setText(content);
        }
    };

    /**
     * The picked material text is written to the field as is.
     */
    private CollectPipingTypeDialog.Listener collectPipingTypeListener = new CollectPipingTypeDialog.Listener() {
        @Override
        public void send(String content) {
            tv_basics_info_collect_piping_type.setText(content);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_basics_info_collect_piping_water_supply_mode:
                new CollectChannelWaterSupplyModeDialog(this, collectPipingWaterSupplyModeDialogListener).show();
                break;
            case R.id.tv_basics_info_collect_piping_create_date:
                // The current field text is passed to the date dialog along with the listener that
                // validates the chosen date.
                new DatePickersDialog(this, datePickersDialogCreateListener, tv_basics_info_collect_piping_create_date.getText().toString()).show();
                break;
            case R.id.tv_basics_info_collect_piping_update_date:
                new DatePickersDialog(this, datePickersDialogUpdateListener, tv_basics_info_collect_piping_update_date.getText().toString()).show();
                break;
            case R.id.tv_basics_info_collect_piping_type:
                new CollectPipingTypeDialog(this, 0, collectPipingTypeListener).show();
                break;
            // Title-bar save; the confirmation cannot be dismissed with the back key, and only the
            // confirm button saves, with type 1 so queued photo parts are not sent.
            case R.id.right:
                AlertDialog.Builder builder = new AlertDialog.Builder(BasicInfoCollectPipingActivity.this);
                builder.setMessage("您正在执行数据提交操作，请您仔细审查数据是否可靠，部分数据一经提交将无法修改！");
                builder.setCancelable(false);                                                      //点击后退图标不会关闭
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        type = 1;
                        saveData();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            // A name is required before photos, because adding photos triggers a save at once and
            // saveData rejects an empty name.
            case R.id.im_basics_info_collect_piping_camera:
                if (CheckUtil.IsEmpty(tv_basics_info_collect_piping_name.getText().toString())) {
                    MToastUtils.showToast(this, "请先输入名称");
                    return;
                }
                showTakePhotoPopwindow();
                break;
            // The five-photo limit is checked before any permission request, so a full record
            // never reaches the camera.
            case R.id.usericon_pw_photograph:
                popupWindow.dismiss();
                if (!CheckUtil.IsEmpty(itemPicList) && itemPicList.size() >= 5) {
                    MToastUtils.showToast(this, "已采集5张照片，无法再次采集");
                    return;
                }
                applyWritePermission();
                break;
            case R.id.usericon_pw_photo:
                popupWindow.dismiss();
                // Makes sure the list exists so the remaining-slot count below can be computed.
                if (CheckUtil.IsEmpty(itemPicList)) {
                    itemPicList = new ArrayList<>();
                }
                if (!CheckUtil.IsEmpty(itemPicList) && itemPicList.size() >= 5) {
                    MToastUtils.showToast(this, "已采集5张照片，无法再次采集");
                    return;
                }
                // The picker allows only the remaining slots: with three stored photos, maxNum is
                // 5 - 3 = 2.
                ISListConfig config = new ISListConfig.Builder()
                        .multiSelect(true)
                        .needCamera(false)
                        .rememberSelected(false)
                        .statusBarColor(getResources().getColor(R.color.backgroundcolor))
                        .titleBgColor(getResources().getColor(R.color.backgroundcolor))
                        .maxNum(5 - itemPicList.size())
                        .build();
                // The chosen paths come back in onActivityResult under REQUEST_LIST_CODE.
                ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE);
                break;
            // Opens the viewer with the filtered photo list from the last fetch.
            case R.id.usericon_pw_history_pic:
                Intent intent = new Intent(this, ImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemPicList", (Serializable) itemPicList);
                intent.putExtras(bundle);
                startActivity(intent);
                popupWindow.dismiss();
                break;
            case R.id.usericon_pw_exit:
                popupWindow.dismiss();
                break;
        }
    }


    /**
     * Shows the cursor on a touched EditText and gives focus to the outer layout; returning false
     * lets the touched view run its own touch handling after this.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof EditText) {
            EditText editText = (EditText) v;
            editText.setCursorVisible(true);
        }
        ll_basics_info_collect_piping_outer.setFocusable(true);
        ll_basics_info_collect_piping_outer.setFocusableInTouchMode(true);
        ll_basics_info_collect_piping_outer.requestFocus();
        return false;
    }


    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and super is always called afterwards, so normal touch
        // dispatch continues whether or not the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判定是否需要隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText can cause hiding; with any other focused view, or none, the
        // keyboard is left as is.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Strict comparisons against the field's window rectangle: for a field at left 100,
            // top 400, 300 wide and 80 high, a touch at (200, 440) keeps the keyboard, while (50,
            // 420) or a touch exactly on an edge hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A field that is no longer attached has no window token, so nothing is done then.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly in place.
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            // After hiding the keyboard, the cursor of the still-focused field is hidden too.
            View currentFocus = getCurrentFocus();
            if (currentFocus instanceof EditText) {
                EditText editText = (EditText) currentFocus;
                editText.setCursorVisible(false);
            }
        }
    }

    /**
     * 添加图片
     */
    public void showTakePhotoPopwindow() {
        // A new PopupWindow is created on every call over the shared contentView; the popupWindow
        // field always holds the most recent one, and the popup button handlers dismiss that one.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow是否能响应外部点击事件
        popupWindow.setFocusable(true);
        //设置PopupWindow此属性表示PopupWindow是否被外部触摸事件给 touch掉
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // true:设置触摸外面时消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimHorizontal);
        // Anchored to the bottom of the window, full width, with the horizontal animation style.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 申请相机权限
     */
    public void applyWritePermission() {
        // On API 23 and later, permissions are requested at run time: with storage already
        // granted, camera and storage are requested together under PHOTO_REQUEST_TAKEPHOTO;
        // otherwise storage is requested first under REQUEST_CAMERA_CODE and the flow continues in
        // onRequestPermissionsResult.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {     //如果 SDK 版本不低于23，申请权限
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                popupWindow.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    useCamera();
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_CODE);
            }
        } else {
            // Below API 23, permissions are granted at install time, so the camera opens directly.
            useCamera();
        }
    }

    /**
     * 请求相机并携带图片路径
     */
    private void useCamera() {
        Intent intent_three = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture goes to a new timestamp-named jpg in a valrobex folder under external
        // storage; mkdirs creates the folder on first use.
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/valrobex/", System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        // The FileProvider authority must match the provider declared in the app manifest, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, "valrobex.com.distributewater.fielprovider", file);
        // Grants the camera app access to the content URI.
        intent_three.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With EXTRA_OUTPUT the camera writes the full image to the file, so the result intent's
        // data is not used in the camera branch.
        intent_three.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent_three, REQUEST_CAMERA_CODE);
    }

    /**
     * 权限申请的回调回来相机
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is CAMERA because it comes first in the
        // requested array; a grant opens the camera, a denial shows a toast.
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                Toast.makeText(this, "需要拍照权限", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The storage grant from the first step leads to the combined camera request, so the
        // camera opens only after both steps.
        if (requestCode == REQUEST_CAMERA_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    useCamera();
                }
            } else {
                Toast.makeText(this, "需要存储权限", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * 界面返回时、
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored: nothing is queued, type is unchanged and no
        // save runs.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_LIST_CODE: {                           //相册
                    // The picker returns file paths under "result"; each file is compressed, and
                    // the path returned by Utils.compressImage is what gets attached as a "files"
                    // part.
                    List<String> result = data.getStringArrayListExtra("result");
                    if (!CheckUtil.IsEmpty(result)) {
                        for (int i = 0; i < result.size(); i++) {
                            File file = new File(Utils.compressImage(result.get(i)));
                            multipartBody.addFormDataPart("files", file.getName(), RequestBody.create(UrlUtil.MEDIA_TYPE_PNG, file));
                        }
                    }
                    // Choosing photos saves the whole form at once, with the queued files
                    // attached.
                    type = 2;
                    saveData();
                    break;
                }
                case REQUEST_CAMERA_CODE: {                        //拍照
                    // Announces the new capture to the media scanner so gallery apps list it.
                    Intent intent_scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent_scanner.setData(Uri.fromFile(file));
                    sendBroadcast(intent_scanner);
                    // The local file shadows the field, so this.file names the capture target set
                    // by useCamera or restored in onCreate.
                    File file = new File(Utils.compressImage(this.file.getPath()));
                    multipartBody.addFormDataPart("files", file.getName(), RequestBody.create(UrlUtil.MEDIA_TYPE_PNG, file));
                    type = 2;
                    saveData();
                    break;
                }
            }
        }
    }


    /**
     * 获取数据
     */
    public void getData() {
        // Skips the request when the activity is finishing.
        if (CheckUtil.IsEmpty(this) || isFinishing()) {
            return;
        }
        // A missing network only shows a toast; the request still runs and its failure arrives as
        // 404 or -3.
        if (!NetStatusUtil.isNetValid(BasicInfoCollectPipingActivity.this)) {
            MToastUtils.showToast(this, "当前网络不可用");
        }
        if (!mpDialog.isShowing()) {
            mpDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the com.squareup OkHttp client with a blocking execute, which is why it
                // runs on its own thread.
                try {
                    Gson gson = new Gson();
                    Map<String, String> tempMap = new HashMap<>();
                    tempMap.put("bud_bh", bud_bh);
                    OkHttpClient okHttpClient = new OkHttpClient();
                    // A connect that takes longer than 20 seconds ends in a
                    // SocketTimeoutException, which is posted as -3.
                    okHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    // The body is a JSON object with the single key bud_bh.
                    com.squareup.okhttp.RequestBody body = com.squareup.okhttp.RequestBody.create(UrlUtil.JSON, gson.toJson(tempMap));
                    // Every request carries the tn header taken from BaseActivity.
                    Request request = new Request.Builder().url("https://water-service.example:8087/waterService/rest/manage/infoAcqu/getGate").addHeader("tn", BaseActivity.tn).post(body).build();
                    com.squareup.okhttp.Response execute = okHttpClient.newCall(request).execute();
                    String s = execute.body().string();
                    // The reply is stored in the shared field before the message is posted, so the
                    // handler reads this reply.
                    responseVO = gson.fromJson(s, CollectBudrelResponseVO.class);
                    int code = responseVO.getCode();
                    mpDialog.dismiss();
                    Message message = new Message();
                    // Every server code is posted unchanged, so server code 1 reaches handler case
                    // 1 and code -1 reaches case -1.
                    switch (code) {
                        case 1:
                        case 0:
                        case -1:
                            message.what = code;
                            break;
                        case -2:
                            message.what = -2;
                            break;
                        default:
                            message.what = code;
                            break;
                    }
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    Message message = new Message();
                    message.what = 404;
                    if (e instanceof SocketTimeoutException) {
                        message.what = -3;
                    }
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    Message message = new Message();
                    message.what = 404;
                    mHandler.sendMessage(message);
                }
            }
        }).start();

    }

    /**
     * 提交数据
     */
    public void saveData() {
        // Same guards as getData: the activity must not be finishing, and a missing network only
        // warns.
        if (CheckUtil.IsEmpty(this) || isFinishing()) {
            return;
        }
        if (!NetStatusUtil.isNetValid(BasicInfoCollectPipingActivity.this)) {
            MToastUtils.showToast(this, "当前网络不可用");
        }
        if (!mpDialog.isShowing()) {
            mpDialog.show();
        }
        // The name is the one required field; the dialog is closed before returning, so it does
        // not stay on screen.
        if (CheckUtil.IsEmpty(tv_basics_info_collect_piping_name.getText().toString())) {
            mpDialog.dismiss();
            MToastUtils.showToast(this, "请先输入名称");
            return;
        }
        CollectPipingRequestVO collectPipingRequestVO = new CollectPipingRequestVO();
        collectPipingRequestVO.setBud_bh(bud_bh);
        collectPipingRequestVO.setBud_type(bud_type);
        collectPipingRequestVO.setFather_bud_bh(father_bud_bh);
        collectPipingRequestVO.setBud_name(tv_basics_info_collect_piping_name.getText().toString());
        collectPipingRequestVO.setPj_bh(pj_bh);
        List<CollFirstInfoGetBean.itemList> itemLists = new ArrayList<>();
        // Stored photo items are copied first into the item list, keeping their type, name and
        // memo.
        if (!CheckUtil.IsEmpty(itemPicList)) {
            for (CollFirstInfoGetBean.itemPicList itemPicListData : itemPicList) {                              //遍历照片
                CollFirstInfoGetBean.itemList item = new CollFirstInfoGetBean.itemList();
                item.setItem_name(itemPicListData.getItem_name());
                item.setItem_type(itemPicListData.getItem_type());
                item.setMemo(itemPicListData.getMemo());
                itemLists.add(item);
            }
        }
        // Then follow eleven fixed items with types "0" to "10", the same codes the reply handler
        // reads back; an empty field leaves the item's memo unset.
        CollFirstInfoGetBean.itemList item = new CollFirstInfoGetBean.itemList();            //管道长度
        item.setItem_type("0");
        item.setItem_name("管道长度");
        if (!CheckUtil.IsEmpty(tv_basics_info_collect_piping_lenght.getText().toString())) {
            item.setMemo(tv_basics_info_collect_piping_lenght.getText().toString());
        }
        itemLists.add(item);
        item = new CollFirstInfoGetBean.itemList();              //管道材质
        item.setItem_type("1");
        item.setItem_name("管道材质");
        if (!CheckUtil.IsEmpty(tv_basics_info_collect_piping_type.getText().toString())) {
            item.setMemo(tv_basics_info_collect_piping_type.getText().toString());
        }
        itemLists.add(item);
        item = new CollFirstInfoGetBean.itemList();              //管径
        item.setItem_type("2");
        item.setItem_name("管径");
        if (!CheckUtil.IsEmpty(tv_basics_info_collect_piping_diameter.getText().toString())) {
            item.setMemo(tv_basics_info_collect_piping_diameter.getText().toString());
        }
        itemLists.add(item);
        item = new CollFirstInfoGetBean.itemList();              //设计流量
        item.setItem_type("3");
        item.setItem_name("设计流量");
        if (!CheckUtil.IsEmpty(tv_basics_info_collect_piping_flow.getText().toString())) {
            item.setMemo(tv_basics_info_collect_piping_flow.getText().toString());
        }
        itemLists.add(item);
        item = new CollFirstInfoGetBean.itemList();             //供水方式
        item.setItem_type("4");
        item.setItem_name("供水方式");
        if (!CheckUtil.IsEmpty(tv_basics_info_collect_piping_water_supply_mode.getText().toString())) {
            item.setMemo(tv_basics_info_collect_piping_water_supply_mode.getText().toString());
        }
        itemLists.add(item);
        item = new CollFirstInfoGetBean.itemList();
        item.setItem_type("5");
        item.setItem_name("建成日期");
        if (!CheckUtil.IsEmpty(tv_basics_info_collect_piping_create_date.getText().toString())) {
            item.setMemo(tv_basics_info_collect_piping_create_date.getText().toString());
        }
        itemLists.add(item);
        item = new CollFirstInfoGetBean.itemList();
        item.setItem_type("6");
        item.setItem_name("改造日期");
        if (!CheckUtil.IsEmpty(tv_basics_info_collect_piping_update_date.getText().toString())) {
            item.setMemo(tv_basics_info_collect_piping_update_date.getText().toString());
        }
        itemLists.add(item);
        item = new CollFirstInfoGetBean.itemList();
        item.setItem_type("7");
        item.setItem_name("使用寿命");
        if (!CheckUtil.IsEmpty(ed_basics_info_collect_piping_service_life.getText().toString())) {
            item.setMemo(ed_basics_info_collect_piping_service_life.getText().toString());
        }
        itemLists.add(item);
        item = new CollFirstInfoGetBean.itemList();
        item.setItem_type("8");
        item.setItem_name("起点桩号");
        // A stake is sent as "a+b" with 0 for an empty part: start fields "12" and empty give
        // "12+0", and two empty fields give "0+0".
        StringBuilder stringBuilder = new StringBuilder();
        if (!CheckUtil.IsEmpty(tv_basics_info_collect_piping_start_1.getText().toString())) {
            stringBuilder.append(tv_basics_info_collect_piping_start_1.getText().toString());
        } else {
            stringBuilder.append(0);
        }
        stringBuilder.append("+");
        if (!CheckUtil.IsEmpty(tv_basics_info_collect_piping_start_2.getText().toString())) {
            stringBuilder.append(tv_basics_info_collect_piping_start_2.getText().toString());
        } else {
            stringBuilder.append(0);
        }
        item.setMemo(stringBuilder.toString());
        itemLists.add(item);
        item = new CollFirstInfoGetBean.itemList();
        item.setItem_type("9");
        item.setItem_name("结束桩号");
        // The builder is cleared and reused for the end stake.
        stringBuilder.delete(0, stringBuilder.length());
        if (!CheckUtil.IsEmpty(tv_basics_info_collect_piping_end_1.getText().toString())) {
            stringBuilder.append(tv_basics_info_collect_piping_end_1.getText().toString());
        } else {
            stringBuilder.append(0);
        }
        stringBuilder.append("+");
        if (!CheckUtil.IsEmpty(tv_basics_info_collect_piping_end_2.getText().toString())) {
            stringBuilder.append(tv_basics_info_collect_piping_end_2.getText().toString());
        } else {
            stringBuilder.append(0);
        }
        item.setMemo(stringBuilder.toString());
        itemLists.add(item);
        item = new CollFirstInfoGetBean.itemList();
        item.setItem_type("10");
        item.setItem_name("管道高程");
        if (!CheckUtil.IsEmpty(ed_basics_info_collect_piping_top_elevation.getText().toString())) {
            item.setMemo(ed_basics_info_collect_piping_top_elevation.getText().toString());
        }
        itemLists.add(item);
        collectPipingRequestVO.setItemList(itemLists);
        collectPipingRequestVO.setNodeList(nodeLists);
        // A fresh builder on every save keeps parts from piling up across saves.
        requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Photo parts are copied only for a photo save: after picking two photos, the request
        // holds two "files" parts followed by the "JSON" part.
        if (type == 2) {
            MultipartBody build = multipartBody.build();
            if (build != null && build.parts() != null && build.parts().size() > 0) {
                for (MultipartBody.Part part : build.parts()) {
                    requestBody.addPart(part);
                }
            }
        }
        // The whole request object is sent as a JSON string in a single form field named "JSON".
        requestBody.addFormDataPart("JSON", new Gson().toJson(collectPipingRequestVO));
        // The worker thread only builds the call and enqueues it; OkHttp runs the callback on its
        // own thread, so the results reach the views through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                okhttp3.OkHttpClient okHttpClient = new okhttp3.OkHttpClient();
                // Uses the okhttp3 client with default timeouts, posting to the save endpoint with
                // the same tn header as the fetch.
                okhttp3.Request build1 = new okhttp3.Request.Builder().addHeader("tn", BaseActivity.tn).url("https://water-service.example:8087/waterService/rest/manage/infoAcqu/saveTheConduit").post(requestBody.build()).build();
                Call call = okHttpClient.newCall(build1);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (!CheckUtil.IsEmpty(mpDialog)) {
                            mpDialog.dismiss();
                        }
                        Message message = new Message();
                        message.what = 404;
                        if (e instanceof SocketTimeoutException) {
                            message.what = -3;
                        }
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String s;
                            s = response.body().string();
                            Gson gson = new Gson();
                            responseVO = gson.fromJson(s, CollectBudrelResponseVO.class);
                            int code = responseVO.getCode();
                            mpDialog.dismiss();
                            Message message = new Message();
                            switch (code) {
                                case 0:
                                case -1:
                                    message.what = code;
                                    break;
                                case -2:
                                    message.what = -2;
                                    break;
                                // A save success becomes 11 rather than 1, so the handler tells it
                                // apart from a fetch reply and refreshes instead of refilling the
                                // form.
                                case 1:
                                    message.what = 11;
                                    break;
                                default:
                                    message.what = code;
                                    break;
                            }
                            mHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!CheckUtil.IsEmpty(mpDialog)) {
                                mpDialog.dismiss();
                            }
                            Message message = new Message();
                            message.what = 404;
                            mHandler.sendMessage(message);
                        }

                    }
                });
            }
        }).

                start();
    }
}
