/*
 * Shows a local asset map page in a WebView and links it with the device location and the native
 * collection and control screens. On the first onResume, a 500 ms timer posts ticks to mHandlers,
 * which call gps(). getLocationInfo and gps register a shared listener, and initData loads the
 * page; once the page finishes, it receives a JSON WebMapBean through mapdata. MyLocationListener
 * stores each fix in the static longitude and latitude, stops the timer, and centres the map once
 * through setlonlat. The page calls back into JavaScriptinterface, which parses the JSON argument
 * with Gson and opens an activity chosen by bud_type. webMapBean, JsonString, timer, isFirst and
 * the bud_* fields are shared by all of these paths.
 */
package valrobex.com.distributewater.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.activity.BasicInfoCollectPipingActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectChannelActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectFixityActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectGateActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectGateGroupActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectHeadWatersActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectIrrigatedActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectMeasurementActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectMeasuringStationActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectPipingMeasuringPointActivity;
import valrobex.com.distributewater.activity.GateDeployActivity;
import valrobex.com.distributewater.activity.GateDetailActivity;
import valrobex.com.distributewater.activity.GateGroupDeployActivity;
import valrobex.com.distributewater.activity.PipingFlowSensorDetailActivity;
import valrobex.com.distributewater.activity.PipingMeasuringPointConfigActivity;
import valrobex.com.distributewater.activity.PipingValveConfigActivity;
import valrobex.com.distributewater.activity.PipingValveDetailActivity;
import valrobex.com.distributewater.activity.WaterMeasSectionConfigActivity;
import valrobex.com.distributewater.activity.WaterMeasSectionRecordActivity;
import valrobex.com.distributewater.activity.WaterSourceWellActivity;
import valrobex.com.distributewater.activity.WaterSourceWellConfigActivity;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.bean.BasicsInfoCollectPreludeBean;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;
import valrobex.com.distributewater.bean.GateDetailPostBean;
import valrobex.com.distributewater.bean.WebMapBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;

/**
 * 主页地图Fragment
 */
