/*
 * Shows a bottom-anchored prompt that offers to save a bitmap. OK dismisses the prompt, saves the
 * bitmap to the gallery through Utils and shows a short toast. Cancel only dismisses it. The
 * layout and listeners are set up in onCreate, so the buttons exist only once the dialog is first
 * shown.
 */
package com.telritec.ott.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telritec.ott.common.utils.Utils;
import com.telritec.ott.phone.R;

public class TipDialog extends Dialog {

	private Bitmap bmp;
	private Context mContext;
	private ImageButton ok_btn,cancel_btn;
	public TipDialog(Context context, Bitmap bitmap) {
		super(context, R.style.DialogStyle);
		mContext = context;
		// The bitmap is only kept here and is read when OK is pressed.
		bmp = bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_dialog);
		initView();
	}

	private void initView() {
		this.getWindow().setGravity(Gravity.BOTTOM);
		// Touching outside does not dismiss the prompt, so it closes only through one of its two
		// buttons.
		this.setCanceledOnTouchOutside(false);
		cancel_btn = (ImageButton)findViewById(R.id.tip_cancel);
		ok_btn = (ImageButton)findViewById(R.id.tip_ok);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing first removes the prompt before the save call runs on this same UI
				// thread.
				TipDialog.this.dismiss();
				Utils.saveImageToGallery(mContext, bmp);
				Toast.makeText(mContext, "图片已保存至系统相册", Toast.LENGTH_SHORT).show();
			}
		});
		
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TipDialog.this.dismiss();
			}
		});
	}

}
