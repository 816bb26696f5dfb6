/*
 * Shared screen logic for collecting a map feature's basic record: its code, first coordinate,
 * name, memo, corner points, parent and child links, and up to five photos. initParms reads the
 * extras passed from the map. doBusiness fills the views and, when a code exists or the subclass
 * asks for it, calls getData, which posts a JSON lookup on a worker thread. Its reply comes back
 * through send and mHandler into onLoaded and showResponse. Saving runs saveData (name check and
 * confirmation) and then upload, which merges already-uploaded photo items with the subclass's
 * items from addItems, attaches queued photo files and posts a multipart form to getSaveUrl. Both
 * network paths report only through send, so all view work happens in mHandler on the main thread,
 * while subclasses supply layout, title, dialog types, save bean and their own fields through the
 * abstract hooks.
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.BasicsInfoCollectPreludeAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.BasicsInfoCollectPreludeBean;
import valrobex.com.distributewater.bean.CollFirstInfoBean;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.ListViewUtility;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.UrlUtil;
import valrobex.com.distributewater.util.Utils;
import valrobex.com.distributewater.view.FatherNodeVoChannelDialog;
import valrobex.com.distributewater.view.SonNodeVoChannelDialog;

/**
 * 地图基本信息采集（闸门、水源、建筑物、渠道、量水断面、灌区）的共用部分：
 * 编号、坐标、名称、备注、角点、上级/下级、照片，加载（infoAcqu/getGate）与保存（各自的 infoAcqu/save...）。
 * 地图传入的参数：bud_bh（新增时为空）、bud_type、father_bud_bh、dev_sn、contr_area、fixty_length、channel_length、
 * nodeLists、basicsInfoCollectPreludeBeans。
 */
public abstract class BasicsInfoCollectBaseActivity extends BaseActivity {

    /**
     * Common prefix; getLoadUrl and each subclass's getSaveUrl append an endpoint name to it, such
     * as "getGate" or "saveBuilding".
     */
    protected static final String URL_HEAD = "https://water-service.example:8087/waterService/rest/manage/infoAcqu/";
    /**
     * REQUEST_LIST_CODE and REQUEST_CAMERA_CODE are matched in onActivityResult, and the two
     * permission codes are matched in onRequestPermissionsResult, where only REQUEST_STORAGE_CODE
     * selects the storage toast.
     */
    private static final int REQUEST_LIST_CODE = 0;                  //相册
    private static final int REQUEST_CAMERA_CODE = 1;                //拍照
    private static final int PHOTO_REQUEST_TAKEPHOTO = 2;            //相机权限
    private static final int REQUEST_STORAGE_CODE = 3;               //存储权限

    protected TitleActivity title_basics_info_collect;
    protected TextView tv_basics_info_collect_ids, tv_basics_info_collect_E, tv_basics_info_collect_N;
    protected EditText et_basics_info_collect_name, et_basics_info_collect_memo;
    protected TextView tv_basics_info_collect_father, tv_basics_info_collect_son;
    private TextView tv_is_update_tip;
    private ListView lv_basics_info_collect_prelude;
    private BasicsInfoCollectPreludeAdapter preludeAdapter;
    private ImageView im_basics_info_collect_camera;
    private View contentView;
    private PopupWindow popupWindow;
    private TextView takePhotoFromCamera, getPhotoFromCameraList, usericon_pw_history_pic, takePhotoCancel;
    private ProgressDialog mpDialog;

