/*
 * Collects manual readings for one gate device and uploads them: water depth before the gate,
 * water depth after the gate, gate opening height, instantaneous flow and daily diverted water,
 * each chosen by a tab that sets data_type. initParms reads dev_bh from the extras, initView binds
 * the widgets and calls getData, and getData fills the gate's current opening and any configured
 * water-level device, then selects the befer tab. A camera icon goes through applyWritePermission,
 * onRequestPermissionsResult and useCamera, and onActivityResult then stores the photo in
 * multipartBody. The commit button sends either saveData and request (multipart photo plus JSON)
 * or gateDayWaterSave and gateDayWaterSaveRequest (JSON only), and both report back to mHandler
 * through message codes. onResume starts a 500 ms timer whose ticks drive location polling in
 * mHandler until MyLocationListener gets a fix, and onPause stops it.
 */
package valrobex.com.distributewater.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.squareup.okhttp.RequestBody;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.CalendarGetBean;
import valrobex.com.distributewater.bean.GateControlDetailGetBean;
import valrobex.com.distributewater.bean.GateDetailPostBean;
import valrobex.com.distributewater.bean.TakePhotoPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.Utils;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.distributewater.view.CustomOneButtonDialog;
import valrobex.com.distributewater.view.DatePickersDialog;
import valrobex.com.distributewater.view.VerticalProgressBar;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Overrides the BaseActivity hooks initParms, bindLayout, initView and doBusiness, and receives
 * every click for the views that initView registers with setOnClickListener(this).
 */
