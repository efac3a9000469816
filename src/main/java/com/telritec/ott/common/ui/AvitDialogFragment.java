/*
 * Dialog fragment that shows the same framed layout as AvitDialog, built from values stored before
 * the view exists. The setters only record the content view, title and button listeners.
 * onCreateView inflates the frame and applies whatever was recorded, so the setters take effect
 * only when called before the view is created. onCreate sets the dialog style and makes the
 * fragment show as a cancelable dialog.
 */
package com.telritec.ott.common.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telritec.ott.common.R;
import com.telritec.ott.common.base.BaseDialogFragment;

public class AvitDialogFragment extends BaseDialogFragment {

    private Button mEditButton;
    private Button mBackButton;
    private FrameLayout mContent;
    private TextView mTitleTextView;
    
    private View layoutView;
    private View contentView;
    private String titleString;
    
    
    private View.OnClickListener editClickListener;
    private View.OnClickListener backClickListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is the normal style; the theme is the library's DialogStyle.
        setStyle(0,R.style.DialogStyle);
        setCancelable(true);
        setShowsDialog(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dlg_layout, container, false);
        mContent = (FrameLayout) v.findViewById(R.id.content);
        // Layout parameters passed to setContentView(View, LayoutParams) travel in the view's tag;
        // a tag of any other type falls back to the container's default parameters.
        if(contentView != null){
            Object tag = contentView.getTag();
            if(tag instanceof ViewGroup.LayoutParams){
                mContent.addView(contentView,(ViewGroup.LayoutParams) tag);
            }else{
                mContent.addView(contentView);
            }
        }
        mTitleTextView = (TextView) v.findViewById(R.id.textViewTitle);
        if(titleString != null){
            mTitleTextView.setText(titleString);
        }
        mEditButton = (Button) v.findViewById(R.id.buttonEdit);
        if(editClickListener != null){
            mEditButton.setOnClickListener(editClickListener);
            mEditButton.setVisibility(View.VISIBLE);
        }else{
            mEditButton.setVisibility(View.GONE);
        }
        mBackButton = (Button) v.findViewById(R.id.buttonBack);
        if(backClickListener != null){
            mBackButton.setOnClickListener(backClickListener);
            mBackButton.setVisibility(View.VISIBLE);
        }else{
            mBackButton.setVisibility(View.GONE);
        }
        layoutView = v;
        return layoutView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Needs the fragment to be attached, because getActivity supplies the inflater.
     */
    public void setContentView(int layoutResID) {
        contentView = getActivity().getLayoutInflater().inflate(layoutResID, null);
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentView = view;
        // Overwrites any tag the view already had.
        contentView.setTag(params);
    }

    public void setTitle(CharSequence title) {
        // A null title throws here because of toString.
        titleString = title.toString();
    }
    
    public void setTitle(int resid) {
        // Needs the fragment to be attached so getResources can resolve the id.
        titleString = getResources().getString(resid);
    }
    
    public void setLeftButtonListener(View.OnClickListener listener){
        backClickListener = listener;
    }
    
    public void setRightButtonListener(View.OnClickListener listener){
        editClickListener = listener;
    }
}
