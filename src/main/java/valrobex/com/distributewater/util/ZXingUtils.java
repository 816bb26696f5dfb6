/*
 * Turns a text string into a square black-and-white QR code bitmap sized from the screen width,
 * and can place a logo in its centre. createQRImage encodes the text and fills the pixels, then
 * passes the result to addLogo only when a logo is given. Exceptions are caught and turned into a
 * null result instead of being thrown to the caller.
 */
package valrobex.com.distributewater.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class ZXingUtils {


	/**
	 * @param context Activity对象
	 * @param content 二维码中的内容
	 * @param bitmap  二维码中间logo
     * @return Bitmap
     */
	public static Bitmap createQRImage(Context context, String content,Bitmap bitmap) {
		// The cast below needs context to be an Activity; any other Context throws
		// ClassCastException, which the catch turns into null. The integer division happens first,
		// so a 1080-pixel width gives 1080/5 = 216, times 3 = 648.
		try {
			if (content == null || "".equals(content)) {
				return null;
			}
			// 二维码宽高取屏幕宽度的3/5
			int widthAndHeight=((Activity) context).getWindowManager().getDefaultDisplay().getWidth()/5*3;

			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// 控制字符编码格式
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 控制二维码纠错等级
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// 控制二维码边框宽度
			hints.put(EncodeHintType.MARGIN, 1);
			// 生成二维码
			QRCodeWriter writer = new QRCodeWriter();
			// Error-correction level H lets the code still scan when the centre logo covers part
			// of it.
			BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE,
					widthAndHeight, widthAndHeight, hints);
			// 遍历每一个点，为true时，该点作为二维码的黑点填充，反之作为白点填充
			int[] pixels = new int[widthAndHeight * widthAndHeight];
			// Pixels are stored row by row at y*width + x, which matches the stride passed to
			// setPixels.
			for (int y = 0; y < widthAndHeight; y++) {
				for (int x = 0; x < widthAndHeight; x++) {
					if (matrix.get(x, y)) {
						pixels[y * widthAndHeight + x] = 0xff000000;
					} else {
						pixels[y * widthAndHeight + x] = 0xffffffff;
					}
				}
			}

			Bitmap qrCodeBitmap=Bitmap.createBitmap(widthAndHeight, widthAndHeight,
					Bitmap.Config.ARGB_8888);
			qrCodeBitmap.setPixels(pixels, 0, widthAndHeight, 0, 0, widthAndHeight,
					widthAndHeight);

			if (bitmap != null) {
				qrCodeBitmap = addLogo(qrCodeBitmap,bitmap);
			}

			return qrCodeBitmap;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * @param qrBitmap 原始Bitmap，这里是二维码bitmap
	 * @param logoBitmap logoBitmap 希望显示的Bitmap，这里是logo
     * @return Bitmap
     */
	private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
		if (qrBitmap == null) {
			return null;
		}
		if (logoBitmap == null) {
			return qrBitmap;
		}
		int qrBitmapWidth = qrBitmap.getWidth();
		int qrBitmapHeight = qrBitmap.getHeight();

		int logoBitmapWidth = logoBitmap.getWidth();
		int logoBitmapHeight = logoBitmap.getHeight();

		if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
			return null;
		}
		if (logoBitmapWidth == 0 || logoBitmapHeight == 0) {
			return qrBitmap;
		}

		// logo缩放到二维码宽度的1/5
		float scaleSize = ((qrBitmapWidth*1.0f)/5.0f) / logoBitmapWidth;
		Bitmap bitmap = Bitmap
				.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(qrBitmap, 0, 0, null);
			// The canvas is scaled around the centre, and the logo is then drawn at its unscaled
			// centred position, so it lands centred at one fifth of the QR width. For a 648-pixel
			// QR and a 200-pixel logo, the scale is 129.6/200 = 0.648, and x from 224 to 424 maps
			// to 259.2 to 388.8.
			canvas.scale(scaleSize, scaleSize, qrBitmapWidth / 2,
					qrBitmapHeight / 2);
			canvas.drawBitmap(
					logoBitmap,
					(qrBitmapWidth - logoBitmapWidth) / 2,
					(qrBitmapHeight - logoBitmapHeight) / 2,
					null);

			canvas.save();
			canvas.restore();
		} catch (Exception e) {
			bitmap = null;
			e.getStackTrace();
		}

		return bitmap;
	}

}
