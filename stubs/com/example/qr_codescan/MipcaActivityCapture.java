/*
 * Stand-in for MipcaActivityCapture of the QR scanning module (com.example.qr_codescan), which no
 * registry serves. The camera is the device's: here the picture to scan comes as the intent's data
 * (a content, file or resource URI). It shows the picture, reads the QR code in it with zxing core
 * and returns its text as the extra "result" ("" when the picture holds no code). Without a
 * readable picture it returns RESULT_CANCELED.
 */
package com.example.qr_codescan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telritec.ott.qrcode.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class MipcaActivityCapture extends Activity {
	private static final String LOG_TAG = "MipcaActivityCapture";
	/** Larger pictures are read at a reduction, which a QR code survives. */
	private static final int MAX_SIDE = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		Uri picture = getIntent().getData();
		Bitmap bitmap = picture != null ? readPicture(picture) : null;
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.preview_view)).setImageBitmap(bitmap);
		Intent data = new Intent();
		data.putExtra("result", decode(bitmap));
		setResult(RESULT_OK, data);
		finish();
	}

	private Bitmap readPicture(Uri picture) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decodeStream(picture, options);
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return decodeStream(picture, options);
		} catch (IOException | RuntimeException e) {
			Log.w(LOG_TAG, "cannot read " + picture + ": " + e);
			return null;
		}
	}

	private Bitmap decodeStream(Uri picture, BitmapFactory.Options options) throws IOException {
		InputStream in = getContentResolver().openInputStream(picture);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/** The text of the QR code in bitmap, or "" when there is none. */
	private static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new QRCodeReader().decode(image, hints).getText();
		} catch (ReaderException e) {
			Log.i(LOG_TAG, "no QR code in the picture: " + e);
			return "";
		}
	}
}
