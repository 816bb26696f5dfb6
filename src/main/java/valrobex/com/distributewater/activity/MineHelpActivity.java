/*
 * Shows the support contact screen. On start it loads the hotline, QQ, WeChat and email from the
 * server, provided a network is reported. getHelpInfo shows a spinner and fills the text views
 * from the first entry of the response. It also stores the phone number and email in fields that
 * the click handlers later read to open the dialer or an email app. A server code of -2 clears the
 * saved user values and sends the user to LoginActivity. A code of 0 only shows the server
 * message.
 */
package valrobex.com.distributewater.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.CommonHelpsBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.SharedPreferencesUtil;

/**
 * 用户中心-帮助
 */
public class MineHelpActivity extends BaseActivity implements View.OnClickListener  {
    private static final String TAG = "MineHelpFragment";

    private TitleActivity titleActivity;
    private LayoutInflater mInflater;

    private TextView tvTel;//客服热线
    private TextView tvQQ;//客服QQ
    private TextView tvWeChat;//客服微信
    private TextView tvEmail;//客服邮箱
    private TextView help_document;
    private TextView helpVideo;

    private RelativeLayout layout_help_email;
    private RelativeLayout layout_help_qq;
    private RelativeLayout layout_help_wechat;
    private RelativeLayout layout_help_tel;

    /**
     * Together with email, this stays empty until getHelpInfo succeeds; the click handlers check
     * it, so tapping before the data arrives does nothing.
     */
    private String contactTel;
    private String email;
    private String qq;
    private String weChat;
    private CommonHelpsBean commonHelpsBean;
    private List<CommonHelpsBean.response> responses;

    private String helpTextAddr;
    private String openrationVideoAddr;

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.back://后退
                finish();
                break;
            case R.id.help_document://使用教程
                MToastUtils.showToast(this, "该功能还在内测当中.....");
                break;
            case R.id.helpVideo://操作视频
                // The toast shows only when no video address is set; otherwise the click does
                // nothing further here.
                if (CheckUtil.IsEmpty(openrationVideoAddr)) {
                    MToastUtils.showToast(this,"该功能还在内测当中.....");
                }
                break;
            case R.id.layout_help_tel://电话
                if (!CheckUtil.IsEmpty(contactTel)) {
                    call(contactTel);
                }
                break;
            case R.id.layout_help_email://邮箱
                if (!CheckUtil.IsEmpty(email)) {
                    startSendEmailIntent();
                }
                break;

        }
    }

    private void call(String contactTel) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; the
        // user must confirm.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+contactTel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private String itemId;
    private ProgressDialog mpDialog;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String JsonString;


    /**
     * 获取联系方式
     */
    private void getHelpInfo() {
        // The spinner cannot be cancelled, so it stays up until onError or onResponse dismisses
        // it.
        mpDialog.show();
        //创建一个请求对象
        OkHttpUtils.get()
                .url("https://service.example:8087/waterService/rest/otherManage/softAbout/findHelpInfo")
                .addHeader("tn", tn)
                .build()
                .connTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.d("info", "result=" + request.toString());
                        // On failure the spinner is dismissed and a toast shown, guarded by the
                        // CheckUtil.IsEmpty check on mpDialog.
                        if (!CheckUtil.IsEmpty(mpDialog)) {
                            mpDialog.dismiss();
                            MToastUtils.showToast(MineHelpActivity.this,"网络请求失敗！");
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("info", "result=" + response);
                        Gson gson = new Gson();
                        commonHelpsBean = gson.fromJson(response, CommonHelpsBean.class);
                        int code = commonHelpsBean.getCode();
                        String msg = commonHelpsBean.getMsg();
                        // Code 0 only shows the server message, and the contact fields stay empty.
                        if (0 == code) {
                            MToastUtils.showToast(MineHelpActivity.this,msg);
                        } else if (-2 == code) {
                            MToastUtils.showToast(MineHelpActivity.this, msg);
                            // Code -2 resets the stored user_bh to 0 and user_name to an empty
                            // string before opening LoginActivity and closing this screen.
                            SharedPreferencesUtil.saveData(MineHelpActivity.this, "user_bh",0);//清除user_bh值
                            SharedPreferencesUtil.saveData(MineHelpActivity.this, "user_name","");//清除user_name值
                            Intent loginIntent = new Intent(MineHelpActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                            finish();
                        } else {
                            // Only the first response entry is read, so the list must hold at
                            // least one element for these lookups to succeed.
                            responses = commonHelpsBean.getResponse();
                            contactTel = responses.get(0).getTel();
                            tvTel.setText(contactTel);
                            qq = responses.get(0).getQq();
                            tvQQ.setText(qq);
                            weChat = responses.get(0).getWeChat();
                            tvWeChat.setText(weChat);
                            email = responses.get(0).getEmail();
                            tvEmail.setText(email);
                        }
                        // Runs after every branch, including the -2 branch that has already called
                        // finish.
                        mpDialog.dismiss();
                    }
                });
    }

    private void startSendEmailIntent() {
        // The same address is used both as the mailto recipient and as the CC entry; the subject
        // and body are fixed placeholder texts.
        Uri uri = Uri.parse("mailto:" + email);
        String[] mailCc = new String[]{email}; //抄送人
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra( Intent.EXTRA_CC, mailCc);
        intent.putExtra(Intent.EXTRA_SUBJECT, "邮件主题"); //邮件主题
        intent.putExtra(Intent.EXTRA_TEXT, "邮件正文");
        // The chooser lets the user pick which email app handles the SENDTO intent.
        startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
    }

    @Override
    public void initView(View view) {
        Application.getInstance().addActivity(this);
        titleActivity = (TitleActivity) view.findViewById(R.id.actionbar_mine_help);
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在连接");
        mpDialog.setCancelable(false);
        mpDialog.setIndeterminate(false);
        mpDialog.setCanceledOnTouchOutside(false);
        tvTel = (TextView) view.findViewById(R.id.text_help_tel);
        help_document = (TextView) view.findViewById(R.id.help_document);
        helpVideo = (TextView) view.findViewById(R.id.helpVideo);
        tvQQ = (TextView) view.findViewById(R.id.tvQQ);
        tvWeChat = (TextView) view.findViewById(R.id.tvWeChat);
        tvEmail = (TextView) view.findViewById(R.id.tvEmail);
        layout_help_tel = (RelativeLayout) view.findViewById(R.id.layout_help_tel);
        layout_help_qq = (RelativeLayout) view.findViewById(R.id.layout_help_qq);
        layout_help_wechat = (RelativeLayout) view.findViewById(R.id.layout_help_wechat);
        layout_help_email = (RelativeLayout) view.findViewById(R.id.layout_help_email);
        help_document.setOnClickListener(this);
        helpVideo.setOnClickListener(this);
        layout_help_tel.setOnClickListener(this);
        layout_help_qq.setOnClickListener(this);
        layout_help_wechat.setOnClickListener(this);
        layout_help_email.setOnClickListener(this);
        helpTextAddr = "https://service.example:8087/waterService/rest/otherManage/softAbout/findHelpFile";
        // Contact data is fetched only when a network is reported; otherwise the fields stay empty
        // and the phone and email rows do nothing.
        if (NetStatusUtil.isNetValid(this)) {
            getHelpInfo();
        } else {
            Toast.makeText(this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        // Sets the title on the bar that initView looked up, so initView must have run first.
        titleActivity.setTitle("客服帮助");
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_mine_help;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
}
