/*
 * Loads one gate group record from the server by its code and shows its coordinates, code, name,
 * member gates and stored photos. The user can save the name together with new photos, and can
 * add, select, edit or remove member gates. Each request runs on a worker thread and posts an int
 * code in Message.what to mHandler, which hides the spinner, shows a toast for the code and
 * reloads after a successful save or removal. The response field is set only by a successful load,
 * and saving, removing and the grid actions all require it. Photos picked or taken pile up in
 * multipartBody until a save succeeds.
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.BasicInfoCollectGateGroupAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.BasicsInfoCollectPreludeBean;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;
import valrobex.com.distributewater.bean.CollectBudrelResponseVO;
import valrobex.com.distributewater.bean.CollectGateGroupVO;
import valrobex.com.distributewater.fragment.MainMapFragment;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.Utils;
import valrobex.com.distributewater.view.GateGroupOperationDialog;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 基础信息采集-闸群组
 */

public class BasicsInfoCollectGateGroupActivity extends BaseActivity{
    /**
     * Media type for the JSON bodies that getData and removeData post through the older OkHttp
     * client.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static flag that any code may set; the next onResume reloads the record once and clears the
     * flag.
     */
    public static boolean REFRESH_GATE_GROUP_PAGE = false;
    /**
     * Chooses what saveData sends: 1 sends only the JSON part, and 2 first copies in the photo
     * parts held in multipartBody. It is assigned right before each saveData call.
     */
    private int type=1;
    private TextView tv_basics_info_collect_gate_group_E,tv_basics_info_collect_gate_group_N,tv_basics_info_collect_gate_group_ids;
    private EditText tv_basics_info_collect_gate_group_name;

    private View contentView;
    private TextView takePhotoFromCamera;
    private TextView takePhotoCancel;
    private TextView getPhotoFromCameraList;
    private PopupWindow popupWindow;
    private TitleActivity title_basics_info_collect_gate_group;
    private static final int REQUEST_LIST_CODE =  0;
    /**
     * Used both as the storage permission request code and as the request code of the camera
     * intent, so two separate callbacks branch on it.
     */
    private static final int REQUEST_CAMERA_CODE =  1;
    /**
     * Used both for the camera and storage permission request and for starting the gate selection
     * screen, whose result makes onActivityResult reload the record.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO =  2;
    private static final int START_CROP_IMAGE_REQUEST =  3;
    /**
     * Target file of the current camera capture. It is kept in the saved instance state so the
     * path survives a recreation of the activity while the camera app is open.
     */
    private File file;
    private ProgressDialog mpDialog;
    private TextView tv_basics_info_collect_cam_num,tv_basics_info_collect_gate_num;


    private GridView gv_basic_info_collect_gate_group;
    CollectGateGroupVO collectGateGroupVO;
    /**
     * Content type attached to each photo part of the okhttp3 multipart upload.
     */
    private static final okhttp3.MediaType MEDIA_TYPE_PNG =okhttp3.MediaType.parse("image/*");

    /**
     * multipartBody collects photo parts across picks until a save succeeds; requestBody is
     * rebuilt for every save request.
     */
    private MultipartBody.Builder multipartBody,requestBody;
    private List<BasicsInfoCollectPreludeBean> basicsInfoCollectPreludeBeans;
    private List<CollectGateGroupVO> gateGroupVOList;
    private BasicInfoCollectGateGroupAdapter adapter;
    /**
     * bud_bh comes from the launch params and is then replaced by the server's code on each load.
     * item_bud_bh is the gate last tapped in the grid and is the one removeData detaches.
     * gate_group_name stays null until a load returns a non-empty name.
     */
    private String father_bud_bh,item_bud_bh,bud_bh,gate_group_name;
    private TextView usericon_pw_history_pic;
    /**
     * The first node's coordinates are shown on screen and copied to the map option after a save.
     * The whole list goes into the save JSON, so it must hold at least one element.
     */
    private List<CollFirstInfoGetBean.nodeList> nodeLists;
    private TextView tv_tip;

