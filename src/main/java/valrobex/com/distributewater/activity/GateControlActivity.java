/*
 * Shows one water-control device's gates, lets the user set a target opening by slider, by typed
 * height or from a gate page, and streams the device camera with direction, focus and zoom
 * buttons. onResume calls getData, which posts the device number, fills the status texts and
 * builds the gate pager, and records camera credentials; it also prepares the decoder and starts a
 * decoding thread. A confirmed target goes through commitGateInfo, whose success starts a Timer
 * that runs refreshOpening every 2 s; each poll posts 1001 to mHandler, which rebuilds the pager
 * on the main thread. Camera state reaches camHandler as messages 1 to 4 from the connect thread,
 * the decoding thread and the client started by AVAPIsClient. The fields timer, operate_type,
 * section_item_curr, gate_bh and open_close_hight are shared by all these paths, and onPause and
 * onDestroy stop polling, decoding and the camera client.
 */
package valrobex.com.distributewater.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.tutk.IOTC.AVAPIs;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.GateControlViewPagerAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.GateControlDetailGetBean;
import valrobex.com.distributewater.bean.GateControlPostBean;
import valrobex.com.distributewater.bean.GateDetailPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.distributewater.view.CustomOneButtonDialog;
import valrobex.com.distributewater.view.CustomSeekBar;
import valrobex.com.distributewater.view.ImmInputHightDialog;
import valrobex.com.distributewater.view.VerticalProgressBar;
import valrobex.com.distributewater.view.VerticalSwipeRefreshLayout;
import valrobex.com.video.VideoUtil;
import valrobex.com.video.api.AVAPIsClient;
import valrobex.com.video.api.VideoThread;
import valrobex.com.video.decode.MediaCodecDecoder;
import valrobex.com.video.decode.tools.BufferInfo;
import valrobex.com.video.model.User;

/**
 * 闸门控制页面
 */
public class GateControlActivity extends BaseActivity {

