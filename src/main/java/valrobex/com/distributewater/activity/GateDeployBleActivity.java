/*
 * An Android screen that reads a controller's identity over Bluetooth LE and writes a gate
 * configuration back to it. Each onResume reloads the stored service and characteristic UUIDs and
 * calls getGateUID, which sends a query frame and starts a 5-second timeout. The reply arrives as
 * messages on handlerUID, which joins them in sb, checks the CRC and shows the device type and ID,
 * retrying on failure. The save button calls setGateDeploy, whose reply goes through handlerDeploy
 * and closes the screen on success. Both exchanges share sb, timerOut and the communication flag,
 * so only one request should be in flight at a time.
 */
package valrobex.com.distributewater.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.ble.BluetoothUtils;
import valrobex.com.distributewater.util.CRC16;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.DataUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.SharedPreferencesUtil;
import valrobex.com.distributewater.util.Utils;
import valrobex.com.distributewater.view.MainListDialog;

public class GateDeployBleActivity extends BaseActivity implements View.OnClickListener {
	
	private TitleActivity title_gate_deploy_ble;
	private TextView tv_gate_deploy_ble_id,tv_gate_deploy_ble_type;
	private EditText ed_gate_deploy_ble_gate,ed_gate_deploy_ble_gate_hole;
	private Button btn_gate_deploy_ble_save;
	/**
	 * Hex text of the reply being assembled; getGateUID and setGateDeploy replace it before each
	 * send, and both reply handlers append to it.
	 */
	StringBuilder sb = new StringBuilder();
	private ProgressDialog mpDialog;
	/**
	 * Retry count for the UID query, shared by all three failure branches; it is reset to 0 on
	 * success and after the final failure.
	 */
	private int connectNum;
	/**
	 * Character offsets into the hex string in sb, so each byte takes two characters (offset 18 is
	 * byte 9).
	 */
	private int start, end;
	private int isSuccess;
	private int type;
	private int model;
	private String UID;
    /**
     * The one pending timeout; every path that starts, answers or ends a request cancels it and
     * sets it to null.
     */
    private Timer timerOut;
    private String serviceUUID;
    private String characterUUID;
    private int isSuccessDeploy;
	/**
	 * Public static, so any class can post reply data to this handler while this screen is alive.
	 */
	public static Handler handlerDeploy;
	private int roundDeploy,roundDeploys;
	/**
	 * Set to 1 by the timeout, which makes both reply handlers ignore late packets until the next
	 * request resets it to 0.
	 */
	private int communication;
	public static Handler handlerUID;
	public static Handler myHandlers;
	/**
	 * round is the number of reply messages the UID query needs, and rounds counts how many have
	 * arrived since the last send.
	 */
	private int round, rounds;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Only receives what=1 from the timeout TimerTask, which runs on the Timer thread and so
		// must go through this handler to touch the dialog.
		public void handleMessage(android.os.Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1:
				GateDeployBleActivity.this.mpDialog.dismiss();
				communication = 1;
				MToastUtils.showToast(GateDeployBleActivity.this, "通讯超时,请刷新重试!");
				break;
			}
		};
	};
	
	@Override
	public int bindLayout() {
		return R.layout.activity_gate_deploy_ble;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void doBusiness(Context mContext) {
		title_gate_deploy_ble.setTitle("闸门配置");
	}

	@Override
	public void initParms(Bundle parms) {
		
	}

	@Override
	public void initView(View view) {
		Application.getInstance().addActivity(this);
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("提示");
		mpDialog.setMessage("正在连接");
		mpDialog.setCancelable(false);
		mpDialog.setIndeterminate(false);
		mpDialog.setCanceledOnTouchOutside(false);
		title_gate_deploy_ble = (TitleActivity) $(R.id.title_gate_deploy_ble);
		tv_gate_deploy_ble_id = (TextView) $(R.id.tv_gate_deploy_ble_id);
		tv_gate_deploy_ble_type = (TextView) $(R.id.tv_gate_deploy_ble_type);
		ed_gate_deploy_ble_gate = (EditText) $(R.id.ed_gate_deploy_ble_gate);
		ed_gate_deploy_ble_gate_hole = (EditText) $(R.id.ed_gate_deploy_ble_gate_hole);
		ed_gate_deploy_ble_gate_hole.addTextChangedListener(textWatcher_extent);
		btn_gate_deploy_ble_save = (Button) $(R.id.btn_gate_deploy_ble_save);
		btn_gate_deploy_ble_save.setOnClickListener(this);
		serviceUUID = (String) SharedPreferencesUtil.getData(this, "serviceUUID", "");
		// An empty string here means no connected service, and sending is refused until a later
		// onResume reloads non-empty values.
		characterUUID = (String) SharedPreferencesUtil.getData(this, "characterUUID", "");
		
		/*接收意外断开广播*/
		myHandlers = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Messages that reach a finishing activity are dropped.
				if (isFinishing()) {
					return;
				}
				switch (msg.what) {
					case 0:
						// A disconnect clears the dialog, the timeout and the saved UUIDs, then
						// asks MainListDialog.bluetoothUtils to reconnect to the same device.
						Log.i("ContentValues", "设备已断开连接");
						// The toast only appears when Utils.Frontdesk returns false.
						if (!Utils.Frontdesk(GateDeployBleActivity.this)) {
							MToastUtils.showToast(GateDeployBleActivity.this, "设备已断开连接,尝试重新连接！"); 
						}
						if (!CheckUtil.IsEmpty(mpDialog)) {
							GateDeployBleActivity.this.mpDialog.dismiss();
						}
						if (!CheckUtil.IsEmpty(timerOut)) {
							timerOut.cancel();
							timerOut = null;
						}
						// The stored UUIDs are blanked as well as the fields, so onClick and
						// getGateUID refuse to write until a reconnection stores new values.
						SharedPreferencesUtil.saveData(GateDeployBleActivity.this, "serviceUUID", "");
						SharedPreferencesUtil.saveData(GateDeployBleActivity.this, "characterUUID", "");
						serviceUUID = "";
						characterUUID = "";
						MainListDialog.bluetoothUtils.connect(MainListDialog.device);
						break;
		            case 2:
						if (!Utils.Frontdesk(GateDeployBleActivity.this)) {
							MToastUtils.showToast(GateDeployBleActivity.this, "设备连接成功");
						}
						break;
		        }
				super.handleMessage(msg);
			}
		};
		
		/*获取闸门UID*/
		round = 1;
		// round ends at 2, so the UID reply must span two messages: the first is only appended,
		// and the second triggers parsing.
		round++;
		handlerUID = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 102011:
					if (communication != 1) {
						rounds++;
						byte[] bytes = (byte[]) msg.getData().get("value");
						if (rounds == round) {
							if (!CheckUtil.IsEmpty(timerOut)) {
		        				timerOut.cancel();
		        				timerOut = null;
		        			}
							sb.append(DataUtil.bytesToHexString(bytes));
							// The last 4 hex characters are the received CRC, so the CRC is
							// computed over everything before them.
							String crc = CRC16.getCRC(DataUtil.HexString2Bytes(sb.substring(0, sb.length()-4)));// CRC计算后的值
							// 校验
							if (!CheckUtil.IsEmpty(crc) && (crc.substring(2, 4) + crc.substring(0, 2)).equalsIgnoreCase(sb.substring(sb.length()-4))) {
								start = 18;
								end = start + 2;
								// Byte 9 is the status; 1 or 2 counts as failure and re-sends the
								// query.
								isSuccess = Integer.parseInt(sb.substring(start, end), 16);
								// 判断是否查询成功
		        				if (1 == isSuccess || 2 == isSuccess) {
		        					// 重新查询
		        					if (connectNum < 3) {
		        						connectNum++;
		        						getGateUID();
									} else {
										connectNum = 0;
										GateDeployBleActivity.this.mpDialog.dismiss();
										MToastUtils.showToast(GateDeployBleActivity.this, "查询失败,如多次查询失败请及时检查设备状态！");
									}
		        				} else {
									try {
										start = 28;
										end = start + 2;
										// Byte 14 selects the controller type label; any other
										// value leaves the label as it was.
										type = Integer.parseInt(sb.substring(start, end), 16);
										if (1 == type) {
											tv_gate_deploy_ble_type.setText("首部控制器");
										} else if (2 == type) {
											tv_gate_deploy_ble_type.setText("施肥控制器");
										} else if (3 == type) {
											tv_gate_deploy_ble_type.setText("过滤控制器");
										} else if (4 == type) {
											tv_gate_deploy_ble_type.setText("水泵控制器");
										} else if (5 == type) {
											tv_gate_deploy_ble_type.setText("闸门控制器");
										} else if (6 == type) {
											tv_gate_deploy_ble_type.setText("阀门控制器");
										} else if (7 == type) {
											tv_gate_deploy_ble_type.setText("数据传感器");
										} else if (8 == type) {
											tv_gate_deploy_ble_type.setText("车载监视器");
										}
										start = end;
										end = start + 2;
										// model is the byte after the type, read here but not
										// shown on screen.
										model = Integer.parseInt(sb.substring(start, end), 16);
										start = 28;
										end = start + 28;
										// The ID is 28 hex characters (14 bytes) starting at
										// offset 28, so it includes the type and model bytes.
										UID = sb.substring(start, end);
										tv_gate_deploy_ble_id.setText(UID);
										connectNum = 0;
										GateDeployBleActivity.this.mpDialog.dismiss();
									} catch (Exception e) {
										if (connectNum < 3) {
											connectNum++;
											getGateUID();
										} else {
											connectNum = 0;
											GateDeployBleActivity.this.mpDialog.dismiss();
											MToastUtils.showToast(GateDeployBleActivity.this, "异常错误,请刷新重试!");
										}
									}
		        				}
		        			} else {
		        				if (connectNum < 3) {
		        					connectNum++;
		        					getGateUID();
	    						} else {
	    							connectNum = 0;
	    							GateDeployBleActivity.this.mpDialog.dismiss();
	    							MToastUtils.showToast(GateDeployBleActivity.this, "校验失败,请刷新重试!");
	    						}
		        			}
						} else {
							sb.append(DataUtil.bytesToHexString(bytes));
						}
					}
					break;
				}
				super.handleMessage(msg);
			};
		};
		
		/*设置配置表*/
		roundDeploy = 0;
		// roundDeploy ends at 1, so the configuration reply is parsed from its first message with
		// no buffering.
		roundDeploy++;
		handlerDeploy = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 102011:
					if (communication != 1) {
						roundDeploys++;
						byte[] bytes = (byte[]) msg.getData().get("value");
						// Any later message raises roundDeploys past roundDeploy, so it is only
						// appended to sb and never parsed.
						if (roundDeploys == roundDeploy) {
							if (!CheckUtil.IsEmpty(timerOut)) {
		        				timerOut.cancel();
		        				timerOut = null;
		        			}
							sb.append(DataUtil.bytesToHexString(bytes));
							String crc = CRC16.getCRC(DataUtil.HexString2Bytes(sb.substring(0, sb.length()-4)));// CRC计算后的值
							// 校验
							if (!CheckUtil.IsEmpty(crc) && (crc.substring(2, 4) + crc.substring(0, 2)).equalsIgnoreCase(sb.substring(sb.length()-4))) {
								start = 18;
								end = start + 2;
								isSuccessDeploy = Integer.parseInt(sb.substring(start, end), 16);
								// 判断是否保存成功
		        				if (1 == isSuccessDeploy || 2 == isSuccessDeploy) {
									GateDeployBleActivity.this.mpDialog.dismiss();
									MToastUtils.showToast(GateDeployBleActivity.this, "保存失败,如多次保存失败请及时检查设备状态！");
		        				} else {
									GateDeployBleActivity.this.mpDialog.dismiss();
									MToastUtils.showToast(GateDeployBleActivity.this, "保存成功！");
									// On success the screen closes at once.
									finish();
		        				}
		        			} else {
								GateDeployBleActivity.this.mpDialog.dismiss();
								MToastUtils.showToast(GateDeployBleActivity.this, "校验失败,请重试!");
		        			}
						} else {
							sb.append(DataUtil.bytesToHexString(bytes));
						}
					}
					break;
				}
				super.handleMessage(msg);
			};
		};
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void widgetClick(View v) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_gate_deploy_ble_save:
				if (!CheckUtil.IsEmpty(serviceUUID) && !CheckUtil.IsEmpty(characterUUID)) {
					setGateDeploy();
				} else{
					MToastUtils.showToast(this, "当前设备已断开连接！请检查设备状态！"); 
				}
				break;
		}
	}
	
	/*获取闸门UID*/
	public void getGateUID(){
		// UUID.fromString below needs non-empty UUID text, so the stored values are checked first.
		if (!CheckUtil.IsEmpty(serviceUUID) && !CheckUtil.IsEmpty(characterUUID)) {
			// Resetting rounds, communication and sb before writing makes replies to an earlier
			// request that arrive late count toward this one.
			rounds = 0;
			communication = 0;
			isSuccess = 1;
			sb = new StringBuilder();
			StringBuilder send = new StringBuilder();
			send.append("FFFF");// 设备识别码
			// The fields before the CRC are 28 hex characters, which is 14 bytes, matching the
			// length value 0x000E.
			send.append("000E");// 数据长度
			send.append("0000");// 服务器或管理平台的识别码当前设备发给服务器或管理平台时固定为00 00；服务器或管理平台发给当前设备时发送00 00或当前设备的原ID码。
			send.append("0000");// 接收者(控制器)的设备识别码
			send.append("06");// 当前设备类型
			send.append("00");// 数据帧类型
			send.append("0000");// 数据传输方式
			send.append("0001");// 数据命令编码
			String crc = CRC16.getCRC(DataUtil.HexString2Bytes(send.toString()));// CRC计算后的值
			// The CRC is appended low byte first, the same swapped order the reply check expects.
			String crcLayout = crc.substring(2, 4) + crc.substring(0, 2);
			send.append(crcLayout);
			send.append("0000");
			
			// The frame is split by DataUtil.splitPacketFor20Byte and each piece is written in
			// order, with a 50 ms pause between writes on the calling thread.
			List<byte[]> splitPacketFor20Bytes = DataUtil.splitPacketFor20Byte(DataUtil.hexStringToBytes(send.toString()));
			for (byte[] cmd : splitPacketFor20Bytes) {
				MainListDialog.bluetoothUtils.writeCharacteristic(UUID.fromString(serviceUUID), UUID.fromString(characterUUID),cmd,4);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// The dialog is only shown if it is not already up, because retries call this method
			// while it is still showing.
			if (!isFinishing() && !mpDialog.isShowing()) {
				mpDialog.show();
			}
			
			// Any earlier timer is cancelled first, so a retry restarts the full 5 seconds and
			// never leaves two timers running.
			if (!CheckUtil.IsEmpty(timerOut)) {
				timerOut.cancel();
				timerOut = null;
			}
			
			timerOut = new Timer();
			timerOut.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			}, 5 * 1000);
		} else{
			MToastUtils.showToast(this, "当前设备已断开连接！请检查设备状态！"); 
		}
	}
	
	/*设置配置表*/
	public void setGateDeploy(){
		// The UUID check, counter reset and frame header follow getGateUID; the differences are
		// the field values and the two appended numbers.
		if (!CheckUtil.IsEmpty(serviceUUID) && !CheckUtil.IsEmpty(characterUUID)) {
			roundDeploys = 0;
			communication = 0;
			isSuccessDeploy = 1;
			sb = new StringBuilder();
			StringBuilder send = new StringBuilder();
			send.append("FFFF");// 设备识别码
			send.append("000F");// 数据长度
			send.append("0000");// 服务器或管理平台的识别码当前设备发给服务器或管理平台时固定为00 00；服务器或管理平台发给当前设备时发送00 00或当前设备的原ID码。
			send.append("0000");// 接收者(控制器)的设备识别码
			send.append("07");// 当前设备类型
			send.append("00");// 数据帧类型
			send.append("0308");// 数据传输方式
			send.append("0002");// 数据命令编码
			
			int t1;
			try {
				// An empty or non-numeric gate hole number stops the save with a toast, before
				// anything is sent or the timer starts.
				t1 = Integer.valueOf(ed_gate_deploy_ble_gate_hole.getText().toString().trim());
			} catch (NumberFormatException e) {
				MToastUtils.showToast(this, "请输入正确的闸孔序号！");
				return;
			}
			String hex1 = Integer.toHexString(t1);
			// Values below 16 give one hex digit and get one leading '0', so 5 is sent as "05" and
			// 10 as "0a".
			if (hex1.length() < 2) {// 字符串长度不足，
				for (int i = 0; i < 2 - hex1.length(); i++) {
					send.append(0);
				}
			}
			// The text is parsed a second time here; it matches t1 because nothing changes between
			// the two reads.
			send.append(Integer.toHexString(Integer.valueOf(ed_gate_deploy_ble_gate_hole.getText().toString().trim())));
			
			int t2;
			try {
				t2 = Integer.valueOf(ed_gate_deploy_ble_gate.getText().toString().trim());
			} catch (NumberFormatException e) {
				MToastUtils.showToast(this, "请输入正确的闸门序号！");
				return;
			}
			String hex2 = Integer.toHexString(t2);
			if (hex2.length() < 2) {// 字符串长度不足，
				for (int i = 0; i < 2 - hex2.length(); i++) {
					send.append(0);
				}
			}
			send.append(Integer.toHexString(Integer.valueOf(ed_gate_deploy_ble_gate.getText().toString().trim())));
			
			// The CRC covers both user-supplied bytes, so it must be computed after they are
			// appended.
			String crc = CRC16.getCRC(DataUtil.HexString2Bytes(send.toString()));// CRC计算后的值
			String crcLayout = crc.substring(2, 4) + crc.substring(0, 2);
			send.append(crcLayout);
			send.append("0000");
			
			List<byte[]> splitPacketFor20Bytes = DataUtil.splitPacketFor20Byte(DataUtil.hexStringToBytes(send.toString()));
			for (byte[] cmd : splitPacketFor20Bytes) {
				// As in getGateUID, the frame is written in pieces; only the final argument
				// differs, 5 here against 4 for the query.
				MainListDialog.bluetoothUtils.writeCharacteristic(UUID.fromString(serviceUUID), UUID.fromString(characterUUID),cmd,5);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (!isFinishing() && !mpDialog.isShowing()) {
				mpDialog.show();
			}
			
			if (!CheckUtil.IsEmpty(timerOut)) {
				timerOut.cancel();
				timerOut = null;
			}
			
			timerOut = new Timer();
			timerOut.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			}, 5 * 1000);
		} else{
			MToastUtils.showToast(this, "当前设备已断开连接！请检查设备状态！"); 
		}
	}
	
	/**
	 * Attached only to the gate hole field. It strips a leading zero and rejects values above 10.
	 */
	TextWatcher textWatcher_extent = new TextWatcher() {
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String edit = s.toString();
			// A leading zero is removed when more characters follow, so "05" becomes "5", while a
			// lone "0" is kept.
			if (s.toString().length() > 1 && edit.startsWith("0")) {
				s.replace(0, 1, "");
			}
			editStart = ed_gate_deploy_ble_gate_hole.getSelectionStart();
			editEnd = ed_gate_deploy_ble_gate_hole.getSelectionEnd();
			if (!CheckUtil.IsEmpty(ed_gate_deploy_ble_gate_hole.getText().toString())
					&& Double.valueOf(ed_gate_deploy_ble_gate_hole.getText()
							.toString()) > 10) {
				MToastUtils.showToast(GateDeployBleActivity.this, "闸孔序号不可大于10");
				// Deletes the character just before the cursor, so typing "11" falls back to "1"
				// with the cursor kept at its old position.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				ed_gate_deploy_ble_gate_hole.setText(s);
				ed_gate_deploy_ble_gate_hole.setSelection(tempSelection);
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		serviceUUID = (String) SharedPreferencesUtil.getData(this, "serviceUUID", "");
		characterUUID = (String) SharedPreferencesUtil.getData(this, "characterUUID", "");
		
		/*接收控制器返回数据*/
		BluetoothUtils.tags = 3;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// The device is queried again on every return to this screen, not only on first creation.
		getGateUID();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only a press starts the focus check; moves and releases pass straight through.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, event)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch is outside its window
	 * bounds; a touch inside it keeps the keyboard open.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void hideKeyboard(IBinder token) {
       if (token != null) {
           InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
           im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
           // Both cursors are hidden because either field may have had focus.
           ed_gate_deploy_ble_gate.setCursorVisible(false);
           ed_gate_deploy_ble_gate_hole.setCursorVisible(false);
       }
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling here keeps the timeout from posting to mHandler after the screen is gone.
		if (!CheckUtil.IsEmpty(timerOut)) {
			timerOut.cancel();
			timerOut = null;
		}
		super.onDestroy();
	}
	
}