    @Override
    public int bindLayout() {
        return R.layout.activity_basics_info_collect_gate_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path written by onSaveInstanceState, so the camera result can
        // still find its file.
        if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
            file = new File(savedInstanceState.getString("file"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("file", file.getPath());
        }
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // The node list and the prelude beans come from the intent extras, while the codes come
        // from the parms bundle.
        nodeLists= (List<CollFirstInfoGetBean.nodeList>) getIntent().getExtras().getSerializable("nodeLists");
        bud_bh = parms.getString("bud_bh");
        father_bud_bh = parms.getString("father_bud_bh");
        basicsInfoCollectPreludeBeans = (List<BasicsInfoCollectPreludeBean>) getIntent().getExtras().getSerializable("basicsInfoCollectPreludeBeans");
    }

    @Override
    public void initView(View view) {
        title_basics_info_collect_gate_group = (TitleActivity) findViewById(R.id.title_basics_info_collect_gate_group);

        title_basics_info_collect_gate_group.setTitle("闸群信息采集");
        tv_basics_info_collect_gate_group_E= (TextView) findViewById(R.id.tv_basics_info_collect_gate_group_E);
        tv_basics_info_collect_gate_group_N= (TextView) findViewById(R.id.tv_basics_info_collect_gate_group_N);
        tv_basics_info_collect_gate_group_ids= (TextView) findViewById(R.id.tv_basics_info_collect_gate_group_ids);
        tv_basics_info_collect_gate_group_name= (EditText) findViewById(R.id.tv_basics_info_collect_gate_group_name);
        tv_basics_info_collect_gate_num= (TextView) findViewById(R.id.tv_basics_info_collect_gate_group_num);
        tv_basics_info_collect_cam_num= (TextView) findViewById(R.id.tv_basics_info_collect_cam_num);
        gv_basic_info_collect_gate_group= (GridView) findViewById(R.id.gv_basic_info_collect_gate_group);
        tv_tip= (TextView) findViewById(R.id.tv_tip);

        /************图像上传弹框*************/
        contentView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_usericon, null);
        takePhotoFromCamera = (TextView)contentView.findViewById(R.id.usericon_pw_photograph);
        getPhotoFromCameraList = (TextView)contentView.findViewById(R.id.usericon_pw_photo);
        usericon_pw_history_pic= (TextView) contentView.findViewById(R.id.usericon_pw_history_pic);
        takePhotoCancel = (TextView)contentView.findViewById(R.id.usericon_pw_exit);

        takePhotoFromCamera.setOnClickListener(this);
        getPhotoFromCameraList.setOnClickListener(this);
        takePhotoCancel.setOnClickListener(this);
        usericon_pw_history_pic.setOnClickListener(this);
        // Created here so that photos picked before the first save already have a builder to go
        // into.
        multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在执行...");
        // The spinner cannot be dismissed by the user; the handler dismisses it for every message
        // it gets.
        mpDialog.setCancelable(false);
        mpDialog.setIndeterminate(false);
        mpDialog.setCanceledOnTouchOutside(false);
        getData();
    }

