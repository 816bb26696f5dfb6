/*
 * Collects the user's written feedback and posts it to the server as JSON. Pressing save first
 * checks the network, then addSoftFeedback builds a FeedbackBean, serialises it into JsonString
 * and calls postJson. postJson shows the spinner and sends the request on a new thread. The server
 * result is turned into a message code and handed to mHandler, which dismisses the spinner and
 * reacts on the UI thread. The rest of the class manages the soft keyboard: a touch outside the
 * focused text box hides the keyboard and cursor, and touching the box shows the cursor again.
 */
package valrobex.com.distributewater.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.bean.FeedbackBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;

/**
 * 意见反馈
 *
 */
public class MineCommentsActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{

    private LayoutInflater mInflater;
    private ProgressDialog progressDialog;
    /**
     * Spinner shown while a feedback request is in flight; it is not cancellable, so the screen
     * stays blocked until mHandler dismisses it.
     */
    private ProgressDialog mpDialog;
    private ImageView back;
    private Button saveButton;
	private EditText ed_comments;

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {
        getFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.back_comments:
                finish();//这就是销毁此Activity
                break;
            case R.id.saveComment:
                // Submission only starts when a network is reported; otherwise the user just gets
                // a toast and nothing is sent.
                if(NetStatusUtil.isNetValid(MineCommentsActivity.this)) {
                    addSoftFeedback();
                }else {
                    MToastUtils.showToast(this,"当前网络不可用！");
                }
                break;
        }

    }

    /**
     * Created on the thread that builds the activity, so messages that the worker thread in
     * postJson sends are handled on the UI thread, where dialogs, toasts and finish can be used.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Code 200 is sent when the server code is neither 0 nor -2; the success toast is
            // followed by closing the screen.
            if (msg.what == 200) {
                mpDialog.dismiss();
                MToastUtils.showToast(MineCommentsActivity.this,"提交成功，我们会及时查看您的反馈！");
                finish();
            }
            // Code 201 comes from a server code of 0; the screen stays open so the user can
            // resubmit.
            if (msg.what == 201) {
                mpDialog.dismiss();
                MToastUtils.showToast(MineCommentsActivity.this,"提交失败，请重试！");
            }
            // Code 404 is raised for any exception in the request, such as a connect timeout or an
            // unparseable reply, not only for timeouts.
            if (msg.what == 404) {
                mpDialog.dismiss();
                MToastUtils.showToast(MineCommentsActivity.this,"网络请求超时！");
            }
            //校验不通过
            if (msg.what == 505) {
                mpDialog.dismiss();
                // For code 505 the server's own message, put in the bundle under "msg", is passed
                // on to Application.loseActivity.
                String msgRx = msg.getData().getString("msg");
                Application.loseActivity(msgRx);
            }
        }
    };

    @Override
    public void initView(View view) {
        Application.getInstance().addActivity(this);
		ed_comments = (EditText) view.findViewById(R.id. edit_mine_comments);

		// Touching the box runs onTouch, which makes the cursor visible again after hideKeyboard
		// hid it.
		ed_comments.setOnTouchListener(this);

        back = (ImageView)  view.findViewById(R.id.back_comments);
        saveButton = (Button) view.findViewById(R.id.saveComment);

        back.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        //网络数据加载进度框
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在连接");
        // Together with the next two lines, this keeps the spinner on screen until code dismisses
        // it.
        mpDialog.setCancelable(false);
        mpDialog.setIndeterminate(false);
        mpDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_mine_comments;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }
/*****************************新增意见反馈********************************/


    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Holds the serialised request body; addSoftFeedback must set it before postJson runs, because
     * the worker thread reads it.
     */
    private String JsonString;
    /**
     * 新增意见反馈
     */
    private void addSoftFeedback() {

        FeedbackBean entity = new FeedbackBean();
        // sw_bh and user_bh are not declared in this class; they are sent together with the
        // trimmed feedback text.
        entity.setSw_bh(sw_bh);
        entity.setUser_bh(user_bh);
        entity.setFeedback_content(ed_comments.getText().toString().trim());

        Gson gson = new Gson();
        JsonString = gson.toJson(entity);
        postJson();
    }

    //开始提交Json
    private void postJson() {
        // Shown before the thread starts; every outcome path later dismisses it through mHandler.
        mpDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                OkHttpClient client = new OkHttpClient();
                // A new client is built for each submission, with a 20-second connect timeout; a
                // connection that takes longer ends in the catch block and code 404.
                client.setConnectTimeout(20, TimeUnit.SECONDS);
                RequestBody body = RequestBody.create(JSON, JsonString);
                Log.d("jsonInfo", "jsonInfo=" + JsonString);
                Request request = new Request.Builder().url("https://service.example:8087/waterService/rest//manage/otherManage/softAbout/softFeedback")
                        .addHeader("tn", tn)
                        .post(body)
                        .build();

                try {
                    // execute blocks, which is why this runs on its own thread rather than the UI
                    // thread.
                    Response response = client.newCall(request).execute();
                    String resultInfo = response.body().string();

                    FeedbackBean bean = new Gson().fromJson(resultInfo, FeedbackBean.class);


                    // Server code mapping: 0 gives 201 (failure toast), -2 gives 505 (session
                    // message) and anything else gives 200 (success).
                    int code = bean.getCode();
                    String msg = bean.getMsg();
                    if (0 == code)
                    {
                        Message message = new Message();
                        message.what = 201;
                        mHandler.sendMessage(message);
                        return;
                    }
                    else if (-2 == code)
                    {

                        Message message = new Message();
                        message.what = 505;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                    else
                    {
                        Message message = new Message();
                        message.what = 200;
                        mHandler.sendMessage(message);
                    }

                    System.out.print("resultInfo" + resultInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Dismissing here happens on the worker thread; the 404 message sent next
                    // dismisses it again on the UI thread.
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    //提交网络超时或返回数据无法解析
                    Message message = new Message();
                    message.what = 404;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

	 //处理输入框可用和不可用时候的光标
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial finger-down is checked, so drags and lifts never trigger hiding the
        // keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so normal touch handling goes ahead whether or not the
        // keyboard was hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * on-screen bounds.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Example: a box at window position (100, 200) with size 300×50 gives left 100, right
            // 400, top 200, bottom 250. A touch at (150, 220) is inside and returns false, while
            // (50, 220) returns true. The strict comparisons count a touch exactly on an edge as
            // outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;

    }

    private void hideKeyboard(IBinder token) {
        // A null token means no window to hide the keyboard from, so the cursor is left as it is
        // as well.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
			ed_comments.setCursorVisible(false);//隐藏键盘时，隐藏光标
        }
    }

	 //处理输入框可用和不可用时候的光标
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()){
            case R.id.edit_mine_comments:
                ed_comments.setCursorVisible(true);// 再次点击显示光标

                break;
        }
        // Returning false leaves the touch unconsumed, so the EditText still gets focus and places
        // the cursor as usual.
        return false;
    }
}