	private TitleActivity gate_control_title;
	private GateControlViewPagerAdapter adapter;
	private XProgressDialog xProgressDialog;
	private TextView tv_gate_up_gate_control, tv_gate_down_gate_control, tv_gate_flow_gate_control;
	/**
	 * Text colors read from the two water-level views in initView before any warning color is
	 * applied, so getData can put a level back to its layout color when its warning returns to 0.
	 */
	private ColorStateList gate_up_normal_color, gate_down_normal_color;
	private ImageView img_gate_up_gate_control, img_gate_down_gate_control, img_gate_flow_gate_control;
	private ViewPager viewpager_gate_control;
	private CustomSeekBar csb_gate_control;
	private TextView gate_no_control_title;
	/**
	 * 闸门详情页面闸门数据编号
	 */
	private String gate_bh;
	/**
	 * 闸门详情页面设备详情标号
	 */
	private String dev_bh;
	/**
	 * 闸门详情页面闸门数据数量
	 */
	private int gate_size;
	/**
	 * 闸门状态
	 */
	private TextView tv_gate_height_gate_control, tv_gate_degree_gate_control;
	private LinearLayout ll_one_gate_control, ll_more_gate_control;
	private TextView tv_height_gate_control, tv_degree_gate_control;
	/**
	 * Confirm button; its click compares gate_contr_degree and gate_contr_hight with curr_degree
	 * and curr_hight before asking to send a command.
	 */
	private TextView tv_sure_gate_control;
	/**
	 * 控制刷新时间
	 */
	private Timer timer;
	/**
	 * Pull-down refresh; a pull calls getData and clears the spinner at once without waiting for
	 * the reply, since getData shows its own progress dialog.
	 */
	private VerticalSwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Floating button that opens TakephotoAvtivity with dev_bh.
	 */
	private FloatingActionButton camera_gate_control;
	/**
	 * Camera login built in getData from the login name, password and uid of the reply; it stays
	 * null until a reply carried all three, and initCam hands it to AVAPIsClient.start.
	 */
	private User user;
	/**
	 * 捕获小角标的标题
	 */
	private TextView title_reminder_left, title_reminder_right;
	/**
	 * Mode switch: checked drives all gates together as operate_type 2 on a single page labelled
	 * "All"; unchecked gives each gate its own page with operate_type 1. getData hides it when the
	 * device has only one gate.
	 */
	private CheckBox title_reminder_checkbox;
	/**
	 * Vertical bar showing the first gate's opening percentage from the latest getData reply.
	 */
	private VerticalProgressBar vertivcal_progressbar;
	private TextView power_adds;
	/**
	 * 摄像头关联
	 */
	private TextView title_right;
	/**
	 * Set true once getData finds camera credentials; a tap on the video area only acts on the
	 * stream after this.
	 */
	private boolean is_exist_cam = false;
	/**
	 * Last known height in metres and opening in percent. getData seeds them from the first gate,
	 * commitGateInfo sets them to the sent values on success, and refreshOpening overwrites them
	 * with measured values once a reading lies inside the acceptance band. The confirm button
	 * refuses a command equal to them.
	 */
	private double curr_hight = 0, curr_degree = 0;
	// 闸门稳定状态计数
	private int timerCount = 0;
	/**
	 * Mirrors the mode checkbox; getData reads it to choose between the single "All" page and one
	 * page per gate, so a refresh keeps the mode the user chose.
	 */
	private boolean isCheckedOuter = true;
	/**
	 * Called by the pager adapter when a gate page asks for a new target; the confirm dialog names
	 * the gate number, height and degree before anything is sent.
	 */
	private GateControlViewPagerAdapter.IntentToGateControl intentToGateControl = new GateControlViewPagerAdapter.IntentToGateControl() {
		@Override
		public void toIntentGateControl(final String gateNo, final String gate_bh, final double gate_hei, final double gate_dg, final int section_item) {
			new CustomDialog(GateControlActivity.this, R.style.dialog, "是否确定调整" + gateNo + "号闸孔闸位, 调整目标为开高" + gate_hei + "m, 开度" + gate_dg + "%", new CustomDialog.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							// Confirm stores the target degree in contrDegree and zeroes both band
							// bounds, so the first poll in refreshOpening recomputes the band;
							// section_item_curr keeps the pager on this gate when mHandler
							// rebuilds it.
							if (confirm) {
								GateControlPostBean postBean = new GateControlPostBean();
								postBean.setGate_bh(gate_bh);
								postBean.setOpen_degree(gate_dg);
								postBean.setOpen_hight(gate_hei);
								postBean.setOperation_type(operate_type);
								Log.d("info", "response=" + postBean);
								contrDegree = gate_dg;
								contrDegreeMin = 0;
								contrDegreeMax = 0;
								section_item_curr = section_item;
								commitGateInfo(postBean);
							} else {
								// Cancel builds a new adapter from mgate_list and the stored gate
								// list and returns the pager to the same gate, so the page is
								// redrawn from the list values.
								dialog.dismiss();
								adapter = new GateControlViewPagerAdapter(GateControlActivity.this, mgate_list, gateOpenCloseHights, intentToGateControl, dirListener);
								viewpager_gate_control.setAdapter(adapter);
								viewpager_gate_control.setCurrentItem(section_item);
								adapter.notifyDataSetChanged();
							}
						}
					}
			).setTitle("温馨提示").show();
		}
	};
	/**
	 * Only the settling state is used: when a swipe settles, polling stops and the gate under the
	 * pager becomes the target of later commands and of the full-height conversion.
	 */
	ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(final int position) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_SETTLING) {
				//滑动切换闸孔位时停止刷新
				if (!CheckUtil.IsEmpty(timer)) {
					timer.cancel();
					timer = null;
				}
				// mgate_list is indexed by the pager position read at this moment; in "All" mode
				// the pager has a single page, so position 0 maps to the first gate.
				section_item_curr = viewpager_gate_control.getCurrentItem();
				GateControlDetailGetBean.Gates gates = mgate_list.get(section_item_curr);
				gate_bh = gates.getGate_bh();
				open_close_hight = gates.getOpen_close_hight();
			}
		}
	};
	/**
	 * Gate list from the latest getData reply, handed to every new adapter alongside the list that
	 * is actually shown.
	 */
	private List<GateControlDetailGetBean.Gates> gateOpenCloseHights;
	/**
	 * Same reply's gate list; in "All" mode its first element is relabelled in place and shown
	 * alone, and in per-gate mode the whole list is shown.
	 */
	private ArrayList<GateControlDetailGetBean.Gates> mgate_list;
	/**
	 * 开闸运行高度
	 */
	private double plan_hight;
	/**
	 * 开闸运行开度
	 */
	private double plan_degree;
	/**
	 * 开闸全高度
	 */
	private double open_close_hight;
	/**
	 * Created as a field of the activity and so bound to the main thread's looper; the polling
	 * callback posts 1001 here so the pager is rebuilt on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					// A poll reply can arrive after polling was cancelled; checking timer drops
					// such late updates instead of redrawing.
					if (timer != null) {
						DecimalFormat format = new DecimalFormat("###0.00");
						ArrayList<GateControlDetailGetBean.Gates> new_mgate_list = new ArrayList<GateControlDetailGetBean.Gates>();
						// "All" mode: the shared first gate takes the polled values, height
						// rounded half-up to 3 decimals and degree to 1, e.g. 1.23456 m becomes
						// "1.235" and 45.25% becomes "45.3".
						if (operate_type == 2) {
							GateControlDetailGetBean.Gates mGates = mgate_list.get(0);
							mGates.setGate_open_hight(String.valueOf(BigDecimal.valueOf(plan_hight).setScale(3, BigDecimal.ROUND_HALF_UP)));
							mGates.setGate_open_degree(String.valueOf(BigDecimal.valueOf(plan_degree).setScale(1, BigDecimal.ROUND_HALF_UP)));
							// The full height becomes the tallest gate's, so slider percentages
							// map onto the largest gate; e.g. gate heights 2.0, 3.5 and 3.0 give
							// 3.5.
							if (mgate_list.size() > 1) {
								//最大值的高度赋值给 open_close_hight
								double hight = 0;
								for (GateControlDetailGetBean.Gates gate : mgate_list) {
									if (gate.getOpen_close_hight() > hight) {
										hight = gate.getOpen_close_hight();
									}
								}
								open_close_hight = hight;
							}
							new_mgate_list.add(mGates);
						} else if (operate_type == 1) {
							if (!CheckUtil.IsEmpty(mgate_list) && !CheckUtil.IsEmpty(gate_bh)) {
								for (GateControlDetailGetBean.Gates g : mgate_list) {
									if (g.getGate_bh().equalsIgnoreCase(gate_bh)) {
										g.setGate_open_degree(String.valueOf(plan_degree));
										g.setGate_open_hight(String.valueOf(plan_hight));
										break;
									}
								}
								new_mgate_list.addAll(mgate_list);
							}
						}
						// section_item_curr returns the pager to the gate being moved after the
						// adapter swap.
						adapter = new GateControlViewPagerAdapter(GateControlActivity.this, new_mgate_list, gateOpenCloseHights, intentToGateControl, dirListener);
						viewpager_gate_control.setAdapter(adapter);
						viewpager_gate_control.setCurrentItem(section_item_curr);
						adapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * 2 drives all gates together, 1 a single gate; it is sent with every command and poll and
	 * decides how mHandler rebuilds the pager.
	 */
	private int operate_type = 2;
	/**
	 * 闸孔位所在Item
	 */
	private int section_item_curr = 0;
	/**
	 * Arrow taps from a page: polling stops, section_item_curr steps by one and is clamped to the
	 * list, then gate_bh and open_close_hight follow the new gate. E.g. with three gates, right at
	 * index 2 stays at 2 and left at 0 stays at 0; dir 0 keeps the index.
	 */
	GateControlViewPagerAdapter.Listener dirListener = new GateControlViewPagerAdapter.Listener() {
		@Override
		public void send(int dir) {
			if (!CheckUtil.IsEmpty(timer)) {
				timer.cancel();
				timer = null;
			}
			if (dir < 0) {//左滑
				section_item_curr--;
				if (section_item_curr < 0) {
					section_item_curr = 0;
				}
			} else if (dir > 0) {//右滑
				section_item_curr++;
				if (section_item_curr >= mgate_list.size()) {
					section_item_curr = mgate_list.size() - 1;
				}
			}
			open_close_hight = mgate_list.get(section_item_curr).getOpen_close_hight();
			gate_bh = mgate_list.get(section_item_curr).getGate_bh();
			viewpager_gate_control.setCurrentItem(section_item_curr);
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Target degree of the last command and the acceptance band around it; both bounds at 0 means
	 * the band still has to be computed on the next successful poll.
	 */
	private double contrDegree = 0;
	private double contrDegreeMin = 0;
	private double contrDegreeMax = 0;
	/**
	 * Camera state on the main thread: 1 connecting, 2 video running, 3 connection failed with an
	 * optional message, 4 connection lost or a connect attempt finished. Each case sets the five
	 * camera views to one pattern; the visibility checks only skip calls that would change
	 * nothing.
	 */
	Handler camHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1://正在初始化
					//正在连接无法点击参看摄像头
					if (ll_gate_detail_conn_cam_tip.getVisibility() != View.VISIBLE) {
						ll_gate_detail_conn_cam_tip.setVisibility(View.VISIBLE);
					}
					if (ll_gate_detail_no_cam_tip.getVisibility() != View.GONE) {
						ll_gate_detail_no_cam_tip.setVisibility(View.GONE);
					}
					if (ll_gate_detail_cam_wait_tip.getVisibility() != View.GONE) {
						ll_gate_detail_cam_wait_tip.setVisibility(View.GONE);
					}
					if (im_gate_detail_cam_contr.getVisibility() != View.GONE) {
						im_gate_detail_cam_contr.setVisibility(View.GONE);
					}
					if (ll_gate_detail_cam_contr_memu.getVisibility() != View.GONE) {
						ll_gate_detail_cam_contr_memu.setVisibility(View.GONE);
					}
					xProgressDialog.dismiss();
					break;
				case 2://连接正常,显示控制按钮
					if (ll_gate_detail_conn_cam_tip.getVisibility() != View.GONE) {
						ll_gate_detail_conn_cam_tip.setVisibility(View.GONE);
					}
					if (ll_gate_detail_no_cam_tip.getVisibility() != View.GONE) {
						ll_gate_detail_no_cam_tip.setVisibility(View.GONE);
					}
					if (ll_gate_detail_cam_wait_tip.getVisibility() != View.GONE) {
						ll_gate_detail_cam_wait_tip.setVisibility(View.GONE);
					}
					if (im_gate_detail_cam_contr.getVisibility() != View.VISIBLE) {
						im_gate_detail_cam_contr.setVisibility(View.VISIBLE);
					}
					if (ll_gate_detail_cam_contr_memu.getVisibility() != View.GONE) {
						ll_gate_detail_cam_contr_memu.setVisibility(View.GONE);
					}
					break;
				case 3://重启不成功,显示异常信息
					if (ll_gate_detail_conn_cam_tip.getVisibility() != View.VISIBLE) {
						ll_gate_detail_conn_cam_tip.setVisibility(View.VISIBLE);
					}
					if (ll_gate_detail_no_cam_tip.getVisibility() != View.GONE) {
						ll_gate_detail_no_cam_tip.setVisibility(View.GONE);
					}
					if (ll_gate_detail_cam_wait_tip.getVisibility() != View.GONE) {
						ll_gate_detail_cam_wait_tip.setVisibility(View.GONE);
					}
					if (im_gate_detail_cam_contr.getVisibility() != View.GONE) {
						im_gate_detail_cam_contr.setVisibility(View.GONE);
					}
					if (ll_gate_detail_cam_contr_memu.getVisibility() != View.GONE) {
						ll_gate_detail_cam_contr_memu.setVisibility(View.GONE);
					}
					// The failure text travels in the Bundle under "message"; a missing bundle or
					// empty text shows no toast.
					Bundle data = msg.getData();
					if (!CheckUtil.IsEmpty(data)) {
						String message = data.getString("message");
						if (!CheckUtil.IsEmpty(message)) MToastUtils.showToast(GateControlActivity.this, message);
					}
					break;
				case 4://视频断开重连,并启动线程判断
					System.out.println(VideoUtil.getFind_flag("控制页-应该要重连了"));
					// While the activity is in front, a lost link is retried through initCam. Each
					// initCam thread increments reconnectionCount, so once three attempts have
					// been made the next 4 stops decoding and sends 3 with the failure text
					// instead of retrying.
					if (curr_activity_is_exist) {
						if (reconnectionCount >= 3) {
							decoding_is_need_stop = true;
							Message msg2 = new Message();
							msg2.what = 3;
							Bundle data1 = new Bundle();
							data1.putString("message", "连接失败, 请确认摄像头是否正常开机");
							msg2.setData(data1);
							camHandler.sendMessage(msg2);
						} else {
							initCam();
						}
					} else if (ll_gate_detail_conn_cam_tip.getVisibility() != View.VISIBLE) {
						if (ll_gate_detail_conn_cam_tip.getVisibility() != View.GONE) {
							ll_gate_detail_conn_cam_tip.setVisibility(View.GONE);
						}
						if (ll_gate_detail_no_cam_tip.getVisibility() != View.GONE) {
							ll_gate_detail_no_cam_tip.setVisibility(View.GONE);
						}
						if (ll_gate_detail_cam_wait_tip.getVisibility() != View.VISIBLE) {
							ll_gate_detail_cam_wait_tip.setVisibility(View.VISIBLE);
						}
						if (im_gate_detail_cam_contr.getVisibility() != View.GONE) {
							im_gate_detail_cam_contr.setVisibility(View.GONE);
						}
						if (ll_gate_detail_cam_contr_memu.getVisibility() != View.GONE) {
							ll_gate_detail_cam_contr_memu.setVisibility(View.GONE);
						}
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Connection attempts since the last manual retry; the tap on the connect tip sets it back to
	 * 0.
	 */
	private int reconnectionCount = 0;

	/**
	 * 主视频画面,解码控件
	 */
	private SurfaceView surfaceViewDecode;
	/**
	 * Created in initDecoding and released and nulled when the surface is destroyed, so the next
	 * onResume builds and registers a fresh one.
	 */
	private MediaCodecDecoder mediaCodecDecoder;
	/**
	 * Time of the last accepted press per button group; a press within contr_rate ms, 1000, of the
	 * previous accepted press in the same group is refused. Each group has its own field, so
	 * direction, focus and zoom do not throttle each other.
	 */
	private long bb_contr_last_time, dir_contr_last_time, jj_contr_last_time;
	private long contr_rate = 1000;
	private String dev_bh_f;
	private TextView tv_battery_current;
	private TextView tv_battery_voltage;
	private TextView tv_gatecontrol_video_text;
	//摄像头状态提示
	private LinearLayout ll_gate_detail_cam_wait_tip, ll_gate_detail_no_cam_tip, ll_gate_detail_conn_cam_tip;
	//视频控制按钮
	private ImageView im_gate_detail_cam_contr;
	//视频控制菜单
	private LinearLayout ll_gate_detail_cam_contr_memu;
	//视频控制方向箭头
	private ImageView up, down, left, right;
	//视频控制聚焦,变倍
	private ImageView jujiao_add, jujiao_sub, bianbei_add, bianbei_sub;
	private LinearLayout ll_input_open_hight;
	private TextView tv_gate_contr_hight, tv_gate_contr_degree;
	private double gate_contr_hight, gate_contr_degree;
	private LinearLayout video_view;
	/**
	 * Static so the camera code can read it; true between onResume and onPause. camHandler case 4
	 * uses it to choose between reconnecting and showing the wait tip.
	 */
	public static boolean curr_activity_is_exist = true;
	/**
	 * Static stop flag for the decoding loop; set by onPause, onDestroy and the give-up in
	 * camHandler case 4, cleared by each call to decoding.
	 */
	public static boolean decoding_is_need_stop;
	/**
	 * Raised by each decoding call; a decoding thread that sees a newer number exits at its next
	 * check, so after repeated onResume or retries only the latest loop keeps feeding the decoder.
	 * volatile makes the new value visible to the older threads.
	 */
	private volatile int decodingGeneration;
	private ImageView im_gatecontrol_video;
	private TextView tv_activity_gate_control_online_state;

	@Override
	public int bindLayout() {
		return R.layout.activity_gate_control;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initParms(Bundle parms) {
		gate_bh = parms.getString("gate_bh");
		gate_size = parms.getInt("gate_size", 0);
		dev_bh = parms.getString("dev_bh");
		dev_bh_f = parms.getString("dev_bh_f");
		Log.d("info", "info");
	}
	@Override
	public void initView(View view) {
		xProgressDialog = new XProgressDialog(this, "加载中...", 1);
		// 标题栏
		swipeRefreshLayout = (VerticalSwipeRefreshLayout) $(R.id.pull_to_refresh_gate_control);
		gate_control_title = (TitleActivity) $(R.id.gate_control_title);
		tv_activity_gate_control_online_state = (TextView) $(R.id.tv_activity_gate_control_online_state);
		title_right = (TextView) $(R.id.right);
		title_reminder_left = (TextView) $(R.id.title_reminder_left);
		title_reminder_right = (TextView) $(R.id.title_reminder_right);
		title_reminder_checkbox = (CheckBox) $(R.id.title_reminder_checkbox);
		tv_battery_current = (TextView) $(R.id.tv_battery_current);
		tv_battery_voltage = (TextView) $(R.id.tv_battery_voltage);
		// 滑动控制
		csb_gate_control = (CustomSeekBar) $(R.id.csb_gate_control);
		vertivcal_progressbar = (VerticalProgressBar) $(R.id.vertivcal_progressbar2);
		power_adds = (TextView) $(R.id.power_adds);
		tv_gate_up_gate_control = (TextView) $(R.id.tv_gate_up_gate_control);
		tv_gate_down_gate_control = (TextView) $(R.id.tv_gate_down_gate_control);
		// Read before any warning color is set, so they hold the layout's original colors.
		gate_up_normal_color = tv_gate_up_gate_control.getTextColors();
		gate_down_normal_color = tv_gate_down_gate_control.getTextColors();
		tv_gate_flow_gate_control = (TextView) $(R.id.tv_gate_flow_gate_control);
		tv_sure_gate_control = (TextView) $(R.id.tv_sure_gate_control);
		// 闸门状态
		tv_gate_degree_gate_control = (TextView) $(R.id.tv_gate_degree_gate_control);
		tv_gate_height_gate_control = (TextView) $(R.id.tv_gate_height_gate_control);
		img_gate_up_gate_control = (ImageView) $(R.id.img_gate_up_gate_control);
		img_gate_down_gate_control = (ImageView) $(R.id.img_gate_down_gate_control);
		img_gate_flow_gate_control = (ImageView) $(R.id.img_gate_flow_gate_control);
		camera_gate_control = (FloatingActionButton) $(R.id.camera_gate_control);
		// 单闸门
		tv_height_gate_control = (TextView) $(R.id.tv_height_gate_control);
		tv_degree_gate_control = (TextView) $(R.id.tv_degree_gate_control);
		// 多闸门
		gate_no_control_title = (TextView) $(R.id.gate_no_control_title);
		// 闸门滑动
		viewpager_gate_control = (ViewPager) $(R.id.viewpager_gate_control);
		viewpager_gate_control.addOnPageChangeListener(viewPagerPageChangeListener);
		ll_one_gate_control = (LinearLayout) $(R.id.ll_one_gate_control);
		ll_more_gate_control = (LinearLayout) $(R.id.ll_more_gate_control);
		// The single-gate height and degree labels are hidden here and not shown again in this
		// class.
		tv_height_gate_control.setVisibility(View.GONE);
		tv_degree_gate_control.setVisibility(View.GONE);
		tv_sure_gate_control.setOnClickListener(this);
		camera_gate_control.setOnClickListener(this);
		video_view = (LinearLayout) $(R.id.video_view2);
		video_view.setOnClickListener(this);
		im_gatecontrol_video = (ImageView) $(R.id.im_gatecontrol_video);
		tv_gatecontrol_video_text = (TextView) $(R.id.tv_gatecontrol_video_text);
		ll_input_open_hight = (LinearLayout) $(R.id.ll_input_open_hight);
		ll_input_open_hight.setOnClickListener(this);
		title_right.setOnClickListener(this);
		// 刷新相关联
		gate_no_control_title.setText("all");
		swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.red, R.color.backgroundcolor, R.color.black);
		// The spinner is stopped right after the request is sent; the reply is handled by
		// getData's own callback.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData();
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		//控制显示
		tv_gate_contr_hight = (TextView) $(R.id.gate_contr_hight);
		tv_gate_contr_degree = (TextView) $(R.id.gate_contr_degree);
		//摄像头控制监控相关
		surfaceViewDecode = (SurfaceView) findViewById(R.id.gate_detail_camera_video);
		ll_gate_detail_cam_wait_tip = (LinearLayout) findViewById(R.id.ll_gate_detail_cam_wait_tip);
		ll_gate_detail_no_cam_tip = (LinearLayout) findViewById(R.id.ll_gate_detail_no_cam_tip);
		ll_gate_detail_conn_cam_tip = (LinearLayout) findViewById(R.id.ll_gate_detail_conn_cam_tip);
		ll_gate_detail_conn_cam_tip.setOnClickListener(this);
		im_gate_detail_cam_contr = (ImageView) findViewById(R.id.im_gate_detail_cam_contr);
		im_gate_detail_cam_contr.setOnClickListener(this);
		ll_gate_detail_cam_contr_memu = (LinearLayout) findViewById(R.id.ll_gate_detail_cam_contr_memu);
		up = (ImageView) $(R.id.up0);
		left = (ImageView) $(R.id.left0);
		down = (ImageView) $(R.id.down0);
		right = (ImageView) $(R.id.right0);
		jujiao_add = (ImageView) $(R.id.jujiao_add);
		jujiao_sub = (ImageView) $(R.id.jujiao_sub);
		bianbei_add = (ImageView) $(R.id.bianbei_add);
		bianbei_sub = (ImageView) $(R.id.bianbei_sub);
		// Touch listeners rather than click listeners, so press and release can be handled
		// separately.
		up.setOnTouchListener(imageViewListener);
		left.setOnTouchListener(imageViewListener);
		down.setOnTouchListener(imageViewListener);
		right.setOnTouchListener(imageViewListener);
		jujiao_add.setOnTouchListener(jujiaoListener);
		jujiao_sub.setOnTouchListener(jujiaoListener);
		bianbei_add.setOnTouchListener(bianbeiListener);
		bianbei_sub.setOnTouchListener(bianbeiListener);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void doBusiness(Context mContext) {
		gate_control_title.setTitle("闸门控制");
		// Checked before the listener is attached, so this initial state does not run the mode
		// switch.
		title_reminder_checkbox.setChecked(true);
		gate_control_title.setRightImage(R.mipmap.photo_gallery);
		title_reminder_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switching mode stops polling, since the polled gate may no longer be on screen.
				if (!CheckUtil.IsEmpty(timer)) {
					timer.cancel();
					timer = null;
				}
				ArrayList<GateControlDetailGetBean.Gates> new_mgate_list = new ArrayList<GateControlDetailGetBean.Gates>();
				isCheckedOuter = isChecked;
				// Before the first reply there is no list to rebuild, so only the mode is stored
				// and getData applies it later.
				if (CheckUtil.IsEmpty(mgate_list)) {
					operate_type = isChecked ? 2 : 1;
					return;
				}
				// The first gate object itself is relabelled "All" or "1"; the same object lives
				// in mgate_list, so the label stays there for later rebuilds.
				GateControlDetailGetBean.Gates mGates = mgate_list.get(0);
				if (isChecked) {
					operate_type = 2;
					mGates.setGate_no("All");
					if (mgate_list.size() > 1) {
						//最大值的高度赋值给 open_close_hight
						double hight = 0;
						for (GateControlDetailGetBean.Gates gate : mgate_list) {
							if (gate.getOpen_close_hight() > hight) {
								hight = gate.getOpen_close_hight();
							}
						}
						open_close_hight = hight;
					}
					new_mgate_list.add(mGates);
				} else {
					operate_type = 1;
					mGates.setGate_no("1");
					// Per-gate mode starts on the first gate, so that gate's own full height is
					// used.
					open_close_hight = mGates.getOpen_close_hight();
					new_mgate_list.addAll(mgate_list);
				}
				// Both modes restart at page 0 with a new adapter.
				section_item_curr = 0;
				viewpager_gate_control.setPageTransformer(true, new ZoomOutPageTransformer());
				adapter = new GateControlViewPagerAdapter(GateControlActivity.this, new_mgate_list, gateOpenCloseHights, intentToGateControl, dirListener);
				viewpager_gate_control.setAdapter(adapter);
			}
		});
		csb_gate_control.setOnProgressListener(new CustomSeekBar.OnProgressListener() {
			// Converts the slider position into a target: the percent is rounded half-up to one
			// decimal, and height is percent / 100 × open_close_hight to three decimals. E.g.
			// 37.46 with a 2.5 m full height gives 37.5% and 0.9375 m, shown as 0.938 m. Division
			// by 100 always terminates, so divide without a scale cannot throw.
			@Override
			public void onProgress(float position) {
				swipeRefreshLayout.setRefreshing(false);
				BigDecimal newPosition = BigDecimal.valueOf(position).setScale(1, BigDecimal.ROUND_HALF_UP);
				String posH = newPosition.toString();
				plan_degree = newPosition.doubleValue();
				BigDecimal realH = newPosition.divide(BigDecimal.valueOf(100)).multiply(BigDecimal.valueOf(open_close_hight)).setScale(3, BigDecimal.ROUND_HALF_UP);
				String foot = "m";
				String hight = realH.toString();
				plan_hight = realH.doubleValue();
				tv_gate_contr_hight.setText(hight + " " + foot);
				// Only gate_contr_* are sent on confirm; plan_* are overwritten by the next poll.
				gate_contr_hight = plan_hight;
				String degree = "%";
				tv_gate_contr_degree.setText(posH + " " + degree);
				gate_contr_degree = plan_degree;
			}
		});
	}

	@Override
	public void widgetClick(View v) {
	}

	/**
	 * Scales pages by distance from the centre: 1.0 at the centre, falling linearly to 0.5 one
	 * page away and staying 0.5 beyond. E.g. position 0.4 gives 0.5 + 0.6 × 0.5 = 0.8.
	 */
	class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.5f;
		private static final float MAX_SCALE = 1.0f;

		@Override
		public void transformPage(View view, float position) {
			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setScaleX(0.5f);
				view.setScaleY(0.5f);
			} else if (position <= 1) { // [-1,1]
				// Modify the default slide transition to shrink the page as well
				float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setScaleX(0.5f);
				view.setScaleY(0.5f);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.right:
				Intent intent3 = new Intent(GateControlActivity.this, PhotoListActivity.class);
				intent3.putExtra("dev_bh", dev_bh);
				startActivity(intent3);
				break;
			// A tap on the video area only acts with a camera and a live connection; it then folds
			// the control menu back into its button.
			case R.id.video_view2:
				if (!is_exist_cam) {
					MToastUtils.showToast(GateControlActivity.this, "当前系统暂未安装视频监控");
				} else if (!VideoUtil.iotc_conn_is_success) {
					MToastUtils.showToast(GateControlActivity.this, "摄像头未连接");
				} else {
					if (ll_gate_detail_cam_contr_memu.getVisibility() != View.GONE) {
						ll_gate_detail_cam_contr_memu.setVisibility(View.GONE);
					}
					if (im_gate_detail_cam_contr.getVisibility() != View.VISIBLE) {
						im_gate_detail_cam_contr.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Manual retry: starts a new connection attempt and a new decoding loop, resets the
			// attempt count and shows the wait tip.
			case R.id.ll_gate_detail_conn_cam_tip:
				initCam();
				decoding();
				reconnectionCount = 0;
				if (ll_gate_detail_cam_wait_tip.getVisibility() != View.VISIBLE) {
					ll_gate_detail_cam_wait_tip.setVisibility(View.VISIBLE);
				}
				if (ll_gate_detail_conn_cam_tip.getVisibility() != View.GONE) {
					ll_gate_detail_conn_cam_tip.setVisibility(View.GONE);
				}
				break;
			case R.id.camera_gate_control:
				Intent intent2 = new Intent(GateControlActivity.this, TakephotoAvtivity.class);
				intent2.putExtra("dev_bh", dev_bh);
				startActivity(intent2);
				break;
			// The control button opens the direction, focus and zoom menu and hides itself and
			// every tip.
			case R.id.im_gate_detail_cam_contr:
				if (ll_gate_detail_cam_contr_memu.getVisibility() != View.VISIBLE) {
					ll_gate_detail_cam_contr_memu.setVisibility(View.VISIBLE);
				}
				if (ll_gate_detail_no_cam_tip.getVisibility() != View.GONE) {
					ll_gate_detail_no_cam_tip.setVisibility(View.GONE);
				}
				if (ll_gate_detail_conn_cam_tip.getVisibility() != View.GONE) {
					ll_gate_detail_conn_cam_tip.setVisibility(View.GONE);
				}
				if (ll_gate_detail_cam_wait_tip.getVisibility() != View.GONE) {
					ll_gate_detail_cam_wait_tip.setVisibility(View.GONE);
				}
				if (im_gate_detail_cam_contr.getVisibility() != View.GONE) {
					im_gate_detail_cam_contr.setVisibility(View.GONE);
				}
				break;
			case R.id.tv_sure_gate_control:
				// Exact double comparison with the last known values, so a slider position that
				// rounds to the same numbers counts as unchanged.
				if (gate_contr_degree == curr_degree && gate_contr_hight == curr_hight) {
					MToastUtils.showToast(this, "闸门开度未改变");
				} else {
					new CustomDialog(GateControlActivity.this, R.style.dialog, "请确认是否调整闸门开高为" + gate_contr_hight + "米, 开度为" + gate_contr_degree + "% ?", new CustomDialog.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							// This path also sends dev_bh; setting contrDegree and zeroing the
							// bounds arms the stability check for the coming polls.
							if (confirm) {
								GateControlPostBean postBean = new GateControlPostBean();
								postBean.setGate_bh(gate_bh);
								postBean.setDev_bh(dev_bh);
								postBean.setOpen_degree(gate_contr_degree);
								postBean.setOpen_hight(gate_contr_hight);
								postBean.setOperation_type(operate_type);
								Log.d("info", "response=" + postBean);
								contrDegree = gate_contr_degree;
								contrDegreeMin = 0;
								contrDegreeMax = 0;
								commitGateInfo(postBean);
							}
						}
					}).setTitle("请确认").setNegativeButton("取消").setPositiveButton("确定").show();
				}
				break;
			case R.id.ll_input_open_hight:
				// Typed height: the dialog receives the full height rounded to two decimals. The
				// degree is input × 100 / full height to one decimal half-up, e.g. 1.2 m of 2.5 m
				// gives 48.0%. The command is sent with no confirm dialog, then the slider and
				// labels show the new values.
				new ImmInputHightDialog(this, R.style.dialog, new ImmInputHightDialog.Listener() {
					@Override
					public void send(double inputHight) {
						GateControlPostBean postBean = new GateControlPostBean();
						postBean.setGate_bh(gate_bh);
						postBean.setDev_bh(dev_bh);
						postBean.setOperation_type(operate_type);
						Log.d("info", "response=" + postBean);
						gate_contr_degree = BigDecimal.valueOf(inputHight).multiply(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(open_close_hight), 1, BigDecimal.ROUND_HALF_UP).doubleValue();
						contrDegree = gate_contr_degree;
						contrDegreeMin = 0;
						contrDegreeMax = 0;
						postBean.setOpen_degree(gate_contr_degree);
						postBean.setOpen_hight(inputHight);
						commitGateInfo(postBean);
						csb_gate_control.setCurrentDegrees((float) gate_contr_degree);
						tv_gate_contr_hight.setText(inputHight + " " + "m");
						tv_gate_contr_degree.setText(gate_contr_degree + " " + "%");
					}
				}, BigDecimal.valueOf(open_close_hight).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()).show();
				break;
		}
	}

	/**
	 * 获取设备详情, 有摄像头信息则开始连接摄像头
	 */
	public void getData() {
		if (NetStatusUtil.isNetValid(this)) {
			xProgressDialog.show();
			GateDetailPostBean gateDetailPostBean = new GateDetailPostBean();
			gateDetailPostBean.setDev_bh(dev_bh);
			if (!CheckUtil.IsEmpty(timer)) {
				timer.cancel();
				timer = null;
			}
			String url = "https://water.example:8087/waterService/rest/manage/immContr/gateContr/findEquDetail";
			OkHttpUtils.postString().url(url).content(new Gson().toJson(gateDetailPostBean)).mediaType(LoginActivity.JSON).addHeader("tn", tn).build().readTimeOut(20000L).writeTimeOut(20000L).connTimeOut(20000L).execute(new StringCallback() {
				@Override
				public void onError(Request request, Exception e) {
					xProgressDialog.dismiss();
					Log.d("d", request.toString());
					MToastUtils.showToast(GateControlActivity.this, "服务器异常");
				}
				@Override
				public void onResponse(String responseStr) {
					// A reply arriving while the activity is finishing is dropped before any view
					// is touched.
					if (isFinishing()) return;
					xProgressDialog.dismiss();
					GateControlDetailGetBean entity = new Gson().fromJson(responseStr, GateControlDetailGetBean.class);
					int code = entity.getCode();
					String msg = entity.getMsg();
					// Code 1 carries data; -2 passes the message to Application.loseActivity; 2
					// offers the personal centre; 3 and 4 show a one-button dialog that closes the
					// screen either way; other codes only show the message.
					if (code == 1) {
						if (!CheckUtil.IsEmpty(entity.getResponse())) {
							List<GateControlDetailGetBean.Response> response1 = entity.getResponse();
							// Only the first response entry is used.
							GateControlDetailGetBean.Response response = response1.get(0);
							{//标题栏
								if (!CheckUtil.IsEmpty(response.getDev_name())){
									title_reminder_left.setText(response.getDev_name());
								}else{
									title_reminder_left.setText("暂无");
								}
							}
							{//标题副标题
								if (!CheckUtil.IsEmpty(response.getTips())){
									tv_activity_gate_control_online_state.setVisibility(View.VISIBLE);
									tv_activity_gate_control_online_state.setText(response.getTips());
								}else{
									tv_activity_gate_control_online_state.setVisibility(View.GONE);
								}
							}
							{// 电池电流
								if (!CheckUtil.IsEmpty(response.getBattery_current())) {
									tv_battery_current.setText(response.getBattery_current());
								}else {
									tv_battery_current.setText("0 A");
								}
							}
							{// 电池电压
								if (!CheckUtil.IsEmpty(response.getBattery_voltage())) {
									tv_battery_voltage.setText(response.getBattery_voltage());
								}else {
									tv_battery_voltage.setText("0 V");
								}
							}
							{// 功耗累计
								if (!CheckUtil.IsEmpty(response.getCumulative_power_consumption())) {
									power_adds.setText(response.getCumulative_power_consumption());
								}else {
									power_adds.setText("0 kW·h");
								}
							}
							{//当前上游水位
								// Warning 0 restores the normal color and shows the level or "0.0
								// m"; warnings 1 and 2 both draw the text and image yellow. Any
								// other value leaves the view as it was.
								if (response.getUp_water_level_warning() == 0) {
									tv_gate_up_gate_control.setTextColor(gate_up_normal_color);
									if (!CheckUtil.IsEmpty(response.getUp_water_level())) {
										tv_gate_up_gate_control.setText(response.getUp_water_level());
									} else {
										tv_gate_up_gate_control.setText("0.0 m");
									}
								} else if (1 == response.getUp_water_level_warning()) {
									tv_gate_up_gate_control.setText(response.getUp_water_level());
									tv_gate_up_gate_control.setTextColor(getResources().getColor(R.color.yellow));
									img_gate_up_gate_control.setImageResource(R.mipmap.gate_up_yellow);
								} else if (2 == response.getUp_water_level_warning()) {
									tv_gate_up_gate_control.setText(response.getUp_water_level());
									tv_gate_up_gate_control.setTextColor(getResources().getColor(R.color.yellow));
									img_gate_up_gate_control.setImageResource(R.mipmap.gate_up_yellow);
								}
							}
							{//当前下游水位
								if (response.getLow_water_level_warning() == 0) {
									tv_gate_down_gate_control.setTextColor(gate_down_normal_color);
									if (!CheckUtil.IsEmpty(response.getLow_water_level())) {
										tv_gate_down_gate_control.setText(response.getLow_water_level());
									} else {
										tv_gate_down_gate_control.setText("0.0 m");
									}
								} else if (1 == response.getLow_water_level_warning()) {
									tv_gate_down_gate_control.setText(response.getLow_water_level());
									tv_gate_down_gate_control.setTextColor(getResources().getColor(R.color.yellow));
									img_gate_down_gate_control.setImageResource(R.mipmap.gate_down_yellow);
								} else if (2 == response.getLow_water_level_warning()) {
									tv_gate_down_gate_control.setText(response.getLow_water_level());
									tv_gate_down_gate_control.setTextColor(getResources().getColor(R.color.yellow));
									img_gate_down_gate_control.setImageResource(R.mipmap.gate_down_yellow);
								}
							}
							{//当前流量
								if (!CheckUtil.IsEmpty(response.getInstantaneous_flow())) {
									tv_gate_flow_gate_control.setText(response.getInstantaneous_flow());
								} else {
									tv_gate_flow_gate_control.setText("0.0 m³/s");
								}
							}
							// Kept so later adapters can be built without another request.
							gateOpenCloseHights = response.getGates();
							List<GateControlDetailGetBean.Gates> gates = gateOpenCloseHights;
							{//开闸高度
								// Finds the largest full height, skipping leading zeros: the first
								// nonzero value seeds it and any larger one replaces it. E.g. 0,
								// 2.0, 3.5 gives 3.5; all zeros leave 0.
								if (!CheckUtil.IsEmpty(gates)) {
									open_close_hight = 0;
									for (int i = 0; i < gates.size(); i++) {
										if (open_close_hight == 0) {
											open_close_hight = gates.get(i).getOpen_close_hight();
										}
										if (open_close_hight > 0 && open_close_hight < gates.get(i).getOpen_close_hight()) {
											open_close_hight = gates.get(i).getOpen_close_hight();
										}
									}
								}
							}
							{//当前开闸运行高度
								// Needs a positive full height; plan_hight and curr_hight come
								// from the first gate's height string.
								if (!CheckUtil.IsEmpty(gates) && !CheckUtil.IsEmpty(gates.get(0).getGate_open_hight()) && open_close_hight > 0) {
									tv_gate_height_gate_control.setText(gates.get(0).getGate_open_hight() + " m");
									double xs = Float.parseFloat(gates.get(0).getGate_open_hight()) / open_close_hight ;
									float xss = Float.parseFloat(new DecimalFormat("###0.00").format(xs * 100f));
									plan_hight = Float.parseFloat(gates.get(0).getGate_open_hight());
									curr_hight = Double.valueOf(gates.get(0).getGate_open_hight());
								}
							}
							{//当前开闸运行开度
								// The first gate's degree drives the bar, plan_degree and
								// curr_degree, so the confirm check compares against it.
								if (!CheckUtil.IsEmpty(gates) && !CheckUtil.IsEmpty(gates.get(0).getGate_open_degree())) {
									tv_gate_degree_gate_control.setText(gates.get(0).getGate_open_degree() + " %");
									float plan_degreetemp = Float.parseFloat(gates.get(0).getGate_open_degree());
									vertivcal_progressbar.setProgress(plan_degreetemp);
									plan_degree = plan_degreetemp;
									curr_degree = Double.valueOf(gates.get(0).getGate_open_degree());
								}
							}
							{//初始化滚动图片
								if (!CheckUtil.IsEmpty(entity.getResponse().get(0).getGates())) {
									mgate_list = entity.getResponse().get(0).getGates();
									// With one gate the mode checkbox and its label are hidden and
									// the current mode stays.
									if (mgate_list.size() == 1) {
										title_reminder_checkbox.setVisibility(View.GONE);
										title_reminder_right.setVisibility(View.GONE);
									}
									ArrayList<GateControlDetailGetBean.Gates> mNewGate_List = new ArrayList<GateControlDetailGetBean.Gates>();
									int item = 0;
									// The stored mode decides the pages; per-gate mode returns to
									// the last viewed gate.
									if (isCheckedOuter) {
										GateControlDetailGetBean.Gates mGates = mgate_list.get(0);
										mGates.setGate_no("All");
										mNewGate_List.add(mGates);
										item = 0;
									} else {
										mNewGate_List.addAll(mgate_list);
										item = section_item_curr;
									}
									viewpager_gate_control.setPageTransformer(true, new ZoomOutPageTransformer());
									adapter = new GateControlViewPagerAdapter(GateControlActivity.this, mNewGate_List, gateOpenCloseHights, intentToGateControl, dirListener);
									viewpager_gate_control.setAdapter(adapter);
									viewpager_gate_control.setCurrentItem(item);
									adapter.notifyDataSetChanged();
								}
							}
							// All three camera values must be present; then user is built and
							// message 1 shows the connecting tip. initCam is reached later through
							// camHandler case 4 or a tap on the connect tip.
							if (!CheckUtil.IsEmpty(response.getCamera_uid()) && !CheckUtil.IsEmpty(response.getCamera_login_name()) && !CheckUtil.IsEmpty(response.getCamera_login_pass())) {
								user = new User(response.getCamera_login_name(), response.getCamera_login_pass(), response.getCamera_uid());
								is_exist_cam = true;
								Message msg1 = new Message();
								msg1.what = 1;
								camHandler.sendMessage(msg1);
							}
						} else {
							// A success reply without data closes the screen.
							MToastUtils.showToast(GateControlActivity.this, "未知错误");
							finish();
						}
					} else if (code == -2) {
						MToastUtils.showToast(GateControlActivity.this, msg);
						Application.loseActivity(msg);
					} else if (code == 2) {
						CustomDialog.OnCloseListener onCloseListener = new CustomDialog.OnCloseListener() {
							@Override
							public void onClick(Dialog dialog, boolean confirm) {
								// Confirm opens the personal centre with a zoom transition; cancel
								// closes this screen.
								if (confirm) {
									Intent intent = new Intent(GateControlActivity.this, PersonalCenterActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
								} else {
									dialog.dismiss();
									finish();
								}
							}
						};
						new CustomDialog(GateControlActivity.this, R.style.dialog, msg, onCloseListener).setTitle("温馨提示").show();
					} else if (code == 3) {
						CustomOneButtonDialog.OnCloseListener onCloseListener = new CustomOneButtonDialog.OnCloseListener() {
							@Override
							public void onClick(Dialog dialog, boolean confirm) {
								if (confirm) {
									finish();
								} else {
									finish();
								}
							}
						};
						new CustomOneButtonDialog(GateControlActivity.this, R.style.dialog, msg, onCloseListener).setTitle("温馨提示").show();
					} else if (code == 4) {
						CustomOneButtonDialog.OnCloseListener onCloseListener = new CustomOneButtonDialog.OnCloseListener() {
							@Override
							public void onClick(Dialog dialog, boolean confirm) {
								if (confirm) {
									finish();
								} else {
									finish();
								}
							}
						};
						new CustomOneButtonDialog(GateControlActivity.this, R.style.dialog, msg, onCloseListener).setTitle("温馨提示").show();
					} else {
						MToastUtils.showToast(GateControlActivity.this, msg);
					}
				}
			});
		} else {
			MToastUtils.showToast(this, "网络异常");
		}
	}

	/**
	 * 提交闸门控制
	 */
	public void commitGateInfo(GateControlPostBean post) {
		// Posts the command with the tn header. On code 1 the sent values become current and
		// polling starts every 2 s after a 2 s delay; if a timer is already running, it keeps
		// running with its current count.
		if (NetStatusUtil.isNetValid(GateControlActivity.this)) {
			xProgressDialog.show();
			String url = "https://water.example:8087/waterService/rest/manage/immContr/gateContr/openClose";
			OkHttpUtils.postString().url(url).content(new Gson().toJson(post)).mediaType(LoginActivity.JSON).addHeader("tn", tn).build().readTimeOut(20000L).writeTimeOut(20000L).connTimeOut(20000L).execute(new StringCallback() {
				@Override
				public void onError(Request request, Exception e) {
					MToastUtils.showToast(GateControlActivity.this, "服务器异常");
					xProgressDialog.dismiss();
				}

				@Override
				public void onResponse(String response) {
					if (isFinishing()) return;
					xProgressDialog.dismiss();
					GateControlDetailGetBean entity = new Gson().fromJson(response, GateControlDetailGetBean.class);
					int code = entity.getCode();
					String msg = entity.getMsg();
					if (code == 1) {
						MToastUtils.showToast(GateControlActivity.this, msg);
						curr_degree = gate_contr_degree;
						curr_hight = gate_contr_hight;
						if (timer == null) {
							timer = new Timer();
							timer.schedule(new refreshOpeningTask(), 2000, 2000);
							timerCount = 0;
						}
					} else if (code == -2) {
						MToastUtils.showToast(GateControlActivity.this, msg);
						Application.loseActivity(msg);
					} else {
						MToastUtils.showToast(GateControlActivity.this, msg);
					}
				}
			});
		} else {
			MToastUtils.showToast(GateControlActivity.this, "网络异常，请检查网络");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	/**
	 * 获取闸门状态
	 */
	public class refreshOpeningTask extends TimerTask {
		@Override
		public void run() {
			if (isFinishing()) {//防止Activity关闭了, 线程未关闭引起的异常
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				return;
			}
			refreshOpening();
		}
	}
	void refreshOpening() {
		// Posts dev_bh, operate_type and gate_bh; a missing network only shows a toast and the
		// timer keeps ticking.
		if (NetStatusUtil.isNetValid(GateControlActivity.this)) {
			GateControlPostBean postBean = new GateControlPostBean();
			postBean.setDev_bh(dev_bh);
			postBean.setOperation_type(operate_type);
			if (operate_type == 1) {
				postBean.setGate_bh(gate_bh);
			} else {
				postBean.setGate_bh(gate_bh);
			}
			String url = "https://water.example:8087/waterService/rest/manage/immContr/refreshGateOpening";
			OkHttpUtils.postString().url(url).content(new Gson().toJson(postBean)).mediaType(LoginActivity.JSON).addHeader("tn", tn).build().readTimeOut(20000L).writeTimeOut(20000L).connTimeOut(20000L).execute(new StringCallback() {
				@Override
				public void onError(Request request, Exception e) {
					// A timeout leaves the timer running so the next tick retries; any other error
					// ends polling.
					if (!(e instanceof SocketTimeoutException)) {
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
					}
				}
				@Override
				public void onResponse(String response) {
					// A reply arriving while the activity is finishing ends polling without
					// touching views.
					if (isFinishing()) {//防止Activity关闭了, 线程未关闭引起的异常
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						return;
					}
					GateControlDetailGetBean entity = new Gson().fromJson(response, GateControlDetailGetBean.class);
					int code = entity.getCode();
					String msg = entity.getMsg();
					if (code == 1) {
						// Only the first response entry is used.
						GateControlDetailGetBean.Response response1 = entity.getResponse().get(0);
						double open_degree = response1.getOpen_degree();
						//鉴定闸门是否稳定, 在下发指令后通过开度差和区间比较判断是否稳定,周期为5次
						if (contrDegreeMax == 0 && contrDegreeMin == 0) {
							contrDegreeMin = new BigDecimal(contrDegree).subtract(new BigDecimal(response1.getHight_range())).doubleValue();
							contrDegreeMax = new BigDecimal(contrDegree).add(new BigDecimal(response1.getHight_range())).doubleValue();
						}
						// Only readings inside the band update curr_* and count toward stability;
						// readings outside still update the display below.
						if ((contrDegreeMin <= open_degree && open_degree <= contrDegreeMax)) {
							curr_hight = response1.getOpen_hight();
							curr_degree = response1.getOpen_degree();
							if (timerCount > 5) {
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
							}
							timerCount++;
						}
						// Every successful poll feeds the display through message 1001, handled on
						// the main thread.
						plan_hight = response1.getOpen_hight();
						plan_degree = response1.getOpen_degree();
						Message message = new Message();
						message.what = 1001;
						mHandler.sendMessage(message);
					} else if (code == -2) {
						MToastUtils.showToast(GateControlActivity.this, msg);
						Application.loseActivity(msg);
					} else {
						// Other codes show the message and end polling.
						MToastUtils.showToast(GateControlActivity.this, msg);
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
					}
				}
			});
		} else {
			MToastUtils.showToast(this, "网络异常，请检查网络");
		}
	}

	@Override
	protected void onResume() {
		// Each return to the screen reloads data, makes sure a decoder exists and starts a new
		// decoding loop; the generation bump in decoding makes any earlier loop exit.
		super.onResume();
		curr_activity_is_exist = true;
		getData();
		initDecoding();
		decoding();
	}
	/**
	 * 初始化摄像头
	 */
	public void initCam() {
		// Returns at once while the IOTC link is marked up. Otherwise it makes sure the shared
		// frame queue exists, then a new thread counts the attempt, calls AVAPIsClient.start with
		// user, the queue and camHandler, sleeps 5 s and posts 4 so camHandler decides whether to
		// retry.
		if (VideoUtil.iotc_conn_is_success) {
			System.out.println(VideoUtil.getFind_flag("IOTC连接还存在"));
			return;
		}
		// The queue is static in VideoUtil and shared with the decoding loop, which waits while it
		// is null.
		if (VideoUtil.blockingDeque == null) {
			VideoUtil.blockingDeque = new LinkedBlockingDeque<>();
		}
		new Thread() {
			public void run() {
				VideoUtil.video_is_need_stop = true;
				try {
					reconnectionCount++;
					AVAPIsClient.start(user, VideoUtil.blockingDeque, camHandler);
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 4;
				camHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 解码初始化
	 */
	public void initDecoding() {
		// Only when no decoder exists; an init failure is printed and the surface callback is
		// still added.
		if (mediaCodecDecoder == null) {
			mediaCodecDecoder = new MediaCodecDecoder();
			try {
				mediaCodecDecoder.init();
			} catch (Exception e) {
				e.printStackTrace();
			}
			surfaceViewDecode.getHolder().addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					// The decoder is configured on the surface and started only once the surface
					// exists.
					mediaCodecDecoder.configure(surfaceViewDecode.getHolder().getSurface());
					mediaCodecDecoder.start();
				}
				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				}
				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					// Releasing here and nulling the field lets the next initDecoding build a new
					// decoder; a decoding loop that touches the null field gets an exception,
					// which its catch prints before it loops again.
					holder.removeCallback(this);
					mediaCodecDecoder.release();
					mediaCodecDecoder = null;
				}
			});
		}
	}
	void decoding() {
		// Clears the stop flag and takes a new generation number, then starts a loop that takes
		// frames from the shared queue and feeds them to the decoder.
		decoding_is_need_stop = false;
		final int generation = ++decodingGeneration;
		System.out.println(VideoUtil.getFind_flag("详情页-创建解码线程"));
		new Thread() {
			BufferInfo temp;
			int framNum = 0;//接收到的帧数
			boolean flag = true;
			public void run() {
				long emptyCount = 0;
				while (true) {
					try {
						// No queue yet: recheck every 3 s until stopped or superseded.
						if (VideoUtil.blockingDeque == null) {
							if (decoding_is_need_stop || generation != decodingGeneration) {
								break;
							}
							Thread.sleep(3000);
							continue;
						}
						// Waits up to 3 s for a frame; the stop check right after the wait means a
						// stop takes effect within about 3 s.
						temp = VideoUtil.blockingDeque.poll(3000, TimeUnit.MILLISECONDS);
						if (decoding_is_need_stop || generation != decodingGeneration) {
							System.out.println(VideoUtil.getFind_flag("控制页-解码线程关闭"));
							break;
						}
						if (temp != null) {
							if (flag) {
								System.out.println(VideoUtil.getFind_flag("详情页-正式开始解码"));
								flag = false;
							}
							emptyCount = 0;
							mediaCodecDecoder.input(temp.buffer, temp.len, System.nanoTime() / 1000);
							mediaCodecDecoder.output();
						} else {
							//超过9s未取到数据
							emptyCount++;
							// Three empty waits in a row, about 9 s, post 4 once; the counter
							// keeps rising after that, so no further 4 is sent until a frame
							// resets it.
							if (emptyCount == 3) {
								Message msg = new Message();
								msg.what = 4;
								camHandler.sendMessage(msg);
								framNum = 0;
							}
							continue;
						}
						framNum++;
						// The sixteenth frame posts 2 to show the control button; framNum is reset
						// only when a 4 is sent, so after a reconnect another 16 frames post 2
						// again.
						if (framNum == 16) {
							Message msg = new Message();
							msg.what = 2;
							camHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						// Any exception is printed and the loop continues, so only the stop flag
						// or a newer generation ends it.
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	/**
	 * Press sends a one-byte code for the arrow and shows its pressed image; release restores the
	 * image and sends the zero byte. Presses within contr_rate of the last accepted press are
	 * refused; other actions, such as moves, return false.
	 */
	private View.OnTouchListener imageViewListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			byte[] data = new byte[1];
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					long l = System.currentTimeMillis();
					if (l - dir_contr_last_time >= contr_rate) {//大于1秒可以控制
						dir_contr_last_time = l;
					} else {
						return false;
					}
					switch (v.getId()) {
						case R.id.up0:
							data[0] = 1;
							up.setImageResource(R.mipmap.fangxiang_up_2);
							break;
						case R.id.left0:
							data[0] = 3;
							left.setImageResource(R.mipmap.fangxiang_left_2);
							break;
						case R.id.down0:
							data[0] = 2;
							down.setImageResource(R.mipmap.fangxiang_down_2);
							break;
						case R.id.right0:
							data[0] = 6;
							right.setImageResource(R.mipmap.fangxiang_right_2);
							break;
						default:
							return false;
					}
					break;
				case MotionEvent.ACTION_UP:
					// 抬起时发送值为0的指令
					switch (v.getId()) {
						case R.id.up0:
							up.setImageResource(R.mipmap.fangxiang_up_1);
							break;
						case R.id.left0:
							left.setImageResource(R.mipmap.fangxiang_left_1);
							break;
						case R.id.down0:
							down.setImageResource(R.mipmap.fangxiang_down_1);
							break;
						case R.id.right0:
							right.setImageResource(R.mipmap.fangxiang_right_1);
							break;
						default:
							return false;
					}
					break;
				default:
					return false;
			}
			// Commands go out only while VideoThread.av is set, through AVAPIs.avSendIOCtrl on
			// AVAPIsClient.avIndex with type 4097.
			if (VideoThread.av != null) {
				AVAPIs.avSendIOCtrl(AVAPIsClient.avIndex, 4097, data, data.length);
			}
			return true;
		}
	};
	/**
	 * Same throttle with its own field; press sends the add or sub code, and release sends the
	 * zero byte with no image change.
	 */
	private View.OnTouchListener jujiaoListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			byte[] data = new byte[1];
			switch (action){
				case MotionEvent.ACTION_DOWN:
					long l = System.currentTimeMillis();
					if (l - jj_contr_last_time >= contr_rate) {
						jj_contr_last_time = l;
					}else{
						return false;
					}
					switch (v.getId()) {
						case R.id.jujiao_add:
							data[0] = 25;
							break;
						case R.id.jujiao_sub:
							data[0] = 26;
							break;
						default:
							return false;
					}
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					return false;
			}
			if (VideoThread.av != null) {
				AVAPIs.avSendIOCtrl(AVAPIsClient.avIndex, 4097, data, data.length);
			}
			return true;
		}
	};
	/**
	 * Same pattern as the focus buttons with its own last-time field.
	 */
	private View.OnTouchListener bianbeiListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			byte[] data = new byte[1];
			switch (action){
				case MotionEvent.ACTION_DOWN:
					long l = System.currentTimeMillis();
					if (l - bb_contr_last_time >= contr_rate) {
						bb_contr_last_time = l;
					}else{
						return false;
					}
					switch (v.getId()) {
						case R.id.bianbei_add:
							data[0] = 23;
							break;
						case R.id.bianbei_sub:
							data[0] = 24;
							break;
						default:
							return false;
					}
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					return false;
			}
			if (VideoThread.av != null) {
				AVAPIs.avSendIOCtrl(AVAPIsClient.avIndex, 4097, data, data.length);
			}
			return true;
		}
	};
	@Override
	protected void onPause() {
		// Marks the activity as away so camHandler case 4 no longer reconnects, then stops
		// decoding, closes the camera client and ends polling.
		curr_activity_is_exist = false;
		decoding_is_need_stop = true;
		AVAPIsClient.close();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Repeats the onPause shutdown steps before the activity is destroyed.
		curr_activity_is_exist = false;
		decoding_is_need_stop = true;
		AVAPIsClient.close();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
