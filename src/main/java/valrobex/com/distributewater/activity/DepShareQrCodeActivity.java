/*
 * Shows a QR code built from the qr_param launch extra, with the app logo in its centre, and lets
 * the user save the framed layout as a PNG. When the extra is empty, the screen closes at once.
 * Saving first checks the storage permission. If the permission is missing, it is requested and
 * nothing is saved on that tap. Otherwise the background layout is rendered into a bitmap, written
 * to the external storage root and announced to the media scanner.
 */
package valrobex.com.distributewater.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.ZXingUtils;

public class DepShareQrCodeActivity extends BaseActivity {
	// storage permission
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Index 1 is the write permission. It is the one checked before saving and the one whose
	 * rationale is queried.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private TitleActivity title_dep_share_qr_code;
	private RelativeLayout rl_qr_code_background;
	private ImageView im_qr_code;
	private Button bt_save_qr_code;
	private String qr_param;
	private Bitmap logoBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initParms(Bundle parms) {
		// A missing key yields null, which makes initQrCode close the screen.
		qr_param = (String) parms.get("qr_param");
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_dep_share_qr_code;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initView(final View view) {
		title_dep_share_qr_code = (TitleActivity) $(R.id.title_dep_share_qr_code);
		rl_qr_code_background = (RelativeLayout) $(R.id.rl_qr_code_background);
		im_qr_code = (ImageView) $(R.id.im_qr_code);
		bt_save_qr_code = (Button) $(R.id.bt_save_qr_code);
		bt_save_qr_code.setOnClickListener(this);

		initQrCode();
	}

	void initQrCode() {
		// 检查传参
		if (CheckUtil.IsEmpty(qr_param)) {
			// Returning here stops the bitmap build after finish() has been called.
			finish();
			return;
		}

		// 转bitmap
		logoBitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.logo);
		// ZXingUtils builds the QR image from qr_param and overlays logoBitmap.
		Bitmap qr_bitmap = ZXingUtils.createQRImage(DepShareQrCodeActivity.this,
				qr_param, logoBitmap);
		im_qr_code.setImageBitmap(qr_bitmap);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void doBusiness(Context mContext) {
		// 标题控件设置值
		title_dep_share_qr_code.setTitle("机构分享");
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_save_qr_code:
				// This returns false while the permission request is pending, so the user has to
				// tap save again after granting it.
				if (verifyStoragePermissions()) {
					saveQrCodePicture(createViewBitmap(rl_qr_code_background));
				}
				break;
		}
	}

	/**
	 * Draws the view and its children at their current size. The view must already be laid out,
	 * because createBitmap rejects a width or height of 0.
	 */
	public Bitmap createViewBitmap(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}

	/**
	 * 将图片以PNG格式保存到外部存储根目录，并广播刷新相册
	 */
	void saveQrCodePicture(Bitmap bmps) {
		if (bmps == null) {
			return;
		}
		// 存放照片的文件夹
		try {
			// The name comes from the current millisecond count, so repeated saves create new
			// files instead of overwriting one.
			String fileName = System.currentTimeMillis() + ".PNG";
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File dirPath = new File(path);
			// 如果该文件夹不存在，则创建
			if (!dirPath.exists()) {
				dirPath.mkdir();
			}
			// 创建图片对象
			File file = new File(dirPath, fileName);
			// 文件输出流
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			// 图片格式压缩 ，100为图片质量
			boolean flag = bmps.compress(Bitmap.CompressFormat.PNG, 100,
					fileOutputStream);
			// 刷新图片流
			fileOutputStream.flush();
			// 关闭流
			fileOutputStream.close();
			// 获取路径
			Uri uri = Uri.fromFile(file);
			// 广播刷新相册
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			// Lets the gallery list the new file. It is sent whether or not compression succeeded.
			sendBroadcast(intent);

			// The toast reflects the return value of compress. IOExceptions go to the catch block
			// and show no toast.
			if (flag) {
				MToastUtils.showToast(DepShareQrCodeActivity.this,
						"保存成功");
			} else {
				MToastUtils.showToast(DepShareQrCodeActivity.this,
						"保存失败");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Checks if the app has permission to write to device storage
	 *
	 * If the app does not has permission then the user will be prompted to
	 * grant permissions
	 */
	public boolean verifyStoragePermissions() {
		// Check if we have write permission
		int permission = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permission = ContextCompat.checkSelfPermission(DepShareQrCodeActivity.this,
					PERMISSIONS_STORAGE[1]);
		} else {
			// Before API 23, permissions are granted at install time, so no runtime check is
			// needed.
			return true;
		}

		// Requests both permissions even though only the write permission was checked.
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_EXTERNAL_STORAGE: {
				// Checks the first entry of grantResults, which belongs to the first requested
				// permission.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// 请求被中断时结果数组为空
					if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(this, "需要存储权限", Toast.LENGTH_SHORT)
								.show();
						// Asks again only when the system says a rationale should be shown. After
						// "don't ask again", only the toast appears.
						if (shouldShowRequestPermissionRationale(PERMISSIONS_STORAGE[1])) {
							requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
						}
					}
				}
			}
		}

	}

}