    private void initGridView() {
        // Gives the adapter an empty list rather than a missing one when a load returned no gates.
        if (CheckUtil.IsEmpty(gateGroupVOList)) gateGroupVOList=new ArrayList<>();

        adapter = new BasicInfoCollectGateGroupAdapter(this, gateGroupVOList);

        gv_basic_info_collect_gate_group.setAdapter(adapter);

        gv_basic_info_collect_gate_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Grid taps do nothing but show a hint until a load has set response.
                if (CheckUtil.IsEmpty(response)){
                    MToastUtils.showToast(BasicsInfoCollectGateGroupActivity.this,"请先保存闸群信息");
                    return;
                }
                int isGate=0;

                    // Each position except the last is looked up in gateGroupVOList by index and
                    // marks the tap as a gate. The last position leaves isGate at 0 and is handled
                    // as the non-gate cell.
                    if (i != adapterView.getCount() - 1){
                        collectGateGroupVO=gateGroupVOList.get(i);
                        isGate=1;
                        item_bud_bh=collectGateGroupVO.getBud_bh();
                    }
                    // While the group has no saved name, any tap opens the save confirmation
                    // instead, with type 1 so that no photos are sent.
                    if (CheckUtil.IsEmpty(gate_group_name)){
                        final AlertDialog.Builder normalDialog =
                                new AlertDialog.Builder(BasicsInfoCollectGateGroupActivity.this);
                        normalDialog.setMessage("您正在执行数据提交操作，请您仔细审查数据是否可靠，部分数据一经提交将无法修改！");
                        normalDialog.setCancelable(false);
                        normalDialog.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        type=1;
                                        //点击按钮事件
                                        saveData();
                                    }
                                });
                        normalDialog.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        // 显示
                        normalDialog.create().show();
                        return;
                    } else if (isGate==1) {
                        // A gate cell opens the operation dialog. Its chosen label comes back
                        // through operationListener, which acts on collectGateGroupVO and
                        // item_bud_bh as set above.
                        GateGroupOperationDialog.Listener listener=operationListener;
                        new GateGroupOperationDialog(BasicsInfoCollectGateGroupActivity.this, listener, isGate).show();
                    }else {
                        // The last cell of a named group opens the gate selection screen in mode 2
                        // for a result. The record must have at least one node, because the
                        // coordinates of node 0 are passed along.
                        Intent intent=new Intent(BasicsInfoCollectGateGroupActivity.this, BasicsInfoCollectGateForGroupActivity.class);
                        intent.putExtra("gate_group_bh",bud_bh);
                        intent.putExtra("coor_x",response.getNodeList().get(0).getCoor_x());
                        intent.putExtra("coor_y",response.getNodeList().get(0).getCoor_y());
                        intent.putExtra("type",2);
                        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                    }

            }
        });
    }


    /**
     * Acts on the label the operation dialog returns. Labels are matched exactly, and an empty or
     * unmatched label does nothing. All branches except the edit branch need the record's first
     * node.
     */
    GateGroupOperationDialog.Listener operationListener = new GateGroupOperationDialog.Listener() {
        @Override
        public void send(String type) {
            if (CheckUtil.IsEmpty(type)) return;
            switch (type) {
                case "新增":
                    Intent intent=new Intent(BasicsInfoCollectGateGroupActivity.this, BasicsInfoCollectGateForGroupActivity.class);
                    intent.putExtra("gate_group_bh",bud_bh);
                    intent.putExtra("coor_x",response.getNodeList().get(0).getCoor_x());
                    intent.putExtra("coor_y",response.getNodeList().get(0).getCoor_y());
                    intent.putExtra("type",1);
                    // Started without a result, so this page reloads afterwards only if
                    // REFRESH_GATE_GROUP_PAGE has been set.
                    startActivity(intent);
                    break;
                case "选择":
                    intent=new Intent(BasicsInfoCollectGateGroupActivity.this, BasicsInfoCollectGateForGroupActivity.class);
                    intent.putExtra("gate_group_bh",bud_bh);
                    intent.putExtra("coor_x",response.getNodeList().get(0).getCoor_x());
                    intent.putExtra("coor_y",response.getNodeList().get(0).getCoor_y());
                    intent.putExtra("type",2);
                    // Same request code as the last-cell path, so returning from the selection
                    // screen reloads the record.
                    startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                    break;
                case "编辑":
                    intent = new Intent(BasicsInfoCollectGateGroupActivity.this, BasicsInfoCollectGateActivity.class);
                    // Edits the gate chosen by the latest grid tap. The group code and name, the
                    // node and prelude lists and the current gate list go along as extras.
                    intent.putExtra("bud_bh",collectGateGroupVO.getBud_bh());
                    intent.putExtra("bud_type","5");
                    intent.putExtra("gate_group_bh",bud_bh);
                    intent.putExtra("gate_group_name",response.getBud_name());
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);
                    intent.putExtra("gates", (Serializable) gateGroupVOList);
                    startActivity(intent);
                    break;
                case "移除":
                    final AlertDialog.Builder normalDialog =
                            new AlertDialog.Builder(BasicsInfoCollectGateGroupActivity.this);
                    // After confirmation, removeData detaches item_bud_bh from this group.
                    normalDialog.setMessage("请确认是否将当前闸门从该闸门中移除?");
                    normalDialog.setCancelable(false);
                    normalDialog.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    //点击按钮事件
                                    removeData();
                                }
                            });
                    normalDialog.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    // 显示
                    normalDialog.create().show();
                    break;

            }

        }
    };

    /**
     * Last record returned by a successful load. While it is null, saving, removal and grid taps
     * are refused.
     */
    private CollectBudrelResponseVO.Response response;
    /**
     * Built with the default constructor while the activity is being created, so it runs on the
     * main thread and may touch the views and fields that the worker threads feed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed first, so every outcome, including errors, hides the spinner.
            mpDialog.dismiss();
            switch (msg.what) {
                // getData is the only sender of a raw code 1: saveData maps 1 to 11, and
                // removeData maps 1 to 21.
                case 1:
                    List<CollectBudrelResponseVO.Response> responses = budrelResponseVO.getResponse();
                    // An empty response list leaves the previous response, grid and photos in
                    // place.
                    if (CheckUtil.IsEmpty(responses)) return;
                    response = responses.get(0);
                    // From here on, saves and removals use the server's code rather than the one
                    // from the launch params.
                    bud_bh=response.getBud_bh();
                    tv_basics_info_collect_gate_group_ids.setText(bud_bh);
                    if (!CheckUtil.IsEmpty(response.getBud_name())) {
                        tv_basics_info_collect_gate_group_name.setText(response.getBud_name());
                        gate_group_name=response.getBud_name();
                    }
                    // is_update 0 keeps the record editable and shows the save button. Any other
                    // value disables the name field, hides the camera and gallery entries and
                    // blanks and disables the title button.
                    if (response.getIs_update() == 0) {
                        title_basics_info_collect_gate_group.setRightText("保存");
                        title_basics_info_collect_gate_group.setRightOnclick(saveDataListener);
                    } else {
                        takePhotoFromCamera.setVisibility(View.GONE);
                        getPhotoFromCameraList.setVisibility(View.GONE);
                        tv_basics_info_collect_gate_group_name.setEnabled(false);
                        title_basics_info_collect_gate_group.setRightEnableFalse();
                        title_basics_info_collect_gate_group.setRightText("");
                    }


                    //闸门个数
                    List<CollectBudrelResponseVO.SuboGate> suboGateList = response.getSuboGateList();
                    // The gate list is rebuilt on each load. For example, three sub gates give the
                    // text "3 座" and a fresh adapter showing those three entries.
                    gateGroupVOList = new ArrayList<>();
                    if (!CheckUtil.IsEmpty(suboGateList)) {
                        for (CollectBudrelResponseVO.SuboGate suboGate : suboGateList) {
                            CollectGateGroupVO groupVO = new CollectGateGroupVO();
                            groupVO.setBud_bh(suboGate.getBud_bh());
                            groupVO.setBud_name(suboGate.getBud_name());
                            groupVO.setGate_type(suboGate.getGate_type());
                            gateGroupVOList.add(groupVO);
                        }
                    }
                    tv_basics_info_collect_gate_num.setText(gateGroupVOList.size() + " 座");
                    initGridView();

                    // Keeps only photos whose item type is one of the five listed codes and whose
                    // memo is non-empty. If the record has no photos, the method returns here with
                    // imageList left empty.
                    imageList =new ArrayList<>();
                    List<CollFirstInfoGetBean.itemPicList> itemPicList = response.getItemPicList();
                    if (CheckUtil.IsEmpty(itemPicList)) return;
                    for (CollFirstInfoGetBean.itemPicList item_pic : itemPicList) {
                        if (("11".equalsIgnoreCase(item_pic.getItem_type()))||
                                ("12".equalsIgnoreCase(item_pic.getItem_type()))||
                                ("13".equalsIgnoreCase(item_pic.getItem_type()))||
                                ("14".equalsIgnoreCase(item_pic.getItem_type()))||
                                ("15".equalsIgnoreCase(item_pic.getItem_type()))){
                            if (!CheckUtil.IsEmpty(item_pic.getMemo())){
                                imageList.add(item_pic);
                            }else {
                                continue;
                            }
                        }
                    }

                    // This handler only ever shows the history entry; nothing here hides it again.
                    if (imageList.size()>0){
                        usericon_pw_history_pic.setVisibility(View.VISIBLE);
                    }


                    break;
                // -3 comes from a socket timeout in any of the three requests.
                case -3:
                    MToastUtils.showToast(BasicsInfoCollectGateGroupActivity.this, "请求超时");
                    break;
                case -2:
                    // Prefers the message a failed save attaches in its bundle. getData and
                    // removeData attach none, so for them the message of budrelResponseVO is used,
                    // and Application.loseActivity receives the same text.
                    String errMsg = msg.getData().containsKey("msg") ? msg.getData().getString("msg") : budrelResponseVO.getMsg();
                    MToastUtils.showToast(BasicsInfoCollectGateGroupActivity.this, errMsg);
                    Application.loseActivity(errMsg);
                    break;
                // Save succeeded. Resetting the builder keeps the uploaded photos from being sent
                // again. The record is then reloaded, the main web view is flagged for reload, and
                // the first node's coordinates are copied to the map option.
                case 11:
                    MToastUtils.showToast(BasicsInfoCollectGateGroupActivity.this, "保存成功");
                    multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    getData();
                    Application.getInstance().setMainWebViewReload(true);
                    MainMapFragment.optionBudrel.setLongitude(nodeLists.get(0).getCoor_x());
                    MainMapFragment.optionBudrel.setLatitude(nodeLists.get(0).getCoor_y());
                    break;
                // Removal succeeded, so the record is reloaded to rebuild the gate grid.
                case 21:
                    getData();
                    break;
                case 2:
                    MToastUtils.showToast(BasicsInfoCollectGateGroupActivity.this, "名称重复, 请重新命名");
                    break;
                case 5:
                    MToastUtils.showToast(BasicsInfoCollectGateGroupActivity.this, "该闸群无归属灌区");
                    break;
                case 6:
                    MToastUtils.showToast(BasicsInfoCollectGateGroupActivity.this, "当前位置隶属多个灌区管理, 请联系管理员");
                    break;
                case 3:
                    MToastUtils.showToast(BasicsInfoCollectGateGroupActivity.this, "上传照片无效, 请重试");
                    break;
                case 13:
                    MToastUtils.showToast(BasicsInfoCollectGateGroupActivity.this, "当前信息不可修改, 请联系管理员");
                    break;
                case 404:
                    MToastUtils.showToast(BasicsInfoCollectGateGroupActivity.this, "请求错误");
                    break;
                // Any code not listed above shows a generic error and closes the activity.
                default:
                    MToastUtils.showToast(BasicsInfoCollectGateGroupActivity.this, "未知错误");
                    finish();
                    break;
            }
        }
    };
    /**
     * Photos listed on the history page. A successful load with a record replaces the list.
     */
    private List<CollFirstInfoGetBean.itemPicList> imageList;


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after getData starts, so one setting causes exactly one reload.
        if (REFRESH_GATE_GROUP_PAGE){
            getData();
            REFRESH_GATE_GROUP_PAGE=false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down, hides the soft keyboard when the touch lands outside the focused
        // EditText, then dispatches normally so the views still get the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的View
            View view = getCurrentFocus ();
            //调用方法判断是否需要隐藏键盘
            if (isShouldHideInput (view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
                //隐藏键盘
                if (imm != null) {
                    imm.hideSoftInputFromWindow (view.getWindowToken (), 0);
                }
            }
            //必不可少，否则所有的组件都不会有TouchEvent了
            return super.dispatchTouchEvent (ev);
        }
        //必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow ().superDispatchTouchEvent (ev)) {
            return true;
        }
        return onTouchEvent (ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window rectangle; the
     * comparisons are strict, so edge pixels count as outside. Example: a field at left 40, top
     * 300, 600 wide and 80 high keeps the keyboard for x 100, y 350, and hides it for y 400.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow (leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight ();
            int right = left + v.getWidth ();
            if (event.getX () > left && event.getX () < right
                    && event.getY () > top && event.getY () < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Installed as the title button's click handler only when the loaded record has is_update 0.
     * It confirms first, then saves with type 1 and no photos.
     */
    private View.OnClickListener saveDataListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final AlertDialog.Builder normalDialog =
                    new AlertDialog.Builder(BasicsInfoCollectGateGroupActivity.this);
            normalDialog.setMessage("您正在执行数据提交操作，请您仔细审查数据是否可靠，部分数据一经提交将无法修改！");
            normalDialog.setCancelable(false);
            normalDialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            type=1;
                            //点击按钮事件
                            saveData();
                        }
                    });
            normalDialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // 显示
            normalDialog.create().show();
        }
    };

    @Override
    public void doBusiness(Context mContext) {
        // Shows node 0's coordinates, so nodeLists must be non-empty by the time this runs.
        tv_basics_info_collect_gate_group_E.setText("E: " + (nodeLists.get(0).getCoor_x()));
        tv_basics_info_collect_gate_group_N.setText("N: " + (nodeLists.get(0).getCoor_y()));
    }


    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Handles the popup entries. Each branch that dismisses popupWindow needs
     * showTakePhotoPopwindow to have created it first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.usericon_pw_history_pic://照片
                Intent intent=new Intent(BasicsInfoCollectGateGroupActivity.this,ImageActivity.class);
                Bundle bundle=new Bundle();
                // Hands the filtered photo list to ImageActivity for viewing.
                bundle.putSerializable("itemPicList", (Serializable) imageList);
                intent.putExtras(bundle);
                startActivity(intent);
                popupWindow.dismiss();

                break;
            case R.id.usericon_pw_photo://相册
                popupWindow.dismiss();
                // Multi-select gallery limited to the slots left out of five. For example, two
                // stored photos allow three more picks.
                ISListConfig config = new ISListConfig.Builder()
                        .multiSelect(true)//多选还是单选
                        .needCamera(false)//是否需要拍照
                        .rememberSelected(true)//记住已选择的图片
                        .statusBarColor(getResources().getColor(R.color.backgroundcolor))
                        .titleBgColor(getResources().getColor(R.color.backgroundcolor))
                        .maxNum(5-imageList.size())//若是多选最多修改张数
                        .build();
                ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE);
                break;
            case R.id.usericon_pw_photograph://相机
                popupWindow.dismiss();
                // The camera opens only after the permission flow in applyWritePermission.
                applyWritePermission();

                break;
            case R.id.usericon_pw_exit:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 显示pop选择拍照或者从手机中选择照片
     */
    public void showTakePhotoPopwindow() {
        // Creates a new window around the shared content view on each call; it is shown anchored
        // to the bottom.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable together with outside touchability lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimHorizontal);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * From Android M on: if storage is already granted, it asks for camera and storage under
     * PHOTO_REQUEST_TAKEPHOTO; if not, it asks for storage under REQUEST_CAMERA_CODE, whose grant
     * then asks for both. Below M, no runtime grant is needed, so the camera opens directly.
     */
    public void applyWritePermission() {
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // 检查该权限是否已经获取
            int i = ContextCompat.checkSelfPermission(this, permission[0]);
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (i == PackageManager.PERMISSION_GRANTED) {
                popupWindow.dismiss();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    useCamera();
                }

            } else {
                // 如果没有授权，则请求授权
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_CODE);
            }
        } else {

            useCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    useCamera();
                } else {
                    Toast.makeText(this, "需要拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CAMERA_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);
                    } else {
                        useCamera();
                    }

                } else {
                    Toast.makeText(this, "需要存储权限", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * The photo is stored in a file named by the current millisecond time, under a valrobex folder
     * in external storage; mkdirs creates the folder if needed. The authority string must match a
     * FileProvider the app declares. The result comes back under REQUEST_CAMERA_CODE.
     */
    private void useCamera() {
        // 步骤一：创建存储照片的文件
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/valrobex/" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();

        // 步骤二：Android 7.0需要通过FileProvider封装过的路径，提供给外部调用
        Uri uriForFile = FileProvider.getUriForFile(this, "valrobex.com.distributewater.fielprovider", file);
        //临时授予读取该Uri的权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // 设置拍照后图片保存到文件中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);// 执行拍照跳转
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_CAMERA_CODE://拍照返回
                if (resultCode == RESULT_OK) {
                    // 调用图库扫描功能刷新系统图库
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    sendBroadcast(intent);

                    // 处理图片，上传
                    File file1 = new File(Utils.compressImage(file.getPath()));
                    multipartBody.addFormDataPart("files", file1.getName(), RequestBody.create(MEDIA_TYPE_PNG, file1));
                    type=2;
                    saveData();

                }
                break;
            case REQUEST_LIST_CODE:
                // Cancelling the picker, returning no data or returning an empty list adds nothing
                // and does not save.
                if (resultCode == RESULT_OK) {
                    if (data == null) return;
                    List<String> list = data.getStringArrayListExtra("result");
                    if (CheckUtil.IsEmpty(list)) return;
                    for (int i = 0; i < list.size(); i++) {
                        // Each selected path is compressed and appended as its own "files" part
                        // before the single save.
                        File file1 = new File(Utils.compressImage(list.get(i)));
                        multipartBody.addFormDataPart("files", file1.getName(), RequestBody.create(MEDIA_TYPE_PNG, file1));
                    }
                    type=2;
                    saveData();

                }

                break;
            // Returning from the gate selection screen reloads the record whatever the result code
            // is.
            case PHOTO_REQUEST_TAKEPHOTO:
                getData();
                break;

            default:
                break;
        }
    }

    /**
     * Written by the worker threads of getData and removeData, and read by the handler for codes 1
     * and -2.
     */
    private CollectBudrelResponseVO budrelResponseVO;

    /**
     * Returns with a toast when offline. Otherwise it shows the spinner and, on a new thread,
     * posts {"bud_bh": code} and sends the server's code to the handler unchanged. Any exception,
     * including a body that fails to parse, becomes 404, and a socket timeout becomes -3.
     */
    void getData() {
        if (!NetStatusUtil.isNetValid(this)) {
            MToastUtils.showToast(this, "当前网络不可用");
            return;
        }
        mpDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> param = new HashMap<>();
                    param.put("bud_bh", bud_bh);
                    Gson gson = new Gson();
                    String path = "https://water.example:8087/waterService/rest/manage/infoAcqu/getGateGroup";
                    String json = gson.toJson(param);
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    com.squareup.okhttp.RequestBody body = com.squareup.okhttp.RequestBody.create(JSON, json);
                    Request request = new Request.Builder().url(path).addHeader("tn", tn).post(body).build();
                    // execute blocks until the response arrives, which is why it runs on a worker
                    // thread.
                    String s = client.newCall(request).execute().body().string();
                    budrelResponseVO = gson.fromJson(s, CollectBudrelResponseVO.class);
                    Message msg = new Message();
                    msg.what = budrelResponseVO.getCode();

                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 404;
                    if (e instanceof SocketTimeoutException) {
                        msg.what = -3;
                    }
                    mHandler.sendMessage(msg);
                }

            }
        }).start();
    }
    /**
     * Checks in order that a name was entered, that the network is up and that a record has
     * loaded; the first failure shows a toast and returns without a request. It then uploads, as a
     * multipart form, the group code, parent code, pj_bh, name and node list, with or without the
     * photo parts depending on type.
     */
    void saveData() {
        final String name = tv_basics_info_collect_gate_group_name.getText().toString();
        if (CheckUtil.IsEmpty(name)){
            MToastUtils.showToast(this,"请输入名称");
            return;
        }
        if (!NetStatusUtil.isNetValid(this)) {
            MToastUtils.showToast(this, "当前网络不可用");
            return;
        }
        if (CheckUtil.IsEmpty(response)){
            MToastUtils.showToast(this,"请刷新界面");
            return;
        }
        mpDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> param = new HashMap<>();
                param.put("bud_bh", bud_bh);
                param.put("father_bud_bh", father_bud_bh);
                param.put("pj_bh", pj_bh);
                param.put("bud_name", name);
                param.put("nodeList", nodeLists);

                final Gson gson = new Gson();
                String path = "https://water.example:8087/waterService/rest/manage/infoAcqu/saveGateGroup";
                // A new builder for each save, so the parts are copied in afresh. multipartBody
                // keeps the originals until code 11 resets it, so a failed photo save resends them
                // with the next type 2 save, while a type 1 save leaves them out.
                requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                if (type==2){
                    MultipartBody build = multipartBody.build();
                    if (build!=null&&build.parts()!=null&&build.parts().size()>0) {
                        for (MultipartBody.Part part : build.parts()) {
                            requestBody.addPart(part);
                        }
                    }
                }

                // The JSON part is added last and holds the parameter map as text, with the node
                // list serialised by Gson.
                requestBody.addFormDataPart("JSON", gson.toJson(param));
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
                okhttp3.Request request = new okhttp3.Request.Builder()
                        .addHeader("tn", tn)
                        .url(path).post(requestBody.build()).build();
                okhttp3.Call call = client.newCall(request);
                // enqueue runs the callbacks on OkHttp's own thread, and they reach the main
                // thread only through mHandler.
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        Message msg = new Message();
                        msg.what = 404;
                        if (e instanceof SocketTimeoutException) {
                            msg.what = -3;
                        }
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {

                        String string = response.body().string();
                        CollectBudrelResponseVO collectBudrelResponseVO = null;
                        try {
                            collectBudrelResponseVO = gson.fromJson(string, CollectBudrelResponseVO.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An empty or unparseable body is reported as 404, the same as a network
                        // failure.
                        if (collectBudrelResponseVO == null) {
                            Message errorMsg = new Message();
                            errorMsg.what = 404;
                            mHandler.sendMessage(errorMsg);
                            return;
                        }
                        int code = collectBudrelResponseVO.getCode();
                        Message msg = new Message();
                        msg.what = code;
                        // Code 1 becomes 11 so the handler can tell a save from a load. Other
                        // codes pass through with the server message in the bundle, and the
                        // handler's -2 case reads it from there.
                        if (code == 1) {
                            msg.what = 11;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", collectBudrelResponseVO.getMsg());
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    /**
     * Requires network and a loaded record. It posts the group code as gate_group_bh and the last
     * tapped gate as bud_bh, maps success code 1 to 21 so the handler reloads, and reports
     * exceptions the same way getData does.
     */
    void removeData() {
        if (!NetStatusUtil.isNetValid(this)) {
            MToastUtils.showToast(this, "当前网络不可用");
            return;
        }
        if (CheckUtil.IsEmpty(response)){
            MToastUtils.showToast(this,"请刷新界面");
            return;
        }
        mpDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> param = new HashMap<>();
                    param.put("gate_group_bh", bud_bh);
                    param.put("bud_bh", item_bud_bh);
                    Gson gson = new Gson();
                    String path = "https://water.example:8087/waterService/rest/manage/gateGroupAux/removeGateBudrelRela";
                    String json = gson.toJson(param);
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    com.squareup.okhttp.RequestBody body = com.squareup.okhttp.RequestBody.create(JSON, json);
                    Request request = new Request.Builder().url(path).addHeader("tn", tn).post(body).build();
                    String s = client.newCall(request).execute().body().string();
                    budrelResponseVO = gson.fromJson(s, CollectBudrelResponseVO.class);
                    Message msg = new Message();
                    msg.what = budrelResponseVO.getCode();
                    if (msg.what == 1) {
                        msg.what = 21;
                    }

                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 404;
                    if (e instanceof SocketTimeoutException) {
                        msg.what = -3;
                    }
                    mHandler.sendMessage(msg);
                }

            }
        }).start();
    }

}
