/*
 * Shows a swipeable full-screen pager of images and pushes the current image, or a timed run of
 * them, to a connected receiver as text commands over the socket held by the application object.
 * launch() stores the list and start index in static fields before starting the screen, onCreate
 * builds the pager, and each page change updates an "n/total" counter. A tap toggles the title and
 * control bars, and a delayed handler message hides them three seconds after they appear. The play
 * button starts a background loop that advances whenever the application's pictureOk flag is set,
 * while the send button pushes one image and makes later page changes push theirs too; onStop
 * sends a stop command and ends the loop.
 */
package com.syvovio.third.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.syvovio.third.adapter.ImageViewAdapter;
import com.syvovio.third.base.BaseActivity;
import com.syvovio.third.domain.Image;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ImageViewActivity extends BaseActivity {
	
    /**
     * The image list and start index are passed through these static fields rather than the
     * Intent, so launch() must set them before onCreate reads them; a null list closes the screen.
     */
    public static  ArrayList<Image> mListImage;
    public static int id;
	
	private ViewPager mViewPager;
	private ImageViewAdapter mViewPagerAdapter;
	/**
	 * Last scroll state reported by the pager; the touch listener toggles the bars only when this
	 * is IDLE, so a swipe in progress does not flip them.
	 */
	private int mViewPageScollState = ViewPager.SCROLL_STATE_IDLE;
	private ViewGroup mControl;
	private ViewGroup mTitleBar;
	private Button mBack;
	private TextView mNumText;
	private Button mPlay;
	private Button mSend;
	private volatile boolean isSlide = false;//幻灯片播放标记
	private volatile boolean isExit = false;//退出标记
	private Context mContext;
	/**
	 * Index of the page on screen, written by onPageSelected on the main thread and by the
	 * slideshow thread, and read by both send paths.
	 */
	private int currentId;
	private int mImageNum;
	/**
	 * Index the slideshow loop last sent; the runnable posted to the main thread reads it when it
	 * runs.
	 */
	private int playId;
	/**
	 * Set by the send button and cleared by play; while true, every page selection sends that page
	 * to the receiver.
	 */
	private boolean isTouch = false;
	
	private boolean isControlView = true;// 控制控制条的显示标记
	
	/**
	 * Example: launch(a, list, 2) opens the pager on the third image, with the counter reading
	 * "3/" followed by the list size.
	 */
	public static void launch(Activity activity, ArrayList<Image> imageList, int id) {
		ImageViewActivity.id = id;
		ImageViewActivity.mListImage = imageList;
		final Intent intent = new Intent(activity, ImageViewActivity.class);
        activity.startActivity(intent);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.image_single_layout);
		mContext = this;
		if (mListImage == null) {
			finish();
			return;
		}
		((AvitApplication) getApplication()).mActivityList.add(this);
		mImageNum = mListImage.size();
		setupViews(id, mListImage);
	}
	
	private void setupViews(int id, ArrayList<Image> mListImage) {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mControl = (ViewGroup) findViewById(R.id.control);
		mTitleBar = (ViewGroup) findViewById(R.id.titlebar);
		mBack = (Button) findViewById(R.id.back);
		mNumText = (TextView) findViewById(R.id.num);
		
		mPlay = (Button) findViewById(com.telritec.ott.data.R.id.play);
		mSend = (Button) findViewById(R.id.send);
		mPlay.setOnClickListener(mClickListener);
		mSend.setOnClickListener(mClickListener);
		
		// The counter is 1-based, so id 0 shows "1/N".
		int num = id + 1;
		currentId = id;
		mNumText.setText(num + "/" + mImageNum);
		mViewPagerAdapter = new ImageViewAdapter(this, mListImage);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setCurrentItem(id);
		
		// Starts the 3000 ms hide timer so the bars shown on opening disappear on their own.
		readyCancelControl();
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
            public void onPageScrollStateChanged(int arg0) {
				mViewPageScollState = arg0;
               
            }

			@Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
               
            }

			@Override
            public void onPageSelected(int arg0) {
				currentId = arg0;
				int num = arg0 + 1;
				mNumText.setText(num + "/" + mImageNum);
				// Only after the send button was used; touchShow sends the newly selected page.
				if (isTouch)
					touchShow();
            }

			
		});
		
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A tap while idle shows hidden bars, which restarts the hide timer, or hides
					// visible bars at once through the handler.
					if (mViewPageScollState == ViewPager.SCROLL_STATE_IDLE) {
						
						if (!isControlView) {
							addControlBar();
						} else {
							immedCancelControl();
						}
						// Any such tap ends a running slideshow, because the loop checks isSlide
						// on its next pass and exits.
						isSlide=false;
					}
					
					break;
				}
				// Returning false leaves the event to the pager, so swiping still works after the
				// bars toggle.
				return false;
			}

		});
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();	
				}
		});
	}
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Play sends the current image and starts the loop only when connected; otherwise it
			// shows a message and asks the application to reconnect, though isSlide stays true.
			if(v == mPlay) {
				isSlide = true;
				isTouch = false;
				if(((AvitApplication) mContext.getApplicationContext()).isConnected) {
					slideShow();
					Toast.makeText(mContext, getResources().getString(R.string.movie_play_wait), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext, getResources().getString(R.string.connect_tv_frist), Toast.LENGTH_SHORT).show();
					((AvitApplication) mContext.getApplicationContext()).reConnect();
				}
			}
			
			if(v == mSend) {
				isSlide = false;
				isTouch = true;
				String url = mListImage.get(currentId).getUrl();
				String degree = mListImage.get(currentId).getOrient();
				if(((AvitApplication) mContext.getApplicationContext()).isConnected) {
					sendurl(url, degree);
					Toast.makeText(mContext, getResources().getString(R.string.movie_play_wait), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(mContext, getResources().getString(R.string.connect_tv_frist), Toast.LENGTH_SHORT).show();
					((AvitApplication) mContext.getApplicationContext()).reConnect();
				}				
			}
		}
	};
	
	/**
	 * The new thread only posts the send to the main thread and then sleeps 1.5 s; the sleep comes
	 * after the post, so it does not delay the send, which reads currentId when it runs.
	 */
	private void touchShow() {
		new Thread() {
			@Override
			public void run() {
				try {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable(){
						@Override
						public void run() {
							if(((AvitApplication) mContext.getApplicationContext()).isConnected) {
								sendurl(mListImage.get(currentId).getUrl(), mListImage.get(currentId).getOrient());
								Toast.makeText(mContext, getResources().getString(R.string.movie_play_wait), Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(mContext, getResources().getString(R.string.connect_tv_frist), Toast.LENGTH_SHORT).show();
								}				}
					});
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Sends the current image at once; the loop then sends each following image.
	 */
	private void slideShow() {
		String url = mListImage.get(currentId).getUrl();
		String degree = mListImage.get(currentId).getOrient();
		sendurl(url, degree);
		startSlideThread();
	}
	
	private void startSlideThread() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The loop starts from the page shown when it was launched.
				playId = currentId;
				while (isSlide && !isExit) {
					// pictureOk is reset as it is read, so each time it is set the loop advances
					// exactly one image; it is polled once a second. Example: starting at index 3
					// of a 5-image list, it sends index 4, then playId becomes 5, which is past
					// the end, and the loop breaks.
					if (((AvitApplication) getApplicationContext()).pictureOk) {
						((AvitApplication) getApplicationContext()).pictureOk=false;
						playId += 1;
						if(playId > mListImage.size()-1) {
							break;
						}
						 sendurl(mListImage.get(playId).getUrl(), mListImage.get(playId).getOrient());
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// Pager changes must run on the main thread; the resulting
								// onPageSelected updates the counter but does not resend, since
								// play cleared isTouch.
								mViewPager.setCurrentItem(playId);	
							}
						});
						currentId = playId;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}

				}
			}
		}).start();
	}
	
	//发送URL格式的图片播放指令
    private void sendurl(String image, String degree) {
    	String str = encodeUrl(image);
		String localaddr = ((AvitApplication) getApplicationContext()).getLocalIpAddress();
		String url = "/URL:http://" + localaddr+ ":7676" + str + "//ORIENTATION:" + degree;
		Log.i("url", url);
		Socket socket = ((AvitApplication) getApplicationContext()).socket;
		String filename = "TVSHARE:2" + url;
		PrintWriter out;
		try {
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
			out.write(filename);
			out.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    
    /**
     * Percent-encodes the path but keeps it readable. Example: "/sdcard/My Pics/a b.jpg" becomes
     * "%2Fsdcard%2FMy+Pics%2Fa+b.jpg", then "+" turns into "%20" and "%2F" back into "/", giving
     * "/sdcard/My%20Pics/a%20b.jpg". If encoding throws, the input is returned unchanged.
     */
    private String encodeUrl(String url) {
    	try {
			url = URLEncoder.encode(url, "UTF-8").replaceAll("\\+", "%20");
			url = url.replaceAll("%3A", ":").replaceAll("%2F", "/");
			Log.i("str1", url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		return url;
    }
    
	/**
	 * Created with the activity on the main thread, so message 0 hides the bars on the main
	 * looper.
	 */
	Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelControlBar();
				break;
			default:
				break;
			}
		}
	};
	private void cancelControlBar() {
		if (mControl != null) {
			isControlView = false;
			mControl.setVisibility(View.GONE);
			mTitleBar.setVisibility(View.GONE);
		}
	}
	
	private void addControlBar() {
		if (mControl != null) {
			isControlView = true;
			mControl.setVisibility(View.VISIBLE);
			mTitleBar.setVisibility(View.VISIBLE);
			readyCancelControl();
		}
	}
	
	private void readyCancelControl() {
		// Clearing any pending hide first keeps only one queued, so each showing restarts the full
		// 3000 ms.
		mHandler.removeMessages(0);
		Message message = mHandler.obtainMessage(0);
		mHandler.sendMessageDelayed(message, 3000);
	}
	
	/**
	 * The hide still goes through the message queue, so it runs after the current touch event is
	 * handled.
	 */
	private void immedCancelControl() {
		mHandler.removeMessages(0);
		Message message = mHandler.obtainMessage(0);
		mHandler.sendMessage(message);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Cleared so a slideshow started after the screen returns to the foreground can loop
		// again.
		isExit = false;
	}
	
	@Override
	protected void onStop() {
		// The stop command goes out before isExit is set; when not connected, sendCode shows a
		// message and asks for a reconnect instead.
		sendCode("MEDIA:STOP");
		isExit = true;
		super.onStop();
	}
	
	/**
	 * Checks the connection itself, then writes the bare command to the shared socket and shows
	 * the wait message; on failure the exception is only printed.
	 */
	private void sendCode(String cmdString) {
		if (((AvitApplication) mContext.getApplicationContext()).isConnected) {
			Socket socket = ((AvitApplication) mContext.getApplicationContext()).socket;
			PrintWriter out;
			try {
				out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()), true);
				out.write(cmdString);
				out.flush();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			Toast.makeText(mContext, getResources().getString(R.string.movie_play_wait), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, getResources().getString(R.string.connect_tv_frist), Toast.LENGTH_SHORT).show();
			((AvitApplication) mContext.getApplicationContext()).reConnect();
		}
	}
	
}
