/*
 * Lets the user pick a region and report it, together with a stored activation code and the device
 * MAC address, then moves on to a home screen. Tapping the city field starts GetCitysTask to
 * download a JSON area list and shows the CityPop picker at the same time. The task fills the
 * picker, and the picker's confirm button writes the choice into pickCity and tv_city. Tapping
 * next builds a query from those values and runs SendInfoTask, whose result either shows a tip or
 * routes home through goHome. Buttons are locked while each task runs and unlocked in its
 * onPostExecute.
 */
package com.telritec.ott.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.epg.phone.activity.MainFrameActivity;
import com.telritec.ott.common.base.BaseActivity;
import com.telritec.ott.common.ui.PickerScrollView;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportCityActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_city;
	private Button bt_next, bt_skip;
	/**
	 * Set inside the CityPop constructor rather than initView, so it exists only once cityPop has
	 * been created; GetCitysTask writes the downloaded list into it.
	 */
	private PickerScrollView pickerScrollView;
	private CityPop cityPop;
	/**
	 * vipCode is "0" when no code is stored, and every check in this class compares against "0" to
	 * mean no code.
	 */
	private String vipCode, macAddress;
	/**
	 * Set by the picker's confirm button, then overwritten from tv_city's text when a report is
	 * sent.
	 */
	private String pickCity;
	private TextView tv_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_city);
		initView();
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);

		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);

		bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);

		vipCode = OptPreferences.getInstance().getString("vip_code", "0");
		// An empty stored string also collapses to "0", so later checks only need one comparison.
		vipCode = TextUtils.isEmpty(vipCode) ? "0" : vipCode;
		// Must run after bt_next is found, because it changes that button's background and enabled
		// state.
		setBtnNextEnable();
		bt_skip = (Button) findViewById(R.id.bt_skip);
		bt_skip.setOnClickListener(this);

		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_tips.setVisibility(View.GONE);

		// Creating the popup here also binds pickerScrollView, which GetCitysTask's onPostExecute
		// needs.
		cityPop = new CityPop(this);

		macAddress = UID.getMACAddress();
	}

	/**
	 * Without a code, next starts disabled with the register background; it becomes enabled once a
	 * city list loads.
	 */
	private void setBtnNextEnable() {
		if ("0".equals(vipCode)) {
			bt_next.setBackgroundResource(R.drawable.register_bt_next_bg);
			bt_next.setEnabled(false);
		} else {
			bt_next.setBackgroundResource(R.drawable.bt_next_bg);
			bt_next.setEnabled(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
		case R.id.bt_skip:
			goHome();
			break;

		case R.id.bt_next:
			// Both buttons are locked so a second tap cannot start another request; the validation
			// branch below or SendInfoTask's onPostExecute unlocks them.
			tv_tips.setVisibility(View.GONE);
			bt_next.setEnabled(false);
			bt_skip.setEnabled(false);
			// A missing city blocks the report only when there is no code; with a code, an empty
			// city is sent as "0".
			if ("0".equals(vipCode) && TextUtils.isEmpty(pickCity)) {
				tv_tips.setVisibility(View.VISIBLE);
				tv_tips.setText(getText(R.string.choose_city));
				bt_next.setEnabled(true);
				bt_skip.setEnabled(true);
			} else {
				try {
					// The text shown in tv_city, not the picker's current item, is what gets sent.
					pickCity = tv_city.getText().toString();
					pickCity = TextUtils.isEmpty(pickCity) ? "0" : pickCity;
					// Each value is URL-encoded as UTF-8 so spaces or non-ASCII city names stay
					// intact in the query string.
					String sendUrl = String.format(" http://ecp.provider.example:8088/sas/reportVipActivateData?vip_activate_code=%s&region=%s&mac_address=%s",
								URLEncoder.encode(vipCode,"UTF-8"),
								URLEncoder.encode(pickCity,"UTF-8"),
								URLEncoder.encode(macAddress,"UTF-8"));
					new SendInfoTask().execute(sendUrl);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			break;
		case R.id.tv_city:
			tv_tips.setVisibility(View.GONE);
			bt_next.setEnabled(false);
			bt_skip.setEnabled(false);
			// Appending the current time makes each request URL differ, so a cache cannot return
			// an older list.
			String url = "http://asg.ott.provider.example:9005/config/area.json?" + System.currentTimeMillis();
			new GetCitysTask().execute(url);
			// The popup opens before the list arrives; GetCitysTask's onPostExecute either fills
			// it or dismisses it on failure.
			cityPop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		default:
			break;
		}
	}

	/**
	 * use_EPG_server defaults to true, so PhoneFrameActivity is chosen only when the preference is
	 * explicitly false; finish() removes this screen from the back stack.
	 */
	private void goHome(){
		Intent intent;
		if (!OptPreferences.getInstance().getBoolean("use_EPG_server", true)) {
			intent = new Intent(this, PhoneFrameActivity.class);
		} else {
			intent = new Intent(this, MainFrameActivity.class);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * 获取城市列表
	 *
	 */
	public final class GetCitysTask extends AsyncTask<String, Integer, List<String>> {
		/**
		 * Reads the whole body line by line, parses it as an object holding an areaList array, and
		 * collects each entry's areaName. Any exception, including a missing key, returns null
		 * rather than a partial list.
		 */
		@Override
		protected List<String> doInBackground(String... params) {
			List<String> citys = new ArrayList<String>();
			HttpURLConnection connection = null;
			InputStream is = null;
			BufferedReader reader = null;
			try {
				URL url = new URL(params[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.connect();
				is = connection.getInputStream();
				StringBuilder builder = new StringBuilder();
				reader = new BufferedReader(new InputStreamReader(is));
				String temp;
				while ((temp = reader.readLine()) != null) {
					builder.append(temp);
				}
				String result = new String(builder.toString().getBytes(), "utf8");
				Log.d("area json", result);
				JSONObject jobj = new JSONObject(result);
				JSONArray ja = jobj.getJSONArray("areaList");
				for(int i =0;i<ja.length();i++){
					citys.add(ja.getJSONObject(i).getString("areaName"));
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				// Cleanup sits in finally so the stream, reader and connection are released on
				// both success and failure.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (connection != null)
					connection.disconnect();
			}

			return citys;
		}

		/**
		 * Runs on the UI thread. Skip is always unlocked, but next is unlocked only when at least
		 * one city arrived; a null or empty list shows an error tip and closes the picker.
		 */
		@Override
		protected void onPostExecute(List<String> citys) {
			bt_skip.setEnabled(true);
			if (citys == null || citys.isEmpty()) {
				tv_tips.setVisibility(View.VISIBLE);
				tv_tips.setText(getResources().getText(R.string.get_arealist_err));
				cityPop.dismiss();
			} else {
				bt_next.setEnabled(true);
				pickerScrollView.setData(citys);
				pickerScrollView.setSelected(0);
			}
		}
	}

	/**
	 * 自定义弹出框
	 *
	 */
	public class CityPop extends PopupWindow {

		/**
		 * Builds a full-width, content-height popup that closes on outside touches. Cancel only
		 * dismisses it; confirm copies the selected item into pickCity and tv_city and restyles
		 * next.
		 */
		public CityPop(final Context mContext) {
			View conentView = LayoutInflater.from(mContext).inflate(R.layout.add_popup_dialog, null);
			this.setContentView(conentView);
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.update();
			// A background drawable is needed for setOutsideTouchable to dismiss the popup on
			// older platform versions.
			ColorDrawable dw = new ColorDrawable(0x000000);
			this.setBackgroundDrawable(dw);
			this.setAnimationStyle(R.style.AnimationPreview);

			pickerScrollView = (PickerScrollView) conentView.findViewById(R.id.pickscrollview);
			conentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			conentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickCity = pickerScrollView.getSelectedItem();
					dismiss();
					tv_city.setText(pickCity);
					tv_city.setTextColor(mContext.getResources().getColor(R.color.black));
					// Only the background changes here; bt_next's enabled state was already set
					// when the list loaded.
					bt_next.setBackgroundResource(R.drawable.bt_next_bg);
				}
			});

		}
	}

	public final class SendInfoTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			if (params == null) {
				return null;
			}
			String result = "";
			HttpURLConnection connection = null;
			BufferedReader reader = null;
			InputStream is = null;
			try {
				URL url = new URL(params[0]);
				Log.d("ActivateActivity", "url : " + params[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.connect();
				is = connection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(is));
				String temp;
				while ((temp = reader.readLine()) != null) {
					result += temp;
				}
				Log.e("ReportCityActivity", "run: "+result );
			} catch (IOException e) {
				result = null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (connection != null)
					connection.disconnect();

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			bt_skip.setEnabled(true);
			bt_next.setEnabled(true);
			if (TextUtils.isEmpty(result)) {
				tv_tips.setVisibility(View.VISIBLE);
				tv_tips.setText(getResources().getText(R.string.report_err_net));
			} else {
				String success = "";
				try {
					JSONObject jobj = new JSONObject(result);
					// toString() accepts either a boolean true or the string "true"; a missing key
					// or invalid JSON leaves success empty, which falls through to the failure
					// tip.
					success = jobj.get("success").toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if(!TextUtils.isEmpty(success) && success.equals("true")){
					Toast.makeText(ReportCityActivity.this, getResources().getText(R.string.report_success), Toast.LENGTH_LONG).show();
					goHome();
					finish();
				}else{
					tv_tips.setVisibility(View.VISIBLE);
					tv_tips.setText(getResources().getText(R.string.report_failed));
				}
			}
		}
	}

}
