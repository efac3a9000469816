/*
 * Title bar layout with a back button that finishes the hosting Activity. Callers must call init
 * with a title after construction, since the children are inflated and wired only there.
 */
package com.syvovio.third.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telritec.ott.phone.R;

public class TitleBarBase extends RelativeLayout {
    /**
     * Field initializers run after the super constructor, so getContext() is already set; the back
     * handler casts it to Activity, so the bar must be built with an Activity context.
     */
    private Context mContext = getContext();
    private Button mBack;
    private TextView mTextView;
    public TitleBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TitleBarBase(Context context) {
        super(context);
    }
    public void init(CharSequence title) {
        LayoutInflater.from(getContext()).inflate(R.layout.titlebar_base_layout, this);
        mTextView = (TextView) findViewById(com.garsaria.dlna.R.id.title);
        mBack = (Button) findViewById(R.id.back);

        // A null title keeps the layout's own text.
        if (title != null) {
            mTextView.setText(title);
        }
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	((Activity) mContext).finish();
            }
        });
    }
}
