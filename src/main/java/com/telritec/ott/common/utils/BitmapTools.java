/*
 * Provides static helpers that turn Drawables, resources, streams and byte arrays into Bitmaps and
 * back. Three decoders read the bounds first, pick an inSampleSize from the requested size, then
 * decode again with RGB_565 pixels. createReflectedBitmap builds an image with a fading mirrored
 * copy below it. It guards its full-size decode with a shared lock so only one such decode runs at
 * a time.
 */
package com.telritec.ott.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapTools {
	/**
	 * Used only by createReflectedBitmap.
	 */
	private static Object waitObject = new Object();

	/**
	 * Drawable转Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) { // drawable 转换成bitmap
		Bitmap bitmap = null;
		if (drawable == null)
			return bitmap;

		// RGB_565 has no alpha channel, so any transparency in the drawable is lost.
		// Bitmap.createBitmap throws when the intrinsic width or height is not positive, as it is
		// for drawables without a fixed size.
		bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.RGB_565);// 创建一个新的和SRC长度宽度一样的位图
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);

		return bitmap;

	}

	/**
	 * res转Bitmap
	 */
	public static Bitmap resourceToBitmap(Context context, int resID) { // Resources转换成bitmap
		Bitmap bitmap = null;
		// A non-positive id is treated as no resource and yields null.
		if (context == null || resID <= 0)
			return bitmap;

		Resources res = context.getResources(); // 这行要在decodeResource之前
		bitmap = BitmapFactory.decodeResource(res, resID);

		return bitmap;
	}

	/**
	 * bitmap转byte[]
	 */
	public static byte[] Bitmap2Bytes(Bitmap bmp) {
		if (bmp == null)
			return null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value is ignored.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * byte[]转Bitmap
	 */
	public static Bitmap Bytes2Bitmap (byte[] b) {
		return ((b == null) || (b.length == 0)) ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * 加载Drawable资源
	 */
	public static Drawable getDrawableFromAssetFile(Context context, String fileName) {
		Drawable dr = null;
		if (fileName == null || fileName.length() <= 0)
			return dr;

		AssetManager am;
		InputStream is = null;
		try {
			am = context.getAssets();
			is = am.open(fileName);
			Bitmap image = BitmapFactory.decodeStream(is);
			dr = new BitmapDrawable(context.getResources(), image);
			is.close();
		} catch (Exception e) {
		}
		return dr;
	}

	public static Bitmap loadBitmapFromStream(InputStream in, int reqWidth, int reqHeight) {
		BitmapFactory.Options opt = new BitmapFactory.Options();

		// show image size
		opt.inJustDecodeBounds = true;
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels. The stream is
		// read into memory first so that the second pass can start again from the beginning.
		ByteArrayInputStream buffered = new ByteArrayInputStream(readStreamBytes(in));
		BitmapFactory.decodeStream(buffered, null, opt);

		opt.inSampleSize = 1;
		// Scaling is skipped when either requested size is -1. The ratio is taken on the shorter
		// side: a 1920x1080 image asked for 960x540 gives round(1080/540) = 2. Values below 1 are
		// treated as 1 by BitmapFactory.
		if (reqWidth != -1 && reqHeight != -1 && ((opt.outHeight > reqHeight) || (opt.outWidth > reqWidth))) {
			if (opt.outWidth > opt.outHeight) {
				opt.inSampleSize = Math.round((float) opt.outHeight / reqHeight);
			} else {
				opt.inSampleSize = Math.round((float) opt.outWidth / reqWidth);
			}
		}

		// show image
		opt.inJustDecodeBounds = false;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// Rewinds the in-memory copy to its start for the full decode.
		buffered.reset();
		return BitmapFactory.decodeStream(buffered, null, opt);
	}

	/**
	 * A null stream, or a read error, yields the bytes read so far, possibly none, and the decode
	 * then returns null. The stream is not closed here.
	 */
	private static byte[] readStreamBytes(InputStream in) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (in == null)
			return baos.toByteArray();
		byte[] buf = new byte[8192];
		try {
			int n;
			while ((n = in.read(buf)) != -1)
				baos.write(buf, 0, n);
		} catch (IOException e) {
		}
		return baos.toByteArray();
	}

	public static Bitmap loadBitmapFromDrawable(Drawable drawable, int reqWidth, int reqHeight) {
		// getCurrent() picks the frame shown for the current state. The bitmap is round-tripped
		// through PNG bytes so it can be decoded again with sampling.
		Bitmap bitmap = drawableToBitmap(drawable.getCurrent());
		ByteArrayInputStream inputstream = new ByteArrayInputStream(Bitmap2Bytes(bitmap));

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// show image size
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputstream, null, opt);

		opt.inSampleSize = 1;
		if (reqWidth != -1 && reqHeight != -1 && ((opt.outHeight > reqHeight) || (opt.outWidth > reqWidth))) {
			if (opt.outWidth > opt.outHeight) {
				opt.inSampleSize = Math.round((float) opt.outHeight / reqHeight);
			} else {
				opt.inSampleSize = Math.round((float) opt.outWidth / reqWidth);
			}
		}

		// show image
		opt.inJustDecodeBounds = false;
		// Needed because the bounds pass consumed the byte stream.
		inputstream.reset();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inInputShareable = true;
		opt.inPurgeable = true;
		return BitmapFactory.decodeStream(inputstream, null, opt);
	}

	public static Bitmap decodeBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = 1;
		// Uses the same shorter-side rule as the stream decoder. A 600x1200 resource asked for
		// 300x300 gives round(600/300) = 2.
		if (reqWidth != -1 && reqHeight != -1 && ((options.outHeight > reqHeight) || (options.outWidth > reqWidth))) {
			if (options.outWidth > options.outHeight) {
				options.inSampleSize = Math.round((float) options.outHeight / reqHeight);
			} else {
				options.inSampleSize = Math.round((float) options.outWidth / reqWidth);
			}
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public static Bitmap createReflectedBitmap(InputStream inputStream, int destWidth, int destHeight, float reflectRate) {
		// 如果需要缩小图片,就先通过这两个参数之一来获得比例后再赋予inSamplesize.
		if (destHeight <= 0) {
			destHeight = -1;
		}
		if (destWidth <= 0) {
			destWidth = -1;
		}

		// A rate above 1 is capped so the reflected slice cannot be taller than the image.
		if (reflectRate > 1) {
			reflectRate = 1;
		}

		Bitmap tempBitmap;
		Bitmap originalImage;
		ByteArrayOutputStream baos;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = false;

		try {
			// decode and re-compress one image at a time
			synchronized (waitObject) {
				// Decodes at full size, re-encodes as JPEG quality 50 and frees the pixels. The
				// lock keeps only one full-size decode in memory across threads. An
				// OutOfMemoryError returns null.
				tempBitmap = BitmapFactory.decodeStream(inputStream, null, opt);
				baos = new ByteArrayOutputStream();
				tempBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				tempBitmap.recycle();
			}

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}

		byte[] b = baos.toByteArray();
		// The bounds come from the first decode. Sides are compared with integer division, then
		// the chosen side is rounded. For 500 wide by 1000 high with 300x300 requested: 1000/300 =
		// 3 beats 500/300 = 1, so (int)(3.33 + 0.5) = 3.
		int inSampleSize = (opt.outHeight / destHeight > opt.outWidth / destWidth) ? (int) ((opt.outHeight * 1.0 / destHeight) + 0.5) : (int) ((opt.outWidth * 1.0 / destWidth) + 0.5);
		opt.inInputShareable = true;
		opt.inSampleSize = inSampleSize;

		// 描写出当前图片的原始比价
		originalImage = BitmapFactory.decodeByteArray(b, 0, b.length, opt);

		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		Matrix matrix = new Matrix();
		// A vertical flip: y is negated.
		matrix.preScale(1, -1); // Create an Matrix for reflection

		// Create the reflection bitmap
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, (int) (height * (1 - reflectRate)), width, (int) (height * reflectRate), matrix, false);

		// The total height is the image, a one-pixel gap and the rounded reflection. For the
		// example above, 200 + 1 + 60 = 261.
		Bitmap bitmap = Bitmap.createBitmap(width, (int) (height * reflectRate + 0.5) + height + 1, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(originalImage, 0, 0, null);
		canvas.drawBitmap(reflectionImage, 0, height + 1, null);

		Paint paint = new Paint();
		paint.setAntiAlias(false);
		// The gradient runs from partly opaque to fully transparent over the reflection. With
		// DST_IN, the reflection keeps only the gradient's alpha, so it fades downward.
		LinearGradient shader = new LinearGradient(0, originalImage.getHeight() + 1, 0, bitmap.getHeight(), 0x50ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Overlay the shadow gradient with measured height and width
		canvas.drawRect(0, height + 1, width, bitmap.getHeight(), paint);

		// Both source bitmaps are freed, and only the combined bitmap is returned.
		originalImage.recycle();
		reflectionImage.recycle();

		return bitmap;
	}
}
