/*
 * Lets the user add camera photos to an event record, pick an event type and a level, optionally
 * link a nearby fixed asset, and upload it all as one multipart request. The intent supplies the
 * first photo and an EasyPhotoGetBean whose first Response holds the event types, levels,
 * coordinates and asset list; initView posts message 602 so mHandler fills the grids from it. Each
 * photo is compressed and added as a "files" part to the shared multipartBody builder, and its Uri
 * goes into pic_list and mPicList for preview. On submit, postImage copies those parts into a new
 * request, adds the form state as a "JSON" part and posts it off the main thread. The server's
 * code comes back to mHandler as a message that shows a toast and may close the activity.
 */
package valrobex.com.distributewater.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvino.permissionlib.core.PermissionHelper;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.EasyPhotoTypeAdapter;
import valrobex.com.distributewater.adapter.EasyTakePhotoAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.CalendarGetBean;
import valrobex.com.distributewater.bean.EasyPhotoBean;
import valrobex.com.distributewater.bean.EasyPhotoGetBean;
import valrobex.com.distributewater.fragment.MainMapFragment;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.Utils;
import valrobex.com.distributewater.view.ChoiceBudrelDialog;
import valrobex.com.distributewater.view.CustomDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EasyPhotoActivity extends BaseActivity {
    /**
     * Time in milliseconds of the last accepted submit click, written only by
     * IS_REPEAT_CLICK_CHECK; the starting value of 0 lets the first click through.
     */
    long lastTime = 0;
    private GridView gradview_easy_take_photo,gradview_easy_photo_type,gradview_easy_photo_level;
    private LinearLayout tv_bud_name_mode,ll_easy_photo_level;
    private RadioGroup rg_notice_management_group;
    private CheckBox cb_is_bud_name;
    private Button but_commmit_easy_photo;
    private EditText edit_easy_photo;
    private TextView tv_bud_name,tv_easy_photo_title;
    private EasyTakePhotoAdapter adapter;
    /**
     * Backs the photo grid adapter; refreshAdapter appends to it.
     */
    private ArrayList<Uri> mPicList = new ArrayList<>();
    /**
     * Sent to ViewPagerActivity for preview. It gets the same Uris in the same order as mPicList,
     * so a grid position is also a valid index here.
     */
    private ArrayList<Uri> pic_list = new ArrayList<>();
    private ChoiceBudrelDialog choiceBudrelDialog;
    private String first_path;
    private Uri imgUri;
    private TitleActivity easy_photo_title;
    private EasyPhotoTypeAdapter easyPhotoTypeAdapter,easyPhotoLevleAdapter;
    private Uri first_path_uri;
    private LocationManager locationManager;
    private String provider;
    private double latitude;
    private Location location;
    private double longitude;
    /**
     * One listener instance shared by both getLocationInfo and gps, so every location update ends
     * in the same onLocationChanged.
     */
    private MyLocationListener myListener = new MyLocationListener();
    private Timer timer;
    private AlertDialog.Builder builder;
    private Message message;
    private EasyPhotoGetBean bean;
    private XProgressDialog xProgressDialog;
    /**
     * Code of the selected event type, sent as event_type; set by message 602 to the first type
     * and changed by taps in the type grid.
     */
    private int input_type;
    /**
     * String form of the selected level's event_type, sent as level; set by message 602 and by
     * taps in the level grid.
     */
    private String input_level;
    /**
     * Asset picked in ChoiceBudrelDialog. When it is null, postImage leaves bud_bh unset.
     */
    private EasyPhotoGetBean.BudrelVO choiceBudrel;
    /**
     * Content type given to every file part; the wildcard image type is used whatever the file's
     * real format.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_easy_photo;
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
        // The first photo comes in twice: the Uri is shown in the grid and preview, and the file
        // path is compressed for upload.
        first_path_uri = getIntent().getParcelableExtra("first_pic");
        first_path = getIntent().getStringExtra("filePath");
        // getExtras() must not be null here. If the "bean" extra is missing, bean is null, the 602
        // message at the end of initView is not sent, and the type and level grids get no adapter.
        bean = (EasyPhotoGetBean) this.getIntent().getExtras().get("bean");
          /*把照片变为小图*/
        File file = new File(Utils.compressImage(first_path));
        // multipartBody is built at field initialisation, before initView runs, so the first
        // photo's compressed copy is always its first "files" part and stays there for every later
        // upload.
        multipartBody.addFormDataPart("files", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
        easy_photo_title = (TitleActivity) $(R.id.easy_photo_title);
        gradview_easy_take_photo = (GridView) $(R.id.gradview_easy_take_photo);
        gradview_easy_photo_type = (GridView) $(R.id.gradview_easy_photo_type);
        gradview_easy_photo_level = (GridView) $(R.id.gradview_easy_photo_level);
        ll_easy_photo_level =(LinearLayout)$(R.id.ll_easy_photo_level);
        tv_easy_photo_title = (TextView) $(R.id.tv_easy_photo_title);
        but_commmit_easy_photo = (Button) $(R.id.but_commmit_easy_photo);
        edit_easy_photo = (EditText) $(R.id.edit_easy_photo);
        but_commmit_easy_photo.setOnClickListener(this);
        tv_bud_name_mode = (LinearLayout) $(R.id.tv_bud_name_mode);
        cb_is_bud_name = (CheckBox) $(R.id.cb_is_bud_name);
        cb_is_bud_name.setOnClickListener(this);
        tv_bud_name = (TextView) $(R.id.tv_bud_name);
        tv_bud_name.setOnClickListener(this);
        rg_notice_management_group = (RadioGroup) $(R.id.rg_notice_management_group);
        // The first notify option is preselected; postImage later maps the checked button's label
        // to a notice code.
        rg_notice_management_group.check(R.id.rg_notice_management_group_1);
        // Shown while a request runs. Every message mHandler handles dismisses it.
        xProgressDialog = new XProgressDialog(this, "加载中...");
        // The first photo takes index 0 in both lists, which keeps grid positions and preview
        // positions aligned.
        pic_list.add(first_path_uri);
        mPicList.add(first_path_uri);
        adapter = new EasyTakePhotoAdapter(EasyPhotoActivity.this, mPicList);
        gradview_easy_take_photo.setAdapter(adapter);
        // Registers a Glide-based loader with the ISNav singleton; displayImage loads the given
        // path into the given ImageView.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        // Asks for camera permission with request code 100 and this activity as the listener for
        // the result.
        PermissionHelper.with(this)
                .permissions(Manifest.permission.CAMERA)
                .requestCode(100)
                .lisener(this)
                .request();
        initGatePhoto();
        // Tapping a type highlights it, copies its memo into the content editor and its name into
        // the title, and stores its code in input_type. The level section is hidden for the types
        // named "其他" (other) and "普通记录" (ordinary record) and shown for all others.
        gradview_easy_photo_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,final View view, int position, long id) {
                easyPhotoTypeAdapter.setSeclection(position);
                List<EasyPhotoGetBean.Response> responses = bean.getResponse();
                List<EasyPhotoGetBean.EventTypeVO> eventTypes = responses.get(0).getEventTypes();
                // The loop only matches index to position, so tapping position 2 reads
                // eventTypes.get(2). A position past the end of the list changes only the
                // highlight.
                for (int i = 0; i < eventTypes.size(); i++) {
                    EasyPhotoGetBean.EventTypeVO vo = eventTypes.get(i);
                    if(position == i){
                        edit_easy_photo.setText(vo.getEvent_memo());
                        tv_easy_photo_title.setText(vo.getEvent_name());
                        input_type = vo.getEvent_type();
                        if("其他".equalsIgnoreCase(vo.getEvent_name())||"普通记录".equalsIgnoreCase(vo.getEvent_name())){
                            ll_easy_photo_level.setVisibility(View.GONE);
                        }else{
                            ll_easy_photo_level.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
                // Redraws the grid so the new selection set by setSeclection is shown.
                easyPhotoTypeAdapter.notifyDataSetChanged();
            }
        });

        // Same pattern as the type grid, for the level list of the first response.
        gradview_easy_photo_level.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,final View view, int position, long id) {
                easyPhotoLevleAdapter.setSeclection(position);
                List<EasyPhotoGetBean.Response> responses = bean.getResponse();
                List<EasyPhotoGetBean.EventTypeVO> eventLevels = responses.get(0).getEventLevels();
                for (int i = 0; i < eventLevels.size(); i++) {
                    EasyPhotoGetBean.EventTypeVO vo = eventLevels.get(i);
                    if(position == i){
                      // The level is stored as text, so a level whose event_type is 3 is sent as
                      // "3".
                      input_level = String.valueOf(vo.getEvent_type());
                      break;
                    }
                }

                easyPhotoLevleAdapter.notifyDataSetChanged();
            }
        });

        // Posting through the handler fills the grids on a later main-loop pass, after initView
        // has returned and all views are bound.
        if(bean!=null){
            Message message = new Message();
            message.what = 602;
            mHandler.sendMessage(message);
        }

    }

    /**
     * Sets the photo grid's click handling. The last cell either adds a photo or opens the
     * preview, and any other cell opens the preview at its position.
     */
    public void initGatePhoto() {
        gradview_easy_take_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int childCount = parent.getChildCount();
                // Position is compared with the number of child views now in the grid. With three
                // views, tapping position 2 counts as the last cell; with 5 or more pictures it
                // opens the preview instead of the camera.
                if (position == parent.getChildCount() - 1) {
                    if (mPicList.size() >= 5) {
                        viewPluImg(position);
                    } else {
                        // The count 3 - mPicList.size() is passed, but selectPic only starts the
                        // camera for one photo.
                        selectPic(3 - mPicList.size());
                    }

                } else {
                    viewPluImg(position);
                }

            }
        });
    }


    /**
     * Opens ViewPagerActivity on pic_list at the tapped position, with tag "0".
     */
    private void viewPluImg(int position) {
        Intent intent = new Intent(this, ViewPagerActivity.class);
        intent.putExtra("pic_list", pic_list);
        intent.putExtra("tag", "0");
        intent.putExtra("position", position);
        startActivity(intent);
    }


    /**
     * Always launches a single camera capture; the count argument is not read.
     */
    private void selectPic(int i) {
        useCamera();

    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        easy_photo_title.setTitle("随拍");
    }

    /**
     * Returns true, and changes nothing, when fewer than time_gap ms have passed since last.
     * Otherwise it saves the current time in lastTime and returns false. A gap of zero or less
     * becomes 2000 ms. Example: last 10000 and gap 3000; a click at 12000 gives 2000 < 3000, so
     * true; a click at 13500 gives false and lastTime becomes 13500. Rejected clicks do not move
     * lastTime, so they never lengthen the wait.
     */
    private synchronized boolean IS_REPEAT_CLICK_CHECK(long last, long time_gap) {
        if (time_gap <= 0) {
            time_gap = 2 * 1000L;
        }
        long now = System.currentTimeMillis();
        if (now - last < time_gap) {
            return true;
        }
        lastTime = now;
        return false;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.but_commmit_easy_photo:
                // A second submit within 3 seconds of an accepted one is ignored, which keeps one
                // tap from sending two uploads.
                if (IS_REPEAT_CLICK_CHECK(lastTime, 3000)) {
                    return;
                }
              // postImage builds the upload from multipartBody and the form fields; the list
              // passed in is not read.
              postImage(mfile);

                break;

            case R.id.cb_is_bud_name:
                // Checking the box clears any earlier asset text and opens the asset dialog. The
                // dialog is created on first use with the first response's asset list and reused
                // after that.
                if (cb_is_bud_name.isChecked()) {
                    tv_bud_name.setHint("请选择工程固定物");
                    tv_bud_name.setText("");
                    if (choiceBudrelDialog == null) {
                        choiceBudrelDialog = new ChoiceBudrelDialog(this,choiceBudrelDialogListener,bean.getResponse().get(0).getBudrels() );
                    }
                    choiceBudrelDialog.show();
                } else {
                    // Unchecking with no asset chosen needs no confirmation, so nothing else
                    // happens.
                    if (CheckUtil.IsEmpty(tv_bud_name.getText().toString())) {
                        return;
                    }
                    // If confirmed, the asset link and its text are cleared. If cancelled, the box
                    // is checked again, so the checkbox still matches the asset that is kept.
                    CustomDialog customDialog = new CustomDialog(this, R.style.dialog,"是否取消当前记录与工程固定物信息的关联? ", new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                tv_bud_name.setText("");
                                tv_bud_name.setHint("无归属工程固定物");
                                choiceBudrel = null;
                            }else{
                                cb_is_bud_name.setChecked(true);
                            }
                        }
                    }).setTitle("提示").setNegativeButton("取消").setPositiveButton("确定");
                    // Not cancelable, so the user must press a button and one of the two branches
                    // above always runs.
                    customDialog.setCancelable(false);
                    customDialog.show();

                }


                break;

            case R.id.tv_bud_name:
                // If the first response has no assets, a toast says none are nearby and no dialog
                // opens.
                if(CheckUtil.IsEmpty(bean.getResponse().get(0).getBudrels())){
                    MToastUtils.showToast(EasyPhotoActivity.this,"附近没有工程固定物信息");
                    return;
                }
              if(choiceBudrelDialog== null){
                  choiceBudrelDialog = new ChoiceBudrelDialog(this,choiceBudrelDialogListener,bean.getResponse().get(0).getBudrels());
              }
              choiceBudrelDialog.show();
              // Choosing an asset through the text view also checks the box, so postImage's
              // "checked but empty" rule applies.
              if(!cb_is_bud_name.isChecked()){
                cb_is_bud_name.setChecked(true);
              }
                break;

            default:
                break;

        }
    }
    private List<File> mfile = new ArrayList<>();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            Uri uri=null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "valrobex.com.distributewater.fielprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            // Asks the media scanner to index the new photo so other apps can see it.
            Intent sacnNIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            sacnNIntent.setData(Uri.fromFile(file));
            sendBroadcast(sacnNIntent);

             /*把照片变为小图*/
            File file2 = new File(Utils.compressImage(file.getPath()));
            // Each captured photo adds another compressed "files" part after the first photo's, in
            // the order the photos were taken.
            multipartBody.addFormDataPart("files", file2.getName(), RequestBody.create(MEDIA_TYPE_PNG,file2));

            // pic_list is updated here and mPicList in refreshAdapter, so both lists get the same
            // Uri at the same index.
            pic_list.add(uri);
            refreshAdapter(uri);
        }

    }

    /**
     * Target file of the current camera capture. useCamera sets it before starting the camera and
     * onActivityResult reads it; it is saved and restored across activity recreation.
     */
    private File file;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the path lets onActivityResult find the photo if the activity is recreated while
        // the camera app is in front.
        if (file != null) {
            outState.putString("photo_file", file.getPath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The path is only present when a capture file existed at save time; otherwise file stays
        // null.
        String path = savedInstanceState.getString("photo_file");
        if (path != null) {
            file = new File(path);
        }
    }

    /**
     * Gathers one "files" part per photo for the whole life of the activity. postImage copies its
     * parts on every submit and never clears it.
     */
    MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
    /**
     * Appends to the adapter's list and redraws the grid.
     */
    private void refreshAdapter(Uri uri) {
        mPicList.add(uri);
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns a Uri into a file path. A Uri with no scheme or a file scheme gives its path, and a
     * content Uri gives the DATA column of its first row. A null Uri, any other scheme, or a
     * missing row or column gives null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row or column was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Checks run in order: activity finishing, network, asset chosen if the box is checked, title
     * present. The first check that fails ends the submit before the progress dialog shows.
     */
    private void postImage(List<File> files) {
        // If the activity is already finishing, no upload starts.
        if(isFinishing()){
            this.finish();
            return ;
        }
        if(!NetStatusUtil.isNetValid(this)){
            MToastUtils.showToast(EasyPhotoActivity.this,"当前网络不可用");
            return;
        }
        /*判断勾选了归属工程时是否已选择工程*/
        if (cb_is_bud_name.isChecked()&&CheckUtil.IsEmpty(tv_bud_name.getText().toString())) {
            MToastUtils.showToast(EasyPhotoActivity.this, "已经勾选所属工程," + " 请选择所属工程");
            return;
        }
         // The title is filled from the selected type's name, so it is empty only if that name is
         // empty.
         if(CheckUtil.IsEmpty(tv_easy_photo_title.getText().toString())){
             MToastUtils.showToast(EasyPhotoActivity.this, "请输入标题");
             return;
        }
        // Shown only if not already visible; mHandler dismisses it when the result arrives.
        if (!CheckUtil.IsEmpty(xProgressDialog)) {
            if (!xProgressDialog.isShowing()) {
                xProgressDialog.show();
            }
        }
        // Maps the checked button's label to a notice code: "通知全员" (everyone) gives 3, "通知领导"
        // (leaders) gives 1, "通知部门" (department) gives 2, and any other label gives 1.
        RadioButton radioButton = (RadioButton) findViewById(rg_notice_management_group.getCheckedRadioButtonId());
        String truth = radioButton.getText().toString();
        int tag= 0;
        switch (truth){
            case "通知全员":
                tag = 3;
                break;
            case "通知领导":
                tag = 1;
                break;
            case "通知部门":
                tag = 2;
                break;
            default:
                tag = 1;
                break;
        }
        final EasyPhotoBean easyPhotoBean = new EasyPhotoBean();
        // Coordinates come from the first response in bean, not from a new location fix.
        easyPhotoBean.setCoor_x(this.bean.getResponse().get(0).getCoor_x());
        easyPhotoBean.setCoor_y(this.bean.getResponse().get(0).getCoor_y());
        easyPhotoBean.setContent(edit_easy_photo.getText().toString());
        easyPhotoBean.setEvent_type(input_type);
        easyPhotoBean.setNotice_type(tag);
        if(!CheckUtil.IsEmpty(choiceBudrel)){
            easyPhotoBean.setBud_bh(choiceBudrel.getBud_bh());
        }
        easyPhotoBean.setLevel(input_level);
        easyPhotoBean.setTitle(tv_easy_photo_title.getText().toString());

        // The JSON is built on the main thread before the worker thread starts, so it holds the
        // form exactly as it was at click time.
        final String json = new Gson().toJson(easyPhotoBean);

        // The thread only builds and enqueues the call. OkHttp runs enqueued calls on its own
        // threads, so the callbacks are off the main thread and send their results through
        // mHandler.
        new Thread() {
            @Override
            public void run() {
                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    // build() turns the shared builder into a body; copying its parts into a new
                    // builder lets the JSON part be added without touching multipartBody. A body
                    // with no parts makes build() throw, but the first photo's part is always
                    // present.
                    for (MultipartBody.Part part : multipartBody.build().parts()) {
                        requestBody.addPart(part);
                    }
                    // The JSON form data is the last part, after all the photo files.
                    requestBody.addFormDataPart("JSON", json);
                    MultipartBody build = requestBody.build();
                    Request request = new Request.Builder()
                            .addHeader("tn", tn)
                            .url("https://www.waterservice.example:8087/waterService/rest/manage/otherManage/casuallyPhotograph/upload")
                            .post(build)
                            .build();
                    Call call = mOkHttpClient.newCall(request);

                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            message = new Message();
                            message.what = 201;
                            Bundle data = new Bundle();
                            data.putString("msg", "服务器异常");
                            message.setData(data);
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // If the activity is closing, the response body is closed and no
                            // message is sent.
                            if (isFinishing()) {
                                response.body().close();
                                return;
                            }
                            String json = response.body().string();
                            // Only code and msg are read from the reply. 1 maps to 500 (toast and
                            // close), 0 to 501, 2 to 502, -2 to 503 (toast and
                            // Application.loseActivity), and any other code to 504; the server's
                            // msg is passed along each time.
                            CalendarGetBean getbean = new Gson().fromJson(json, CalendarGetBean.class);

                            int code = getbean.getCode();
                            String msg = getbean.getMsg();
                            if (1 == code) {
                                message = new Message();
                                message.what = 500;
                                Bundle data = new Bundle();
                                data.putString("msg", msg);
                                message.setData(data);
                                mHandler.sendMessage(message);
                            } else if (0 == code) {

                                message = new Message();
                                message.what = 501;
                                Bundle data = new Bundle();
                                data.putString("msg", msg);
                                message.setData(data);
                                mHandler.sendMessage(message);
                            } else if (2 == code) {
                                message = new Message();
                                message.what = 502;
                                Bundle data = new Bundle();
                                data.putString("msg", msg);
                                message.setData(data);
                                mHandler.sendMessage(message);
                            } else if (-2 == code) {
                                message = new Message();
                                message.what = 503;
                                Bundle data = new Bundle();
                                data.putString("msg", msg);
                                message.setData(data);
                                mHandler.sendMessage(message);
                            } else {
                                message = new Message();
                                message.what = 504;
                                Bundle data = new Bundle();
                                data.putString("msg", msg);
                                message.setData(data);
                                mHandler.sendMessage(message);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }


    /**
     * Created while the activity is initialised on the main thread, so handleMessage runs there.
     * This lets background callbacks touch views and dialogs.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // getData() returns an empty Bundle when none was set, as with the 602 sent from
            // initView. tag is then null, which is fine because 602 does not use it.
            final String tag = data.getString("msg");
            // Every message dismisses the progress dialog first, including ones with no branch
            // below.
            xProgressDialog.dismiss();

               /*提交随拍状态回调*/
            if (msg.what == 200) {
                MToastUtils.showToast(EasyPhotoActivity.this, tag);
            }
            if (msg.what == 201) {
                MToastUtils.showToast(EasyPhotoActivity.this, tag);
            }
            if (msg.what == 404) {
                MToastUtils.showToast(EasyPhotoActivity.this, tag);
            }
            if (msg.what == 500) {
                // Code 1 from the upload means success: the toast shows the server text and the
                // screen closes.
                MToastUtils.showToast(EasyPhotoActivity.this, tag);
                EasyPhotoActivity.this.finish();
            }
            if (msg.what == 501) {
                MToastUtils.showToast(EasyPhotoActivity.this, tag);
            }
            if (msg.what == 502) {
                MToastUtils.showToast(EasyPhotoActivity.this, tag);
            }
            if (msg.what == 503) {
                MToastUtils.showToast(EasyPhotoActivity.this, tag);
                // Code -2 hands the server message to Application.loseActivity after the toast.
                Application.loseActivity(tag);
            }
            if (msg.what == 504) {
                MToastUtils.showToast(EasyPhotoActivity.this, tag);
            }

            /*请求事件类型设置返回*/
            if (msg.what == 601) {
                // Reached from getData when the server returns -1: shows its message and closes
                // the screen.
                MToastUtils.showToast(EasyPhotoActivity.this, tag);
                EasyPhotoActivity.this.finish();
            }
            if (msg.what == 602) {
                // Fills both grids from the first response; an empty response list shows "服务器错误"
                // (server error) and closes the screen. The first type and the first level are
                // marked with setTag(1) and their values loaded into the fields, so a submit with
                // no taps uses them. This step needs both lists to be non-empty.
                List<EasyPhotoGetBean.Response> responses = bean.getResponse();
                if(CheckUtil.IsEmpty(responses)){
                    MToastUtils.showToast(EasyPhotoActivity.this,"服务器错误");
                    EasyPhotoActivity.this.finish();
                    return;
                }
                List<EasyPhotoGetBean.EventTypeVO> eventTypes = responses.get(0).getEventTypes();
                EasyPhotoGetBean.EventTypeVO eventTypeVO = eventTypes.get(0);
                eventTypeVO.setTag(1);
                edit_easy_photo.setText(eventTypeVO.getEvent_memo());
                tv_easy_photo_title.setText(eventTypeVO.getEvent_name());
                input_type = eventTypeVO.getEvent_type();
                easyPhotoTypeAdapter = new EasyPhotoTypeAdapter(EasyPhotoActivity.this, eventTypes,null);
                gradview_easy_photo_type.setAdapter(easyPhotoTypeAdapter);

                //处理事件等级
                List<EasyPhotoGetBean.EventTypeVO> eventLevels = responses.get(0).getEventLevels();
                EasyPhotoGetBean.EventTypeVO eventLevelVO = eventLevels.get(0);
                eventLevelVO.setTag(1);
                input_level = String.valueOf(eventLevelVO.getEvent_type());
                easyPhotoLevleAdapter = new EasyPhotoTypeAdapter(EasyPhotoActivity.this, eventLevels,null);
                gradview_easy_photo_level.setAdapter(easyPhotoLevleAdapter);

             /*处理固定物*/
                if(!CheckUtil.IsEmpty(responses.get(0).getBudrels())){
                    // The asset row is shown and the box checked only when assets exist; otherwise
                    // the row keeps whatever visibility the layout gives it.
                    tv_bud_name_mode.setVisibility(View.VISIBLE);
                    cb_is_bud_name.setChecked(true);
                }
            }

        }
    };

    /**
     * Stores the picked asset for postImage and shows it as "type - name".
     */
    private ChoiceBudrelDialog.listener choiceBudrelDialogListener = new ChoiceBudrelDialog.listener() {
        @Override
        public void send(EasyPhotoGetBean.BudrelVO budrelVO) {
          choiceBudrel = budrelVO;
            tv_bud_name.setText(""+choiceBudrel.getBud_type()+" - "+choiceBudrel.getBud_name());
        }
    };


    /**
     * 实现拍照
     */
    private void useCamera() {
        // The file name is the current time in milliseconds under a folder in external storage,
        // and the folder is created if missing. file is set before launch so onActivityResult
        // knows where the photo went. The camera gets a FileProvider Uri with read permission as
        // EXTRA_OUTPUT, and the result comes back with request code 10.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory().
                getAbsolutePath() + "/valrobex/" +
                System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        EasyPhotoActivity.this.file = file;
        Uri uri = FileProvider.getUriForFile(this, "valrobex.com.distributewater.fielprovider", file);
        //添加权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 10);
    }


    /**
     * Queries every column of the Uri. If the query throws or returns no cursor, the Uri's own
     * path is returned; otherwise the DATA column of the first row is returned.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = getContentResolver();
            cursor = resolver.query(contentUri, null, null, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String res = cursor.getString(idx);
            cursor.close();
            return res;
        }
    }


    /**
     * Asks the server for event types at the map's current coordinates and replaces bean with the
     * reply. The reply code is mapped to a handler message: -2 to 503, -1 to 601, 0 to 501, 1 to
     * 602, and anything else to 501.
     */
    public void getData() {
        if (!NetStatusUtil.isNetValid(this)) {
            Toast.makeText(this, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }
        xProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                /*按当前坐标请求事件类型*/
                Map<String, Object> paramsValue = new HashMap<>();
                // coor_x carries the longitude and coor_y the latitude, the same axes the upload's
                // coordinates use.
                paramsValue.put("coor_x", MainMapFragment.longitude);
                paramsValue.put("coor_y", MainMapFragment.latitude);
                String json = new Gson().toJson(paramsValue);
                OkHttpUtils.postString()
                        .url("https://www.waterservice.example:8087/waterService/rest/manage/otherManage/casuallyPhotograph/findEventTypes")
                        .content(json)
                        .mediaType(MineHelpActivity.JSON)
                        .addHeader("tn", tn)
                        .build()
                        .readTimeOut(20000L)
                        .writeTimeOut(20000L)
                        .connTimeOut(20000L)
                        .execute(new StringCallback() {
                            @Override
                            public void onError(com.squareup.okhttp.Request request, Exception e) {
                                // Any request error becomes message 201 with "未知错误" (unknown
                                // error).
                                xProgressDialog.dismiss();
                                final Message message = new Message();
                                message.what = 201;
                                Bundle data = new Bundle();
                                data.putString("msg", "未知错误");
                                message.setData(data);
                                mHandler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(String s) {
                                // Replies that arrive after the screen starts closing are dropped.
                                if (!CheckUtil.IsEmpty(EasyPhotoActivity.this) && !isFinishing()) {
                                    xProgressDialog.dismiss();
                                    Gson gson = new Gson();
                                    // bean is replaced before 602 is sent, so the handler builds
                                    // the grids from the new reply.
                                    bean = gson.fromJson(s, EasyPhotoGetBean.class);
                                    int code = bean.getCode();
                                    String msg = bean.getMsg();
                                              /*把返回状态发给Handler,根据返回的状态处理业务逻辑*/
                                    final Message message = new Message();
                                    Bundle data = new Bundle();
                                    data.putString("msg", bean.getMsg());
                                    switch (code) {
                                        case -2:
                                            message.what = 503;
                                            break;
                                        case -1:
                                            message.what = 601;
                                            break;
                                        case 0:
                                            message.what = 501;
                                            break;
                                        case 1:
                                            message.what = 602;
                                            break;
                                        default:
                                            message.what = 501;
                                            break;
                                    }
                                    message.setData(data);
                                    mHandler.sendMessage(message);
                                }
                            }
                        });
            }
        }).start();
    }




    /**
     * 获取GPS
     */
    @SuppressLint("MissingPermission")
    public void getLocationInfo() {
        //1、获得LocationManager引用
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //2、基于网络的定位
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            //参数：1、LocationProvider 2、更新时间 3、更新距离 4、位置监听器LocationListener
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, myListener);
            //3、基于GPS的定位（比较精确）
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                //参数：1、LocationProvider 2、更新时间 3、更新距离 4、位置监听器LocationListener
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, myListener);
            }
        }

        // The network and GPS updates above are already registered; without fine or coarse
        // location permission, the method stops here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Among enabled providers, GPS is preferred and network comes next. If neither is enabled,
        // the timer is cancelled and a dialog asks the user to turn location on.
        List<String> providers = locationManager.getProviders(true);//判断GPS模块是否开启，如果没有开启则开启 ①GPS
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            if (!CheckUtil.IsEmpty(timer)) {          //定时器就相当与用户手动触发点击事件多少秒 然后就不走定位
                timer.cancel();
                timer = null;
            }
            if (!isFinishing()) {
                // While the dialog is showing, builder is not null, so a repeat call does not open
                // a second dialog. Pressing the button opens location settings with request code 4
                // and resets builder so the dialog can appear again later.
                if (CheckUtil.IsEmpty(builder)) {
                    builder = new AlertDialog.Builder(this);
                    builder.setMessage("请先打开位置服务");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            EasyPhotoActivity.this.startActivityForResult(intent, 4);//开启一个Activity，响应码为4,跳转到位置信息界面，用于用户操作
                            dialogInterface.dismiss();
                            builder = null;
                        }
                    });
                    //设置对话框不能退出
                    builder.setCancelable(false);
                    builder.show();//创建并显示一个对话框
                }
            }
            return;
        }
        //三、获取位置
        location = locationManager.getLastKnownLocation(provider);
    }

    /**
     * Saves each location update into the activity's latitude and longitude. When both are
     * non-zero, it cancels any timer and sends message 700, which mHandler handles only by
     * dismissing the progress dialog.
     */
    private final class MyLocationListener implements LocationListener {
        //位置改变的时候
        @Override
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();//纬度
            longitude = location.getLongitude();//经度

            // A zero in either coordinate is treated as no fix, so no message is sent.
            if (0 != longitude && 0 != latitude) {
                if (!CheckUtil.IsEmpty(timer)) {
                    timer.cancel();
                    timer = null;
                }
                Message message = new Message();
                message.what = 700;
                mHandler.sendMessage(message);

            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }


    /**
     * Picks the best enabled provider for fine accuracy at low power, allowing cost and skipping
     * altitude, bearing and speed. It then asks for updates every 1000 ms with no minimum
     * distance. With no provider found, or without location permission, nothing is registered.
     */
    public void gps() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();//查询条件
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//精度
        criteria.setAltitudeRequired(false);//海拔信息
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);//允许产生资费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗
        criteria.setSpeedRequired(false);//速度
        String bestProvider = locationManager.getBestProvider(criteria, true);//最好的那个位置提供器
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        //查询条件 provider 时间 距离 监听者
        if (bestProvider != null) {
            locationManager.requestLocationUpdates(bestProvider, 1000, 0, myListener);

        }

    }

    /**
     * 质量压缩法
     *
     * @param image
     */
    public static File compressImage(Bitmap image) {
        // The first compression uses quality 50. While the result is over 500 KB, it compresses
        // again at 90, 80 and so on, 10 lower each pass. Example: 700 KB at 50 gives a retry at
        // 90; if that is still over, 80 comes next. The size is counted in whole KB, so 512,999
        // bytes counts as 500 and stops the loop.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//质量压缩方法，这里50表示压缩到50%的质量，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 500) {  //循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            int lengths = baos.toByteArray().length;
        }
        // The file name has one-second resolution, so two calls in the same second write the same
        // file. The bytes are JPEG even though the extension is .png.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String filename = sdf.format(date);
        File file = new File(Environment.getExternalStorageDirectory(),
                filename + ".png");
        // Write and open errors are only printed, and the File is returned either way.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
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

    /**
     * On a finger-down, the keyboard is hidden if the touch falls outside the focused EditText,
     * then normal dispatch runs. Other actions go to the window first and fall back to
     * onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if(isShouldHideInput(v,ev)){
                InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm!=null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if(getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds; the strict comparisons count the exact edges as outside. Example: a field at left
     * 20, top 300, 200 wide and 50 tall spans x 20–220 and y 300–350. A tap at (100,320) returns
     * false; a tap at (100,400) returns true.
     */
    public  boolean isShouldHideInput(View v,MotionEvent event){
        if(v!=null&&(v instanceof EditText)){
            int[] 	leftTop = {0,0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top+v.getHeight();
            int right = left+v.getWidth();
            if(event.getX() > left && event.getX() < right && event.getY() > top && event.getY()< bottom) {
                return false;
            }else {
                return  true;
            }
        }
        return false;
    }


}
