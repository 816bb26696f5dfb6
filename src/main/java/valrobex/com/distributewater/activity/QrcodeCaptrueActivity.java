/*
 * Scanner screen used as the capture activity: it swaps in a layout with the app title bar and
 * returns that layout's barcode view, so scanning and result delivery still run through the
 * library's CaptureActivity.
 */
package valrobex.com.distributewater.activity;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.TitleActivity;

/**
 * 扫描二维码（IntentIntegrator.setCaptureActivity 指定的扫码界面）
 * 扫码结果由 CaptureManager 按 IntentIntegrator 的约定返回，调用方用 parseActivityResult 读取。
 */
public class QrcodeCaptrueActivity extends CaptureActivity {

    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.activity_qrcode_captrue);
        TitleActivity title_qrcode_captrue = (TitleActivity) findViewById(R.id.title_qrcode_captrue);
        title_qrcode_captrue.setTitle("扫一扫");
        title_qrcode_captrue.setRightIsGone();
        return (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
    }
}
