/*
 * Plays one camera's live stream in a WebView after fetching an access token. initView reads the
 * camera name, key, secret, serial and channel from the intent, builds a Handler and calls
 * gettoken. gettoken posts to the token endpoint on a new thread and sends the reply's code to the
 * Handler as a Message. The Handler turns code 200 into a stored accessToken and a call to
 * ShowCam, which builds the live-page URL and loads it; every other code shows a toast.
 * myCamsTokenGetBean is shared: the worker assigns it before sending, and the Handler reads it
 * only for codes the server returned.
 */
package valrobex.com.distributewater.zf;

import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.EquipmentListBean;
import valrobex.com.distributewater.bean.MyCamsTokenGetBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;

public class ys7Activity extends BaseActivity {
    private WebView mWebView;
    private TitleActivity cam_detail_title;
    private String dev_bh_f, dev_bh;
    private String appKey;
    private String appSecret;
    private String deviceSerial;
    /**
     * Held as the string extra sent by the list screen; it is only concatenated into the live URL.
     */
    private String channelNo;
    /**
     * Set only when the token reply has code 200 and a data object; ShowCam reads it.
     */
    private String accessToken;
    private String urlheader;
    private String website;
    private Context context;
    private EquipmentListBean.MyCam myCam=new EquipmentListBean.MyCam();
    private Handler mMainHandler; // 主线程的Handler
    private Runnable findTokenRunnable;
    private MyCamsTokenGetBean myCamsTokenGetBean;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_ys7;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        context = this;
        cam_detail_title=(TitleActivity) $(R.id.cam_detail_title);
        mWebView = (WebView) $(R.id.wv_webview);
        urlheader = "https://open.ys7.com/ezopen/h5/live?";
        cam_detail_title.setTitle(getIntent().getStringExtra("cam_name"));
        appKey=getIntent().getStringExtra("appKey");
        appSecret=getIntent().getStringExtra("appSecret");
        deviceSerial=getIntent().getStringExtra("deviceSerial");
        channelNo=getIntent().getStringExtra("channelNo");
        // Handler() with no Looper binds to the looper of the thread running initView, so results
        // sent from the token thread are handled there rather than on the worker.
        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 200:
                        // A success code alone is not enough: without a data object there is no
                        // token, so the page is not loaded.
                        if (!CheckUtil.IsEmpty(myCamsTokenGetBean.getData())) {
                            accessToken=myCamsTokenGetBean.getData().getAccessToken();
                            ShowCam();
                        }else{
                            MToastUtils.showToast(context,"没有获取到token权限,无法播放.");
                        }
                        break;
                    // These codes, and any unlisted one under default, show the message text the
                    // server returned.
                    case 10017:
                        MToastUtils.showToast(context,myCamsTokenGetBean.getMsg());
                        break;
                    case 10030:
                        MToastUtils.showToast(context,myCamsTokenGetBean.getMsg());
                        break;
                    // The 404 and -3 cases come from the catch block, where the bean may be unset
                    // or left from an earlier reply, so they use fixed texts instead of getMsg.
                    case 404:
                        showToast("没有找到视频播放的地址!");
                        break;
                    case -3:
                        showToast("视频链接打开超时!");
                        break;
                    default:
                        MToastUtils.showToast(context,myCamsTokenGetBean.getMsg());
                        break;

                }
            }
        };
        // the token request posts to mMainHandler, so it starts once the handler exists
        gettoken();
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void onClick(View v) {

    }

    public void gettoken() {
        if (!NetStatusUtil.isNetValid(context)) {
            Toast.makeText(context, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }
        findTokenRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    OkHttpClient okHttpClient = new OkHttpClient();
                    // Only the connect timeout is set; if it expires, OkHttp throws
                    // SocketTimeoutException, which the catch block reports as -3.
                    okHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    // Key and secret travel in the query string; post() still needs a RequestBody,
                    // so an empty one with no media type is sent.
                    String parmms = "?appKey=" + appKey + "&appSecret=" + appSecret;
                    Request requestlogin = new Request.Builder()
                            .url("https://open.ys7.com/api/lapp/token/get" + parmms)
                            .post(RequestBody.create(null, ""))
                            .build();
                    // execute() blocks until the reply arrives, which is why this runs on its own
                    // thread.
                    String response = okHttpClient.newCall(requestlogin).execute().body().string();
                    myCamsTokenGetBean = gson.fromJson(response, MyCamsTokenGetBean.class);

                    Message msg = Message.obtain();
                    // The server's code string becomes the message type; for example "10017" gives
                    // what 10017 and reaches that case of the Handler.
                    msg.what = Integer.parseInt(myCamsTokenGetBean.getCode());
                    mMainHandler.sendMessage(msg);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = 404;
                    // A timeout is reported as -3 so the user sees a timeout message; every other
                    // I/O failure, and a reply that is not a token answer with a numeric code, is
                    // reported as 404.
                    if (e instanceof SocketTimeoutException) {
                        msg.what = -3;
                    }
                    mMainHandler.sendMessage(msg);
                }
            }
        };

        new Thread(findTokenRunnable).start();
    }

    public void ShowCam() {
        // The live page needs JavaScript to run its player.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // setMixedContentMode exists only from Lollipop, so older devices keep their default
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels the load, leaving the page blank with no toast.
                handler.cancel();
            }
        });
        //把参数传输进webview中
        website = urlheader + "accessToken=" + accessToken + "&hd=1&deviceSerial=" + deviceSerial + "&channelNo=" + channelNo;
        mWebView.loadUrl(website);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cache and history are cleared before destroy(), because the WebView must not be used
        // once destroyed.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.destroy();
    }
}
