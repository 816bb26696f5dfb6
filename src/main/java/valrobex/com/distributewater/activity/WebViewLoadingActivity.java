/*
 * Shows a web page whose URL arrives in the launching Intent, under a title bar whose back button
 * this activity handles. initView reads the "url", "tag" and "titleName" extras, finds the title
 * bar and the WebView, and routes the bar's left click to onClick. It loads the page only when
 * NetStatusUtil reports a usable network. The integer tag is shared state that steers three
 * things: the web settings in init, the back route in onClick and the title text in doBusiness.
 * doBusiness relies on titleActivity having been assigned in initView.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.view.UndefineWebViewLoading;

public class WebViewLoadingActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private WebView webView;
	private final String TAG = "WebViewLoadingFragment";
	private TitleActivity titleActivity;
	private String showURL = null;
	private String titleName = null;
	/**
	 * Comes from the "tag" extra. It is also 0 when that extra is absent, because Bundle.getInt
	 * defaults to 0.
	 */
	private int tag = 0;
	private LayoutInflater mInflater;

	/**
	 * Does nothing for a null or empty URL. Only tag 0 enables JavaScript, installs
	 * UndefineWebViewLoading as the client and turns on wide viewport, overview mode and zoom
	 * before loading. Any other tag loads the URL with the WebView's existing settings.
	 */
	private void init() {
		if (!TextUtils.isEmpty(showURL)) {
			if (tag == 0) {
				WebSettings settings = webView.getSettings();
				settings.setJavaScriptEnabled(true);
				webView.setWebViewClient(new UndefineWebViewLoading());
				// 设置此属性，可任意比例缩放。
				settings.setUseWideViewPort(true);
				// 和setUseWideViewPort(true)一起解决网页自适应问题
				settings.setLoadWithOverviewMode(true);
				// 设置是否显示缩放按钮，默认false
				settings.setBuiltInZoomControls(true);
				// 设置是否可以缩放
				settings.setSupportZoom(true);
				webView.loadUrl(showURL);
			} else {
				webView.loadUrl(showURL);
			}
		}
	}

	@Override
	public void initParms(Bundle parms) {

	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.webview_show;
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Tags 2 and 3 close this screen. Tag 0 opens MainActivity and leaves this activity on
			// the back stack. Any other tag ignores the click.
			if (tag != 2 && tag != 3) {
				if (tag == 0) {
					Intent intent = new Intent(WebViewLoadingActivity.this,
							MainActivity.class);
					startActivity(intent);
				}
			} else {
				finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void initView(View initView) {
		Application.getInstance().addActivity(this);
		// getExtras() must not be null, so every launcher has to put extras in the Intent.
		showURL = getIntent().getExtras().getString("url");
		tag = getIntent().getExtras().getInt("tag");
		titleName = getIntent().getExtras().getString("titleName");
		titleActivity = (TitleActivity) initView.findViewById(R.id.webview_bar);
		titleActivity.setLeftOnclick(this);
		webView = (WebView) initView.findViewById(R.id.webview_show);
		// With no usable network, init is skipped entirely, so the WebView stays empty and only a
		// short toast appears.
		if (NetStatusUtil.isNetValid(WebViewLoadingActivity.this)) {
			init();
		} else {
			Toast.makeText(
					WebViewLoadingActivity.this,
					"\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff01\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u72b6\u6001\uff01",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void setListener() {
	}

	@Override
	public void doBusiness(Context mContext) {
		// Only tags 2 and 3 replace the title bar's text, each with a fixed string.
		if (tag == 2) {
			titleActivity.setTitle("服务条款");
		}
		if (tag == 3) {
			titleActivity.setTitle("保密协议");
		}
	}

}
