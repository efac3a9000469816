/*
 * Screen that takes an activation code and reports it, with the device MAC address, to a remote
 * HTTP endpoint through a background task. A response whose "success" field is true saves the code
 * in preferences and moves on to the home screen. Back and skip go there directly, and goHome
 * picks the home activity from a stored preference.
 */
package com.telritec.ott.phone;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.epg.phone.activity.MainFrameActivity;
import com.telritec.ott.common.base.BaseActivity;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.common.utils.UID;
import com.telritec.ott.phone.frame.PhoneFrameActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener
{
	private EditText et_code;
	private TextView tv_tips;
	private Button	bt_next;
	private Button tv_skip;
	/**
	 * Set from the trimmed input on each "next" click and saved only after a successful report.
	 */
	private String vipCode;
	private String macAddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		// The MAC address is read once here and reused for every report.
		macAddress=UID.getMACAddress();
		findViewById(R.id.iv_back).setOnClickListener(this);
		
		et_code = (EditText)findViewById(R.id.et_retister_code);
		tv_tips = (TextView)findViewById(R.id.tv_tips);
		tv_tips.setVisibility(View.GONE);
		bt_next = (Button)findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);
		// "Next" starts disabled until the watcher sees non-blank text.
		bt_next.setEnabled(false);
		tv_skip = (Button)findViewById(R.id.bt_skip);
		tv_skip.setOnClickListener(this);
		et_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			// Empty text disables "next" and non-blank text enables it. Whitespace-only text
			// changes nothing. For example, typing a single space into an empty field leaves the
			// button disabled.
			@Override
			public void afterTextChanged(Editable s) {
				String code = s.toString();
				if(TextUtils.isEmpty(code)){
					bt_next.setBackgroundResource(R.drawable.register_bt_next_bg);
					bt_next.setEnabled(false);
				}else{
					if(code.toString().trim().length()>0){
						bt_next.setBackgroundResource(R.drawable.bt_next_bg);
						bt_next.setEnabled(true);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.bt_skip:
			//点击左上角返回和屏幕右上角"跳过"按钮
			goHome();
			break;
		case R.id.bt_next:
			//点击"下一步"按钮
			vipCode=et_code.getText().toString().trim();
			if(TextUtils.isEmpty(vipCode)){
				 tv_tips.setVisibility(View.VISIBLE);
				 tv_tips.setText(getString(R.string.activation_code_null));
				return;
			}
			
			String sendUrl=null;
			try {
				// Each query value is URL-encoded; the region is always empty. UTF-8 is a charset
				// every Java platform must support, so the catch is not expected to run.
				sendUrl = String.format(" http://vip-report.example:8088/sas/reportVipActivateData?vip_activate_code=%s&region=%s&mac_address=%s",
						URLEncoder.encode(vipCode, "UTF-8"), 
						URLEncoder.encode("", "UTF-8"), 
						URLEncoder.encode(macAddress, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// The request runs on the task's background thread; the result returns to
			// onPostExecute on the main thread.
			SendInfoTask task = new SendInfoTask();
			task.execute(sendUrl);
		default:
			break;
		}
		
	}
	
	 /**
	  * The preference defaults to true, which opens MainFrameActivity; false opens
	  * PhoneFrameActivity. finish() removes this screen from the back stack.
	  */
	 private void goHome() {
		Intent intent=null;
		if(!OptPreferences.getInstance().getBoolean("use_EPG_server", true)){
			intent = new Intent(RegisterActivity.this,
					 PhoneFrameActivity.class);

		} else{
			intent = new Intent(RegisterActivity.this,
					MainFrameActivity.class);
		}
		startActivity(intent);
		RegisterActivity.this.finish();
    }
	 
	 
	 public final class SendInfoTask extends AsyncTask<String, Integer, String> {
		 @Override
		protected String doInBackground(String... params) {
				// A null argument array yields null, which onPostExecute reports as a network
				// error.
				if(params==null){
					return null;
				}
				
				HttpURLConnection connection=null;
				InputStream connInputStream =null;
				BufferedReader reader = null;
				// Lines of the reply are concatenated without separators.
				String response="";//服务器返回的内容
				try {
					URL url = new URL(params[0]);
					// 不输出查询参数，避免激活码出现在日志中
					Log.d("ActivateActivity", "url : " + url.getHost() + url.getPath());
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
		            connection.connect();
		            connInputStream = connection.getInputStream();
		            reader = new BufferedReader(new InputStreamReader(connInputStream));  
	                String temp = "";  
	                while((temp = reader.readLine()) != null)
	                { 
	                    response += temp;  
	                }
	                Log.e("ReportCityActivity", "run: "+response);
		        }catch (IOException e) {
		            // Any IOException, including a malformed URL, yields null and so the network
		            // error tip.
		            response = null;
				}finally{
					// Closes the stream, then the reader, then disconnects, each guarded so one
					// failure does not skip the rest.
					if(connInputStream!=null){
						try {
							connInputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(reader!=null){
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(connection!=null){
						connection.disconnect();
					}
				}
				return response;
		}
		 
		 
        @Override
        protected void onPostExecute(String result) {
        	super.onPostExecute(result);
        	// Both buttons are re-enabled whatever the outcome.
        	tv_skip.setEnabled(true);
        	bt_next.setEnabled(true);
        	// A null or empty reply counts as a network error.
        	if(TextUtils.isEmpty(result)){
				tv_tips.setVisibility(View.VISIBLE);
				tv_tips.setText(getResources().getText(R.string.report_err_net));
        	}else{
        		//处理报告上来的结果
    			String code="";
    			try {
					JSONObject jsonObject = new JSONObject(result);
					// Non-JSON text or a missing "success" field throws, leaving code empty. Only
					// a value whose string form is "true" counts as success.
					code = jsonObject.get("success").toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
    			if(!TextUtils.isEmpty(code)&&code.equals("true")){
    				Toast.makeText(RegisterActivity.this, getResources().getText(R.string.report_success), Toast.LENGTH_LONG).show();
    				// The code is stored before leaving the screen.
    				OptPreferences.getInstance().setString("vip_code", vipCode);
    				goHome();
    			}else{
    				tv_tips.setVisibility(View.VISIBLE);
    				tv_tips.setText(getResources().getText(R.string.report_failed));
    			}
        	}
        }
    }
}
