/*
 * Keeps every link a page follows inside the same WebView by loading the URL itself and reporting
 * the navigation as handled.
 */
package valrobex.com.distributewater.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient：页面内点击的链接都在当前 WebView 中打开，不跳转到外部浏览器。
 */
public class UndefineWebViewLoading extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
