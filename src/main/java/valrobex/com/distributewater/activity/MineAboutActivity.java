/*
 * Shows the About screen: a version label and two links, the service terms and the secrecy
 * agreement, each of which opens WebViewLoadingActivity on a server agreement page. initView binds
 * the views, fills in the version text, registers this activity as click listener on both links,
 * and then restyles each label as a clickable span through Fetch and Fetch1. onClick picks the
 * page by view id and passes the url, tag and title as extras. doBusiness sets the title bar text.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.util.Tools;

/**
 * 用户中心-关于
 */
public class MineAboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Found through the activity's own findViewById, unlike the other views, which are looked up
     * in the passed-in layout view.
     */
    private TitleActivity titleActivity;
    private LayoutInflater mInflater;
    private TextView Service, secrecy;
    private TextView tv_android_version;

    @Override
    public void widgetClick(View v) {

    }

    public void Fetch() {
        // Replaces the label's text with a span-styled copy so it looks like a link; clicking the
        // span runs this method again, which rebuilds the same span.
        SpannableStringBuilder ssb = new SpannableStringBuilder("服务条款");
        // The range 0 to 4 covers the whole four-character label, and exclusive-exclusive means
        // text later inserted at either edge is not part of the span.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Fetch();
            }

        }, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Service.setText(ssb);
        Service.setMovementMethod(LinkMovementMethod.getInstance());//不设置 没有点击事件
    }

    public void Fetch1() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("保密协议");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Fetch1();
            }

        }, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        secrecy.setText(ssb);
        secrecy.setMovementMethod(LinkMovementMethod.getInstance());//不设置 没有点击事件
    }

    @Override
    public void onClick(View v) {
        // Both links open the same web view screen; only the url, tag and titleName extras differ.
        switch (v.getId()){
            case R.id.tv_about_secrecy://保密协议
                Intent secrecyIntent = new Intent(this,WebViewLoadingActivity.class);
                secrecyIntent.putExtra("url", "https://service.example:8087/waterService/rest/otherManage/softAbout/findAgreementFile/3");
                // The tag matches the trailing number of the requested agreement path: 3 for the
                // secrecy agreement, 2 for the service terms.
                secrecyIntent.putExtra("tag",3);
                secrecyIntent.putExtra("titleName", "保密协议");
                startActivity(secrecyIntent);
                break;
            case R.id.tv_about_service://服务条款
                Intent intent = new Intent(this,WebViewLoadingActivity.class);
                intent.putExtra("url","https://service.example:8087/waterService/rest/otherManage/softAbout/findAgreementFile/2");
                intent.putExtra("tag",2);
                intent.putExtra("titleName","服务条款");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void initView(View view) {
        Application.getInstance().addActivity(this);
        titleActivity = (TitleActivity) findViewById(R.id.title_mine_about);
        Service = (TextView) view.findViewById(R.id.tv_about_service);
        secrecy = (TextView) view.findViewById(R.id.tv_about_secrecy);
        tv_android_version = (TextView) view.findViewById(R.id.tv_android_version);
        // The label is a fixed prefix followed by the version name that Tools.getVersionName
        // returns for this context.
        tv_android_version.setText("及时雨  For Android  "+ Tools.getVersionName(this));
        secrecy.setOnClickListener(this);
        Service.setOnClickListener(this);
        // These run after the click listeners are set, and they must run after Service and secrecy
        // are assigned, because both write to those views.
        Fetch();
        Fetch1();
    }

    @Override
    public void doBusiness(Context mContext) {
        titleActivity.setTitle("关于");
    }

    @Override
    public void setListener() {

    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_mine_about;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }
}
