package valrobex.com.distributewater.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;

public class HelpDocumentWebview extends BaseActivity implements View.OnClickListener {
    private String TAG = "HelpDocumentWebview";
    private WebView webview_show;
    private TitleActivity titleActivity;
    private String showUrl;
    /**
     * startTime and endTime are written by the WebViewClient callbacks and combined into spendTime
     * when a page finishes.
     */
    private long startTime;//开始加载时间
    private long endTime;//结束加载时间
    private long spendTime;//记加载时长


    @Override
    public void initView(View view) {
        // Registers this activity with the app-wide Application instance.
        Application.getInstance().addActivity(this);
        // The URL comes from the "isShowUrl" extra. If the extra is missing this is null, and the
        // null is passed to loadUrl.
        showUrl = getIntent().getStringExtra("isShowUrl");
        Log.d(TAG, "SHOWuRL=" + showUrl);
        webview_show = (WebView) findViewById(R.id.webview_show);
        webview_show.loadUrl(showUrl);

        webview_show.setWebViewClient(new ExampleWebViewClient());
        titleActivity = (TitleActivity) findViewById(R.id.webview_bar);
    }

    @Override
    public int bindLayout() {
        return R.layout.webview_show;
    }

    @Override
    public void doBusiness(Context context) {
        titleActivity.setTitle("帮助文档");
    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle bundle) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // The back view closes this page. It is the only id handled here.
                finish();

        }
    }

    private class ExampleWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Cancelling the handler stops the load of the page that raised the certificate error,
            // so it is not shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.indexOf("http://www.example.com") != -1) {
                view.stopLoading();
                view.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            endTime = System.currentTimeMillis();
            // The elapsed milliseconds between onPageStarted and this callback. Example: started
            // at 1000 and finished at 1350 gives 350.
            spendTime = endTime - startTime;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Applies the same substring test to every resource request. A match stops the page
            // load and opens the URL through ACTION_VIEW.
            if (url.indexOf("http://www.example.com") != -1) {
                if (view != null) {
                    view.stopLoading();
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        }
    }
}
