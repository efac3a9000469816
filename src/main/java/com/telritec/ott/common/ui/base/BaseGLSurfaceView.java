/*
 * Logs each surface and lifecycle callback of a GLSurfaceView at verbose level, then passes the
 * call unchanged to the superclass. Rendering therefore behaves exactly as a plain GLSurfaceView
 * would.
 */
package com.telritec.ott.common.ui.base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.telritec.ott.log.AvitLog;

public class BaseGLSurfaceView extends GLSurfaceView {

	/**
	 * Fixed tag: subclasses log under this same name.
	 */
	private static final String LOG_TAG = "GLSurfaceView3D";

	public BaseGLSurfaceView(Context context) {
		super(context);
	}

	public BaseGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		AvitLog.v(LOG_TAG, "surfaceCreated(SurfaceHolder holder<"
				+ holder + ">)");
		// The log is written before the superclass call, so the entry appears even if the
		// superclass call throws.
		super.surfaceCreated(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		AvitLog.v(LOG_TAG, "surfaceDestroyed(SurfaceHolder holder<"
				+ holder + ">)");
		super.surfaceDestroyed(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		AvitLog.v(LOG_TAG, "surfaceChanged(SurfaceHolder holder<" + holder
				+ ">, int format<" + format + ">, int w<" + w + ">, int h<" + h
				+ ">)");
		super.surfaceChanged(holder, format, w, h);
	}

	@Override
	public void onPause() {
		AvitLog.v(LOG_TAG, "onPause()");
		super.onPause();
	}

	@Override
	public void onResume() {
		AvitLog.v(LOG_TAG, "onResume()");
		super.onResume();
	}

	@Override
	public void queueEvent(Runnable r) {
		AvitLog.v(LOG_TAG, "queueEvent(Runnable<" + r + ">)");
		// Logged on the caller's thread at queue time. The Runnable itself runs later on the GL
		// rendering thread, so its position in the log is not when it executes.
		super.queueEvent(r);
	}

	@Override
	protected void onAttachedToWindow() {
		AvitLog.v(LOG_TAG, "onAttachedToWindow()");
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		AvitLog.v(LOG_TAG, "onDetachedFromWindow()");
		super.onDetachedFromWindow();
	}

}