public class NoEqumentGateControlActivity extends BaseActivity {
    private static final int PHOTO_REQUEST_TAKEPHOTO = 2;
    /**
     * Content type given to each compressed photo part built in onActivityResult.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");
    private TitleActivity title_activity_no_equment_gate_control;
    private String gate_bh;
    private int gate_size;
    private Button but_no_equ_gate_control_commit;
    private TextView tv_gate_degree_no_equ_gate_control, tv_gate_hight_no_equ_gate_control;
    private TextView no_equ_gate_control_show_tips, right;
    /**
     * Reassigned by the response handling in request and gateDayWaterSaveRequest, which builds a
     * fresh Message each time just before sending it to mHandler.
     */
    private Message message;
    private ImageView img_camera_no_equ_gate_heigh, img_camera_no_equ_gate_after, img_camera_no_equ_gate_befer, img_show_no_equ_gate_after, img_show_no_equ_gate_befer, img_show_no_equ_gate_hight;
    private EditText et_no_equ_gate_after, et_no_equ_gate_befer, et_no_equ_gate_shunshi, et_no_equ_gate_heigh, et_no_equ_gate_day_water;
    private TextView et_no_equ_gate_day_water_time;
    private RadioButton rb_gate_control_after, rb_gate_control_befer, rb_gate_control_flow, rb_gate_control_height, rb_gate_control_day_water;
    /**
     * Device key read in initParms; it is sent by getData, saveData and gateDayWaterSave and
     * passed to PhotoListActivity.
     */
    private String dev_bh;
    private WindowManager.LayoutParams mParams;
    private TextView title_reminder_left;
    private TextView title_reminder_right;
    private VerticalProgressBar vertivcal_progressbar_no_equ_gate_control;
    private LinearLayout ll_no_equment_gate_control_after, ll_no_equment_gate_control_befer, ll_no_equment_gate_control_flow,
            ll_no_equment_gate_control_height, ll_no_equment_gate_control_day_water;
    /**
     * Last gate-detail response stored by getData; the tab listener reads its first Response entry
     * to decide whether the befer or after depth comes from a configured water-level device.
     */
    private GateControlDetailGetBean bean;
    // 选项卡
    private RadioGroup rg_gate_control;
    private CheckBox title_reminder_checkbox;
    private TakePhotoPostBean postBean;
    private XProgressDialog xProgressDialog;
    /**
     * Target file of the most recent camera capture; useCamera sets it, onActivityResult reads it,
     * and onSaveInstanceState/onRestoreInstanceState carry its path across recreation.
     */
    private File file;
    /**
     * Holds the single photo part of the latest capture; onActivityResult replaces it on each
     * capture and every tab change sets it to null, so a photo taken under one tab is never
     * submitted under another data_type.
     */
    private MultipartBody.Builder multipartBody;
    /**
     * These values serve both as activity request codes for the camera and as permission request
     * codes; the storage-only permission request uses code 1 instead.
     */
    public static final int RESULT_CAMERA_CODE_BEFER = 2, RESULT_CAMERA_CODE_HIGHT = 3,
            RESULT_CAMERA_CODE_AFTER = 4;
    /**
     * Content Uris of the captured photos, used to show the previews and to open the full-screen
     * viewer.
     */
    private Uri path_result_gate_after, path_result_gate_befor, path_result_gate_hight;
    /**
     * Repeating 500 ms timer that posts what=0 to mHandler for location polling; it is cancelled
     * on a fix, on pause, and when no location provider is enabled.
     */
    private Timer timer;
    private int tag = 0;
    /**
     * Remembers which capture asked for storage permission under request code 1, so the grant
     * result can go on to the camera permission request for that same capture.
     */
    private int pendingCameraType;
    /**
     * Receives updates from the network, GPS and best-criteria providers that getLocationInfo and
     * gps register; it is the only code that writes longitude and latitude.
     */
    private final class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            //取得地理位置
            String strLongitude = longitude + "";
            String strLatitude = latitude + "";
            int intLongitude = strLongitude.length();
            int indexLongitude = strLongitude.indexOf(".");
            int intLatitude = strLatitude.length();
            int indexLatitude = strLatitude.indexOf(".");
            // A zero in either coordinate counts as no fix; a real fix cancels the polling timer,
            // so mHandler stops counting ticks toward the no-GPS dialog.
            if (0 != longitude && 0 != latitude) {
                if (!CheckUtil.IsEmpty(timer)) {
                    timer.cancel();
                    timer = null;
                }
            }

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }
    //经度和纬度
    private double longitude;
    private double latitude;
    private LocationManager locationManager;
    /**
     * Enabled provider picked in getLocationInfo, GPS first and then network, for the
     * last-known-location lookup.
     */
    private String provider;
    private Location location;
    //定位监听类
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Single-element list handed to ViewPagerActivity when a preview is tapped.
     */
    private ArrayList<Uri> photo_list;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Measurement type of the selected tab: 1 befer depth, 2 after depth, 3 opening height, 4
     * instantaneous flow, 5 daily water. The default of 1 matches the tab that getData selects.
     */
    private int data_type = 1;
    /**
     * Filled from the detail response when the server provides it.
     */
    private double open_close_hight;
    /**
     * Non-null while a location dialog built here is showing; mHandler and getLocationInfo check
     * it so that repeated timer ticks do not stack dialogs.
     */
    private AlertDialog.Builder builder;
    /**
     * Counts timer ticks spent re-requesting location. Ticks one to five call gps and raise it
     * from 0 to 5, so the sixth tick, about 3 s after onResume, is the first to check for a fix.
     */
    private int GpsNum;
    /**
     * Time of the last accepted commit click, for the 2000 ms debounce in onClick.
     */
    private long lastTime = 0;
    private TextView tv_water_level_up_low_tip;
    /**
     * Water-level device configured for the current depth tab, passed to
     * WaterLevelDataManualCollectActivity when the tip is tapped.
     */
    private String water_up_low_dev_bh, water_up_low_dev_name;

    @Override
    public void initParms(Bundle parms) {
        // gate_bh and gate_size are stored here; dev_bh is the key that every request in this
        // screen sends.
        gate_bh = parms.getString("gate_bh");
        gate_size = parms.getInt("gate_size", 0);
        dev_bh = parms.getString("dev_bh");
        Log.d("info", "info");
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_no_equment_gate_control;
    }

    @Override
    public void initView(View view) {
        // The progress dialog is created first because getData, called later in this method, shows
        // it.
        xProgressDialog = new XProgressDialog(this, "加载中...", 1);
        title_activity_no_equment_gate_control = $(R.id.title_activity_no_equment_gate_control);
        title_activity_no_equment_gate_control.setRightImage(R.mipmap.photo_gallery);
        no_equ_gate_control_show_tips = $(R.id.no_equ_gate_control_show_tips);
        right = $(R.id.right);
        ll_no_equment_gate_control_height = $(R.id.ll_no_equment_gate_control_height);
        ll_no_equment_gate_control_after = $(R.id.ll_no_equment_gate_control_after);
        ll_no_equment_gate_control_befer = $(R.id.ll_no_equment_gate_control_befer);
        ll_no_equment_gate_control_flow = $(R.id.ll_no_equment_gate_control_flow);
        ll_no_equment_gate_control_day_water = $(R.id.ll_no_equment_gate_control_day_water);
        title_reminder_checkbox = $(R.id.title_reminder_checkbox);
        title_reminder_left = $(R.id.title_reminder_left);
        title_reminder_right = $(R.id.title_reminder_right);
        et_no_equ_gate_heigh = $(R.id.et_no_equ_gate_heigh);
        et_no_equ_gate_after = $(R.id.et_no_equ_gate_after);
        et_no_equ_gate_befer = $(R.id.et_no_equ_gate_befer);
        et_no_equ_gate_shunshi = $(R.id.et_no_equ_gate_shunshi);
        et_no_equ_gate_day_water = $(R.id.et_no_equ_gate_day_water);
        et_no_equ_gate_day_water_time = $(R.id.et_no_equ_gate_day_water_time);
        // The date field is a TextView, so the date comes from the picker that the click opens
        // rather than from typing.
        et_no_equ_gate_day_water_time.setOnClickListener(this);
        img_camera_no_equ_gate_heigh = $(R.id.img_camera_no_equ_gate_heigh);
        img_camera_no_equ_gate_after = $(R.id.img_camera_no_equ_gate_after);
        img_camera_no_equ_gate_befer = $(R.id.img_camera_no_equ_gate_befer);
        img_show_no_equ_gate_after = $(R.id.img_show_no_equ_gate_after);
        img_show_no_equ_gate_befer = $(R.id.img_show_no_equ_gate_befer);
        img_show_no_equ_gate_hight = $(R.id.img_show_no_equ_gate_hight);
        but_no_equ_gate_control_commit = $(R.id.but_no_equ_gate_control_commit);// 提交按钮
        rg_gate_control = $(R.id.rg_gate_control);
        rb_gate_control_height = $(R.id.rb_gate_control_height);
        rb_gate_control_after = $(R.id.rb_gate_control_after);
        rb_gate_control_befer = $(R.id.rb_gate_control_befer);
        rb_gate_control_flow = $(R.id.rb_gate_control_flow);
        rb_gate_control_day_water = $(R.id.rb_gate_control_day_water);
        tv_gate_degree_no_equ_gate_control = $(R.id.tv_gate_degree_no_equ_gate_control);
        tv_gate_hight_no_equ_gate_control = $(R.id.tv_gate_hight_no_equ_gate_control);
        vertivcal_progressbar_no_equ_gate_control = $(R.id.vertivcal_progressbar_no_equ_gate_control);
        tv_water_level_up_low_tip = $(R.id.tv_water_level_up_low_tip);
        tv_water_level_up_low_tip.setOnClickListener(this);
        img_camera_no_equ_gate_heigh.setOnClickListener(this);
        img_camera_no_equ_gate_after.setOnClickListener(this);
        img_camera_no_equ_gate_befer.setOnClickListener(this);
        img_show_no_equ_gate_hight.setOnClickListener(this);
        img_show_no_equ_gate_after.setOnClickListener(this);
        but_no_equ_gate_control_commit.setOnClickListener(this);
        right.setOnClickListener(this);
        // Starts the detail request before the tab listener below is attached; its success handler
        // selects the befer tab and fills the configured-device tip.
        getData();
        // The image selector library draws its thumbnails with Glide through this loader.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                //Glide 加载图片简单用法
                Glide.with(context).load(path).into(imageView);
            }
        });
        // Each case sets data_type, shows only its own input section, clears any captured photo
        // and hides the device tip; the after and befer cases then re-check the detail response
        // for a configured water-level device.
        rg_gate_control.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_gate_control_height:
                        data_type = 3;
                        ll_no_equment_gate_control_height.setVisibility(View.VISIBLE);
                        img_camera_no_equ_gate_heigh.setVisibility(View.VISIBLE);
                        img_show_no_equ_gate_hight.setVisibility(View.GONE);
                        ll_no_equment_gate_control_befer.setVisibility(View.GONE);
                        ll_no_equment_gate_control_after.setVisibility(View.GONE);
                        ll_no_equment_gate_control_flow.setVisibility(View.GONE);
                        ll_no_equment_gate_control_day_water.setVisibility(View.GONE);
                        // Dropping the photo on every tab change means a tab-1, 2 or 3 submit
                        // needs a new capture after switching, because saveData rejects an empty
                        // multipartBody.
                        multipartBody = null;
                        tv_water_level_up_low_tip.setVisibility(View.GONE);
                        break;

                    case R.id.rb_gate_control_after:
                        data_type = 2;
                        ll_no_equment_gate_control_after.setVisibility(View.VISIBLE);
                        img_camera_no_equ_gate_after.setVisibility(View.VISIBLE);
                        img_show_no_equ_gate_after.setVisibility(View.GONE);
                        ll_no_equment_gate_control_befer.setVisibility(View.GONE);
                        multipartBody = null;
                        ll_no_equment_gate_control_height.setVisibility(View.GONE);
                        ll_no_equment_gate_control_flow.setVisibility(View.GONE);
                        ll_no_equment_gate_control_day_water.setVisibility(View.GONE);
                        tv_water_level_up_low_tip.setVisibility(View.GONE);
                        // When the first detail entry names a low water-level device, the after
                        // depth is not typed: the field is disabled, the camera icon is hidden and
                        // the tip links to that device's collection screen.
                        if (!CheckUtil.IsEmpty(bean) && !CheckUtil.IsEmpty(bean.getResponse()) &&
                                !CheckUtil.IsEmpty(bean.getResponse().get(0).getLow_water_level_dev_bh())) {
                            et_no_equ_gate_after.setEnabled(false);
                            et_no_equ_gate_after.setHint("点击下方跳转采集");
                            img_camera_no_equ_gate_after.setVisibility(View.GONE);
                            tv_water_level_up_low_tip.setVisibility(View.VISIBLE);
                            tv_water_level_up_low_tip.setText("已经配置量水断面作为闸后水深数据采集");
                            // Saved so that a click on the tip opens
                            // WaterLevelDataManualCollectActivity for this device.
                            water_up_low_dev_bh = bean.getResponse().get(0).getLow_water_level_dev_bh();
                            water_up_low_dev_name = bean.getResponse().get(0).getLow_water_level_dev_name();
                        }
                        break;

                    case R.id.rb_gate_control_befer:
                        data_type = 1;
                        ll_no_equment_gate_control_befer.setVisibility(View.VISIBLE);
                        img_camera_no_equ_gate_befer.setVisibility(View.VISIBLE);
                        img_show_no_equ_gate_befer.setVisibility(View.GONE);
                        ll_no_equment_gate_control_flow.setVisibility(View.GONE);
                        ll_no_equment_gate_control_day_water.setVisibility(View.GONE);
                        ll_no_equment_gate_control_height.setVisibility(View.GONE);
                        ll_no_equment_gate_control_after.setVisibility(View.GONE);
                        multipartBody = null;
                        tv_water_level_up_low_tip.setVisibility(View.GONE);
                        // Same as the after case but for the up water-level device and the befer
                        // depth field.
                        if (!CheckUtil.IsEmpty(bean) && !CheckUtil.IsEmpty(bean.getResponse()) &&
                                !CheckUtil.IsEmpty(bean.getResponse().get(0).getUp_water_level_dev_bh())) {
                            et_no_equ_gate_befer.setEnabled(false);
                            et_no_equ_gate_befer.setHint("点击下方跳转采集");
                            img_camera_no_equ_gate_befer.setVisibility(View.GONE);
                            tv_water_level_up_low_tip.setVisibility(View.VISIBLE);
                            tv_water_level_up_low_tip.setText("已经配置量水断面作为闸前水深数据采集");
                            water_up_low_dev_bh = bean.getResponse().get(0).getUp_water_level_dev_bh();
                            water_up_low_dev_name = bean.getResponse().get(0).getUp_water_level_dev_name();
                        }
                        break;

                    case R.id.rb_gate_control_flow:
                        data_type = 4;
                        multipartBody = null;
                        ll_no_equment_gate_control_befer.setVisibility(View.GONE);
                        ll_no_equment_gate_control_flow.setVisibility(View.VISIBLE);
                        ll_no_equment_gate_control_day_water.setVisibility(View.GONE);
                        ll_no_equment_gate_control_height.setVisibility(View.GONE);
                        ll_no_equment_gate_control_after.setVisibility(View.GONE);
                        tv_water_level_up_low_tip.setVisibility(View.GONE);
                        break;
                    case R.id.rb_gate_control_day_water:
                        data_type = 5;
                        multipartBody = null;
                        ll_no_equment_gate_control_befer.setVisibility(View.GONE);
                        ll_no_equment_gate_control_flow.setVisibility(View.GONE);
                        ll_no_equment_gate_control_day_water.setVisibility(View.VISIBLE);
                        ll_no_equment_gate_control_height.setVisibility(View.GONE);
                        ll_no_equment_gate_control_after.setVisibility(View.GONE);
                        tv_water_level_up_low_tip.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // Input is limited by the filter class defined in WaterLevelDataManualCollectActivity,
        // with the arguments shown.
        et_no_equ_gate_heigh.setFilters(new InputFilter[]{new WaterLevelDataManualCollectActivity.InputFilterMinMax(0, 100, 3)});
        et_no_equ_gate_heigh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips a leading zero once two characters are typed: "05" becomes "5", while
                // "0." is kept so "0.5" can still be entered. The setText call fires this watcher
                // again with one character, so it does not loop, and the cursor is moved back to
                // the end.
                if (s.length() == 2) {
                    String value = s.toString();
                    if (value.startsWith("0")) {
                        if (!value.substring(1).startsWith(".")) {
                            value = value.substring(1);
                            et_no_equ_gate_heigh.setText(value);
                            et_no_equ_gate_heigh.setSelection(value.length());
                        }
                    }
                }
            }
        });
        // 瞬时流量
        et_no_equ_gate_shunshi.setFilters(new InputFilter[]{new WaterLevelDataManualCollectActivity.InputFilterMinMax(0, 100, 3)});
        et_no_equ_gate_shunshi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same leading-zero rule as the height field: "07" becomes "7", "0." stays.
                if (s.length() == 2) {
                    String value = s.toString();
                    if (value.startsWith("0")) {
                        if (!value.substring(1).startsWith(".")) {
                            value = value.substring(1);
                            et_no_equ_gate_shunshi.setText(value);
                            et_no_equ_gate_shunshi.setSelection(value.length());
                        }
                    }
                }
            }
        });
        // 日引水量
        et_no_equ_gate_day_water.setFilters(new InputFilter[]{new WaterLevelDataManualCollectActivity.InputFilterMinMax(0, 9999999, 3)});
        // Same filter class with a much larger second argument than the other fields, and the same
        // leading-zero rule.
        et_no_equ_gate_day_water.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 2) {
                    String value = s.toString();
                    if (value.startsWith("0")) {
                        if (!value.substring(1).startsWith(".")) {
                            value = value.substring(1);
                            et_no_equ_gate_day_water.setText(value);
                            et_no_equ_gate_day_water.setSelection(value.length());
                        }
                    }
                }
            }
        });
        //闸后水深
        et_no_equ_gate_after.setFilters(new InputFilter[]{new WaterLevelDataManualCollectActivity.InputFilterMinMax(0, 100, 2)});
        // Same filter class with a last argument of 2 instead of 3, and the same leading-zero
        // rule.
        et_no_equ_gate_after.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 2) {
                    String value = s.toString();
                    if (value.startsWith("0")) {
                        if (!value.substring(1).startsWith(".")) {
                            value = value.substring(1);
                            et_no_equ_gate_after.setText(value);
                            et_no_equ_gate_after.setSelection(value.length());
                        }
                    }
                }
            }
        });
    }

    //触摸其他区域收起键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press outside the focused EditText the keyboard is hidden, then the event is
        // dispatched normally so the tapped view still gets the click.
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
        // Other actions repeat the platform Activity dispatch: the window's views first, then
        // onTouchEvent. The platform version adds onUserInteraction only for ACTION_DOWN, which
        // the branch above already covers.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. Example: an EditText at left 100, top 200, 300 wide and 50 high keeps the keyboard
     * for a touch at (150, 220) and hides it for (50, 220). The comparisons are strict, so a touch
     * exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                // 点击位置在EditText之外
                return true;
            }
        }
        return false;
    }

    @Override
    public void doBusiness(Context mContext) {
        // Only the left reminder text is kept in the title bar; getData later fills it with the
        // device name.
        title_activity_no_equment_gate_control.setTitle("闸门控制");
        title_reminder_right.setVisibility(View.GONE);
        title_reminder_checkbox.setVisibility(View.GONE);
    }


    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_no_equ_gate_control_commit:
                //两次点击按钮之间的点击间隔不能少于2000毫秒
                if (System.currentTimeMillis() - lastTime < 2000) {
                    MToastUtils.showToast(this, "操作频繁");
                    return;
                }
                lastTime = System.currentTimeMillis();
                //提交采集数据
                if (5 == data_type) {
                    gateDayWaterSave();
                } else {
                    saveData();
                }
                break;
            // Each camera icon passes its own request code, and that code later decides which
            // preview and Uri onActivityResult fills.
            case R.id.img_camera_no_equ_gate_heigh:
                tag = 1;
                applyWritePermission(RESULT_CAMERA_CODE_HIGHT);
                break;
            case R.id.img_camera_no_equ_gate_befer:
                tag = 1;
                applyWritePermission(RESULT_CAMERA_CODE_BEFER);
                break;
            case R.id.img_camera_no_equ_gate_after:
                tag = 3;
                applyWritePermission(RESULT_CAMERA_CODE_AFTER);
                break;
            case R.id.img_show_no_equ_gate_hight:
                // Opens the full-screen viewer on the single captured photo.
                photo_list = new ArrayList<>();
                photo_list.add(path_result_gate_hight);
                viewPluImg(0);
                break;
            case R.id.img_show_no_equ_gate_after:
                photo_list = new ArrayList<>();
                photo_list.add(path_result_gate_after);
                viewPluImg(0);
                break;
            case R.id.right:
                // The title bar's right image opens the photo list for this device.
                Intent intent=new Intent(NoEqumentGateControlActivity.this,PhotoListActivity.class);
                intent.putExtra("dev_bh",dev_bh);
                startActivity(intent);
                break;
            case R.id.tv_water_level_up_low_tip:
                Intent water_intent = new Intent(NoEqumentGateControlActivity.this, WaterLevelDataManualCollectActivity.class);
                water_intent.putExtra("dev_bh", water_up_low_dev_bh);
                water_intent.putExtra("dev_name", water_up_low_dev_name);
                startActivity(water_intent);
                break;
            case R.id.et_no_equ_gate_day_water_time:
                // The picker starts from the date currently shown, and its choice comes back
                // through datePickersDialogCreateListener.
                new DatePickersDialog(this, datePickersDialogCreateListener, et_no_equ_gate_day_water_time.getText().toString()).show();
                break;
            default:
                break;
        }
    }



    /**
     * Validates the fields required by data_type, fills a TakePhotoPostBean and sends it with the
     * captured photo as a multipart form through request.
     */
    void saveData() {
        // 判定是否是当前的界面或者是否是Tab切换的界面
        if (!CheckUtil.IsEmpty(this) && !isFinishing()) {
            // 网络不可用的时候
            if (!NetStatusUtil.isNetValid(this)) {
                MToastUtils.showToast(this, "当前网络不可用！");
                return;
            }
            postBean = new TakePhotoPostBean();
            // Tabs 1 to 3 need both a value and a photo, and each sets the matching image flag to
            // 1; tab 4 needs only the flow value; any other type returns without sending, since
            // type 5 is routed to gateDayWaterSave.
            switch (data_type) {
                case 1:
                    if (CheckUtil.IsEmpty(et_no_equ_gate_befer.getText().toString())) {
                        MToastUtils.showToast(this, "请采集闸前水深数据");
                        return;
                    }
                    if (CheckUtil.IsEmpty(multipartBody) || multipartBody.build().parts().size() <= 0) {
                        MToastUtils.showToast(this, "请采集闸前水深照片");
                        return;
                    }
                    postBean.setBefer_gate_image(1);
                    break;
                case 2:
                    if (CheckUtil.IsEmpty(et_no_equ_gate_after.getText().toString())) {
                        MToastUtils.showToast(this, "请采集闸后水深数据");
                        return;
                    }
                    if (CheckUtil.IsEmpty(multipartBody) || multipartBody.build().parts().size() <= 0) {
                        MToastUtils.showToast(this, "请采集闸后水深照片");
                        return;
                    }
                    postBean.setAfter_gate_image(1);
                    break;

                case 3:
                    if (CheckUtil.IsEmpty(et_no_equ_gate_heigh.getText().toString())) {
                        MToastUtils.showToast(this, "请采集闸门开高数据");
                        return;
                    }
                    if (CheckUtil.IsEmpty(multipartBody) || multipartBody.build().parts().size() <= 0) {
                        MToastUtils.showToast(this, "请采集闸门开高照片");
                        return;
                    }
                    postBean.setGate_hight_image(1);
                    break;
                case 4:
                    if (CheckUtil.IsEmpty(et_no_equ_gate_shunshi.getText().toString())) {
                        MToastUtils.showToast(this, "请采集瞬时流量数据");
                        return;

                    }
                    break;
                default:
                    return;
            }
            // Every non-empty numeric field is sent, not just the selected one. Example: with
            // data_type 1, a befer field of "1.2" and a height field still holding "0.5" send both
            // befer_gate_hight 1.2 and gate_hight 0.5.
            postBean.setDev_bh(dev_bh);
            if (!CheckUtil.IsEmpty(et_no_equ_gate_heigh.getText().toString())) {
                double gate_hight = Double.parseDouble(et_no_equ_gate_heigh.getText().toString());
                postBean.setGate_hight(gate_hight);
            }

            if (!CheckUtil.IsEmpty(et_no_equ_gate_after.getText().toString())) {
                double after_gate_hight = Double.parseDouble(et_no_equ_gate_after.getText().toString());
                postBean.setAfter_gate_hight(after_gate_hight);
            }
            if (!CheckUtil.IsEmpty(et_no_equ_gate_befer.getText().toString())) {
                double befer_gate_hight = Double.parseDouble(et_no_equ_gate_befer.getText().toString());
                postBean.setBefer_gate_hight(befer_gate_hight);
            }
            if (!CheckUtil.IsEmpty(et_no_equ_gate_shunshi.getText().toString())) {
                double instantaneous_flow = Double.parseDouble(et_no_equ_gate_shunshi.getText().toString().trim());
                postBean.setInstantaneous_flow(instantaneous_flow);
            }
            postBean.setCoor_x(longitude);
            postBean.setCoor_y(latitude);
            postBean.setData_type(data_type);
            // op_type is always 1 for this screen's uploads.
            postBean.setOp_type(1);
            Gson gson = new Gson();
            String json = gson.toJson(postBean);
            // The photo parts are copied into a new builder, so the stored multipartBody is not
            // changed by the JSON part added below.
            MultipartBody.Builder sendBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (!CheckUtil.IsEmpty(multipartBody)) {
                for (MultipartBody.Part part : multipartBody.build().parts()) {
                    sendBody.addPart(part);
                }
            }
            // The whole bean goes in one form field named "JSON", after the photo parts.
            sendBody.addFormDataPart("JSON", json);
            MultipartBody requestBody = sendBody.build();
            request(requestBody);
        }
    }

    /**
     * 上传闸门采集数据及照片
     */
    void request(final MultipartBody requestBody) {
        xProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                final OkHttpClient client = new OkHttpClient();
                client.newCall(
                        new Request.Builder()
                                .addHeader("tn", tn)
                                .url("https://www.water-service.example:8087/waterService/rest/manage/immContr/gateContr/imageUpload")
                                .post(requestBody)
                                .build()
                ).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // 应该做的是将主线程的更新UI放到主线程中.
                        Message message = new Message();
                        message.what = 201;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // While the activity is finishing the reply is dropped and no message is
                        // sent.
                        if (!NoEqumentGateControlActivity.this.isFinishing()) {
                            Gson gson = new Gson();
                            CalendarGetBean getBean;
                            try {
                                // Gson throws JsonSyntaxException, a RuntimeException, for
                                // malformed JSON; that case and a null result both fall to
                                // onFailure below.
                                getBean = gson.fromJson(response.body().string(), CalendarGetBean.class);
                            } catch (RuntimeException e) {
                                getBean = null;
                            }
                            if (CheckUtil.IsEmpty(getBean)) {
                                // Calls onFailure directly with a null exception to reuse its 201
                                // path.
                                onFailure(call, null);
                                return;
                            }
                            int code = getBean.getCode();
                            String msg = getBean.getMsg();
                            if (1 == code) {
                                message = new Message();
                                message.what = 500;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", msg);
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                            } else if (0 == code) {
                                message = new Message();
                                message.what = 501;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", msg);
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                            } else if (2 == code) {
                                message = new Message();
                                message.what = 502;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", msg);
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                            } else if (-2 == code) {
                                message = new Message();
                                message.what = 503;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", msg);
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                            } else if (-1 == code) {
                                message = new Message();
                                message.what = 504;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", msg);
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                            } else {
                                message = new Message();
                                message.what = 505;
                                Bundle bundle = new Bundle();
                                bundle.putString("msg", msg);
                                message.setData(bundle);
                                mHandler.sendMessage(message);
                            }
                        }
                    }
                });
            }


        }).start();
    }

    /**
     * Requires network, a daily water value and a chosen date, then sends dev_bh with both values
     * as the strings shown in the fields.
     */
    void gateDayWaterSave() {
        // 判定是否是当前的界面或者是否是Tab切换的界面
        if (!CheckUtil.IsEmpty(this) && !isFinishing()) {
            if (!NetStatusUtil.isNetValid(this)) {
                MToastUtils.showToast(this, "当前网络不可用！");
                return;
            }
            if (CheckUtil.IsEmpty(et_no_equ_gate_day_water.getText().toString())) {
                MToastUtils.showToast(this, "请采集日引水量数据 ");
                return;
            }
            if (CheckUtil.IsEmpty(et_no_equ_gate_day_water_time.getText().toString())) {
                MToastUtils.showToast(this, "请选择日期");
                return;
            }
            TakePhotoPostBean postBean = new TakePhotoPostBean();
            postBean.setDay_water_data(et_no_equ_gate_day_water.getText().toString());
            postBean.setDay_water_time(et_no_equ_gate_day_water_time.getText().toString());
            postBean.setDev_bh(dev_bh);
            Gson gson = new Gson();
            String json = gson.toJson(postBean);
            gateDayWaterSaveRequest(json);
        }
    }

    /**
     * Posts the JSON with the older com.squareup.okhttp client, with a 20 s connect timeout, as a
     * blocking call on its own thread. It maps server codes to the same messages as request; any
     * exception, including a NullPointerException when the reply parses to null, becomes 201.
     */
    void gateDayWaterSaveRequest(final String json) {
        xProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(LoginActivity.JSON, json);
                    com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                            .url("https://www.water-service.example:8087/waterService/rest/manage/immContr/addGateDayWaterData")
                            .addHeader("tn", tn)
                            .post(body)
                            .build();
                    com.squareup.okhttp.Response response = client.newCall(request).execute();
                    Gson gson = new Gson();
                    CalendarGetBean getBean = gson.fromJson(response.body().string(), CalendarGetBean.class);
                    int code = getBean.getCode();
                    String msg = getBean.getMsg();
                    if (1 == code) {
                        message = new Message();
                        message.what = 500;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else if (0 == code) {
                        message = new Message();
                        message.what = 501;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else if (2 == code) {
                        message = new Message();
                        message.what = 502;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else if (-2 == code) {
                        message = new Message();
                        message.what = 503;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else if (-1 == code) {
                        message = new Message();
                        message.what = 504;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } else {
                        message = new Message();
                        message.what = 505;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 201;
                    mHandler.sendMessage(message);
                }

            }


        }).start();
    }

    // 处理请求结果，并每隔500毫秒检查定位信息
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Messages 201 and 0 carry no bundle; getData then returns an empty Bundle, so mMsg is
            // null for them.
            final String mMsg = bundle.getString("msg");
            // 判定是否是当前的界面或者是否是Tab切换的界面
            if (!CheckUtil.IsEmpty(NoEqumentGateControlActivity.this) && !isFinishing()) {
                // 请求失败
                if (msg.what == 201) {
                    xProgressDialog.dismiss();
                    MToastUtils.showToast(NoEqumentGateControlActivity.this, "未知错误");
                }
                // 网络请求超时
                if (msg.what == 404) {
                    xProgressDialog.dismiss();
                    MToastUtils.showToast(NoEqumentGateControlActivity.this, "网络请求超时！");
                }
                // 保存成功
                if (msg.what == 500) {
                    xProgressDialog.dismiss();
                    MToastUtils.showToast(NoEqumentGateControlActivity.this, mMsg);
                    getData();
                }
                // 保存失败
                if (msg.what == 501) {
                    xProgressDialog.dismiss();
                    MToastUtils.showToast(NoEqumentGateControlActivity.this, mMsg);
                }
                if (msg.what == 502) {
                    xProgressDialog.dismiss();
                    MToastUtils.showToast(NoEqumentGateControlActivity.this, mMsg);
                }
                // 账号错误
                if (msg.what == 503) {
                    xProgressDialog.dismiss();
                    MToastUtils.showToast(NoEqumentGateControlActivity.this, mMsg);
                    Application.loseActivity(mMsg);
                }
                if (msg.what == 504) {
                    xProgressDialog.dismiss();
                    MToastUtils.showToast(NoEqumentGateControlActivity.this, mMsg);
                }
                // 其他错误
                if (msg.what == 505) {
                    xProgressDialog.dismiss();
                    MToastUtils.showToast(NoEqumentGateControlActivity.this, mMsg);
                }

                // Tick handling: while GpsNum is at most 4 each tick calls gps again and counts
                // up. After that a fix stops the timer and resets the count; without a fix a
                // single blocking dialog is shown. Later ticks do nothing while builder is set,
                // because GpsNum stays above 4.
                if (msg.what == 0) {
                    if (GpsNum > 4) {
                        if (0 != longitude && 0 != latitude) {
                            if (!CheckUtil.IsEmpty(timer)) {
                                timer.cancel();
                                timer = null;
                            }
                            GpsNum = 0;
                        } else {
                            if (CheckUtil.IsEmpty(builder) && !isFinishing()) {
                                builder = new AlertDialog.Builder(NoEqumentGateControlActivity.this);
                                builder.setMessage("当前未获取到GPS定位信息,请确保您处于宽阔地带,无遮蔽物阻挡!");
                                // 不消失
                                builder.setCancelable(false);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 重新开始获取经纬度信息
                                        dialog.dismiss();
                                        // Clearing builder allows another dialog later; the button
                                        // then restarts the 500 ms timer, resets the count and
                                        // registers for location again, as onResume does.
                                        builder = null;
                                        if (!CheckUtil.IsEmpty(timer)) {
                                            timer.cancel();
                                            timer = null;
                                        }
                                        timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                // 每隔500毫秒更新经纬度
                                                Message message = new Message();
                                                message.what = 0;
                                                mHandler.sendMessage(message);
                                            }
                                        }, 500, 500);
                                        GpsNum = 0;
                                        getLocationInfo();
                                        gps();
                                    }
                                });
                                builder.create().show();
                                return;
                            }
                        }
                    } else {
                        gps();
                        ++GpsNum;
                    }
                }
            }
        }
    };
    /**
     * 获取闸门详情数据回填
     */
    public void getData() {
        if (NetStatusUtil.isNetValid(this)) {
            if (!isFinishing() && !xProgressDialog.isShowing()) {
                xProgressDialog.show();
            }
            xProgressDialog.show();
            GateDetailPostBean detailPostBean = new GateDetailPostBean();
            detailPostBean.setDev_bh(dev_bh);
            OkHttpUtils
                    .postString()
                    .url("https://www.water-service.example:8087/waterService/rest/manage/immContr/gateContr/findEquDetail")
                    .content(new Gson().toJson(detailPostBean))
                    .mediaType(LoginActivity.JSON)
                    .addHeader("tn", tn)
                    .build()
                    .readTimeOut(20000L)
                    .writeTimeOut(20000L)
                    .connTimeOut(20000L)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(com.squareup.okhttp.Request request, Exception e) {
                            if (!CheckUtil.IsEmpty(NoEqumentGateControlActivity.this) && !NoEqumentGateControlActivity.this.isFinishing()) {
                                if (!CheckUtil.IsEmpty(xProgressDialog)) {
                                    xProgressDialog.dismiss();
                                }
                                xProgressDialog.dismiss();
                                String str = request.toString();
                                Log.d("d", str);
                                MToastUtils.showToast(NoEqumentGateControlActivity.this, "服务器异常");
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            if (!CheckUtil.IsEmpty(NoEqumentGateControlActivity.this) && !NoEqumentGateControlActivity.this.isFinishing()) {
                                xProgressDialog.dismiss();
                                Gson gson = new Gson();
                                // The parsed reply is kept in the field, because the tab listener
                                // reads it again when the user switches tabs.
                                bean = gson.fromJson(response, GateControlDetailGetBean.class);
                                int code = bean.getCode();
                                final String msg = bean.getMsg();
                                if (code == 1) {
                                    if (!CheckUtil.IsEmpty(bean.getResponse())) {
                                        GateControlDetailGetBean.Response requestData = bean.getResponse().get(0);
                                        if (!CheckUtil.IsEmpty(requestData.getTips())) {
                                            no_equ_gate_control_show_tips.setText(requestData.getTips());
                                        }
                                        if (!CheckUtil.IsEmpty(requestData.getDev_name())) {
                                            title_reminder_left.setText(requestData.getDev_name());
                                        } else {
                                            title_reminder_left.setText("设备未命名");
                                        }
                                        // 闸门开高 开度
                                        if (!CheckUtil.IsEmpty(requestData.getGates())) {
                                            List<GateControlDetailGetBean.Gates> gates = requestData.getGates();
                                            if (!CheckUtil.IsEmpty(gates.get(0).getGate_open_hight())) {
                                                String str1 = gates.get(0).getGate_open_hight();
                                                tv_gate_hight_no_equ_gate_control.setText(str1 + "m");
                                            }
                                            if (!CheckUtil.IsEmpty(gates.get(0).getGate_open_degree())) {
                                                String str2 = gates.get(0).getGate_open_degree();
                                                tv_gate_degree_no_equ_gate_control.setText(str2 + "%");
                                                // The degree text is used both as a label and as
                                                // progress: "45.5" shows "45.5%" and sets the
                                                // vertical bar to 45.5.
                                                float float2 = Float.parseFloat(str2);
                                                vertivcal_progressbar_no_equ_gate_control.setProgress(float2);
                                            }
                                        }

                                        if (!CheckUtil.IsEmpty(requestData.getOpen_close_hight())) {
                                            open_close_hight = requestData.getOpen_close_hight();
                                        }
                                        if (!CheckUtil.IsEmpty(requestData.getUp_water_level_dev_bh())) {
                                            img_camera_no_equ_gate_befer.setVisibility(View.GONE);
                                            et_no_equ_gate_befer.setEnabled(false);
                                            et_no_equ_gate_befer.setHint("点击下方跳转采集");
                                            tv_water_level_up_low_tip.setVisibility(View.VISIBLE);
                                            tv_water_level_up_low_tip.setText("已经配置量水断面作为闸前水深数据采集");
                                            water_up_low_dev_bh = bean.getResponse().get(0).getUp_water_level_dev_bh();
                                            water_up_low_dev_name = bean.getResponse().get(0).getUp_water_level_dev_name();
                                        }
                                        // Selecting the befer tab runs the tab listener, which
                                        // sets data_type 1 and shows the befer section.
                                        rg_gate_control.check(R.id.rb_gate_control_befer);
                                    }
                                } else if (code == -2) {
                                    MToastUtils.showToast(NoEqumentGateControlActivity.this, msg);
                                    Application.loseActivity(msg);
                                } else if (code == 2) {
                                    CustomDialog.OnCloseListener listener = new CustomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            // Confirm opens the personal center with a zoom
                                            // transition; the other button closes the dialog and
                                            // leaves this screen.
                                            if (confirm) {
                                                Intent intent = new Intent(NoEqumentGateControlActivity.this, PersonalCenterActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                                            } else {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }

                                    };
                                    CustomDialog dialog = new CustomDialog(NoEqumentGateControlActivity.this, R.style.dialog, msg, listener);
                                    dialog.setTitle("温馨提示").show();
                                } else if (code == 3) {
                                    CustomOneButtonDialog.OnCloseListener closeListener = new CustomOneButtonDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            // Both buttons close this screen.
                                            if (confirm) {
                                                finish();
                                            } else {
                                                finish();
                                            }
                                        }
                                    };
                                    CustomOneButtonDialog oneButtonDialog = new CustomOneButtonDialog(
                                            NoEqumentGateControlActivity.this,
                                            R.style.dialog,
                                            msg,
                                            closeListener);
                                    oneButtonDialog.setTitle("温馨提示").show();
                                } else if (code == 4) {
                                    // Code 4 is handled the same way as code 3: a single-button
                                    // dialog after which the screen finishes.
                                    CustomOneButtonDialog.OnCloseListener closeListener = new CustomOneButtonDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                finish();
                                            } else {
                                                finish();
                                            }
                                        }
                                    };
                                    CustomOneButtonDialog oneButtonDialog = new CustomOneButtonDialog(
                                            NoEqumentGateControlActivity.this,
                                            R.style.dialog,
                                            msg,
                                            closeListener);
                                    oneButtonDialog.setTitle("温馨提示").show();
                                } else {
                                    MToastUtils.showToast(NoEqumentGateControlActivity.this, msg);
                                }
                            }
                        }
                    });
        } else {
            MToastUtils.showToast(NoEqumentGateControlActivity.this, "网络异常");
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The camera target path is saved because the activity can be recreated while the camera
        // app is in front; without it, file would be null when onActivityResult runs.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled capture keeps the previous photo and preview.
        if (RESULT_OK != resultCode) {
            return;
        }
        // The three blocks differ only in their preview view and Uri field. Each asks the media
        // scanner to index the original file, attaches a compressed copy as the single "files"
        // part (replacing any earlier photo), and previews the original file.
        if (requestCode == RESULT_CAMERA_CODE_HIGHT) { // 相机
            // 通知相册更新
            Intent intent_gate = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent_gate.setData(Uri.fromFile(file));
            sendBroadcast(intent_gate);
            File file1 = new File(Utils.compressImage(file.getPath()));
            multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            multipartBody.addFormDataPart("files", file1.getName(), okhttp3.RequestBody.create(MEDIA_TYPE_PNG, file1));
            // From API 24 the preview Uri is taken from the FileProvider; older versions use a
            // file Uri directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                path_result_gate_hight = FileProvider.getUriForFile(NoEqumentGateControlActivity.this, "valrobex.com.distributewater.fielprovider", file);
            } else {
                path_result_gate_hight = Uri.fromFile(file);
            }
            img_camera_no_equ_gate_heigh.setVisibility(View.GONE);
            img_show_no_equ_gate_hight.setVisibility(View.VISIBLE);
            // Memory and disk caching are turned off, so the preview shows the image just captured
            // rather than a cached one.
            Glide.with(NoEqumentGateControlActivity.this).load(path_result_gate_hight).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(img_show_no_equ_gate_hight);
        }
        if (requestCode == RESULT_CAMERA_CODE_AFTER) { // 相机
            // 通知相册更新
            Intent intent_gate = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent_gate.setData(Uri.fromFile(file));
            sendBroadcast(intent_gate);
            File file1 = new File(Utils.compressImage(file.getPath()));
            multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            multipartBody.addFormDataPart("files", file1.getName(), okhttp3.RequestBody.create(MEDIA_TYPE_PNG, file1));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                path_result_gate_after = FileProvider.getUriForFile(NoEqumentGateControlActivity.this, "valrobex.com.distributewater.fielprovider", file);
            } else {
                path_result_gate_after = Uri.fromFile(file);
            }
            img_camera_no_equ_gate_after.setVisibility(View.GONE);
            img_show_no_equ_gate_after.setVisibility(View.VISIBLE);
            Glide.with(NoEqumentGateControlActivity.this).load(path_result_gate_after).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(img_show_no_equ_gate_after);
        }
        if (requestCode == RESULT_CAMERA_CODE_BEFER) { // 相机
            // 通知相册更新
            Intent intent_gate = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent_gate.setData(Uri.fromFile(file));
            sendBroadcast(intent_gate);
            File file1 = new File(Utils.compressImage(file.getPath()));
            multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            multipartBody.addFormDataPart("files", file1.getName(), okhttp3.RequestBody.create(MEDIA_TYPE_PNG, file1));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                path_result_gate_befor = FileProvider.getUriForFile(NoEqumentGateControlActivity.this, "valrobex.com.distributewater.fielprovider", file);
            } else {
                path_result_gate_befor = Uri.fromFile(file);
            }
            img_camera_no_equ_gate_befer.setVisibility(View.GONE);
            img_show_no_equ_gate_befer.setVisibility(View.VISIBLE);
            Glide.with(NoEqumentGateControlActivity.this).load(path_result_gate_befor).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(img_show_no_equ_gate_befer);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any previous timer is cancelled first, so only one timer posts ticks; the first tick
        // comes after 500 ms and then every 500 ms.
        if (!CheckUtil.IsEmpty(timer)) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 每隔500毫秒更新经纬度
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        }, 500, 500);
        GpsNum = 0;
        getLocationInfo();
        gps();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ticks and removes the listener from location updates while the screen is not
        // in front; locationManager is null if getLocationInfo has not run yet.
        if (!CheckUtil.IsEmpty(timer)) {
            timer.cancel();
            timer = null;
        }
        if (!CheckUtil.IsEmpty(locationManager)) {
            locationManager.removeUpdates(myListener);
        }
    }

    /**
     * 获取经纬度
     */
    @SuppressLint("MissingPermission")
    public void getLocationInfo() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without fine or coarse location permission nothing is registered and the coordinates
        // stay 0.
        if (ActivityCompat.checkSelfPermission(NoEqumentGateControlActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(NoEqumentGateControlActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 没有定位权限
            return;
        }
        //获取所有可用的位置提供器
        List<String> providers = locationManager.getAllProviders();
        // Asks for updates every 1000 ms with no minimum distance; GPS is registered here only
        // when the network provider also exists.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //监听网络定位信息，每1秒刷新一次
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, myListener);
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                //如果是GPS定位
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, myListener);
            }
        }
        List<String> list = locationManager.getProviders(true);
        // Prefers an enabled GPS provider over network. With neither enabled, polling stops and a
        // dialog sends the user to the location settings screen.
        if (list.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (list.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;

        } else {
            if (!CheckUtil.IsEmpty(timer)) {
                timer.cancel();
                timer = null;
            }
            if (CheckUtil.IsEmpty(builder) && !isFinishing()) {
                builder = new AlertDialog.Builder(NoEqumentGateControlActivity.this);
                builder.setMessage("请先打开位置服务");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(i, 4);
                        dialog.dismiss();
                        builder = null;
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
            return;
        }

        // The last known location is kept in the location field only; longitude and latitude
        // change only through the listener.
        location = locationManager.getLastKnownLocation(provider);

    }

    /**
     * Registers the listener on the best enabled provider under fine-accuracy, low-power criteria.
     * It runs on each early polling tick; registering the same listener on the same provider again
     * replaces the earlier request.
     */
    public void gps() {
        //获取地理位置管理器
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 查找到服务信息
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//高精度
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
        criteria.setSpeedRequired(false);
        String provider = mLocationManager.getBestProvider(criteria, true); // 获取GPS信息
        if (ActivityCompat.checkSelfPermission(NoEqumentGateControlActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(NoEqumentGateControlActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 没有定位权限
            return;
        }
        if (provider != null) {
            mLocationManager.requestLocationUpdates(provider, 1000, 0, myListener); // 监听状态
        }
    }

    private void useCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture gets a new millisecond-timestamped file, so previews and uploads never
        // reuse an older photo's file.
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/valrobex/" + System.currentTimeMillis()
                + ".jpg");
        file.getParentFile().mkdirs();// 创建文件夹
        // The camera app writes the full image to this FileProvider Uri through EXTRA_OUTPUT and
        // is granted read access to it.
        Uri uri = FileProvider.getUriForFile(NoEqumentGateControlActivity.this, "valrobex.com.distributewater.fielprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 把文件地址转换Uri格式
        startActivityForResult(intent, requestCode);
    }

    /**
     * Below API 23 the camera opens at once. From API 23, if storage is already granted, camera
     * and storage are requested under the capture's own code; otherwise storage alone is requested
     * under code 1, and the capture type is remembered in pendingCameraType.
     */
    public void applyWritePermission(int type) {
        String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkWritePermission = ContextCompat.checkSelfPermission(NoEqumentGateControlActivity.this, PERMISSIONS_STORAGE[0]);
            if (checkWritePermission == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, type);
                } else {
                    useCamera(type);
                }
            } else {
                pendingCameraType = type;
                requestPermissions(new String[]{PERMISSIONS_STORAGE[0]}, 1);
            }
        } else {
            useCamera(type);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // An interrupted request returns empty results and is ignored.
        if (grantResults.length == 0) {
            return;
        }
        //相机权限
        if (requestCode == RESULT_CAMERA_CODE_HIGHT) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                useCamera(RESULT_CAMERA_CODE_HIGHT);
            } else {
                Toast.makeText(NoEqumentGateControlActivity.this, "需要拍照权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1 && pendingCameraType == RESULT_CAMERA_CODE_HIGHT) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, RESULT_CAMERA_CODE_HIGHT);
                } else {
                    useCamera(RESULT_CAMERA_CODE_HIGHT);
                }
            } else {
                Toast.makeText(NoEqumentGateControlActivity.this, "需要存储权限", Toast.LENGTH_SHORT).show();
            }
        }

        // Same flow as the height block, for the after photo.
        if (requestCode == RESULT_CAMERA_CODE_AFTER) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                useCamera(RESULT_CAMERA_CODE_AFTER);
            } else {
                Toast.makeText(NoEqumentGateControlActivity.this, "需要拍照权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1 && pendingCameraType == RESULT_CAMERA_CODE_AFTER) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, RESULT_CAMERA_CODE_AFTER);
                } else {
                    useCamera(RESULT_CAMERA_CODE_AFTER);
                }
            } else {
                Toast.makeText(NoEqumentGateControlActivity.this, "需要存储权限", Toast.LENGTH_SHORT).show();
            }
        }
        // Same flow as the height block, for the befer photo.
        if (requestCode == RESULT_CAMERA_CODE_BEFER) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                useCamera(RESULT_CAMERA_CODE_BEFER);
            } else {
                Toast.makeText(NoEqumentGateControlActivity.this, "需要拍照权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1 && pendingCameraType == RESULT_CAMERA_CODE_BEFER) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, RESULT_CAMERA_CODE_BEFER);
                } else {
                    useCamera(RESULT_CAMERA_CODE_BEFER);
                }
            } else {
                Toast.makeText(NoEqumentGateControlActivity.this, "需要存储权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens ViewPagerActivity with photo_list, a tag of "0" and the index to start at.
     */
    private void viewPluImg(int position) {
        Intent intent = new Intent(NoEqumentGateControlActivity.this, ViewPagerActivity.class);
        intent.putExtra("pic_list", photo_list);
        intent.putExtra("tag", "0");
        intent.putExtra("position", position);
        startActivity(intent);
    }

    private DatePickersDialog.Listener datePickersDialogCreateListener = new DatePickersDialog.Listener() {

        @Override
        public void send(String str) {
            // An empty choice leaves the current date unchanged; a chosen one becomes the
            // day_water_time that gateDayWaterSave sends.
            if (CheckUtil.IsEmpty(str)) {
                MToastUtils.showToast(NoEqumentGateControlActivity.this, "请选择日期");
            } else {
                et_no_equ_gate_day_water_time.setText(str);
            }
        }
    };
}
