/*
 * Gate photo upload screen: the user picks which reading the photos back up (depth before the
 * gate, depth after it, or gate opening height), enters the value, takes photos and submits. The
 * camera app writes each photo into a file shared through FileProvider. Each result adds the file
 * path to photo_list and its content URI to uri_list at the same index. upload validates the
 * input, compresses the photos and posts them with a JSON description on an OkHttp worker thread,
 * and the reply reaches mHandler through send so the dialog and toasts run on the main thread.
 */
package valrobex.com.distributewater.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.MTakePhotoAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.CalendarGetBean;
import valrobex.com.distributewater.bean.TakePhotoPostBean;
import valrobex.com.distributewater.fragment.MainMapFragment;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.UrlUtil;
import valrobex.com.distributewater.util.Utils;

/**
 * 闸门拍照上传（闸门控制界面进入），extra：dev_bh
 */
public class TakephotoAvtivity extends BaseActivity {

    private static final int REQUEST_PERMISSION_CODE = 1;  //拍照权限
    private static final int REQUEST_CAMERA_CODE = 2;      //拍照

    private TitleActivity title_takephoto;
    private RadioGroup rg_takephoto;
    private EditText et_takephoto_value;                   //采集数值（m）
    private RecyclerView rv_takephoto;
    private Button bt_takephoto_commit;
    private MTakePhotoAdapter adapter;
    /**
     * Path list and URI list must keep the same length and order: the grid shows photo_list, while
     * the viewer receives uri_list and an index into it.
     */
    private List<String> photo_list = new ArrayList<>();   //照片路径
    private ArrayList<Uri> uri_list = new ArrayList<>();   //查看大图
    /**
     * Output file of the latest camera launch; it is saved in the instance state so
     * onActivityResult can still find it after the activity is recreated.
     */
    private File file;
    private String dev_bh;
    /**
     * Starts at 1 and is changed only by the radio group listener; upload uses it to choose which
     * image flag and height field to fill.
     */
    private int data_type = 1;                             //1 闸前水深  2 闸后水深  3 闸门开高
    private ProgressDialog mpDialog;

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there;
     * msg.what carries the server code and the bundle's msg key the text to show.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, the reply is dropped without touching the dialog or
            // showing a toast.
            if (isFinishing()) {
                return;
            }
            mpDialog.dismiss();
            String message = msg.getData().getString("msg");
            // Code 1 means success and closes the screen; -2 ends the login through
            // Application.loseActivity, which shows the message again and returns to the login
            // screen; any other code, including the 0 sent for failures, only shows the message
            // and keeps the photos for a retry.
            switch (msg.what) {
                case 1:
                    MToastUtils.showToast(TakephotoAvtivity.this, message);
                    finish();
                    break;
                case -2:
                    MToastUtils.showToast(TakephotoAvtivity.this, message);
                    Application.loseActivity(message);
                    break;
                default:
                    MToastUtils.showToast(TakephotoAvtivity.this, message);
                    break;
            }
        }
    };

    @Override
    public void initParms(Bundle parms) {
        dev_bh = parms.getString("dev_bh");
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_takephoto;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        title_takephoto = $(R.id.title_takephoto);
        rg_takephoto = $(R.id.rg_takephoto);
        et_takephoto_value = $(R.id.et_takephoto_value);
        rv_takephoto = $(R.id.rv_takephoto);
        bt_takephoto_commit = $(R.id.bt_takephoto_commit);
        rv_takephoto.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new MTakePhotoAdapter(this, photo_list);
        rv_takephoto.setAdapter(adapter);
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在上传");
        mpDialog.setCancelable(false);
        mpDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void setListener() {
        bt_takephoto_commit.setOnClickListener(this);
        rg_takephoto.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the three radio buttons to data_type 1, 2 and 3; any other id leaves the
                // previous value.
                switch (checkedId) {
                    case R.id.rb_takephoto_befer:
                        data_type = 1;
                        break;
                    case R.id.rb_takephoto_after:
                        data_type = 2;
                        break;
                    case R.id.rb_takephoto_height:
                        data_type = 3;
                        break;
                }
            }
        });
        adapter.monItemclick = new MTakePhotoAdapter.OnItemClickListeners() {
            @Override
            public void onItemclick(View view) {
                // Positions below the photo count open the viewer at that photo; any position at
                // or past the count starts the permission check that leads to the camera.
                int position = rv_takephoto.getChildAdapterPosition(rv_takephoto.findContainingItemView(view));
                if (position < photo_list.size()) {
                    Intent intent = new Intent(TakephotoAvtivity.this, ViewPagerActivity.class);
                    // Tag 0 tells ViewPagerActivity the list holds local Uri objects rather than
                    // server paths.
                    intent.putExtra("pic_list", uri_list);
                    intent.putExtra("tag", "0");
                    intent.putExtra("position", position);
                    startActivity(intent);
                } else {
                    applyPermission();
                }
            }

            @Override
            public void onItemLongClick(View view) {
                final int position = rv_takephoto.getChildAdapterPosition(rv_takephoto.findContainingItemView(view));
                // Positions outside the photo list are ignored, including -1 for a view the
                // RecyclerView no longer maps to an item.
                if (position < 0 || position >= photo_list.size()) {
                    return;
                }
                new AlertDialog.Builder(TakephotoAvtivity.this)
                        .setMessage("是否删除该照片？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both lists drop the same index so paths and URIs stay paired.
                                photo_list.remove(position);
                                uri_list.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        };
    }

    @Override
    public void doBusiness(Context mContext) {
        title_takephoto.setTitle("拍照上传");
        title_takephoto.setRightIsGone();
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_takephoto_commit) {
            upload();
        }
    }

    private void applyPermission() {
        // The camera opens only when camera and external storage write permissions are both held;
        // otherwise both are requested together and the callback decides.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            useCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
        }
    }

    private void useCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture gets a new file named after the current time in milliseconds in a valrobex
        // folder on external storage; mkdirs creates the folder on first use.
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/valrobex/", System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        // The camera app receives a content URI with read and write grants and writes the
        // full-size photo to it through EXTRA_OUTPUT.
        Uri uri = FileProvider.getUriForFile(this, "valrobex.com.distributewater.fielprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Both results must be present and granted; a cancelled request gives an empty array
            // and, like any denial, only shows a toast.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                MToastUtils.showToast(this, "需要拍照权限");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("photo_file", file.getPath());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("photo_file");
        if (path != null) {
            file = new File(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA_CODE && resultCode == RESULT_OK) {
            // The media scan broadcast makes the new photo visible to gallery apps; a cancelled
            // capture adds nothing to the lists.
            Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanner.setData(Uri.fromFile(file));
            sendBroadcast(scanner);
            photo_list.add(file.getPath());
            uri_list.add(FileProvider.getUriForFile(this, "valrobex.com.distributewater.fielprovider", file));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 上传照片
     */
    private void upload() {
        // Checks run in order: network, non-empty value, at least one photo, then a parseable
        // number, each stopping with its own toast; for example 0.85 is accepted while 0,85 is
        // rejected.
        if (!NetStatusUtil.isNetValid(this)) {
            MToastUtils.showToast(this, "当前网络不可用！");
            return;
        }
        String value = et_takephoto_value.getText().toString().trim();
        if (CheckUtil.IsEmpty(value)) {
            MToastUtils.showToast(this, "请输入采集数值");
            return;
        }
        if (CheckUtil.IsEmpty(photo_list)) {
            MToastUtils.showToast(this, "请先拍照");
            return;
        }
        double hight;
        try {
            hight = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            MToastUtils.showToast(this, "请输入正确的数值");
            return;
        }
        TakePhotoPostBean postBean = new TakePhotoPostBean();
        postBean.setDev_bh(dev_bh);
        postBean.setData_type(data_type);
        // Only the pair for the selected reading is filled: with data_type 2 the bean gets
        // after_gate_image 1 and after_gate_hight set to the entered value.
        switch (data_type) {
            case 1:
                postBean.setBefer_gate_image(1);
                postBean.setBefer_gate_hight(hight);
                break;
            case 2:
                postBean.setAfter_gate_image(1);
                postBean.setAfter_gate_hight(hight);
                break;
            case 3:
                postBean.setGate_hight_image(1);
                postBean.setGate_hight(hight);
                break;
        }
        postBean.setCoor_x(MainMapFragment.longitude);
        postBean.setCoor_y(MainMapFragment.latitude);
        postBean.setOp_type(1);
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each photo is compressed first and the file at the returned path is sent as one more
        // part named files.
        for (String path : photo_list) {
            File file = new File(Utils.compressImage(path));
            multipartBody.addFormDataPart("files", file.getName(), RequestBody.create(UrlUtil.MEDIA_TYPE_PNG, file));
        }
        multipartBody.addFormDataPart("JSON", new Gson().toJson(postBean));
        // Shown before the request is queued; every path through the callback ends in send, so
        // mHandler always gets a message that dismisses it.
        mpDialog.show();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .addHeader("tn", tn)
                .url("https://water.example:8087/waterService/rest/manage/immContr/gateContr/imageUpload")
                .post(multipartBody.build())
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                send(0, "服务器异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only code and msg of the reply are used; any exception here, such as an
                    // empty body or JSON that cannot be parsed, is reported as code 0.
                    CalendarGetBean getBean = new Gson().fromJson(response.body().string(), CalendarGetBean.class);
                    send(getBean.getCode(), getBean.getMsg());
                } catch (Exception e) {
                    send(0, "服务器异常");
                }
            }
        });
    }

    /**
     * Puts the code in what and the text under the msg key, the shape handleMessage reads.
     */
    private void send(int what, String msg) {
        Message message = new Message();
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }
}
