/*
 * Screen that shows a bundled HTML map page in a WebView and feeds it the gate group, coordinates,
 * zoom, pj_bh and tn as one JSON argument to the page's mapdata function once the page finishes
 * loading. The type extra picks the title: 1 means adding a gate, and any other value means
 * choosing one. The page talks back through a JavaScript bridge named "android", whose choiceSave
 * closes this activity. initParms must run before initView, since the WebView setup reads the type
 * and coordinates it stores.
 */
package valrobex.com.distributewater.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.WebMapBean;

public class BasicsInfoCollectGateForGroupActivity extends BaseActivity {

    private String choiceWebUrl = "file:///android_asset/distribution_map.html";
    private TitleActivity title_basics_info_collect_gate_for_group;
    private String gateGroupBh;
    private WebView wv_gate_for_group;
    private double coor_x;
    private double coor_y;
    private int operationType;
    private String addWebUrl = "file:///android_asset/distribution_map.html";
    /**
     * On a message whose what is 1, finishes any activity started from here with request code 2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                finishActivity(2);
            }
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.activity_basics_info_collect_gate_for_group;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // Missing extras come back as defaults: 0 for type, so the title reads "选择闸门" (choose
        // gate), and 0.0 for both coordinates.
        gateGroupBh = parms.getString("gate_group_bh");
        operationType = parms.getInt("type");
        coor_x = parms.getDouble("coor_x");
        coor_y = parms.getDouble("coor_y");
    }

    @Override
    public void initView(View view) {
        title_basics_info_collect_gate_for_group = $(R.id.title_basics_info_collect_gate_for_group);
        wv_gate_for_group = $(R.id.wv_gate_for_group);
        initWebView();
    }

    void initWebView() {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wv_gate_for_group.setLayoutParams(layoutParams);
        wv_gate_for_group.clearCache(true);
        // Starts the page at 57 percent scale, and text zoom is fixed at 100 so system font size
        // does not change the map page.
        wv_gate_for_group.setInitialScale(57);
        // Registers the bridge before any page load, so scripts can call
        // window.android.choiceSave().
        wv_gate_for_group.addJavascriptInterface(new JavaScriptinterface(this), "android");
        wv_gate_for_group.getSettings().setTextZoom(100);
        wv_gate_for_group.getSettings().setJavaScriptEnabled(true);
        wv_gate_for_group.getSettings().setDomStorageEnabled(true);
        WebSettings webSettings = wv_gate_for_group.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);//设置网页的加载模式 自适应屏幕大小
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        //缩放功能
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);//隐藏缩放按钮
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置支持运行JavaScript 自动打开窗口
        webSettings.setLoadsImagesAutomatically(true);//设置支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setAllowFileAccessFromFileURLs(true); //能够让 WebView 支持文件访问。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 不加载混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // addWebUrl and choiceWebUrl hold the same asset path, so both branches load the same
        // page.
        if (operationType == 1) {
            wv_gate_for_group.loadUrl(addWebUrl);
        } else {
            wv_gate_for_group.loadUrl(choiceWebUrl);
        }
        wv_gate_for_group.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Example: coor_x 113.2 and coor_y 23.1 become longitude 113.2 and latitude 23.1, with
        // zoom always 15.
        WebMapBean webMapBean = new WebMapBean();
        webMapBean.setGate_group_bh(gateGroupBh);
        webMapBean.setLongitude(coor_x);
        webMapBean.setLatitude(coor_y);
        webMapBean.setZoom(15);
        webMapBean.setPj_bh(pj_bh);
        webMapBean.setTn(tn);

        Gson gson = new Gson();
        // Built once before loading and declared final so the client below can capture it.
        final String JsonString = gson.toJson(webMapBean);
        wv_gate_for_group.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                wv_gate_for_group.loadUrl(url);
                return true;
            }

            @SuppressLint("SetJavaScriptEnabled")
            @SuppressWarnings("deprecation")
            @Override
            public void onPageFinished(WebView view, String url) {
                // The data is injected only after the page loads, because mapdata must already be
                // defined by the page's script; this runs again after each page that finishes
                // loading.
                super.onPageFinished(view, url);
                // evaluateJavascript exists only from KITKAT (API 19), so older devices run the
                // call through a javascript: URL instead; the result passed back is ignored.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    wv_gate_for_group.loadUrl("javascript:mapdata(" + JsonString + ")");
                } else {
                    wv_gate_for_group.evaluateJavascript("javascript:mapdata(" + JsonString + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        if (operationType == 1) {
            title_basics_info_collect_gate_for_group.setTitle("添加闸门");
        } else {
            title_basics_info_collect_gate_for_group.setTitle("选择闸门");
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {

    }

    class JavaScriptinterface {
        private Context mContext;

        public JavaScriptinterface(Context mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void choiceSave() {
            finish();
        }

        @JavascriptInterface
        public void addSave(String json) {

        }
    }
}
