/*
 * Lets a signed-in user create an organization by entering its name, a detailed address and an
 * administrator name, and by picking a district in SelectDistrictActivity. The manager phone and
 * name are prefilled from SharedPreferences. Saving checks each field, then posts the form as JSON
 * on a worker thread with the current tn header. The worker sends a Message to the main-thread
 * handler: 200 on success, 201 with the server message on failure, and 404 on any exception. On
 * success the new tn from the response header is kept in memory and in preferences, and the
 * returned user and role numbers are stored before the screen closes.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.google.gson.Gson;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.CreateManageOrganizationPostBean;
import valrobex.com.distributewater.bean.NewManagementGetBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.SharedPreferencesUtil;

public class CreateManageOrganizationActivity extends BaseActivity {
    private TitleActivity create_manager_organization_title;
    private TextView tv_save_create_manage_organization;
    private EditText et_name_manage_organization;
    private LinearLayout ll_choice_region_manage_organization;
    private TextView tv_name_region_manage_organization;
    private EditText et_manage_name_manage_organization;
    private TextView tv_manage_phone_manage_organization;
    private EditText et_detail_name_region_manage_organization;
    private XProgressDialog xProgressDialog;
    private String phone;
    /**
     * Stays 0 until onActivityResult receives a district, so the save path treats 0 as "no
     * district chosen".
     */
    private int regin_bh;
    /**
     * Written on the worker thread just before message 200 is sent, and read only by the handler
     * in case 200.
     */
    private List<NewManagementGetBean.Response> responses;

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_create_manage_organization;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(final View view) {
        // Shown when a request starts and dismissed by the handler for codes 200 and 201, or in
        // the worker's catch block.
        xProgressDialog = new XProgressDialog(this, "加载中...", 1);
        create_manager_organization_title = (TitleActivity) $(R.id.create_manager_organization_title);
        tv_save_create_manage_organization = (TextView) $(R.id.tv_save_create_manage_organization);
        et_name_manage_organization = (EditText) $(R.id.et_name_manage_organization);
        ll_choice_region_manage_organization = (LinearLayout) $(R.id.ll_choice_region_manage_organization);
        tv_name_region_manage_organization = (TextView) $(R.id.tv_name_region_manage_organization);
        et_manage_name_manage_organization = (EditText) $(R.id.et_manage_name_manage_organization);
        tv_manage_phone_manage_organization = (TextView) $(R.id.tv_manage_phone_manage_organization);
        et_detail_name_region_manage_organization = (EditText) $(R.id.et_detail_name_region_manage_organization);
        ll_choice_region_manage_organization.setOnClickListener(this);
        tv_save_create_manage_organization.setOnClickListener(this);

        // Prefills the phone from the stored "user_name". The empty default leaves the layout's
        // text unchanged.
        phone = (String) SharedPreferencesUtil.getData(CreateManageOrganizationActivity.this, "user_name", "");
        if (!CheckUtil.IsEmpty(phone)) {
            tv_manage_phone_manage_organization.setText(phone);
        }

        // Prefills the administrator name from "full_name". It stays editable and is validated and
        // sent like typed input.
        String full_name = (String) SharedPreferencesUtil.getData(CreateManageOrganizationActivity.this, "full_name", "");
        if (!CheckUtil.IsEmpty(full_name)) {
            et_manage_name_manage_organization.setText(full_name);
        }

    }

    @Override
    public void setListener() {
    }

    @Override
    public void doBusiness(Context mContext) {
        // 标题控件设置值
        create_manager_organization_title.setTitle("创建组织机构");
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choice_region_manage_organization:
                Intent intent = new Intent(this, SelectDistrictActivity.class);
                // Request code 1 is the value onActivityResult matches to read the chosen
                // district.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_save_create_manage_organization:

                // The checks run in order and only the first failure is shown. For example, a
                // 21-character name with an empty address reports only the 20-character limit.
                if (CheckUtil.IsEmpty(et_name_manage_organization.getText().toString())) {
                    MToastUtils.showToast(this, "组织机构名称输入不能为空！");
                } else if (et_name_manage_organization.getText().toString().length() > 20) {
                    MToastUtils.showToast(this, "组织机构名称长度不能超过20字");
                } else if (CheckUtil.IsEmpty(et_detail_name_region_manage_organization.getText().toString())) {
                    MToastUtils.showToast(this, "详细地址输入不能为空！");
                } else if (et_detail_name_region_manage_organization.getText().toString().length() > 50) {
                    MToastUtils.showToast(this, "详细地址输入长度不能超过50字");
                } else if (CheckUtil.IsEmpty(et_manage_name_manage_organization.getText().toString())) {
                    MToastUtils.showToast(this, "管理员名称输入不能为空");
                } else if (et_manage_name_manage_organization.getText().toString().length() > 10) {
                    MToastUtils.showToast(this, "管理员名称输入长度不能超过10个字");
                } else if (regin_bh == 0) {
                    MToastUtils.showToast(this, "当前地区尚未选择");
                } else {
                    final CreateManageOrganizationPostBean createManageOrganizationPostBean = new CreateManageOrganizationPostBean();
                    createManageOrganizationPostBean.setDep_name(et_name_manage_organization.getText().toString());
                    createManageOrganizationPostBean.setFull_name(et_manage_name_manage_organization.getText().toString());
                    createManageOrganizationPostBean.setRegion_detail_addre(et_detail_name_region_manage_organization.getText().toString());
                    createManageOrganizationPostBean.setRegion_bh(regin_bh);
                    // The dialog is shown on the UI thread before the worker starts, so it is
                    // visible for the whole blocking call.
                    xProgressDialog.show();
                    // execute() blocks, so the request runs off the main thread. Its results reach
                    // the UI only through handler messages.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                /* 创建OkHttpClient对象 */
                                OkHttpClient okHttpClient = new OkHttpClient();
                                // Only the connect timeout is set to 20 seconds. Read and write
                                // timeouts keep the client defaults.
                                okHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                                Gson gson = new Gson();
                                String json = gson.toJson(createManageOrganizationPostBean);
                                // The bean is serialized by Gson. The media type comes from
                                // IncidentDetailsActivity.JSON.
                                RequestBody body = RequestBody.create(IncidentDetailsActivity.JSON, json);
                                Log.d("jsonInfo", "jsonInfo sending request");
                                // The current tn value goes out as a request header. The server's
                                // reply header replaces it on success.
                                Request request = new Request.Builder()
                                        .addHeader("tn", tn)
                                        .url("https://www.water-dispatch.example:8087/waterService/rest/manage/userManage/userInfo/createUserDep")
                                        .post(body)
                                        .build();
                                Response response = okHttpClient.newCall(request).execute();
                                String resultInfo = response.body().string();
                                // The reply is parsed as NewManagementGetBean. A code of 1 means
                                // success, and any other code is a failure whose msg is shown to
                                // the user.
                                NewManagementGetBean newManagementGetBean = new Gson().fromJson(resultInfo, NewManagementGetBean.class);
                                int code = newManagementGetBean.getCode();
                                String msg = newManagementGetBean.getMsg();
                                Message msgs = new Message();
                                if (1 == code) {
                                    // Stored before sendMessage so that the handler, which runs
                                    // later, reads the filled list.
                                    responses = newManagementGetBean.getResponse();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg", msg);
                                    msgs.setData(bundle);
                                    msgs.what = 200;
                                    Headers headers = response.headers();
                                    Log.d("info_headers", "header " + headers.names());
                                    // Takes the first "tn" response header value. If a success
                                    // reply has no such header, get(0) throws and the catch block
                                    // reports 404.
                                    List<String> cookies = headers.values("tn");
                                    String session = cookies.get(0);
                                    Log.d("info_cookies", "onResponse-size: " + cookies.size());
                                    tn = session;
                                    Log.i("info_s", "session updated");
                                    //将tn存入sharepreference中
                                    SharedPreferencesUtil.saveData(getApplication(), "tn", tn);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg", msg);
                                    msgs.setData(bundle);
                                    // 201 carries the server's msg in the Bundle so the handler
                                    // can show it as a toast.
                                    msgs.what = 201;
                                }
                                handler.sendMessage(msgs);
                                System.out.print("resultInfo" + resultInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (!CheckUtil.IsEmpty(xProgressDialog)) {
                                    xProgressDialog.dismiss();
                                }
                                Message msgs = new Message();
                                msgs.what = 404;
                                handler.sendMessage(msgs);
                            }
                        }
                    }).start();
                }
                break;

        }

    }

    /**
     * Created with the default constructor while the activity is built on the main thread, so
     * handleMessage runs on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    xProgressDialog.dismiss();
                    // Uses only the first element of responses, and expects the success reply to
                    // contain at least one.
                    SharedPreferencesUtil.saveData(CreateManageOrganizationActivity.this, "user_bh", responses.get(0).getUser_bh());
                    //跳去创建后会返回所配的责任机构和权限信息这里可以选择用sharepreference存储
                    if (!CheckUtil.IsEmpty(Integer.valueOf(responses.get(0).getUser_bh()))) {
                        user_bh = responses.get(0).getUser_bh();
                    }
                    if (!CheckUtil.IsEmpty(responses.get(0).getPj_bh())) {
                        pj_bh = responses.get(0).getPj_bh();
                    }
                    if (!CheckUtil.IsEmpty(Integer.valueOf(responses.get(0).getRole_bh()))) {
                        role_bh = responses.get(0).getRole_bh();
                    }

                    // Closes the screen on success, with no result returned to the caller.
                    CreateManageOrganizationActivity.this.finish();
                    break;
                case 201:
                    xProgressDialog.dismiss();
                    String msgInfo = msg.getData().getString("msg");
                    MToastUtils.showToast(CreateManageOrganizationActivity.this, msgInfo);
                    break;
                case 404:
                    // The catch block has already dismissed the dialog, so this case only shows
                    // the timeout toast.
                    MToastUtils.showToast(CreateManageOrganizationActivity.this, "网络请求超时！");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Only result code 2 from the district picker is accepted. Any other result, such as
            // the user going back, leaves regin_bh unchanged.
            if (resultCode == 2) {
                // The number arrives as a String extra under "region_bh", and parseInt throws if
                // it is not numeric. The display name is read from "regin_name".
                regin_bh = Integer.parseInt(data.getExtras().getString("region_bh"));
                String regin_name = data.getExtras().getString("regin_name");
                Log.d("info", regin_bh + "");
                if (!CheckUtil.IsEmpty(regin_name)) {
                    tv_name_region_manage_organization.setText(regin_name);
                }
            }
        }
    }
}
