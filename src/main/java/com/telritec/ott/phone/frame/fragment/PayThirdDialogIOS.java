/*
 * Dialog that downloads a code image from a URL on a background AsyncTask and shows it. Once the
 * image has loaded, a long press decodes it with ZXing and opens the decoded text in
 * PayWebViewActivity. The loaded bitmap is kept in qrBitmap, which is set in onPostExecute and
 * read by the long-click decode. The cancel button notifies the listener given to the constructor
 * and then cancels the dialog.
 */
package com.telritec.ott.phone.frame.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.ui.AvitIOSInfoDialog;
import com.telritec.ott.phone.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

public class PayThirdDialogIOS extends AvitIOSInfoDialog {
	// 扫描二维码
	private ImageView qrcodeImageView;
	private String url;
	private Context context;
	private DialogInterface.OnCancelListener listener;
	private Bitmap qrBitmap;
    private Timer  timer; 
    private volatile boolean isStop = false;

	/**
	 * This listener is attached only after a bitmap has loaded. It returns false, so the long
	 * press is not consumed.
	 */
	private View.OnLongClickListener longClickable = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if (qrBitmap != null)
				analyseQRcode();
			return false;
		}

	};



	public PayThirdDialogIOS(Context context, final boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, String urlString, String businessSn) {
        super(context, cancelable, cancelListener);
		this.context = context;
		listener = cancelListener;
		this.url = urlString;
		
		setContentView(R.layout.dialog_user_pay_third_ios);
		setTitle(AvitApplication.getAppInstance().getResources().getString(R.string.scan_qr_code_title_text));

		// 二维码扫描获取图片
		qrcodeImageView = (ImageView) findViewById(R.id.img_qr_code);
		
		// The download starts before initWidget. If it fails, the image stays empty and long press
		// does nothing.
		new LoadQrCodeTask().execute(urlString);

		initWidget();

	}

	private void analyseQRcode() {
		MultiFormatReader multiFormatReader = new MultiFormatReader();
		// 编码类型
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(
				2);
		// 格式化类型
		Vector<BarcodeFormat> decodeFormats = null;
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			// Adds the 1D, QR code and Data Matrix sets from DecodeFormatManager, so the reader
			// tries all three kinds of barcode.
			decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

		multiFormatReader.setHints(hints);

		com.google.zxing.Result rawResult = null;

		try {
			// BitmapLuminanceSource turns the bitmap into luminance values, and HybridBinarizer
			// reduces them to black and white before decoding with the hints set above.
			rawResult = multiFormatReader
					.decodeWithState(new BinaryBitmap(new HybridBinarizer(
							new BitmapLuminanceSource(qrBitmap))));
		} catch (NotFoundException e) {
			e.printStackTrace();
		}
		// 未识别出二维码时不跳转
		if (rawResult == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, PayWebViewActivity.class);
		// The decoded text, parsed as a URI, becomes the intent data that the web activity
		// receives.
		intent.setData(Uri.parse(rawResult.getText()));
		context.startActivity(intent);

		cancel();
	}

	private void initWidget() {
		// 取消
		Button btn_cannel = (Button) findViewById(R.id.btn_dialog_cancel);
		btn_cannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener must be non-null, and it gets null instead of the dialog.
				listener.onCancel(null);
				cancel();
			}
		});

	}

	/**
	 * 加载二维码显示
	 *
	 */
	private class LoadQrCodeTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap;
			try {
				// Any Exception becomes a null bitmap. OutOfMemoryError is an Error, not an
				// Exception, so it is not caught here.
				bitmap = loadImageFromUrl(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
			return bitmap;
		}

		public Bitmap loadImageFromUrl(String url) throws OutOfMemoryError {
			URL m;
			InputStream i = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bitmap = null;
			// A sample size of 1 decodes the image at full resolution.
			options.inSampleSize = 1;
			try {
				m = new URL(url);
				i = (InputStream) m.getContent();
				// decodeStream returns null if the downloaded data is not an image it can decode.
				bitmap = BitmapFactory.decodeStream(i, null, options);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed on every path, including after decode errors.
				if (i != null) {
					try {
						i.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// onPostExecute runs on the main thread, so it can update the ImageView. A null result
			// leaves the view unchanged.
			if (result != null) {
				qrBitmap = result;
				qrcodeImageView.setImageBitmap(result);
				qrcodeImageView.setOnLongClickListener(longClickable);
			}
		}
	}

}