    /**
     * bud_bh is empty or null for a new record; showResponse may overwrite bud_bh and
     * father_bud_bh with the server's values before saving.
     */
    protected String bud_bh, bud_type, father_bud_bh, dev_sn, contr_area;
    protected double fixty_length, channel_length;
    /**
     * Element 0 supplies the displayed E/N values and the coordinates given to the parent and
     * child dialogs, so doBusiness closes the screen when this list is empty.
     */
    protected List<CollFirstInfoGetBean.nodeList> nodeLists;
    private List<BasicsInfoCollectPreludeBean> basicsInfoCollectPreludeBeans;
    /**
     * Replaced, not extended, by showResponse or by the child dialog's list callback, and sent
     * as-is in the save bean.
     */
    protected List<String> sonList = new ArrayList<>();                           //下级编号
    /**
     * Photos already stored on the server. Entries without a memo are dropped in showResponse, and
     * the rest count toward the five-photo cap and are resubmitted as items on every save.
     */
    private List<CollFirstInfoGetBean.itemPicList> itemPicList = new ArrayList<>(); //已上传照片
    /**
     * Long-lived builder that collects file parts from addFile across picks; upload copies its
     * parts into a fresh body. fileNum counts the parts added.
     */
    private MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private int fileNum;                                                           //待上传照片数
    /**
     * Camera output target; its path is kept across activity recreation through
     * onSaveInstanceState and onRestoreInstanceState.
     */
    private File file;
    /**
     * Written by getData's worker thread before it calls send, then read by mHandler when the code
     * is 1.
     */
    private CollFirstInfoGetBean getBean;

    /**
     * 标题
     */
    protected abstract String getTitleText();

    /**
     * 上级选择类型（FatherNodeVoChannelDialog：1 渠道 2 水源 3 闸门 4 建筑物），0 表示无上级
     */
    protected abstract int getFatherType();

    /**
     * 下级选择类型（SonNodeVoChannelDialog，同上），0 表示无下级
     */
    protected abstract int getSonType();

    /**
     * 保存接口
     */
    protected abstract String getSaveUrl();

    /**
     * 保存时提交的 JSON 实体，items 为 {item_type, item_name, memo}（含已上传照片）
     */
    protected abstract Object getSaveBean(List<String[]> items);

    /**
     * 本界面自己的采集项
     */
    protected abstract void addItems(List<String[]> items);

    /**
     * 显示加载到的采集项
     */
    protected abstract void showItem(CollFirstInfoGetBean.itemList item);

    /**
     * 数据已锁定，禁止编辑本界面自己的控件
     */
    protected abstract void lockFields();

    /**
     * 加载接口
     */
    protected String getLoadUrl() {
        // getData calls this inside its worker thread, so an override must not touch views.
        return URL_HEAD + "getGate";
    }

    /**
     * 加载时提交的实体
     */
    protected Object getLoadBean() {
        // Built on the main thread in getData before the worker starts; pj_bh and user_bh are
        // inherited, not set here.
        CollFirstInfoBean collFirstInfoBean = new CollFirstInfoBean();
        collFirstInfoBean.setBud_bh(bud_bh);
        collFirstInfoBean.setBud_type(bud_type);
        collFirstInfoBean.setPj_bh(pj_bh);
        collFirstInfoBean.setUser_bh(user_bh);
        return collFirstInfoBean;
    }

    /**
     * 新增（无编号）时是否加载
     */
    protected boolean loadWithoutBudBh() {
        // With the default false, a new record (empty bud_bh) skips getData entirely in
        // doBusiness.
        return false;
    }

    /**
     * 加载成功
     */
    protected void onLoaded(List<CollFirstInfoGetBean.response> responses) {
        // A success code with an empty response list still shows an error; only the first response
        // is displayed.
        if (CheckUtil.IsEmpty(responses)) {
            MToastUtils.showToast(this, "未知错误");
            return;
        }
        showResponse(responses.get(0));
    }

    /**
     * 保存成功，关闭页面之前
     */
    protected void onSaved() {
    }