public class MainMapFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; init finds the buttons and the map container through it,
     * so it must be set before init runs.
     */
    private View view;
    private LayoutInflater mInflater;
    /**
     * Empty container; init creates the WebView in code and adds it here instead of declaring it
     * in the layout.
     */
    private LinearLayout layout_webMap;//WebView的布局管理器
    private WebView webView;//地图
    /**
     * Stays null until initData runs. The location listener and location() both check for null, so
     * location events or button presses before the page setup change nothing on the map.
     */
    private WebMapBean webMapBean;//参数
    /**
     * Counts timer ticks that re-ran gps(). The handler stops calling gps() after five ticks.
     * onResume resets it to zero, and so does the handler once it stops the timer with a fix in
     * hand.
     */
    private int GpsNum;//获取当前定位次数
    /**
     * Posts message 0 to mHandlers every 500 ms. Every path that stops it also sets it to null,
     * and the CheckUtil.IsEmpty tests elsewhere rely on that null to know no timer is running.
     */
    private Timer timer;//计时器当前定位是否成功
    /**
     * Public static bean; initData replaces it with a fresh, empty WebMapBean each time it runs.
     */
    public static WebMapBean optionBudrel;
    /**
     * Filled from getLastKnownLocation at the end of getLocationInfo, and only when an enabled
     * provider was found.
     */
    private Location location;
    /**
     * Provider chosen in getLocationInfo from the enabled providers, with GPS taking priority over
     * network.
     */
    private String provider;
    /**
     * Written by onLocationChanged and read by initData, onClick and the handler. Zero is treated
     * as "no fix yet", together with latitude.
     */
    public static double longitude;
    public static double latitude;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private LinearLayout im_main_web_location;
    private LinearLayout im_main_web_refresh;
    /**
     * Counter for the automatic centring. While it is 0, the listener sends the first usable fix
     * to the map. It goes up in onPageFinished when the bean already held coordinates, and in the
     * listener after setlonlat, so only the first fix moves the map.
     */
    private int isFirst = 0;
    /**
     * Last serialized webMapBean. onPageFinished sends whatever it holds at that moment, and the
     * listener and location() overwrite it, so a later page reload replays the most recent
     * position and zoom.
     */
    private String JsonString;
    /**
     * Parsed page payload from changeBud_bh or addBud_bh; only its first response entry is read.
     */
    private CollFirstInfoGetBean collFirstInfoGetBean;
    /**
     * Rebuilt from scratch on every changeBud_bh or addBud_bh call. Both branches there fill it
     * with exactly eight corner entries, numbered 1 to 8, and it travels to the collection screen
     * as a Serializable extra.
     */
    private List<BasicsInfoCollectPreludeBean> basicsInfoCollectPreludeBeans;
    /**
     * Set only by addBud_bh, from the bud_bh of the first node. It is null when the node list is
     * null or empty.
     */
    public String father_bud_bh;
    /**
     * Taken from the first response entry in changeBud_bh, and forced to null in addBud_bh, so the
     * collection screen gets a null bud_bh for a new item.
     */
    public String bud_bh;
    /**
     * Chosen from the response. In addBud_bh the dev_sn prefix can override it, and the if-chains
     * use it to pick the target activity.
     */
    public String bud_type;
    public String contr_area;
    /**
     * Copied from the response together with channel_length and contr_area, and forwarded
     * unchanged as intent extras for most bud_type values.
     */
    public double fixty_length;
    public double channel_length;
    /**
     * Node list of the first response entry. Its entries supply both the corner coordinates and,
     * in addBud_bh, the parent number.
     */
    private List<CollFirstInfoGetBean.nodeList> nodeLists;
    /**
     * Spinner dialog that the user cannot cancel or dismiss by touch; only a message with what 505
     * in mHandlers dismisses it.
     */
    private ProgressDialog mpDialog;
    /**
     * Gates the one-time setup in onResume: it is 0 before the first resume and 1 afterwards. A
     * local of the same name in toGateControl hides this field inside that method.
     */
    private int flag = 0;
    /**
     * Non-null while a "please enable location" prompt is being built or shown. Both prompt paths
     * check it for null to avoid stacking dialogs, and each button handler resets it.
     */
    private AlertDialog.Builder builder;
    /**
     * Assigned in init and again in getLocationInfo. onActivityResult and onDestroy use it, so it
     * must be set before either runs.
     */
    private LocationManager locationManager;

    /**
     * Only inflates the layout and builds the views; loading the page and starting location
     * updates wait for the first onResume.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle bundle) {
        mInflater = inflater;
        view = mInflater.inflate(R.layout.fragment_mainmap, container, false);
        // init calls view.findViewById, so it has to run after the inflate on the previous line.
        init();
        return view;
    }

    //初始化
    private void init() {
        // Builds the progress dialog, wires both buttons to onClick, then creates and configures
        // the WebView. The page is not loaded yet; initData does that from onResume.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // The dialog is only prepared here and is not shown by anything in this class; message 505
        // in the handler is the one place that dismisses it.
        mpDialog = new ProgressDialog(getActivity());
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在连接");
        mpDialog.setCancelable(false);
        mpDialog.setIndeterminate(false);
        mpDialog.setCanceledOnTouchOutside(false);

        layout_webMap = (LinearLayout) view.findViewById(R.id.layout_webMap);
        im_main_web_refresh = (LinearLayout) view.findViewById(R.id.im_main_web_refresh);
        // Both buttons share this fragment as listener; onClick tells them apart by view id.
        im_main_web_refresh.setOnClickListener(this);
        im_main_web_location = (LinearLayout) view.findViewById(R.id.im_main_web_location);
        im_main_web_location.setOnClickListener(this);
        //布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Created with the activity context and MATCH_PARENT params, so it fills layout_webMap
        // once it is added a few lines below.
        webView = new WebView(getActivity());
        webView.setLayoutParams(params);
        // Passing true also deletes the disk cache, so each new fragment view starts with an empty
        // WebView cache.
        webView.clearCache(true);
        webView.setInitialScale(57);
        // Exposes a JavaScriptinterface instance to the page under the name "android". Page script
        // calls android.toGateControl(json), android.changeBud_bh(json) or
        // android.addBud_bh(json), and WebView runs those methods on its own bridge thread rather
        // than the main thread.
        webView.addJavascriptInterface(new JavaScriptinterface(getActivity()),"android");
        // Fixes text zoom at 100 percent, so the system font-size setting does not enlarge the map
        // page text.
        webView.getSettings().setTextZoom(100);//界面不被放大
        // The page relies on script for mapdata and setlonlat, which initData and the listener
        // call after the page loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        layout_webMap.addView(webView);
        //设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode lays the page out at its own width and then
        // scales it to fit the screen.
        webSettings.setUseWideViewPort(true); //将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setAllowUniversalAccessFromFileURLs(true);//跨域
        //支持缩放，默认为true。是下面那个的前提。
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(true);
        //隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        //缓存
        webSettings.setCacheMode(webSettings.LOAD_CACHE_ELSE_NETWORK);
        // Lets the WebView read file: URLs such as the asset page that initData loads.
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // Pages that declare no charset are decoded as UTF-8.
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccessFromFileURLs(true);
        //Webview 只加载https的内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上不加载http和https混合的页面
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    //数据
    private void initData() {
        // Loads the bundled map page; the page then calls back through the "android" bridge set up
        // in init.
        webView.loadUrl("file:///android_asset/water_map.html");
        // setWebViewClient keeps only the latest client, and the client set later in this same
        // method replaces this one.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openUrl(view, url);
                return true;
            }
        });
        // Built from the static coordinates, which are 0 and 0 when no fix has arrived yet. Zoom
        // 10 is the default, and the project, tn, department and role values come from
        // BaseActivity statics.
        webMapBean = new WebMapBean();
        webMapBean.setLongitude(longitude);//经度
        webMapBean.setLatitude(latitude);//纬度
        webMapBean.setZoom(10);//放大
        webMapBean.setPj_bh(BaseActivity.pj_bh);//项目编号
        webMapBean.setTn(BaseActivity.tn);
        webMapBean.setDep_bh(BaseActivity.dep_bh);//部门
        webMapBean.setRole_bh(BaseActivity.role_bh);//角色
        // Serialized once here. onPageFinished sends the current value of JsonString, which the
        // listener may already have replaced with a fresh fix.
        JsonString = new Gson().toJson(webMapBean);
        // Every call replaces the static with a new, empty bean; nothing from webMapBean is copied
        // into it.
        optionBudrel = new WebMapBean();
        //webView加载完成执行下面
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Uses the field webView rather than the callback's view argument; both refer to
                // the single WebView created in init.
                openUrl(webView, url);
                return true;
            }

            //加载成功后
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void onPageFinished(WebView view, String url) {
                // The page has finished loading here, so the mapdata function it defines can be
                // called.
                super.onPageFinished(view, url);
                // Two ways to run the same script. Versions below 19 load a javascript: URL;
                // otherwise evaluateJavascript is used and its result is ignored.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // The JSON text is spliced in as an object literal, so the page receives an
                    // object rather than a string. For example, mapdata({…}) carries the bean's
                    // coordinates, zoom 10 and the user fields.
                    webView.loadUrl("javascript:mapdata(" + JsonString + ")");
                } else {
                    webView.evaluateJavascript("javascript:mapdata(" + JsonString + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
                // Both coordinates must be nonzero. If the bean already had a real position when
                // the page loaded, the map counts as centred and the listener will not send
                // setlonlat again.
                if (webMapBean.getLongitude() != 0 && webMapBean.getLatitude() != 0) {
                    isFirst++;
                }
            }
        });
    }


    //本地地图页面在WebView中打开，其他链接交给系统浏览器
    private void openUrl(WebView target, String url) {
        // Bundled asset pages load inside the given WebView. Every other URL goes to an
        // ACTION_VIEW intent, and returning true from shouldOverrideUrlLoading keeps the WebView
        // from loading it itself.
        if (isAssetPage(url)) {
            target.loadUrl(url);
            return;
        }
        // If no installed app can handle the URL, startActivity throws ActivityNotFoundException.
        // It is caught and logged, and the map page stays as it was.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static boolean isAssetPage(String url) {
        if (url == null) {
            return false;
        }
        // Uri.parse does not throw on malformed text; a URL without a path yields a null path,
        // which the null check that follows rejects.
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "file".equalsIgnoreCase(uri.getScheme()) && path != null
                && path.startsWith("/android_asset/") && !path.contains("..");
    }

    //获取定位函数
    @SuppressLint("MissingPermission")
    public void getLocationInfo() {
        // Fetches the manager again rather than relying on the one from init, then registers
        // myListener before choosing a provider for the last known fix.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        //判断网络的使用情况
        // Without either location permission, the method stops here and the requests and the
        // provider choice below are skipped.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Requests network updates every 1000 ms with no minimum distance. GPS updates are
        // requested only inside this branch, so a device that lists GPS but not network registers
        // nothing here and depends on gps().
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, myListener);
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                //判断GPS的使用情况
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, myListener);
            }
        }
        // getProviders(true) returns only enabled providers. GPS wins over network; with neither
        // enabled, the timer stops and the user is sent to the location settings.
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是NetWork
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            //停止计时器
            if (!CheckUtil.IsEmpty(timer)) {
                // Stopping the timer here ends the 500 ms ticks that would keep calling gps()
                // while location services are off.
                timer.cancel();
                timer = null;
            }
            // A prompt is built only when none is pending. Clicking its button clears the builder,
            // so a later check can prompt again.
            if (CheckUtil.IsEmpty(builder)) {
                builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("请先打开位置服务");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 4 brings the result back to the case 4 branch of
                        // onActivityResult, which re-checks the providers.
                        startActivityForResult(intent, 4);
                        dialogInterface.dismiss();
                        // Clearing the builder after dismissing the dialog lets the next failed
                        // check show a new prompt.
                        builder = null;
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
            // Returns before getLastKnownLocation, because there is no enabled provider to ask.
            return;
        }
        //获取Location
        location = locationManager.getLastKnownLocation(provider);
    }

    /**
     * 从位置设置界面返回后，若定位服务仍未开启则再次提示
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4, from the settings screen, is examined. If GPS or network is now
        // enabled, the empty branch does nothing; otherwise the same prompt as in getLocationInfo
        // appears, and its button reopens settings with code 4, so this repeats until a provider
        // is on.
        switch (requestCode) {
            case 4:
                // 判断GPS模块是否开启，如果没有则开启
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                } else {
                    //停止计时器
                    if (!CheckUtil.IsEmpty(timer)) {
                        // Same timer stop as in getLocationInfo, so no gps() ticks run while the
                        // user is still without a provider.
                        timer.cancel();
                        timer = null;
                    }
                    // Like getLocationInfo, this shows a prompt only if none is pending; both
                    // paths share the builder field.
                    if (CheckUtil.IsEmpty(builder)) {
                        builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("请先打开位置服务");
                        builder.setCancelable(false);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Reuses request code 4, so the result comes back into this same
                                // case.
                                startActivityForResult(intent, 4);
                                builder = null;
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
                break;
        }
        // Forwards every request code, handled or not, to the Fragment superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 定位监听
     */
    private final class MyLocationListener implements LocationListener {
        //位置发生改变后调用
        @Override
        public void onLocationChanged(Location location) {
            //获取最新的地址
            latitude = location.getLatitude();
            // Updates the shared static coordinates before anything else, so onClick, the handler
            // and later centring calls see the newest fix.
            longitude = location.getLongitude();
            // A fix counts only when both values are nonzero; it stops the timer, and the handler
            // stops re-calling gps(). A fix with a coordinate of exactly 0.0 is treated as no fix.
            if (0 != longitude && 0 != latitude) {
                if (!CheckUtil.IsEmpty(timer)) {
                    timer.cancel();
                    timer = null;
                }
            }
            //将地图定位到当前位置
            if (isFirst == 0 && latitude != 0 && webMapBean != null) {
                // Centres automatically only while isFirst is 0 and initData has created
                // webMapBean. Without network, isFirst stays 0, so each later fix, about one per
                // second, tries again and shows the toast again.
                if (NetStatusUtil.isNetValid(getActivity())) {
                    // Raising isFirst before the script call means later fixes only update the
                    // statics and do not move the map again.
                    isFirst++;
                    webMapBean.setLongitude(longitude);
                    webMapBean.setLatitude(latitude);
                    webMapBean.setZoom(10);
                    // Writes the fix and zoom 10 into the shared bean and JsonString, so a later
                    // page reload re-sends this position through mapdata.
                    JsonString = new Gson().toJson(webMapBean);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        // setlonlat receives the whole bean as an object literal, the same way
                        // mapdata does in onPageFinished.
                        webView.loadUrl("javascript:setlonlat(" + JsonString + ")");
                    } else {
                        webView.evaluateJavascript("javascript:setlonlat(" + JsonString + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                } else {
                    MToastUtils.showToast(getActivity(), "当前网络不可用！");
                }
            }
        }

        /**
         * Status and provider enable or disable events are ignored; provider changes are instead
         * handled by the settings prompt in getLocationInfo and onActivityResult.
         */
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    }

    /**
     * One listener instance is shared by getLocationInfo, gps() and onDestroy. Registering it
     * again for a provider updates the existing request rather than adding a second one, so the
     * repeated gps() calls do not pile up listeners.
     */
    private MyLocationListener myListener = new MyLocationListener();


    //获取当前经纬度
    public void gps() {
        //获取地理位置管理器
        LocationManager mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        //查询条件
        Criteria criteria = new Criteria();
        //精度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //是否要求海拔
        criteria.setAltitudeRequired(false);
        //是否要求方位
        criteria.setBearingRequired(false);
        //是否允许付费
        criteria.setCostAllowed(true);
        //耗电量
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        //是否要求速度
        criteria.setSpeedRequired(false);
        //根据条件返回一个最好的的标识
        String bestProvider = mLocationManager.getBestProvider(criteria, true);
        // getBestProvider(criteria, true) considers enabled providers only and returns null when
        // none fits. The permission check follows the provider choice, and with neither location
        // permission the method returns before registering anything.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (null != bestProvider) {
            // The handler calls gps() on each of the first five timer ticks, so this registration
            // is refreshed every 500 ms during that window.
            mLocationManager.requestLocationUpdates(bestProvider, 1000, 0, myListener);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any other id falls through and does nothing.
        switch (view.getId()) {
            //刷新
            case R.id.im_main_web_refresh:
                // A reload fires onPageFinished again, which re-sends mapdata with the current
                // JsonString, including any position and zoom set since the first load.
                webView.reload();
                break;
            //定位
            case R.id.im_main_web_location:
                // Treated as "no fix" only when both values are zero. For example, longitude 0
                // with latitude 30 still centres the map, at zoom 15 through location().
                if (longitude == 0 && latitude == 0) {
                    MToastUtils.showToast(getActivity(), "未获取到位置信息");
                } else {
                    location(longitude, latitude, 15);
                }
                break;
        }
    }


    //默认显示当前位置
    @Override
    public void onResume() {
        super.onResume();
        // The block runs on the first resume only. It restarts the timer, resets the tick count,
        // registers location updates and loads the page when the network is available.
        if (flag == 0) {
            //如果有计时器；需要先停止
            if (!CheckUtil.IsEmpty(timer)) {
                // Cancels any earlier timer before creating a new one, so two timers never post
                // ticks at once.
                timer.cancel();
                timer = null;
            }
            //重新获取定位，定时器
            timer = new Timer();
            // The task first fires after 500 ms and then every 500 ms on the Timer's own thread.
            // It only posts message 0, and handleMessage does the work on the looper of the thread
            // that created mHandlers.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    mHandlers.sendMessage(msg);
                }
            }, 500, 500);
            // Reset before the first tick, which arrives 500 ms after scheduling, so the handler
            // starts a fresh run of five gps() calls.
            GpsNum = 0;
            //获取经纬度
            getLocationInfo();
            // getLocationInfo registers network and GPS updates, or prompts for location services;
            // gps() adds the best enabled provider by its criteria.
            gps();
            //判断网络，初始化Data数据
            if (NetStatusUtil.isNetValid(getActivity())) {
                // Without network, initData is skipped, so webMapBean stays null and the page is
                // not loaded.
                initData();
            } else {
                MToastUtils.showToast(getActivity(), "当前网络不可用！");
            }
            // flag becomes 1 on either branch above, so this setup does not run again on later
            // resumes.
            flag++;
        }
        /**根据刷新状态重新加载webview*/
        boolean isReloader = Application.getInstance().isMainWebViewReload();
        // When the application-wide reload flag is true and the WebView exists, the page reloads
        // on this resume. The flag is then cleared, so later resumes reload only if it is set
        // again.
        if (webView != null && isReloader) {
            webView.reload();
            Application.getInstance().setMainWebViewReload(false);
        }
    }

    /**
     * 定义webView连接事件
     */
    class JavaScriptinterface {
        private Context mContext;

        public JavaScriptinterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void toGateControl(String arg) {
            // Logs the raw payload at debug level before parsing it.
            Log.d("info", "result_info" + arg);
            // Every failure below, such as malformed JSON or a null dev_type reaching the string
            // switch in case 4, ends in the catch, which logs it and shows the same "数据异常" toast
            // as an empty argument.
            try {
                //地图返回值
                if (!CheckUtil.IsEmpty(arg)) {
                    Gson gson = new Gson();
                    /**根据DEV_BH 跳到各个控制界面*/
                    GateDetailPostBean gateDetailPostBean = gson.fromJson(arg, GateDetailPostBean.class);
                    List<GateDetailPostBean.NodeList> nodeList = gateDetailPostBean.getNodeList();
                    // An empty or missing node list returns quietly, with no toast.
                    if (!CheckUtil.IsEmpty(nodeList)) {
                        String dev_bh = nodeList.get(0).getDev_bh();
                        String bud_bh = nodeList.get(0).getBud_bh();
                        String bud_name = nodeList.get(0).getBud_name();
                        String bud_type = nodeList.get(0).getBud_type();
                        String dev_type = nodeList.get(0).getDev_type();
                        //远传ID
                        String dev_bh_f = nodeList.get(0).getDev_bh_f();
                        //附属类型
                        String sonType = nodeList.get(0).getSonType();
                        // Stops silently when bud_bh is "0", null or empty, or when bud_type is
                        // null or empty; this also guarantees the string switches below never
                        // receive a null bud_type.
                        if (("0".equals(bud_bh) || CheckUtil.IsEmpty(bud_bh) || CheckUtil.IsEmpty(bud_type))) {
                            return;
                        }
                        if ("0".equals(dev_bh)) {//未详勘的时候跳转配置界面
                            // Picks a setup screen by bud_type. For example, bud_type "10" with
                            // dev_bh "0" opens WaterMeasSectionConfigActivity with bud_bh. Types
                            // 7, 8, 9, 11 and 12, and any value not listed, open nothing.
                            switch (bud_type) {
                                case "5": {//闸门（跳转闸门配置）
                                    Intent intent = new Intent(getActivity(), GateDeployActivity.class);
                                    intent.putExtra("bud_bh", bud_bh);
                                    startActivity(intent);
                                    break;
                                }
                                case "6": {//水源
                                    // Water sources need a sub-type. An empty sonType returns, and
                                    // only sonType "2" has a screen; other values fall out of the
                                    // inner switch without opening anything.
                                    if (sonType == null || sonType.isEmpty()) {
                                        return;
                                    }
                                    switch (sonType) {
                                        case "2": {//水源井
                                            Intent intent = new Intent(getActivity(), WaterSourceWellConfigActivity.class);
                                            intent.putExtra("bud_bh", bud_bh);
                                            intent.putExtra("bud_name", bud_name);
                                            startActivity(intent);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case "7": {
                                    break;
                                }
                                case "8": {//管灌小区
                                    break;
                                }
                                case "9": {//渠系建筑物
                                    break;
                                }
                                case "10": {//量水堰
                                    Intent intent = new Intent(getActivity(), WaterMeasSectionConfigActivity.class);
                                    intent.putExtra("bud_bh", bud_bh);
                                    startActivity(intent);
                                    break;
                                }
                                case "11": {//灌区
                                    break;
                                }
                                case "12": {//测站
                                    break;
                                }
                                case "13": {//闸门群组（未设备采集跳到闸门组采集）
                                    Intent intent = new Intent(getActivity(), GateGroupDeployActivity.class);
                                    intent.putExtra("bud_bh", bud_bh);
                                    startActivity(intent);
                                    break;
                                }
                                case "14": {//管路（配水管网）
                                    Intent intent = new Intent(getActivity(), PipingValveConfigActivity.class);
                                    intent.putExtra("bud_bh", bud_bh);
                                    startActivity(intent);
                                    break;
                                }
                                case "15": {//量水点（取水点）（未设备采集跳到量水点采集）
                                    Intent intent = new Intent(getActivity(), PipingMeasuringPointConfigActivity.class);
                                    intent.putExtra("bud_bh", bud_bh);
                                    startActivity(intent);
                                    break;
                                }
                            }
                        } else {//详勘过了的点击后直接跳转控制界面
                            // This local hides the field flag. It maps bud_type to a screen code:
                            // 5→0, 6→1, 10→2, 13→3, 15→4. Every other type, 14 included, stays -1
                            // and the second switch opens nothing.
                            int flag = -1;
                            switch (bud_type) {
                                case "5": {//闸门
                                    flag = 0;
                                    break;
                                }
                                case "6": {//水源
                                    flag = 1;
                                    break;
                                }
                                case "7": {
                                    break;
                                }
                                case "8": {//管灌小区
                                    break;
                                }
                                case "9": {//渠系建筑物
                                    break;
                                }
                                case "10": {//量水堰
                                    flag = 2;
                                    break;
                                }
                                case "11": {//灌区
                                    break;
                                }
                                case "12": {//测站
                                    break;
                                }
                                case "13": {//闸门群组
                                    flag = 3;
                                    break;
                                }
                                case "14": {//管路
                                    break;
                                }
                                case "15": {//量水点，取水点也是
                                    flag = 4;
                                    break;
                                }
                            }
                            //开始跳转
                            switch (flag) {
                                // Codes 0 and 3 both open GateDetailActivity; the gate-group case
                                // also passes dev_bh_f.
                                case 0: {//闸门
                                    Intent intent = new Intent(getActivity(), GateDetailActivity.class);
                                    intent.putExtra("dev_bh", dev_bh);
                                    startActivity(intent);
                                    break;
                                }
                                case 1: {//水源
                                    // Same sonType rule as on the setup path: empty returns, and
                                    // only "2" opens WaterSourceWellActivity.
                                    if (sonType == null || sonType.isEmpty()) {
                                        return;
                                    }
                                    switch (sonType) {
                                        case "2": {//水源井
                                            Intent intent = new Intent(getActivity(), WaterSourceWellActivity.class);
                                            intent.putExtra("bud_bh", bud_bh);
                                            intent.putExtra("dev_bh", dev_bh);
                                            intent.putExtra("bud_name", bud_name);
                                            startActivity(intent);
                                            break;
                                        }
                                    }
                                    break;
                                }

                                case 2: {//量水堰
                                    Intent intent = new Intent(getActivity(), WaterMeasSectionRecordActivity.class);
                                    intent.putExtra("dev_bh", dev_bh);
                                    startActivity(intent);
                                    break;
                                }
                                case 3: {//闸门群组
                                    Intent intent = new Intent(getActivity(), GateDetailActivity.class);
                                    intent.putExtra("dev_bh", dev_bh);
                                    intent.putExtra("dev_bh_f", dev_bh_f);
                                    startActivity(intent);
                                    break;
                                }
                                case 4: {//量水点，按设备类型跳转
                                    // For measuring points, the device type chooses the screen:
                                    // "20" opens the valve detail, "25" the flow-sensor detail,
                                    // and any other value nothing. A null dev_type throws in this
                                    // string switch and is caught below.
                                    switch (dev_type) {
                                        case "20": {//阀门
                                            Intent intent = new Intent(getActivity(), PipingValveDetailActivity.class);
                                            intent.putExtra("dev_bh", dev_bh);
                                            intent.putExtra("bud_bh", bud_bh);
                                            intent.putExtra("dev_type", dev_type);
                                            intent.putExtra("dev_bh_f", dev_bh_f);
                                            startActivity(intent);
                                            break;
                                        }
                                        case "25": {//流量传感器
                                            Intent intent = new Intent(getActivity(), PipingFlowSensorDetailActivity.class);
                                            intent.putExtra("dev_bh", dev_bh);
                                            intent.putExtra("bud_bh", bud_bh);
                                            intent.putExtra("dev_type", dev_type);
                                            intent.putExtra("dev_bh_f", dev_bh_f);
                                            startActivity(intent);
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // A null or empty payload is reported with a toast instead of being parsed.
                    MToastUtils.showToast(getActivity(), "数据异常");
                }
            } catch (Exception e) {
                // Exceptions are printed to the log before the user sees the generic toast.
                e.printStackTrace();
                MToastUtils.showToast(getActivity(), "数据异常");
            }
        }

        /**
         * 根据地图获取的信息，跳转到采集界面
         */
        @JavascriptInterface
        public void changeBud_bh(String arg) {
            // Opens the collection screen for an existing item. It copies the first response entry
            // into the fragment's public fields and builds the eight-corner list; if the response
            // is null or empty, reading entry 0 throws and the catch shows a toast.
            try {
                //地图返回值
                Gson gson = new Gson();
                //初始化
                basicsInfoCollectPreludeBeans = new ArrayList<>();
                // Replaces the previous payload in collFirstInfoGetBean; the fields below are
                // overwritten on every call.
                collFirstInfoGetBean = gson.fromJson(arg, CollFirstInfoGetBean.class);
                // Every value comes from response entry 0; any further entries are ignored.
                bud_bh = collFirstInfoGetBean.getResponse().get(0).getBud_bh();
                bud_type = collFirstInfoGetBean.getResponse().get(0).getBud_type();
                nodeLists = collFirstInfoGetBean.getResponse().get(0).getNodeList();
                contr_area = collFirstInfoGetBean.getResponse().get(0).getContr_area();
                fixty_length = collFirstInfoGetBean.getResponse().get(0).getFixty_length();
                channel_length = collFirstInfoGetBean.getResponse().get(0).getChannel_length();
                //判断当前图标是否有角点数据
                if (CheckUtil.IsEmpty(nodeLists)) {//不存在角点数据
                    BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean1 = new BasicsInfoCollectPreludeBean();
                    basicsInfoCollectPreludeBean1.setName("角点1");
                    basicsInfoCollectPreludeBean1.setPoint("");
                    basicsInfoCollectPreludeBean1.setBud_status("0");
                    BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean2 = new BasicsInfoCollectPreludeBean();
                    basicsInfoCollectPreludeBean2.setName("角点2");
                    basicsInfoCollectPreludeBean2.setPoint("");
                    basicsInfoCollectPreludeBean2.setBud_status("0");
                    BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean3 = new BasicsInfoCollectPreludeBean();
                    basicsInfoCollectPreludeBean3.setName("角点3");
                    basicsInfoCollectPreludeBean3.setPoint("");
                    basicsInfoCollectPreludeBean3.setBud_status("0");
                    BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean4 = new BasicsInfoCollectPreludeBean();
                    basicsInfoCollectPreludeBean4.setName("角点4");
                    basicsInfoCollectPreludeBean4.setPoint("");
                    basicsInfoCollectPreludeBean4.setBud_status("0");
                    BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean5 = new BasicsInfoCollectPreludeBean();
                    basicsInfoCollectPreludeBean5.setName("角点5");
                    basicsInfoCollectPreludeBean5.setPoint("");
                    basicsInfoCollectPreludeBean5.setBud_status("0");
                    BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean6 = new BasicsInfoCollectPreludeBean();
                    basicsInfoCollectPreludeBean6.setName("角点6");
                    basicsInfoCollectPreludeBean6.setPoint("");
                    basicsInfoCollectPreludeBean6.setBud_status("0");
                    BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean7 = new BasicsInfoCollectPreludeBean();
                    basicsInfoCollectPreludeBean7.setName("角点7");
                    basicsInfoCollectPreludeBean7.setPoint("");
                    basicsInfoCollectPreludeBean7.setBud_status("0");
                    BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean8 = new BasicsInfoCollectPreludeBean();
                    basicsInfoCollectPreludeBean8.setName("角点8");
                    basicsInfoCollectPreludeBean8.setPoint("");
                    basicsInfoCollectPreludeBean8.setBud_status("0");
                    // Added in order 1 to 8, which is the order the collection screen receives
                    // them in.
                    basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean1);
                    basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean2);
                    basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean3);
                    basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean4);
                    basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean5);
                    basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean6);
                    basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean7);
                    basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean8);
                } else {//存在角点数据
                    //将1-8的角点传给下个界面  遍历8次
                    for (int i = 1; i <= 8; i++) {
                        // For each corner number 1 to 8, the first node whose getNumber equals it
                        // supplies the point, formatted as "E:x,N:y" with status "1". For example,
                        // nodes numbered 2 and 5 give filled slots 2 and 5 and blank slots for the
                        // other six.
                        boolean flag = false;
                        // Scans the whole node list for each corner, so nodes can arrive in any
                        // order. Numbers outside 1 to 8 never match and are dropped from this
                        // list.
                        for (int j = 0; j < nodeLists.size(); j++) {
                            //根据数值比对
                            if (i == nodeLists.get(j).getNumber()) {
                                //相同的时候,传输角点数据
                                BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean = new BasicsInfoCollectPreludeBean();
                                basicsInfoCollectPreludeBean.setName("角点" + i);
                                // Point text for a node with coor_x 103.1 and coor_y 36.2 would be
                                // "E:103.1,N:36.2".
                                basicsInfoCollectPreludeBean.setPoint("E:" + nodeLists.get(j).getCoor_x() + "," + "N:" + nodeLists.get(j).getCoor_y());
                                basicsInfoCollectPreludeBean.setBud_status("1");
                                //传值
                                basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean);
                                flag = true;
                                // Stops at the first match, so when two nodes share a number only
                                // the earlier one is used.
                                break;
                            }
                        }
                        // No node had this number, so a blank entry keeps the list at exactly
                        // eight, with slot i always holding corner i.
                        if (!flag) {//没有这次循环的角点数据，传一个默认角点参数
                            BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean = new BasicsInfoCollectPreludeBean();
                            basicsInfoCollectPreludeBean.setName("角点" + i);
                            basicsInfoCollectPreludeBean.setPoint("");
                            basicsInfoCollectPreludeBean.setBud_status("0");
                            basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean);
                        }
                    }
                }
                /**为结束页面准备传值*/
                //闸门（跳转闸门采集）
                if ("5".equalsIgnoreCase(bud_type)) {
                    // The chain picks the collection activity by bud_type, and each branch
                    // forwards the same group of extras. Types 12 and 15 omit contr_area and the
                    // two lengths; type 14, null and unknown types match nothing and open no
                    // screen.
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectGateActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    intent.putExtra("contr_area", contr_area);
                    intent.putExtra("fixty_length", fixty_length);
                    intent.putExtra("channel_length", channel_length);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    // Called right after startActivity, so the zoom animations apply to this
                    // transition.
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("6".equalsIgnoreCase(bud_type)) {//水源
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectHeadWatersActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    intent.putExtra("contr_area", contr_area);
                    intent.putExtra("fixty_length", fixty_length);
                    intent.putExtra("channel_length", channel_length);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("7".equalsIgnoreCase(bud_type)) {
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectFixityActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    intent.putExtra("contr_area", contr_area);
                    intent.putExtra("fixty_length", fixty_length);
                    intent.putExtra("channel_length", channel_length);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("8".equalsIgnoreCase(bud_type)) {//管灌小区
                    Intent intent = new Intent(getActivity(), BasicInfoCollectPipingActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    intent.putExtra("contr_area", contr_area);
                    intent.putExtra("fixty_length", fixty_length);
                    intent.putExtra("channel_length", channel_length);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("9".equalsIgnoreCase(bud_type)) {//渠系建筑物
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectChannelActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    intent.putExtra("contr_area", contr_area);
                    intent.putExtra("fixty_length", fixty_length);
                    intent.putExtra("channel_length", channel_length);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("10".equalsIgnoreCase(bud_type)) {//量水堰
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectMeasurementActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    intent.putExtra("contr_area", contr_area);
                    intent.putExtra("fixty_length", fixty_length);
                    intent.putExtra("channel_length", channel_length);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("11".equalsIgnoreCase(bud_type)) {//灌区
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectIrrigatedActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    intent.putExtra("contr_area", contr_area);
                    intent.putExtra("fixty_length", fixty_length);
                    intent.putExtra("channel_length", channel_length);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("12".equalsIgnoreCase(bud_type)) {//测站
                    // The station screen receives only the numbers, the type and both lists,
                    // without area or length extras.
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectMeasuringStationActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("13".equalsIgnoreCase(bud_type)) {//闸门群组
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectGateGroupActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    intent.putExtra("contr_area", contr_area);
                    intent.putExtra("fixty_length", fixty_length);
                    intent.putExtra("channel_length", channel_length);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("15".equalsIgnoreCase(bud_type)) {//量水点（取水点）
                    // Like the station branch, the measuring-point screen gets no area or length
                    // extras.
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectPipingMeasuringPointActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                }
            } catch (Exception e) {
                // Any failure, such as bad JSON, an empty response or a failed cast, shows a retry
                // toast and opens nothing; unlike toGateControl, nothing is logged.
                MToastUtils.showToast(getActivity(), "数据异常，请重试！");
            }
        }

        /**
         * 根据地图获取的信息，跳转到采集界面
         */
        @JavascriptInterface
        public void addBud_bh(String arg) {
            // Opens the collection screen for a new item. bud_bh is forced to null, the parent
            // number comes from the first node, and a device serial can override the type; the
            // rest mirrors changeBud_bh.
            try {
                //地图返回值
                Gson gson = new Gson();
                //初始化
                basicsInfoCollectPreludeBeans = new ArrayList<>();
                collFirstInfoGetBean = gson.fromJson(arg, CollFirstInfoGetBean.class);
                // A null bud_bh reaches every collection screen as the bud_bh extra, for a new
                // item.
                bud_bh = null;
                bud_type = collFirstInfoGetBean.getResponse().get(0).getBud_type();
                // The first two characters of the serial can override the response's type: "05"
                // becomes "5" and "07" becomes "10", while other prefixes keep it. For example,
                // "07A123" gives bud_type "10". A one-character serial makes substring throw,
                // which ends in the catch's toast.
                String dev_sn = collFirstInfoGetBean.getResponse().get(0).getDev_sn();
                if (!CheckUtil.IsEmpty(dev_sn)) {
                    String dev_sn_two = dev_sn.substring(0, 2);
                    switch (dev_sn_two) {
                        case "05": {//闸门
                            bud_type = "5";
                            break;
                        }
                        case "07": {//量水堰
                            bud_type = "10";
                            break;
                        }
                    }
                }
                // The node list doubles as corner data and, through its first element, as the
                // source of the parent number.
                nodeLists = collFirstInfoGetBean.getResponse().get(0).getNodeList();
                // The parent number comes from the first node. A null or empty node list leaves it
                // null.
                father_bud_bh = CheckUtil.IsEmpty(nodeLists) ? null : nodeLists.get(0).getBud_bh();
                // Copied from the response even for types whose branch below does not forward
                // them.
                contr_area = collFirstInfoGetBean.getResponse().get(0).getContr_area();
                fixty_length = collFirstInfoGetBean.getResponse().get(0).getFixty_length();
                channel_length = collFirstInfoGetBean.getResponse().get(0).getChannel_length();
                //判断当前图标是否有角点数据
                if (CheckUtil.IsEmpty(nodeLists)) {//不存在角点数据
                    BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean1 = new BasicsInfoCollectPreludeBean();
                    basicsInfoCollectPreludeBean1.setName("角点1");
                    basicsInfoCollectPreludeBean1.setPoint("");
                    basicsInfoCollectPreludeBean1.setBud_status("0");
                    BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean2 = new BasicsInfoCollectPreludeBean();
                    basicsInfoCollectPreludeBean2.setName("角点2");
                    basicsInfoCollectPreludeBean2.setPoint("");
                    basicsInfoCollectPreludeBean2.setBud_status("0");
                    BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean3 = new BasicsInfoCollectPreludeBean();
                    basicsInfoCollectPreludeBean3.setName("角点3");
                    basicsInfoCollectPreludeBean3.setPoint("");
                    basicsInfoCollectPreludeBean3.setBud_status("0");
                    BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean4 = new BasicsInfoCollectPreludeBean();
                    basicsInfoCollectPreludeBean4.setName("角点4");
                    basicsInfoCollectPreludeBean4.setPoint("");
                    basicsInfoCollectPreludeBean4.setBud_status("0");
                    BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean5 = new BasicsInfoCollectPreludeBean();
                    basicsInfoCollectPreludeBean5.setName("角点5");
                    basicsInfoCollectPreludeBean5.setPoint("");
                    basicsInfoCollectPreludeBean5.setBud_status("0");
                    BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean6 = new BasicsInfoCollectPreludeBean();
                    basicsInfoCollectPreludeBean6.setName("角点6");
                    basicsInfoCollectPreludeBean6.setPoint("");
                    basicsInfoCollectPreludeBean6.setBud_status("0");
                    BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean7 = new BasicsInfoCollectPreludeBean();
                    basicsInfoCollectPreludeBean7.setName("角点7");
                    basicsInfoCollectPreludeBean7.setPoint("");
                    basicsInfoCollectPreludeBean7.setBud_status("0");
                    BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean8 = new BasicsInfoCollectPreludeBean();
                    basicsInfoCollectPreludeBean8.setName("角点8");
                    basicsInfoCollectPreludeBean8.setPoint("");
                    basicsInfoCollectPreludeBean8.setBud_status("0");
                    basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean1);
                    basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean2);
                    basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean3);
                    basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean4);
                    basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean5);
                    basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean6);
                    basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean7);
                    basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean8);
                } else {//存在角点数据
                    //将1-8的角点传给下个界面  遍历8次
                    for (int i = 1; i <= 8; i++) {
                        // Same matching as in changeBud_bh: for each corner 1 to 8, the first node
                        // with that number fills the slot; otherwise the slot stays blank.
                        boolean flag = false;
                        for (int j = 0; j < nodeLists.size(); j++) {
                            //根据数值比对
                            if (i == nodeLists.get(j).getNumber()) {
                                //相同的时候,传输角点数据
                                BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean = new BasicsInfoCollectPreludeBean();
                                basicsInfoCollectPreludeBean.setName("角点" + i);
                                basicsInfoCollectPreludeBean.setPoint("E:" + nodeLists.get(j).getCoor_x() + "," + "N:" + nodeLists.get(j).getCoor_y());
                                basicsInfoCollectPreludeBean.setBud_status("1");
                                //传值
                                basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean);
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {//没有这次循环的角点数据，传一个默认角点参数
                            BasicsInfoCollectPreludeBean basicsInfoCollectPreludeBean = new BasicsInfoCollectPreludeBean();
                            basicsInfoCollectPreludeBean.setName("角点" + i);
                            basicsInfoCollectPreludeBean.setPoint("");
                            basicsInfoCollectPreludeBean.setBud_status("0");
                            basicsInfoCollectPreludeBeans.add(basicsInfoCollectPreludeBean);
                        }
                    }
                }
                /**为结束页面准备传值*/
                //闸门（跳转闸门采集）
                if ("5".equalsIgnoreCase(bud_type)) {
                    // Unlike changeBud_bh, most branches add father_bud_bh, and only types 5 and
                    // 10, the two the serial prefix can produce, also forward dev_sn. Types 11 and
                    // 12 send no parent number.
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectGateActivity.class);
                    // Always null here because of the assignment near the top of this method.
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("father_bud_bh", father_bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    intent.putExtra("dev_sn", dev_sn);
                    intent.putExtra("contr_area", contr_area);
                    intent.putExtra("fixty_length", fixty_length);
                    intent.putExtra("channel_length", channel_length);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("6".equalsIgnoreCase(bud_type)) {//水源
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectHeadWatersActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("father_bud_bh", father_bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    intent.putExtra("contr_area", contr_area);
                    intent.putExtra("fixty_length", fixty_length);
                    intent.putExtra("channel_length", channel_length);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("7".equalsIgnoreCase(bud_type)) {
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectFixityActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("father_bud_bh", father_bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    intent.putExtra("contr_area", contr_area);
                    intent.putExtra("fixty_length", fixty_length);
                    intent.putExtra("channel_length", channel_length);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("8".equalsIgnoreCase(bud_type)) {//管灌小区
                    Intent intent = new Intent(getActivity(), BasicInfoCollectPipingActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("father_bud_bh", father_bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    intent.putExtra("contr_area", contr_area);
                    intent.putExtra("fixty_length", fixty_length);
                    intent.putExtra("channel_length", channel_length);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    // Prints the node list as JSON to standard output before the activity starts.
                    System.out.println("============================" + new Gson().toJson(nodeLists));
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("9".equalsIgnoreCase(bud_type)) {//渠系建筑物
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectChannelActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("father_bud_bh", father_bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    intent.putExtra("contr_area", contr_area);
                    intent.putExtra("fixty_length", fixty_length);
                    intent.putExtra("channel_length", channel_length);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("10".equalsIgnoreCase(bud_type)) {//量水堰
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectMeasurementActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("father_bud_bh", father_bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    intent.putExtra("dev_sn", dev_sn);
                    intent.putExtra("contr_area", contr_area);
                    intent.putExtra("fixty_length", fixty_length);
                    intent.putExtra("channel_length", channel_length);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("11".equalsIgnoreCase(bud_type)) {//灌区
                    // The irrigated-area branch forwards neither father_bud_bh nor dev_sn.
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectIrrigatedActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    intent.putExtra("contr_area", contr_area);
                    intent.putExtra("fixty_length", fixty_length);
                    intent.putExtra("channel_length", channel_length);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("12".equalsIgnoreCase(bud_type)) {//测站
                    // The station branch sends only the type, the null bud_bh and both lists.
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectMeasuringStationActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("13".equalsIgnoreCase(bud_type)) {//闸门群组
                    // The gate-group branch adds father_bud_bh but no area or length extras.
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectGateGroupActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("father_bud_bh", father_bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else if ("15".equalsIgnoreCase(bud_type)) {//量水点（取水点）
                    Intent intent = new Intent(getActivity(), BasicsInfoCollectPipingMeasuringPointActivity.class);
                    intent.putExtra("bud_bh", bud_bh);
                    intent.putExtra("father_bud_bh", father_bud_bh);
                    intent.putExtra("bud_type", bud_type);
                    //将角点数据传入到基本信息采集界面
                    intent.putExtra("nodeLists", (Serializable) nodeLists);
                    intent.putExtra("basicsInfoCollectPreludeBeans", (Serializable) basicsInfoCollectPreludeBeans);//角点信息
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                }
            } catch (Exception e) {
                // Same generic retry toast as changeBud_bh; the exception itself is not logged.
                MToastUtils.showToast(getActivity(), "数据异常，请重试！");
            }
        }
    }

    //销毁
    @Override
    public void onDestroy() {
        // Tears the WebView down in steps: blank the content, clear history, detach it from its
        // parent, then destroy it. Destroying it while it is still attached would leave a
        // destroyed view in the layout.
        if (webView != null) {
            // Replaces the map with an empty page before destruction, so page scripts stop
            // running.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Nulling the field makes the webView null checks in onResume skip the reload.
            webView = null;
        }
        //如果有计时器；需要先停止
        if (!CheckUtil.IsEmpty(timer)) {
            // Stops the ticks so no new message 0 is posted after the fragment is gone.
            timer.cancel();
            timer = null;
        }
        mHandlers.removeMessages(0);// ticks already queued would find no activity
        // Removes myListener's updates through this manager, so onLocationChanged no longer writes
        // the statics or calls into the destroyed WebView.
        locationManager.removeUpdates(myListener);
        super.onDestroy();
    }

    /**
     * 当前位置的方法
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @param zoom      放大倍数
     */
    void location(double longitude, double latitude, int zoom) {
        // Does nothing before initData has created the bean; the location button then has no
        // effect.
        if (webMapBean == null) {
            return;
        }
        /**向前台传参*/
        webMapBean.setLongitude(longitude);
        // Changes the shared bean and JsonString, so a later reload's onPageFinished re-sends
        // these values. For example, after the location button, a refresh calls mapdata with zoom
        // 15 instead of 10.
        webMapBean.setLatitude(latitude);
        webMapBean.setZoom(zoom);
        JsonString = new Gson().toJson(webMapBean);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Calls the page's setlonlat with the bean as an object literal, the same way
            // MyLocationListener does.
            webView.loadUrl("javascript:setlonlat(" + JsonString + ")");
        } else {
            webView.evaluateJavascript("javascript:setlonlat(" + JsonString + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }


    /**
     * Handler created when the fragment is constructed; the timer thread sends it ticks, so
     * location calls and UI work happen on that handler's thread.
     */
    private Handler mHandlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the activity is finishing are dropped without any action.
            if (getActivity().isFinishing()) {
            } else {
                if (msg.what == 0) {
                    // Ticks with GpsNum 0 to 4 call gps() and count up, which makes five calls
                    // over about 2.5 s. Later ticks only check for a fix: with both coordinates
                    // nonzero, the timer stops and the counter resets; without one, the ticks keep
                    // firing and do nothing.
                    if (GpsNum > 4) {//超过5次后，有经纬度时停止计时器
                        if (0 != longitude && 0 != latitude) {
                            if (!CheckUtil.IsEmpty(timer)) {
                                timer.cancel();
                                timer = null;
                            }
                            // Resetting the counter lets the next timer started in onResume run
                            // its five gps() calls again.
                            GpsNum = 0;//有数值时复位，方便下次使用
                        }
                    } else {
                        gps();
                        GpsNum++;
                    }
                }
                //超时
                if (msg.what == 404) {
                    // 404 shows a timeout toast. 505 dismisses the progress dialog and passes the
                    // "msg" string from the message's data bundle to Application.loseActivity.
                    MToastUtils.showToast(getActivity(), "网络请求超时！");
                } else if (msg.what == 505) {
                    mpDialog.dismiss();
                    // getString returns null when the bundle has no "msg" key, and that null is
                    // passed on as it is.
                    String msg_err = msg.getData().getString("msg");
                    Application.loseActivity(msg_err);
                }
            }
        }
    };
}
