/*
 * Gallery that can advance itself every 3 seconds. startAnimal queues a message, and the handler
 * fakes a fling with both events null, which onFling turns into a right D-pad key press. The
 * handler then queues itself again. Switching stops on stopAnimal, or when the adapter is null or
 * empty, because those paths return without queuing another message. Touch cancel events are
 * swallowed.
 */
package com.telritec.ott.common.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.telritec.ott.log.AvitLog;

public class ImageGallery extends Gallery {
	
	private InnerHandler mHandler = new InnerHandler();
	
	public void startAnimal() {
		mHandler.startSwitch();
	}
	
	public void stopAnimal() {
		mHandler.stopSwitch();
	}

	public ImageGallery(Context context) {
		super(context);
	}

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * True when the second event lies to the right of the first.
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {  
	    return e2.getX() > e1.getX();  
	}  
	    
	@Override   
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
		boolean handle = false;
		 // 两个事件都为空时为自动切换，模拟向右按键
    	if (e1 == null && e2 == null) {
            // Null events mark the handler's synthetic call; any other call is handled by Gallery.
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
           handle = true;
    	} else {
    		handle = super.onFling(e1, e2, velocityX, velocityY);
    	}
        return handle;  
	}  
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AvitLog.d("onTouchEvent", event.toString());
		// ACTION_CANCEL is reported as consumed without being passed to Gallery.
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            return true;
        }
		return super.onTouchEvent(event);
	}
	
	private class InnerHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			SpinnerAdapter adapter = getAdapter();
			if (adapter != null) {
				int childcount = getAdapter().getCount();
				if (childcount == 0) {
					return ;
				}
				// 切换到下一项，并继续定时切换
				onFling(null, null, 100, 0);
				sendMessageDelayed(obtainMessage(0), 3000);
			}
		}
		
		public void startSwitch() {
			// Clearing pending messages first prevents two switch timers from running at once.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), 3000);
		}
		
		public void stopSwitch() {
			removeMessages(0);
		}
	};
}