    /**
     * Every network result lands here on the main thread. Both getData and upload show the spinner
     * before they start, so each message closes it first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the screen has begun finishing are ignored, so no toast or
            // view update touches a closing activity.
            if (isFinishing()) {
                return;
            }
            if (mpDialog.isShowing()) {
                mpDialog.dismiss();
            }
            String message = msg.getData().getString("msg");
            switch (msg.what) {
                // Code 1 comes only from the load reply, and the worker assigned getBean before
                // sending it.
                case 1://加载成功
                    onLoaded(getBean.getResponse());
                    break;
                // upload maps a save reply's code 1 to 11, so a successful save is not handled as
                // a successful load.
                case 11://保存成功
                    MToastUtils.showToast(BasicsInfoCollectBaseActivity.this, CheckUtil.IsEmpty(message) ? "保存成功" : message);
                    // Sets the application's main-web-view reload flag, then onSaved runs and the
                    // screen closes.
                    Application.getInstance().setMainWebViewReload(true);
                    onSaved();
                    finish();
                    break;
                // Code -2 hands the message to Application.loseActivity.
                case -2:
                    Application.loseActivity(message);
                    break;
                // Both request paths send -3 when the exception is a SocketTimeoutException.
                case -3:
                    MToastUtils.showToast(BasicsInfoCollectBaseActivity.this, "请求超时");
                    break;
                // Any other code, including 404 from failed or unparsable requests and the
                // server's own error codes, shows the server text or a generic error.
                default:
                    MToastUtils.showToast(BasicsInfoCollectBaseActivity.this, CheckUtil.IsEmpty(message) ? "未知错误" : message);
                    break;
            }
        }
    };

    @Override
    public void initParms(Bundle parms) {
        // A missing key leaves the string fields null and the lengths at 0.0, which are the Bundle
        // defaults.
        bud_bh = parms.getString("bud_bh");
        bud_type = parms.getString("bud_type");
        father_bud_bh = parms.getString("father_bud_bh");
        dev_sn = parms.getString("dev_sn");
        contr_area = parms.getString("contr_area");
        fixty_length = parms.getDouble("fixty_length");
        channel_length = parms.getDouble("channel_length");
        // Unchecked casts: the map must put these lists as Serializable values. A missing
        // nodeLists comes back null, and doBusiness then closes the screen.
        nodeLists = (List<CollFirstInfoGetBean.nodeList>) parms.getSerializable("nodeLists");
        basicsInfoCollectPreludeBeans = (List<BasicsInfoCollectPreludeBean>) parms.getSerializable("basicsInfoCollectPreludeBeans");
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        title_basics_info_collect = $(R.id.title_basics_info_collect);
        tv_is_update_tip = $(R.id.tv_is_update_tip);
        tv_basics_info_collect_ids = $(R.id.tv_basics_info_collect_ids);
        tv_basics_info_collect_E = $(R.id.tv_basics_info_collect_E);
        tv_basics_info_collect_N = $(R.id.tv_basics_info_collect_N);
        et_basics_info_collect_name = $(R.id.et_basics_info_collect_name);
        et_basics_info_collect_memo = $(R.id.et_basics_info_collect_memo);
        tv_basics_info_collect_father = $(R.id.tv_basics_info_collect_father);
        tv_basics_info_collect_son = $(R.id.tv_basics_info_collect_son);
        lv_basics_info_collect_prelude = $(R.id.lv_basics_info_collect_prelude);
        im_basics_info_collect_camera = $(R.id.im_basics_info_collect_camera);
        // The photo menu is inflated once and reused; showTakePhotoPopwindow wraps it in a new
        // PopupWindow each time the camera icon is tapped.
        contentView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_usericon, null);
        takePhotoFromCamera = (TextView) contentView.findViewById(R.id.usericon_pw_photograph);
        getPhotoFromCameraList = (TextView) contentView.findViewById(R.id.usericon_pw_photo);
        usericon_pw_history_pic = (TextView) contentView.findViewById(R.id.usericon_pw_history_pic);
        takePhotoCancel = (TextView) contentView.findViewById(R.id.usericon_pw_exit);
        // A single non-cancellable spinner is shared by load and save, and only mHandler dismisses
        // it.
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("请稍候");
        mpDialog.setCancelable(false);
        mpDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void setListener() {
        // All clicks, including the popup menu's buttons, go to onClick, which dispatches on the
        // view id.
        title_basics_info_collect.setRightOnclick(this);
        im_basics_info_collect_camera.setOnClickListener(this);
        takePhotoFromCamera.setOnClickListener(this);
        getPhotoFromCameraList.setOnClickListener(this);
        usericon_pw_history_pic.setOnClickListener(this);
        takePhotoCancel.setOnClickListener(this);
        tv_basics_info_collect_father.setOnClickListener(this);
        tv_basics_info_collect_son.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        title_basics_info_collect.setTitle(getTitleText());
        title_basics_info_collect.setRightText("保存");
        // Without at least one coordinate the screen can neither show E/N nor open the parent and
        // child dialogs, so it closes.
        if (CheckUtil.IsEmpty(nodeLists)) {
            MToastUtils.showToast(this, "请先采集经纬度信息");
            finish();
            return;
        }
        tv_basics_info_collect_E.setText("E: " + nodeLists.get(0).getCoor_x());
        tv_basics_info_collect_N.setText("N: " + nodeLists.get(0).getCoor_y());
        // The code is shown only when editing; a new record leaves the field as laid out.
        if (!CheckUtil.IsEmpty(bud_bh)) {
            tv_basics_info_collect_ids.setText(bud_bh);
        }
        // Type 0 hides the whole row by hiding the TextView's parent, so that parent has to be the
        // row container.
        if (getFatherType() == 0) {
            ((View) tv_basics_info_collect_father.getParent()).setVisibility(View.GONE);
        } else if (!CheckUtil.IsEmpty(father_bud_bh)) {
            tv_basics_info_collect_father.setText(father_bud_bh);
        }
        if (getSonType() == 0) {
            ((View) tv_basics_info_collect_son.getParent()).setVisibility(View.GONE);
        }
        //角点
        preludeAdapter = new BasicsInfoCollectPreludeAdapter(this);
        lv_basics_info_collect_prelude.setAdapter(preludeAdapter);
        // The map's corner points are shown first, and showResponse may later replace them with
        // the server's. The list height is recalculated after every data change.
        preludeAdapter.addData(basicsInfoCollectPreludeBeans, true);
        ListViewUtility.setListViewHeightBasedOnChildren(lv_basics_info_collect_prelude);
        // The uploaded-photos entry stays hidden until showResponse finds uploaded photos that
        // have memos.
        usericon_pw_history_pic.setVisibility(View.GONE);
        // Loads existing data when editing, or for subclasses whose loadWithoutBudBh returns true.
        if (!CheckUtil.IsEmpty(bud_bh) || loadWithoutBudBh()) {
            getData();
        }
    }

    /**
     * 显示一条采集记录
     */
    protected void showResponse(CollFirstInfoGetBean.response response) {
        // Each field is overwritten only when the server sends a non-empty value, so values from
        // the map survive blank replies.
        if (!CheckUtil.IsEmpty(response.getBud_bh())) {
            bud_bh = response.getBud_bh();
            tv_basics_info_collect_ids.setText(bud_bh);
        }
        if (!CheckUtil.IsEmpty(response.getBud_name())) {
            et_basics_info_collect_name.setText(response.getBud_name());
        }
        if (!CheckUtil.IsEmpty(response.getBud_memo())) {
            et_basics_info_collect_memo.setText(response.getBud_memo());
        }
        if (!CheckUtil.IsEmpty(response.getUp_bud_bh())) {
            father_bud_bh = response.getUp_bud_bh();
            // The parent's name is shown when present, otherwise its code, while father_bud_bh
            // keeps the code for saving.
            tv_basics_info_collect_father.setText(CheckUtil.IsEmpty(response.getUp_bud_name()) ? father_bud_bh : response.getUp_bud_name());
        }
        if (!CheckUtil.IsEmpty(response.getSonbudList())) {
            sonList = new ArrayList<>();
            for (CollFirstInfoGetBean.sonbudList son : response.getSonbudList()) {
                sonList.add(son.getBud_bh());
            }
        }
        if (!CheckUtil.IsEmpty(response.getSon_bud_name())) {
            tv_basics_info_collect_son.setText(response.getSon_bud_name());
        }
        // Server nodes replace the map's nodes, and the corner list is rebuilt as exactly eight
        // rows.
        if (!CheckUtil.IsEmpty(response.getNodeList())) {
            //采集点自身的坐标与角点（从闸群“编辑”闸门时传入的是闸群的坐标）
            nodeLists = response.getNodeList();
            tv_basics_info_collect_E.setText("E: " + nodeLists.get(0).getCoor_x());
            tv_basics_info_collect_N.setText("N: " + nodeLists.get(0).getCoor_y());
            basicsInfoCollectPreludeBeans = new ArrayList<>();
            // Each row takes the first node whose number equals i. For example, with nodes
            // numbered 1 and 3, rows 角点1 and 角点3 get "E:x,N:y" and status "1", and the other six
            // rows stay blank with status "0".
            for (int i = 1; i <= 8; i++) {
                BasicsInfoCollectPreludeBean preludeBean = new BasicsInfoCollectPreludeBean();
                preludeBean.setName("角点" + i);
                preludeBean.setPoint("");
                preludeBean.setBud_status("0");
                for (CollFirstInfoGetBean.nodeList node : nodeLists) {
                    if (Integer.valueOf(i).equals(node.getNumber())) {
                        preludeBean.setPoint("E:" + node.getCoor_x() + "," + "N:" + node.getCoor_y());
                        preludeBean.setBud_status("1");
                        break;
                    }
                }
                basicsInfoCollectPreludeBeans.add(preludeBean);
            }
            preludeAdapter.addData(basicsInfoCollectPreludeBeans, true);
            ListViewUtility.setListViewHeightBasedOnChildren(lv_basics_info_collect_prelude);
        }
        // Only items with a non-empty type reach the subclass's showItem.
        if (!CheckUtil.IsEmpty(response.getItemList())) {
            for (CollFirstInfoGetBean.itemList item : response.getItemList()) {
                if (!CheckUtil.IsEmpty(item.getItem_type())) {
                    showItem(item);
                }
            }
        }
        // Reset on each load. Dropping photo records without a memo means they neither count
        // toward the five-photo cap nor get resubmitted on save.
        itemPicList = new ArrayList<>();
        if (!CheckUtil.IsEmpty(response.getItemPicList())) {
            itemPicList.addAll(response.getItemPicList());
            Iterator<CollFirstInfoGetBean.itemPicList> iterator = itemPicList.iterator();
            while (iterator.hasNext()) {
                if (CheckUtil.IsEmpty(iterator.next().getMemo())) {
                    iterator.remove();
                }
            }
        }
        usericon_pw_history_pic.setVisibility(CheckUtil.IsEmpty(itemPicList) ? View.GONE : View.VISIBLE);
        // is_update 1 locks the record. The shared fields are disabled, capture and album are
        // hidden (viewing uploaded photos stays), the save button is cleared and disabled, and
        // lockFields lets the subclass lock its own fields.
        if (1 == response.getIs_update()) {
            //数据已锁定，禁止编辑
            tv_is_update_tip.setVisibility(View.VISIBLE);
            et_basics_info_collect_name.setEnabled(false);
            et_basics_info_collect_memo.setEnabled(false);
            tv_basics_info_collect_father.setEnabled(false);
            tv_basics_info_collect_son.setEnabled(false);
            takePhotoFromCamera.setVisibility(View.GONE);
            getPhotoFromCameraList.setVisibility(View.GONE);
            title_basics_info_collect.setRightText("");
            title_basics_info_collect.setRightEnableFalse();
            lockFields();
        }
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // R.id.right is the title bar's right button, labelled 保存 in doBusiness.
            case R.id.right://保存
                saveData();
                break;
            case R.id.tv_basics_info_collect_father:
                // The dialog receives the first node's coordinates, the parent type and this
                // record's own code. Its callback stores the chosen code for saving and shows the
                // name.
                FatherNodeVoChannelDialog fatherDialog = new FatherNodeVoChannelDialog(this, R.style.dialog,
                        nodeLists.get(0).getCoor_x(), nodeLists.get(0).getCoor_y(), new FatherNodeVoChannelDialog.Listener() {
                    @Override
                    public void send(String bud_name, String bud_bh) {
                        father_bud_bh = bud_bh;
                        tv_basics_info_collect_father.setText(bud_name);
                    }
                }, getFatherType(), bud_bh);
                fatherDialog.setTitle("选择上级");
                fatherDialog.show();
                break;
            case R.id.tv_basics_info_collect_son:
                // One callback supplies the display text and the other supplies the child codes,
                // which replace sonList for saving. The current sonList, type and code are passed
                // in.
                SonNodeVoChannelDialog sonDialog = new SonNodeVoChannelDialog(this, R.style.dialog,
                        nodeLists.get(0).getCoor_x(), nodeLists.get(0).getCoor_y(), new SonNodeVoChannelDialog.Listener() {
                    @Override
                    public void send(StringBuilder sb) {
                        tv_basics_info_collect_son.setText(sb.toString());
                    }
                }, new SonNodeVoChannelDialog.Listener_list() {
                    @Override
                    public void send(List<String> list) {
                        sonList = list;
                    }
                }, getSonType(), bud_type, bud_bh, sonList);
                sonDialog.setTitle("选择下级");
                sonDialog.show();
                break;
            case R.id.im_basics_info_collect_camera:
                // A name is required before taking photos, because every pick ends in saveData,
                // which refuses an empty name.
                if (CheckUtil.IsEmpty(et_basics_info_collect_name.getText().toString())) {
                    MToastUtils.showToast(this, "请先输入名称");
                    return;
                }
                showTakePhotoPopwindow();
                break;
            case R.id.usericon_pw_photograph://拍照
                popupWindow.dismiss();
                // The cap counts uploaded photos plus queued files; for example, 3 uploaded and 2
                // queued makes 5 and blocks further capture.
                if (itemPicList.size() + fileNum >= 5) {
                    MToastUtils.showToast(this, "已采集5张照片，无法再次采集");
                    return;
                }
                applyWritePermission();
                break;
            case R.id.usericon_pw_photo://相册
                popupWindow.dismiss();
                if (itemPicList.size() + fileNum >= 5) {
                    MToastUtils.showToast(this, "已采集5张照片，无法再次采集");
                    return;
                }
                // maxNum leaves room only for the remainder; for example, 2 uploaded and 1 queued
                // allow at most 2 more picks.
                ISListConfig config = new ISListConfig.Builder()
                        .multiSelect(true)
                        .needCamera(false)
                        .rememberSelected(false)
                        .statusBarColor(getResources().getColor(R.color.backgroundcolor))
                        .titleBgColor(getResources().getColor(R.color.backgroundcolor))
                        .maxNum(5 - itemPicList.size() - fileNum)
                        .build();
                ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE);
                break;
            case R.id.usericon_pw_history_pic://已上传照片
                popupWindow.dismiss();
                // Passes the filtered uploaded-photo list for viewing. The field is always an
                // ArrayList, so the Serializable cast holds.
                Intent intent = new Intent(this, ImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemPicList", (Serializable) itemPicList);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.usericon_pw_exit:
                popupWindow.dismiss();
                break;
        }
    }

    private void showTakePhotoPopwindow() {
        // A new PopupWindow is created over the reused contentView. The drawable background
        // together with outside-touchable lets a tap outside dismiss it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimHorizontal);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    private void applyWritePermission() {
        // Permissions are requested one at a time, storage first and then camera. Each grant
        // re-enters this method through onRequestPermissionsResult until both are held and
        // useCamera runs.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_CODE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PHOTO_REQUEST_TAKEPHOTO);
        } else {
            useCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from an interrupted request, ends the chain with a toast
        // naming the missing permission.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            MToastUtils.showToast(this, requestCode == REQUEST_STORAGE_CODE ? "需要存储权限" : "需要拍照权限");
            return;
        }
        if (requestCode == REQUEST_STORAGE_CODE || requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            applyWritePermission();
        }
    }

    private void useCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Timestamped jpg file in a folder on external storage; the parent directories are created
        // before the camera writes to it.
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/valrobex/", System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        // The camera app receives a content URI from this FileProvider authority along with read
        // and write grants; the authority has to match the provider declared for the app.
        Uri uri = FileProvider.getUriForFile(this, "valrobex.com.distributewater.fielprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Leaving for the camera can cause this activity to be recreated, so the pending file path
        // is saved here for onActivityResult to use.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and camera sessions return without queuing anything.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_LIST_CODE: {//相册
                // Each selected path is compressed and queued, then saveData immediately asks to
                // submit, so the photos upload together with the current form.
                List<String> result = data.getStringArrayListExtra("result");
                if (CheckUtil.IsEmpty(result)) {
                    return;
                }
                for (String path : result) {
                    addFile(new File(Utils.compressImage(path)));
                }
                saveData();
                break;
            }
            case REQUEST_CAMERA_CODE: {//拍照
                // The broadcast asks the media scanner to index the new photo; a compressed copy
                // is then queued and submitted like album picks.
                Intent intent_scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent_scanner.setData(Uri.fromFile(file));
                sendBroadcast(intent_scanner);
                addFile(new File(Utils.compressImage(file.getPath())));
                saveData();
                break;
            }
        }
    }

    private void addFile(File file) {
        // Parts accumulate under the field name "files", and fileNum feeds both the five-photo cap
        // and upload's check.
        multipartBody.addFormDataPart("files", file.getName(), RequestBody.create(UrlUtil.MEDIA_TYPE_PNG, file));
        fileNum++;
    }

    /**
     * 获取采集记录
     */
    private void getData() {
        // Posts the load JSON on a plain thread with the older OkHttp client and a 20-second
        // connect timeout; results return only through send.
        if (!NetStatusUtil.isNetValid(this)) {
            MToastUtils.showToast(this, "当前网络不可用");
            return;
        }
        mpDialog.show();
        final String json = new Gson().toJson(getLoadBean());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    okHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    com.squareup.okhttp.RequestBody body = com.squareup.okhttp.RequestBody.create(UrlUtil.JSON, json);
                    Request request = new Request.Builder().url(getLoadUrl()).addHeader("tn", tn).post(body).build();
                    String s = okHttpClient.newCall(request).execute().body().string();
                    // getBean is assigned before send so mHandler can read it for code 1. A
                    // missing or malformed body throws and is reported as 404, or as -3 on a
                    // timeout.
                    getBean = new Gson().fromJson(s, CollFirstInfoGetBean.class);
                    send(getBean.getCode(), getBean.getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                    send(e instanceof java.net.SocketTimeoutException ? -3 : 404, "未知错误");
                }
            }
        }).start();
    }

    /**
     * 保存（确认后提交，携带待上传照片）
     */
    private void saveData() {
        // Every save path, photo picks included, passes this name check and the confirmation
        // dialog; only 确定 continues to upload.
        if (CheckUtil.IsEmpty(et_basics_info_collect_name.getText().toString())) {
            MToastUtils.showToast(this, "请先输入名称");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您正在执行数据提交操作，请您仔细审查数据是否可靠，部分数据一经提交将无法修改！");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                upload();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void upload() {
        if (!NetStatusUtil.isNetValid(this)) {
            MToastUtils.showToast(this, "当前网络不可用");
            return;
        }
        // Items start with the uploaded photos as {type, name, memo}, so the server keeps them,
        // and then the subclass appends its own fields.
        List<String[]> items = new ArrayList<>();
        for (CollFirstInfoGetBean.itemPicList pic : itemPicList) {
            items.add(new String[]{pic.getItem_type(), pic.getItem_name(), pic.getMemo()});
        }
        addItems(items);
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Queued file parts are copied into a fresh form body, and the JSON part is added last
        // under the name "JSON".
        if (fileNum > 0) {
            for (MultipartBody.Part part : multipartBody.build().parts()) {
                requestBody.addPart(part);
            }
        }
        requestBody.addFormDataPart("JSON", new Gson().toJson(getSaveBean(items)));
        mpDialog.show();
        okhttp3.Request request = new okhttp3.Request.Builder().addHeader("tn", tn).url(getSaveUrl()).post(requestBody.build()).build();
        // The okhttp3 enqueue callbacks run off the main thread, so they only call send.
        new okhttp3.OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                send(e instanceof java.net.SocketTimeoutException ? -3 : 404, "未知错误");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    CollFirstInfoGetBean saveBean = new Gson().fromJson(response.body().string(), CollFirstInfoGetBean.class);
                    // Server code 1 becomes 11 for mHandler, other codes pass through unchanged,
                    // and a parse failure becomes 404.
                    send(saveBean.getCode() == 1 ? 11 : saveBean.getCode(), saveBean.getMsg());
                } catch (Exception e) {
                    send(404, "未知错误");
                }
            }
        });
    }

    /**
     * Callable from any thread: what carries the result code and the bundle carries the server
     * text under "msg".
     */
    private void send(int what, String msg) {
        Message message = new Message();
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * 文本转数字（空为0）
     */
    protected double toDouble(String text) {
        // Blank or non-numeric text gives 0; for example, "" or "abc" gives 0 and " 12.5 " gives
        // 12.5.
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
