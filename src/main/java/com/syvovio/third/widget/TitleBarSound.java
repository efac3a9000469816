/*
 * Title bar like the base one, adding a sound button that asks a remote device for its volume and
 * opens a popup with a vertical seek bar. The bar starts at the volume value stored in the
 * application object, and each progress change is sent back as a volume command over the
 * application's shared socket. sendCode writes only while the application's isConnected flag is
 * set. init must be called after construction to inflate and wire the children.
 */
package com.syvovio.third.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class TitleBarSound extends RelativeLayout {
    /**
     * Set after the super constructor runs; the back handler casts it to Activity, so an Activity
     * context is required.
     */
    private Context mContext = getContext();
    private Button mBack;
    private TextView mTextView;
    private Button mSound;
    public TitleBarSound(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TitleBarSound(Context context) {
        super(context);
    }
    public void init(CharSequence title) {
        LayoutInflater.from(getContext()).inflate(R.layout.titlebar_sound_layout, this);
        mTextView = (TextView) findViewById(com.garsaria.dlna.R.id.title);
        mBack = (Button) findViewById(R.id.back);
        mSound = (Button) findViewById(com.telritec.ott.data.R.id.sound);
        if (title != null) {
            mTextView.setText(title);
        }
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	((Activity) mContext).finish();
            }
        });
        
        mSound.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request goes out before the popup opens; the popup reads the application's
				// stored volume, not a reply to this request.
				sendCode("MEDIA:GET_VOLUME");
				// getLocationOnScreen fills only the first two entries, x and y.
				int[] location = new int[4];
				v.getLocationOnScreen(location);
				// A new popup is built on each click.
				SoundWindow mSoundWindow = new SoundWindow(mContext);
				if(!mSoundWindow.isShowing()){
					// Puts the popup's top-left corner at the button's bottom-left corner.
					mSoundWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
							location[1] + v.getHeight());  									
					mSoundWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}else{
					mSoundWindow.dismiss();
				}
			}
		});
    }
    private void sendCode(String key){
		PrintWriter out;
		String str = key;
		Socket socket =((AvitApplication)mContext.getApplicationContext()).socket;

		// When not connected, the message is dropped without notice; a null socket while connected
		// ends in a caught, printed exception.
		if(((AvitApplication)mContext.getApplicationContext()).isConnected){
			try {
				out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()), true);
				// Written with no line terminator; the PrintWriter is not closed, so the socket
				// stays open.
				out.write(str);
				out.flush();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
    /**
     * Inner, non-static class, so it uses the enclosing bar's mContext and sendCode.
     */
    public class SoundWindow extends PopupWindow {
        private View mSoundView;
        private AudioManager mAudioManager;
        private VerticalSeekBar mSeekBar;
        private int mMaxVolume;
		public SoundWindow(Context context) {
			super(context);
			  LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  mSoundView = mInflater.inflate(R.layout.sound_seekbar_layout, null);
			  mSeekBar = (VerticalSeekBar) mSoundView.findViewById(R.id.vseekbar);
			  setContentView(mSoundView);
			  setWidth(LayoutParams.WRAP_CONTENT);
			  setHeight(LayoutParams.WRAP_CONTENT);
			  // Focusable together with a non-null background and outside-touchable lets a tap
			  // outside the popup dismiss it.
			  setFocusable(true);
			  setBackgroundDrawable(new BitmapDrawable());
			  setOutsideTouchable(true);
			  // Set before the listener is attached, so this starting value is not sent back.
			  mSeekBar.setProgress(((AvitApplication)mContext.getApplicationContext()).volume);
			  mSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(VerticalSeekBar VerticalSeekBar) {
				}
				
				@Override
				public void onStartTrackingTouch(VerticalSeekBar VerticalSeekBar) {
				}
				
				@Override
				public void onProgressChanged(VerticalSeekBar VerticalSeekBar, int progress,
						boolean fromUser) {
					// Sent for every change, whether it came from the user or not, e.g. progress 7
					// sends "MEDIA:SET_VOLUME:7".
					sendCode("MEDIA:SET_VOLUME:"+progress);
				}
			});

		}
    }
}
